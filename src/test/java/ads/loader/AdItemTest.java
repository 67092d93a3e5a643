/*
 * Tests the AdItem delivered by AdCore loads against the shared server in IflyTests. It covers
 * load results and error codes, the conditions an exposure check needs and its single report
 * carrying the price, and click handling for deep links, landing pages and downloads with an
 * optional confirm dialog. The Events listener collects each callback as a word, and load takes
 * the first word off the list.
 */
package ads.loader;

import static ads.loader.IflyTests.await;
import static ads.loader.IflyTests.hits;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.iflytek.voiceads.param.AdParam;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;
import app.ad.bridge.AdCore;
import l8.AdInitializer;

@RunWith(RobolectricTestRunner.class)
public class AdItemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This activity is built for each test and serves both as the load context and, through
     * shownView, as the host of on-screen views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final IflyTests.Events events = new IflyTests.Events();

    /**
     * Starts a load with events as the listener and waits up to 10 s for the first callback. It
     * then removes that callback, so the list holds only later events.
     */
    private String load(Context context, String unit) throws Exception {
        new AdCore(context, unit, events).loadAd();
        assertTrue(await(() -> !events.list.isEmpty()));
        return events.list.remove(0);
    }

    @Test
    public void loadGivesAnItemOnTheMainThreadOrAnErrorCode() throws Exception {
        AdServer server = IflyTests.server();
        AdParam sdkWide = new AdParam(null);
        sdkWide.setParameter("app_ver", "1");
        // Parameters applied SDK-wide before a load reach the response's extra, which then holds
        // app_ver "1". The applyParam(null) call after the load clears them, so later loads do not
        // carry it.
        AdInitializer.applyParam(sdkWide);
        assertEquals("loaded", load(app, "native"));
        AdInitializer.applyParam(null);
        // The load must deliver an AdItem, on the main thread.
        assertTrue(events.item instanceof AdItem);
        assertTrue(events.onMain);
        assertEquals("1", events.item.getResponse().extra.getString("app_ver"));
        // Error codes in order: a unit with no fill gives 70204, an empty unit 71010, a finished
        // activity as context 71009, the server under the "/f" path 71003, and a server stopped
        // before the request 71002.
        assertEquals("failed 70204", load(app, "nofill"));
        assertEquals("failed 71010", load(app, ""));
        activity.finish();
        assertEquals("failed 71009", load(activity, "native"));
        System.setProperty("ifly.server", server.getBaseUrl() + "/f");
        assertEquals("failed 71003", load(app, "native"));
        AdServer gone = new AdServer();
        // The stopped server yields a URL with nothing listening.
        gone.stop();
        System.setProperty("ifly.server", gone.iflyUrl());
        assertEquals("failed 71002", load(app, "native"));
    }

    private AdItem item(String unit) throws Exception {
        // server() writes ifly.server again, replacing any other value an earlier test left.
        IflyTests.server();
        // Assumes the first event is "loaded", after which events.item holds the item.
        load(activity, unit);
        return (AdItem) events.item;
    }

    private View shownView() {
        View v = new View(activity);
        activity.setContentView(v);
        // Idling lets the view attach and lay out, so it counts as on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return v;
    }

    @Test
    public void exposureNeedsTheViewSeenAndReportsOnceWithThePrice() throws Exception {
        AdItem item = item("exposure");
        View v = shownView();
        // The first check, made before any auction_price is set, fails even for a shown view.
        assertFalse(item.checkExposure(v));
        item.adParam.setParameter("auction_price", 2.5);
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);
        // A locked keyguard blocks exposure until lock_screen_ad is set.
        assertFalse(item.checkExposure(v));
        item.adParam.setParameter("lock_screen_ad", true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = am.getRunningAppProcesses().get(0);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(own));
        // A cached process importance counts as background and blocks exposure.
        assertFalse(item.checkExposure(v));
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // A view that was never added to a window is not on screen.
        assertFalse(item.checkExposure(new View(activity)));
        assertTrue(item.checkExposure(v));
        // A second check still returns true, but the report goes out only once.
        assertTrue(item.checkExposure(v));
        // The price 2.5 set on adParam appears in the impression URL.
        String impress = "sid=" + item.response.sid + "&type=impress&price=2.5";
        assertTrue(await(() -> hits(impress) == 1));
        // The pause gives any duplicate report time to arrive, and the count must still be 1.
        Thread.sleep(100);
        assertEquals(1, hits(impress));
    }

    @Test
    public void clickOpensTheDeepLinkOrLandingPageOrDownloads() throws Exception {
        AdItem item = item("deeplink-1");
        String sid = "sid=" + item.response.sid;
        // With no activity for the deep link, performClick returns false and opens the landing URL
        // instead.
        assertFalse(item.performClick());
        assertEquals(item.response.adInfo.landingUrl, shadowOf(app).getNextStartedActivity().getDataString());
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink-1://open"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "demo";
        info.activityInfo.name = "Demo";
        // Registering an activity for the deep-link intent makes that intent resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(deepLink, info);
        item.adParam.setParameter("auction_price", 1);
        item.checkExposure(shownView());
        assertTrue(item.performClick());
        // Both clicks open the deep link and return true.
        assertTrue(item.performClick());
        assertEquals("deeplink-1://open", shadowOf(app).getNextStartedActivity().getDataString());
        // Expected counts for this sid: two DeepLink reports and one each of click, NotInstall,
        // H5Open and open.
        assertTrue(await(() -> hits("type=DeepLink&" + sid) == 2 && hits(sid + "&type=click") == 1
                && hits("type=NotInstall&" + sid) == 1 && hits("type=H5Open&" + sid) == 1 && hits(sid + "&type=open") == 1));

        item = item("download-1");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without download_alert, the click queues a download at once.
        item.performClick();
        item.adParam.setParameter("download_alert", true);
        item.performClick();
        // With download_alert set, a dialog asks first. The positive button gives onConfirm and a
        // second download; the negative button gives onCancel and no download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        item.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm", "cancel"), events.list);
        // There are two requests, the plain click and the confirmed one, and the first goes to the
        // landing URL.
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(item.response.adInfo.landingUrl, shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
    }
}
