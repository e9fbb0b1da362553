/*
 * Robolectric tests of the e-paper tab that MainActivity opens through its act button, which is
 * backed by PaperFragment. The tests cover the first journal's issue grid and its load-more
 * footer, choosing another journal in NewspaperSelectActivity and passing the result back, reading
 * an issue in NewspaperDetailActivity, and the server's empty or unusual answers. paperTab opens
 * the tab and waits until the grid has rows. grid locates the fragment's RecyclerView, and
 * nextStarted drains the application's started-activity records until it finds the class asked
 * for. tap delivers a DOWN and UP pair straight to a view, so a position on the page can be hit in
 * view pixels.
 */
package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.paper.NewspaperSelectActivity;
import com.zennolor.mobile.jrlm.fragment.index.PaperFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import spa.lyh.cn.ft_newspaper.activity.NewspaperDetailActivity;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_largeimageview.LargeImageView;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

/** The e-paper jobs of MainActivity's "act" tab, against the replacement server's CMP host. */
@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest {
    @After
    public void settle() {
        Host.settle();
    }

    @Before
    public void setUp() {
        Host.server();
        // Permission is granted before any activity is built, so any ACCESS_FINE_LOCATION check
        // made during start-up sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The first journal is selected, its issues fill the grid nine at a time, and scrolling loads the rest. */
    @Test
    public void actTabShowsTheFirstJournalAndItsIssuesWithLoadMore() {
        MainActivity main = paperTab();
        RecyclerView grid = grid(main);
        // The adapter counts one more than the issues: 10 items means 9 issues plus the load-more
        // footer.
        assertEquals(9, grid.getAdapter().getItemCount() - 1); // nine issues and the load-more footer
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("欧洲侨报"));
        // (?s) lets .* cross line breaks, so the regex asks for a whole line of eight digits that
        // begins with 20 anywhere on the screen.
        assertTrue(screen, screen.matches("(?s).*\\n20\\d{6}\\n.*"));

        // Scrolling to the footer's position asks for the next page; the wait passes once 11
        // issues are listed, that is, two more than the first nine.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        Host.waitFor(() -> grid.getAdapter().getItemCount() - 1 == 11);
    }

    /** Another journal picked in NewspaperSelectActivity (result 555); its link issue opens its link. */
    @Test
    public void pickAnotherJournalAndOpenALinkIssue() {
        MainActivity main = paperTab();
        main.findViewById(R.id.click_select).performClick();
        Intent pick = nextStarted(NewspaperSelectActivity.class);
        NewspaperSelectActivity select = Robolectric.buildActivity(NewspaperSelectActivity.class, pick).setup().get();
        assertTrue(Host.screen(select).contains("当前选择刊物 - 欧洲侨报"));
        RecyclerView list = select.findViewById(R.id.recy);
        // getChildAt indexes the rows that are laid out, not adapter positions, so the wait makes
        // sure a third row exists before child 2 is tapped.
        Host.waitFor(() -> list.getChildCount() >= 3);
        list.getChildAt(2).performClick();
        assertEquals(PaperFragment.SELECT_RESULT, shadowOf(select).getResultCode());
        // receiveResult looks up the request code that the pick intent was started with and
        // delivers the picker's result code and data to MainActivity's onActivityResult.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        RecyclerView grid = grid(main);
        // The wait requires the new journal name together with four adapter items and four
        // laid-out children, so that child 0 belongs to the new journal's list.
        Host.waitFor(() -> ((TextView) main.findViewById(R.id.banmain_name)).getText().toString().equals("旅游月刊电子版")
                && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        // For this issue the tap produces an ACTION_VIEW intent carrying the link, rather than a
        // NewspaperDetailActivity intent.
        grid.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/stub/page/issue/304.html"));
    }

    /** An issue's pages in the pager, their thumbnails, and a tap on a hot area opens its article. */
    @Test
    public void readAnIssueAndTapAHotArea() {
        MainActivity main = paperTab();
        // Tapping the default journal's first issue starts NewspaperDetailActivity; nextStarted
        // finds that intent among everything started so far.
        grid(main).getChildAt(0).performClick();
        Intent open = nextStarted(NewspaperDetailActivity.class);
        NewspaperDetailActivity detail = Robolectric.buildActivity(NewspaperDetailActivity.class, open).setup().get();
        ViewPager2 pager = detail.findViewById(R.id.viewpager2);
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 4);
        // The menu button opens the thumbnail list; the wait needs at least one thumbnail row and
        // the first page's label on screen.
        detail.findViewById(R.id.menu).performClick();
        RecyclerView thumbs = detail.findViewById(R.id.left_recy);
        Host.waitFor(() -> thumbs.getChildCount() > 0 && Host.screen(detail).contains("第一版 要闻"));

        // The first LargeImageView found in the pager's tree is tapped; hasLoad must be true
        // before its size is used.
        LargeImageView page = find(pager, LargeImageView.class);
        Host.waitFor(page::hasLoad);
        // The first area of the first page spans 30..570 x 40..300 of a 600-unit-wide page.
        float scale = page.getWidth() / 600f;
        Intent article = null;
        // The tap is repeated up to 50 times, with a wait after each one. The loop stops at the
        // first activity start recorded for the detail screen, and the assertion below fails if
        // none came.
        for (int i = 0; i < 50 && article == null; i++) {
            tap(page, 100 * scale, 100 * scale);
            article = shadowOf(detail).getNextStartedActivity();
            Host.waitFor(() -> true);
        }
        assertNotNull("the hot area opens its article", article);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The hot area's article opens in WebViewActivity with the title and url extras that the
        // server supplied for that area.
        assertEquals("侨界新春团拜会举行", article.getStringExtra("title"));
        assertTrue(article.getStringExtra("url").contains("/stub/page/paper/"));
        detail.findViewById(R.id.share).performClick();
        // The share button must show a ShareDialog, and the dialog must still be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Faults: an empty journal shows its empty state; a short issue title and a page without hot areas (201) don't crash. */
    @Test
    public void emptyJournalShortTitleAndPageWithoutHotAreas() {
        MainActivity main = paperTab();
        main.findViewById(R.id.click_select).performClick();
        Intent pick = nextStarted(NewspaperSelectActivity.class);
        NewspaperSelectActivity select = Robolectric.buildActivity(NewspaperSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.recy);
        Host.waitFor(() -> list.getChildCount() >= 4);
        // Child 3 is the fourth journal row that is laid out; the wait above made sure that at
        // least four rows exist.
        list.getChildAt(3).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The trailing newline makes the journal name match as a whole line, and the empty-state
        // text must appear alongside it.
        Host.waitFor(() -> Host.screen(main).contains("华文教育通讯\n") && Host.screen(main).contains("暂无报纸"));

        // The detail screen is started directly from these extras, so the short issueTitle reaches
        // it without going through the grid.
        Intent shortTitle = new Intent(main, NewspaperDetailActivity.class)
                .putExtra("issueTitle", "第1期").putExtra("issueId", 101L).putExtra("journalId", 1L);
        NewspaperDetailActivity detail = Robolectric.buildActivity(NewspaperDetailActivity.class, shortTitle).setup().get();
        ViewPager2 pager = detail.findViewById(R.id.viewpager2);
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 4);
        pager.setCurrentItem(3, false); // "第四版 生活" has no hot areas: the server answers 201
        Host.waitFor(() -> true);
        // If the activity is not finishing, it survived both the short title and the page with no
        // hot areas.
        assertFalse(detail.isFinishing());
    }

    private static MainActivity paperTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The act button switches MainActivity to the paper tab; the grid is looked up only after
        // this tap.
        main.findViewById(R.id.act).performClick();
        Host.waitFor(() -> true);
        RecyclerView grid = grid(main);
        Host.waitFor(() -> Host.screen(main).contains("欧洲侨报") && grid.getChildCount() > 1);
        return main;
    }

    private static RecyclerView grid(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaperFragment) {
                // Only the first PaperFragment found is used; if there is none, an AssertionError
                // is thrown so that a test fails clearly rather than with a null.
                return f.getView().findViewById(R.id.item_recy);
            }
        }
        throw new AssertionError("no PaperFragment");
    }

    private static Intent nextStarted(Class<? extends Activity> cls) {
        Intent next;
        // Each intent read here is removed from the record, so any non-matching activities started
        // before the wanted one are dropped. An intent without a component is skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share a down time and position, and the UP comes 50 ms after the DOWN, well
        // under the long-press timeout, so the view sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
