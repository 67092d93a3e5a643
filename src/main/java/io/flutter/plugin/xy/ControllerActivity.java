/*
 * Full-screen screen for an ad that an AdSlot already holds for the unit id in the intent.
 * onCreate sets orientation and immersive mode from extras, builds the ad View and hands it the
 * cached ad from the "data" extra. Only then does it wire the slot's dispatcher, custom-event and
 * video listeners and report the ad opened. onDestroy tears the view down and reports it closed.
 */
package io.flutter.plugin.xy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import org.json.JSONException;

import ads.core.AdEventDispatcher;
import ads.core.AdSize;
import ads.core.AdSlot;
import ads.core.ClickAction;
import ads.core.FullscreenAdListener;
import ads.core.RemoteLogger;

/**
 * Shows a full-screen ad that an AdSlot has cached, with no new request
 */
public class ControllerActivity extends Activity {
    public View adView;
    public AdEventDispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String unitId = intent.getStringExtra("unit_id");

        // A missing "type" extra counts as 0 and locks portrait, and any other value leaves
        // orientation alone.
        if (intent.getIntExtra("type", 0) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Immersive mode is the default when the extra is absent.
        if (intent.getBooleanExtra("immersive", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        adView = new View(this);
        adView.setSize(AdSize.ADAPTIVE);
        adView.setOnCloseListener(new View.CloseListener() {
            @Override
            public boolean onClose() {
                // Closing the ad ends the activity, which then runs onDestroy below.
                finish();
                return true;
            }
        });
        setContentView(adView);

        try {
            // The cached ad's JSON text from "data" goes straight to the view's load callback,
            // with no request of its own. Unreadable JSON is only logged remotely, and onCreate
            // carries on.
            adView.loadCallback.onReport(new ClickAction(intent.getStringExtra("data")), null);
        } catch (JSONException ex) {
            RemoteLogger.exception("ControllerActivity", ex);
        }

        // Given after the cached ad, so the slot's listener is not told onLoaded a second time
        dispatcher = AdSlot.getDispatcher(unitId);
        adView.setListener(dispatcher.getListener());
        // Page events with no callback of the View's own go to the slot's callbacks
        adView.setDefaultCustomListener(new FullscreenAdListener() {
            @Override
            public void onCustomEvent(String action, String value) {
                dispatcher.notifyCustomEvent(action, value);
            }
        });
        adView.getVideoController().setListener(AdSlot.getVideoListener(unitId));
        dispatcher.notifyOpened();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the slot hears onClosed.
        adView.destroy();
        dispatcher.notifyClosed();
        super.onDestroy();
    }
}
