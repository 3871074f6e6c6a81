/*
 * Walks from the home screen into SubCategoryActivity, whose pager has one page per entry of the
 * category's menus JSON. The first page is an ItemListFragment and later pages are
 * SubCategoryFragments, and the tests check their rows, thumbnails, paging and failure toasts
 * against the test server. Each test gets from tile or row to screen by catching the intent a
 * click would start and building the next activity from it. To reach a row's view, the list is
 * scrolled and laid out by hand. settle() and a task that blocks AsyncTask.SERIAL_EXECUTOR control
 * when background page requests finish relative to the screen's life.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.darcyminecr.minecrafte.R;
import com.sytalio.minecrafte.adapter.ItemAdapter2;
import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.fragment.ItemListFragment;
import com.sytalio.minecrafte.fragment.SubCategoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lib.base.core.data.DataMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tiles and rows open a category, whose pages list its items. */
public class SubCategoryTest extends AppTestBase {

    @Test
    public void mapsTileOpensOnePagePerSubCategoryWithFirstPageRowsFromServer() {
        // Post 1101 is stored as liked before the screen opens; its row below then shows 2 likes.
        AdPreferences.setLiked("1101", RuntimeEnvironment.getApplication(), true);
        SubCategoryActivity sub = open(tap(home(), R.id.imgMaps));
        ViewPager pager = sub.findViewById(R.id.view_pager);
        PagerAdapter pages = pager.getAdapter();
        // Maps has three sub-categories, one page each, titled in menu order.
        assertEquals(3, pages.getCount());
        assertEquals("Adventure Survival Parkour", pages.getPageTitle(0) + " " + pages.getPageTitle(1) + " " + pages.getPageTitle(2));
        RecyclerView list = list(sub, ItemListFragment.class);
        // The first request fills a full page of 30 rows; scrolling to the end asks for page 2,
        // which brings the total to 35.
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        list.scrollBy(0, 100000); // the second page reshuffles the rows: let it come before a row is held
        waitUntil(() -> list.getAdapter().getItemCount() == 35);
        View liked = row(list, "Adventure Map 1");
        assertEquals("2 10 100", counts(liked));
        assertThumbnail(liked, "adventure-1-t.png");
        assertEquals("7 70 700", counts(row(list, "Adventure Map 7")));
    }

    @Test
    public void eachTileOpensItsOwnCategory() {
        MainActivity main = home();
        int[] tiles = {R.id.imgMaps, R.id.imgBuilDing, R.id.imgMods, R.id.imgSeeds, R.id.imgServers, R.id.imgPacks, R.id.imgTextures};
        String[] ids = {"maps", "builder", "mods", "seeds", "servers", "packs", "textures"};
        // The tiles and expected ids are paired by index, so each tile must carry its own
        // category.
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(ids[i], ((DataMap) tap(main, tiles[i]).getParcelableExtra("data")).getString("id", ""));
        }
    }

    @Test
    public void homeRowsLeaveOutDisabledCategoriesAndUseBundledIconsForKnownIds() {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.list);
        // Bundled icons for the first seven rows in list order; the eighth row, Skins, has no
        // entry here and loads its icon from the server, as the skins.png request shows.
        int[] icons = {R.drawable.maps, R.drawable.mods, R.drawable.seeds, R.drawable.textures, R.drawable.servers, R.drawable.packs, R.drawable.building};
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = at(list, i);
            texts.append(text(row, R.id.tvCount)).append(", ");
            if (i < icons.length) {
                assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
            }
        }
        // Eight rows from nine categories, the disabled one left out, in the order the server
        // lists them.
        assertEquals("120+ Maps, 80+ Mods, 60+ Seeds, 50+ Textures, 30+ Servers, 40+ Packs, 20+ Builder, 200+ Skins, ", texts.toString());
        waitUntil(() -> server.requests().contains("GET /images/skins.png"));
        // at() scrolls and lays out the list so that position 7 has a view to click.
        at(list, 7).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Skins", ((DataMap) intent.getParcelableExtra("data")).getString("name", ""));
    }

    @Test
    public void categoryScreenWithoutCategoryShowsNoPages() {
        // With no intent extras at all, the pager adapter is simply empty.
        SubCategoryActivity sub = Robolectric.buildActivity(SubCategoryActivity.class).setup().get();
        assertEquals(0, ((ViewPager) sub.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void firstPageLoadsNextPageAtEndOfFullPageOnly() {
        SubCategoryActivity sub = open(tap(home(), R.id.imgMaps));
        assertPages(list(sub, ItemListFragment.class));
    }

    @Test
    public void laterPageLoadsNextPageAtEndOfFullPageOnly() {
        DataMap category = new DataMap();
        // Two menu entries make two pages, so category 11 sits on the later page, a
        // SubCategoryFragment, which assertPages checks like the first page.
        category.putString("menus", "[{\"name\":\"Survival\",\"cat_id\":\"12\"},{\"name\":\"Adventure\",\"cat_id\":\"11\"}]");
        SubCategoryActivity sub = open(new Intent().putExtra("data", category));
        assertPages(list(sub, SubCategoryFragment.class));
    }

    @Test
    public void laterPageRowShowsItemAndOpensDetail() {
        SubCategoryActivity sub = open(tap(home(), R.id.imgMaps));
        RecyclerView list = list(sub, SubCategoryFragment.class);
        // That page lists two rows, fewer than a full page of 30.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, "Island Survival");
        assertEquals("42 1500 3100", counts(row));
        assertThumbnail(row, "island-t.png");
        row.performClick();
        // The detail intent carries the row's item, the page's name as type and the maps category.
        assertDetail(shadowOf(sub).getNextStartedActivity(), "Island Survival", "Survival");
    }

    @Test
    public void failedPageRequestShowsErrorToast() {
        Intent intent = tap(home(), R.id.imgMaps);
        // The tile is tapped while the server is up, so the category data is in hand and only the
        // page requests fail.
        server.stop();
        open(intent);
        // Waits for two toasts before reading the latest one's text.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network error, please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageRequestFailingAfterScreenIsClosedShowsNothing() {
        Intent intent = tap(home(), R.id.imgMaps);
        server.stop();
        CountDownLatch closed = new CountDownLatch(1);
        // This task holds the serial executor until the latch opens, so the page request queued
        // behind it cannot run until the screen has been destroyed; its failure then reaches a
        // closed screen and must show no toast.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().pause().stop().destroy();
        closed.countDown();
        // settle() queues behind the released request, so the toast count is read after that
        // request has failed.
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void tileTappedAfterCategoriesFailedOpensCategoryScreenWithoutCategory() {
        server.stop();
        // With the server stopped the categories never load, so the tiles have no category to pass
        // on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        Intent intent = tap(main, R.id.imgMaps);
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping Maps still opens the category screen, just without a data extra.
        assertFalse(intent.hasExtra("data"));
    }

    @Test
    public void itemWithoutLikeCountIsListedOpenedAndShownAsRelated() {
        DataMap category = new DataMap();
        // The same Parkour category twice, so one page of each fragment type lists the same items
        // and both row layouts can be checked.
        category.putString("menus", "[{\"name\":\"Parkour\",\"cat_id\":\"13\"},{\"name\":\"Parkour\",\"cat_id\":\"13\"}]");
        SubCategoryActivity sub = open(new Intent().putExtra("data", category));
        View row = null;
        for (Class<? extends Fragment> page : List.of(ItemListFragment.class, SubCategoryFragment.class)) {
            RecyclerView list = list(sub, page);
            waitUntil(() -> list.getAdapter().getItemCount() == 2);
            row = row(list, "Parkour Run");
            // The item has no like count, so the like text is empty: " 5 60" is empty likes, 5
            // downloads and 60 views.
            assertEquals(" 5 60", counts(row));
        }
        row.performClick();
        Intent intent = shadowOf(sub).getNextStartedActivity();
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        // The detail screen leaves the like text empty too; its content view lets the row text()
        // helper find the field.
        assertEquals("", text(detail.findViewById(android.R.id.content), R.id.tvLike));
        RecyclerView related = detail.findViewById(R.id.listItemSmall);
        waitUntil(() -> related.getAdapter().getItemCount() == 10);
        ((ItemAdapter2) related.getAdapter()).setItems(new ArrayList<>(List.of(intent.<DataMap>getParcelableExtra("data"))));
        assertEquals(" 5 60", counts(row(related, "Parkour Run")));
    }

    private void assertPages(RecyclerView list) {
        // A full page of 30 loads first. With the server stopped, scrolling to the end asks for
        // page 2 and fails. After a restart, scrolling away and back asks again and 5 more rows
        // arrive. A last scroll to the end of that short page must ask for nothing, so only pages
        // 1 and 2 of cat 11 are logged.
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        // The server restarts on the same port so the app's later requests still reach it.
        int port = server.port();
        server.stop();
        list.scrollBy(0, 100000);
        settle();
        server.start(port);
        list.scrollBy(0, -100); // the page that failed is asked for again
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 35);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(List.of("GET /category.php?cat=11&per_page=30&page=1", "GET /category.php?cat=11&per_page=30&page=2"),
                server.requests().stream().filter(r -> r.contains("cat=11")).collect(Collectors.toList()));
    }

    /** Waits until the requests already started in the background are answered. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // This marker task runs only after every task queued before it on the serial executor, so
        // once it has run those requests are done.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    static void assertDetail(Intent intent, String name, String type) {
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, ((DataMap) intent.getParcelableExtra("data")).getString("name", ""));
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals("maps", intent.getStringExtra("category"));
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Waits for the category rows so that tiles and rows have data when tapped.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    static Intent tap(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        // The recorded intent is taken off Robolectric's queue, so each call returns the next
        // started activity, or null if none.
        return shadowOf(main).getNextStartedActivity();
    }

    static SubCategoryActivity open(Intent intent) {
        return Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();
    }

    static RecyclerView list(SubCategoryActivity sub, Class<? extends Fragment> page) {
        // Returns the list of the first attached fragment of the given class; with several pages
        // of one class, that is whichever the fragment manager lists first.
        for (Fragment f : sub.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Scrolls the list to show the row at the position, and gives its view. */
    static View at(RecyclerView list, int position) {
        // Scrolling only requests a position; measuring and laying out again at the list's own
        // size makes it bind that row so a holder exists.
        list.scrollToPosition(position);
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Tries each position in turn through at(), so off-screen rows are scrolled into view;
            // fails if no row has the name.
            View row = at(list, i);
            if (text(row, R.id.tvName).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void assertThumbnail(View row, String image) {
        ImageView view = row.findViewById(R.id.img);
        // Passes only once the thumbnail has been requested from the server and an image is set on
        // the row.
        waitUntil(() -> server.requests().contains("GET /images/" + image) && view.getDrawable() != null);
    }

    private static String counts(View row) {
        // Likes, downloads and views joined by spaces, so an empty like text leaves a leading
        // space.
        return text(row, R.id.tvLike) + " " + text(row, R.id.tvDownload) + " " + text(row, R.id.tvView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
