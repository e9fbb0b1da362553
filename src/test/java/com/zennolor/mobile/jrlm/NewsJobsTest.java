package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.SearchActivity;
import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PinglunDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.ShowImageFromWebActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.adapter.NewsListAdapter;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.SearchNewsListItem;
import com.zennolor.mobile.jrlm.fragment.NewsFragment;
import com.zennolor.mobile.jrlm.fragment.base.PtrFragment;
import com.zennolor.mobile.jrlm.fragment.index.IndexNewsFragment;
import com.zennolor.mobile.jrlm.fragment.search.ResultPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The news jobs from the news tab, against the replacement server (one test a job, then the wrong inputs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NewsJobsTest {
    @After
    public void settle() {
        Host.settle();
    }

    private static MediaPlayer player;

    @Before
    public void setUp() {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(NewsJobsTest::played);
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /** The country's channels, one list per channel with its carousel and ad rows, refresh and load more. */
    @Test
    public void browseNewsByChannel() {
        MainActivity main = main();
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("推荐\n国际\n侨讯")); // the tabs from the server
        assertTrue(screen, screen.contains("1/5")); // the carousel header
        assertTrue(screen, screen.contains("马德里华人社团举办春节联欢晚会")); // a news row
        assertTrue(screen, screen.contains("中文学校秋季招生")); // an ad row after five news rows
        click(main.getWindow().getDecorView(), "中文学校秋季招生"); // the ad's page opens
        Intent ad = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, ad).setup().get();
        assertEquals(ad.getStringExtra("url"), shadowOf(findType(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        NewsFragment first = channel(main, 0);
        NewsListAdapter adapter = (NewsListAdapter) first.item_recy.getAdapter();
        loadAll(adapter); // the list's end is on the screen: the next pages load
        first.mPtrFrame.autoRefresh(); // pull to refresh
        assertTrue(Host.screen(main).contains("正在刷新"));
        pass(300);
        Host.waitFor(() -> Host.screen(main).contains("刷新成功"));
        settle(() -> !first.mPtrFrame.isRefreshing());
        loadAll(adapter);
        Set<String> titles = new HashSet<>();
        int news = 0;
        for (NewsListItem item : adapter.getData()) {
            if (item.getItemType() < 8) {
                assertTrue(item.getTitle(), titles.add(item.getTitle())); // refreshed, not doubled
                news++;
            }
        }
        assertTrue("" + news, news > 20); // all three pages of the channel
        first.item_recy.scrollToPosition(adapter.getItemCount() - 1);
        pass(300);
        assertTrue(Host.screen(main).contains("没有更多了"));
        Host.server().stop(); // the server down: the second channel, shown, gets its error row
        try {
            ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1); // the second channel loads when shown
            Host.waitFor(() -> channel(main, 1) != null && find(channel(main, 1).item_recy, "加载失败") != null);
            assertEquals(9, ((NewsListAdapter) channel(main, 1).item_recy.getAdapter()).getData().get(0).getItemType());
        } finally {
            Host.server();
        }
        click(main.getWindow().getDecorView(), "点击刷新"); // the server back: retry loads the list
        Host.waitFor(() -> find(channel(main, 1).item_recy, "国际航协：今年全球航空客运量将恢复至历史最高水平") != null);
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(2); // a channel with nothing yet: its empty row
        Host.waitFor(() -> channel(main, 2) != null && channel(main, 2).item_recy.getAdapter().getItemCount() > 0
                && ((NewsListAdapter) channel(main, 2).item_recy.getAdapter()).getData().size() == 1);
        assertEquals(8, ((NewsListAdapter) channel(main, 2).item_recy.getAdapter()).getData().get(0).getItemType());
    }

    /** A country picked (the picker itself: LocationJobsTest) reloads the news tab's channels for it. */
    @Test
    public void switchCountry() {
        MainActivity main = main();
        switchCountry(main, "西班牙", 1);
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("侨社") && screen.contains("财经"));
        assertTrue(screen, !screen.contains("国际"));
        Host.waitFor(() -> Host.screen(main).contains("西班牙移民局发布新版居留签证续签指南"));
        assertTrue(!Host.screen(main).contains("春运首日")); // the first tab shows Spain's list, not the old one
    }

    /** With more than five channels the channel dialog opens, and a tag jumps to its channel. */
    @Test
    public void jumpToChannel() {
        MainActivity main = main();
        switchCountry(main, "西班牙", 1);
        main.findViewById(R.id.all_channel).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, "图集");
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        Host.waitFor(() -> Host.screen(main).contains("图集：瓦伦西亚火节精彩瞬间"));
    }

    /** The article page; its data loads when the web view has finished the page. */
    @Test
    public void readAnArticle() throws Exception {
        NewsDetail detail = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会").get();
        String before = Host.screen(detail);
        assertTrue(before, before.contains("加载中…") && !before.contains("晚会办得很成功"));
        pageFinished(detail);
        Host.waitFor(() -> Host.screen(detail).contains("晚会办得很成功"));
        String screen = Host.screen(detail);
        assertTrue(screen, !screen.contains("加载中…"));
        assertTrue(screen, screen.contains("回复小明：谢谢支持，明年见。")); // top comments
        assertTrue(screen, screen.contains("国际快递 七天送达")); // the three ads
        assertTrue(screen, screen.contains("相关阅读\n西班牙移民局发布新版居留签证续签指南")); // related reads
        assertTrue(screen, screen.contains("图集：瓦伦西亚火节精彩瞬间")); // recommended list
        assertEquals("3", ((TextView) detail.findViewById(R.id.comment_count)).getText().toString());
    }

    /** Like (no login needed), collect (after logging in), share (reported to the server). */
    @Test
    public void likeCollectAndShare() throws Exception {
        ActivityController<NewsDetail> c = open(main(), NewsDetail.class, "里斯本华人庆祝春节 电车披上中国红");
        NewsDetail detail = c.get();
        TextView likes = detail.findViewById(R.id.like_count);
        Host.waitFor(() -> likes.getText().length() > 0);
        int before = Integer.parseInt(likes.getText().toString());
        detail.findViewById(R.id.like_click).performClick();
        Host.waitFor(() -> likes.getText().toString().equals("" + (before + 1)));

        detail.findViewById(R.id.collect_click).performClick(); // not logged in: the login screen
        login(c);
        detail.findViewById(R.id.collect_click).performClick();
        Host.waitFor(() -> "收藏成功".equals(toast()));

        detail.findViewById(R.id.click_share).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        assertEquals("分享成功", toast());
        Host.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "分享统计成功".equals(l.msg))); // the server took the share
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/stub/page/article/"));
    }

    /** Post a comment, reply to another's, delete one's own, report another's with reasons. */
    @Test
    public void commentOnAnArticle() throws Exception {
        ActivityController<NewsDetail> c = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会");
        NewsDetail detail = c.get();
        pageFinished(detail);
        Host.waitFor(() -> Host.screen(detail).contains("晚会办得很成功"));
        detail.findViewById(R.id.write_pinglun).performClick();
        login(c);
        String mine = "我的评论" + System.nanoTime();
        detail.findViewById(R.id.write_pinglun).performClick();
        send(mine);
        Host.waitFor(() -> Host.screen(detail).contains(mine));

        View teacher = row(detail, "晚会办得很成功，辛苦各位志愿者！");
        teacher.findViewById(R.id.click_reply).performClick();
        String reply = "谢谢老师" + System.nanoTime();
        send(reply);
        Host.waitFor(() -> Host.screen(detail).contains("回复李老师：" + reply));

        row(detail, mine).findViewById(R.id.report).performClick(); // one's own: delete
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Host.waitFor(() -> "删除成功".equals(toast()) && !Host.screen(detail).contains(mine));

        row(detail, "晚会办得很成功，辛苦各位志愿者！").findViewById(R.id.report).performClick(); // another's: report
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(reasons, "人身攻击");
        click(reasons, "确定");
        Host.waitFor(() -> "举报成功".equals(toast()));
    }

    /** All comments, paged; a comment posted there updates the article's count on return. */
    @Test
    public void allComments() throws Exception {
        ActivityController<NewsDetail> c = open(main(), NewsDetail.class, "西班牙移民局发布新版居留签证续签指南");
        NewsDetail detail = c.get();
        pageFinished(detail);
        TextView comments = detail.findViewById(R.id.comment_count);
        Host.waitFor(() -> comments.getText().length() > 0);
        int count = Integer.parseInt(comments.getText().toString()) + 10;
        detail.findViewById(R.id.write_pinglun).performClick();
        login(c);
        for (int i = 0; i < 10; i++) {
            String text = "第" + i + "条" + System.nanoTime();
            detail.findViewById(R.id.write_pinglun).performClick();
            send(text);
            Host.waitFor(() -> Host.screen(detail).contains(text));
        }
        Host.waitFor(() -> comments.getText().toString().equals("" + count));
        click(detail.getWindow().getDecorView(), "查看全部评论");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        c.pause();
        ActivityController<PinglunDetail> all = Robolectric.buildActivity(PinglunDetail.class, intent).setup();
        RecyclerView list = all.get().findViewById(R.id.item_recy);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        settle(() -> adapter.getData().size() >= 10); // the first page of ten
        loadAll(adapter); // the list's end: the second page
        assertEquals(count, adapter.getData().size());
        row(all.get(), "续签材料一定要提前准备，社保证明很关键。").findViewById(R.id.click_reply).performClick();
        String reply = "列表里的回复" + System.nanoTime();
        send(reply);
        Host.waitFor(() -> Host.screen(all.get()).contains(reply)); // the list reloaded with it
        all.get().finish();
        shadowOf(detail).receiveResult(intent, shadowOf(all.get()).getResultCode(), null);
        c.resume();
        Host.waitFor(() -> comments.getText().toString().equals("" + (count + 1)));
    }

    /** The article's voice from the server is prepared, played, and stopped by the page. */
    @Test
    public void listenToAnArticle() throws Exception {
        NewsDetail detail = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会").get();
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        pageFinished(detail);
        View voice = detail.findViewById(R.id.voice_click);
        Host.waitFor(voice::isEnabled);
        pageFinished(detail); // the page loaded again (retry, reconnect): its voice is looked up again
        Host.waitForAnswers();
        Host.waitFor(voice::isEnabled); // the player has prepared the server's file
        assertEquals(View.VISIBLE, detail.findViewById(R.id.voice).getVisibility());
        voice.performClick();
        assertTrue(player.isPlaying());
        WebView web = findType(detail.getWindow().getDecorView(), WebView.class);
        Object page = shadowOf(web).getJavascriptInterface("android");
        page.getClass().getMethod("stopAudio").invoke(page); // the page's script: android.stopAudio()
        Host.waitFor(() -> !player.isPlaying());
    }

    /** The page hands its images to the viewer, which pages through them and saves one to Downloads. */
    @Test
    public void viewAndSaveImages() throws Exception {
        NewsDetail detail = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会").get();
        pageFinished(detail);
        WebView web = findType(detail.getWindow().getDecorView(), WebView.class);
        Object page = shadowOf(web).getJavascriptInterface("android");
        String base = shadowOf(web).getLastLoadedUrl().replaceAll("/stub/.*", "");
        page.getClass().getMethod("getPicUrl", String.class).invoke(page,
                base + "/stub/img/a-1_320x200.png," + base + "/stub/img/a-2_320x200.png");
        page.getClass().getMethod("getPicIndex", String.class).invoke(page, "1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowImageFromWebActivity viewer = Robolectric.buildActivity(ShowImageFromWebActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_image_index)).getText().toString());
        ((ViewPager) viewer.findViewById(R.id.vp_image_browser)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_image_index)).getText().toString());
        viewer.findViewById(R.id.tv_save).performClick();
        Host.waitFor(() -> viewer.getString(R.string.save_success).equals(toast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/a-1_320x200.png");
        assertTrue(saved.toString(), saved.length() > 0);
    }

    /** A picture article: the page, its comment box and its comment list. */
    @Test
    public void pictureArticle() throws Exception {
        ActivityController<PicDetail> c = open(main(), PicDetail.class, "图集：瓦伦西亚火节精彩瞬间");
        PicDetail pics = c.get();
        pageFinished(pics);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.main_area).getVisibility());
        TextView count = pics.findViewById(R.id.comment_count);
        Host.waitFor(() -> count.getText().length() > 0);
        int before = Integer.parseInt(count.getText().toString());
        pics.findViewById(R.id.write_pinglun).performClick();
        login(c);
        String text = "图真好看" + System.nanoTime();
        pics.findViewById(R.id.write_pinglun).performClick();
        send(text);
        Host.waitFor(() -> count.getText().toString().equals("" + (before + 1)));
        pics.findViewById(R.id.comment_click).performClick();
        Intent intent = shadowOf(pics).getNextStartedActivity();
        assertEquals(PinglunDetail.class.getName(), intent.getComponent().getClassName());
        PinglunDetail all = Robolectric.buildActivity(PinglunDetail.class, intent).setup().get();
        Host.waitFor(() -> Host.screen(all).contains(text));
    }

    /** Hot words, a search with its highlighted results, load more, and "no result". */
    @Test
    public void searchNews() {
        MainActivity main = main();
        main.findViewById(R.id.click_search_area).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> Host.screen(search).contains("签证"));
        click(search.getWindow().getDecorView(), "签证"); // a hot word
        settle(() -> Host.screen(search).contains("西班牙移民局发布新版居留签证续签指南"));
        TextView title = (TextView) find(search.getWindow().getDecorView(), "西班牙移民局发布新版居留签证续签指南");
        ForegroundColorSpan[] marks = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length); // "签证" highlighted
        assertEquals("签证", title.getText().subSequence(((Spanned) title.getText()).getSpanStart(marks[0]), ((Spanned) title.getText()).getSpanEnd(marks[0])).toString());

        RecyclerView list = results(search);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        boolean[] told = new boolean[1]; // the list is told of the new page (not only of its footer)
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] |= adapter.getData().size() > 10;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] |= adapter.getData().size() > 10;
            }
        });
        type(search, "新闻"); // eleven results: two pages
        settle(() -> adapter.getData().size() >= 10);
        adapter.getLoadMoreModule().loadMoreToLoading(); // the list's end: page two
        settle(() -> adapter.getData().size() > 10);
        assertTrue(told[0]);
        list.scrollToPosition(adapter.getItemCount() - 1);
        String last = ((SearchNewsListItem) adapter.getData().get(adapter.getData().size() - 1)).getTitle();
        Host.waitFor(() -> Host.screen(search).contains(last)); // shown, not only stored

        type(search, "没有这个词" + System.nanoTime());
        settle(() -> Host.screen(search).contains("没有找到相关内容"));
    }

    /** Wrong inputs the code checks: an empty comment is refused, a blank search starts nothing. */
    @Test
    public void emptyCommentAndEmptySearch() throws Exception {
        ActivityController<NewsDetail> c = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会");
        c.get().findViewById(R.id.write_pinglun).performClick();
        login(c);
        c.get().findViewById(R.id.write_pinglun).performClick();
        send("   ");
        assertEquals("发布内容不能为空", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Host.waitFor(() -> Host.screen(search).contains("签证"));
        type(search, "   ");
        Host.waitFor(() -> true);
        assertTrue(Host.screen(search).contains("签证")); // still the hot words
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            assertTrue(f.toString(), !(f instanceof ResultPage)); // no search was made
        }
    }

    /** Report reasons are loaded again on each page load and must not pile up. */
    @Test
    public void reportReasonsDoNotPileUpOnReload() throws Exception {
        ActivityController<NewsDetail> c = open(main(), NewsDetail.class, "马德里华人社团举办春节联欢晚会");
        NewsDetail detail = c.get();
        pageFinished(detail);
        pageFinished(detail); // the page loaded again (retry, reconnect)
        Host.waitFor(() -> Host.screen(detail).contains("晚会办得很成功"));
        row(detail, "晚会办得很成功，辛苦各位志愿者！").findViewById(R.id.report).performClick();
        login(c);
        row(detail, "晚会办得很成功，辛苦各位志愿者！").findViewById(R.id.report).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        RecyclerView reasons = findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(5, reasons.getAdapter().getItemCount());
    }

    // ---- helpers

    /** The app from its start: the consent, Agree, the splash, then MainActivity with the news tab loaded. */
    private static MainActivity main() {
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = start.get();
        splash.findViewById(R.id.argee).performClick();
        pass(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(splash.isFinishing());
        start.pause().stop().destroy(); // the splash has finished itself
        Host.waitFor(() -> channel(main, 0) != null && channel(main, 0).item_recy.getAdapter().getItemCount() > 3);
        return main;
    }

    /** Loads more at the list's end until the server has no more. */
    private static void loadAll(BaseQuickAdapter<?, ?> adapter) {
        for (int page = 0; page < 5 && adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End; page++) {
            Host.settle(); // the answers still under way (a screen's first page) arrive before the next page is asked
            pass(50);
            adapter.getLoadMoreModule().loadMoreToLoading();
            settle(() -> adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        }
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    /** Waits until cond holds, while time passes for the app's delayed steps. */
    private static void settle(BooleanSupplier cond) {
        Host.waitFor(() -> {
            pass(50);
            return cond.getAsBoolean();
        });
    }

    /** Time passes on the main looper (the app's delayed steps run). */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list of the channel tab at index, once the tab host has built it. */
    private static NewsFragment channel(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexNewsFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof NewsFragment && !c.isDetached() && index == c.getArguments().getInt("index")) {
                        return (NewsFragment) c;
                    }
                }
            }
        }
        return null;
    }

    /** Clicks the row that shows text (its nearest clickable parent), as a finger would. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("on screen: " + text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.waitFor(() -> true);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the article row titled title in the first channel and starts the screen the app asked for. */
    private static <T extends Activity> ActivityController<T> open(MainActivity main, Class<T> screen, String title) {
        click(main.getWindow().getDecorView(), title);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The row of a list that shows text. */
    private static View row(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("on screen: " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The login screen that screen opened for its result: the seed user signs in, and the result goes back. */
    private static void login(ActivityController<? extends Activity> screen) {
        Host.waitFor(() -> true);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        screen.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("xiaoming@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        Host.waitFor(login::isFinishing);
        shadowOf(screen.get()).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        screen.resume();
        // The lists that the return reloads are in before the test posts, so no older answer lands after a newer one.
        Host.waitForAnswers();
    }

    /** Types text into the open comment box and taps 发布. */
    private static void send(String text) {
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.comment_text)).setText(text);
        box.findViewById(R.id.fabu).performClick();
        Host.waitFor(() -> true);
    }

    /** Types a search word and presses Enter. */
    private static void type(SearchActivity search, String word) {
        EditText edit = search.findViewById(R.id.edit_search);
        assertTrue(edit.requestFocus());
        shadowOf(search).setCurrentFocus(edit); // what the host's activity reports as focused
        edit.setText(word);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.waitFor(() -> true);
        pass(200);
    }

    private static RecyclerView results(SearchActivity search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultPage && f.isVisible()) {
                return ((PtrFragment) f).item_recy;
            }
        }
        throw new AssertionError("no result page");
    }

    /** The news tab's location label opens the country picker, whose choice comes back to MainActivity. */
    private static void switchCountry(MainActivity main, String country, int countryId) {
        NewsFragment old = channel(main, 0);
        main.findViewById(R.id.location).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(intent, MainActivity.CHOICE_POSITION_RESULT,
                new Intent().putExtra("chineseName", country).putExtra("countryId", countryId));
        Host.waitFor(() -> channel(main, 0) != old && channel(main, 0) != null
                && channel(main, 0).item_recy.getAdapter().getItemCount() > 3);
    }

    /**
     * The web view's page as the device would load it: the page is fetched from the server, then the
     * web view reports it loaded through the WebViewClient the app set on it.
     */
    private static void pageFinished(Activity activity) throws Exception {
        WebView web = findType(activity.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, page.getResponseCode());
        page.disconnect();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Host.waitFor(() -> true);
    }

    /** What the device's player finds at a media URL: the server's WAV file, its length from its header. */
    private static ShadowMediaPlayer.MediaInfo played(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            HttpURLConnection c = (HttpURLConnection) new URL((String) f.get(source)).openConnection();
            byte[] wav = c.getInputStream().readAllBytes();
            assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
            ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            return new ShadowMediaPlayer.MediaInfo((int) (1000L * (wav.length - 44) / b.getInt(28)), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
