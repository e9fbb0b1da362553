/*
 * Screen that links a third-party login to an email account, driven by a three-state field. The
 * caller's intent supplies the avatar, name, id and type. The login button first moves from the
 * init state to the new-user state, and connect_user moves to the has-user state. In either of
 * those states the button sends a binding request. Back from any non-init state returns to init
 * instead of leaving. On a server code of 200 the returned user is stored in the application, and
 * the screen finishes with result 5001.
 */
package com.zennolor.mobile.jrlm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cns.workspace.lib.androidsdk.httputils.listener.DisposeDataListener;
import cns.workspace.lib.androidsdk.utils.CnsCommonUtil;
import cns.workspace.lib.androidsdk.utils.ImageLoadUtil;

import com.bumptech.glide.request.RequestOptions;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.activity.base.FontBaseActivity;
import com.zennolor.mobile.jrlm.entity.JsonFromServer;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.network.RequestCenter;
import com.zennolor.mobile.jrlm.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * describe 重要性：得到第三方账号进行绑定 功能：
 */

public class BundThirdPartToEmailActivity extends FontBaseActivity {

	private CircleImageView user_head;
	private TextView user_name;
	private EditText email, password;
	private TextView login, connect_user, title;
	private RequestOptions options;

	private RelativeLayout rl_back;

	/**
	 * Filled from intent extras in initData; a missing extra leaves the field null.
	 */
	private String userIcon = "", userId = "", userName = "", thirdPartTitle = "", type;

	/**
	 * Values for state: init shows only the account summary, has-user asks for email and password,
	 * and new-user asks for email only.
	 */
	private static final int STATE_INIT = 100, STATE_HAS_USER = 101, STATE_NEW_USER = 102;

	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bund_third_part_to_email);

		// Must run before findViews, which reads userIcon, userName and thirdPartTitle to fill the
		// views.
		initData();

		findViews();
	}

	private void findViews() {
		statusBar = findViewById(R.id.status_bar);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CnsCommonUtil
				.getStatusBarHeight(this));
		setTranslucent(this, statusBar, layoutParams);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		title = (TextView) findViewById(R.id.title);

		user_head = (CircleImageView) findViewById(R.id.user_head);
		user_name = (TextView) findViewById(R.id.user_name);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		login = (TextView) findViewById(R.id.login);
		connect_user = (TextView) findViewById(R.id.connect_user);

		options = new RequestOptions();
		options.placeholder(R.drawable.avatar).error(R.drawable.avatar);
		// Shows the avatar placeholder while the image loads and the same drawable if it fails.
		ImageLoadUtil.displayImage(this, userIcon, user_head, options);

		user_name.setText(userName);

		// Sets state and the title; every screen opens in the init state.
		showInitState();

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button advances the state machine: in init it only switches screens,
				// while the other two states submit with a binding flag of "1" for an existing
				// account and "0" for a new one.
				if (state == STATE_INIT) { // 第一次登陆
					showNewUserState();
				} else if (state == STATE_HAS_USER) { // 关联已有账号
					bindingUser("1");
				} else if (state == STATE_NEW_USER) { // 创建新账号
					bindingUser("0");
				}
			}
		});

		connect_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHasUserState();
			}
		});

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed so the on-screen back arrow and the system back behave the
				// same.
				if (state == STATE_INIT) {
					finish();
				} else {
					showInitState();
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		userIcon = intent.getStringExtra("userIcon");
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		thirdPartTitle = intent.getStringExtra("thirdPartTitle");
		type = intent.getStringExtra("type");
	}

	private void showInitState() {
		state = STATE_INIT;

		email.setVisibility(View.GONE);
		password.setVisibility(View.GONE);
		connect_user.setVisibility(View.VISIBLE);

		login.setText(getString(R.string.login_first));

		title.setText(thirdPartTitle);
	}

	private void showHasUserState() {
		state = STATE_HAS_USER;

		email.setVisibility(View.VISIBLE);
		password.setVisibility(View.VISIBLE);
		connect_user.setVisibility(View.GONE);

		login.setText(getString(R.string.has_user_login));

		title.setText(R.string.has_user_login_title);

		// Inputs are cleared on every entry to this state, so text typed before going back is
		// discarded.
		email.setText("");
		password.setText("");
	}

	private void showNewUserState() {
		state = STATE_NEW_USER;

		email.setVisibility(View.VISIBLE);
		// A new account is created from the email alone, so the password field is hidden and its
		// value stays empty.
		password.setVisibility(View.GONE);
		connect_user.setVisibility(View.GONE);

		login.setText(getString(R.string.new_user_login));

		title.setText(R.string.new_user_login_title);

		email.setText("");
		password.setText("");

	}

	/**
	 * Validates in order: email present, then email format, then a password only in the has-user
	 * state. Each failure shows one toast and sends nothing.
	 */
	private void bindingUser(String isBinding) {
		String mail = email.getText().toString();
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(mail)) {
			showToast("邮箱不能为空");
		} else if (!Utils.isEmail(mail)) {
			showToast("邮箱格式不正确");
		} else if (TextUtils.isEmpty(pwd) && state == STATE_HAS_USER) {
			showToast("密码不能为空");
		} else {
			RequestCenter.bindingUser(this, userId, mail, userIcon, type, isBinding, pwd, userName, new DisposeDataListener() {
				@Override
				public void onSuccess(Object responseObj) {
					JsonFromServer<UserInfo> userInfo = (JsonFromServer<UserInfo>) responseObj;
					// Any code other than 200 counts as a business failure and shows the server's
					// message. onFailure covers transport errors.
					if (userInfo.code == 200) {
						TodaysApplication.getInstance().setUser(userInfo.data);
						// Result code 5001 tells the launching activity that the binding
						// succeeded.
						setResult(5001);
						finish();
					} else {
						showToast(userInfo.msg);
					}
				}

				@Override
				public void onFailure(Object reasonObj) {
					showToast("绑定失败");
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Outside init, back undoes the step instead of closing the screen.
		if (state == STATE_INIT) {
			super.onBackPressed();
		} else {
			showInitState();
		}
	}
}
