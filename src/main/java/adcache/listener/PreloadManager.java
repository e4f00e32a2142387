/*
 * Keeps one JavaScript engine preloaded in a hidden WebView and hands out reference-counted
 * handles to it. obtain() either reuses the current loader or calls createLoader(). createLoader()
 * builds the engine on the UI thread, loads the source and waits for a /jsLoaded message, while
 * two timers can reject the load instead. Each handle wraps the engine in a HandlerTrackingBridge.
 * Releasing a handle removes that consumer's handlers and decrements the loader's count, and a
 * loader that is both closed and unreferenced destroys its engine. Changes to state and
 * currentLoader are made while holding lock.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.Map;

@Keep
public final class PreloadManager {
    // state values: 0 = READY, 1 = NONE, 2 = LOADING

    final Object lock;

    int state;

    /**
     * Loader whose handles obtain() returns; it is replaced when a newer loader resolves, and the
     * replaced one is closed.
     */
    RefCountedLoader currentLoader;

    final AdSizeConfig adSizeConfig;

    final String source;

    final Context mContext;

    /**
     * Told about each engine that reports /jsLoaded. The discard sink is passed to every loader
     * and sees each engine just before it is destroyed.
     */
    ValueListener<JsEngine> loadedSink;

    private ValueListener<JsEngine> discardSink;

    public PreloadManager(Context context, AdSizeConfig adSizeConfig, String source) {
        this.lock = new Object();
        this.state = 1;
        this.source = source;
        // Only the application context is kept, so the manager does not hold a shorter-lived
        // context alive.
        this.mContext = context.getApplicationContext();
        this.adSizeConfig = adSizeConfig;
        this.loadedSink = new NoOpListener<>();
        this.discardSink = new NoOpListener<>();
    }

    public PreloadManager(Context context, AdSizeConfig adSizeConfig, String source, final ValueListener<JsEngine> loadedSink, final ValueListener<JsEngine> discardSink) {
        this(context, adSizeConfig, source);
        this.loadedSink = loadedSink;
        this.discardSink = discardSink;
    }

    /**
     * Returns at once with a pending loader, and the engine is created and loaded later on the UI
     * thread. The loader is settled in one of three ways: /jsLoaded resolves it, the post-load
     * countdown rejects it, or the overall timer rejects it.
     */
    protected final RefCountedLoader createLoader(final AdSettings adSettings) {
        RefCountedLoader loader = new RefCountedLoader(this.discardSink);
        AdGlobals.getThreadUtils();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Context context = PreloadManager.this.mContext;
                AdSizeConfig adSizeConfig = PreloadManager.this.adSizeConfig;

                JsEngine bridge = new WebViewBridge(context, adSizeConfig, adSettings, null);

                // Timeout handler for the WebView load lifecycle.
                bridge.setLoadListener(new JsEngine.LoadListener() {
                    @Override
                    public final void onLoaded() {
                        // Each onLoaded call starts a countdown of retryDelayMs (10 000 ms), and
                        // the script must send /jsLoaded before it ends.
                        ThreadUtils.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                synchronized (PreloadManager.this.lock) {
                                    // Returns when the status is -1 or 1, the same test used by
                                    // the /jsLoaded handler and the overall timer. Otherwise the
                                    // loader is rejected and the engine is destroyed.
                                    if (loader.getStatus() == -1 || loader.getStatus() == 1) {
                                        return;
                                    }
                                    loader.reject();
                                    AdGlobals.getThreadUtils();
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // WebViewBridge.destroy does not switch threads
                                            // itself, so the call is routed through the UI-thread
                                            // helper.
                                            bridge.destroy();
                                        }
                                    });
                                    AdScheduler.logDebug();
                                }
                            }
                        }, LoadTimeouts.retryDelayMs);
                    }
                });

                // Register /jsLoaded handler
                bridge.registerHandler("/jsLoaded", new GmsgHandler() {
                    @Override
                    public final void onGmsg(AdContent adWebView, Map<String, String> params) {
                        synchronized (PreloadManager.this.lock) {
                            if (loader.getStatus() == -1 || loader.getStatus() == 1) {
                                return;
                            }
                            PreloadManager.this.state = 0; // READY
                            // The loaded sink is told before resolve(), so it sees the engine
                            // ahead of any handle's tracking bridge.
                            loadedSink.onValue(bridge);
                            loader.resolve(bridge);
                            PreloadManager.this.currentLoader = loader;
                            AdScheduler.logDebug();
                        }
                    }
                });

                // Register /requestReload handler
                ObjectHolder holder = new ObjectHolder<>();
                GmsgHandler reloadListener = new GmsgHandler() {
                    @Override
                    public final void onGmsg(AdContent adWebView, Map<String, String> params) {
                        synchronized (PreloadManager.this.lock) {
                            // A reload starts only from READY; in NONE or LOADING the request is
                            // dropped, but the handler is still removed. The new loader is not
                            // stored here: its resolve callback makes it current and closes the
                            // loader it replaces.
                            if (PreloadManager.this.state == 0) { // READY
                                PreloadManager.this.state = 2; // LOADING
                                PreloadManager.this.createLoader(adSettings);
                            }
                            bridge.unregisterHandler("/requestReload", (GmsgHandler) holder.value);
                        }
                    }
                };
                holder.value = reloadListener;
                bridge.registerHandler("/requestReload", reloadListener);

                String src = PreloadManager.this.source;
                // The .js suffix is tested first. "engine.js" is wrapped in a page with a script
                // tag, and a string starting with "<html>" is loaded as markup. Anything else is
                // loaded as a URL, and an HTML string ending in .js is treated as a script path.
                if (src.endsWith(".js")) {
                    bridge.loadScript(src);
                } else if (src.startsWith("<html>")) {
                    bridge.loadHtml(src);
                } else {
                    bridge.loadUrl(src);
                }

                // Overall limit of loadTimeoutMs (60 000 ms), counted from the start of loading
                // and independent of the post-load countdown.
                ThreadUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (PreloadManager.this.lock) {
                            if (loader.getStatus() == -1 || loader.getStatus() == 1) {
                                return;
                            }
                            loader.reject();
                            AdGlobals.getThreadUtils();
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    bridge.destroy();
                                }
                            });
                            AdScheduler.logDebug();
                        }
                    }
                }, LoadTimeouts.loadTimeoutMs);
            }
        });

        // Runs when the loader resolves: it becomes current and the loader it replaces is closed.
        // That old loader then destroys its engine once its last handle is released.
        loader.then(new AdPromise.ResolveCallback() {
            @Override
            public final void onValue(Object obj) {
                synchronized (PreloadManager.this.lock) {
                    PreloadManager.this.state = 0; // READY
                    if (PreloadManager.this.currentLoader != null && loader != PreloadManager.this.currentLoader) {
                        AdScheduler.logDebug();
                        PreloadManager.this.currentLoader.close();
                    }
                    PreloadManager.this.currentLoader = loader;
                }
            }
        }, new AdPromise.RejectCallback() {
            @Override
            public final void run() {
                // Rejection by either timer ends here. State falls back to NONE, so a later
                // obtain() calls createLoader() again, and this loader is closed.
                synchronized (PreloadManager.this.lock) {
                    PreloadManager.this.state = 1; // NONE
                    AdScheduler.logDebug();
                    loader.close();
                }
            }
        });

        return loader;
    }

    /**
     * Every branch returns a handle from currentLoader, which may still be pending. With
     * currentLoader null or at status -1, a new loader is stored and acquired. In READY or LOADING
     * the existing loader is shared. In NONE a new load starts, but the handle still comes from
     * the existing loader until the new one resolves.
     */
    public final LoadedHandle obtain(AdSettings adSettings) {
        synchronized (this.lock) {
            if (this.currentLoader == null || this.currentLoader.getStatus() == -1) {
                this.state = 2; // LOADING
                this.currentLoader = createLoader(adSettings);
                return this.currentLoader.acquire();
            } else if (this.state == 0) { // READY
                return this.currentLoader.acquire();
            } else if (this.state == 1) { // NONE
                this.state = 2; // LOADING
                this.createLoader(adSettings);
                return this.currentLoader.acquire();
            } else if (this.state == 2) { // LOADING
                return this.currentLoader.acquire();
            } else {
                return this.currentLoader.acquire();
            }
        }
    }


    // Inner classes

    static final class LoadTimeouts {
        static int loadTimeoutMs = 60000;
        static int retryDelayMs = 10000;
    }

    /**
     * Promise of the engine that also counts outstanding handles. The engine is destroyed only
     * once close() has been called and the count is back at zero, in either order.
     */
    public static final class RefCountedLoader extends SettablePromise<JsEngine> {
        private final Object lock = new Object();
        ValueListener<JsEngine> discardSink;
        private int refCount;
        private boolean closed;

        public RefCountedLoader(ValueListener<JsEngine> sink) {
            this.discardSink = sink;
            this.closed = false;
            this.refCount = 0;
        }

        /**
         * Called while holding lock from releaseRef() and close(); Java allows the monitor to be
         * re-entered. When both conditions hold, it waits for the engine, passes it to the discard
         * sink and destroys it on the UI thread. A rejected loader has no engine to pass on.
         */
        private void tryDiscard() {
            synchronized (this.lock) {
                Preconditions.check(this.refCount >= 0);
                if (!this.closed || this.refCount != 0) {
                    AdScheduler.logDebug();
                    return;
                }
                AdScheduler.logDebug();
                then(new AdPromise.ResolveCallback() {
                    @Override
                    public final void onValue(Object obj) {
                        final JsEngine bridge = (JsEngine) obj;
                        AdGlobals.getThreadUtils();
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                RefCountedLoader.this.discardSink.onValue(bridge);
                                bridge.destroy();
                            }
                        });
                    }
                }, new AdPromise.NoOpRejectCallback());
            }
        }

        /**
         * Each handle gets its own HandlerTrackingBridge over the shared engine, so releasing one
         * handle removes only its consumer's handlers. The count rises immediately, before the
         * loader settles.
         */
        public final LoadedHandle acquire() {
            final LoadedHandle handle = new LoadedHandle(this);
            synchronized (this.lock) {
                then(new AdPromise.ResolveCallback() {
                    @Override
                    public final void onValue(Object obj) {
                        JsEngine bridge = (JsEngine) obj;
                        AdScheduler.logDebug();
                        handle.resolve(bridge.createTrackingBridge());
                    }
                }, new AdPromise.RejectCallback() {
                    @Override
                    public final void run() {
                        AdScheduler.logDebug();
                        handle.reject();
                    }
                });
                Preconditions.check(this.refCount >= 0);
                this.refCount++;
                return handle;
            }
        }

        /**
         * Reached through LoadedHandle.release(); entering with a count of zero fails the
         * precondition.
         */
        protected final void releaseRef() {
            synchronized (this.lock) {
                Preconditions.check(refCount > 0);
                AdScheduler.logDebug();
                this.refCount--;
                this.tryDiscard();
            }
        }

        /**
         * Closing does not cancel outstanding handles; destruction waits for the last
         * releaseRef().
         */
        public final void close() {
            synchronized (this.lock) {
                Preconditions.check(this.refCount >= 0);
                AdScheduler.logDebug();
                this.closed = true;
                this.tryDiscard();
            }
        }
    }

    /**
     * Consumer's view of a loader: it resolves to a tracking bridge over the engine, or rejects
     * together with the loader.
     */
    public static final class LoadedHandle extends SettablePromise<JsEventBridge> {
        final RefCountedLoader loader;
        private final Object lock = new Object();
        private boolean released;

        public LoadedHandle(RefCountedLoader loader) {
            this.loader = loader;
        }

        public final void release() {
            synchronized (this.lock) {
                // The released flag makes release() idempotent, so the loader's count drops at
                // most once per handle.
                if (!this.released) {
                    this.released = true;
                    // The first callback removes the consumer's handlers. The second drops the
                    // loader reference whether the handle resolved or rejected.
                    this.then(new AdPromise.ResolveCallback() {
                        @Override
                        public final void onValue(Object value) {
                            JsEventBridge bridge = (JsEventBridge) value;
                            AdScheduler.logDebug();
                            ((CleanableJsBridge) bridge).cleanup();
                        }
                    }, new AdPromise.NoOpRejectCallback());
                    this.then(new AdPromise.ResolveCallback() {
                        @Override
                        public final void onValue(Object value) {
                            AdScheduler.logDebug();
                            LoadedHandle.this.loader.releaseRef();
                        }
                    }, new AdPromise.RejectCallback() {
                        @Override
                        public final void run() {
                            LoadedHandle.this.loader.releaseRef();
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards promise calls to a LoadedHandle and releases it from finalize(). A caller that
     * never calls release() still gives its reference back if the collector finalizes the wrapper.
     */
    public static final class HandleWrapper extends SettablePromise {
        private LoadedHandle handle;

        public HandleWrapper(LoadedHandle handle) {
            this.handle = handle;
        }

        @Override
        public final void then(AdPromise.ResolveCallback onResolved, AdPromise.RejectCallback onRejected) {
            this.handle.then(onResolved, onRejected);
        }

        @Override
        public final void resolve(Object obj) {
            JsEventBridge bridge = (JsEventBridge) obj;
            this.handle.resolve(bridge);
        }

        @Override
        public final void finalize() {
            this.handle.release();
            this.handle = null;
        }

        @Override
        public final int getStatus() {
            return this.handle.getStatus();
        }

        @Override
        public final void reject() {
            this.handle.reject();
        }
    }

    /**
     * Default for both sinks when the short constructor is used; values are ignored.
     */
    public static final class NoOpListener<T> implements ValueListener<T> {
        @Override
        public final void onValue(T t) {
        }
    }
}
