/*
 * Starts the download of an ad's app through the system DownloadManager, either at once or after
 * the user confirms in a dialog. One shared instance comes from getInstance. downloadControl is
 * static and applies to every instance, while downloadAlert and the listener belong to one
 * instance. If either flag is true, start() asks first, and the listener hears the user's choice.
 */
package download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import callbacks.AdListener2;

import model.AdResponse;

/**
 * Downloads an ad's app, asking first when the alert or the download control is on.
 */
public class DownloadConfig {
    private static DownloadConfig instance;
    public static boolean downloadControl;

    public Context context;
    public AdListener2 listener;
    public boolean downloadAlert;

    public DownloadConfig(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized DownloadConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadConfig(context);
        }
        return instance;
    }

    public static void setDownloadControl(boolean control) {
        downloadControl = control;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setDownloadAlert(boolean alert) {
        downloadAlert = alert;
    }

    /** Downloads the landing URL; with the alert or the control on, after a confirm dialog. */
    public void start(Context context, final AdResponse.AdInfo adInfo) {
        if (!downloadAlert && !downloadControl) {
            download(adInfo.landingUrl);
            return;
        }
        // Taken now, so a listener set while the dialog is open does not receive this dialog's
        // answer.
        final AdListener2 listener = this.listener;
        // The dialog is built on the context passed in, which must be able to show a window. The
        // download itself uses the stored context.
        new AlertDialog.Builder(context)
                .setMessage("Download this app?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                        download(adInfo.landingUrl);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private void download(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request carries only the parsed URL and keeps DownloadManager's defaults for
        // everything else.
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
    }
}
