package vshow.view;

/**
 * Called when the user pulls a RefreshLayout down to refresh. The same call as RetryCallback.
 */
public interface RefreshCallback extends RetryCallback {
}
