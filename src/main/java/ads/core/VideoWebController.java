package ads.core;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS-to-Java web controller for HTML5 Video ads
 */
public final class VideoWebController {

	public static final String interfaceName = StringLookup.lookup("");

	// Incoming references
	public final WebView webView;

	// State variables
	public volatile boolean playing;
	public volatile boolean ended;

	// Child deps
	public final VideoListenerBridge bridge;
	public ClickAction tracker;

	// Initialize with references and dependencies
	public VideoWebController(final WebView webView) {

		// Save incoming references
		this.webView = webView;

		// Create child deps
		this.bridge = new VideoListenerBridge();

		// Set initial state
		this.playing = false;
		this.ended = false;

		// Inject our handler
		webView.addJavascriptInterface(bridge, interfaceName);
	}

	/**
	 * Indicates whether the video is currently playing
	 * @return True if the video is playing or false otherwise
	 */
	public boolean isPlaying() {

		return playing;
	}

	/**
	 * Indicates whether the video has ended playback
	 * @return True if the video has ended or false otherwise
	 */
	public boolean isEnded() {

		return ended;
	}

	/**
	 * Indicates whether there is an active tracker referenced
	 * @return True if there is an active tracker referenced
	 */
	public boolean hasActiveTracker() {

		return tracker != null && tracker.isActive();
	}

	/**
	 * Play video on the web page
	 */
	public void play() {

		webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].play();");
	}

	/**
	 * Pause video on the web page
	 */
	public void pause() {

		webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].pause();");
	}

	/**
	 * Sets the muted property of the video
	 * @param muted Muted property
	 */
	public void setMuted(final boolean muted) {

		webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].muted = " + muted + ";");
	}

	/**
	 * Injects the current listener
	 */
	public void setListener(final VideoListener listener) {

		this.bridge.setListener(listener);
	}

	/**
	 * Registers the video tracker related with this video
	 */
	public void setTracker(final ClickAction tracker) {

		this.tracker = tracker;
	}

	/**
	 * Returns the current video metadata
	 */
	public VideoMetadata getVideoMetadata() {

		return this.bridge.videoMetadata;
	}

	// Returns the current video listener
	public VideoListener getListener() {

		return this.bridge.getListener();
	}

	/**
	 * Video metadata class
	 */
	public static class VideoMetadata {

		// Public properties
		public static final int TYPE_PLAYING = 1;
		public static final int TYPE_PAUSED = 2;
		public static final int TYPE_ENDED = 3;

		public static final int STATE_PLAYING = 0;
		public static final int STATE_IDLE = 1;
		public static final int STATE_ERROR = 2;

		public int type = VideoMetadata.TYPE_PLAYING;
		public int state = VideoMetadata.STATE_IDLE;
		public boolean finished = false;

		// Metadata
		public String json;

		// Parsed attributes
		public double currentTime;
		public double duration;
		public double videoWidth;
		public double videoHeight;
		public boolean autoplay;
		public boolean muted;
		public double volume;

		/**
		 * Parses the incoming JSON string and set the object properties
		 *
		 * @param json
		 *            Input JSON string
		 * @throws JSONException
		 *             Unable to parse the input JSON string
		 */
		public VideoMetadata(final String json) throws JSONException {

			// Store the input JSON string
			this.json = json;

			// Parse the incomming string
			final JSONObject object = new JSONObject(json);

			currentTime = object.optDouble("currentTime", 0);
			duration = object.optDouble("duration", 0);
			videoWidth = object.optDouble("videoWidth", 0);
			videoHeight = object.optDouble("videoHeight", 0);
			autoplay = object.optBoolean("autoplay", true);
			muted = object.optBoolean("muted", true);
			volume = object.optDouble("volume", 100);
		}

		@Override
		public String toString() {

			return this.json;
		}

		public double getCurrentTime() {

			return this.currentTime;
		}

		public double getDuration() {

			return this.duration;
		}

		public double getVideoWidth() {

			return this.videoWidth;
		}

		public double getVideoHeight() {

			return this.videoHeight;
		}

		public boolean isAutoplay() {

			return this.autoplay;
		}

		public boolean isMuted() {

			return this.muted;
		}

		public double getVolume() {

			return this.volume;
		}

		public int getType() {

			return this.type;
		}

		public int getState() {

			return this.state;
		}

		public static int setType(final VideoMetadata videoMetadata, final int type) {

			return videoMetadata.type = type;
		}

		public static int setState(final VideoMetadata videoMetadata, final int state) {

			return videoMetadata.state = state;
		}

		public static boolean setFinished(final VideoMetadata videoMetadata, final boolean finished) {

			return videoMetadata.finished = finished;
		}

		public static boolean isFinished(final VideoMetadata videoMetadata) {

			return videoMetadata.finished;
		}

		public static double setCurrentTime(final VideoMetadata videoMetadata, final double currentTime) {

			return videoMetadata.currentTime = currentTime;
		}

		public static double setVolume(final VideoMetadata videoMetadata, final double volume) {

			return videoMetadata.volume = volume;
		}

		public static boolean setMuted(final VideoMetadata videoMetadata, final boolean isMuted) {

			return videoMetadata.muted = isMuted;
		}
	}

	/**
	 * Video listener bridge class
	 */
	public class VideoListenerBridge {

		// Child deps
		public VideoListener listener;

		// Parsed video metadata
		public VideoMetadata videoMetadata;

		// Called when the video starts to play
		@JavascriptInterface
		public void callOnVideoStart() {

			playing = true;
			ended = false;

			if (tracker != null) {
				tracker.track("video_play_begin_trackers");
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable()  {

					@Override
					public void run() {

						listener.onVideoStart();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoStart", ignored);
			}
		}

		// Called when the video ends playing
		@JavascriptInterface
		public void callOnVideoEnd() {

			playing = false;
			ended = true;

			if (videoMetadata != null) {
				if (!VideoMetadata.isFinished(videoMetadata)) {
					VideoMetadata.setType(videoMetadata, VideoMetadata.TYPE_ENDED);
				}
				VideoMetadata.setFinished(videoMetadata, true);
			}

			if (tracker != null) {
				tracker.track("video_play_ended_trackers", videoMetadata);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoEnd();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoEnd", ignored);
			}
		}

		// Called when the video is loaded
		@JavascriptInterface
		public void callOnVideoLoad(final String metadata) {

			if (videoMetadata != null) {
				return;
			}
			try {
				videoMetadata = new VideoMetadata(metadata);
			} catch (final JSONException e) {
				RemoteLogger.exception("Video Metadata", e);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoLoad(videoMetadata);
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoLoad", ignored);
			}
		}

		// Called when the video is paused
		@JavascriptInterface
		public void callOnVideoPause() {

			playing = false;

			if (videoMetadata != null) {
				VideoMetadata.setType(videoMetadata, VideoMetadata.TYPE_PAUSED);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoPause();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoPause", ignored);
			}
		}

		// Called when the video is playing
		@JavascriptInterface
		public void callOnVideoPlay() {

			playing = true;
			ended = false;

			if (videoMetadata != null) {
				VideoMetadata.setState(videoMetadata, VideoMetadata.STATE_PLAYING);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoPlay();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoPlay", ignored);
			}
		}

		// Called when the video progression is updated
		@JavascriptInterface
		public void callOnVideoTimeUpdate(final double currentTime, final double duration) {

			playing = true;
			ended = false;

			if (videoMetadata != null) {
				VideoMetadata.setCurrentTime(videoMetadata, currentTime);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoTimeUpdate(currentTime, duration);
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoTimeUpdate", ignored);
			}
		}

		// Called when the video volume is updated
		@JavascriptInterface
		public void callOnVideoVolumeChange(final double volume, final boolean isMuted) {

			if (videoMetadata != null) {
				VideoMetadata.setVolume(videoMetadata, volume);
				VideoMetadata.setMuted(videoMetadata, isMuted);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVolumeChange(volume, isMuted);
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoVolumeChange", ignored);
			}
		}

		// Called when the video playback fails
		@JavascriptInterface
		public void callOnVideoError() {

			playing = false;

			if (videoMetadata != null) {
				VideoMetadata.setState(videoMetadata, VideoMetadata.STATE_ERROR);
			}
			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoError();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoError", ignored);
			}
		}

		// Called when the video playback breaks
		@JavascriptInterface
		public void callOnVideoBreak() {
			playing = false;

			if (tracker != null) {
				tracker.track("video_play_break_trackers", videoMetadata);
			}

			if (listener == null) {
				return;
			}
			try {
				webView.post(new Runnable() {

					@Override
					public void run() {

						listener.onVideoBreak();
					}
				});
			} catch (final Throwable ignored) {
				RemoteLogger.warn("VideoListener.onVideoBreak", ignored);
			}
		}

		// Returns the current video listener
		public VideoListener getListener() {

			return this.listener;
		}

		// Injects the given video listener
		public void setListener(VideoListener listener) {

			this.listener = listener;
		}
	}
}
