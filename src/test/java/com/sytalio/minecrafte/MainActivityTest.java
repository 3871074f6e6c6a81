/*
 * Checks MainActivity's start-up under Robolectric: the loading dialog, then the category rows,
 * banners, indicator, title and version once the server answers. It also checks two failure paths.
 * A failed request leaves the screen open with an error toast and no dialog showing. With no
 * active network the screen shows a toast and an alert dialog, and that dialog's button finishes
 * the screen.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.darcyminecr.minecrafte.R;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeScreenShowsCategoriesBannersTitleAndVersion() {
        // Only create() runs first, so the loading dialog can be caught showing before the screen
        // resumes and the categories arrive.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MainActivity activity = controller.start().resume().visible().get();

        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The loading dialog is dismissed by the time the category rows are filled.
        assertFalse(loading.isShowing());
        // Nine categories, one of them disabled.
        assertEquals(8, list.getAdapter().getItemCount());
        // Measure specs of 0 mean unspecified size; laying the list out afterwards is what makes
        // it bind rows so position 0 has a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCount);
        assertEquals("120+ Maps", first.getText().toString());

        ViewPager banners = activity.findViewById(R.id.view_pager);
        assertEquals(5, banners.getAdapter().getCount());
        // The circle indicator holds one dot view per banner page, so both counts are 5.
        assertEquals(5, ((CircleIndicator) activity.findViewById(R.id.circle)).getChildCount());
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tvToolBar)).getText().toString());
        assertEquals("1.1.6", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void failedRequestShowsItsMessageWithoutTheOfflineDialog() {
        // With the server stopped, the request fails while the device still reports a network,
        // which is the case that must not bring up the offline dialog.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error, please try again!", ShadowToast.getTextOfLatestToast());
        // Whatever dialog was shown last is no longer showing, and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkDialogWhoseButtonClosesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is the offline case this test sets up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The offline case shows this toast as well as the alert dialog.
        assertEquals("Không có kết nối internet", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the finishing check sees its
        // effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
