/*
 * Adds a pre-execute hook and a logging cancel handler to UiBackgroundTask.
 */
package com.peldevik.overseas.sdk.common.util;

/**
 * A server request run off the UI thread: onPreExecute runs on the caller's thread, then
 * doInBackground on a worker, then onPostExecute on the UI thread unless the task was cancelled
 * with setCancelled(true), in which case the result is dropped.
 */
public abstract class AsyncRequestTask extends UiBackgroundTask {

	protected void onPreExecute() {
	}

	@Override
	public void execute() {
		onPreExecute();
		super.execute();
	}

	@Override
	public void onProgressUpdate(Object progress) {
	}

	@Override
	protected void onCancelled() {
		Logger.log(getClass().getSimpleName() + " cancelled, result dropped");
	}
}
