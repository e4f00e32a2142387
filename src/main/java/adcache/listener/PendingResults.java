/*
 * Wraps a non-null Status in an ImmediateResult tied to the main looper, with its result already
 * set before it is returned.
 */
package adcache.listener;

import android.os.Looper;

import com.google.android.gms.common.api.Status;

public final class PendingResults {
	public static PendingResult<Status> immediatePendingResult(Status result) {
		Preconditions.checkNotNull(result, "Result must not be null");
		ImmediateResult pendingResult = new ImmediateResult(Looper.getMainLooper());
		pendingResult.setResult(result);
		return pendingResult;
	}
}
