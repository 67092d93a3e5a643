package ads.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import io.flutter.plugin.xy.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    @Test
    public void downloadInstallAndOpen() throws Exception {
        String base = XyTesting.start().getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        DownloadHelper.registerReceivers();
        ClickAction action = new ClickAction("{trackers: {download_begin_trackers: ['" + base + "/t/begin'],"
                + " download_ended_trackers: ['" + base + "/t/ended'], installed_trackers: ['" + base + "/t/installed']}}");
        String url = base + "/f/game.apk";
        View banner = new View(app);
        banner.adRequest = action;
        banner.downloadListener.onDownloadStart(url, "", "", "", 0);
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        XyTesting.await(() -> XyTesting.hit("/t/begin"));

        long id = DownloadHelper.recordStore.find(url).downloadId;
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(30);
        request.setTotalSize(120);
        DownloadHelper.download(Uri.parse(url), action);
        assertEquals("正在下载中，已完成 25%，请耐心等待", ShadowToast.getTextOfLatestToast());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setPackageArchiveInfo(request.getDestination().getPath(), info);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(request.getDestination(), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        XyTesting.await(() -> XyTesting.hit("/t/ended") && XyTesting.hit("/t/installed"));

        packages.installPackage(info);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        DownloadHelper.download(Uri.parse(url), action);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
