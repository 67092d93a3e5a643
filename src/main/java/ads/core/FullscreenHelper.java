package ads.core;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * ad fullscreen helper manager
 */
@SuppressWarnings("ConstantConditions")
public final class FullscreenHelper {

	public static final ViewGroup.LayoutParams FULL_SCREEN_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


	public View customView;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public Runnable hideUi;


	// Incoming references
	public WebView webView;


	public FullscreenHelper(WebView webView) {

		this.webView = webView;
	}

	/**
	 * Applies full screen and immersive flags on given view
	 *
	 * @param viewGroup Root view
	 * @param enabled   Whether to set immersive mode
	 */
	private void setImmersiveMode(final ViewGroup viewGroup, final boolean enabled) {

		final Runnable hideUi = new Runnable() {

			@Override
			public void run() {

				viewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_LOW_PROFILE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_FULLSCREEN
				);
			}
		};

		if (enabled) {
			this.hideUi = hideUi;
			hideUi.run();

			viewGroup.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {

					if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
						viewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						viewGroup.postDelayed(hideUi, 1000);
					}
				}
			});

		} else {
			viewGroup.setOnSystemUiVisibilityChangeListener(null);
			viewGroup.removeCallbacks(this.hideUi);
			viewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * Display various Java views as full screen (The native WebView default visualization for HTML5 videos)
	 *
	 * @param view     View to display
	 * @param callback Callback that triggers when its necessary to hide the full screen
	 */
	public void showCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {

		if (customView != null) {
			// if already a custom view is displayed fallback to callback
			callback.onCustomViewHidden();
			return;
		}


		ViewGroup rootView = (ViewGroup) webView.getRootView();

		if (rootView != null) {
			rootView.addView(view, FULL_SCREEN_PARAMS);
			customView = view;
			view.setBackgroundColor(Color.BLACK);
			setImmersiveMode(rootView, true);
			webView.setVisibility(View.INVISIBLE);
			customViewCallback = callback;
		}
	}

	/**
	 * Hide full screen (The native WebView default visualization for HTML5 videos)
	 */
	public void hideCustomView() {

		if (customView == null) {
			return;
		}

		ViewGroup rootView = (ViewGroup) webView.getRootView();

		if (rootView != null) {
			rootView.removeView(customView);
			webView.setVisibility(View.VISIBLE);
			setImmersiveMode(rootView, false);
			customView = null;
			customViewCallback.onCustomViewHidden();
		}
	}
}
