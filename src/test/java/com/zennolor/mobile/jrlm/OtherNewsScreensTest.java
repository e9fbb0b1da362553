/*
 * Robolectric tests that put each news screen on a real window and check it end to end.
 * NoticiasFragment, VideoFragment and ChinaFragment are each placed in a bare AppCompatActivity.
 * TravelActivity is started from an intent, and SpecialView is built by hand from a list fetched
 * through RequestCenter. Each test waits for rows from the server set up by Host.server() to
 * appear, then openAndCheck taps a row, reads the NewsDetail intent it produced, builds that
 * NewsDetail and checks the article URL its WebView loaded. The three tree walkers at the end
 * search the decor view depth first and return the first match.
 */
package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.travel.TravelActivity;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.MyStringBuilder;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.fragment.index.NoticiasFragment;
import com.zennolor.mobile.jrlm.fragment.index.VideoFragment;
import com.zennolor.mobile.jrlm.fragment.special.ChinaFragment;
import com.zennolor.mobile.jrlm.fragment.special.TravelFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.ui.SpecialView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * The other version's news screens, which this version's MainActivity does not route to: each started as a host
 * would start it, showing the replacement server's articles, and a tap opening the article it names in NewsDetail.
 * SpecialView, which nothing builds, is filled as its setData asks, from the server's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OtherNewsScreensTest {
    @After
    public void settle() {
        Host.settle();
    }

    @Before
    public void setUp() {
        // Host.server() runs before every test; its return value is not needed here because no
        // test builds URLs or reads server counters.
        Host.server();
    }

    @Test
    public void noticiasShowsSpainAndPortugalNewsPlaysAudioAndOpensTheTappedArticle() {
        Activity host = host(new NoticiasFragment());
        // Rows arrive only after the server answers, so the test waits for a known title before it
        // looks for any view.
        Host.waitFor(() -> Host.screen(host).contains("马德里华人社团举办春节联欢晚会"));

        // find walks the decor view depth first and returns the first shown view with this id,
        // which is the play button of the first audio row that is laid out.
        View play = find(host.getWindow().getDecorView(), R.id.play_audio);
        assertNotNull("an audio row with its play button", play);
        play.performClick();
        // Tapping play starts a service rather than an activity, so the audio list is read from
        // the application's started-service intents.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<News> audios = service.getParcelableArrayListExtra("DATA_AUDIOS");
        // The DATA_AUDIOS extra carries a list of News items; its first entry must be the row that
        // was tapped, with content id 1006.
        assertEquals("the tapped audio row is played", 1006, audios.get(0).getContentId());
        // Parcelled with the audio list, a News keeps its builder's text and span.
        MyStringBuilder builder = new MyStringBuilder(audios.get(0).getContentTitle());
        // The span covers characters 0 to 2, so the title must be at least two characters long or
        // setSpan throws.
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        audios.get(0).setBuilder(builder);
        Parcel parcel = Parcel.obtain();
        audios.get(0).writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it is rewound to 0
        // before CREATOR reads the same bytes back.
        parcel.setDataPosition(0);
        MyStringBuilder back = News.CREATOR.createFromParcel(parcel).getBuilder();
        assertEquals(builder.toString(), back.toString());
        // Exactly one ForegroundColorSpan must come back: the span survives the round trip and is
        // not duplicated.
        assertEquals(1, back.getSpans(0, back.length(), ForegroundColorSpan.class).length);

        openAndCheck(host, "西班牙移民局发布新版居留签证续签指南", 1002);
    }

    @Test
    public void videoShowsTheVideoArticlesAndOpensTheTappedOne() {
        Activity host = host(new VideoFragment());
        Host.waitFor(() -> Host.screen(host).contains("视频：皇马球迷庆祝联赛夺冠"));
        openAndCheck(host, "视频：皇马球迷庆祝联赛夺冠", 1005);
    }

    @Test
    public void chinaTabsShowTheirChannelsAndOpenTheTappedArticle() {
        Activity host = host(new ChinaFragment());
        // findText matches only shown views, so a title that sits in a hidden tab's list can
        // neither end this wait nor pass the later assertNull checks.
        Host.waitFor(() -> findText(host.getWindow().getDecorView(), "多地推出便利海外侨胞办理证件新举措") != null);
        assertNull("the hot tab shows only its channel", findText(host.getWindow().getDecorView(), "葡萄牙黄金签证"));

        // Tapping rl_portugal switches tabs; the next wait needs that channel's article to be
        // shown, and the check after it needs the hot tab's row to be hidden.
        host.findViewById(R.id.rl_portugal).performClick();
        Host.waitFor(() -> findText(host.getWindow().getDecorView(), "葡萄牙黄金签证政策再次调整") != null);
        assertNull("the hot tab is hidden", findText(host.getWindow().getDecorView(), "多地推出便利海外侨胞"));
        openAndCheck(host, "葡萄牙黄金签证政策再次调整", 1017);
    }

    @Test
    public void travelActivityShowsItsChannelAndOpensTheTappedArticle() {
        // The type extra selects the channel whose articles are listed, and titlename is the text
        // the header must show.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TravelActivity.class)
                .putExtra("type", "963130117427859457").putExtra("titlename", "波尔图");
        ActivityController<TravelActivity> controller = Robolectric.buildActivity(TravelActivity.class, start).setup();
        Activity travel = controller.get();
        Host.waitFor(() -> Host.screen(travel).contains("波尔图旅游攻略"));
        assertEquals("波尔图", ((TextView) travel.findViewById(R.id.title)).getText().toString());
        // An article from a different channel must not appear anywhere on the screen.
        assertFalse("only the channel's articles", Host.screen(travel).contains("马德里地铁票价"));
        openAndCheck(travel, "波尔图旅游攻略", 1016);

        controller.recreate(); // rotated: the restored list, not a second one over it
        Host.waitFor(() -> Host.screen(controller.get()).contains("波尔图旅游攻略"));
        // Every fragment in the manager is counted after recreate; a count of 2 would mean a new
        // TravelFragment was added on top of the restored one.
        int lists = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof TravelFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void specialViewShowsTheServersArticlesAndOpensTheTappedOne() {
        // A bare activity serves both as the Context for the request and as the window that
        // SpecialView is placed in.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<News> news = new ArrayList<>();
        // onFailure does nothing, so a failed request leaves the list empty and the wait below
        // never becomes true.
        RequestCenter.getMainList(host, "963129505780731904", 0, 1, 10, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object result) {
                // The callback receives the result as a plain Object and casts it to
                // JsonFromServer<ListPage>; the page's items are appended to the shared list.
                news.addAll(((JsonFromServer<ListPage>) result).info.getArticleList().getList());
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
        Host.waitFor(() -> !news.isEmpty());
        // The order of calls is setData, then attach, then load: the view is put in the window
        // before loadData so that its rows are shown when findText checks them.
        SpecialView special = new SpecialView(host);
        special.setData(news, news.get(0).getContentTitleImg(), "葡萄牙专题", "", "");
        host.setContentView(special);
        special.loadData();
        Host.waitFor(() -> Host.screen(host).contains(news.get(0).getContentTitle()));
        // getContentId is cast to int so it can be compared with the item's getArticle_Id inside
        // openAndCheck.
        openAndCheck(host, news.get(0).getContentTitle(), (int) news.get(0).getContentId());
    }

    // ---- helpers

    /** A plain activity holding the fragment in its content, as a tab host would. */
    private static Activity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists before host returns and
        // tests can search it straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Taps the row whose title starts with the text, then starts the NewsDetail it asked for. */
    private static void openAndCheck(Activity from, String title, int articleId) {
        TextView row = findText(from.getWindow().getDecorView(), title);
        assertNotNull("row " + title, row);
        View v = row;
        // performClick returns true only when a click listener handled the click. The loop
        // therefore climbs from the title TextView to the first ancestor that has one, normally
        // the row itself.
        while (!v.performClick()) {
            v = (View) v.getParent();
        }
        // This is the intent started from the tapped activity; it must target NewsDetail and carry
        // the tapped item as a Serializable extra named item.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
        NewsListItem item = (NewsListItem) next.getSerializableExtra("item");
        assertEquals(articleId, item.getArticle_Id());
        // The title passed in is a prefix, because findText also matched the row by prefix.
        assertTrue(item.getTitle().startsWith(title));

        // NewsDetail is built from the captured intent, so its onCreate reads the same item. If it
        // is not finishing, it accepted the item, and its WebView must have loaded that article's
        // page.
        Activity detail = Robolectric.buildActivity(NewsDetail.class, next).setup().get();
        assertFalse("NewsDetail keeps the article open", detail.isFinishing());
        WebView web = findWeb(detail.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/stub/page/article/" + articleId + ".html"));
    }

    private static TextView findText(View v, String text) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // rows in hidden tabs or pages are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static WebView findWeb(View v) {
        // Unlike findText and find, this walker ignores visibility and returns the first WebView
        // in tree order.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
