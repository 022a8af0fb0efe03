/*
 * Starts fire-and-forget threads: one validates the session and one records a role packed into a
 * PayRequest. No thread handle is returned, so callers cannot wait for them or see their results.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

public class TaskLauncher {

	/**
	 * start a task to do the SessionSync Api time(s).
	 */
	public static void startSessionSync(final Context ctx) {
		SessionSyncThread sessionSyncThread = new SessionSyncThread(ctx);
		sessionSyncThread.start();
	}

	public static void recordUserRole(final Context ctx, final String amount,
			final String serverId, final String roleId, final String productId,
			final String extra) {
		// Only the application context reaches the thread, so the thread does not keep the
		// caller's activity alive.
		Context appctx = ctx.getApplicationContext();
		PayRequest roleInfo = new PayRequest();
		roleInfo.setExtra(extra == null ? "" : extra);
		roleInfo.setProductId(productId);
		roleInfo.setRoleId(roleId);
		roleInfo.setServerId(serverId);
		// A blank amount becomes -1. A non-blank, non-numeric amount throws NumberFormatException
		// here on the caller's thread, before any thread starts. For example, "9.99" becomes 9.99.
		roleInfo.setAmount(Misc.isBlank(amount) ? -1d : Double.parseDouble(amount));
		ContactUploadThread roleRecordThread = new ContactUploadThread(appctx, roleInfo);
		roleRecordThread.start();
	}
}
