/*
 * Delivers one progress value to onProgressUpdate on the UI thread. It does not check
 * cancellation, so progress can still arrive after setCancelled(true).
 */
package com.peldevik.overseas.sdk.common.util;

class PublishProgressRunnable implements Runnable {
	final UiBackgroundTask task;
	final Object progress;

	PublishProgressRunnable(UiBackgroundTask task, Object progress) {
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		task.onProgressUpdate(progress);
	}
}
