/*
 * Fills a Notification's title, text, content intent and full-screen intent. Where the platform's
 * setLatestEventInfo exists, it is called through reflection; otherwise the same fields are
 * written directly. The Method handle is looked up on first use and kept in a static field for
 * later calls. Action declares the getters a notification action provides: icon, title, intent,
 * extras, remote inputs and the generated-replies flag.
 */
package adcache.listener;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class NotificationHelper {

    // Cached reflective handle to Notification#setLatestEventInfo.
    private static Method setLatestEventInfoMethod;

    public static abstract class Action {

        public abstract int getIcon();

        public abstract CharSequence getTitle();

        public abstract PendingIntent getActionIntent();

        public abstract Bundle getExtras();

        public abstract android.support.v4.app.RemoteInput[] getRemoteInputs();

        public abstract boolean getAllowGeneratedReplies();

        public interface Extender {
        }
    }

    public static Notification setLatestEventInfo(Notification notification, Context context, CharSequence contentTitle,
                                                  CharSequence contentText, PendingIntent contentIntent,
                                                  PendingIntent fullScreenIntent) {
        // When the lookup fails the field stays null, so every later call repeats the lookup and
        // takes the fallback again.
        if (setLatestEventInfoMethod == null) {
            try {
                setLatestEventInfoMethod = Notification.class.getMethod("setLatestEventInfo", Context.class,
                                                                        CharSequence.class, CharSequence.class,
                                                                        PendingIntent.class);
            } catch (NoSuchMethodException e) {
                // Gone since API 23: the title, text and intent are set as the method set them.
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
                notification.contentIntent = contentIntent;
                notification.fullScreenIntent = fullScreenIntent;
                return notification;
            }
        }
        try {
            // Only this path uses the context argument. Failures from the reflective call are
            // rethrown wrapped in an unchecked RuntimeException.
            setLatestEventInfoMethod.invoke(notification, context, contentTitle, contentText, contentIntent);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // The reflected method takes no full-screen intent, so this field is set separately on
        // both paths.
        notification.fullScreenIntent = fullScreenIntent;
        return notification;
    }
}
