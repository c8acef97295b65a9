/*
 * Calls VersionWrapper.getSuitableData on raw JSON and checks which array entry comes back, or
 * null when no entry fits or the data array is absent.
 */
package com.quaterex.generalutils.models;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The highest version not above the app's (1) is picked from the "data" array. */
public class VersionWrapperTest {

    @Test
    public void picksTheHighestVersionTheAppSupports() {
        // Entry "c" has version 3, which is above 1. Neither the entry without a version nor the
        // null entry stops the pick, so "b" is chosen.
        VersionWrapper picked = VersionWrapper.getSuitableData(
                "{\"data\":[{\"version\":3,\"info\":\"c\"},{\"info\":\"a\"},{\"version\":1,\"info\":\"b\"},null]}", VersionWrapper.class);
        assertEquals("b", picked.getInfo());
        // The only entry has version 2, which is above 1, so nothing fits and the result is null
        // rather than an exception.
        assertNull(VersionWrapper.getSuitableData("{\"data\":[{\"version\":2}]}", VersionWrapper.class));
        assertNull(VersionWrapper.getSuitableData("{\"status\":1}", VersionWrapper.class));
    }
}
