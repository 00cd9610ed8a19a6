/*
 * Checks that the flag helpers treat a value as set only when it equals 1, so 0 and 2 both read as
 * off, and treat a pair as set only when both values are 1.
 */
package com.zaltatro.ktv.android.common.span;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FeatureFlagsTest {

    @Test
    public void bothFlagsMustBeOne() {
        assertTrue(FeatureFlags.isBothSet(1, 1));
        assertFalse(FeatureFlags.isBothSet(1, 0));
        assertFalse(FeatureFlags.isBothSet(0, 1));
        assertFalse(FeatureFlags.isBothSet(1, 2));
    }

    @Test
    public void singleFlagIsSetOnlyByOne() {
        assertTrue(FeatureFlags.isSet(1));
        assertFalse(FeatureFlags.isSet(0));
        assertFalse(FeatureFlags.isSet(2));
    }
}
