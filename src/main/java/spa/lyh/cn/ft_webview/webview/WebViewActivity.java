/*
 * Shows one web address in a WebView under a title bar with a back button and an optional share
 * button, all driven by the intent extras listed above. onCreate reads the extras and night mode
 * and colours the system bars. It then calls initView, which looks up the views and configures the
 * WebView, and only after that loads the address, because the webview field is assigned inside
 * initView. The page title can replace an empty passed title. The share dialog is built on the
 * first share press and reused afterwards. Back moves through the page history before closing the
 * screen, and onDestroy releases the WebView.
 */
package spa.lyh.cn.ft_webview.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_webview.R;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

/**
 * 网页
 * extras: "url" 要加载的地址，"title" 标题（为空时显示网页标题），"shareurl" 分享地址（为空时不显示分享），
 * "imgpath" 分享图片。
 */
public class WebViewActivity extends AppCompatActivity {
    private RelativeLayout rl_back;
    private RelativeLayout rl_share;
    private TextView title;
    private WebView webview;
    private ShareDialog shareDialog;

    private String url;
    private String titleText;
    private String shareUrl;
    private String imgPath;
    /**
     * Assigned in onCreate before isNightMode is first called; isNightMode reads it without a null
     * check.
     */
    SharedPreferences sp_config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Any of these extras may be missing, so each field may be null; the code below tests the
        // title and share values with TextUtils.isEmpty, which treats null like "".
        url = getIntent().getStringExtra("url");
        titleText = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareurl");
        imgPath = getIntent().getStringExtra("imgpath");
        //夜间模式
        sp_config = getSharedPreferences("config", Context.MODE_PRIVATE);
        TranslucentUtils.setTranslucentBoth(getWindow());
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        // The bar font is set dark when the day theme is active and light at night, so the flag is
        // the inverse of isNightMode.
        StatusBarFontColorControler.setStatusBarMode(getWindow(), !isNightMode());
        NavBarFontColorControler.setNavBarMode(getWindow(), !isNightMode());
        initView();
        // Must stay after initView, which assigns webview; calling it earlier would hit a null
        // field.
        webview.loadUrl(url);
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(titleText);
        rl_share = findViewById(R.id.rl_share);
        // The share button is shown only when a share address was passed, so share() never runs
        // with an empty address from this button.
        if (TextUtils.isEmpty(shareUrl)) {
            rl_share.setVisibility(View.GONE);
        } else {
            rl_share.setVisibility(View.VISIBLE);
        }
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        // JavaScript and DOM storage are switched on so pages that need them render; they are off
        // by default in a WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links that the page opens load inside this WebView instead of
        // being handed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 没有传入标题时显示网页标题
                if (TextUtils.isEmpty(titleText)) {
                    title.setText(pageTitle);
                }
            }
        });
    }

    /**
     * Builds the dialog once and reuses it. The title text is read at the first press, so a page
     * title received later does not reach an existing dialog. An empty image path gives an empty
     * image list rather than a list holding an empty entry.
     */
    private void share() {
        if (shareDialog == null) {
            List<String> imageList = new ArrayList<>();
            if (!TextUtils.isEmpty(imgPath)) {
                imageList.add(imgPath);
            }
            shareDialog = new ShareDialog(this, title.getText().toString(), imageList, shareUrl);
            shareDialog.setShareResultListener(new SharePlatformListener() {
                @Override
                public void onComplete() {
                    Toast.makeText(WebViewActivity.this, getString(R.string.webview_share_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Guards against a second show() while the dialog is already on screen.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * 判断是否夜间模式
     */
    public boolean isNightMode() {
        // A nightMode of 1 forces night and 2 forces day; any other value falls back to autoMode,
        // where 1 means night. For example, nightMode 0 with autoMode 1 gives true, and with both
        // keys absent the defaults 0 and 0 give false.
        int autoMode = sp_config.getInt("autoMode", 0);
        int nightMode = sp_config.getInt("nightMode", 0);
        if (nightMode == 1) {
            return true;
        } else if (nightMode == 2) {
            return false;
        } else if (autoMode == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first, so back closes the screen only on the
        // first page loaded.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() so its resources are released while
        // the activity is still being torn down.
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin library's delegate in place of the default AppCompat one, so views this
        // activity inflates go through that delegate.
        return SkinAppCompatDelegateImpl.get(this, this);
    }
}
