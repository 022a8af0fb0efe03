/*
 * Runs on the UI thread after the background work ends. Because cancellation is checked only here,
 * a task cancelled while doInBackground runs still finishes its work, but the result goes to
 * onCancelled and is never delivered.
 */
package com.peldevik.overseas.sdk.common.util;

class PostResultRunnable implements Runnable {
	final DoInBackgroundRunnable runnable;
	final Object result;

	PostResultRunnable(DoInBackgroundRunnable runnable, Object result) {
		this.runnable = runnable;
		this.result = result;
	}

	@Override
	public void run() {
		if (runnable.task.cancelled) {
			runnable.task.onCancelled();
		} else {
			runnable.task.onPostExecute(result);
		}
	}
}
