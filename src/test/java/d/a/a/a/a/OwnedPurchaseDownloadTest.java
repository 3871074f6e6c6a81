/*
 * Checks, for two ads-settings modes in turn, that when the matching id is in c_2.owned, tapping
 * download on an item detail screen opens a progress dialog and a new GET for the item's file
 * reaches the test server. The test sits in c_2's package because owned is package-private, and
 * clearOwned empties it afterwards so no owned id leaks into later tests.
 */
package d.a.a.a.a;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;

import com.darcyminecr.minecrafte.R;
import com.sytalio.minecrafte.AppTestBase;
import com.sytalio.minecrafte.DownloadTest;
import com.sytalio.minecrafte.ItemDetailActivity;

import java.util.Collections;

import lib.common.base.net.HttpClient;
import lib.common.base.util.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lives in the billing stand-in's package to mark purchases as owned. */
public class OwnedPurchaseDownloadTest extends AppTestBase {

    @After
    public void clearOwned() {
        c_2.owned.clear();
    }

    @Test
    public void ownedSubscriptionOrProductDownloadsAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String items = HttpClient.getInstance().get("http://content-api.example/category.php?cat=12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("data", JsonParser.parseAppUpcoming(items).get(0));
        // Each pair is an ads-settings flag turned on for that pass and the id then marked owned.
        String[][] modes = {{"iap", "month_5dola"}, {"is_product", "full_product"}};
        for (String[] mode : modes) {
            DownloadTest.fetchAdsSettings(server, "\"" + mode[0] + "\":true");
            c_2.owned.add(mode[1]);
            // Taken before the click because an earlier pass may already have fetched the file, so
            // the wait below needs a request newer than those.
            int before = Collections.frequency(server.requests(), "GET /files/island.mcaddon");
            Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get()
                    .findViewById(R.id.btnDownload).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no purchase dialog
            waitUntil(() -> Collections.frequency(server.requests(), "GET /files/island.mcaddon") > before);
            // Cleared inside the loop so the second pass owns only its own id and cannot pass on
            // the first pass's purchase.
            c_2.owned.clear();
        }
    }
}
