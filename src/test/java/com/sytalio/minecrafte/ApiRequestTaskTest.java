/*
 * Runs ApiRequestTask against the test server and checks what reaches the listener. It expects the
 * category list for type 0, the minion list for type 8, and the network error message once the
 * server is stopped.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sytalio.minecrafte.api.ApiRequestTask;

import java.util.ArrayList;
import java.util.List;

import lib.base.core.data.DataMap;
import lib.common.base.task.TaskListener;
import lib.common.base.util.JsonParser;

import org.junit.Test;

public class ApiRequestTaskTest extends AppTestBase {
    /**
     * Both callbacks append here, so each test reads index 0 after waitUntil sees the first
     * outcome.
     */
    private final List<Object> outcomes = new ArrayList<>();

    private void run(int type) {
        new ApiRequestTask(new TaskListener() {
            @Override
            public void onSuccess(int taskType, Object result, String message) {
                outcomes.add(result);
            }

            @Override
            public void onError(int taskType, String errorMessage) {
                outcomes.add("error: " + errorMessage);
            }
        }, type, RuntimeEnvironment.getApplication()).execute();
        // waitUntil drives the main looper, where onPostExecute delivers the outcome.
        waitUntil(() -> !outcomes.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryListArrivesAsDataMapsWithTheirSubCategories() throws Exception {
        run(0);
        ArrayList<DataMap> categories = (ArrayList<DataMap>) outcomes.get(0);
        assertEquals(9, categories.size());
        DataMap maps = categories.get(0);
        assertEquals("maps", maps.getString("id", ""));
        // A category's "menus" value is JSON array text, parsed again here; its first sub-category
        // has cat_id "11".
        assertEquals("11", JsonParser.parseAppUpcoming(maps.getString("menus", "")).get(0).getString("cat_id", ""));
        // The ninth category carries "disable" as true.
        assertTrue(categories.get(8).getBoolean("disable", false));
    }

    @Test
    public void failingRequestReachesOnErrorWithAMessage() {
        server.stop();
        run(0);
        // This is the message that ApiResult.setNetworkError sets.
        assertEquals("error: Network error, please try again!", outcomes.get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void minionListArrives() {
        run(8);
        ArrayList<DataMap> minions = (ArrayList<DataMap>) outcomes.get(0);
        assertEquals(3, minions.size());
        assertEquals("Bob", minions.get(0).getString("name", ""));
    }
}
