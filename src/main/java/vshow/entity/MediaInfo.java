/*
 * Plain holder of five int fields with no logic; the code that handles the event fills them.
 */
package vshow.entity;

/**
 * Stream format reported by the native player (event 308).
 */
public final class MediaInfo {
	public int VideoWidth;
	public int VideoHeight;
	public int AudioRate;
	public int AudioChannels;
	public int AudioFormat;
}
