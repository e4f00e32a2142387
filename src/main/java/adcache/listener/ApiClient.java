/*
 * Defines an abstract client with connect, disconnect, dump and failure-listener hooks, plus a
 * Builder that assembles a concrete ClientImpl. The Builder gathers per-API options, callbacks and
 * a looper. build() turns them into one ClientSettings and asks each added API's client builder
 * for an Api.Client. It hands all of them to ClientImpl with a new lock, records the result in a
 * shared weak set and, when an auto-manage id is set, in a lifecycle helper.
 */
package adcache.listener;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ApiClient {
	/**
	 * Weak keys let a client drop out of this set once nothing else references it; the backing
	 * WeakHashMap is not synchronized, so additions lock on the set.
	 */
	private static final Set<ApiClient> activeClients = Collections.newSetFromMap(new WeakHashMap<ApiClient, Boolean>());

	public static interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public abstract void connect();
	public abstract void disconnect();
	public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
	public abstract void addConnectionFailedListener(OnConnectionFailedListener listener);
	public abstract void removeConnectionFailedListener(OnConnectionFailedListener listener);

	/**
	 * These base implementations throw UnsupportedOperationException, so only subclasses that
	 * override them support loopers, handlers or enqueued calls.
	 */
	public Looper getLooper() {
		throw new UnsupportedOperationException();
	}

	public void removeClientHandler(ClientHandler handler) {
		throw new UnsupportedOperationException();
	}

	public void setClientHandler(ClientHandler handler) {
		throw new UnsupportedOperationException();
	}

	public <A extends Api.AnyClient, T extends BaseRequest.ApiMethod<? extends Result, A>> T enqueue(T call) {
		throw new UnsupportedOperationException();
	}

	public static final class Builder {
		public final Set<Scope> scopes = new HashSet<Scope>();
		public final Set<Scope> optionalScopes = new HashSet<Scope>();
		/**
		 * Keys are the APIs that build() creates clients for; at least one is required, and an
		 * entry under SignIn.signInApi also supplies the sign-in options.
		 */
		public final Map<Api<?>, ApiOptions> apiOptions = new ArrayMap<Api<?>, ApiOptions>();

		private final Map<Api<?>, ClientSettings.ClientOptions> optionsByClient = new ArrayMap<Api<?>, ClientSettings.ClientOptions>();
		private final Context mContext;
		private final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final ArrayList<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<OnConnectionFailedListener>();
		Account account;
		private int clientSessionId;
		/**
		 * A negative id, the default -1, makes build() skip lifecycle registration.
		 */
		private int autoManageId = -1;
		private String packageName;
		private String className;
		private View view;
		private ApiAvailability apiAvailability = ApiAvailability.getInstance();
		private Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder = SignIn.defaultClientBuilder;
		private boolean autoManage = false;
		private Looper looper;
		private LifecycleFragment lifecycleFragment;
		private OnConnectionFailedListener failedListener;

		/**
		 * The looper defaults to the context's main looper, and the context's package and class
		 * names go into every ClientSettings this builder produces.
		 */
		public Builder(Context context) {
			mContext = context;
			looper = context.getMainLooper();
			packageName = context.getPackageName();
			className = context.getClass().getName();
		}

		/**
		 * If apiOptions holds SignIn.signInApi, its value is cast to SignInOptions; otherwise the
		 * default sign-in options apply.
		 */
		public final ClientSettings buildClientSettings() {
			SignInOptions signInOptions = SignInOptions.defaultOptions;
			if (apiOptions.containsKey(SignIn.signInApi)) {
				signInOptions = (SignInOptions) apiOptions.get(SignIn.signInApi);
			}
			return new ClientSettings(this.account, this.scopes, this.optionsByClient, this.clientSessionId, this.view, this.packageName, this.className, signInOptions);
		}

		public final ApiClient build() {
			Preconditions.checkArgument(!apiOptions.isEmpty(), "must call addApi() to add at least one API");
			ClientSettings settings = buildClientSettings();
			Map<Api<?>, ClientSettings.ClientOptions> clientOptions = settings.optionsByClient;
			Map<Api<?>, Boolean> ownOptions = new ArrayMap<Api<?>, Boolean>();
			Map clients = new ArrayMap();
			ArrayList<ApiClientAdapter> adapters = new ArrayList<>();
			for (Api<?> api : this.apiOptions.keySet()) {
				ApiOptions options = this.apiOptions.get(api);
				// An API owns options when the settings map holds an entry for it; the flag goes
				// to both its adapter and ClientImpl.
				boolean owns = clientOptions.get(api) != null;
				ownOptions.put(api, owns);
				// Each API gets its own adapter, passed to its client as both connection callbacks
				// and failure listener, and the list keeps them for ClientImpl.
				ApiClientAdapter connectionListener = new ApiClientAdapter(api, owns);
				adapters.add(connectionListener);
				Api.Client client = ((Api.ClientBuilder) api.getClientBuilder()).buildClient(mContext, looper, settings, options, connectionListener, connectionListener);
				// Clients are keyed by client key, so if two APIs share a key the later client
				// replaces the earlier one while both adapters stay in the list.
				clients.put(api.getClientKey(), client);
			}
			int clientFlags = ClientImpl.computeClientFlags(clients.values());
			ClientImpl client = new ClientImpl(mContext, new ReentrantLock(), looper, settings, apiAvailability, clientBuilder, ownOptions, connectionCallbacks, connectionFailedListeners, clients, autoManageId, clientFlags, adapters);

			synchronized (activeClients) {
				activeClients.add(client);
			}
			// The helper for the builder's lifecycle fragment registers the client under
			// autoManageId with failedListener.
			if (autoManageId >= 0) {
				LifecycleHelper helper = LifecycleHelper.forFragment(lifecycleFragment);
				helper.addAutoManage(autoManageId, client, failedListener);
			}
			return client;
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle params);
		void onConnectionSuspended(int cause);
	}
}
