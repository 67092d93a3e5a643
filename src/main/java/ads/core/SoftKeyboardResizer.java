/*
 * Sets the activity's first content child to the visible window height while the soft keyboard
 * covers more than a quarter of the root view, and to the full root height otherwise. A global
 * layout listener reruns resizeContent on each layout pass, which acts only when the visible
 * height has changed.
 */
package ads.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Soft Keyboard Resize helper class
 */
public final class SoftKeyboardResizer {

	public View contentView;
	public int lastVisibleHeight;
	public FrameLayout.LayoutParams contentLayoutParams;

	public SoftKeyboardResizer(final Activity activity) {

		FrameLayout content = activity.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				resizeContent();
			}
		});
		contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	private void resizeContent() {

		int possibleHeight = getVisibleHeight();

		if (possibleHeight != lastVisibleHeight) {
			// With a 2000 px root and 1200 px visible, keyHeight is 800, above 2000/4 = 500, so
			// the height becomes 1200; 1900 px visible gives 100, so the full 2000 is kept.
			int keyHeight = contentView.getRootView().getHeight() - possibleHeight;
			int screenHeight = contentView.getRootView().getHeight();

			// Resize content when keyboard is shown or hidden
			if (keyHeight > screenHeight / 4) {
				contentLayoutParams.height = screenHeight - keyHeight;
			} else {
				contentLayoutParams.height = screenHeight;
			}
			contentView.requestLayout();
			lastVisibleHeight = possibleHeight;
		}
	}

	public static void install(Activity activity) {

		new SoftKeyboardResizer(activity);
	}

	private int getVisibleHeight() {

		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}
