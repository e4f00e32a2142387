package adcache.listener;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.Set;

/**
 * What every client of one ApiClient is built with: account, scopes, per-API options, the
 * caller's package and class, and the sign-in options.
 */
public final class ClientSettings {
    public final Account account;
    public final Set<Scope> scopes;
    public final Map<Api<?>, ClientOptions> optionsByClient;
    public final int clientSessionId;
    public final View view;
    public final String packageName;
    public final String className;
    public final SignInOptions signInOptions;

    public ClientSettings(Account account, Set<Scope> scopes, Map<Api<?>, ClientOptions> optionsByClient, int clientSessionId,
                          View view, String packageName, String className, SignInOptions signInOptions) {
        this.account = account;
        this.scopes = scopes;
        this.optionsByClient = optionsByClient;
        this.clientSessionId = clientSessionId;
        this.view = view;
        this.packageName = packageName;
        this.className = className;
        this.signInOptions = signInOptions;
    }

    /** Options one API's client owns. */
    public static final class ClientOptions {
    }
}
