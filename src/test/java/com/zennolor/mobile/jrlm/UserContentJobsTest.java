/*
 * Tests the list screens reached from MainActivity's "my" tab against the test server. Each test
 * registers and logs in a new user through RequestCenter and creates content with direct requests:
 * comments, collections, a sign-up, questions, answers or follows. It then opens the matching
 * screen and taps rows, checking the intents started, the dialogs before a removal, and the list
 * state afterwards. The helpers wait on server callbacks and on view text through Host.waitFor,
 * find rows by the exact text they show, and build every started activity from its recorded
 * intent.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.activity.ask.AskDetailActivity;
import com.zennolor.mobile.jrlm.activity.newsdetail.NewsDetail;
import com.zennolor.mobile.jrlm.entity.LoginItem;
import com.zennolor.mobile.jrlm.entity.NewsListItem;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.fragment.index.MyFragment;
import com.zennolor.mobile.jrlm.network.RequestCenter;

import cn.lyh.spa.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import cn.smssdk.SMSSDK;
import okhttp3.Headers;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/** The "my" tab's content screens, each on content a freshly registered user made first. */
@RunWith(RobolectricTestRunner.class)
public class UserContentJobsTest {
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * Seeded from the clock's milliseconds modulo 1000000 and incremented per user, so phones
     * differ within a run; e.g. 1234567890123 ms seeds 890123 and the first user gets 890124.
     */
    private static final AtomicInteger PHONE = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    /**
     * Rebuilt in setUp for every test; each request takes it as its context, and openFromMyTab
     * starts from its tab bar.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void myCommentsListOpenAndDeleteTheUsersNewsAndAnswerComments() {
        int userId = newUser();
        String news = "新闻评论" + userId, onAnswer = "回答评论" + userId;
        // Both comments target fixed items 1001 and 4001 and carry the user id in their text, so
        // the rows found below belong to this user only.
        call(l -> RequestCenter.addComment(main, 1001, userId, news, 0, l));
        call(l -> RequestCenter.answerAddComment(main, 4001, onAnswer, 0, l));
        Activity screen = openFromMyTab(R.id.click_pinglun);
        ViewPager pager = screen.findViewById(R.id.vp);
        assertEquals("news and answer tabs only", 2, pager.getAdapter().getCount());

        View newsPage = page(pager, 0);
        Host.waitFor(() -> texts(newsPage).contains(news));
        // click_area opens the commented article, whose id travels in the serializable item extra.
        tap(inRow(newsPage, news, R.id.click_area));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, ((NewsListItem) detail.getSerializableExtra("item")).getArticle_Id());
        tap(inRow(newsPage, news, R.id.delete));
        // Removal asks twice, first in a select dialog and then in a confirm alert.
        confirmDialogs();
        // With its only row gone, the page must fall back to its empty text.
        Host.waitFor(() -> texts(newsPage).contains("暂无内容"));

        // The pager is switched to page 1 before that page's list is read.
        pager.setCurrentItem(1);
        View answerPage = page(pager, 1);
        Host.waitFor(() -> texts(answerPage).contains(onAnswer));
        tap(inRow(answerPage, onAnswer, R.id.click_area));
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(4001, answer.getIntExtra("answerId", 0));
        tap(inRow(answerPage, onAnswer, R.id.delete));
        confirmDialogs();
        Host.waitFor(() -> texts(answerPage).contains("暂无内容"));
    }

    @Test
    public void myCollectionsListOpenAndUncollectNewsAndAnswers() {
        int userId = newUser();
        // Only the ids are chosen here; the article title and answer text looked for below come
        // from the server's data for 1002 and 4002.
        call(l -> RequestCenter.collectOrNot(main, 1002, userId, true, l));
        call(l -> RequestCenter.askGiveCollection(main, 4002, 1, l));
        Activity screen = openFromMyTab(R.id.click_collect);
        ViewPager pager = screen.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());

        View newsPage = page(pager, 0);
        String article = "西班牙移民局发布新版居留签证续签指南";
        Host.waitFor(() -> texts(newsPage).contains(article));
        tap(inRow(newsPage, article, R.id.click_area));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(1002, ((NewsListItem) detail.getSerializableExtra("item")).getArticle_Id());
        // In the collections list the report view removes the collection, through the same two
        // dialogs.
        tap(inRow(newsPage, article, R.id.report));
        confirmDialogs();
        Host.waitFor(() -> texts(newsPage).contains("暂无内容"));

        pager.setCurrentItem(1);
        View answerPage = page(pager, 1);
        String answer = "如果是学生居留，还需要学校的在读证明和成绩单。";
        Host.waitFor(() -> texts(answerPage).contains(answer));
        tap(inRow(answerPage, answer, R.id.click_area));
        assertEquals(4002, shadowOf(screen).getNextStartedActivity().getIntExtra("answerId", 0));
        tap(inRow(answerPage, answer, R.id.report));
        confirmDialogs();
        Host.waitFor(() -> texts(answerPage).contains("暂无内容"));
    }

    @Test
    public void myEventsShowTheSignUpWithItsStateAndOpenTheEvent() {
        newUser();
        // Signs the user up for event 7002 with a contact name and phone, so the events list has
        // exactly this row.
        call(l -> RequestCenter.actAttend(main, 7002, "1", "报名人", "+34600123456", l));
        Activity screen = openFromMyTab(R.id.click_act);
        View root = screen.getWindow().getDecorView();
        Host.waitFor(() -> Host.screen(screen).contains("巴塞罗那中文读书会"));
        // The status label in the row must read act_not_start.
        assertEquals(screen.getString(R.string.act_not_start),
                ((TextView) inRow(root, "巴塞罗那中文读书会", R.id.status)).getText().toString());
        tap(inRow(root, "巴塞罗那中文读书会", R.id.click_area));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The event screen is identified only by its actId extra.
        assertEquals(7002, detail.getIntExtra("actId", 0));
    }

    @Test
    public void myQuestionsListOpenThePassedAndDeleteTheWaitingOne() {
        int userId = newUser();
        String passed = "已审问题" + userId, waiting = "待审问题" + userId;
        ask(passed);
        // The first question is approved before the second is sent, so one row carries the pass
        // label and the other the wait label.
        Host.server().approvePending();
        ask(waiting);
        Activity screen = openFromMyTab(R.id.click_ask);
        View root = screen.getWindow().getDecorView();
        Host.waitFor(() -> Host.screen(screen).contains(waiting));
        assertEquals(screen.getString(R.string.wait), ((TextView) inRow(root, waiting, R.id.logo)).getText().toString());
        assertEquals(screen.getString(R.string.pass), ((TextView) inRow(root, passed, R.id.logo)).getText().toString());
        // Only the waiting question is removed; afterwards its text must be gone while the passed
        // one stays and can still be opened.
        tap(inRow(root, waiting, R.id.report));
        confirmDialogs();
        Host.waitFor(() -> !Host.screen(screen).contains(waiting));
        // Here the whole row is tapped, not a click_area inside it.
        tap(row(root, passed));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void myAnswersListOpenAndDelete() {
        int userId = newUser();
        String text = "我的回答" + userId;
        // insAnswer must answer 203, like ask; approvePending then lets the answer appear in the
        // list.
        call(203, l -> RequestCenter.insAnswer(main, 3002,
                "[{\"text\":\"" + text + "\",\"img\":\"\"}]", new ArrayList<>(), text, l, null));
        Host.server().approvePending();
        Activity screen = openFromMyTab(R.id.click_answer);
        View root = screen.getWindow().getDecorView();
        Host.waitFor(() -> Host.screen(screen).contains(text));
        tap(inRow(root, text, R.id.click_area));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(3002, detail.getIntExtra("questionId", 0));
        tap(inRow(root, text, R.id.report));
        confirmDialogs();
        Host.waitFor(() -> Host.screen(screen).contains("暂无内容"));
    }

    @Test
    public void anotherUsersProfileFromMyFollowsShowsCountsAnswersFollowToggleAndReport() {
        newUser();
        // A direct follow request gives the follows screen a row to open.
        call(l -> RequestCenter.setFollowStatus(main, 1, 5, l));
        Activity follows = openFromMyTab(R.id.follow);
        Host.waitFor(() -> Host.screen(follows).contains("陈律师"));
        tap(row(follows.getWindow().getDecorView(), "陈律师"));
        Activity profile = start(shadowOf(follows).getNextStartedActivity());
        TextView fans = profile.findViewById(R.id.fans);
        // The fans text reads as a count, a space, then a label; that form shows the counts have
        // loaded, and the leading number is kept for the check after unfollowing.
        Host.waitFor(() -> fans.getText().toString().matches("\\d+ .*"));
        int fansBefore = Integer.parseInt(fans.getText().toString().split(" ")[0]);
        assertTrue(Host.screen(profile).contains("陈律师"));
        ViewPager pager = profile.findViewById(R.id.vp);
        View answers = page(pager, 0);
        Host.waitFor(() -> texts(answers).contains("需要准备护照、现有居留卡、社保缴纳证明和无犯罪记录，建议提前"));
        pager.setCurrentItem(1);
        View questions = page(pager, 1);
        String question = "布宜诺斯艾利斯有哪些中文学校？";
        Host.waitFor(() -> texts(questions).contains(question));

        tap(inRow(questions, question, R.id.report));
        // The report view opens a select dialog first; its back_index choice leads to a second
        // dialog that lists reasons.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_index).performClick();
        // An always-true wait, used as a pause so the reasons dialog becomes the latest one.
        Host.waitFor(() -> true);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView choices = reasons.findViewById(R.id.recy_select);
        // The first reason is picked before footer_click submits; success shows only as the latest
        // toast.
        choices.getChildAt(0).findViewById(R.id.select_click).performClick();
        reasons.findViewById(R.id.footer_click).performClick();
        Host.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // btn toggles the follow off; add_follow then shows and the fans count drops by one, e.g.
        // from 3 to 2.
        tap(profile.findViewById(R.id.btn));
        Host.waitFor(() -> profile.findViewById(R.id.add_follow).isShown());
        Host.waitFor(() -> fans.getText().toString().startsWith((fansBefore - 1) + " "));
    }

    @Test
    public void myFollowsListTheFollowedUserWhoseFansListShowsMeAndTheRowButtonUnfollows() {
        newUser();
        call(l -> RequestCenter.setFollowStatus(main, 1, 2, l));
        Activity follows = openFromMyTab(R.id.follow);
        View root = follows.getWindow().getDecorView();
        Host.waitFor(() -> Host.screen(follows).contains("李老师"));
        // While the user is followed, the row shows cancel_follow.
        assertTrue(inRow(root, "李老师", R.id.cancel_follow).isShown());
        tap(row(root, "李老师"));
        Activity profile = start(shadowOf(follows).getNextStartedActivity());
        TextView fans = profile.findViewById(R.id.fans);
        Host.waitFor(() -> fans.getText().toString().matches("\\d+ .*"));
        // Tapping the fans count opens the fans list, where the logged-in user's name must appear.
        tap(fans);
        Activity fansList = start(shadowOf(profile).getNextStartedActivity());
        String me = TodaysApplication.getInstance().getUser_2().getUserName();
        Host.waitFor(() -> Host.screen(fansList).contains(me));

        // root still holds the follows screen, so its row button is tapped after the profile and
        // fans screens; the row then shows add_follow.
        tap(inRow(root, "李老师", R.id.btn));
        Host.waitFor(() -> inRow(root, "李老师", R.id.add_follow).getVisibility() == View.VISIBLE);
        // The server's own follow count for the user must be back to zero.
        JsonFromServer<?> counts = call(l -> RequestCenter.getMyFansFollowNo(main,
                TodaysApplication.getInstance().getUser_2().getUserId(), l));
        assertEquals(0, ((UserFansFollows) counts.data).getFolNum());
    }

    /** A failed pull-down on the answer-comment tab kept its empty row and wiped the comments shown. */
    @Test
    public void aFailedRefreshKeepsTheAnswerCommentsOnScreen() {
        newUser();
        String comment = "留着的评论" + TodaysApplication.getInstance().getUser_2().getUserId();
        call(l -> RequestCenter.answerAddComment(main, 4001, comment, 0, l));
        Activity screen = openFromMyTab(R.id.click_pinglun);
        ViewPager pager = screen.findViewById(R.id.vp);
        pager.setCurrentItem(1);
        View answerPage = page(pager, 1);
        Host.waitFor(() -> texts(answerPage).contains(comment));
        PtrFrameLayout pull = answerPage.findViewById(R.id.rotate_header_list_view_frame);
        // Stopping the server makes the refresh fail; the finally block calls Host.server() again,
        // so later steps and tests have a server even if an assertion fails.
        Host.server().stop();
        try {
            pull.autoRefresh();
            // Checked first, or the wait below could pass without any refresh having run.
            assertTrue(pull.isRefreshing());
            Host.waitFor(() -> !pull.isRefreshing());
        } finally {
            Host.server();
        }
        // After the failure the earlier comment must still show, with no failure text in its
        // place.
        assertTrue(texts(answerPage).contains(comment));
        assertFalse(texts(answerPage).contains("加载失败"));
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a new user by phone and logs in as LoginActivity does; returns the user's id. */
    private int newUser() {
        // The prefix 61 plus the counter, e.g. 890124 gives 61890124; 86 is sent as the country
        // code.
        String phone = "61" + PHONE.incrementAndGet();
        SMSSDK.getVerificationCode(null, "86", phone);
        // Registration needs the code the SMS request produced, so it waits until SMSSDK.lastCode
        // has one for this phone.
        Host.waitFor(() -> SMSSDK.lastCode(phone) != null);
        // Password 123456 must match the one used for the login below.
        call(l -> RequestCenter.register(main, "", phone, "123456", SMSSDK.lastCode(phone), "", "", l));
        JsonFromServer<?> login = call(l -> RequestCenter.login(main, "123456", phone, "2", "", l));
        // The user goes onto the application, from which later steps read the id and name.
        TodaysApplication.getInstance().setUser(((LoginItem) login.data).getUser());
        return TodaysApplication.getInstance().getUser_2().getUserId();
    }

    /** One request through the app's RequestCenter, waited for; fails unless the server answers 200. */
    private JsonFromServer<?> call(Consumer<DisposeDataListener> request) {
        return call(200, request);
    }

    /**
     * Turns the listener callbacks into one wait: success stores the response and failure stores
     * its reason, or the string failure when the reason is null, so the wait ends once either
     * callback fires. Anything but a JsonFromServer fails the test, and its code must equal the
     * expected one, with the server's msg as the message.
     */
    private JsonFromServer<?> call(int code, Consumer<DisposeDataListener> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                answer.set(responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                answer.set(reasonObj == null ? "failure" : reasonObj);
            }
        });
        Host.waitFor(() -> answer.get() != null);
        assertTrue("answer " + answer.get(), answer.get() instanceof JsonFromServer);
        JsonFromServer<?> json = (JsonFromServer<?>) answer.get();
        assertEquals(json.msg, code, json.code);
        return json;
    }

    /** A question by the logged-in user, sent as AskActivity sends it (text only); it waits for review. */
    private void ask(String title) {
        call(203, l -> RequestCenter.askSubmitQue(main, title, 1,
                "[{\"text\":\"" + title + "\",\"img\":\"\"}]", "1", new ArrayList<>(), l, null));
    }

    /** The view of one pager page (pages are the pager's children once created). */
    private View page(ViewPager pager, int position) {
        // getItem is called again after the wait, so the adapter must return the same fragment
        // each time for the view returned to be the one waited for.
        Host.waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The texts shown inside one view, one a line. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children, and empty TextViews add
        // no line, so only visible text is reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap on a view the user can see. */
    private static void tap(View view) {
        assertTrue("shown", view.isShown());
        view.performClick();
    }

    /** The list row (a RecyclerView child) that shows the text. */
    private static View row(View root, String text) {
        TextView shown = find(root, text);
        assertTrue("shown: " + text, shown != null);
        View v = shown;
        // Climbs from the matching TextView to the view whose parent is the RecyclerView; the text
        // must sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with this id in the row that shows the text. */
    private static View inRow(View root, String text, int id) {
        return row(root, text).findViewById(id);
    }

    private static TextView find(View view, String text) {
        // Matches the whole text exactly and searches depth first, so when two rows show the same
        // text the first one found is used.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the first choice of the select dialog, then confirms the alert that follows. */
    private static void confirmDialogs() {
        // Each step reads the newest dialog, so the select dialog must be the latest when this is
        // called; the always-true wait sits between the two taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_index).performClick();
        Host.waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
    }

    /** The "my" tab as the user sees it after logging in, then a tap on one of its rows. */
    private Activity openFromMyTab(int row) {
        main.findViewById(R.id.my).performClick();
        // Looked up through the fragment manager each time, since the fragment and its view exist
        // only after the tab switch.
        Host.waitFor(() -> myFragment() != null && myFragment().getView() != null);
        TextView follow = myFragment().getView().findViewById(R.id.follow);
        // A follow count in the number, space, label form shows the tab has loaded the user's data
        // before a row is tapped.
        Host.waitFor(() -> follow.getText().toString().matches("\\d+ .*"));
        tap(myFragment().getView().findViewById(row));
        // The tapped row's intent is the next one started from main, and it is built into a live
        // activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return start(intent);
    }

    private MyFragment myFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must name a
            // component.
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than being declared.
            throw new AssertionError(e);
        }
    }
}
