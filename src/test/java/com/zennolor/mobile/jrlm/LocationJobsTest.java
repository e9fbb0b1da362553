/*
 * Tests that drive the app's location features under Robolectric: the near tab of MainActivity,
 * MapActivity, the LocationService started from the splash, and the country picker. Each test asks
 * Host to start the server on the port named by the jrlm.server setting, clears the default
 * EventBus and the test location in setUp, and lets Host.settle drain requests afterwards. Helpers
 * open a screen by taking the next started activity or service intent from its shadow and building
 * it, then advance the main looper's clock for fixed delays. waitFor adds 100 ms of clock time to
 * each polling round so delayed posts run. Lists are bound by measuring and laying them out at a
 * fixed size.
 */
package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.MapActivity;
import com.zennolor.mobile.jrlm.activity.SplashActivity;
import com.zennolor.mobile.jrlm.activity.act.ActDetailActivity;
import com.zennolor.mobile.jrlm.activity.user.ChoicePositionActivity;
import com.zennolor.mobile.jrlm.entity.near.NearNew;
import com.zennolor.mobile.jrlm.fragment.index.NearFragment;
import com.zennolor.mobile.jrlm.service.LocationService;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.SkinCompatManager;

import spa.lyh.cn.ft_location.location.map.CnsMapView;

/**
 * The location jobs as a new user meets them: the near tab (places, categories, load more, retry,
 * settings page), the full map (call, navigate), the background location service and the country
 * picker. The location stand-in reports Madrid (西班牙) unless a test sets another result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocationJobsTest {
    /**
     * Runs after each test: Host.settle waits up to 10 s for OkHttp calls to end, then nulls the
     * default EventBus, so no answer from this test lands in the next one.
     */
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * Set in setUp for each test; used for permissions, strings, the package name and the package
     * manager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the server on the port after the last ':' of the jrlm.server system property; the
        // returned server is not kept.
        Host.server();
        app = RuntimeEnvironment.getApplication();
        // EventBus and the location stand-in are JVM-wide: each test starts with fresh ones.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Null drops any result set by an earlier test, so the locator gives its default fix
        // (Madrid, per the class comment).
        LocationClient.setTestLocation(null);
    }

    // ---- the near tab

    @Test
    public void nearTabLocatesAndListsPlacesWithWholeMetres() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        // Ten rows whose first is of item type CONTENT marks the first page of places; while the
        // first row has another item type, the wait goes on.
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        // A 1500-pixel-high layout binds the rows, so their texts are present for Host.screen.
        layout(rv, 1500);
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("西班牙马德里 附近"));
        // Host.screen writes one visible text per line in layout order, so this checks that the
        // category label comes right before the place name.
        assertTrue(screen, screen.contains("餐馆\n川味小馆"));
        // Every distance is whole metres on the first page too.
        for (NearNew place : rows(rv)) {
            // The pattern \d+ allows only whole metres: no decimal point, no unit.
            assertTrue(place.getDistance(), place.getDistance().matches("\\d+"));
            assertTrue(Integer.parseInt(place.getDistance()) <= 1000);
        }
        BaiduMap map = headerMap(main);
        // One marker per listed place, and the header map is centred on the default fix at 40.4168
        // within 1e-6.
        assertEquals(10, map.getMarkers().size());
        assertEquals(40.4168, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void categoryButtonsSearchWithTheirRadius() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        RecyclerView buttons = near(main).findViewById(R.id.recy);
        layout(buttons, 600);
        // Adapter position 4 of the category buttons is 使领馆, searched with a 50 km radius.
        buttons.findViewHolderForAdapterPosition(4).itemView.performClick();   // 使领馆, 50 km
        // A second tap while the search runs only tells the user to wait.
        layout(buttons, 600);
        // The first search is still running, so this tap only raises the R.string.request toast.
        buttons.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(app.getString(R.string.request), ShadowToast.getTextOfLatestToast());
        // More than one row and a first row of type 使领馆 means the 50 km search has replaced the
        // list.
        waitFor(() -> rows(rv).size() > 1 && "使领馆".equals(rows(rv).get(0).getType()));
        int farthest = 0;
        for (NearNew place : rows(rv)) {
            farthest = Math.max(farthest, Integer.parseInt(place.getDistance()));
        }
        // Taking the largest distance over all rows shows the search reached past 1000 m, beyond
        // the 1 km radius of the default list.
        assertTrue("50 km radius: " + farthest, farthest > 1000);
        assertEquals("中国签证申请服务中心", rows(rv).get(0).getName()); // nearest first

        layout(buttons, 600);
        // The first search has ended, so this tap is taken: position 5 searches 酒店 within 1 km,
        // and every row must then be 1000 m or nearer.
        buttons.findViewHolderForAdapterPosition(5).itemView.performClick();   // 酒店, 1 km
        waitFor(() -> "酒店".equals(rows(rv).get(0).getType()));
        for (NearNew place : rows(rv)) {
            assertTrue(Integer.parseInt(place.getDistance()) <= 1000);
        }
    }

    @Test
    public void pullingUpLoadsTheNextPagesUntilTheEnd() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        // The seed has 12 restaurants within 1 km of the centre of Madrid: pages of 10 and 2, then the end.
        waitFor(() -> {
            // The list is laid out again on each polling round, 20000 pixels high, so its last row
            // binds and load more can fire for each page in turn.
            layout(rv, 20000);
            return rows(rv).size() == 12;
        });
        assertEquals(12, headerMap(main).getMarkers().size());
        int last = 0;
        for (NearNew place : rows(rv)) {
            assertTrue(place.getDistance(), place.getDistance().matches("\\d+"));
            // Each distance must be at least the one before it, so the order holds across the page
            // boundary at row 10 as well.
            assertTrue("nearest first across the pages", Integer.parseInt(place.getDistance()) >= last);
            last = Integer.parseInt(place.getDistance());
        }
        assertTrue(last <= 1000);
        // The third page answers 201: paging ends and the list keeps its rows.
        waitFor(() -> {
            layout(rv, 20000);
            return !adapter(rv).getLoadMoreModule().isLoading();
        });
        assertEquals(12, rows(rv).size());
    }

    @Test
    public void failedLocationOffersRetryThatLoadsThePlaces() {
        BDLocation failed = new BDLocation();
        // TypeCriteriaException makes the locator report a failure, so the near tab shows its
        // retry text and no places.
        failed.setLocType(BDLocation.TypeCriteriaException);
        LocationClient.setTestLocation(failed);
        MainActivity main = openNear(true);
        TextView address = near(main).findViewById(R.id.address);
        waitFor(() -> address.getText().toString().contains("点这里重试"));
        assertEquals(app.getString(R.string.loc_msg_failed), ShadowToast.getTextOfLatestToast());
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        assertEquals(0, rows(rv).size());

        // Cleared before the retry, so the second attempt gets the default fix.
        LocationClient.setTestLocation(null);
        // The retry link is a ClickableSpan in the address text; the test checks it spans exactly
        // 点这里 and calls its onClick with the address view.
        ClickableSpan[] spans = ((Spanned) address.getText()).getSpans(0, address.length(), ClickableSpan.class);
        assertEquals("点这里", address.getText().subSequence(
                ((Spanned) address.getText()).getSpanStart(spans[0]), ((Spanned) address.getText()).getSpanEnd(spans[0])).toString());
        spans[0].onClick(address);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        // After a successful retry the address line shows only the located place and 附近.
        assertEquals("西班牙马德里 附近", address.getText().toString());
    }

    @Test
    public void afterMovingTheListIsRoundTheNewPosition() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        // 2.4 km away, at Moncloa: back on the near tab, the restaurants are those within 1 km of the new fix.
        BDLocation moncloa = new BDLocation();
        // A network fix at Moncloa, about 2.4 km from the default centre, per the comment above.
        moncloa.setLocType(BDLocation.TypeNetWorkLocation);
        moncloa.setLatitude(40.4350);
        moncloa.setLongitude(-3.7190);
        LocationClient.setTestLocation(moncloa);
        // Switching to the news tab and back to near makes the tab locate again with the new test
        // location.
        main.findViewById(R.id.news).performClick();
        main.findViewById(R.id.near).performClick();
        // Only two restaurants lie within 1 km of the new fix, and 家常菜馆 is the nearest.
        waitFor(() -> rows(rv).size() == 2 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        assertEquals("家常菜馆", rows(rv).get(0).getName());
        assertTrue(Integer.parseInt(rows(rv).get(1).getDistance()) <= 1000);
    }

    @Test
    public void refusedPermissionShowsSettingsPageAndReturnRechecks() {
        // With the permission denied, the near tab shows its settings page instead of the list
        // page.
        MainActivity main = openNear(false);
        View settingPage = near(main).findViewById(R.id.setting_page);
        assertEquals(View.VISIBLE, settingPage.getVisibility());
        assertEquals(View.GONE, near(main).findViewById(R.id.normal_page).getVisibility());
        // The night mode of the settings screen reaches the near tab without its list page.
        SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        SkinCompatManager.getInstance().restoreDefaultTheme();

        near(main).findViewById(R.id.setting).performClick();
        // The settings button starts the app details screen for a result, with data package:
        // followed by this app's package name.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The grant happens before the result comes back; the result code is RESULT_CANCELED, yet
        // the page hides and the list loads, so the tab checks the permission again on return.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, settingPage.getVisibility());
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
    }

    // ---- the full map

    @Test
    public void listRowAndHeaderMapOpenTheFullMap() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        layout(rv, 1500);
        // A row: that one place, with its card open.
        rv.findViewHolderForAdapterPosition(1 + 2).itemView.performClick();
        MapActivity one = startNext(main, MapActivity.class);
        assertTrue(Host.screen(one), Host.screen(one).contains("餐馆\n" + rows(rv).get(2).getName() + "\n"));
        // A map opened from one row shows exactly one marker, with its info window open.
        assertEquals(1, map(one).getMarkers().size());
        assertNotNull(map(one).getInfoWindow());

        // The header map: every place, card closed until a marker is tapped.
        headerMap(main).performMapClick(headerMap(main).getMapStatus().target);
        MapActivity all = startNext(main, MapActivity.class);
        List<Marker> markers = map(all).getMarkers();
        assertEquals(10, markers.size());
        assertEquals(View.GONE, all.findViewById(R.id.map_detail_card).getVisibility());
        // Markers come in the same order as the rows, so marker 4 fills the card with the name and
        // address of row 4.
        map(all).performMarkerClick(markers.get(4));
        assertEquals(View.VISIBLE, all.findViewById(R.id.map_detail_card).getVisibility());
        assertEquals(rows(rv).get(4).getName(), ((TextView) all.findViewById(R.id.name)).getText().toString());
        assertEquals(rows(rv).get(4).getAddress(), ((TextView) all.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void eventPlaceRowOpensTheMapAtTheEvent() {
        // The detail screen loads event 7001 from the server; the wait ends when its place, Plaza
        // de España, is on screen.
        Intent detail = new Intent(app, ActDetailActivity.class).putExtra("actId", 7001);
        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class, detail).setup().get();
        waitFor(() -> Host.screen(act).contains("Plaza de España"));
        act.findViewById(R.id.rl_location).performClick();
        MapActivity map = startNext(act, MapActivity.class);
        String screen = Host.screen(map);
        // The map screen shows the event name, its address and its phone as consecutive lines.
        assertTrue(screen, screen.contains("马德里华人春节庙会\nPlaza de España, Madrid\n+34 910000000"));
        // Both the marker and the map centre are at the event's latitude, 40.4233.
        assertEquals(40.4233, map(map).getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(40.4233, map(map).getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void callButtonDialsThePlace() {
        MapActivity map = mapOfFirstPlace();
        String phone = ((TextView) map.findViewById(R.id.phone)).getText().toString();
        map.findViewById(R.id.go_phone).performClick();
        // The call button starts an ACTION_DIAL intent; nothing is dialled without the user.
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number's symbols are stripped; its leading + and digits kept.
        assertEquals("tel", dial.getData().getScheme());
        // The tel URI's number must equal the shown phone text with surrounding spaces trimmed.
        assertEquals(phone.trim(), dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void navigateOffersTheInstalledMapAppAndOpensIt() {
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.apps.maps";
        // Installing a package with this name is what makes the navigate button visible and the
        // app appear in the chooser dialog.
        shadowOf(app.getPackageManager()).installPackage(google);
        MapActivity map = mapOfFirstPlace();
        assertEquals(View.VISIBLE, map.findViewById(R.id.go_map).getVisibility());
        map.findViewById(R.id.go_map).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView apps = dialog.findViewById(R.id.item_recy);
        layout(apps, 400);
        // Only one map app is installed, so the chooser lists a single entry.
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent go = shadowOf(map).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", go.getPackage());
        // The navigation URI targets the place's coordinates; a latitude starting with 40.4 lies
        // near Madrid.
        assertTrue(go.getDataString(), go.getDataString().startsWith("google.navigation:q=40.4"));
        assertTrue(!dialog.isShowing());
    }

    // ---- the location service and the country picker

    @Test
    public void serviceLocatesResolvesCountryFetchesAdAndReportsUntilStopped() {
        ServiceController<LocationService> service = startFromSplash();
        // The service resolves the fix to a country: 西班牙, with country id 1, and keeps the fix and
        // the country list JSON in the application.
        waitFor(() -> "西班牙".equals(TodaysApplication.getInstance().getCountryNew().getChineseName()));
        assertEquals(1, TodaysApplication.getInstance().getCountryNew().getCountryId());
        assertEquals(40.4168, TodaysApplication.getInstance().getLocation().getLatitude(), 1e-6);
        assertTrue(TodaysApplication.getInstance().getCountryJson().contains("葡萄牙"));
        // The ad is downloaded after the country is known; a non-empty local path and a non-empty
        // file mean the download finished.
        waitFor(() -> !TodaysApplication.getInstance().getAdInfo().getLocalPath().isEmpty());
        assertEquals(9001, TodaysApplication.getInstance().getAdInfo().getId());
        assertTrue(new File(TodaysApplication.getInstance().getAdInfo().getLocalPath()).length() > 0);
        // Until MainActivity replies, the service keeps running and reporting.
        assertTrue("still reporting before STOP", !shadowOf(service.get()).isStoppedBySelf());

        // MainActivity answers the report with STOP and takes the located country.
        MainActivity main = mainAfterSplash();
        // The service stops itself only after MainActivity has received its report and answered
        // STOP.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        waitFor(() -> "西班牙".equals(main.country.getChineseName()));
        assertTrue(Host.screen(main).contains("西班牙"));
    }

    @Test
    public void pickerListsCountriesAndMainAppliesTheChoice() {
        ServiceController<LocationService> service = startFromSplash();
        MainActivity main = mainAfterSplash();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The shadow only records stopSelf, so the controller destroys the service before the
        // picker runs.
        service.destroy();
        main.findViewById(R.id.location).performClick();
        ChoicePositionActivity picker = startNext(main, ChoicePositionActivity.class);
        RecyclerView rv = picker.findViewById(R.id.recy_choice);
        // Laid out 3000 pixels high so every country row is bound.
        layout(rv, 3000);
        String screen = Host.screen(picker);
        assertTrue(screen, screen.contains("西班牙\n"));
        // Sorted by pinyin: Agenting, Baxi, Putaoya, Xibanya, Zhongguo.
        assertTrue(screen, screen.contains("全部内容\n阿根廷\n+54\n巴西\n+55\n葡萄牙\n+351\n西班牙\n+34\n中国\n+86"));

        // The index bar holds the letters present; pressing its last one shows "Z".
        View bar = picker.findViewById(R.id.indexBar);
        // The bar is 500 pixels high; a touch at y = 499, its last pixel row, picks the last
        // letter, Z.
        layout(bar, 500);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 499, 0));
        assertEquals("Z", ((TextView) picker.findViewById(R.id.tvSideBarHint)).getText().toString());

        // Adapter position 3 lands on 葡萄牙, the third country in the order checked above; tapping
        // it finishes the picker with that country.
        rv.findViewHolderForAdapterPosition(1 + 2).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(MainActivity.CHOICE_POSITION_RESULT, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("葡萄牙", result.getStringExtra("chineseName"));
        assertEquals(2, result.getIntExtra("countryId", 0));

        // The picker and MainActivity are built separately, so the picker's result is handed to
        // MainActivity by hand.
        shadowOf(main).receiveResult(new Intent(main, ChoicePositionActivity.class),
                MainActivity.CHOICE_POSITION_RESULT, result);
        waitFor(() -> "葡萄牙".equals(TodaysApplication.getInstance().getCountry().getChineseName()));
        assertTrue(Host.screen(main).contains("葡萄牙"));
    }

    @Test
    public void pickerRetriesLocationAndBackOffersTheSwitch() {
        BDLocation failed = new BDLocation();
        // A network failure: the service still reports, but MainActivity keeps 全部内容 as its
        // country.
        failed.setLocType(BDLocation.TypeNetWorkException);
        LocationClient.setTestLocation(failed);
        ServiceController<LocationService> first = startFromSplash();
        MainActivity main = mainAfterSplash();
        waitFor(() -> shadowOf(first.get()).isStoppedBySelf());
        first.destroy();
        assertEquals("全部内容", main.country.getChineseName());

        main.findViewById(R.id.location).performClick();
        ChoicePositionActivity picker = startNext(main, ChoicePositionActivity.class);
        // After the failure the picker shows 定位失败 and a visible refresh button.
        assertEquals("定位失败", ((TextView) picker.findViewById(R.id.my_position)).getText().toString());
        View refresh = picker.findViewById(R.id.refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        LocationClient.setTestLocation(null);
        refresh.performClick();
        // Tapping refresh at once switches the label to 定位中 and starts LocationService again.
        assertEquals("定位中", ((TextView) picker.findViewById(R.id.my_position)).getText().toString());
        // The host creates the service the picker started; its START is waiting for it.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ServiceController<LocationService> second = startService();
        waitFor(() -> "西班牙".equals(((TextView) picker.findViewById(R.id.my_position)).getText().toString()));
        // Once the country arrives, the label shows it and refresh hides.
        assertEquals(View.GONE, refresh.getVisibility());
        waitFor(() -> shadowOf(second.get()).isStoppedBySelf());

        picker.onBackPressed();
        // Back press ends the picker with CHOICE_POSITION_RESULT_BACK, which is relayed to
        // MainActivity by hand.
        assertEquals(MainActivity.CHOICE_POSITION_RESULT_BACK, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, ChoicePositionActivity.class),
                MainActivity.CHOICE_POSITION_RESULT_BACK, shadowOf(picker).getResultIntent());
        // The located country differs from "all content": MainActivity offers the switch.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The located 西班牙 differs from the current 全部内容, so MainActivity asks whether to switch;
        // confirming sets country id 1.
        assertEquals("定位到您在西班牙，是否切换？",
                ((TextView) dialog.findViewById(R.id.new_version_prompt)).getText().toString());
        dialog.findViewById(R.id.comfirm).performClick();
        assertEquals("西班牙", main.country.getChineseName());
        assertEquals(1, TodaysApplication.getInstance().getCountry().getCountryId());
    }

    @Test
    public void myPositionCannotBeChosenWhileStillLocating() {
        // No permission is granted and no service is started, so the picker's own position never
        // leaves 定位中.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.location).performClick();
        ChoicePositionActivity picker = startNext(main, ChoicePositionActivity.class);
        assertEquals("定位中", ((TextView) picker.findViewById(R.id.my_position)).getText().toString());
        picker.findViewById(R.id.rl_my_position).performClick();
        // Tapping the 定位中 placeholder must leave the picker open.
        assertTrue("the placeholder is no country to choose", !picker.isFinishing());
    }

    // ---- helpers

    /** Host.waitFor, letting the clock run too: the map and the locator answer after short delays. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Host.waitFor polls every 20 ms of real time for up to 15 s; this wrapper also moves the
        // main looper clock 100 ms per round.
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private MainActivity openNear(boolean grant) {
        // The permission is set before the activity is built, so the near tab sees the final state
        // when it checks.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.near).performClick();
        if (!grant) {
            // No permission dialog runs here, so request code 3 and a denied result are handed to
            // the activity directly.
            main.onRequestPermissionsResult(3, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[] {PackageManager.PERMISSION_DENIED});
        }
        // Runs what the tab click and the permission result posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The way the app starts: consent, permission granted, the splash starts LocationService. */
    private ServiceController<LocationService> startFromSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping consent, with the permission already granted, makes the splash start
        // LocationService.
        splash.findViewById(R.id.argee).performClick();
        // The START message goes out 100 ms after the start, before the host has created the service.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Kept for mainAfterSplash; startFromSplash must run first.
        splashForMain = splash;
        return startService();
    }

    /**
     * Set only by startFromSplash; null until then.
     */
    private SplashActivity splashForMain;

    private MainActivity mainAfterSplash() {
        // Three seconds of clock time let the splash start MainActivity before its intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = startNext(splashForMain, MainActivity.class);
        return main;
    }

    /** What the host does after startForegroundService: creates the service and hands it the intent. */
    private ServiceController<LocationService> startService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Started services are drained in order; any other service ahead of LocationService is
        // skipped and dropped from the queue.
        while (started != null && !LocationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("LocationService was started", started);
        // Creates the service and hands it the intent with flags 0 and start id 1.
        return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
    }

    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents for other activities ahead of the wanted one are consumed, so each screen must
        // be opened before the next is started.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " started", next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // The map is made 100 ms after its view, and places are drawn 100 ms later.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    private MapActivity mapOfFirstPlace() {
        MainActivity main = openNear(true);
        RecyclerView rv = near(main).findViewById(R.id.item_recy);
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).getItemType() == NearNew.CONTENT);
        layout(rv, 1500);
        // Adapter position 1 is data row 0, the nearest place, after the header at position 0.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        return startNext(main, MapActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<NearNew, ?> adapter(RecyclerView rv) {
        // Valid only for lists whose adapter is a BaseQuickAdapter of NearNew; any other adapter
        // fails the cast at use.
        return (BaseQuickAdapter<NearNew, ?>) rv.getAdapter();
    }

    private static List<NearNew> rows(RecyclerView rv) {
        // Read afresh on each call, so polling conditions see the rows the adapter holds at that
        // moment.
        return adapter(rv).getData();
    }

    private static View near(MainActivity main) {
        // The near tab's view comes from whichever fragment is a NearFragment; the test fails if
        // that tab has not been created.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no near tab");
    }

    private static BaiduMap headerMap(MainActivity main) {
        // The header map sits in the near tab's view; map() below finds the map of a whole
        // activity.
        return ((CnsMapView) near(main).findViewById(R.id.mapview)).getMap();
    }

    private static BaiduMap map(Activity activity) {
        return ((CnsMapView) activity.findViewById(R.id.mapview)).getMap();
    }

    /** Lays the list out at the given height, as the screen would, so its rows are bound. */
    private static void layout(View view, int height) {
        // The width is fixed at 1080 pixels, both exactly, so the view lays out the same way on
        // every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }
}
