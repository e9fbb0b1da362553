/*
 * Shows one newspaper issue as a vertical pager of page images, with a slide-in thumbnail overlay,
 * tappable article hot areas and sharing. onCreate reads journalId, issueId and the title from the
 * intent, sets up full-screen window and bar sizing, builds views in initView and then calls
 * getDetail. A successful detail response fills imgUrls, which the thumbnail and pager adapters
 * share, and only then builds the pager. Selecting a page fetches its hot areas once into map,
 * keyed by page id. A tap on a loaded page image is mapped through syncData to the hot area under
 * it, whose article opens in WebViewActivity.
 */
package spa.lyh.cn.ft_newspaper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_newspaper.PaperCenter;
import spa.lyh.cn.ft_newspaper.R;
import spa.lyh.cn.ft_newspaper.adapter.PhotoListAdapter;
import spa.lyh.cn.ft_newspaper.model.HotArea;
import spa.lyh.cn.ft_newspaper.model.HotAreaList;
import spa.lyh.cn.ft_newspaper.model.NewspaperDetailBean;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_largeimageview.LargeImageView;
import spa.lyh.cn.lib_newspaper.adapter.PhotoPaperAdapter;
import spa.lyh.cn.lib_newspaper.model.NewspaperDetail;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.TranslucentUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

public class NewspaperDetailActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private ConstraintLayout mock;
    private PhotoListAdapter photoListAdapter;
    private RecyclerView left_recy;
    private PhotoPaperAdapter photoPaperAdapter;
    /**
     * Page list shared by both adapters. It is cleared and refilled in place on each successful
     * detail response, so the adapters see the new content without being recreated.
     */
    private ArrayList<NewspaperDetail> imgUrls;
    private long journalId, issueId;
    private ImageView back, menu, share;
    private String month, name, issueTitle;
    private ShareDialog shareDialog;
    private LinearLayout right_area;
    /**
     * Hot-area cache keyed by page id. Any entry, even an empty one, marks a page as answered so
     * it is not requested again.
     */
    private HashMap<Long, HotAreaList> map;
    private View nav_bar, right_bar, bottom_area, head_area;
    SharedPreferences sp_config;
    /**
     * Set only after the detail response succeeds, so the share dialog is never built before
     * issueTitle is known.
     */
    private boolean canShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_newspaper_detail);
        // Missing id extras default to 0.
        journalId = getIntent().getLongExtra("journalId", 0);
        issueId = getIntent().getLongExtra("issueId", 0);
        name = getIntent().getStringExtra("issueTitle");
        // syncTitle inserts the dashes only when issueTitle has at least 6 characters.
        month = syncTitle(name);
        //夜间模式
        sp_config = getSharedPreferences("config", Context.MODE_PRIVATE);
        imgUrls = new ArrayList<>();
        nav_bar = findViewById(R.id.nav_bar);
        right_bar = findViewById(R.id.right_bar);
        bottom_area = findViewById(R.id.bottom_area);
        BarUtils.hideStatusBar(getWindow());
        TranslucentUtils.setTranslucentBottom(getWindow());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Short-edge cutout mode lets content draw into the display cutout. The field exists only
        // from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        // Dark bar icons are requested in day mode and light ones in night mode, following
        // isNightMode.
        StatusBarFontColorControler.setStatusBarMode(getWindow(), !isNightMode());
        NavBarFontColorControler.setNavBarMode(getWindow(), !isNightMode());
        // The callback delivers a bar height and a type. Type 1 sizes nav_bar, type 2 sizes both
        // right_bar and bottom_area, and any other type is ignored.
        BarUtils.NavbarHeightCallback(this, new OnNavHeightListener() {
            @Override
            public void getHeight(int barHeight, int getType) {
                switch (getType) {
                    case 1:
                        ViewGroup.LayoutParams rootLayoutParams = nav_bar.getLayoutParams();
                        rootLayoutParams.height = barHeight;
                        nav_bar.setLayoutParams(rootLayoutParams);
                        break;
                    case 2:
                        ViewGroup.LayoutParams rightLayoutParams = right_bar.getLayoutParams();
                        rightLayoutParams.height = barHeight;
                        right_bar.setLayoutParams(rightLayoutParams);

                        ViewGroup.LayoutParams bottomLayoutParams = bottom_area.getLayoutParams();
                        bottomLayoutParams.height = barHeight;
                        bottom_area.setLayoutParams(bottomLayoutParams);
                        break;
                }

            }
        });
        // map must exist before getDetail, because the pager created on success reads it as soon
        // as a page is selected. initView must also run first, since onSuccess notifies
        // photoListAdapter.
        map = new HashMap<>();
        initView();
        getDetail();
    }

    /**
     * Example: "12345678" becomes "123456-78" after the first insert and "1234-56-78" after the
     * second. Inserting at 6 before 4 keeps the lower index unshifted.
     */
    private String syncTitle(String name) {
        StringBuffer buffer = new StringBuffer(name);
        if (buffer.length() < 6) return name;
        buffer.insert(6, "-");
        buffer.insert(4, "-");
        return buffer.toString();
    }

    private void getDetail() {
        PaperCenter.getNewsPagerDetail(this, issueId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer<NewspaperDetailBean> jsonFromServer = (JsonFromServer<NewspaperDetailBean>) responseObj;
                // Only code 200 counts as success. Any other code or a transport failure just
                // shows a toast and leaves the pager unbuilt, so paging and sharing stay
                // unavailable.
                if (jsonFromServer.code == 200) {
                    issueTitle = jsonFromServer.info.getIssueTitle();
                    imgUrls.clear();
                    imgUrls.addAll(jsonFromServer.info.getPageList());
                    photoListAdapter.notifyDataSetChanged();
                    // The pager is created only here, after imgUrls holds pages; viewPager stays
                    // null until then.
                    initViewPager();
                    canShare = true;
                } else
                    Toast.makeText(NewspaperDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(NewspaperDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mock = findViewById(R.id.mock);
        mock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canClick throttles overlay taps to one per FAST_CLICK_DELAY_TIME before sliding
                // it out.
                if (canClick()) {
                    setFullScreen();
                    mock.startAnimation(AnimationUtils.loadAnimation(NewspaperDetailActivity.this, R.anim.left_out_screen));
                    mock.setVisibility(View.GONE);
                }
            }
        });
        head_area = findViewById(R.id.head_area);
        // head_area is resized to the status bar height so the content below clears that strip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtils.getStatusBarHeight(this));
        head_area.setLayoutParams(layoutParams);
        photoListAdapter = new PhotoListAdapter(this, imgUrls);
        left_recy = findViewById(R.id.left_recy);
        left_recy.setLayoutManager(new LinearLayoutManager(this));
        left_recy.setAdapter(photoListAdapter);
        photoListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Thumbnails appear only after getDetail has filled imgUrls, and initViewPager
                // runs in that same callback, so viewPager is set by the time an item can be
                // tapped.
                viewPager.setCurrentItem(position);
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes the thumbnail overlay if it is shown; only a press with the
                // overlay hidden finishes the activity.
                setFullScreen();
                if (mock.getVisibility() == View.VISIBLE) {
                    mock.startAnimation(AnimationUtils.loadAnimation(NewspaperDetailActivity.this, R.anim.left_out_screen));
                    mock.setVisibility(View.GONE);
                } else
                    finish();
            }
        });
        menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu toggles the overlay, sliding it out when visible and in when hidden.
                setFullScreen();
                if (mock.getVisibility() == View.VISIBLE) {
                    mock.startAnimation(AnimationUtils.loadAnimation(NewspaperDetailActivity.this, R.anim.left_out_screen));
                    mock.setVisibility(View.GONE);
                } else {
                    mock.setVisibility(View.VISIBLE);
                    mock.startAnimation(AnimationUtils.loadAnimation(NewspaperDetailActivity.this, R.anim.left_in_screen));
                }
            }
        });
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShare) {
                    // A new dialog is built on every tap, so it always reflects the current
                    // issueTitle.
                    initShare();
                    shareDialog.show();
                }
            }
        });
        right_area = findViewById(R.id.right_area);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager2);
        ((RecyclerView) (viewPager.getChildAt(0))).setOverScrollMode(View.OVER_SCROLL_NEVER);

        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the thumbnail list scrolled to the current page.
                left_recy.smoothScrollToPosition(position);
                long pageId = imgUrls.get(position).getPageId();
                HotAreaList hotAreaList = map.get(pageId);
                // Hot areas are requested only for pages with no cached entry. A failed request
                // stores nothing, so that page is retried the next time it is selected.
                if (hotAreaList == null)
                    requestHotZone(imgUrls.get(position).getPageId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        photoPaperAdapter = new PhotoPaperAdapter(this, imgUrls);
        viewPager.setAdapter(photoPaperAdapter);
        photoPaperAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFullScreen();
                LargeImageView imageView = (LargeImageView) view;
                // Taps are ignored until the large image has loaded, because its size and touch
                // point are needed. Pages with no cached or non-empty hot areas also stop here.
                if (imageView.hasLoad()) {
                    int index = viewPager.getCurrentItem();
                    long pageId = imgUrls.get(index).getPageId();
                    HotAreaList hotAreaList = map.get(pageId);
                    if (hotAreaList == null || hotAreaList.getHotareaList() == null || hotAreaList.getHotareaList().size() <= 0)
                        return;
                    int imageWidth = imageView.getImageWidth();
                    int imageHeight = imageView.getImageHeight();
                    int right = imgUrls.get(index).getRight();
                    int left = imgUrls.get(index).getLeft();
                    int top = imgUrls.get(index).getTop();
                    int bottom = imgUrls.get(index).getBottom();
                    int touchX = imageView.getTouchX();
                    int touchY = imageView.getTouchY();
                    // The page bean's left/top/right/bottom, the view width and the raw touch
                    // point are handed over for conversion into image coordinates.
                    syncData(imageView.getWidth(), imageWidth, imageHeight, left, top, right,
                            bottom, touchX, touchY, hotAreaList.getHotareaList());
                }
            }
        });
    }

    /**
     * Converts a touch point into image coordinates and opens the article of the hot area under
     * it. When right exceeds imageWidth, or bottom exceeds imageHeight, half the excess is
     * subtracted as a centering offset. Example: viewWidth 1000, left 0, right 2000, imageWidth
     * 2000, top 0, touchX 300, touchY 400. This gives scale 2.0, v1 600 and v2 800, which are then
     * tested against each area's inclusive start and end bounds.
     */
    private void syncData(int viewWidth, int imageWidth, int imageHeight,
                          int left, int top, int right, int bottom,
                          int touchX, int touchY, List<HotArea> list) {
        int initStartX = 0, initStartY = 0;
        if (right > imageWidth)
            initStartX = (right - imageWidth) / 2;
        if (bottom > imageHeight)
            initStartY = (bottom - imageHeight) / 2;

        float v = (float) (right - left) / viewWidth;
        int v1 = (int) (touchX * v) - initStartX + left;
        int v2 = (int) (touchY * v) - initStartY + top;
        // Points outside 0..imageWidth by 0..imageHeight are discarded.
        if (v1 < 0 || v1 > imageWidth || v2 < 0 || v2 > imageHeight)
            return;
        // Scanning from the last area means a later entry wins where areas overlap. The first
        // match stops the scan even if it has no article page, so an earlier area under the same
        // point is never tried.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (v1 >= list.get(i).getHotareaStartX() && v1 <= list.get(i).getHotareaEndX() &&
                    v2 >= list.get(i).getHotareaStartY() && v2 <= list.get(i).getHotareaEndY()) {
                if (!TextUtils.isEmpty(list.get(i).getHotareaArticlePage())) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // "?night=true" is appended only in night mode; otherwise the article URL is
                    // passed unchanged.
                    String nightParam = isNightMode() ? "?night=true" : "";
                    intent.putExtra("url", list.get(i).getHotareaArticlePage() + nightParam);
                    intent.putExtra("title", list.get(i).getHotareaArticleTitle());
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void requestHotZone(long pageId) {
        PaperCenter.getNewsPagerHotArea(this, pageId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer<HotAreaList> jsonFromServer = (JsonFromServer<HotAreaList>) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        // A 200 response is cached under the page id the server returns, not the
                        // requested one.
                        map.put(jsonFromServer.info.getPageId(), jsonFromServer.info);
                        break;
                    case 201:
                        // Code 201 stores an empty HotAreaList under the requested id, so the page
                        // is treated as having no hot areas and is not requested again. Other
                        // codes cache nothing.
                        HotAreaList hotAreaList = new HotAreaList();
                        map.put(pageId, hotAreaList);
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    private void initShare() {
        ArrayList list = new ArrayList<>();
        // The title reads 【issueTitle-name】. The link carries journalId, issueId and the
        // dash-formatted month, and the list passed is empty.
        shareDialog = new ShareDialog(this, "【" + issueTitle + "-" + name + "】", list, "http://share.newspaper.example/?journalId=" + journalId + "&issueId=" + issueId + "&month=" + month);
        shareDialog.setShareResultListener(new SharePlatformListener() {
            @Override
            public void onComplete() {
                Toast.makeText(NewspaperDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(NewspaperDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 判断是否夜间模式
     */
    public boolean isNightMode() {
        // Both keys default to 0 when absent.
        int autoMode = sp_config.getInt("autoMode", 0);
        int nightMode = sp_config.getInt("nightMode", 0);
        // nightMode 1 forces night and 2 forces day. With any other value, autoMode 1 selects
        // night and anything else selects day.
        if (nightMode == 1) {
            return true;
        } else if (nightMode == 2) {
            return false;
        } else if (autoMode == 1) {
            return true;
        }
        return false;
    }

    /**
     * Hides the status bar again; it is called after taps and whenever the window regains focus.
     */
    private void setFullScreen() {
        BarUtils.hideStatusBar(getWindow());
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;// 快速点击间隔
    /**
     * Static, so the throttle window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    private boolean canClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // The timestamp is updated on every call, even a rejected one, so taps kept under a second
        // apart keep being rejected.
        boolean canClick = (currentTimeMillis - lastClickTime) >= FAST_CLICK_DELAY_TIME;
        lastClickTime = currentTimeMillis;
        return canClick;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            setFullScreen();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Supplies the delegate from SkinAppCompatDelegateImpl in place of the default AppCompat
        // one.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

}
