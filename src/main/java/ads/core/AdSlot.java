/*
 * Loads ad content for one unit through EventReporter, keeps it in private preferences for an hour
 * together with its preload URL list, and shows it by starting ControllerActivity with the content
 * as extras. The static maps let code that only has the unit id reach this slot's dispatcher and
 * video listener. The expected call order is loadWithTimeout, which fires load and then polls
 * through retryLoad until the ad shows or the deadline passes. Showing consumes the cached
 * content.
 */
package ads.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import io.flutter.plugin.xy.ControllerActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdSlot {
    private final static int STATE_NONE = 0;
    private final static int STATE_LOADING = 1;
    private final static int STATE_LOADED = 2;

    /**
     * Keyed by unit id. A later slot with the same id replaces the earlier entry, and entries are
     * never removed here.
     */
    private static final Map<String, AdEventDispatcher> dispatchers = new ConcurrentHashMap<>();
    private static final Map<String, VideoListener> listeners = new ConcurrentHashMap<>();

    private final AdEventDispatcher dispatcher = new AdEventDispatcher();

    private String unitId;
    private int adType;
    private SharedPreferences prefs;

    private String data;
    private boolean ready;
    private Set<String> preloads;

    private final Handler handler = new Handler();

    public AdSlot(String unitId, int adType) {
        this.unitId = unitId;
        this.adType = adType;
        dispatchers.put(unitId, dispatcher);
    }

    /**
     * Reads content, save time and preload set from preferences. An entry older than 60 * 60 *
     * 1000 = 3,600,000 ms is dropped, and a missing date reads as 0, so undated content always
     * counts as expired.
     */
    private void loadCache() {
        prefs = AppContext.get().getSharedPreferences("adtalos_cache", Context.MODE_PRIVATE);

        data = prefs.getString(unitId, null);
        long date = prefs.getLong(unitId + "_date", 0);
        preloads = prefs.getStringSet(unitId + "_preloads", null);

        if (date + 60 * 60 * 1000 < System.currentTimeMillis())
            data = null;

        ready = data != null && !data.isEmpty();
    }

    private boolean loading = false;
    private boolean immersive = true;

    private long lastLoadTime = 0;
    private int maxRetries = 5;
    private int retryCount = 0;

    /**
     * Polls every 200 ms until the deadline, counted from lastLoadTime. It shows the ad once ready
     * and restarts load only after an earlier attempt ended without content. It reports an
     * impression failure when time or retries run out. With maxRetries 5, counts 0 to 4 each allow
     * a restart and the sixth attempt fails. The default 3000 ms timeout allows about 15 polls.
     */
    private void retryLoad(final long timeout) {
        final long elapsed = System.currentTimeMillis() - lastLoadTime;
        if (elapsed < timeout) {
            if (isReady()) {
                showAd();
            } else {
                if (!loading) {
                    if (retryCount++ >= maxRetries) {
                        dispatcher.notifyImpressionFailed();
                        return;
                    }
                    load();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryLoad(timeout);
                    }
                }, 200);
            }
        } else {
            dispatcher.notifyImpressionFailed();
        }
    }

    private void showAd() {
        Context context = AppContext.get();

        Intent intent = new Intent(context, ControllerActivity.class);
        intent.putExtra("unit_id", getUnitId());
        intent.putExtra("data", data);
        intent.putExtra("immersive", immersive);
        intent.putExtra("type", adType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent);

        // Content is cleared once handed to the activity, so the next isReady finds nothing and a
        // fresh load is required.
        data = null;
        ready = false;
        prefs.edit()
                .remove(unitId)
                .remove(unitId + "_date")
                .remove(unitId + "_preloads")
                .apply();
    }

    public static AdEventDispatcher getDispatcher(String unitId) {
        return dispatchers.get(unitId);
    }

    public static VideoListener getVideoListener(String unitId) {
        return listeners.get(unitId);
    }

    public String getUnitId() {
        return unitId;
    }

    public AdListener getAdListener() {
        return dispatcher.getListener();
    }

    public void setAdListener(AdListener listener) {
        dispatcher.setListener(listener);
    }

    public void setListener(VideoListener listener) {
        listeners.put(getUnitId(), listener);
    }

    public VideoListener getListener() {
        return listeners.get(getUnitId());
    }

    public void setCallback(String key, StringCallback callback) {
        dispatcher.addCustomListener(key, callback);
    }

    public StringCallback getCallback(String key) {
        return dispatcher.getCustomListener(key);
    }

    public void removeCallback(String key) {
        dispatcher.removeCustomListener(key);
    }

    FullscreenAdListener getFullscreenListener() {
        return dispatcher.getFullscreenListener();
    }

    void setFullscreenListener(FullscreenAdListener listener) {
        dispatcher.setFullscreenListener(listener);
    }

    /**
     * Ready needs content and every preload URL in UrlResolver's cache. A missing preload returns
     * false but leaves the flag set, so later calls re-check the cache without rereading
     * preferences.
     */
    public boolean isReady() {
        if (!ready) {
            loadCache();
        }

        if (ready) {
            if (preloads != null) {
                for (String url : preloads) {
                    if (UrlResolver.getCached(url) == null) {
                        return false;
                    }
                }
            }
        }

        return ready;
    }

    /**
     * Only one request runs at a time. The callback clears loading first, on success and on
     * failure, so retryLoad can try again after a failure.
     */
    public void load() {
        if (isReady())
            return;

        if (loading)
            return;

        loading = true;

        int width = ScreenInfo.getWidth();
        int height = ScreenInfo.getHeight();

        // Type 0 always requests a fixed 640x960 size
        if (adType == 0) {
            width = 640;
            height = 960;
        }

        EventReporter.report(unitId, width, height, new ReportCallback() {
            @Override
            public void onReport(ClickAction action, Exception e) {
                loading = false;

                if (e != null) {
                    dispatcher.notifyFailedToLoad(e);
                    return;
                }

                UrlResolver.update(action.getResources());
                UrlResolver.preload(action.getPreloads());

                data = action.getContent().toString();
                preloads = new HashSet<>(Arrays.asList(action.getPreloads()));

                // Storing the save time is what lets loadCache expire the entry after an hour.
                prefs.edit()
                    .putString(getUnitId(), data)
                    .putLong(getUnitId() + "_date", System.currentTimeMillis())
                    .putStringSet(getUnitId() + "_preloads",
                        new HashSet<>(Arrays.asList(action.getPreloads())))
                    .apply();

                ready = true;
                dispatcher.notifyLoaded();
            }
        });
    }

    public void loadWithDefaultTimeout() {
        loadWithTimeout(3000L);
    }

    public void setMaxRetries(int count) {
        maxRetries = count;
    }

    /**
     * Both the deadline and the retry limit in retryLoad are counted from these two values, so
     * they are reset before it runs.
     */
    public void loadWithTimeout(final long timeout) {
        lastLoadTime = System.currentTimeMillis();
        retryCount = 0;
        load();
        retryLoad(timeout);
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }
}
