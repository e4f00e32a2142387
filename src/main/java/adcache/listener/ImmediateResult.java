package adcache.listener;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

/**
 * A result that is already there; its callback is called on the given looper.
 */
final class ImmediateResult extends PendingResult<Status> {
    private final Handler handler;
    private Status result;

    ImmediateResult(Looper looper) {
        this.handler = new Handler(looper);
    }

    void setResult(Status result) {
        this.result = result;
    }

    @Override
    public void setResultCallback(final ResultCallback<? super Status> callback) {
        final Status status = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(status);
            }
        });
    }
}
