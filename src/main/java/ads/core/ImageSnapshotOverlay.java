/*
 * Covers a WebView with an ImageView that holds a bitmap of the WebView's current drawing, added
 * to the WebView's parent. switchView later slides that image aside by the display width with a
 * bounce over 600 ms and removes it at the end. Only one pending snapshot is kept, and attaching
 * again removes the older one first.
 */
package ads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import ads.anim.ParabolicBounceInterpolator;

/**
 * Page switch animation: a snapshot of the previous page over the WebView, moved away once the
 * next page is shown
 */
public final class ImageSnapshotOverlay {
    /**
     * Duration of the slide, in milliseconds, as ViewPropertyAnimator.setDuration takes it.
     */
    public static final long DURATION = 600;

    public ImageView snapshot;

    /**
     * Lays a bitmap of the current page over the WebView, in the WebView's parent
     *
     * @param webView WebView to snapshot
     * @param context Context of the overlay view
     */
    public void attachSnapshot(final WebView webView, final Context context) {
        // Each side is at least 1 because createBitmap throws for a zero width or height, as for a
        // WebView that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));

        // A page started again before the switch gets a fresh snapshot
        remove(snapshot);

        // The parent must be a ViewGroup; the image gets the WebView's size and is added after it,
        // so it draws on top in a parent that stacks its children.
        snapshot = new ImageView(context);
        snapshot.setImageBitmap(bitmap);
        ((ViewGroup) webView.getParent()).addView(snapshot, webView.getWidth(), webView.getHeight());
    }

    /**
     * Moves the snapshot aside with a bounce, then removes it
     *
     * @param webView WebView showing the next page
     * @param context Context whose display width the snapshot moves by
     */
    public void switchView(final WebView webView, final Context context) {
        // Nothing happens when no snapshot is pending, such as on a second call.
        if (snapshot == null) return;

        // A local reference lets the end action remove this image even after the field has been
        // cleared or replaced by a newer snapshot.
        final ImageView view = snapshot;
        view.animate()
            .translationX(context.getResources().getDisplayMetrics().widthPixels)
            .setInterpolator(new ParabolicBounceInterpolator())
            .setDuration(DURATION)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    remove(view);
                }
            });
        snapshot = null;
    }

    private static void remove(final ImageView view) {
        // A null view or one already detached is skipped, so removing twice does no harm.
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
