/*
 * Builds int keys for ad types by hashing a "first+second+third" string after checking the first
 * two values against fixed allowed sets, and hands out random numbers from one lazily created
 * Random.
 */
package com.fenvenex.shadow.util;

import java.util.Random;

public class AdHashUtils {

    public static int generateHash(int advType, int subType, int orderNo){
        validateAdvType(advType);
        validateSubType(subType);
        // E.g. (1, 2, 7) hashes the string "1+2+7"; as a 32-bit String hash, different triples can
        // map to the same key.
        return String.format("%d+%d+%d", advType, subType, orderNo).hashCode();
    }

    public static void validateAdvType(int advType) {
        // Only 1, 2, 3, 4 and 6 pass; any other value throws IllegalArgumentException before
        // hashing.
        switch (advType){
            case 1:
            case 4:
            case 2:
            case 3:
            case 6:
                return;
            default:
                throw new IllegalArgumentException("invalid advType");
        }
    }

    private static void validateSubType(int subType) {
        // Only 1, 2, 4, 5 and 6 pass; any other value throws IllegalArgumentException.
        switch (subType){
            case 1:
            case 2:
            case 4:
            case 6:
            case 5:
                return;
            default:
                throw new IllegalArgumentException("invalid subType");
        }
    }

    /**
     * The key a loader is registered under: the hash of platform, slot type and sub type.
     */
    public static int buildKey(int adsType, int slotType, int subType){
        // slotType lands in the checked second position and subType in the unchecked third, so
        // slotType must be 1, 2, 4, 5 or 6.
        return generateHash(adsType, slotType, subType);
    }

    private static Random sRandom = null;

    public static int nextRandom(int max){
        // Created on first use and reused afterwards; max must be positive or nextInt throws.
        if(sRandom == null) sRandom = new Random();
        return sRandom.nextInt(max);
    }
}
