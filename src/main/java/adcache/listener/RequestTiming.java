/*
 * Collects timestamps and counters for one ad request, plus an ordered list of click open/close
 * times, and turns them into a Bundle. Timestamps start at -1 to mean not yet recorded, and pcc
 * starts at 0. toBundle reads every field while holding lock, so writers that hold the same lock
 * cannot interleave with a snapshot.
 */
package adcache.listener;

import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedList;

@Keep
public final class RequestTiming {
  /**
   * Public so code that updates the public fields can synchronize on the same monitor that
   * toBundle uses.
   */
  public final Object lock = new Object();
  public final Clock clock;
  private final String seqNum;
  private final String slotId;
  public long fetchTime = -1;
  public long impTime = -1;
  public boolean isMediation = false;
  public long loadTime = -1; // tload
  public long pcc = 0; // pcc
  public long requestTime = -1; // time of request
  public long responseTime = -1; // time of response
  /**
   * The reference is final but the list is not thread-safe, so adding clicks without holding lock
   * can race with the iteration in toBundle.
   */
  public final LinkedList<ClickTiming> clicks;

  ///////////////////////////////////////////////////////////////////////

  @Keep
  public static final class ClickTiming {
    public long openTime = -1;
    public long closeTime = -1;
  }

  ////////////////////////////////////////////////////////////////////////

  public RequestTiming(String seqNum, String slotId) {
    // Takes the clock from AdGlobals; the private constructor accepts any clock.
    this(AdGlobals.getClock(), seqNum, slotId);
  }

  private RequestTiming(Clock clock, String seqNum, String slotId) {
    this.clock = clock;
    this.seqNum = seqNum;
    this.slotId = slotId;
    this.clicks = new LinkedList<ClickTiming>();
  }

  ////////////////////////////////////////////////////////////////////////

  public final Bundle toBundle() {
    synchronized (lock) {
      Bundle b = new Bundle();
      b.putString("seq_num", seqNum);
      b.putString("slotid", slotId);
      b.putBoolean("ismediation", isMediation);
      b.putLong("treq", requestTime);
      b.putLong("tresponse", responseTime);
      b.putLong("timp", impTime);
      b.putLong("tload", loadTime);
      b.putLong("pcc", pcc);
      b.putLong("tfetch", fetchTime);

      // Each click becomes its own Bundle holding topen and tclose, kept in list order under
      // "tclick". With no clicks, an empty list is stored rather than leaving the key out.
      ArrayList<Bundle> clickBundlesList = new ArrayList<Bundle>();
      for (ClickTiming click : clicks) {
        Bundle clickBundle = new Bundle();
        clickBundle.putLong("topen", click.openTime);
        clickBundle.putLong("tclose", click.closeTime);
        clickBundlesList.add(clickBundle);
      }
      b.putParcelableArrayList("tclick", clickBundlesList);
      return b;
    }
  }
}
