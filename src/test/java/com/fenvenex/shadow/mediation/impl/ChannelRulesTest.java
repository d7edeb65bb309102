/*
 * Plain JUnit checks of three mapping rules, with no Android runtime. They cover which reward
 * styles ChannelFilter refuses, which one-character ad codes AdTypeMapper turns into which
 * platform numbers, and which channel name DefaultChannelResolver gives each platform number.
 */
package com.fenvenex.shadow.mediation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChannelRulesTest {

    @Test
    public void onlyStylesTwoThreeFiveAndSixAreRefusedByTheChannelFilter() {
        ChannelFilter filter = new ChannelFilter();
        // Styles 2, 3, 5 and 6 are refused, while the neighbouring values, down to -1 and up to 7,
        // are all allowed.
        for (int style : new int[]{2, 3, 5, 6}) {
            assertFalse(filter.isAllowed("bighome", style, 0, "c"));
        }
        for (int style : new int[]{-1, 0, 1, 4, 7}) {
            assertTrue(filter.isAllowed("bighome", style, 0, "c"));
        }
        // isFiltered does not filter toutiaosdk for these arguments.
        assertFalse(filter.isFiltered("toutiaosdk", "app", "pos", "bighome"));
    }

    @Test
    public void adCodesAndStylesMapToPlatformsAndChannelNames() {
        AdTypeMapper mapper = new AdTypeMapper();
        assertEquals(1, mapper.toAdType(null, "4"));
        assertEquals(2, mapper.toAdType(null, "K"));
        assertEquals(4, mapper.toAdType(null, "1"));
        assertEquals(3, mapper.toAdType(null, "A"));
        assertEquals(6, mapper.toAdType(null, "q"));
        // Codes are case-sensitive: "q" gives 6, but "Q" is unknown and gives -1.
        assertEquals(-1, mapper.toAdType(null, "Q"));

        DefaultChannelResolver resolver = new DefaultChannelResolver();
        // The numbers that toAdType returns map back to names here, for example 2 to toutiaosdk
        // and 6 to kuaishousdk.
        assertEquals("xmdsp", resolver.getChannelName("p", 1, 0, 0));
        assertEquals("toutiaosdk", resolver.getChannelName("p", 2, 0, 0));
        assertEquals("kuaishousdk", resolver.getChannelName("p", 6, 0, 0));
        assertEquals("hdbottom", resolver.getChannelName("p", 5, 0, 0));
    }
}
