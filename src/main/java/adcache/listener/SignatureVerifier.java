package adcache.listener;

import android.content.Intent;
import android.os.RemoteException;

/**
 * Checks a purchase's data in the result intent against the stored developer payload.
 */
public interface SignatureVerifier {
  boolean verify(String developerPayload, Intent intent) throws RemoteException;
}
