/*
 * Collects CSI events in a bounded queue and handles them one at a time on a single background
 * thread. For each event it merges the shared and per-event query parameters, builds a URL from
 * the base URL with an "it" item, and then either appends it as a line to a file on external
 * storage or passes it to ThreadUtils.send. enqueue is the producer side, and the worker loops
 * until it is interrupted. Merging uses per-name ParamMerger rules registered at construction and
 * falls back to REPLACE for other names.
 */
package adcache.listener;

import android.content.Context;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class CsiLogger {
  Map<String, ParamMerger> mergers;

  /**
   * Base parameters copied from the constructor map; each event's parameters are merged over a
   * fresh copy, so this map itself is never changed by events.
   */
  public LinkedHashMap<String, String> params = new LinkedHashMap();

  final String appId;
  String baseUrl = null;
  BlockingQueue<AdEnvironment> queue;
  final Context mContext;
  File logFile;
  AtomicBoolean useFile;
  ExecutorService executor;

  public CsiLogger(Context context, String appId, String baseUrl, Map<String, String> params) {
    this.mergers = new HashMap();
    this.mContext = context;
    this.appId = appId;
    this.baseUrl = baseUrl;
    this.useFile = new AtomicBoolean(false);
    // Chosen once here through Flags.get, which waits up to 5 seconds for Flags.initialize and
    // throws if it was never called.
    this.useFile.set(AdGlobals.getFlags().get(AdConfigKeys.csiFileLogging));
    if (this.useFile.get()) {
      File dir = Environment.getExternalStorageDirectory();
      if (dir != null) {
        // When the external storage directory is null, logFile stays null, and events with file
        // logging on are neither written nor sent.
        this.logFile = new File(dir, "sdk_csi_data.txt");
      }
    }
    for (Entry<String, String> param : params.entrySet()) {
      this.params.put(param.getKey(), param.getValue());
    }
    // Holds at most 30 pending events; enqueue uses offer, so callers are never blocked.
    this.queue = new ArrayBlockingQueue(30);
    this.executor = Executors.newSingleThreadExecutor();
    // Worker: builds a CSI URL for each queued event and appends it to the log file or sends it.
    this.executor.execute(new Runnable() {
      @Override
      public final void run() {
        while (true) {
          try {
            AdEnvironment adCsiEnvironment = CsiLogger.this.queue.take();
            String item = adCsiEnvironment.getItem();
            // Events with a null or empty item are discarded before any URL is built.
            if (!TextUtils.isEmpty(item)) {
              Map<String, String> mergedParams = CsiLogger.this.merge(CsiLogger.this.params, adCsiEnvironment.getParams());
              Builder builder = Uri.parse(CsiLogger.this.baseUrl).buildUpon();
              for (Entry<String, String> entry : mergedParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
              }
              // The item is added raw after "&it=" and is not encoded like the other parameters;
              // for example, merged {action=load} with item "x.1" gives "...?action=load&it=x.1".
              StringBuilder urlBuilder = new StringBuilder(builder.build().toString()).append("&it=");
              urlBuilder.append(item);
              String url = urlBuilder.toString();
              if (CsiLogger.this.useFile.get()) {
                if (CsiLogger.this.logFile != null) {
                  FileOutputStream fileOutputStream = null;
                  try {
                    // Opens in append mode; byte 10 is a newline, so each URL takes one line,
                    // written with the platform default charset.
                    fileOutputStream = new FileOutputStream(CsiLogger.this.logFile, true);
                    fileOutputStream.write(url.getBytes());
                    fileOutputStream.write(10);
                    try {
                      fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                  } catch (IOException e) {
                    if (fileOutputStream != null) {
                      try {
                        fileOutputStream.close();
                      } catch (IOException ignored) {
                      }
                    }
                  } catch (Throwable t) {
                    if (fileOutputStream != null) {
                      try {
                        fileOutputStream.close();
                      } catch (IOException ignored) {
                      }
                    }
                    throw t;
                  }
                }
              } else {
                AdGlobals.ensureReady();
                ThreadUtils.send(CsiLogger.this.mContext, CsiLogger.this.appId, url);
              }
            }
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    });
    // The base value of "action" and "ad_format" wins over an event's value, and "e" values are
    // accumulated with commas; base e="a" plus event e="b" gives "a,b".
    this.mergers.put("action", ParamMerger.KEEP_EXISTING);
    this.mergers.put("ad_format", ParamMerger.KEEP_EXISTING);
    this.mergers.put("e", ParamMerger.JOIN_COMMAS);
  }

  /**
   * Returns false and drops the event when 30 events are already waiting.
   */
  public final boolean enqueue(AdEnvironment adCsiEnvironment) {
    return this.queue.offer(adCsiEnvironment);
  }
  /**
   * Each params2 entry is combined with the current value by its name's merger; a null params2
   * yields just the copy. Example: {action=load, e=1} with {action=show, e=2, x=y} gives
   * {action=load, e=1,2, x=y}.
   */
  final Map<String, String> merge(Map<String, String> params1, Map<String, String> params2) {
    Map<String, String> merged = new LinkedHashMap(params1);
    if (params2 != null) {
      for (Entry<String, String> entry : params2.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        merged.put(key, getMerger(key).merge(merged.get(key), value));
      }
    }
    return merged;
  }

  public final ParamMerger getMerger(String name) {
    ParamMerger paramMerger = this.mergers.get(name);
    return paramMerger == null ? ParamMerger.REPLACE : paramMerger;
  }
}
