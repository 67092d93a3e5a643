/*
 * Downloads APK files through the system DownloadManager, opens the package installer when a
 * download finishes, and fires ClickAction trackers for download begin, end and install. download
 * either launches an already installed app, reuses an earlier download found in recordStore, or
 * enqueues a new one, and pendingDownloads links each download id to its ClickAction. When the
 * completion broadcast arrives, downloadCompleteReceiver reads the local file and calls
 * launchInstaller, which maps the parsed package name to the download id. packageAddedReceiver
 * uses that mapping to find the action and fire the install trackers, and neither receiver sees
 * anything until registerReceivers has run.
 */
package ads.core;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadHelper {
    /**
     * Download id to the click that started it; entries are removed when the install is seen, when
     * the download has no usable file, or when the installer cannot be opened.
     */
    public static final Map<Long, ClickAction> pendingDownloads = new ConcurrentHashMap<>();
    /**
     * Filled only by launchInstaller and consumed by packageAddedReceiver, so only packages whose
     * installer this class opened are matched.
     */
    public static final Map<String, Long> downloadIdsByPackage = new ConcurrentHashMap<>();
    /**
     * Loaded during class initialisation, so AppContext must already be available when
     * DownloadHelper is first used.
     */
    public static final DownloadRecordStore recordStore = new DownloadRecordStore(AppContext.get()).load();

    public static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    return;
                }
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                final ClickAction action = pendingDownloads.get(downloadId);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // No row means the download no longer exists; the record and pending entry are
                // dropped, so a later download call enqueues afresh.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) cursor.close();
                    recordStore.remove(action.getTargetUrl());
                    pendingDownloads.remove(downloadId);
                    RemoteLogger.warning("DownloadHelper", "Download failed", new HashMap<String, Object>() {{
                        put("target_url", action.getTargetUrl());
                    }});
                    return;
                }
                final Uri localUri = getLocalUri(cursor);
                cursor.close();
                if (localUri == null) {
                    recordStore.remove(action.getTargetUrl());
                    // The file cannot be located, so the DownloadManager entry is removed as well
                    // as the record.
                    manager.remove(downloadId);
                    pendingDownloads.remove(downloadId);
                    RemoteLogger.warning("DownloadHelper", "Download failed", new HashMap<String, Object>() {{
                        put("target_url", action.getTargetUrl());
                    }});
                    return;
                }
                RemoteLogger.info("DownloadHelper", "Download success", new HashMap<String, Object>() {{
                    put("target_url", action.getTargetUrl());
                }});
                // The end tracker fires as soon as the file exists, before any install attempt.
                action.track("download_ended_trackers");
                // On success the pending entry stays until the package-added broadcast; if the APK
                // cannot be parsed or the activity fails to start, it is dropped here.
                if (!openInstaller(downloadId, action, localUri)) {
                    pendingDownloads.remove(downloadId);
                }
            } catch (Exception ex) {
                RemoteLogger.error("DownloadHelper", "Download failed", ex);
            }
        }
    };

    public static BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    return;
                }
                String packageName = intent.getDataString();
                if (packageName == null) {
                    return;
                }
                if (packageName.startsWith("package:")) {
                    // The data string has the form "package:<name>"; substring(8) strips the
                    // eight-character prefix, so "package:com.example.app" becomes
                    // "com.example.app".
                    packageName = packageName.substring(8);
                }
                // Removed rather than read, so a later reinstall of the same package does not fire
                // the install trackers again.
                Long downloadId = downloadIdsByPackage.remove(packageName);
                if (downloadId == null) {
                    return;
                }
                final ClickAction action = pendingDownloads.remove(downloadId);
                if (action == null) {
                    return;
                }
                final String pkgName = packageName;
                RemoteLogger.info("DownloadHelper", "Install complete", new HashMap<String, Object>() {{
                    put("target_url", action.getTargetUrl());
                    put("package_name", pkgName);
                }});
                action.track("installed_trackers");
            } catch (Exception ex) {
                RemoteLogger.error("DownloadHelper", "Install failed", ex);
            }
        }
    };

    public static Map getPendingDownloads() {
        return pendingDownloads;
    }

    public static DownloadRecordStore getRecordStore() {
        return recordStore;
    }

    public static Map getDownloadIdsByPackage() {
        return downloadIdsByPackage;
    }

    public static void registerReceivers() {
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        AppContext.get().registerReceiver(downloadCompleteReceiver, downloadFilter);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would not
        // match them.
        appFilter.addDataScheme("package");
        AppContext.get().registerReceiver(packageAddedReceiver, appFilter);
    }

    public static Uri getLocalUri(Cursor cursor) {
        return readLocalUri(cursor);
    }

    public static Uri readLocalUri(Cursor cursor) {
        try {
            // Reads DownloadManager's local_uri column; any failure while reading or parsing gives
            // null, which callers treat as a missing file.
            return Uri.parse(cursor.getString(cursor.getColumnIndex("local_uri")));
        } catch (Throwable ex) {
            return null;
        }
    }

    public static boolean openInstaller(long downloadId, ClickAction action, Uri localUri) {
        return launchInstaller(downloadId, action, localUri);
    }

    /**
     * Synchronized, so concurrent clicks are handled one after another when the record is checked
     * and a new download is enqueued.
     */
    public static synchronized void download(Uri uri, ClickAction action) {
        try {
            // A required version of 0 accepts any installed version, so an app that is already
            // installed opens instead of being downloaded.
            if (launchIfInstalled(action.getPackageName(), 0)) {
                return;
            }
            DownloadManager manager = (DownloadManager) AppContext.get().getSystemService(Context.DOWNLOAD_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Default VM policy lets file:// URIs be handed to the installer
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            final String url = uri.toString();
            // Set first because the record key, log entries and later launchInstaller all read the
            // target URL from the action.
            action.setTargetUrl(url);
            DownloadRecordStore.Record record = recordStore.find(url);
            // An earlier download of the same URL is reused where its state allows; pending,
            // running and paused downloads only show a toast and return without enqueueing.
            if (record != null) {
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(record.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_PENDING) {
                        Toast.makeText(AppContext.get(), "下载已挂起，网络恢复后继续", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_RUNNING) {
                        long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Example: 3,000,000 of 12,000,000 bytes shows 25; an unknown total size
                        // (not above 0) shows 0 instead of dividing.
                        Toast.makeText(AppContext.get(), "正在下载中，已完成 " + (totalSize > 0 ? bytesSoFar * 100 / totalSize : 0) + "%，请耐心等待", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_PAUSED) {
                        Toast.makeText(AppContext.get(), "下载已暂停，请手动恢复", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // The record's versionCode is 0 until launchInstaller stores the parsed
                        // one, so before that any installed version counts as present.
                        if (launchIfInstalled(record.packageName, record.versionCode)) {
                            cursor.close();
                            return;
                        }
                        Uri localUri = readLocalUri(cursor);
                        cursor.close();
                        if (localUri != null) {
                            // Registered before the installer opens so the completion and install
                            // broadcasts can find the action, and removed again if the installer
                            // cannot be opened.
                            pendingDownloads.put(record.downloadId, action);
                            if (launchInstaller(record.downloadId, action, localUri)) {
                                return;
                            }
                            pendingDownloads.remove(record.downloadId);
                        }
                    } else {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached when there is no record, the old download failed or has another status, its
            // file is missing, or the installer could not be opened.
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                request.allowScanningByMediaScanner();
            }
            // Saves into the app's external Downloads directory under the URL's last path segment.
            request.setDestinationInExternalFilesDir(AppContext.get(), Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            long downloadId = manager.enqueue(request);
            // Saved with an empty package name and version 0; launchInstaller overwrites both once
            // the APK has been parsed.
            recordStore.save(url, downloadId, "", 0);
            Toast.makeText(AppContext.get(), "已开始下载", Toast.LENGTH_SHORT).show();
            pendingDownloads.put(downloadId, action);
            RemoteLogger.info("DownloadHelper", "Download start", new HashMap<String, Object>() {{
                put("target_url", action.getTargetUrl());
            }});
            action.track("download_begin_trackers");
        } catch (Exception ex) {
            RemoteLogger.error("DownloadHelper", "Download failed", ex);
        }
    }

    public static boolean launchInstaller(long downloadId, ClickAction action, Uri localUri) {
        String filePath = localUri.getPath();
        // Parses the downloaded file as an APK; null means it is not a readable archive, and
        // nothing is recorded.
        PackageInfo packageInfo = AppContext.get().getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return false;
        }
        // The package name and records are written before the activity starts and remain if it
        // then fails; packageAddedReceiver then finds no pending action and returns.
        action.setPackageName(packageInfo.packageName);
        downloadIdsByPackage.put(packageInfo.packageName, downloadId);
        recordStore.save(action.getTargetUrl(), downloadId, packageInfo.packageName, packageInfo.versionCode);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the installer read access to the file URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(localUri, "application/vnd.android.package-archive");
            AppContext.get().startActivity(intent);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    // Opens the app if it is installed with at least the given version code
    public static boolean launchIfInstalled(String packageName, int versionCode) {
        // Example: with version 5 installed and 7 required this returns false, so the caller goes
        // on to download; a null or empty name is treated as not installed.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageManager pm = AppContext.get().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            if (info.versionCode < versionCode) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            // An installed package with no launcher activity is treated as not launchable, so the
            // caller continues as if it were absent.
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
