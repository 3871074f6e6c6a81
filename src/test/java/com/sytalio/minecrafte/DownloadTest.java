/*
 * Drives ItemDetailActivity's download button through each of its paths. These cover the storage
 * permission request, the progress dialog and success alert, the saved file and the view intent
 * that opens it, and a failed download. They also cover the rewarded-video prompt when ads are on,
 * the purchase dialog shown for the "iap" or "is_product" flags, and the manual shown when no app
 * can open the file. Items come from the test server's category lists through HttpClient, which
 * reaches the server through the proxy that AppTestBase sets.
 */
package com.sytalio.minecrafte;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.darcyminecr.minecrafte.R;
import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.api.ApiRequestTask;

import contentserver.ContentServer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.base.core.data.DataMap;
import lib.common.base.net.HttpClient;
import lib.common.base.task.TaskListener;
import lib.common.base.util.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {
    /**
     * The request line the server records when the app fetches the addon file; tests look for it
     * in server.requests().
     */
    private static final String FILE = "GET /files/adventure-1.mcaddon";

    @Test
    public void downloadAsksPermissionSavesFileAndOpensIt() throws Exception {
        ItemDetailActivity activity = open(item("11", 0));
        activity.findViewById(R.id.btnDownload).performClick();
        // Without the permission, the click only asks for it, so no progress dialog appears yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Grants the permission and feeds the result back to the screen, which then starts the
        // download.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        AlertDialog done = waitForDownload();
        assertFalse(progress.isShowing());
        // The saved file in external storage must hold all 4096 bytes.
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "adventure-1.mcaddon").length());
        assertTrue(server.requests().contains(FILE));

        done.getButton(BUTTON_POSITIVE).performClick();
        // With a condition that is already true, waitUntil just runs the main looper once so the
        // click's work completes.
        waitUntil(() -> true);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.darcyminecr.minecrafte/external/adventure-1.mcaddon", view.getDataString());
        // The intent carries a content URI and the read grant, so the receiving app may read the
        // file.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadIsNotReportedAsSuccess() throws Exception {
        // The permission is granted up front, so the click starts the download at once.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemDetailActivity activity = open(item("11", 0));
        SubCategoryTest.settle();
        // Stopping the server after the screen has loaded makes the file request fail.
        server.stop();
        activity.findViewById(R.id.btnDownload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertTrue(ShadowToast.showedToast("Download failed!"));
        // The progress dialog is still the latest one, so no success alert appeared.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void itemWithoutFileHasNoDownloadButton() throws Exception {
        // Item 1 of category 12 has no file, so its download button is hidden.
        assertEquals(View.GONE, open(item("12", 1)).findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void withAdsTheRewardedVideoComesFirst() throws Exception {
        // Ads are on and a rewarded video is loaded ahead, so the click asks the user to watch
        // first.
        fetchAdsSettings(server, "\"is_ads\":true");
        AdsManager.getInstance(app()).loadRewarded();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemDetailActivity activity = open(item("11", 0));
        View download = activity.findViewById(R.id.btnDownload);
        download.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch/Close", buttons(ask));
        // Close only dismisses the prompt.
        ask.getButton(BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !ask.isShowing());
        assertSame(ask, ShadowDialog.getLatestDialog()); // no download started

        // This time Watch is chosen; the download then runs to its success alert and requests the
        // file.
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        waitForDownload();
        assertTrue(server.requests().contains(FILE));
    }

    @Test
    public void withoutPurchaseTheIapDialogOffersBillingFreeAndPolicies() throws Exception {
        // Either flag alone, with ads off, puts the purchase dialog in front of the download.
        for (String mode : new String[] {"iap", "is_product"}) {
            fetchAdsSettings(server, "\"" + mode + "\":true");
            ItemDetailActivity activity = open(item("11", 0));
            View download = activity.findViewById(R.id.btnDownload);
            download.performClick();
            Dialog iap = ShadowDialog.getLatestDialog();
            iap.findViewById(R.id.btnPolicy).performClick();
            // The policy and terms buttons each start a view intent for their page.
            Intent policy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " http://app-policy.example/policy/",
                    policy.getAction() + " " + policy.getDataString());
            iap.findViewById(R.id.btnTermOfUser).performClick();
            assertEquals("http://app-terms.example/policy/terms-of-use.pdf",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            // Resets the toasts so the one checked below comes from this button.
            ShadowToast.reset();
            iap.findViewById(R.id.btnPurchases).performClick();
            // Buying shows the billing error toast and closes the dialog.
            assertEquals("Error Billing!", ShadowToast.getTextOfLatestToast());
            assertFalse(iap.isShowing());

            download.performClick();
            // Free leads to the same Watch/Close prompt as the ads path.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnFree).performClick();
            AlertDialog watch = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Watch/Close", buttons(watch));
            watch.getButton(BUTTON_POSITIVE).performClick(); // no video loaded without ads: nothing happens
            waitUntil(() -> true);
            assertSame(watch, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void openWithoutViewerShowsUserManual() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(item("11", 0)).findViewById(R.id.btnDownload).performClick();
        AlertDialog done = waitForDownload();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent, so opening the file fails as it would on a device with no viewer.
        shadowOf(app()).checkActivities(true);
        done.getButton(BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // The app responds with a manual dialog instead.
        AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Minecraft not install", ((TextView) manual.findViewById(android.R.id.message)).getText());
        assertEquals("User manual/Close", buttons(manual));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Serves these ads settings and lets the app fetch them, as MainActivity does at start. */
    public static void fetchAdsSettings(ContentServer server, String flags) {
        // Builds settings from the flags, plus one product, one subscription and one admob entry.
        server.setAdsSettings("{" + flags + ",\"list_product\":[{\"id\":\"full_product\",\"disable\":false}],"
                + "\"list_sub\":[{\"id\":\"month_5dola\",\"disable\":false}],"
                + "\"list_ads\":[{\"type\":\"admob\",\"full\":\"ca-test/full1\",\"video\":\"ca-test/video1\"}]}");
        AtomicBoolean done = new AtomicBoolean();
        // Only onSuccess sets the flag, so a failed fetch makes waitUntil time out after ten
        // seconds.
        new ApiRequestTask(new TaskListener() {
            @Override
            public void onSuccess(int taskType, Object result, String message) {
                done.set(true);
            }
        }, 2, app()).execute();
        waitUntil(done::get);
    }

    private static AlertDialog waitForDownload() {
        // Waits for an AlertDialog titled "Download success!", passing over the progress dialog
        // and any other alert.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Download success!".equals(ShadowDialog.getLatestDialog()
                        .<TextView>findViewById(androidx.appcompat.R.id.alertTitle).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String buttons(AlertDialog dialog) {
        // Joins the positive and negative labels with "/", for example "Watch/Close".
        return dialog.getButton(BUTTON_POSITIVE).getText() + "/" + dialog.getButton(BUTTON_NEGATIVE).getText();
    }

    private static DataMap item(String cat, int index) throws Exception {
        // Fetches the category's item list from the server and parses it; index picks the item.
        return JsonParser.parseAppUpcoming(
                HttpClient.getInstance().get("http://content-api.example/category.php?cat=" + cat)).get(index);
    }

    private static ItemDetailActivity open(DataMap item) {
        Intent intent = new Intent(app(), ItemDetailActivity.class)
                .putExtra("data", item).putExtra("type", "Adventure").putExtra("category", "Maps");
        return Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
    }
}
