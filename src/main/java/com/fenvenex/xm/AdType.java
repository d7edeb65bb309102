/*
 * Plain int constants, compared with the adtype number of each ad.
 */
package com.fenvenex.xm;

/**
 * Kinds of XM native ads, as the ad server gives them in "adtype".
 */
public class AdType {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int UNIFIED = 3;
    public static final int DOUYIN = 4;
}
