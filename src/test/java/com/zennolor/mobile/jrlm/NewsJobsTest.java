package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.fragment.NewsFragment;
import com.zennolor.mobile.jrlm.fragment.index.IndexNewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.net.URL;

/** The news jobs from the news tab, against the replacement server (one test a job, then the wrong inputs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NewsJobsTest {
    @Before
    public void setUp() {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(NewsJobsTest::played);
    }

    /** J1: the country's channels, one list per channel with its carousel and ad rows, refresh and load more. */
    @Test
    public void browseNewsByChannel() {
        MainActivity main = main();
        NewsFragment first = channel(main, 0);
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("推荐") && screen.contains("国际"));
        assertTrue(screen, screen.contains("1/5")); // the carousel header
        System.out.println(screen);
    }

    /** J4: the article page; its data loads when the web view has finished the page. */
    @Test
    public void readAnArticle() throws Exception {
        MainActivity main = main();
        NewsDetail detail = open(main, NewsDetail.class, "马德里华人社团举办春节联欢晚会");
        pageFinished(detail);
        Host.waitFor(() -> Host.screen(detail).contains("晚会办得很成功"));
        System.out.println(Host.screen(detail));
    }

    // ---- helpers

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> channel(main, 0) != null && channel(main, 0).item_recy.getAdapter().getItemCount() > 3);
        return main;
    }

    /** The list of the channel tab at index, once the tab host has built it. */
    private static NewsFragment channel(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexNewsFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof NewsFragment && index == c.getArguments().getInt("index")) {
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
    private static <T extends Activity> T open(MainActivity main, Class<T> screen, String title) {
        click(main.getWindow().getDecorView(), title);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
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
