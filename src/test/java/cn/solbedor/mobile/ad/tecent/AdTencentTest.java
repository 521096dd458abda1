/*
 * Exercises the ad module's promise methods and its three ad view managers on the running app.
 * Promise methods go through TestApp.call. Views are created from the React instance's own view
 * managers and given a posId prop. Their events are read back from TestApp.events by keeping the
 * "topChange" events whose tag equals the view's id and taking each payload's "type". setUp starts
 * a fresh app for every test, so the event list begins empty.
 */
package cn.solbedor.mobile.ad.tecent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;
import cn.solbedor.mobile.ad.tecent.view.NativeExpressAdView;
import cn.solbedor.mobile.ad.tecent.view.SplashView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTencentTest {
    private ActivityController<MainActivity> controller;
    private AdTencentModule module;

    @Before
    public void setUp() {
        controller = TestApp.start();
        module = TestApp.module(AdTencentModule.class);
    }

    @Test
    public void initResolvesTrueAfterStart() {
        assertEquals(true, TestApp.call(p -> module.init("1200000000", p))[0]);
        // An empty appId rejects, and the rejection map's message names appId.
        Object[] failed = TestApp.call(p -> module.init("", p));
        assertNull(failed[0]);
        assertTrue(((ReadableMap) failed[1]).getString("message").contains("appId"));
    }

    @Test
    public void rewardedVideoResolvesOnCloseWithTransId() {
        ReadableMap result = (ReadableMap) TestApp.call(p -> module.rewardLoadAndShow(req("p1", "u1", "c1"), p))[0];
        assertTrue(result.getBoolean("success"));
        // The adKey joins postId, userId and customData with colons; a missing userId leaves an
        // empty middle segment, giving "p1::c1" below.
        assertEquals("p1:u1:c1", result.getString("adKey"));
        result = (ReadableMap) TestApp.call(p -> module.rewardLoadAndShow(req("p1", null, "c1"), p))[0];
        assertEquals("p1::c1", result.getString("adKey"));
    }

    @Test
    public void rewardedVideoErrorAndEarlyClose() throws Exception {
        Object[] failed = TestApp.call(p -> module.rewardLoadAndShow(req("", null, null), p));
        // An empty postId is rejected with code "4001".
        assertEquals("4001", ((ReadableMap) failed[1]).getString("code"));
        // The user closes the video before its reward: the SDK reports only onADClose.
        Object[] settled = new Object[1];
        // An inline PromiseImpl is used instead of TestApp.call so the test can close the ad
        // before anything settles; both callbacks write the same slot.
        module.rewardLoadAndShow(req("p2", null, null), new PromiseImpl(a -> settled[0] = a[0], a -> settled[0] = a[0]));
        // The module's RewardVideoAD and the listener it holds are private, so reflection reaches
        // them and fires onADClose directly.
        Field ad = AdTencentModule.class.getDeclaredField("mRewardVideoAD");
        ad.setAccessible(true);
        Field listener = RewardVideoAD.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((RewardVideoADListener) listener.get(ad.get(module))).onADClose();
        // A close without a reward still resolves rather than rejects, with success false and an
        // empty adKey.
        assertFalse(((ReadableMap) settled[0]).getBoolean("success"));
        assertEquals("", ((ReadableMap) settled[0]).getString("adKey"));
    }

    @Test
    public void bannerShowsAndDropReleases() {
        ViewManager manager = manager("BannerView");
        View banner = create(manager, themed(), "b1");
        // A successful banner load sends exactly these two events in this order and adds one child
        // view.
        assertEquals(List.of("ON_AD_RECEIVE", "ON_AD_EXPOSURE"), types(banner));
        assertEquals(1, ((android.view.ViewGroup) banner).getChildCount());
        // Dropping the view instance removes the ad child.
        manager.onDropViewInstance(banner);
        assertEquals(0, ((android.view.ViewGroup) banner).getChildCount());
    }

    @Test
    public void splashLoadsPresentsTicksAndDismisses() {
        SplashView splash = (SplashView) create(manager("SplashView"), themed(), "s1");
        // Right after creation the splash has sent present, exposure, its first tick and loaded,
        // in that order.
        assertEquals(List.of("ON_AD_PRESENT", "ON_AD_EXPOSURE", "ON_AD_TICK", "ON_AD_LOADED"), types(splash));
        assertEquals(1, splash.getChildCount());
        // Advancing the looper clock six seconds lets the countdown run out: five ticks in all,
        // counting the first, then a dismiss as the last event, which also removes the child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<String> types = types(splash);
        assertEquals("ON_AD_DISMISSED", types.get(types.size() - 1));
        assertEquals(5, types.stream().filter("ON_AD_TICK"::equals).count());
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void nativeExpressShowsAdAndDropReleases() {
        ViewManager manager = manager("NativeExpressAdView");
        NativeExpressAdView view = (NativeExpressAdView) create(manager, themed(), "n1");
        // The first child is the SDK's NativeExpressADView.
        assertTrue(view.getChildAt(0) instanceof NativeExpressADView);
        manager.onDropViewInstance(view);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void emptyPosIdOrNoActivitySendsNoAd() {
        for (String name : new String[]{"BannerView", "SplashView", "NativeExpressAdView"}) {
            // An empty posId makes every manager send a single ON_NO_AD whose data code is 4001.
            View view = create(manager(name), themed(), "");
            assertEquals(name, List.of("ON_NO_AD"), types(view));
            assertEquals(4001, noAdCode(view));
        }
        // A host with no activity on screen.
        ReactApplicationContext bare = new ReactApplicationContext(controller.get().getApplication());
        bare.addJSEventListener((name, tag, data) -> TestApp.events.add(new Object[]{name, tag, data}));
        for (String name : new String[]{"BannerView", "SplashView", "NativeExpressAdView"}) {
            // A non-empty posId leaves the missing activity as the only reason for ON_NO_AD.
            View view = create(manager(name), new ThemedReactContext(bare, controller.get().getApplication()), "x1");
            assertEquals(name, List.of("ON_NO_AD"), types(view));
        }
    }

    private static ReadableMap req(String postId, String userId, String customData) {
        WritableMap map = Arguments.createMap();
        map.putString("postId", postId);
        if (userId != null) map.putString("userId", userId);
        if (customData != null) map.putString("customData", customData);
        return map;
    }

    private ThemedReactContext themed() {
        // Wraps the app's React context together with the running activity, so the views find an
        // activity on screen.
        return new ThemedReactContext((ReactApplicationContext) TestApp.context(), controller.get());
    }

    private ViewManager manager(String name) {
        List<ViewManager> managers = ((ReactApplication) controller.get().getApplication()).getReactNativeHost()
                .getReactInstanceManager().getOrCreateViewManagers((ReactApplicationContext) TestApp.context());
        // get() throws when no manager has that name.
        return managers.stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static View create(ViewManager manager, ThemedReactContext context, String posId) {
        View view = manager.createView(context);
        WritableMap props = Arguments.createMap();
        props.putString("posId", posId);
        manager.updateProperties(view, props);
        // Idling runs whatever the posId update posted to the main looper, so the view's events
        // are recorded before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private List<ReadableMap> topChanges(View view) {
        List<ReadableMap> found = new ArrayList<>();
        for (Object[] event : TestApp.events) {
            // event[1] is the view tag, so only this view's topChange events are kept.
            if ("topChange".equals(event[0]) && (int) event[1] == view.getId()) {
                found.add((ReadableMap) event[2]);
            }
        }
        return found;
    }

    private List<String> types(View view) {
        List<String> types = new ArrayList<>();
        for (ReadableMap event : topChanges(view)) {
            types.add(event.getString("type"));
        }
        return types;
    }

    private int noAdCode(View view) {
        // The code sits in the data map of the view's first topChange payload; get(0) throws if
        // the view sent no event.
        return topChanges(view).get(0).getMap("data").getInt("code");
    }
}
