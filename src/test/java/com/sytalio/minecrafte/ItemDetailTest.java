/*
 * Drives ItemDetailActivity under Robolectric with items taken from the test server's category
 * listing, and checks what the detail screen shows, which requests it sends and where its clicks
 * lead. Each test builds the screen through open(), which hands it the item with fixed type and
 * category extras. Before asserting, each test waits with waitUntil for the background requests
 * and image loads to land. The like test opens a second screen for the same item to check that the
 * like outlives the first one. The comment tests work inside the popup the screen shows and lay
 * its list out by hand so that row views exist.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.darcyminecr.minecrafte.R;
import com.sytalio.minecrafte.adapter.CommentAdapter;
import com.sytalio.minecrafte.api.AdPreferences;

import lib.base.core.data.DataMap;
import lib.common.base.net.HttpClient;
import lib.common.base.util.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ItemDetailTest extends AppTestBase {

    @Test
    public void showsItemSendsViewAndOpensRelatedItem() throws Exception {
        // Entry 0 of category 11, which the assertions below treat as post 1101.
        ItemDetailActivity activity = open(item("11", 0));
        RecyclerView related = activity.findViewById(R.id.listItemSmall);
        ImageView image = activity.findViewById(R.id.img);
        // Waits for four background effects together: the view counted on the server (101, one
        // more than the 100 shown), the related list filled, the image requested and its drawable
        // set.
        waitUntil(() -> server.views("1101") == 101 && related.getAdapter().getItemCount() > 0
                && server.requests().contains("GET /images/adventure-1.png") && image.getDrawable() != null);
        assertEquals("Adventure Map 1", text(activity, R.id.tvType));
        // Like, view and download counts joined by spaces; the view count still shows the item's
        // 100, not the server's new 101.
        assertEquals("1 100 10", text(activity, R.id.tvLike) + " " + text(activity, R.id.tvView)
                + " " + text(activity, R.id.tvDownload));
        assertEquals("Adventure map number 1.", text(activity, R.id.tvDescription));
        assertEquals("Version: 1.1", text(activity, R.id.tvVersion));
        // The view request carries pid 1 in the query string but the full post id 1101 in its JSON
        // body.
        assertTrue(server.requests().contains(
                "POST /api.php?postcount=view&pid=1 {\"postcount\":\"view\",\"pid\":\"1101\"}"));
        assertEquals(10, related.getAdapter().getItemCount());

        // A RecyclerView makes no view holders until it is measured and laid out, so the lookup
        // below would give null without this.
        layout(related);
        View row = related.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        // Robolectric records the started intent instead of launching it; a related row opens
        // another detail screen with type "smalllisst" and that row's data, and this screen
        // finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("smalllisst", next.getStringExtra("type"));
        assertEquals(((TextView) row.findViewById(R.id.tvName)).getText().toString(),
                next.<DataMap>getParcelableExtra("data").getString("name", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeThenUnlikeAreCountedAndLikeIsKept() throws Exception {
        DataMap item = item("11", 0);
        ItemDetailActivity activity = open(item);
        View like = activity.findViewById(R.id.lnClickLike);
        // The label and count change at once on click (1 to 2), while the stored liked flag and
        // the server's count follow in the background, hence the wait.
        like.performClick();
        assertEquals("Liked! 2", likeState(activity));
        waitUntil(() -> AdPreferences.isLiked("1101", activity));
        assertEquals(2, server.likes("1101"));
        // A fresh screen for the same item also shows the liked state and a count of 2, so the
        // like is not only held in the first screen's views.
        assertEquals("Liked! 2", likeState(open(item)));

        // A second click on the first screen unlikes it: the label returns, the count drops back
        // to 1, and the server gets an unlike reaction and holds 1 like.
        like.performClick();
        assertEquals("Like this 1", likeState(activity));
        waitUntil(() -> !AdPreferences.isLiked("1101", activity));
        assertTrue(server.requests().stream()
                .anyMatch(r -> r.endsWith("{\"reaction\":\"unlike\",\"pid\":\"1101\"}")));
        assertEquals(1, server.likes("1101"));
    }

    @Test
    public void commentPopupShowsRepliesAndPostedComment() throws Exception {
        ItemDetailActivity activity = open(item("11", 0));
        // Waits until the shown comment count reaches 10 before opening the popup.
        waitUntil(() -> text(activity, R.id.tvComment).equals("10"));
        activity.findViewById(R.id.lnComment).performClick();
        // The popup is not reachable from the activity, so it is fetched as the latest popup
        // window Robolectric saw shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Anchored to the screen's window: a device refuses a popup window without a token.
        assertEquals(activity.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        View content = popup.getContentView();
        RecyclerView list = content.findViewById(R.id.rcView);
        layout(list);
        View oldest = list.findViewHolderForAdapterPosition(9).itemView; // newest first: comment 2 ends page 1
        assertEquals("Where is the secret door?",
                ((TextView) oldest.findViewById(R.id.tvContent)).getText().toString());
        // That oldest comment carries two replies in its own nested list.
        assertEquals(2, ((RecyclerView) oldest.findViewById(R.id.rcItemComment)).getAdapter().getItemCount());

        EditText edit = content.findViewById(R.id.edtCmt);
        edit.setText("Nice one");
        content.findViewById(R.id.imgSendCmt).performClick();
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        // The posted comment shows up at position 0 once the server has answered, and the adapter
        // still holds 10 rows.
        waitUntil(() -> adapter.getItem(0).getString("comment", "").equals("Nice one"));
        assertEquals(10, adapter.getItemCount());
        layout(list);
        View newest = list.findViewHolderForAdapterPosition(0).itemView; // held "Crashes on load?" and its reply
        // Row 0's view is reused for the new comment, which has no replies, so the nested list
        // must be empty rather than keep the reply it showed before.
        assertEquals(0, ((RecyclerView) newest.findViewById(R.id.rcItemComment)).getAdapter().getItemCount());
        assertEquals(15, server.commentCount("1101"));
    }

    @Test
    public void sendShowsOnlyWithTextAndBlankCommentIsNotSent() throws Exception {
        ItemDetailActivity activity = open(item("11", 1));
        activity.findViewById(R.id.lnComment).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText edit = content.findViewById(R.id.edtCmt);
        View send = content.findViewById(R.id.imgSendCmt);
        // The send button stays hidden while the box is empty and appears as soon as it holds any
        // text, even only spaces.
        assertEquals(View.GONE, send.getVisibility());
        edit.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        // A click with only spaces sends nothing: the single savecomment request counted at the
        // end is the one for "Second try".
        send.performClick();
        edit.setText("Second try");
        send.performClick();
        // After the send the button is hidden again.
        assertEquals(View.GONE, send.getVisibility());
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("\"content\":\"Second try\"}")));
        assertEquals(1, server.requests().stream().filter(r -> r.contains("savecomment")).count());
    }

    /**
     * Fetches category cat's listing through the app's own HTTP client and parser and returns
     * entry index, so the tests use item data in the form the app receives; the call blocks the
     * test thread.
     */
    private static DataMap item(String cat, int index) throws Exception {
        return JsonParser.parseAppUpcoming(
                HttpClient.getInstance().get("http://content-api.example/category.php?cat=" + cat)).get(index);
    }

    /**
     * setup() runs the screen through create, start, resume and visible, with the item plus a
     * fixed Adventure type and Maps category.
     */
    private static ItemDetailActivity open(DataMap item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("data", item).putExtra("type", "Adventure").putExtra("category", "Maps");
        return Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The like label and like count joined by a space, for example "Liked! 2" after a like.
     */
    private static String likeState(Activity activity) {
        return text(activity, R.id.tvSetLike) + " " + text(activity, R.id.tvLike);
    }

    /**
     * Lays the view out 1080 wide and a tall 20000 high, so that rows further down, such as
     * position 9 of the comment list, get view holders too.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
