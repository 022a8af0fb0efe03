/*
 * Runs doInBackground on a new plain thread for each execute call. Results and progress return to
 * the UI thread only through getActivity().runOnUiThread, so an implementation whose getActivity
 * returns null still does the work but gets no callbacks. The cancelled flag is read once, on the
 * UI thread, just before the result would be delivered, and that choice picks onPostExecute or
 * onCancelled.
 */
package com.peldevik.overseas.sdk.common.util;

import android.app.Activity;

/**
 * UiBackgroundTask is simple wrapper class which is used to do some slow
 * operation in work thread and post the result to UI thread.
 * 
 * The work flow:
 * 
 * <pre>
 * 1. set Cancelled(Can Ignore)
 * 2. call execute method
 * 3. the doInBackground will be called by sub-class implementation and post the
 *    result to onPostExecute through UI thread
 * 
 * when user cancels the operation the onCanceled will be called and the result
 * discarded
 * </pre>
 */
public abstract class UiBackgroundTask {
	/**
	 * Package-private so that PostResultRunnable can read it directly; its only effect is on that
	 * final delivery choice.
	 */
	boolean cancelled = false;
	/**
	 * Only the most recent thread is kept; nothing here joins or interrupts it.
	 */
	private Thread workerThread = null;

	/**
	 * set the task cancelled
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * @return true if the task is cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * child class do the slow work in this method the result will be given to
	 * onPostExecute in UI thread or the result will be discarded if the task is
	 * cancelled
	 */
	protected abstract Object doInBackground();

	/**
	 * update UI in main thread when the task report some progress
	 */
	public abstract void onProgressUpdate(final Object progress);

	/**
	 * update UI in main thread. called after doInBackground finished.
	 */
	protected abstract void onPostExecute(final Object result);

	/**
	 * update UI method(in main thread) only called when the data should be
	 * discarded.
	 */
	protected abstract void onCancelled();

	/**
	 * post progress back to main thread
	 */
	public void publishProgress(final Object progress) {
		// With a null activity the progress is silently dropped.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new PublishProgressRunnable(this, progress));
		}
	}

	/**
	 * you can return null if you don't have activity to publish progress (eg.
	 * launched in a class which's not an activity)
	 */
	public abstract Activity getActivity();

	/**
	 * launch the task to do the doInBackground in the worker thread, goodbye
	 * main thread.
	 */
	public void execute() {
		// Each call starts a new thread. Calling execute twice runs doInBackground twice and
		// overwrites the stored thread reference.
		workerThread = new Thread(new DoInBackgroundRunnable(this));
		workerThread.start();
	}

}
