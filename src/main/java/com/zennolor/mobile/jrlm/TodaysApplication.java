/*
 * Initialises skinning, analytics pre-init, image options, audio, the Baidu map SDK and activity
 * lifecycle tracking when the process starts, and serves as a process-wide settings store reached
 * through getInstance. Most methods are typed getters and setters over two SharedPreferences
 * files: "config", through sp_config and editor, and "user_info" for the user profile. Several
 * getters cache the value in a field and reread storage only while that field still holds its
 * unset value (null, 0 or empty). Setters update the field and storage together with a synchronous
 * commit. Channels, the ad and report reasons are stored as fastjson strings, and read failures
 * are logged and become defaults or null.
 */
package com.zennolor.mobile.jrlm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.SDKInitializer;
import com.zennolor.mobile.jrlm.audio.app.AudioHelper;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.entity.CountryBean;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.util.GlideOption;
import com.zennolor.mobile.jrlm.util.Utils;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

import spa.lyh.cn.ft_application.app.BaseApplicaion;
import spa.lyh.cn.ft_location.location.model.CountryInfo;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_lifecycle.ActivityLifecycleListener;

public class TodaysApplication extends BaseApplicaion{
    /**
     * Values stored under "nightMode"; FOLLOW_SYSTEM is what getNightMode returns when nothing was
     * saved.
     */
    public final static int FOLLOW_SYSTEM = 0;
    public final static int DARK_YES = 1;
    public final static int DARK_NO = 2;

    private SharedPreferences sp_user;
    private SharedPreferences.Editor editor_user;
    private CountryBean country;
    private CountryBean countryNew;
    private int version;
    private String jpushTag;
    private String countryJson;
    /**
     * Stays -1 until isCanPush or setCanPush runs; -1 compares unequal to 1, so it reads as "no
     * push".
     */
    private int canPush = -1; //1是可以推送，0是不可以
    private boolean hasNewVersion = false;  //是否有新版本
    private UserInfo user;
    public static String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * 首页资讯展示首页语音提示
     */
    private int isVoiceTipShow = 0; //0表示未展示，1表示已展示

    public static final String CMS = "reportCMS";
    public static final String ACT = "reportACT";
    public static final String ASK_ANS = "reportASK_ANS";
    public static final String ASK_ASK = "reportASK_ASK";
    public static final String ASK_COM = "reportASK_COM";
    /**
     * 程序入口，在onCreate()中做了基本初始化，用于前后台切换的判断标识
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The preference handles are created first because every accessor below reads or writes
        // through them.
        sp_config = this.getSharedPreferences("config", MODE_PRIVATE);
        editor = sp_config.edit();
        sp_user = this.getSharedPreferences("user_info", MODE_PRIVATE);
        editor_user = sp_user.edit();

        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(new SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .setSkinWindowBackgroundEnable(false)                   //是否开启导航栏换肤
                .loadSkin();

        UMConfigure.preInit(this, UMENG_KEY, Utils.getChannel(this));
        GlideOption.getInstance().initOption();
        AudioHelper.init(this);
        // Uses the application context; this must run before any map view is created, such as the
        // TextureMapView in TestActivity.
        SDKInitializer.initialize(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during the initialisation in onCreate.
        MultiDex.install(this);
    }

    /**
     * whenever you want to use,just call TodaysApplication.getInstance()
     * @return
     */
    public static TodaysApplication getInstance(){
        // Casts the shared app reference held by BaseApplicaion; this works only while that
        // reference is an instance of this class.
        return (TodaysApplication)BaseApplicaion.app;
    }

    /**
     * 是否为夜间模式
     * @return
     */
    public boolean isDark() {
        // An explicit DARK_YES or DARK_NO wins; any other stored value defers to the system, and
        // only from API 29 (Q) upward, e.g. nightMode 0 on API 28 gives false.
        if (getNightMode() == DARK_YES) {
            return true;
        } else if (getNightMode() == DARK_NO){
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Utils.getDarkModeStatus(getApplicationContext());
            } else {
                return false;
            }
        }
    }

    /**
     *
     * @return FOLLOW_SYSTEM or DARK_YES or DARK_NO
     */
    public int getNightMode() {
        return sp_config.getInt("nightMode", FOLLOW_SYSTEM);
    }

    public void setNightMode(int i) {
        editor.putInt("nightMode", i);
        // commit writes synchronously; its boolean result is ignored here and in every setter
        // below.
        editor.commit();
    }

    /**
     * 自动播放设置，未设定时为0
     * @return
     */
    public int getAutoMode() {
        return sp_config.getInt("autoMode", 0);
    }

    public void setAutoMode(int i) {
        editor.putInt("autoMode", i);
        editor.commit();
    }

    /**
     * 用户协议同意与否
     */
    public boolean hasArgee() {
        // Stored as an int rather than a boolean, and any value other than 1 counts as not agreed.
        return sp_config.getInt("isArgee", 0) == 1;
    }

    public void setArgeement(boolean isArgee) {
        editor.putInt("isArgee", isArgee ? 1 : 0);
        editor.commit();
    }

    /**
     * 是否可以push
     * @return
     */
    public boolean isCanPush() {
        try {
            // With nothing saved the default 1 means push is allowed; if the read throws, canPush
            // keeps its previous value, which is -1 (false) before any set.
            canPush = sp_config.getInt("canPush", 1);
        } catch (Exception e) {
            Log.w("LatinAmerica", "get wrong local Data");
        }
        return canPush == 1;
    }

    public boolean isHasNewVersion() {
        // Kept in memory only, so it is false again after every process start.
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setCanPush(boolean push) {
        canPush = push ? 1 : 0;
        editor.putInt("canPush", push ? 1 : 0);
        editor.commit();
    }

    /**
     * 国家切换
     * @return
     */
    public CountryBean getCountry() {
        // Built once, then cached; with nothing saved it carries id 0 and the R.string.locationing
        // text. If a read throws, the half-filled object is still cached and returned.
        if (country == null) {
            try {
                country = new CountryBean();
                int countryId = sp_config.getInt("countryId", 0);
                String chineseName = sp_config.getString("chineseName", getString(R.string.locationing));
                country.setChineseName(chineseName);
                country.setCountryId(countryId);
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return country;
    }

    public void setCountry(CountryBean country) {
        this.country = country;
        // A null argument fails at this line, after the field has already been replaced.
        editor.putString("chineseName", country.getChineseName());
        editor.putInt("countryId", country.getCountryId());
        editor.commit();
    }

    public int getIsVoiceTipShow() {
        // Only a nonzero value stays cached; a saved 0 causes a storage read on every call.
        if(isVoiceTipShow == 0){//若没初始化过
            try {
                isVoiceTipShow = sp_config.getInt("isVoiceTipShow", 0);
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return isVoiceTipShow;
    }

    public void setIsVoiceTipShow(int i) {
        isVoiceTipShow = i;
        editor.putInt("isVoiceTipShow", i);
        editor.commit();
    }

    public CountryBean getCountryNew() {
            // Unlike getCountry, this rebuilds from storage on every call and replaces the
            // countryNew field, using its own keys "countryNewId" and "chineseNameNew".
            try {
                countryNew = new CountryBean();
                int countryNewId = sp_config.getInt("countryNewId", 0);
                String chineseNameNew = sp_config.getString("chineseNameNew", getString(R.string.locationing));
                countryNew.setChineseName(chineseNameNew);
                countryNew.setCountryId(countryNewId);
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        return countryNew;
    }

    public void setCountryNew(CountryBean countryNew) {
        this.countryNew = countryNew;
        editor.putString("chineseNameNew", countryNew.getChineseName());
        editor.putInt("countryNewId", countryNew.getCountryId());
        editor.commit();
    }

    /**
     * 服务器端记录的App版本号（code为int类型）
     * @return
     */
    public int getVersion() {
        // 0 means "not cached", so a stored version of 0 is reread on each call.
        if (version == 0) {
            try {
                version = sp_config.getInt("version", 0);
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
        editor.putInt("version", version);
        editor.commit();
    }

    /**
     * 国家信息json，用户判断国家列表在画廊是否发生更新
     * @return
     */
    public String getCountryJson() {
        // Both null and "" trigger a reread, so an empty stored JSON is never cached.
        if (TextUtils.isEmpty(countryJson)) {
            try {
                countryJson = sp_config.getString("countryJson", "");
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return countryJson;
    }

    public void setCountryJson(String countryJson) {
        this.countryJson = countryJson;
        editor.putString("countryJson", countryJson);
        editor.commit();
    }

    /**
     * Push标签
     * @return
     */
    public String getJpushTag() {
        // Same caching rule as getCountryJson: an empty tag is fetched again on each call.
        if (TextUtils.isEmpty(jpushTag)) {
            try {
                jpushTag = sp_config.getString("jpushTag", "");
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return jpushTag;
    }

    public void setJpushTag(String tag) {
        this.jpushTag = tag;
        editor.putString("jpushTag", tag);
        editor.commit();
    }

    /**
     * 获取频道信息
     * @return
     */
    public List<Channel> getChannelJson() {
        List<Channel> list = new ArrayList<>();
        try {
            //推荐是一直存在，默认设置了一个
            String ss = sp_config.getString("channelListJson", "[{\"channelId\":-1,\"channelName\":\"推荐\"}]");
            list.addAll(JSONObject.parseObject(ss, new TypeReference<List<Channel>>() {
            }));
        } catch (Exception e) {
            Log.w("LatinAmerica", "get wrong local Data");
        }
        return list;
    }

    /**
     * 存储频道信息
     */
    public void setChannelJson(List<Channel> list) {
        // The whole list is serialised and replaces whatever was stored before.
        String s = JSONObject.toJSONString(list);
        editor.putString("channelListJson", s);
        editor.commit();
    }

    public UserInfo getUser_2() {
        if (user == null) {
            try {
                // The defaults are userId 0, empty strings, level 1 and no password, so with an
                // empty store a UserInfo is still built and cached rather than null.
                int userId = sp_user.getInt("userId", 0);
                String email = sp_user.getString("email", "");
                String phone = sp_user.getString("phone", "");
                String userFace = sp_user.getString("userFace", "");
                String nickName = sp_user.getString("nickName", "");
                int userLevel = sp_user.getInt("userLevel", 1);
                boolean hasPassword = sp_user.getBoolean("password", false);

                user = new UserInfo(userId, email, phone, userFace, nickName, userLevel, hasPassword);
            } catch (Exception e) {
                Log.w("LatinAmerica", "get wrong local Data");
            }
        }
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
        // Writes to the "user_info" file through editor_user, not to "config"; the key "password"
        // holds only the hasPassword flag.
        editor_user.putInt("userId", user.getUserId());
        editor_user.putString("email", user.getUserEmail());
        editor_user.putString("phone", user.getUserPhone());
        editor_user.putString("userFace", user.getUserImge());
        editor_user.putString("nickName", user.getUserName());
        editor_user.putInt("userLevel", user.getUserLevel());
        editor_user.putBoolean("password", user.isHasPassword());
        editor_user.commit();
    }

    /**
     * 存储定位信息
     * @param location 定位信息
     */
    public void setLocation(LocateInfo location) {
        // Coordinates are stored as strings and turned back into doubles by getLocation.
        editor.putString("lat", String.valueOf(location.getLatitude()));
        editor.putString("lng", String.valueOf(location.getLongitude()));

        // Country and city are written only when country info is present, so previously saved
        // names stay otherwise.
        if (location.getCountryInfo() != null) {
            editor.putString("locCountryName", location.getCountryInfo().getCountry());
            editor.putString("locCityName", location.getCountryInfo().getCity());
        }
        editor.commit();
    }

    /**
     * 获取定位信息
     * @return
     */
    public LocateInfo getLocation() {
        LocateInfo location = new LocateInfo();
        // The "0" defaults give 0.0/0.0 when nothing is saved, and a CountryInfo with empty
        // country and city is always attached.
        String lat = sp_config.getString("lat", "0");
        String lng = sp_config.getString("lng", "0");
        CountryInfo countryInfo = new CountryInfo();
        countryInfo.setCountry(sp_config.getString("locCountryName", ""));
        countryInfo.setCity(sp_config.getString("locCityName", ""));
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setCountryInfo(countryInfo);
        return location;
    }

    /**
     * 存入开机广告信息
     */
    public void setAdInfo(AD ad) {
        // A null ad is ignored, leaving the earlier saved ad in place.
        if (ad != null) {
            String s = JSONObject.toJSONString(ad);
            editor.putString("adInfo", s);
            editor.commit();
        }
    }

    /**
     * 获取开机广告信息，解析失败时返回null
     */
    public AD getAdInfo() {
        AD ad = null;

        try {
            // The default JSON describes an ad with empty fields and zero ids, so an empty store
            // yields a non-null AD; null is returned only when parsing throws.
            String adInfo = sp_config.getString("adInfo", "{\"classify\":\"\",\"img\":\"\",\"end_time\":0,\"id\":0," +
                    "\"title\":\"\",\"type\":\"\",\"itemType\":0,\"url\":\"\",\"localPath\":\"\"}");

            ad = JSONObject.parseObject(adInfo, new TypeReference<AD>() {
            });
        } catch (Exception e) {
            Log.w("LatinAmerica", "get wrong local Data");
        }

        return ad;
    }

    /**
     * 缓存账户中心举报选项
     */
    public void setReportReason(List<ServerListItem> reportReason, String key) {
        // A null or empty list is not written, so an earlier cached list under the same key
        // survives.
        if (reportReason != null && reportReason.size() > 0) {
            String s = JSONObject.toJSONString(reportReason);
            editor.putString(key, s);
            editor.commit();
        }
    }

    /**
     * 获取缓存的举报选项
     */
    public List<ServerListItem> getReportReasonList(String key) {
        List<ServerListItem> reportReason = null;

        try {
            // An unsaved key parses "[]" into an empty list, while a parse failure returns null,
            // so callers see both cases.
            reportReason = JSON.parseObject(sp_config.getString(key, "[]"), new TypeReference<List<ServerListItem>>() {
            });
        } catch (Exception e) {
            Log.w("LatinAmerica", "get wrong local Data");
        }

        return reportReason;
    }
}
