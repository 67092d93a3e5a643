package ads.core;

/**
 * Ad video playback listener
 */
public interface VideoListener {

	/**
	 * Called on video starts playing
	 */
	void onVideoStart();

	/**
	 * Called on video ends playing
	 */
	void onVideoEnd();

	/**
	 * Called on video is loaded
	 *
	 * @param metadata Video metadata
	 */
	void onVideoLoad(VideoWebController.VideoMetadata metadata);

	/**
	 * Called on video starts playing
	 */
	void onVideoPlay();

	/**
	 * Called on video pauses
	 */
	void onVideoPause();

	/**
	 * Called on video playback error occurs
	 */
	void onVideoError();

	/**
	 * Called on video playback breaks
	 */
	void onVideoBreak();

	/**
	 * Called on video playback progress is updated
	 */
	void onVideoTimeUpdate(double currentTime, double duration);

	/**
	 * Called on video volume is updated
	 */
	void onVolumeChange(double volume, boolean muted);
}
