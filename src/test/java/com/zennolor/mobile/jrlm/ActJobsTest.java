/*
 * Drives the event screens end to end under Robolectric: each test builds an activity from the
 * intent the previous screen started, clicks its views, and asserts on text, toasts, dialogs and
 * started intents. Setup requests go straight through RequestCenter, and send turns their listener
 * callback into a return value. Responses arrive asynchronously, so checks that depend on them
 * wait through Host.waitFor. Each test registers a fresh e-mail user, and nanoTime suffixes keep
 * e-mails, nicknames and comment texts from colliding across tests and runs.
 */
package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.MapActivity;
import com.zennolor.mobile.jrlm.activity.act.ActDetailActivity;
import com.zennolor.mobile.jrlm.activity.act.ActPicturesActivity;
import com.zennolor.mobile.jrlm.activity.act.ActSearchActivity;
import com.zennolor.mobile.jrlm.activity.act.ContactWayActivity;
import com.zennolor.mobile.jrlm.activity.act.SignUpActivity;
import com.zennolor.mobile.jrlm.activity.act.SignUpTimeActivity;
import com.zennolor.mobile.jrlm.activity.act.UploadPhotosActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.ShowImageFromWebActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePhoneCodeActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.entity.act.ActCommentItem;
import com.zennolor.mobile.jrlm.entity.act.ActListItem;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.fragment.ActListFragment;
import com.zennolor.mobile.jrlm.fragment.index.ActFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import stubserver.StubServer;

/** The events (act) jobs, as a person does them on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ActJobsTest {
    /**
     * Runs after every test, paired with the Host.server() call made before it.
     */
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * One password for every account register creates, so login and loginThrough need only the
     * e-mail.
     */
    private static final String PASSWORD = "123456";
    /**
     * Appended to each nickname in register; it is static, so it keeps rising across all tests in
     * one JVM run.
     */
    private static int users;

    /**
     * Runs before each test, so the RequestCenter calls below have the server that Host.server()
     * prepares.
     */
    @Before
    public void setUp() {
        Host.server();
    }

    /** The detail of an event, its rows, and its comments with load more. */
    @Test
    public void detailShowsTheEventAndOpensItsRows() {
        // This first detail screen only serves as the Activity context for the setup requests; its
        // content is not checked.
        ActDetailActivity probe = detail(7003);
        String email = register(probe);
        login(probe, email);
        // Unique prefix, so the comments posted here cannot be confused with those from earlier
        // runs.
        String mark = "页" + System.nanoTime();
        // Eleven comments, one more than the ten-item list awaited at the end, so that a scroll to
        // the last row can be seen to load more.
        for (int i = 0; i < 11; i++) {
            String text = mark + i;
            send(probe, r -> RequestCenter.actAddComment(probe, 7003, text, 0, r));
        }

        // Event 7001 carries the content checked below: title, address, price, capacity and
        // description.
        ActDetailActivity a = detail(7001);
        String screen = Host.screen(a);
        assertTrue(screen, screen.contains("马德里华人春节庙会"));
        assertTrue(screen, screen.contains("Plaza de España, Madrid"));
        assertTrue(screen, screen.contains("免费"));
        assertTrue(screen, screen.contains("200人"));
        assertTrue(screen, screen.contains("庙会设有美食摊位"));
        // header() searches the adapter's header layout, not the activity's content view, because
        // the event's details sit above the comment rows.
        RecyclerView other = header(a, R.id.recy_other);
        assertTrue(titles(other).toString(), titles(other).contains("巴塞罗那中文读书会"));
        assertEquals(4, ((RecyclerView) header(a, R.id.recy_pics)).getAdapter().getItemCount());
        // Comments load after the header, so the test waits for the seeded comment before looking
        // up its row.
        Host.waitFor(() -> indexOf(commentList(a), "去年去过") >= 0);
        TextView first = row(a, indexOf(commentList(a), "去年去过")).findViewById(R.id.comment);
        assertTrue(first.getText().toString().startsWith("去年去过，人特别多"));

        // Each header row starts a screen; open() asserts the class of the next started intent and
        // builds that activity from it.
        header(a, R.id.rl_time).performClick();
        Activity time = open(a, SignUpTimeActivity.class);
        // The time text reads "begin 至 end"; splitting on the separator keeps the begin part,
        // which the sign-up time screen must also show.
        String begin = ((TextView) header(a, R.id.tv_time)).getText().toString().split(" 至 ")[0];
        assertTrue(Host.screen(time), Host.screen(time).contains(begin));
        header(a, R.id.rl_contact).performClick();
        Activity contact = open(a, ContactWayActivity.class);
        assertTrue(Host.screen(contact), Host.screen(contact).contains("+34 910000000"));
        header(a, R.id.rl_location).performClick();
        // MapActivity is not built; only the started intent is inspected, and its listString extra
        // must include the address.
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("listString").contains("Plaza de España, Madrid"));

        ActDetailActivity b = detail(7003);
        // Event 7003 now has the eleven comments posted at the top of this test.
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) b.item_recy.getAdapter();
        Host.waitFor(() -> comments.getData().size() == 10);
        int before = comments.getData().size();
        // Scrolling to the last item must make the list grow past the ten recorded in before.
        b.item_recy.scrollToPosition(comments.getItemCount() - 1);
        Host.waitFor(() -> comments.getData().size() > before);
    }

    /** A guest logs in, signs up (with the dialling-code picker), then sees the signed-up state. */
    @Test
    public void signUpForAnEvent() {
        // register only creates the account and does not log in, so the first tap on sign_up
        // starts LoginActivity.
        ActDetailActivity a = detail(7006);
        String email = register(a);
        TextView button = header(a, R.id.sign_up);
        assertTrue(button.isEnabled());
        button.performClick();
        // loginThrough fills in and submits the login screen, then hands its result back to the
        // detail screen.
        loginThrough(a, email);

        // Now logged in, the same tap starts SignUpActivity; its intent is kept so the result can
        // be returned later.
        button.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // With the form empty the name is checked first, then the phone, each with its own toast.
        s.findViewById(R.id.submit).performClick();
        assertEquals(s.getString(R.string.plz_write_name), ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.name)).setText("王小活");
        s.findViewById(R.id.submit).performClick();
        assertEquals(s.getString(R.string.plz_write_phone), ShadowToast.getTextOfLatestToast());

        // The code field starts the picker with type 3001; the test taps its first row and
        // delivers the picker's result back by hand, as activities built separately in Robolectric
        // do not pass results to each other.
        s.findViewById(R.id.code).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(3001, pick.getIntExtra("type", 0));
        ChoicePhoneCodeActivity picker = Robolectric.buildActivity(ChoicePhoneCodeActivity.class, pick).setup().get();
        RecyclerView codes = picker.findViewById(R.id.recy_choice);
        Host.waitFor(() -> codes.getChildCount() > 0);
        codes.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String code = ((TextView) s.findViewById(R.id.code)).getText().toString();
        // Only non-empty is required, since the value depends on the picker's first row.
        assertFalse(code.isEmpty());

        ((EditText) s.findViewById(R.id.phone)).setText("611222333");
        EditText count = s.findViewById(R.id.et_enrolment);
        count.setText(""); // the count cleared, then plus: one person
        s.findViewById(R.id.iv_add).performClick();
        assertEquals("1", count.getText().toString());
        // A second tap on plus, not checked, then submit with name, code and phone all filled.
        s.findViewById(R.id.iv_add).performClick();
        s.findViewById(R.id.submit).performClick();
        // The sign-up screen finishes once the server answers; only its result code is passed
        // back, and the detail screen must then show the signed-up text with the button disabled.
        Host.waitFor(s::isFinishing);
        shadowOf(a).receiveResult(intent, shadowOf(s).getResultCode(), null);
        assertEquals(a.getString(R.string.already_sign_up), button.getText().toString());
        assertFalse(button.isEnabled());

        // A fresh detail screen for the same event must load the signed-up state from the server.
        ActDetailActivity again = detail(7006);
        TextView button2 = header(again, R.id.sign_up);
        Host.waitFor(() -> a.getString(R.string.already_sign_up).equals(button2.getText().toString()));
    }

    /** Post, reply, report another's comment with the cached reasons, delete one's own. */
    @Test
    public void commentReplyReportAndDelete() {
        // The report dialog below reads the cached "reportACT" reasons, so the test builds
        // MainActivity and waits until that list is non-null and non-empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> TodaysApplication.getInstance().getReportReasonList("reportACT") != null
                && !TodaysApplication.getInstance().getReportReasonList("reportACT").isEmpty());
        ActDetailActivity a = detail(7001);
        login(a, register(a));
        // Later lookups reuse this adapter list reference, so inserts and deletions show up in the
        // waits below without fetching it again.
        List<ActCommentItem> comments = commentList(a);

        // write_pinglun opens the comment dialog; publishing empty text must toast and leave the
        // dialog open for a second try.
        a.findViewById(R.id.write_pinglun).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.fabu).performClick();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        String text = "一起去" + System.nanoTime();
        ((EditText) box.findViewById(R.id.comment_text)).setText(text);
        box.findViewById(R.id.fabu).performClick();
        Host.waitFor(() -> Host.screen(a).contains(text));

        // Tapping another user's comment row opens a reply dialog; the posted reply is stored with
        // a prefix naming that commenter.
        int seeded = indexOf(comments, "去年去过");
        row(a, seeded).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        String answer = "谢谢" + System.nanoTime();
        ((EditText) reply.findViewById(R.id.comment_text)).setText(answer);
        reply.findViewById(R.id.fabu).performClick();
        Host.waitFor(() -> indexOf(comments, answer) >= 0);
        assertTrue(comments.get(indexOf(comments, answer)).getCommentDes().startsWith("回复小明："));

        // On another user's comment the more menu offers report; choosing the first cached reason
        // and confirming must end with the success toast.
        row(a, indexOf(comments, "去年去过")).findViewById(R.id.rl_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.report), ((TextView) menu.findViewById(R.id.back_index)).getText().toString());
        menu.findViewById(R.id.back_index).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView choices = reasons.findViewById(R.id.recy_select);
        Host.waitFor(() -> choices.getChildCount() > 0);
        choices.getChildAt(0).findViewById(R.id.select_click).performClick();
        reasons.findViewById(R.id.footer_click).performClick();
        Host.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // On the test's own comment the same menu offers delete instead; after confirming, the
        // wait holds until the comment is gone and the delete toast has shown.
        row(a, indexOf(comments, text)).findViewById(R.id.rl_more).performClick();
        Dialog own = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.delete), ((TextView) own.findViewById(R.id.back_index)).getText().toString());
        own.findViewById(R.id.back_index).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        Host.waitFor(() -> indexOf(comments, text) < 0 && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finished here, since it was built only for the reason cache.
        main.finish();
    }

    /** A logged-in user collects an event, sees it collected on return, and un-collects it. */
    @Test
    public void collectAndUncollect() {
        ActDetailActivity a = detail(7002);
        login(a, register(a));
        ImageView icon = a.findViewById(R.id.collect_ico);
        // The icon switches from ico_fav to ico_fav_red only after the server answers, hence the
        // wait rather than a direct check.
        a.findViewById(R.id.collect_click).performClick();
        Host.waitFor(() -> drawable(icon) == R.drawable.ico_fav_red);

        // A new screen for the same event must read the collected state from the server; a second
        // tap then clears it.
        ActDetailActivity b = detail(7002);
        ImageView icon2 = b.findViewById(R.id.collect_ico);
        Host.waitFor(() -> drawable(icon2) == R.drawable.ico_fav_red);
        b.findViewById(R.id.collect_click).performClick();
        Host.waitFor(() -> drawable(icon2) == R.drawable.ico_fav);
    }

    /** The photo grid opens the viewer; with more than eight photos, "see all" opens every photo. */
    @Test
    public void viewPhotosAndSeeAll() {
        ActDetailActivity probe = detail(7004);
        login(probe, register(probe));
        // Five generated PNGs are uploaded to event 7004 before the screen under test opens,
        // giving the grid more photos than it can show.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            files.add(png(probe.getCacheDir(), "seeall" + i + ".png"));
        }
        send(probe, r -> RequestCenter.actUploadImg(probe, 7004, files, r, progress -> { }));

        ActDetailActivity a = detail(7004);
        RecyclerView grid = header(a, R.id.recy_pics);
        // Ten items: a first cell that is not a photo, eight photo cells and a see-all cell at
        // position 9.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() == 10);
        RecyclerView.ViewHolder seeAllRow = grid.findViewHolderForAdapterPosition(9);
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(seeAllRow, 9);
        TextView seeAll = seeAllRow.itemView.findViewById(R.id.see_all);
        assertEquals(a.getString(R.string.see_all), seeAll.getText().toString());

        // Child 2 opens the viewer at index 1, one below its position, because cell 0 is not a
        // photo.
        grid.getChildAt(2).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageFromWebActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));
        // The viewer receives more images than the eight photo cells show.
        assertTrue(viewer.getStringArrayListExtra("images").size() >= 9);
        // Built only to check that the viewer starts from this intent.
        Robolectric.buildActivity(ShowImageFromWebActivity.class, viewer).setup();

        // The see-all cell opens ActPicturesActivity, whose list has no leading cell, so child 8
        // gives index 8.
        grid.getChildAt(9).performClick();
        ActPicturesActivity all = (ActPicturesActivity) open(a, ActPicturesActivity.class);
        RecyclerView pictures = all.findViewById(R.id.recy);
        Host.waitFor(() -> pictures.getAdapter().getItemCount() >= 9);
        pictures.getChildAt(8).performClick();
        Intent last = shadowOf(all).getNextStartedActivity();
        assertEquals(8, last.getIntExtra("index", -1));
    }

    /** Pick a photo in the gallery, publish it with progress, and see it in the event's grid. */
    @Test
    public void uploadAPhotoThroughTheGallery() throws Exception {
        // Granted on the application before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActDetailActivity a = detail(7005);
        login(a, register(a));
        RecyclerView grid = header(a, R.id.recy_pics);
        // The grid starts with three cells; cell 0 opens UploadPhotosActivity.
        Host.waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        UploadPhotosActivity u = Robolectric.buildActivity(UploadPhotosActivity.class, intent).setup().get();
        // Publishing with no photo chosen must not show a dialog.
        u.findViewById(R.id.text_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Written to the app's external pictures directory so the gallery has a file to list; the
        // name is unique per run.
        png(u.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "upload" + System.nanoTime() + ".png");
        RecyclerView cells = u.findViewById(R.id.recy);
        cells.getChildAt(0).performClick();
        Intent gallery = shadowOf(u).getNextStartedActivity();
        PictureSelectorActivity g = Robolectric.buildActivity(PictureSelectorActivity.class, gallery).setup().get();
        // The library's gallery screen is reached by position: the file list is the root's second
        // child, and the control tapped after picking is the second child of its first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(1);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The gallery result is passed back by hand; the upload grid then holds two cells.
        shadowOf(u).receiveResult(gallery, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        Host.waitFor(() -> cells.getAdapter().getItemCount() == 2);

        // Publishing now asks for confirmation; confirming uploads and finishes the screen, and
        // its result makes the detail grid grow to four cells.
        u.findViewById(R.id.text_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        Host.waitFor(u::isFinishing);
        shadowOf(a).receiveResult(intent, shadowOf(u).getResultCode(), null);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        List<ActPics> pics = ((BaseQuickAdapter<ActPics, ?>) grid.getAdapter()).getData();
        // The new photo is at index 3, with a URL served back by the server.
        assertTrue(pics.get(3).getImgUrl().startsWith("http"));
    }

    /** The "in progress" and "over" lists with an ad, a tap into a detail, and search. */
    @Test
    public void listsWithAdsAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every fragment already in MainActivity is hidden before ActFragment is added to
        // fl_change, so Host.screen(main) reads the events page.
        ActFragment fragment = new ActFragment();
        FragmentTransaction show = main.getSupportFragmentManager().beginTransaction();
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            show.hide(shown);
        }
        // commitNow runs the transaction synchronously, so the fragment's view exists on the next
        // line.
        show.add(R.id.fl_change, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.vp);
        RecyclerView inProgress = list(fragment, 0);
        List<ActListItem> rows = ((BaseQuickAdapter<ActListItem, ?>) inProgress.getAdapter()).getData();
        // The in-progress list has seven rows, with an ad row of type 12 at index 5.
        Host.waitFor(() -> rows.size() == 7);
        assertEquals(12, rows.get(5).getItemType());
        assertEquals("中文学校秋季招生", rows.get(5).getAd().getTitle());
        assertTrue(titles(inProgress).toString(), titles(inProgress).contains("科尔多瓦华人羽毛球赛"));
        // An event from the "over" list must not appear among those in progress.
        assertFalse(titles(inProgress).contains("瓦伦西亚中秋赏月晚会"));
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("布宜诺斯艾利斯华人书画展"));
        assertFalse(screen, screen.contains("春运首日"));
        // The ad row is scrolled into view before its holder is looked up; tapping it starts
        // WebViewActivity with the ad's URL.
        inProgress.scrollToPosition(5);
        Host.waitFor(() -> inProgress.findViewHolderForAdapterPosition(5) != null);
        inProgress.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(rows.get(5).getAd().getUrl(), ad.getStringExtra("url"));

        // Switching the pager to page 1 loads the "over" list; its first row opens the detail for
        // event 7004.
        pager.setCurrentItem(1);
        RecyclerView over = list(fragment, 1);
        Host.waitFor(() -> titles(over).contains("瓦伦西亚中秋赏月晚会") && over.getChildCount() > 0);
        over.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(7004, detail.getIntExtra("actId", 0));

        fragment.getView().findViewById(R.id.click_search_area).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        ActSearchActivity search = Robolectric.buildActivity(ActSearchActivity.class, searchIntent).setup().get();
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("读书会");
        // Focus is set on the view and through the shadow before the Enter down and up events are
        // dispatched.
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.waitFor(() -> Host.screen(search).contains("巴塞罗那中文读书会"));
        search.item_recy.getChildAt(0).performClick();
        assertEquals(7002, shadowOf(search).getNextStartedActivity().getIntExtra("actId", 0));
    }

    // ---- helpers

    private interface Call {
        /**
         * Wraps one RequestCenter call, so send can supply the listener.
         */
        void run(DisposeDataListener listener);
    }

    /**
     * Runs the call, waits until the listener has stored a result and returns it; a failure
     * callback throws an AssertionError carrying the failure object.
     */
    private static JsonFromServer send(Activity activity, Call call) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final variable.
        JsonFromServer[] out = new JsonFromServer[1];
        call.run(new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object object) {
                // Assumes the success payload is a JsonFromServer; any other type throws
                // ClassCastException here.
                out[0] = (JsonFromServer) object;
            }

            @Override
            public void onFailure(Object object) {
                throw new AssertionError(String.valueOf(object));
            }
        });
        Host.waitFor(() -> out[0] != null);
        return out[0];
    }

    /** A new user, registered by e-mail as RegisterActivity does; returns the e-mail. */
    private static String register(Activity a) {
        // nanoTime makes each address new, so registration never meets an existing account.
        String email = "act" + System.nanoTime() + "@example.com";
        // The code is requested first; register then reads what the server recorded for this
        // e-mail through StubServer.lastEmailCode.
        send(a, r -> RequestCenter.getVerificationCode(a, email, r));
        // Nickname is the counter followed by nanoTime modulo 100000: counter 3 with nanoTime
        // ending 00042 gives "活动用户342".
        JsonFromServer json = send(a, r -> RequestCenter.register(a, email, "", PASSWORD,
                StubServer.lastEmailCode(email), "活动用户" + (++users) + System.nanoTime() % 100000, "", r));
        // The server's msg becomes the failure message if the code is not 200.
        assertEquals(json.msg, 200, json.code);
        return email;
    }

    /** Logs in as LoginActivity does on success: the user goes on the application. */
    private static void login(Activity a, String email) {
        JsonFromServer json = send(a, r -> RequestCenter.login(a, PASSWORD, email, "1", "", r));
        assertEquals(json.msg, 200, json.code);
        // The data is cast to LoginItem, and its user is set on the application instance.
        com.zennolor.mobile.jrlm.entity.LoginItem item = (com.zennolor.mobile.jrlm.entity.LoginItem) json.data;
        TodaysApplication.getInstance().setUser(item.getUser());
    }

    /** The login screen that isLogin() opened: type, tap login, hand its result back. */
    private static void loginThrough(Activity from, String email) {
        // Expects LoginActivity to be the next started activity, types the credentials, waits
        // until it finishes and returns its result code with no data.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        Host.waitFor(login::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(login).getResultCode(), null);
    }

    private static ActDetailActivity detail(int actId) {
        // The screen counts as loaded once the header title is non-empty, meaning the detail
        // response has been shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("actId", actId);
        ActDetailActivity a = Robolectric.buildActivity(ActDetailActivity.class, intent).setup().get();
        Host.waitFor(() -> ((TextView) header(a, R.id.act_title)).getText().length() > 0);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T header(ActDetailActivity a, int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns the result.
        return (T) ((BaseQuickAdapter<?, ?>) a.item_recy.getAdapter()).getHeaderLayout().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static List<ActCommentItem> commentList(ActDetailActivity a) {
        // The adapter's own list, not a copy: it excludes the header and follows later changes.
        return ((BaseQuickAdapter<ActCommentItem, ?>) a.item_recy.getAdapter()).getData();
    }

    /**
     * Returns the first comment whose text contains the given string, or -1 when none does.
     */
    private static int indexOf(List<ActCommentItem> comments, String text) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentDes().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of comment i, after the header. */
    private static View row(ActDetailActivity a, int i) {
        // Adapter position i + 1, since position 0 is the header: comment 0 is row 1. Scrolling
        // comes first because findViewHolderForAdapterPosition returns null for rows not laid out.
        a.item_recy.scrollToPosition(i + 1);
        Host.waitFor(() -> a.item_recy.findViewHolderForAdapterPosition(i + 1) != null);
        return a.item_recy.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        // Fails if the next started intent targets another class; otherwise builds and sets up
        // that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Casts every item to ActListItem, so it only suits lists whose data are ActListItem.
            out.add(((ActListItem) o).getActTitle());
        }
        return out;
    }

    private static int drawable(ImageView view) {
        // Gives the resource id the drawable was created from, or 0 with no drawable, so waits can
        // compare it with R.drawable ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static File png(File dir, String name) {
        // Creates missing directories first; the file is a 40 by 30 PNG, and a write error becomes
        // an AssertionError.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static RecyclerView list(ActFragment fragment, int index) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            // Picks the child ActListFragment whose "index" argument matches and whose view
            // exists; a page the pager has not created yet yields the AssertionError below.
            if (f instanceof ActListFragment && f.getArguments().getInt("index") == index && f.getView() != null) {
                return f.getView().findViewById(R.id.item_recy);
            }
        }
        throw new AssertionError("no list " + index);
    }
}
