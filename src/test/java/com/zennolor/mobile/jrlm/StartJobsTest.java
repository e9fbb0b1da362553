package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.activity.newsdetail.PicDetail;
import com.zennolor.mobile.jrlm.activity.user.MobTechAgreementActivity;
import com.zennolor.mobile.jrlm.activity.user.RegisterAgreementActivity;
import com.zennolor.mobile.jrlm.audio.app.AudioHelper;
import com.zennolor.mobile.jrlm.audio.mediaplayer.core.MusicService;
import com.zennolor.mobile.jrlm.entity.News;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.eventbus.MessageEvent;
import com.zennolor.mobile.jrlm.receiver.MyJPushMessageReceiver;
import com.zennolor.mobile.jrlm.service.JPushService;
import com.zennolor.mobile.jrlm.service.LocationService;
import com.zennolor.mobile.jrlm.ui.NewVersionDialog;
import com.zennolor.mobile.jrlm.util.store.StoreUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import skin.support.SkinCompatManager;
import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import stubserver.StubServer;

/** Start-up, splash, background work, push, deep link, audio and night mode, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * The server is kept so that tests can build URLs with url("CMS") and read adClicks.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The consent text with its two links; Cancel closes and stores nothing; Agree stores it; the next start skips it. */
    @Test
    public void consentLinksCancelAgreeAndTheNextStartSkipsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.plz_argee);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the spans are sorted by start; links[0] is then
        // the first link in the text.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        assertEquals(2, links.length);
        assertEquals("《今日新闻隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《MobTech隐私协议》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());

        // onClick is called directly on each ClickableSpan; each link must start its agreement
        // screen, and that screen's WebView must load the matching URL.
        links[0].onClick(text);
        RegisterAgreementActivity privacy = Robolectric.buildActivity(RegisterAgreementActivity.class,
                nextStarted(RegisterAgreementActivity.class)).setup().get();
        assertEquals(HttpConstants.PRIVACY_AGREEMENT, shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        links[1].onClick(text);
        MobTechAgreementActivity mob = Robolectric.buildActivity(MobTechAgreementActivity.class,
                nextStarted(MobTechAgreementActivity.class)).setup().get();
        assertEquals(MobTechAgreementActivity.MOBTECH_PRIVACY_URL, shadowOf((WebView) mob.findViewById(R.id.webview)).getLastLoadedUrl());

        splash.findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        // Cancel finishes the splash, and hasArgee stays false, so no consent was stored.
        assertFalse(TodaysApplication.getInstance().hasArgee());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored consent, the next splash shows the manual area again; tapping argee
        // stores consent, and a third splash hides that area.
        assertEquals(View.VISIBLE, second.findViewById(R.id.manual_area).getVisibility());
        second.findViewById(R.id.argee).performClick();
        assertTrue(TodaysApplication.getInstance().hasArgee());

        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, third.findViewById(R.id.manual_area).getVisibility());
    }

    /** LocationService caches the splash ad on a first start; the next start shows it, a tap opens its page over MainActivity and counts; skip. */
    @Test
    public void splashAdFromAnEarlierStartOpensItsPageAndCountsTheClick() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        first.findViewById(R.id.argee).performClick();
        ServiceController<LocationService> location = runLocationService();
        // The loop waits until the ad info has a local path, meaning the ad image was cached
        // during this first start.
        waitAdvancing(() -> !TextUtils.isEmpty(TodaysApplication.getInstance().getAdInfo().getLocalPath()));
        // Three seconds of main-looper time let the splash's delayed hand-off to MainActivity run;
        // the next line fails if MainActivity was not started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        waitAdvancing(() -> shadowOf(location.get()).isStoppedBySelf()); // MainActivity's answer (2000) ends the location loop
        // Both the service and the activity are destroyed before the second splash, so the second
        // start does not share them.
        location.destroy();
        main.destroy();

        // The count is read before the tap, so the wait below checks that this one click added
        // exactly one.
        int clicks = server.adClicks(9001);
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ad_area).getVisibility());
        second.findViewById(R.id.ad_img).performClick();
        List<Intent> opened = started();
        // getShortClassName drops the app's package prefix, so MainActivity appears in its short
        // form and WebViewActivity with its full name; the ad page opens second, above
        // MainActivity.
        assertEquals(".activity.MainActivity spa.lyh.cn.ft_webview.webview.WebViewActivity", names(opened));
        Intent page = opened.get(1);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/stub/page/ad/9001.html"));
        assertTrue(second.isFinishing());
        // The click is reported in the background, so the count is polled rather than checked at
        // once.
        Host.waitFor(() -> server.adClicks(9001) == clicks + 1);

        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        third.findViewById(R.id.skip).performClick();
        nextStarted(MainActivity.class);
        assertTrue(third.isFinishing());
    }

    /** Report reasons cached under the keys the dialogs read, the user refreshed, and a newer version offered. */
    @Test
    public void mainStartupCachesReasonsRefreshesTheUserAndOffersTheUpdate() {
        TodaysApplication.getInstance().setUser(new UserInfo(1, "xiaoming@example.com", "600000001", "", "旧名字", 0, true));
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0; // an installed build older than the server's release "1"
        // Both the int and the long version code are set to 0, so the installed version reads as 0
        // whichever field is used for the comparison.
        installed.setLongVersionCode(0);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TodaysApplication t = TodaysApplication.getInstance();
        // The wait covers three of the reason keys and the refreshed user name together; the two
        // ASK keys checked afterwards must be filled by then as well.
        Host.waitFor(() -> !t.getReportReasonList("reportCMS").isEmpty() && !t.getReportReasonList("reportACT").isEmpty()
                && !t.getReportReasonList("reportASK_COM").isEmpty() && "小明".equals(t.getUser_2().getUserName()));
        assertEquals("垃圾广告", t.getReportReasonList("reportCMS").get(0).getMessage());
        assertEquals("重复提问", t.getReportReasonList("reportASK_ASK").get(0).getMessage());
        assertEquals("答非所问", t.getReportReasonList("reportASK_ANS").get(0).getMessage());

        ServiceController<LocationService> location = runLocationService();
        // The update offer is awaited with LocationService running; once the red point is visible,
        // the latest dialog must be a NewVersionDialog.
        waitAdvancing(() -> main.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewVersionDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.version)).getText().toString().contains("1.0.0"));
        dialog.findViewById(R.id.comfirm).performClick();
        // The store is opened by an intent of unknown class, so nextStarted(null) takes the latest
        // activity of any kind and checks its data URI.
        Intent store = nextStarted(null);
        assertEquals(Uri.parse(StoreUtil.defaultWebSite), store.getData());
        waitAdvancing(() -> shadowOf(location.get()).isStoppedBySelf());
        location.destroy();
        controller.destroy();
    }

    /** JPushService registers its tag; a tapped notification opens its article (PicDetail for pictures) with the splash beneath. */
    @Test
    public void pushRegistersItsTagAndATappedNotificationOpensTheArticle() {
        // startCommand(0, 1) passes flags 0 and start id 1; the main looper is then idled so the
        // service's posted work runs.
        ServiceController<JPushService> push = Robolectric.buildService(JPushService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent tags = null;
        // The loop keeps the last broadcast that carries the receive-message action, which is the
        // tag result.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(i.getAction())) {
                tags = i;
            }
        }
        assertNotNull(tags);
        assertEquals(Arrays.asList("release"), tags.getStringArrayListExtra(JPushInterface.EXTRA_TAGS));
        boolean declared = false;
        // Some receiver that matches the tag broadcast must be a MyJPushMessageReceiver.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(tags)) {
            declared |= r instanceof MyJPushMessageReceiver;
        }
        assertTrue("MyJPushMessageReceiver gets the tag result", declared);
        assertTrue(shadowOf(push.get()).isStoppedBySelf());
        PendingIntent settings = shadowOf(push.get()).getLastForegroundNotification().contentIntent;
        assertTrue("Android 12+ refuses a PendingIntent without a mutability flag", settings.isImmutable());

        // An itemType of 4 opens PicDetail, with SplashActivity started beneath it; an itemType of
        // 1 opens NewsDetail.
        notificationOpened(article(1003, 4));
        List<Intent> opened = started();
        assertEquals(".activity.SplashActivity .activity.newsdetail.PicDetail", names(opened));
        PicDetail pictures = Robolectric.buildActivity(PicDetail.class, opened.get(1)).setup().get();
        assertFalse(pictures.isFinishing());

        notificationOpened(article(1002, 1));
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, nextStarted(NewsDetail.class)).setup().get();
        assertFalse(detail.isFinishing());
    }

    /** Jrlm://...?data={item} resolves to OpenPageController, which opens the article in NewsDetail. */
    @Test
    public void deepLinkOpensTheArticle() {
        // The article JSON is URI-encoded into the data query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jrlm://open?data=" + Uri.encode(article(1002, 1).toJSONString())));
        // resolveActivity checks that the app's declared intent filters send a jrlm link to
        // OpenPageController.
        assertEquals(OpenPageController.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The class is set explicitly so that Robolectric can build the activity from this intent.
        link.setClassName(app, OpenPageController.class.getName());
        OpenPageController controller = Robolectric.buildActivity(OpenPageController.class, link).setup().get();
        // The controller finishes itself once it has handed the article on to NewsDetail.
        assertTrue(controller.isFinishing());

        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, nextStarted(NewsDetail.class)).setup().get();
        assertFalse("NewsDetail reads the item it is given", detail.isFinishing());
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/stub/page/article/1002.html"));

        Intent empty = new Intent(Intent.ACTION_VIEW, Uri.parse("jrlm://open")).setClassName(app, OpenPageController.class.getName());
        assertTrue("a link with no payload leaves no screen", Robolectric.buildActivity(OpenPageController.class, empty).setup().get().isFinishing());
        for (String payload : new String[] {"null", "{"}) { // a payload that names no article: no blank screen either
            Intent broken = new Intent(Intent.ACTION_VIEW, Uri.parse("jrlm://open?data=" + Uri.encode(payload)))
                    .setClassName(app, OpenPageController.class.getName());
            assertTrue(payload, Robolectric.buildActivity(OpenPageController.class, broken).setup().get().isFinishing());
        }
    }

    /** MusicService plays its queue as a foreground service; the notification's buttons go to next, pause and close. */
    @Test
    public void musicServicePlaysTheQueueFromItsNotification() {
        ArrayList<News> queue = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            News news = new News();
            news.setContentId(i);
            news.setContentTitle("语音新闻 " + i);
            news.setContentVoicePath(server.url("CMS") + "/stub/voice/" + i + ".mp3");
            // Each voice URL is registered with ShadowMediaPlayer, with a duration of 60000 ms and
            // a prepare delay of 10 ms, so the player can play these sources.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(news.getContentVoicePath()), new ShadowMediaPlayer.MediaInfo(60000, 10));
            queue.add(news);
        }
        // The queue of two items is handed over with start index 0; the service intent this
        // produces is then used to build MusicService.
        AudioHelper.startMusicService(queue, 0);
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(music.get()).getLastForegroundNotification());
        waitAdvancing(AudioHelper::isStartState);
        assertEquals("语音新闻 1", AudioHelper.getNowPlaying().getContentTitle());

        // button checks each request code's extra before it fires: 3 is next, 2 is previous, 1 is
        // pause and 4 is stop.
        button(3, "play_next");
        waitAdvancing(() -> AudioHelper.getNowIndex() == 1 && AudioHelper.isStartState());
        button(2, "play_previous");
        waitAdvancing(() -> AudioHelper.getNowIndex() == 0 && AudioHelper.isStartState());
        button(1, "play_pause");
        waitAdvancing(AudioHelper::isPauseState);
        button(4, "play_stop");
        // Stop must stop MusicService itself, and the stopped-service record shows this.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        music.destroy();
    }

    /** On a first start the splash follows the system's night mode, and the screens' bases read it. */
    @Test
    @Config(qualifiers = "+night")
    public void nightModeFollowsTheSystemOnFirstStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the +night qualifier, the first splash must set auto mode 1, the night skin and
        // isDark before the user has agreed to anything.
        assertEquals(1, TodaysApplication.getInstance().getAutoMode());
        assertEquals("night", SkinCompatManager.getInstance().getCurSkinName());
        assertTrue(TodaysApplication.getInstance().isDark());
        splash.findViewById(R.id.argee).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        // The light-status-bar flag must be clear, so that light icons are drawn over the dark
        // skin.
        assertEquals("light status bar icons on the dark skin", 0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // ---- helpers

    /** Runs the LocationService that the splash started, and hands it the splash's START event. */
    private ServiceController<LocationService> runLocationService() {
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // a splash posts its START 100 ms after it goes on
        // A sticky MessageEvent means the splash already posted its START, so the new service
        // picks it up on its own.
        boolean splashStarted = EventBus.getDefault().getStickyEvent(MessageEvent.class) != null;
        ServiceController<LocationService> location = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        if (splashStarted) {
            return location; // the service takes the splash's START: one start, as on a device
        }
        // Without a splash, the START_LOCATION event is posted by hand, naming MainActivity in
        // params and marked as private.
        MessageEvent event = new MessageEvent();
        event.clazz = LocationService.class;
        event.flag = LocationService.START_LOCATION;
        event.params = MainActivity.class;
        event.privateMsg = true;
        EventBus.getDefault().post(event);
        return location;
    }

    private JSONObject article(int id, int itemType) {
        // JSONObject(true) keeps insertion order, so toJSONString writes the fields in the order
        // they are put.
        JSONObject item = new JSONObject(true);
        item.put("article_id", id);
        item.put("itemType", itemType);
        item.put("title", "文章 " + id);
        item.put("url", server.url("CMS") + "/stub/page/article/" + id + ".html");
        item.put("imageList", new ArrayList<String>());
        return item;
    }

    private void notificationOpened(JSONObject item) {
        JSONObject extras = new JSONObject();
        extras.put("data", item);
        // The package and the category limit the broadcast to this app's receivers; the item is
        // passed as a JSON string under EXTRA_EXTRA.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString());
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the notification button whose PendingIntent NotificationHelper made under this request code. */
    private void button(int requestCode, String expected) {
        // FLAG_NO_CREATE returns the existing PendingIntent that matches this request code and
        // action, or null, so assertNotNull proves the notification made one.
        PendingIntent pending = PendingIntent.getBroadcast(app, requestCode,
                new Intent(MusicService.NotificationReceiver.ACTION_STATUS_BAR), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(pending);
        assertEquals(expected, shadowOf(pending).getSavedIntent().getStringExtra("extra"));
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like Host.waitFor, but lets the main looper's clock run too (the app's delayed posts). */
    private static void waitAdvancing(BooleanSupplier condition) {
        // There is a 20-second wall-clock limit. Each pass advances the main looper 50 ms and
        // sleeps 20 ms, so that work on other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activities started since the last look, oldest first. */
    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        Intent next;
        // Robolectric hands back the most recent start first, so each intent is inserted at index
        // 0, which leaves the list oldest first.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) { // the most recent comes first
            all.add(0, next);
        }
        return all;
    }

    /** The last activity started of this class (any when cls is null). */
    private Intent nextStarted(Class<? extends Activity> cls) {
        // Every recorded start is drained, not only the match, so activities started earlier that
        // do not match are lost to later calls.
        List<Intent> all = started();
        for (int i = all.size() - 1; i >= 0; i--) {
            Intent next = all.get(i);
            if (cls == null || next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError((cls == null ? "no activity" : cls.getSimpleName()) + " was not started");
    }

    private static String names(List<Intent> intents) {
        StringBuilder out = new StringBuilder();
        for (Intent i : intents) {
            // An intent without a component is named by its action instead; the joined names are
            // space-separated and trimmed.
            out.append(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName()).append(' ');
        }
        return out.toString().trim();
    }

    private static <V extends View> V find(View root, Class<V> cls) {
        // This is the same depth-first walk as in PaperJobsTest: the root itself is checked first,
        // then its children in order.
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
}
