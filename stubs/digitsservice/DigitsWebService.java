// Stand-in for Digits' web service (the phone sign-in and invite service), which cannot be reached
// here. It answers the SDK's calls in process: joinNotify() returns the invited contacts that joined
// since the last call, none until a caller reports one with contactJoined().
package digitsservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adcache.listener.ExtraContact;
import adcache.listener.JoinNotifyResponse;
import adcache.listener.UserAuthApiInterface;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DigitsWebService implements UserAuthApiInterface {
    private final List<ExtraContact> joined = new ArrayList<>();

    public synchronized void contactJoined(ExtraContact contact) {
        joined.add(contact);
    }

    @Override
    public Call<JoinNotifyResponse> joinNotify() {
        return new LocalCall();
    }

    private synchronized JoinNotifyResponse takeJoined() {
        JoinNotifyResponse body = new JoinNotifyResponse();
        body.extraContacts = new ArrayList<>(joined);
        joined.clear();
        return body;
    }

    private final class LocalCall implements Call<JoinNotifyResponse> {
        private boolean executed;
        private boolean canceled;

        @Override
        public synchronized Response<JoinNotifyResponse> execute() throws IOException {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
            if (canceled) {
                throw new IOException("Canceled");
            }
            return Response.success(takeJoined());
        }

        @Override
        public void enqueue(final Callback<JoinNotifyResponse> callback) {
            Response<JoinNotifyResponse> response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public synchronized void cancel() {
            canceled = true;
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<JoinNotifyResponse> clone() {
            return new LocalCall();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.digits.example/1.1/sdk/digits/join_notify.json")
                    .post(okhttp3.RequestBody.create(null, new byte[0])).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
