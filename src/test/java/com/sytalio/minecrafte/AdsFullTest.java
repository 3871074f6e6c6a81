/*
 * Checks that tapping either the full-screen banner image or the close button finishes
 * AdsFullActivity.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertTrue;

import com.darcyminecr.minecrafte.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsFullTest extends AppTestBase {

    @Test
    public void bannerAndCloseButtonBothCloseTheScreen() {
        for (int id : new int[] {R.id.imgBanner, R.id.btnClose}) {
            // Builds a fresh activity for each button, since the first tap already finishes one.
            AdsFullActivity activity = Robolectric.buildActivity(AdsFullActivity.class).setup().get();
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
