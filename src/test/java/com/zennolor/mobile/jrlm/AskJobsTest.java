/*
 * Drives the questions-and-answers screens end to end under Robolectric, against a stub server
 * shared through the server field. Each test enters the app through askTab, clicks views as a user
 * would, and opens the next screen itself: started pulls the launched Intent from the shadow
 * queue, a new activity is built from it, and answer hands the finished screen's result back to
 * its caller. waitFor pumps the main looper until a condition holds, which lets network callbacks
 * land between steps. List checks go through laidOut first, so that rowWith, row, rows and text
 * see every bound row rather than only those that fit a screen.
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
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.ask.AnswerDetailActivity;
import com.zennolor.mobile.jrlm.activity.ask.AskActivity;
import com.zennolor.mobile.jrlm.activity.ask.AskDetailActivity;
import com.zennolor.mobile.jrlm.activity.ask.LabelActivity;
import com.zennolor.mobile.jrlm.activity.ask.SearchQuestionActivity;
import com.zennolor.mobile.jrlm.activity.ask.ChoiceLabelActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePhoneCodeActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePositionActivity;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.activity.ask.WriteAnswerActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.fragment.QuestionsFragment;
import com.zennolor.mobile.jrlm.fragment.index.AskFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The questions and answers jobs, from the ask tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AskJobsTest {
    /**
     * Runs after every test, including failing ones, so that Host gets its settle step before the
     * next setUp asks it for a server.
     */
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * The server every test talks to, both through the app and through ask(); the last test stops
     * it and puts a fresh one here.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // createDirectories returns the deepest path it made, so the external storage root ends in
        // ".../storage/emulated/0/Android/data" under a temp folder that is new for each test,
        // which keeps photos from earlier tests out of the gallery.
        server = Host.server();
        // external storage laid out as on a phone (the picker's camera folder is cut from ".../Android/...")
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(
                Files.createTempDirectory("sdcard").resolve("storage/emulated/0/Android/data")));
        // Granted up front so screens that check location, camera or storage permission go
        // straight on instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Logged out, the "selected" and "new" feeds load; a first answer tap routes through login,
     * and a second tap opens the writer. It then follows and unfollows a VIP and reports a
     * question.
     */
    @Test
    public void feedShowsQuestionsVipsAndAdsLogsInFromItFollowsReportsAndAnswers() {
        server.approvePending(); // a moderator publishes what waits, so "selected" has four answered questions
        MainActivity main = askTab();
        QuestionsFragment selected = tab(main, 0);
        // row() only counts a visible add_follow, so this also waits until a followable user row
        // has been bound, not merely laid out.
        waitFor(() -> text(laidOut(selected.item_recy)).contains("马德里哪里可以买到正宗的四川火锅底料？")
                && row(selected.item_recy, R.id.add_follow) != null);
        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(1, false); // the "new" tab
        // tab() waits until the second page's fragment is resumed, since the pager creates it only
        // after the page switch.
        QuestionsFragment newest = tab(main, 1);
        waitFor(() -> rowWith(laidOut(newest.item_recy), "马德里哪里可以买到正宗的四川火锅底料？") != null);
        // Either of two ads may be placed among the newest questions, so the check accepts either
        // one.
        assertTrue("an ad row among the newest questions", text(newest.item_recy).contains("中文学校秋季招生")
                || text(newest.item_recy).contains("中餐馆诚聘厨师"));
        // Rows with a visible answer button, counted before the login so the count after it shows
        // the list was neither lost nor doubled.
        int questions = rows(newest.item_recy, R.id.to_answer);

        rowWith(newest.item_recy, "马德里哪里可以买到正宗的四川火锅底料？").findViewById(R.id.to_answer).performClick();
        Intent toLogin = started(main, LoginActivity.class); // logged out: answering asks for a login first
        // Built from the very Intent that was started, so anything the login screen reads from its
        // extras matches a real launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("xiaoming@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes itself on success; answer() below asserts that it did before
        // passing the result back.
        waitFor(login::isFinishing);
        answer(main, toLogin, login);
        assertEquals("the login keeps the questions shown", questions, rows(laidOut(newest.item_recy), R.id.to_answer));
        rowWith(newest.item_recy, "马德里哪里可以买到正宗的四川火锅底料？").findViewById(R.id.to_answer).performClick();
        // Now logged in, the same tap skips the login and passes the question's id, expected to be
        // 3002 for this title.
        assertEquals(3002, started(main, WriteAnswerActivity.class).getIntExtra("questionId", 0));

        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(0, false);
        // The name is read from the first VIP row so that row can be found again after the follow
        // rebinds or replaces its view.
        View vip = row(laidOut(selected.item_recy), R.id.add_follow);
        String vipName = ((TextView) vip.findViewById(R.id.user_name)).getText().toString();
        // One button serves both states; the wait is for cancel_follow to turn visible in the row
        // that shows the same name.
        vip.findViewById(R.id.btn).performClick();
        waitFor(() -> {
            View v = rowWith(laidOut(selected.item_recy), vipName, R.id.cancel_follow);
            return v != null && v.findViewById(R.id.cancel_follow).getVisibility() == View.VISIBLE;
        });
        // The id filter keeps the lookup to the row that has the button, since the name alone
        // could also match other rows.
        rowWith(selected.item_recy, vipName, R.id.btn).findViewById(R.id.btn).performClick(); // and unfollows
        waitFor(() -> {
            View v = rowWith(laidOut(selected.item_recy), vipName, R.id.add_follow);
            return v != null && v.findViewById(R.id.add_follow).getVisibility() == View.VISIBLE;
        });
        // rl_more opens the row's menu dialog, and report() takes it from there.
        rowWith(selected.item_recy, "马德里哪里可以买到正宗的四川火锅底料？").findViewById(R.id.rl_more).performClick();
        report();
    }

    /**
     * A logged-in user is refused without a title, picks a country, three labels and a photo,
     * cancels the first upload, then submits; the question appears in "new" once the server
     * approves it.
     */
    @Test
    public void askQuestionWithCountryLabelsAndPictureCancelThenSubmitShowsAfterReview() throws Exception {
        login("xiaoming@example.com");
        MainActivity main = askTab();
        askFragment(main).getView().findViewById(R.id.ask_question).performClick();
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, started(main, AskActivity.class)).setup().get();

        ask.findViewById(R.id.text_right).performClick(); // no title yet
        // An empty title stops the submit at a toast, before any dialog opens.
        assertEquals(ask.getString(R.string.input_question), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the title unique, so the later lookups cannot match a question left on
        // the server by another test.
        String title = "提问测试 " + System.nanoTime();
        ((EditText) ask.findViewById(R.id.question)).setText(title);
        ask.findViewById(R.id.rl_country).performClick();
        Intent toCountries = started(ask, ChoicePhoneCodeActivity.class);
        ChoicePhoneCodeActivity countries = Robolectric.buildActivity(ChoicePhoneCodeActivity.class, toCountries).setup().get();
        // findViewById returns the first matching row in the list, so this picks the list's first
        // entry, which the next assert expects to read as the global choice.
        laidOut((RecyclerView) countries.findViewById(R.id.recy_choice)).findViewById(R.id.rl_all_content).performClick();
        answer(ask, toCountries, countries);
        assertEquals(ask.getString(R.string.global), ((TextView) ask.findViewById(R.id.country)).getText().toString());

        ask.findViewById(R.id.rl_label).performClick();
        Intent toLabels = started(ask, ChoiceLabelActivity.class);
        ChoiceLabelActivity labels = Robolectric.buildActivity(ChoiceLabelActivity.class, toLabels).setup().get();
        GridView grid = labels.findViewById(R.id.all_channel);
        // The labels come from the server, so the grid is empty until they load.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < 4; i++) { // the fourth pick is refused: three at most
            // Each click gets a view freshly made by the adapter for position i, with i also given
            // as the item id.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        labels.findViewById(R.id.text_right).performClick();
        answer(ask, toLabels, labels);
        // Only the first three picks remain, joined by spaces, which shows the fourth was refused.
        assertEquals("签证 留学 工作", ((TextView) ask.findViewById(R.id.label)).getText().toString());

        // The photo is written before the picker opens so the picker's file list includes it.
        picture(ask);
        ask.findViewById(R.id.photo).performClick();
        // The photo button opens a dialog whose choose_photo entry starts the picture selector.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        Intent toGallery = started(ask, PictureSelectorActivity.class);
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, toGallery).setup().get();
        // The selector's file list is found by type, depth first, in its window's views.
        ListView files = first(gallery.getWindow().getDecorView(), ListView.class);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0); // the newest photo
        answer(ask, toGallery, gallery);
        ((EditText) ask.findViewById(R.id.edit_text)).getText().append("照片下面的说明文字");

        ask.findViewById(R.id.text_right).performClick();
        assertEquals("确定要发布吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.new_version_prompt)).getText().toString());
        // Confirming starts the upload; the dialog that is latest after that is then cancelled, as
        // the user would with back.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        ShadowDialog.getLatestDialog().cancel(); // the user backs out of the upload
        // The activity keeps its upload call in a private field named "call", read here by
        // reflection to check that cancelling the dialog cancelled it.
        java.lang.reflect.Field call = AskActivity.class.getDeclaredField("call");
        call.setAccessible(true);
        assertTrue("the upload's call is cancelled", ((okhttp3.Call) call.get(ask)).isCanceled());
        waitFor(() -> ask.getString(R.string.submit_que_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel the screen stays open, so the same screen can submit again.
        assertFalse(ask.isFinishing());

        ask.findViewById(R.id.text_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        waitFor(ask::isFinishing); // 203: waits for review

        // Until approval the question is pending, so the feed would not list it.
        server.approvePending();
        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        QuestionsFragment newest = tab(main, 1);
        waitFor(() -> row(laidOut(newest.item_recy), R.id.to_answer) != null);
        // A refresh makes a fresh request, so the list reflects the approval whenever the tab had
        // first loaded.
        newest.mPtrFrame.autoRefresh(); // pull to refresh
        waitFor(() -> rowWith(laidOut(newest.item_recy), title) != null);
        // The cancelled upload may have reached this machine's server before its cancel: at least the submitted one shows.
        assertTrue(count(newest.item_recy, title) >= 1);
        // The uploaded picture makes the row's image view visible.
        assertEquals("the uploaded photo is the question's picture", View.VISIBLE,
                rowWith(newest.item_recy, title).findViewById(R.id.image).getVisibility());
    }

    /**
     * Search shows eight hot labels, swaps them for others, and a typed word finds one question
     * that opens its detail page.
     */
    @Test
    public void searchShowsHotLabelsChangesThemAndFindsQuestionsByWord() {
        MainActivity main = askTab();
        askFragment(main).getView().findViewById(R.id.click_search_area).performClick();
        SearchQuestionActivity search = Robolectric.buildActivity(SearchQuestionActivity.class,
                started(main, SearchQuestionActivity.class)).setup().get();
        GridView hot = search.findViewById(R.id.all_channel);
        // Eight labels are expected in one batch; the visibility check waits for the grid to be
        // shown as well as filled.
        waitFor(() -> hot.getVisibility() == View.VISIBLE && hot.getAdapter().getCount() == 8);
        String before = labelsShown(hot);
        search.findViewById(R.id.change_vip).performClick();
        // Compares the whole newline-joined list, so any changed label counts as a new batch.
        waitFor(() -> !labelsShown(hot).equals(before));

        EditText box = search.findViewById(R.id.edit_search);
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box); // Robolectric reports the focus only when told
        box.setText("押金");
        // The search runs on the Enter key, sent as a down and an up event like a real keyboard.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rowWith(laidOut(search.item_recy), "里斯本租房一般需要付几个月押金？") != null);
        // Exactly one child row is laid out, so the word matches only this question.
        assertEquals(1, search.item_recy.getChildCount());
        rowWith(search.item_recy, "里斯本租房一般需要付几个月押金？").performClick();
        // Tapping the result opens the detail page with question id 3004.
        assertEquals(3004, started(search, AskDetailActivity.class).getIntExtra("questionId", 0));
    }

    /**
     * A hot label opens a page listing only the questions that carry that label.
     */
    @Test
    public void hotLabelOpensTheQuestionsOfThatLabel() {
        MainActivity main = askTab();
        askFragment(main).getView().findViewById(R.id.click_search_area).performClick();
        SearchQuestionActivity search = Robolectric.buildActivity(SearchQuestionActivity.class,
                started(main, SearchQuestionActivity.class)).setup().get();
        GridView hot = search.findViewById(R.id.all_channel);
        waitFor(() -> hot.getVisibility() == View.VISIBLE);
        if (!labelsShown(hot).contains("教育")) { // not among these eight: the user asks for others
            search.findViewById(R.id.change_vip).performClick();
            waitFor(() -> labelsShown(hot).contains("教育"));
        }
        // labelsShown joins labels with a newline, so splitting gives them in grid order; the
        // check above makes sure the label is present, so at is not -1.
        int at = java.util.Arrays.asList(labelsShown(hot).split("\n")).indexOf("教育");
        hot.performItemClick(hot.getAdapter().getView(at, null, hot), at, at);
        LabelActivity label = Robolectric.buildActivity(LabelActivity.class, started(search, LabelActivity.class)).setup().get();
        // The label page titles itself with the label it was opened for.
        assertEquals("教育", ((TextView) label.findViewById(R.id.title)).getText().toString());
        waitFor(() -> rowWith(laidOut(label.item_recy), "布宜诺斯艾利斯有哪些中文学校？") != null);
        String shown = text(label.item_recy);
        assertTrue(shown.contains("孩子在西班牙上公立学校要怎么申请？"));
        // A question without this label must not show up on the label's page.
        assertFalse(shown.contains("里斯本租房一般需要付几个月押金？"));
        rowWith(label.item_recy, "孩子在西班牙上公立学校要怎么申请？").performClick();
        assertEquals(3003, started(label, AskDetailActivity.class).getIntExtra("questionId", 0));
    }

    /**
     * Logged out, an answer is liked by device; after a login in the same screen it is collected
     * and then reported.
     */
    @Test
    public void questionDetailPraisesLoggedOutThenCollectsAndReportsAnAnswerLoggedIn() {
        MainActivity main = askTab();
        QuestionsFragment selected = tab(main, 0);
        waitFor(() -> rowWith(laidOut(selected.item_recy), "在西班牙续签居留需要准备哪些材料？") != null);
        rowWith(selected.item_recy, "在西班牙续签居留需要准备哪些材料？").performClick();
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class, started(main, AskDetailActivity.class)).setup().get();
        // Both texts belong to answers further down the detail list, so the wait covers the load
        // of answers, not just the question.
        waitFor(() -> text(laidOut(detail.item_recy)).contains("需要准备护照") && text(detail.item_recy).contains("学生居留"));
        assertTrue(text(detail.item_recy).contains("在西班牙续签居留需要准备哪些材料？"));

        // The like counter is in the footer row that follows the answer's text row, found by
        // footerOf.
        TextView likes = footerOf(detail.item_recy, "学生居留").findViewById(R.id.like_num);
        int before = Integer.parseInt(likes.getText().toString());
        footerOf(detail.item_recy, "学生居留").findViewById(R.id.ll_like).performClick(); // logged out: by device
        waitFor(() -> ((TextView) footerOf(laidOut(detail.item_recy), "学生居留").findViewById(R.id.like_num)).getText()
                .toString().equals(String.valueOf(before + 1)));

        // The detail screen stays open across the login; the footer is found again afterwards
        // because the list may rebind.
        login("xiaoming@example.com");
        View footer = footerOf(laidOut(detail.item_recy), "学生居留");
        int collected = Integer.parseInt(((TextView) footer.findViewById(R.id.fav_num)).getText().toString());
        footer.findViewById(R.id.ll_fav).performClick();
        waitFor(() -> ((TextView) footerOf(laidOut(detail.item_recy), "学生居留").findViewById(R.id.fav_num)).getText()
                .toString().equals(String.valueOf(collected + 1)));

        // The answer's "more" button sits in the header row before its text, found by headerOf.
        headerOf(laidOut(detail.item_recy), "学生居留").findViewById(R.id.more).performClick();
        report();
    }

    /**
     * A four-character answer is refused; a longer one with a photo is published after approval,
     * shows its picture and is then deleted.
     */
    @Test
    public void writeAnswerOfFiveCharactersOrMoreWithPictureShowsAfterReviewThenDeleteIt() throws Exception {
        login("xiaoming@example.com");
        MainActivity main = askTab();
        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        QuestionsFragment newest = tab(main, 1);
        waitFor(() -> rowWith(laidOut(newest.item_recy), "布宜诺斯艾利斯有哪些中文学校？") != null);
        rowWith(newest.item_recy, "布宜诺斯艾利斯有哪些中文学校？").performClick();
        Intent toDetail = started(main, AskDetailActivity.class);
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class, toDetail).setup().get();
        waitFor(() -> text(laidOut(detail.item_recy)).contains("布宜诺斯艾利斯有哪些中文学校？"));
        detail.findViewById(R.id.write_answer).performClick();
        WriteAnswerActivity write = Robolectric.buildActivity(WriteAnswerActivity.class, started(detail, WriteAnswerActivity.class)).setup().get();

        EditText editor = write.findViewById(R.id.edit_text);
        editor.setText("四个字呢");
        write.findViewById(R.id.text_right).performClick();
        // The toast text is compared literally, so it must match the app's message exactly.
        assertEquals("回答字数必须大于5", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the lookups after deleting cannot match a leftover
        // answer.
        String words = "中文学校在十一区 " + System.nanoTime();
        editor.setText(words);
        editor.setSelection(editor.length()); // typed, so the cursor stands after the words
        picture(write);
        write.findViewById(R.id.photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        Intent toGallery = started(write, PictureSelectorActivity.class);
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, toGallery).setup().get();
        ListView files = first(gallery.getWindow().getDecorView(), ListView.class);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        answer(write, toGallery, gallery);
        write.findViewById(R.id.text_right).performClick();
        // Confirming publishes; the screen finishing is the sign the server accepted it for
        // review.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        waitFor(write::isFinishing); // 203: waits for review

        server.approvePending();
        // The earlier detail screen is not refreshed; a new one built from the same Intent loads
        // the question's answers again.
        AskDetailActivity again = Robolectric.buildActivity(AskDetailActivity.class, toDetail).setup().get(); // opened anew
        waitFor(() -> rowWith(laidOut(again.item_recy), words) != null);
        // The picked photo makes the answer's image view visible.
        assertEquals(View.VISIBLE, rowWith(again.item_recy, words).findViewById(R.id.ask_image).getVisibility());

        headerOf(again.item_recy, words).findViewById(R.id.more).performClick();
        // This menu entry deletes the answer, and the next dialog asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_index).performClick(); // "delete"
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        waitFor(() -> !text(laidOut(again.item_recy)).contains(words));
    }

    /**
     * On an answer's own page a user likes, collects, comments, replies, deletes their comment and
     * reports; on return the question page shows the new counts, and an answer the server refuses
     * still lets the user leave.
     */
    @Test
    public void answerDetailLikesCollectsCommentsRepliesDeletesReportsAndReturnsCounts() {
        login("xiaoming@example.com");
        MainActivity main = askTab();
        QuestionsFragment selected = tab(main, 0);
        waitFor(() -> rowWith(laidOut(selected.item_recy), "孩子在西班牙上公立学校要怎么申请？") != null);
        rowWith(selected.item_recy, "孩子在西班牙上公立学校要怎么申请？").performClick();
        AskDetailActivity question = Robolectric.buildActivity(AskDetailActivity.class, started(main, AskDetailActivity.class)).setup().get();
        waitFor(() -> rowWith(laidOut(question.item_recy), "市政府办理住址登记") != null);
        // Both counts are read before opening the answer, so the page shown on return can be
        // compared with them plus one.
        String likes = ((TextView) footerOf(question.item_recy, "市政府办理住址登记").findViewById(R.id.like_num)).getText().toString();
        String favs = ((TextView) footerOf(question.item_recy, "市政府办理住址登记").findViewById(R.id.fav_num)).getText().toString();
        rowWith(question.item_recy, "市政府办理住址登记").performClick();
        Intent toAnswer = started(question, AnswerDetailActivity.class);
        AnswerDetailActivity answer = Robolectric.buildActivity(AnswerDetailActivity.class, toAnswer).setup().get();
        waitFor(() -> text(laidOut(answer.item_recy)).contains("市政府办理住址登记") && text(answer.item_recy).contains("住址登记要带租房合同吗？"));

        answer.findViewById(R.id.like_click).performClick();
        // The counter on the answer page must go up by exactly one after the like.
        waitFor(() -> ((TextView) answer.findViewById(R.id.like_count)).getText().toString().equals(String.valueOf(Integer.parseInt(likes) + 1)));
        answer.findViewById(R.id.collect_click).performClick();
        waitFor(() -> ((TextView) answer.findViewById(R.id.fav_count)).getText().toString().equals(String.valueOf(Integer.parseInt(favs) + 1)));

        String mine = "我的评论 " + System.nanoTime();
        // write_pinglun opens the comment dialog that comment() fills in and sends.
        answer.findViewById(R.id.write_pinglun).performClick();
        comment(mine);
        waitFor(() -> rowWith(laidOut(answer.item_recy), mine) != null);
        rowWith(answer.item_recy, "住址登记要带租房合同吗？").performClick(); // someone else's: a reply
        String reply = "要带的 " + System.nanoTime();
        comment(reply);
        waitFor(() -> rowWith(laidOut(answer.item_recy), reply) != null);
        // A reply row shows a reply marker naming the comment it answers.
        assertTrue(text(rowWith(answer.item_recy, reply)).contains("回复王记者"));

        // The id filter picks the comment row itself, which has the rl_more button, and not
        // another row quoting the same text.
        rowWith(answer.item_recy, mine, R.id.rl_more).findViewById(R.id.rl_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_index).performClick(); // "delete"
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        // After confirming the delete, the comment's row must be gone from the list.
        waitFor(() -> rowWith(laidOut(answer.item_recy), mine) == null);
        rowWith(answer.item_recy, "住址登记要带租房合同吗？", R.id.rl_more).findViewById(R.id.rl_more).performClick();
        report();
        laidOut(answer.item_recy).getChildAt(0).findViewById(R.id.rl_more).performClick(); // the answer's own "more"
        report();

        // Going back finishes the answer page; its result, handed back by answer(), is what the
        // question page's counters are checked against.
        answer.onBackPressed();
        answer(question, toAnswer, answer);
        View footer = footerOf(laidOut(question.item_recy), "市政府办理住址登记");
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), ((TextView) footer.findViewById(R.id.like_num)).getText().toString());
        assertEquals(String.valueOf(Integer.parseInt(favs) + 1), ((TextView) footer.findViewById(R.id.fav_num)).getText().toString());

        Intent toGone = new Intent(toAnswer).putExtra("answerId", 99999); // an answer deleted since: the server refuses it
        AnswerDetailActivity gone = Robolectric.buildActivity(AnswerDetailActivity.class, toGone).setup().get();
        Host.waitForAnswers();
        // A like on an answer the server refuses must not keep the page from closing.
        gone.findViewById(R.id.like_click).performClick();
        gone.onBackPressed();
        assertTrue(gone.isFinishing());
    }

    /**
     * With Portugal stored as the country and a VIP logged in, the new tab shows Portugal's
     * questions, a location switch reloads the tabs, and a VIP question appears in the new tab on
     * return without a pull.
     */
    @Test
    public void switchingCountryReloadsTheTabsAndAVipQuestionRefreshesTheNewTabOnReturn() {
        CountryBean portugal = new CountryBean();
        portugal.setChineseName("葡萄牙");
        portugal.setCountryId(2);
        TodaysApplication.getInstance().setCountry(portugal); // chosen in an earlier session
        login("teacher.li@example.com"); // an ASK VIP: published without review
        MainActivity main = askTab();
        ViewPager pager = askFragment(main).getView().findViewById(R.id.vp);
        pager.setCurrentItem(1, false);
        QuestionsFragment newest = tab(main, 1);
        waitFor(() -> rowWith(laidOut(newest.item_recy), "里斯本租房一般需要付几个月押金？") != null);
        // A question from another country's list must not appear while Portugal is chosen.
        assertFalse(text(newest.item_recy).contains("马德里哪里可以买到正宗的四川火锅底料？"));

        askFragment(main).getView().findViewById(R.id.location).performClick();
        Intent toPlaces = started(main, ChoicePositionActivity.class);
        ChoicePositionActivity places = Robolectric.buildActivity(ChoicePositionActivity.class, toPlaces).setup().get();
        // Picks the first place in the list, whose questions the wait below expects to see.
        laidOut((RecyclerView) places.findViewById(R.id.recy_choice)).findViewById(R.id.rl_all_content).performClick();
        answer(main, toPlaces, places);
        pager.setCurrentItem(1, false);
        // tab() is asked again because the reload after the country change can replace the earlier
        // fragment.
        waitFor(() -> rowWith(laidOut(tab(main, 1).item_recy), "马德里哪里可以买到正宗的四川火锅底料？") != null);

        String title = "会员提问 " + System.nanoTime();
        askFragment(main).getView().findViewById(R.id.ask_question).performClick();
        Intent toAsk = started(main, AskActivity.class);
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, toAsk).setup().get();
        ((EditText) ask.findViewById(R.id.question)).setText(title);
        ask.findViewById(R.id.rl_country).performClick();
        Intent toCountries = started(ask, ChoicePhoneCodeActivity.class);
        ChoicePhoneCodeActivity countries = Robolectric.buildActivity(ChoicePhoneCodeActivity.class, toCountries).setup().get();
        // The question's own country is set to the first entry of the country list.
        laidOut((RecyclerView) countries.findViewById(R.id.recy_choice)).findViewById(R.id.rl_all_content).performClick();
        answer(ask, toCountries, countries);
        ask.findViewById(R.id.text_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        // No review is needed for this VIP, so the screen finishes as soon as the server accepts.
        waitFor(ask::isFinishing);
        answer(main, toAsk, ask); // result 233: the new tab reloads by itself
        waitFor(() -> rowWith(laidOut(tab(main, 1).item_recy), title) != null);
    }

    /**
     * With ten questions in Portugal, the new tab shows its ads including a text ad; after nine
     * are deleted elsewhere, a refresh with one question shows no ads.
     */
    @Test
    public void textAdShowsAndARefreshBringingFewerThanFiveQuestionsDropsTheOldAds() throws Exception {
        CountryBean portugal = new CountryBean();
        portugal.setChineseName("葡萄牙");
        portugal.setCountryId(2);
        TodaysApplication.getInstance().setCountry(portugal);
        String mark = "另一部手机的提问 " + System.nanoTime() + " ";
        for (int i = 0; i < 9; i++) { // a VIP on another phone: Portugal has ten questions now
            // ask() sends this as another client, so the app under test learns of these questions
            // only through its own requests.
            ask("/app/que/insertQue", "userId=2&userLevel=2&regionId=2&labels=&questionContent=[]&questionTitle=" + mark + i);
        }
        MainActivity main = askTab();
        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        QuestionsFragment newest = tab(main, 1);
        // Ten question rows and two rows with a visible click_area, the rows that must be gone
        // after the refresh.
        waitFor(() -> rows(laidOut(newest.item_recy), R.id.to_answer) == 10 && rows(newest.item_recy, R.id.click_area) == 2);
        assertTrue("the text ad shows its title", text(newest.item_recy).contains("专业报税服务 华人会计师事务所"));

        // Reads the first page of ten of the new list, the same page the tab shows, to find the
        // ids of the questions added above.
        JSONArray shown = ask("/app/que/getQuestionList", "queType=2&regionId=2&pageNum=1&pageSize=10").getJSONObject("data").getJSONArray("list");
        for (Object q : shown) { // that user deletes them again
            // The marker, unique through nanoTime, picks out only the questions this test added.
            if (((JSONObject) q).getString("questionTitle").startsWith(mark)) {
                ask("/app/que/deleteQue", "questionId=" + ((JSONObject) q).getIntValue("questionId"));
            }
        }
        newest.mPtrFrame.autoRefresh(); // pull to refresh
        waitFor(() -> rows(laidOut(newest.item_recy), R.id.to_answer) == 1);
        // With a single question, fewer than five, the refresh leaves no click_area rows.
        assertEquals(0, rows(newest.item_recy, R.id.click_area));
    }

    /**
     * Argentina gets eleven questions, which needs two pages; the server stops after the first
     * page and the load at the end of the list fails with a retry row.
     */
    @Test
    public void loadingMoreWhileTheServerIsDownOffersARetry() throws Exception {
        CountryBean argentina = new CountryBean();
        argentina.setChineseName("阿根廷");
        argentina.setCountryId(3);
        TodaysApplication.getInstance().setCountry(argentina);
        for (int i = 0; i < 10; i++) { // eleven questions: two pages
            ask("/app/que/insertQue", "userId=2&userLevel=2&regionId=3&labels=&questionContent=[]&questionTitle=第" + i + "个 " + System.nanoTime());
        }
        MainActivity main = askTab();
        ((ViewPager) askFragment(main).getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        QuestionsFragment newest = tab(main, 1);
        waitFor(() -> newest.item_recy.getAdapter().getItemCount() >= 12); // the first page, not yet scrolled to its end
        // Stopped before the list is scrolled to its end, so the next page's request is the one
        // that fails.
        server.stop();
        try {
            // laidOut binds every row, which reaches the end of the list and starts the load of
            // the second page.
            waitFor(() -> row(laidOut(newest.item_recy), R.id.footer_view_load_fail) != null); // at the end: the next page fails
        } finally {
            // The finally puts a new server in place even when the wait times out, so the tests
            // after this one still have a host.
            server = Host.server(); // a fresh server for the tests that follow
        }
    }

    // ---- helpers

    private static void waitFor(BooleanSupplier condition) {
        // Gives the condition up to 15 seconds of wall time. Each pass first runs 100 ms of the
        // main looper's posted work, then checks the condition, then sleeps 20 ms of real time so
        // network threads can finish and post their callbacks. A timeout or an interrupt turns
        // into an AssertionError that fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void login(String email) {
        // Built without an Intent, as if opened from a menu; all test accounts share the same
        // password. The wait ends once the app holds a logged-in user with a positive id.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> TodaysApplication.getInstance().getUser_2().getUserId() > 0);
    }

    /** The app's start (consent, splash) into MainActivity, then its ask tab. */
    private static MainActivity askTab() {
        // Consent is given on the splash screen, and 3 seconds of looper time let it go on to
        // start MainActivity, whose Intent is then built into the real activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.argee).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        // Waits until the report reasons for this key are loaded, so report() finds reasons in its
        // dialog.
        waitFor(() -> TodaysApplication.getInstance().getReportReasonList("reportASK_ASK") != null);
        main.findViewById(R.id.ask).performClick();
        // The tab click only schedules the fragment change, so this waits until the fragment is
        // added and its view exists.
        waitFor(() -> askFragment(main) != null && askFragment(main).getView() != null);
        return main;
    }

    private static AskFragment askFragment(MainActivity main) {
        // Returns null while no AskFragment is added, which the waits in askTab rely on.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AskFragment) {
                return (AskFragment) f;
            }
        }
        return null;
    }

    private static QuestionsFragment tab(MainActivity main, int index) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. A fragment matches when it is a QuestionsFragment whose "index" argument
        // equals the page and which is resumed; if several match, the last one listed wins.
        QuestionsFragment[] found = new QuestionsFragment[1];
        waitFor(() -> {
            for (Fragment f : askFragment(main).getChildFragmentManager().getFragments()) {
                if (f instanceof QuestionsFragment && f.getArguments().getInt("index") == index && f.isResumed()) {
                    found[0] = (QuestionsFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        // Pops started Intents in order until one names the wanted class; those before it are
        // discarded, so a screen skipped here cannot be found by a later call. An empty queue
        // fails with the screen's name.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) {
        // The finished screen must be finishing; its shadow's result code and data are then
        // delivered to the caller's result handler, matched to the request Intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A photo in the phone's gallery folder, newest of all. */
    private static void picture(Activity activity) throws Exception {
        // Writes a 64 by 48 red PNG into the app's external pictures folder, made first if
        // missing. The nanoTime name gives each call a new file, so the latest one written is the
        // newest in the gallery.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo_" + System.nanoTime() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth first in child order: the view itself is checked before its children, and null
        // means no view of that type anywhere below.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request to the ASK host from another client (another user's phone). */
    private JSONObject ask(String path, String form) throws Exception {
        // Posts a form-encoded body to the path under server.url("ASK") with a client of its own,
        // separate from the app's. The response is closed by try-with-resources after its body is
        // read and parsed as one JSON object. It is not static because it reads the server field.
        RequestBody body = RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded; charset=utf-8"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url("ASK") + path).post(body).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    private static void comment(String words) {
        // The comment dialog must be the latest one shown; fabu sends what was typed.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_text)).setText(words);
        box.findViewById(R.id.fabu).performClick();
    }

    /** Chooses the first reason in the open report dialogs and sends the report. */
    private static void report() {
        // The latest dialog is the row's menu, whose back_index entry opens a second dialog with
        // the reasons. Its list is laid out so the first reason's row exists, that reason is
        // selected, footer_click sends, and the wait ends on the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_index).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView reasonList = reasons.findViewById(R.id.recy_select);
        laidOut(reasonList).getChildAt(0).findViewById(R.id.select_click).performClick();
        reasons.findViewById(R.id.footer_click).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row with the given view id nearest after (footer) or before (header) the row that shows the text. */
    private static View footerOf(RecyclerView list, String shown) {
        // Footers are found through ll_like, stepping down the list from the row that shows the
        // text.
        return near(list, shown, R.id.ll_like, 1);
    }

    private static View headerOf(RecyclerView list, String shown) {
        // Headers are found through the "more" button, stepping up the list.
        return near(list, shown, R.id.more, -1);
    }

    private static View near(RecyclerView list, String shown, int id, int step) {
        // If no row shows the text, indexOfChild gets null and returns -1, so the loop does not
        // run and null comes back. The start row itself is checked first. For example, with the
        // text at child 3 and step 1, children 3, 4, 5 and on are tried until one has the id.
        int at = list.indexOfChild(rowWith(list, shown));
        for (int i = at; i >= 0 && i < list.getChildCount(); i += step) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String labelsShown(GridView grid) {
        // Each label is a view freshly made by the adapter and cast to TextView, followed by a
        // newline, so three labels give "A\nB\nC\n".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append('\n');
        }
        return out.toString();
    }

    private static int rows(RecyclerView list, int id) {
        // Counts only children whose view with the id is visible, so rows that merely contain a
        // hidden one are left out.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            n += v != null && v.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static int count(RecyclerView list, String shown) {
        // Counts every laid-out row whose visible text contains the string, so one title shown
        // twice counts as 2.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += text(list.getChildAt(i)).contains(shown) ? 1 : 0;
        }
        return n;
    }

    /** Lays a list out tall enough that every row is bound, as if the user scrolled through it. */
    private static <T extends RecyclerView> T laidOut(T list) {
        list.setItemAnimator(null); // a changed row is replaced at once, not cross-faded with its old copy
        // An exact 1080 by 40000 size is measured and laid out, tall enough that the layout
        // manager binds rows far beyond a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        // Returns the same list, so a lookup can be chained onto the layout.
        return list;
    }

    private static View rowWith(RecyclerView list, String shown) {
        // View.NO_ID stands for no view-id filter.
        return rowWith(list, shown, View.NO_ID);
    }

    private static View rowWith(RecyclerView list, String shown, int id) {
        // Only children currently attached are searched, which is why callers lay the list out
        // first after its data changes; the first match in child order is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown) && (id == View.NO_ID || list.getChildAt(i).findViewById(id) != null)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int id) {
        // The first child whose view with the id is visible wins; a row where that view is gone or
        // invisible does not count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        // The text of every visible TextView under the view, depth first, one per line.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped with all its children, so hidden text never
        // matches a lookup.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
