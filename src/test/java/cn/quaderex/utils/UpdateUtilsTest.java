/*
 * Checks UpdateUtils' version comparison on split versions, server first: a newer third part alone
 * offers an update without forcing it, a newer first or second part forces it, and equal or older
 * server versions offer nothing.
 */
package cn.quaderex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check: MainActivity shows the update dialog when isUpdate(server, local) and forbids cancelling it when isMustUpdate. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /**
     * Splits on "/" as well as ".", so "2/0/0" gives the same parts as "2.0.0".
     */
    private static String[] v(String version) {
        return version.split("[/.]");
    }

    @Test
    public void newerPatchOffersAnOptionalUpdate() {
        // Expects numeric comparison: 10 beats 9, though the string "10" sorts before "9".
        assertTrue(UpdateUtils.isUpdate(v("1.2.10"), v("1.2.9")));
        assertFalse(UpdateUtils.isMustUpdate(v("1.2.10"), v("1.2.9")));
    }

    @Test
    public void newerMajorOrMinorForcesTheUpdate() {
        assertTrue(UpdateUtils.isUpdate(v("1.3.0"), v("1.2.9")));
        assertTrue(UpdateUtils.isMustUpdate(v("1.3.0"), v("1.2.9")));
        assertTrue(UpdateUtils.isMustUpdate(v("2/0/0"), v("1.9.9")));
    }

    @Test
    public void sameOrOlderServerVersionOffersNothing() {
        assertFalse(UpdateUtils.isUpdate(v("1.2.9"), v("1.2.9")));
        // The patch 12 over 0 must not count once the minor part 1 is below 2.
        assertFalse(UpdateUtils.isUpdate(v("1.1.12"), v("1.2.0")));
        assertFalse(UpdateUtils.isMustUpdate(v("1.2.9"), v("1.2.9")));
    }
}
