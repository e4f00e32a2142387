/*
 * Fetches the list of contacts who joined through attributable invites and reports that count as
 * an analytics event. onHandleIntent runs on the IntentService worker thread, so the join-notify
 * call is executed synchronously there. When the response carries a non-empty extraContacts list,
 * one scribe event and one InviteJoinEvent go to the auth event logger's scribe logger and
 * observers. Unsuccessful responses and IOExceptions go to ErrorLogger.log() instead. The public
 * constructor takes its collaborators from the DigitsCore singleton, and the package-private one
 * accepts them directly.
 */
package com.digits.sdk.android;

import adcache.listener.ApiComponent;
import adcache.listener.ApiResponseError;
import adcache.listener.AuthEventLogger;
import adcache.listener.DigitsCore;
import adcache.listener.ErrorLogger;
import adcache.listener.EventObserver;
import adcache.listener.ExtraContact;
import adcache.listener.InviteJoinEvent;
import adcache.listener.JoinNotifyResponse;
import adcache.listener.ScribeEnums;
import adcache.listener.ScribeEvent;
import adcache.listener.ScribeLogger;
import adcache.listener.UserAuthApiInterface;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class AttributableInviteDownloadService extends IntentService {
    private ApiComponent apiComponent;
    private AuthEventLogger eventLogger;
    public static String TAG = "Digits";
    /**
     * Passed to the IntentService super constructor, which uses it as the worker thread's name.
     */
    public static String workerName = "ATTRIBUTABLE_INVITE_DOWNLOAD_WORKER";

    /**
     * Android instantiates services through this public no-argument constructor, so DigitsCore
     * must already be set up before the service starts.
     */
    public AttributableInviteDownloadService() {
        this(DigitsCore.getInstance().getApiComponent(), DigitsCore.getInstance().authEventLogger);
    }

    AttributableInviteDownloadService(ApiComponent apiComponent,
            AuthEventLogger eventLogger) {
        super(workerName);
        this.apiComponent = apiComponent;
        this.eventLogger = eventLogger;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // execute() blocks until the call completes, which is acceptable only because
            // onHandleIntent never runs on the main thread.
            final Response<JoinNotifyResponse> response = ((UserAuthApiInterface) apiComponent
                    .getApiClient().apiService).joinNotify().execute();

            // A successful response with a null body or null extraContacts also takes the else
            // branch and is wrapped as an ApiResponseError.
            if (response.isSuccessful() && response.body() != null
                    && response.body().extraContacts != null) {
                final List<ExtraContact> contacts = response.body().extraContacts;
                // An empty list skips the event and the observers, but the code still falls
                // through to the logging below.
                if (!contacts.isEmpty()) {
                    // The event carries only the count, so three extra contacts become
                    // InviteJoinEvent(3).
                    final InviteJoinEvent event = new InviteJoinEvent(contacts.size());
                    // This is the shared static builder, not a copy, so the component, element and
                    // action set below remain on it after this call.
                    final ScribeEvent.ScribeEventBuilder eventBuilder = ScribeLogger.BASE_EVENT_BUILDER;
                    eventBuilder.component = ScribeEnums.ScribeComponent.INVITE.value;
                    eventBuilder.element = ScribeEnums.ScribeElement.EMPTY.value;
                    eventBuilder.action = ScribeEnums.ScribeAction.JOIN.value;
                    eventLogger.scribeLogger.log(eventBuilder.build());
                    // Observers are notified in list order on the worker thread, after the scribe
                    // event has been logged.
                    for (EventObserver observer : eventLogger.observers) {
                        observer.onEvent(event);
                    }
                }
                ErrorLogger.log();
                final StringBuilder stringBuilder = new StringBuilder(
                        "Total attributable invites");
                stringBuilder.append(contacts.size());
            } else {
                ApiResponseError apiError = new ApiResponseError(response);
                ErrorLogger.log();
                final StringBuilder stringBuilder = new StringBuilder(
                        "Attributable invite download failed ");
                stringBuilder.append(apiError);
            }

        } catch (final IOException e) {
            // Reached when execute() throws for a transport failure, before any response exists,
            // so no ApiResponseError can be built.
            ErrorLogger.log();
            final StringBuilder stringBuilder = new StringBuilder(
                    "Attributable invite download failed ");
            stringBuilder.append(e);

        }
    }
}
