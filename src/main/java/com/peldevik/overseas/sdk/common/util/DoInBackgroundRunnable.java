/*
 * Worker-thread body used by UiBackgroundTask.execute. It runs doInBackground and then, only if
 * getActivity() is not null, posts the result to the UI thread through PostResultRunnable. With no
 * activity the result is dropped and neither onPostExecute nor onCancelled runs.
 */
package com.peldevik.overseas.sdk.common.util;

class DoInBackgroundRunnable implements Runnable {
	final UiBackgroundTask task;

	DoInBackgroundRunnable(UiBackgroundTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// start the real work here
		final Object doInBackgroundReturnData = task.doInBackground();
		// post the result back to main thread
		if (task.getActivity() != null) {
			task.getActivity().runOnUiThread(
					new PostResultRunnable(this, doInBackgroundReturnData));
		}
	}
}
