/*
 * Drives the account screens of the app end to end under Robolectric, from the "my" tab through
 * login, registration, recovery, third-party binding, settings, profile editing, dialling codes
 * and cancellation. Each test builds an activity with setup() and types into its fields. It clicks
 * buttons and hands on the intent that a click started, either through next() or by building the
 * target and passing its result back with receiveResult. Where the outcome depends on the server,
 * it waits with Host.waitFor on a condition instead of asserting at once. E-mail and SMS codes are
 * read back from StubServer and SMSSDK, and results are checked through toasts, result codes and
 * the user held by TodaysApplication. Most tests register a fresh account with registerByEmail so
 * their changes touch only an account they own.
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
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.user.AboutUsActivity;
import com.zennolor.mobile.jrlm.activity.user.BindEmailActivity;
import com.zennolor.mobile.jrlm.activity.user.BindPhoneActivity;
import com.zennolor.mobile.jrlm.activity.user.BundThirdPartActivity;
import com.zennolor.mobile.jrlm.activity.user.CancelLationActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePhoneCodeActivity;
import com.zennolor.mobile.jrlm.activity.user.EditMyDetailActivity;
import com.zennolor.mobile.jrlm.activity.user.FeedbackActivity;
import com.zennolor.mobile.jrlm.activity.user.LoginActivity;
import com.zennolor.mobile.jrlm.activity.user.ModifyPasswordActivity;
import com.zennolor.mobile.jrlm.activity.user.PasswordrecoveryActivity;
import com.zennolor.mobile.jrlm.activity.user.RegisterActivity;
import com.zennolor.mobile.jrlm.activity.user.RegisterAgreementActivity;
import com.zennolor.mobile.jrlm.activity.user.SettingActivity;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.ui.NewVersionDialog;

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
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.framework.Platform;
import cn.smssdk.SMSSDK;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** The account jobs, each as a user goes through it, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Runs after every test and hands any remaining work to Host.settle.
     */
    @After
    public void settle() {
        Host.settle();
    }

    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Password given to every account the tests register and used again to log in to those
     * accounts.
     */
    private static final String PASSWORD = "abc123";

    @Before
    public void setUp() {
        // Prepares the server through Host before any screen is built. The grants below cover
        // location, camera and storage, so screens that check these find them already granted.
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- the "my" tab

    @Test
    public void myTabShowsLoggedOutHeaderThenUserWithCounts() {
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before the first click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        // While logged out the header shows the no-login text and the fans row is hidden.
        Host.waitFor(() -> Host.screen(main).contains(main.getString(R.string.no_login)));
        assertEquals(View.GONE, main.findViewById(R.id.fans).getVisibility());

        main.findViewById(R.id.login).performClick();
        // The login screen is built from the exact intent the main screen started. Its result is
        // later handed back with receiveResult, as the system would do on return, which lets the
        // "my" tab reload the user.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(login, "teacher.li@example.com", "123456");
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        TextView fans = main.findViewById(R.id.fans);
        // The counts show up only after the user data arrives, so the test waits until the text is
        // digits, a space and then any text, for example "12 x".
        Host.waitFor(() -> fans.getText().toString().matches("\\d+ .*"));
        System.out.println("== my tab\n" + Host.screen(main));
        assertTrue(Host.screen(main).contains(TodaysApplication.getInstance().getUser_2().getUserName()));
        assertTrue(((TextView) main.findViewById(R.id.follow)).getText().toString().matches("\\d+ .*"));

        // entries and screens are parallel arrays: entries[i] must open screens[i], so R.id.fans
        // at index 2 must start UsersListActivity. endsWith("." + name) matches the simple class
        // name in any package.
        int[] entries = {R.id.setting, R.id.follow, R.id.fans, R.id.user_head, R.id.click_pinglun, R.id.click_collect,
                R.id.click_act, R.id.click_ask, R.id.click_answer};
        String[] screens = {"SettingActivity", "UsersListActivity", "UsersListActivity", "EditMyDetailActivity", "MyComment",
                "MyCollection", "MyAct", "MyAsk", "MyAnswer"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(screens[i], started);
            assertTrue(started.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    // ---- log in

    @Test
    public void logInByEmailAndPhoneAndWrongInputsAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: both fields empty gives the cannot-be-empty toast; an address
        // with no dot after the @ gives the bad-e-mail toast. Both are refused before anything is
        // sent.
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.login_cant_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "xiaoming@example");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "xiaoming@example.com");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        // The wrong-password message comes from the server reply, so the test waits for the toast
        // and then checks that the screen stays open.
        Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        logIn(login, "xiaoming@example.com", "123456");
        // A successful login replaces the app user; this account has user id 1.
        assertEquals(1, TodaysApplication.getInstance().getUser_2().getUserId());

        LoginActivity byPhone = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same email field also accepts a phone number, and this number logs in to the account
        // whose e-mail is checked below.
        logIn(byPhone, "600000002", "123456");
        assertEquals("teacher.li@example.com", TodaysApplication.getInstance().getUser_2().getUserEmail());
    }

    // ---- register

    @Test
    public void registerByEmailAndByPhoneThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        register.findViewById(R.id.email_register).performClick();
        type(register, R.id.email, "new.user@example");
        // A malformed address is refused as soon as a code is requested, before any code is sent.
        register.findViewById(R.id.receive_verification_code).performClick();
        assertEquals(register.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        String email = registerByEmail(register);

        // Builds a 9-digit number such as "610123459" (counter 3 plus nanoTime % 1000000 = 123456
        // gives 123459, padded to 0123459), so each run registers a number not seen before.
        String phone = "61" + String.format("%07d", SEQ.incrementAndGet() + System.nanoTime() % 1000000);
        RegisterActivity byPhone = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(byPhone, R.id.phone, phone);
        byPhone.findViewById(R.id.receive_verification_code).performClick();
        // The SMS code appears only after the request is handled, so the test waits until SMSSDK
        // holds a code for this phone and then types it.
        Host.waitFor(() -> SMSSDK.lastCode(phone) != null);
        type(byPhone, R.id.verification_code, SMSSDK.lastCode(phone));
        type(byPhone, R.id.user_name, "phone" + phone);
        type(byPhone, R.id.input_password, PASSWORD);
        type(byPhone, R.id.confirm_password, PASSWORD);
        byPhone.findViewById(R.id.register).performClick();
        // The screen finishing is the only sign of success this test waits on; the logins below
        // show both accounts were created.
        Host.waitFor(byPhone::isFinishing);

        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, PASSWORD);
        assertEquals(email, TodaysApplication.getInstance().getUser_2().getUserEmail());
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, PASSWORD);
        assertEquals(phone, TodaysApplication.getInstance().getUser_2().getUserPhone());
    }

    // ---- recover a password

    @Test
    public void recoverPasswordByEmailThenLogInWithTheNewOne() {
        // The reset is done on a freshly registered account, so changing its password affects no
        // account that another test logs in to.
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        PasswordrecoveryActivity recovery = next(login, PasswordrecoveryActivity.class);
        recovery.findViewById(R.id.email_recover).performClick();
        type(recovery, R.id.email, email);
        // Registration already sent a code to this address. It is saved so the wait below ends
        // only when recovery sends a different one.
        String registered = StubServer.lastEmailCode(email);
        recovery.findViewById(R.id.receive_verification_code).performClick();
        Host.waitFor(() -> !registered.equals(StubServer.lastEmailCode(email)));
        type(recovery, R.id.verification_code, StubServer.lastEmailCode(email));
        type(recovery, R.id.input_password, "new123");
        recovery.findViewById(R.id.recovery).performClick();
        // With the confirmation field still empty, recovery is refused with the confirm-password
        // toast before any request.
        assertEquals(recovery.getString(R.string.comfirm_password), ShadowToast.getTextOfLatestToast());
        type(recovery, R.id.confirm_password, "new123");
        recovery.findViewById(R.id.recovery).performClick();
        Host.waitFor(recovery::isFinishing);

        // The new password must now work, which shows the reset reached the server.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, "new123");
        assertEquals(email, TodaysApplication.getInstance().getUser_2().getUserEmail());

        // By phone: the SMS code goes to the server with the reset, which checks it.
        String phone = "600000005";
        PasswordrecoveryActivity byPhone = Robolectric.buildActivity(PasswordrecoveryActivity.class).setup().get();
        type(byPhone, R.id.phone, phone);
        byPhone.findViewById(R.id.receive_verification_code).performClick();
        Host.waitFor(() -> SMSSDK.lastCode(phone) != null);
        type(byPhone, R.id.verification_code, SMSSDK.lastCode(phone));
        type(byPhone, R.id.input_password, "new456");
        type(byPhone, R.id.confirm_password, "new456");
        byPhone.findViewById(R.id.recovery).performClick();
        Host.waitFor(byPhone::isFinishing);
        // The phone account now logs in only with the new password set through the SMS path.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "new456");
        assertEquals(phone, TodaysApplication.getInstance().getUser_2().getUserPhone());
    }

    // ---- third-party login and binding

    @Test
    public void thirdPartyLoginBindsAnAccountThenLogsInDirectly() {
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        // The nanoTime suffix makes a third-party id the server has not seen, so the first WeChat
        // login lands on the bind screen instead of logging straight in.
        String thirdId = "wx-" + System.nanoTime();
        Platform.setTestIdentity("Wechat", thirdId, "微信用户", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.third_wechat).performClick();
        // The bind screen starts only after the platform answers, so the test polls with
        // peekNextStartedActivity, which leaves the intent in place, and then takes it.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(login).getNextStartedActivity();
        // The bind screen receives the third-party id as the "userId" extra.
        assertEquals(thirdId, toBind.getStringExtra("userId"));
        BundThirdPartActivity bind = Robolectric.buildActivity(BundThirdPartActivity.class, toBind).setup().get();
        bind.findViewById(R.id.connect_user).performClick();
        bind.findViewById(R.id.login).performClick();
        // Submitting the bind form with empty fields is refused with the same message the login
        // screen uses.
        assertEquals(bind.getString(R.string.login_cant_null), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.email, email);
        type(bind, R.id.password, PASSWORD);
        bind.findViewById(R.id.login).performClick();
        Host.waitFor(bind::isFinishing);
        // Passing the bind result back makes the login screen close with 9999, the same result as
        // a password login.
        shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(9999, shadowOf(login).getResultCode());

        // Replaces the app user with one whose id is 0, the id the logout test checks after
        // logging out. The same WeChat id then logs in directly, with no bind screen, as the bound
        // e-mail account.
        TodaysApplication.getInstance().setUser(new UserInfo(0, "", "", "", "", 1, false));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.third_wechat).performClick();
        Host.waitFor(again::isFinishing);
        assertEquals(email, TodaysApplication.getInstance().getUser_2().getUserEmail());
    }

    // ---- settings

    @Test
    public void settingsPushNightModeCacheVersionAndLogout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        // Runs the work the tab switch posted to the main looper before the login changes the
        // user.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "xiaoming@example.com", "123456");
        // 4096 zero bytes in the cache directory give the cache-size text a KB value and give the
        // clear step a file whose removal can be checked.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "pages.tmp"))) {
            out.write(new byte[4096]);
        }
        main.findViewById(R.id.setting).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();

        // One click on the push row flips the flag, so the value read before the click must equal
        // the negation of the one read after.
        boolean push = TodaysApplication.getInstance().isCanPush();
        setting.findViewById(R.id.push_info).performClick();
        assertEquals(!push, TodaysApplication.getInstance().isCanPush());

        // night: the third tab of the display-mode selector; the "my" header behind turns dark
        View selector = setting.findViewById(R.id.switchmultibutton);
        // x = width - 2 is the right edge of the selector, its third tab. The header colour is
        // read from the main activity, so the change must reach a screen that is not on top.
        tap(selector, selector.getWidth() - 2);
        // The tap counts only on ACTION_UP, which tap() sends, so the test waits for night mode 1
        // before reading colours.
        Host.waitFor(() -> TodaysApplication.getInstance().getNightMode() == 1);
        int night = ((GradientDrawable) main.findViewById(R.id.background).getBackground()).getColor().getDefaultColor();
        assertEquals(0xFF3A2A2A, night);
        // x = 2 is the left edge, the first tab, which brings back the day header colour.
        tap(selector, 2);
        int day = ((GradientDrawable) main.findViewById(R.id.background).getBackground()).getColor().getDefaultColor();
        assertEquals(0xFFFFCDD2, day);

        assertTrue(((TextView) setting.findViewById(R.id.used_cache)).getText().toString().endsWith("KB"));
        setting.findViewById(R.id.clear_cache).performClick();
        // Clearing asks for confirmation first; the test presses confirm in the latest dialog and
        // then checks that the file is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main.getCacheDir(), "pages.tmp").exists());

        // an installed version older than the server's opens NewVersionDialog
        PackageInfo info = shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName());
        // Both the int and the long version codes are set to 0 so that whichever one the app reads
        // is lower than the server's.
        info.versionCode = 0;
        info.setLongVersionCode(0);
        setting.findViewById(R.id.update_version).performClick();
        // The update dialog opens only after the server answers. It is dismissed so that the
        // latest-dialog lookup below finds the logout confirmation instead.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        setting.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        // Logout returns 8888 and resets the user id to 0. Handing 8888 back to the main screen
        // brings back its logged-out header.
        assertEquals(8888, shadowOf(setting).getResultCode());
        assertEquals(0, TodaysApplication.getInstance().getUser_2().getUserId());
        shadowOf(main).receiveResult(toSetting, 8888, null);
        assertTrue(Host.screen(main).contains(main.getString(R.string.no_login)));
    }

    // ---- change the password

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, PASSWORD);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
        type(modify, R.id.input_password, "xyz789");
        type(modify, R.id.confirm_password, "xyz789");
        modify.findViewById(R.id.save_modify).performClick();
        // With the old password left empty, saving is refused with the old-password hint before
        // any request.
        assertEquals(modify.getString(R.string.old_password_hint), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.old_password, "wrong1");
        modify.findViewById(R.id.save_modify).performClick();
        // The old password is checked by the server, so a wrong one comes back as a toast the test
        // waits for.
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.old_password, PASSWORD);
        modify.findViewById(R.id.save_modify).performClick();
        Host.waitFor(modify::isFinishing);

        // Only the new password is used here, so a successful login proves the change reached the
        // server.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, "xyz789");
        assertEquals(email, TodaysApplication.getInstance().getUser_2().getUserEmail());
    }

    // ---- bind a phone and an e-mail

    @Test
    public void bindPhoneWithSmsCodeThenBindEmail() {
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, PASSWORD);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bind_phone).performClick();
        BindPhoneActivity bindPhone = next(setting, BindPhoneActivity.class);
        // Gives a 9-digit number from the low seven digits of nanoTime; 1234567 gives "621234567".
        String phone = "62" + String.format("%07d", System.nanoTime() % 10000000);
        type(bindPhone, R.id.phone, phone);
        bindPhone.findViewById(R.id.save_modify).performClick();
        // Saving before a code has been typed is refused with the code-cannot-be-empty toast.
        assertEquals(bindPhone.getString(R.string.code_cant_null), ShadowToast.getTextOfLatestToast());
        bindPhone.findViewById(R.id.receive_verification_code).performClick();
        Host.waitFor(() -> SMSSDK.lastCode(phone) != null);
        type(bindPhone, R.id.verification_code, SMSSDK.lastCode(phone));
        bindPhone.findViewById(R.id.save_modify).performClick();
        Host.waitFor(bindPhone::isFinishing);
        // Binding updates the app user's phone in place, with no new login.
        assertEquals(phone, TodaysApplication.getInstance().getUser_2().getUserPhone());

        // the e-mail row opens its screen only for an account without an e-mail: a phone-only account
        String phone2 = "63" + String.format("%07d", System.nanoTime() % 10000000);
        RegisterActivity byPhone = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(byPhone, R.id.phone, phone2);
        byPhone.findViewById(R.id.receive_verification_code).performClick();
        Host.waitFor(() -> SMSSDK.lastCode(phone2) != null);
        type(byPhone, R.id.verification_code, SMSSDK.lastCode(phone2));
        type(byPhone, R.id.user_name, "p" + phone2);
        type(byPhone, R.id.input_password, PASSWORD);
        type(byPhone, R.id.confirm_password, PASSWORD);
        byPhone.findViewById(R.id.register).performClick();
        Host.waitFor(byPhone::isFinishing);
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone2, PASSWORD);
        // The SettingActivity built earlier is reused; the click comes after logging in as the
        // phone-only account just registered.
        setting.findViewById(R.id.bind_email).performClick();
        BindEmailActivity bindEmail = next(setting, BindEmailActivity.class);
        String email2 = "bind" + System.nanoTime() + "@example.com";
        // An address with no dot after the @ is refused before any code is sent.
        type(bindEmail, R.id.email, "bind@example");
        bindEmail.findViewById(R.id.receive_verification_code).performClick();
        assertEquals(bindEmail.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        type(bindEmail, R.id.email, email2);
        bindEmail.findViewById(R.id.receive_verification_code).performClick();
        // The code goes to the new address, so the wait is on StubServer holding a code for
        // email2.
        Host.waitFor(() -> StubServer.lastEmailCode(email2) != null);
        type(bindEmail, R.id.verification_code, StubServer.lastEmailCode(email2));
        bindEmail.findViewById(R.id.save_modify).performClick();
        Host.waitFor(bindEmail::isFinishing);
        // The bind writes the new address straight into the app user.
        assertEquals(email2, TodaysApplication.getInstance().getUser_2().getUserEmail());
    }

    // ---- feedback

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        // An empty submit is refused with a toast. Content plus a phone number is accepted, and
        // the success toast is checked after the screen finishes.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_content, "读报页面希望能放大字体");
        type(feedback, R.id.phone, "600000009");
        feedback.findViewById(R.id.submit).performClick();
        Host.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- edit the profile

    @Test
    public void editNicknameAndUploadFacePicture() throws Exception {
        // the app cuts its camera path at "Android", as on a device's external storage
        java.nio.file.Path sd = java.nio.file.Files.createTempDirectory("sd").resolve("Android");
        // The directory must exist before it is set as external storage.
        java.nio.file.Files.createDirectories(sd);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sd);
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, PASSWORD);
        EditMyDetailActivity edit = Robolectric.buildActivity(EditMyDetailActivity.class).setup().get();
        // A nickname of only spaces is refused like an empty one, with the nickname_not_none
        // toast.
        type(edit, R.id.et_nick_name, "  ");
        edit.findViewById(R.id.text_right).performClick();
        assertEquals(edit.getString(R.string.nickname_not_none), ShadowToast.getTextOfLatestToast());
        // Combines the counter with nanoTime so the nickname differs from any set earlier.
        String name = "昵称" + SEQ.incrementAndGet() + System.nanoTime() % 100000;
        type(edit, R.id.et_nick_name, name);
        edit.findViewById(R.id.text_right).performClick();
        // The header name changes after the server accepts the edit, so the test waits on it
        // before checking the app user.
        Host.waitFor(() -> name.equals(((TextView) edit.findViewById(R.id.user_name)).getText().toString()));
        assertEquals(name, TodaysApplication.getInstance().getUser_2().getUserName());

        // A 300x200 PNG in the app's pictures directory gives the gallery one picture to list.
        File pictures = edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "face.png"))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The previous image address is kept so the wait below ends only when the upload has
        // replaced it.
        String before = TodaysApplication.getInstance().getUser_2().getUserImge();
        edit.findViewById(R.id.head_area).performClick();
        // Runs the main looper so the dialog opened by the head-area click is showing before its
        // button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        Intent toGallery = shadowOf(edit).getNextStartedActivity();
        // The gallery class is taken from the started intent. Its first row is clicked with the
        // view the adapter makes for position 0.
        Activity gallery = Robolectric.buildActivity(galleryClass(toGallery), toGallery).setup().get();
        ListView list = findList(gallery.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.waitFor(gallery::isFinishing);
        // Both the result code and the result intent are passed back, as the system would pass
        // them, so the edit screen receives the chosen picture.
        shadowOf(edit).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Host.waitFor(() -> !before.equals(TodaysApplication.getInstance().getUser_2().getUserImge()));
        String face = TodaysApplication.getInstance().getUser_2().getUserImge();
        // The new face address must be fetchable: a plain GET through OkHttp must answer 200.
        try (okhttp3.Response res = new OkHttpClient().newCall(new Request.Builder().url(face).build()).execute()) {
            assertEquals(200, res.code());
        }
        edit.onBackPressed();
        // Leaving the edit screen with back sets result 7778.
        assertEquals(7778, shadowOf(edit).getResultCode());
    }

    // ---- the dialling code

    @Test
    public void choosePhoneCodeFromTheCountryList() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.select_country).performClick();
        Intent toChoice = shadowOf(register).getNextStartedActivity();
        ChoicePhoneCodeActivity choice = Robolectric.buildActivity(ChoicePhoneCodeActivity.class, toChoice).setup().get();
        RecyclerView list = choice.findViewById(R.id.recy_choice);
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt below would return null.
        layout(list);
        String screen = Host.screen(choice);
        System.out.println("== codes\n" + screen);
        // The list must include the country name 西班牙.
        assertTrue(screen.contains("西班牙"));
        View bar = choice.findViewById(R.id.indexBar);
        long now = SystemClock.uptimeMillis();
        // A touch at x = 2, y = 1 presses the top of the index bar, which shows the hint; the
        // following ACTION_UP ends the touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 1, 0));
        TextView hint = choice.findViewById(R.id.tvSideBarHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        System.out.println("== index " + hint.getText());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 1, 0));
        // getChildAt(header) skips the adapter's header views, so the click lands on the first
        // country row.
        int header = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.getChildAt(header).performClick();
        // Choosing a row returns 300 with the code in the "code" extra; passing that back fills
        // the register screen's code field with the same text.
        assertEquals(300, shadowOf(choice).getResultCode());
        String code = shadowOf(choice).getResultIntent().getStringExtra("code");
        shadowOf(register).receiveResult(toChoice, 300, shadowOf(choice).getResultIntent());
        assertEquals(code, ((TextView) register.findViewById(R.id.code)).getText().toString());
    }

    // ---- about us, account cancellation

    @Test
    public void aboutUsOpensTheAgreementsServedByTheServer() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.ll_cancelagreement).performClick();
        RegisterAgreementActivity page = next(about, RegisterAgreementActivity.class);
        assertEquals(about.getString(R.string.cancelagreement), ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The WebView's last loaded address is fetched directly to check that it answers 200 and
        // carries the cancellation-agreement text.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        try (okhttp3.Response res = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, res.code());
            assertTrue(res.body().string().contains("注销协议"));
        }
    }

    @Test
    public void cancelAccountByEmailCodeThenItCannotLogIn() {
        String email = registerByEmail(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, PASSWORD);
        CancelLationActivity cancel = Robolectric.buildActivity(CancelLationActivity.class).setup().get();
        System.out.println("== cancel\n" + Host.screen(cancel));
        // Registration already sent a code to this address. It is saved so the wait below ends
        // only when the cancellation sends a different one.
        String registered = StubServer.lastEmailCode(email);
        cancel.findViewById(R.id.rl_cb).performClick();
        // Clicking rl_cb and then tv_next1 makes the cancellation screen send a code to the
        // account's e-mail.
        cancel.findViewById(R.id.tv_next1).performClick();
        Host.waitFor(() -> !registered.equals(StubServer.lastEmailCode(email)));
        String code = StubServer.lastEmailCode(email);
        // back to the first page and on again within the minute: the count goes on, and no second code is sent
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        cancel.onBackPressed();
        cancel.findViewById(R.id.tv_next1).performClick();
        // After the outstanding server answers are in, the last code must still be the first one,
        // so no second code went out.
        Host.waitForAnswers();
        assertEquals(code, StubServer.lastEmailCode(email));
        // after the minute the resend label is back, and it sends a new code
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        TextView again = cancel.findViewById(R.id.tv_againcode);
        assertEquals(cancel.getString(R.string.repetcode), again.getText().toString());
        again.performClick();
        Host.waitFor(() -> !code.equals(StubServer.lastEmailCode(email)));
        String code2 = StubServer.lastEmailCode(email);
        // Picks a code that cannot equal the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        String wrong = code2.equals("000000") ? "111111" : "000000";
        type(cancel, R.id.et_code, wrong);
        cancel.findViewById(R.id.tv_next2).performClick();
        cancel.findViewById(R.id.tv_cancellation).performClick();
        // The wrong code is rejected only after tv_cancellation, through a server toast. Back then
        // returns to the code page so the right code can be typed.
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        cancel.onBackPressed();
        type(cancel, R.id.et_code, code2);
        cancel.findViewById(R.id.tv_next2).performClick();
        cancel.findViewById(R.id.tv_cancellation).performClick();
        Host.waitFor(cancel::isFinishing);
        // Cancellation ends like logout: result 8888 and user id 0.
        assertEquals(8888, shadowOf(cancel).getResultCode());
        assertEquals(0, TodaysApplication.getInstance().getUser_2().getUserId());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The cancelled account can no longer log in; the toast the test waits for says the
        // account does not exist.
        Host.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next started intent, fails if there is none or if it targets any class other than
     * type, and builds the target from that intent so its extras reach the new activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the app's login screen and waits for it to close with 9999. */
    private static void logIn(LoginActivity login, String user, String password) {
        // Phone numbers are typed into the email field as well, since this field also takes phone
        // logins.
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        Host.waitFor(login::isFinishing);
        assertEquals(9999, shadowOf(login).getResultCode());
    }

    /** Registers a new account by e-mail on the given registration screen; returns the e-mail. */
    private static String registerByEmail(RegisterActivity register) {
        String email = "user" + SEQ.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        register.findViewById(R.id.email_register).performClick();
        type(register, R.id.email, email);
        register.findViewById(R.id.receive_verification_code).performClick();
        Host.waitFor(() -> StubServer.lastEmailCode(email) != null);
        type(register, R.id.verification_code, StubServer.lastEmailCode(email));
        type(register, R.id.user_name, email.substring(0, email.indexOf('@')));
        type(register, R.id.input_password, PASSWORD);
        type(register, R.id.confirm_password, PASSWORD);
        register.findViewById(R.id.register).performClick();
        Host.waitFor(register::isFinishing);
        return email;
    }

    /**
     * The cast is unchecked; a name that does not resolve to a class fails the test as an
     * AssertionError instead of a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> galleryClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search in child order that returns the first ListView found, the view itself
     * included, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layout(View view) {
        // Exact 480x1600 specs force that size whatever the layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** A finger lifted at x on the view (the display-mode selector switches on ACTION_UP). */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Runs the work the touch posted to the main looper before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
