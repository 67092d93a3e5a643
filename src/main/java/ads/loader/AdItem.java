/*
 * Wraps one loaded ad with its context, parameters, parsed response and listener, and handles what
 * happens after it is shown. checkExposure sends impression tracking once the view is really
 * visible. performClick navigates by deep link, then by the landing page or by an app download.
 * Click tracking is sent only if an exposure was recorded first. The exposed and clicked flags are
 * shared by these paths and are never reset, so each item reports at most one impression and one
 * click.
 */
package ads.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.iflytek.voiceads.param.AdParam;

import download.DownloadConfig;

import model.AdResponse;

import callbacks.AdListener2;

import config.AdConstants;

import org.json.JSONArray;

import core.WebOpener;

import util.AdLog;
import util.AdUtil;
import util.MonitorUtil;

import base.AdResult;

public class AdItem extends AdResult {

    public Context context;
    public AdParam adParam;
    public AdResponse response;
    public AdListener2 listener;
    public boolean exposed = false, clicked = false;

    public AdItem(Context context, AdParam adParam, AdResponse response, AdListener2 listener) {
        this.context = context;
        this.adParam = adParam;
        this.response = response;
        this.listener = listener;
    }

    /**
     * Invalid or blank URLs are dropped with only a log entry. Otherwise, for non-download ads,
     * the web view gets the general monitor list and the extra data as JSON strings, each null
     * when absent, and an H5Open event is reported.
     */
    private void openUrl(String url) {
        if (!URLUtil.isValidUrl(url) || url.equals("about:blank")) {
            AdLog.debug("IFLY_AD_SDK", "invalid click url: " + url);
            return;
        }
        // action type 3 downloads the app instead of opening the page
        if (response.adInfo.actionType != 3) {
            String openMonitorList = null;
            if (response.adInfo.monitor != null && response.adInfo.monitor.has("general_monitor_urls")) {
                openMonitorList = response.adInfo.monitor.optJSONArray("general_monitor_urls").toString();
            }
            String expText = null;
            if (null != response.extra) {
                expText = response.extra.toString();
            }
            WebOpener.open(context, url, adParam, response.sid, response.adInfo.webInfo, openMonitorList, expText);
            MonitorUtil.report(AdConstants.UADH + "type=H5Open&sid=" + response.sid);
        } else {
            startDownload();
        }
    }

    /**
     * An empty deep link goes straight to the landing URL. A link that is not a deep link, or that
     * no installed app resolves, also falls back and is reported as NotInstall. A launch that
     * throws is reported as DeepFail and does not fall back.
     */
    private void handleDeepLink() {
        String deepLink = response.adInfo.deepLink;
        String fallbackUrl = response.adInfo.landingUrl;
        if (TextUtils.isEmpty(deepLink)) {
            openUrl(fallbackUrl);
            return;
        }
        Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (AdUtil.isDeepLink(deepLink) && AdUtil.canResolve(context.getApplicationContext(), deeplinkIntent)) {
            try {
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK takes effect only together with it.
                deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(deeplinkIntent);
                MonitorUtil.report(AdConstants.UADH + "type=DeepLink&sid=" + response.sid);
            } catch (Throwable t) {
                MonitorUtil.report(AdConstants.UADH + "type=DeepFail&sid=" + response.sid);
                AdLog.error("IFLY_AD_SDK", "temp deep" + t.getMessage());
            }
        } else {
            openUrl(fallbackUrl);
            MonitorUtil.report(AdConstants.UADH + "type=NotInstall&sid=" + response.sid);
        }
    }

    /**
     * The listener and the alert flag are set on the config right before start, so the download
     * uses this item's settings.
     */
    private void startDownload() {
        DownloadConfig downloadConfig = DownloadConfig.getInstance(context.getApplicationContext());
        downloadConfig.setListener(listener);
        downloadConfig.setDownloadAlert(adParam.getBooleanParameter("download_alert"));
        downloadConfig.start(context, response.adInfo);
        AdLog.debug("IFLY_AD_SDK", "startTempDownload");
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    /**
     * Returns true right away once exposed. It returns false when there are no impression URLs, or
     * when the screen is locked and lock_screen_ad is off. Otherwise the app must be in the
     * foreground and the view must be VISIBLE, shown and on screen. The impression URLs are passed
     * through applyPrice with auction_price before sending.
     */
    @Override
    public boolean checkExposure(View v) {
        if (exposed) {
            AdLog.debug("IFLY_AD_SDK", "has exposure");
            return true;
        }
        if (null == response.adInfo.monitor) {
            AdLog.debug("IFLY_AD_SDK", "monitor null");
            return false;
        }
        if (!response.adInfo.monitor.has("impress_urls")) {
            AdLog.debug("IFLY_AD_SDK", "monitor no imp");
            return false;
        }
        if (!adParam.getBooleanParameter("lock_screen_ad") && AdUtil.isScreenLocked(context)) {
            AdLog.debug("IFLY_AD_SDK", "exposure fail - L");
            return false;
        }
        boolean isBackground = AdUtil.isBackground(context);
        boolean isVisible = (v.getVisibility() == View.VISIBLE);
        boolean isShow = v.isShown();
        boolean isInScreen = AdUtil.isInScreen(context, v);
        if (!isBackground && isVisible && isShow && isInScreen) {
            JSONArray impArray = null;
            try {
                impArray = MonitorUtil.applyPrice(adParam.getParameter("auction_price"), response.adInfo.monitor.optJSONArray("impress_urls"));
                if (null == impArray) {
                    AdLog.debug("IFLY_AD_SDK", "impArray null");
                    return false;
                }
            } catch (Throwable t) {
                AdLog.error("IFLY_AD_SDK", "temp imp error : " + t.getMessage());
                return false;
            }
            // The flag is set only after the priced list is built, so a null or failing price step
            // leaves the item open to a later retry.
            exposed = true;
            MonitorUtil.sendMonitor(impArray, context, 1);
            return true;
        } else {
            AdLog.debug("IFLY_AD_SDK", "exposure fail -: B:" + isBackground
                    + " V:" + isVisible + " S:" + isShow + " I:" + isInScreen);
            return false;
        }
    }

    @Override
    public AdResponse getResponse() {
        return response;
    }

    /**
     * Navigation runs on every call, even when the click was already reported or cannot be
     * tracked. The return value covers only the tracking: true once clicks are recorded, false if
     * there are no click URLs or no exposure yet.
     */
    @Override
    public boolean performClick() {
        handleDeepLink();
        if (clicked) {
            AdLog.debug("IFLY_AD_SDK", "has click");
            return true;
        }
        if (null == response.adInfo.monitor) {
            AdLog.debug("IFLY_AD_SDK", "monitor null");
            return false;
        }
        if (!response.adInfo.monitor.has("click_urls")) {
            AdLog.debug("IFLY_AD_SDK", "monitor no click");
            return false;
        }
        try {
            // clicks are only reported after an exposure
            if (exposed) {
                MonitorUtil.sendMonitor(response.adInfo.monitor.optJSONArray("click_urls"), context, 2);
                // Set only after sendMonitor returns, so an exception leaves clicked false and the
                // method returns false.
                clicked = true;
                return true;
            }
        } catch (Throwable t) {
            AdLog.error("IFLY_AD_SDK", "temp clk error : " + t.getMessage());
        }
        return false;
    }
}
