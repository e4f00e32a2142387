/*
 * Turns the native ad JSON carried in the request params into an AdRequest2, running as a
 * Callable. loadAd drives the flow. It loads the template loader and sends the JSON, tagged with a
 * random ads_id, to the template through a gmsg. It waits up to timeoutMs for the matching
 * pre-processed ad, then picks a TemplateFactory from template_id and lets that factory parse the
 * ad. Finally it wires up custom clicks. The factory receives this loader, whose public image,
 * attribution and VAST methods return futures and whose setErrorCode and setErrorIf let parsing
 * mark the load as failed. errorSet and errorCode are shared across threads under lock, and
 * buildRequest reads them last to decide whether the parsed ad or only an error code goes into the
 * result.
 */
package adcache.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a native ad from the native ad JSON of the ad response and builds the resulting
 * {@link AdRequest2} from it.
 */
@Keep
public final class NativeAdLoader implements Callable {
    /**
     * Sixty seconds, shared by every instance because it is static. It bounds both blocking waits:
     * the pre-process reply in loadAd and the custom template handler lookup in createTemplate.
     */
    static long timeoutMs = TimeUnit.SECONDS.toMillis(60);

    private final Context mContext;
    private final AdSettings adSettings;
    private final AdEnvironment adEnvironment;
    final AdServiceClient adServiceClient;
    private final TemplateLoader templateLoader;
    private final HttpGetter httpGetter;
    final AdRequest2.Params requestParams;
    /**
     * Stays null unless the ad is parsed. It is passed to AdRequest2 separately from the
     * impression URLs already in requestData.
     */
    private List<String> impressionUrls;

    /**
     * Like debugSignals, it is filled only on the successful parse path in loadAd and is otherwise
     * null in the built request.
     */
    private JSONObject activeViewConfig;
    private String debugSignals;

    /**
     * Guards errorSet and errorCode. These can be written from gmsg handlers, image decode
     * callbacks and the loading thread, so reads and writes go through this lock.
     */
    private final Object lock = new Object();

    /**
     * Becomes true on the first setErrorCode call and is never cleared by this class, so one
     * failure marks the whole load as failed.
     */
    private boolean errorSet;

    /**
     * -2 means no error. buildRequest keeps the parsed ad only while it is still -2. The codes set
     * in this class are 0 (general failure), 2 (required image not decoded) and 3 (pre-process
     * returned no ads).
     */
    private int errorCode;

    public NativeAdLoader(Context context, AdServiceClient adServiceClient, HttpGetter httpGetter,
            AdSettings adSettings, AdRequest2.Params requestParams, AdEnvironment adEnvironment) {
        this.mContext = context;
        this.adServiceClient = adServiceClient;
        this.httpGetter = httpGetter;
        this.requestParams = requestParams;
        this.adSettings = adSettings;
        this.adEnvironment = adEnvironment;
        // The template loader is created and initialized here, before call() runs. loadAd later
        // calls load() and adds its callbacks.
        this.templateLoader = new TemplateLoader(context, requestParams, adServiceClient, adSettings);
        this.templateLoader.initialize();

        this.errorSet = false;
        this.errorCode = -2;
        this.impressionUrls = null;
        this.debugSignals = null;
    }

    /**
     * Builds an AdRequest2 from the given parse results.
     */
    private AdRequest2 buildRequest(AdResponse.AdResult parsedAd) {
        int localErrorCode;
        AdResponse.AdResult adResult;
        // Takes errorCode and the ad choice together under the lock so a concurrent setErrorCode
        // cannot split them.
        synchronized (lock) {
            localErrorCode = this.errorCode;
            // Example: with no parsed ad and no recorded error, the code becomes 0, so a missing
            // ad never reports -2 (success).
            if (parsedAd == null && this.errorCode == -2) {
                localErrorCode = 0;
            }
            // Example: if a factory parsed an ad but a required image set error 2, the code stays
            // 2 and the ad is dropped (null).
            adResult = localErrorCode != -2 ? null : parsedAd;
        }
        // AdRequest2 takes its arguments by position, so the order of the nulls and values here
        // must match its constructor exactly.
        return new AdRequest2(requestParams.requestConfig.adSlot, null, requestParams.requestData.clickUrls, localErrorCode,
                requestParams.requestData.impressionUrls, this.impressionUrls, requestParams.requestData.orientation,
                requestParams.requestData.timeoutMillis, requestParams.requestConfig.adUnitId, false, null, null, null, null, null, 0L,
                requestParams.adServiceProvider, requestParams.requestData.loadTimeMillis, requestParams.renderTimeoutMillis, requestParams.refreshIntervalMillis,
                requestParams.requestData.templateId, this.activeViewConfig, adResult, null, null, null,
                requestParams.requestData.isTemplateAd, requestParams.requestData.adPlacement, null, requestParams.requestData.impressionTrackers, this.debugSignals);
    }

    /**
     * Waits at most the NATIVE_CONTENT_TIMEOUT flag, in seconds. The flag value is cast to
     * Integer, so it must hold one. Every failure, including a timeout, returns null instead of
     * throwing; on interrupt the thread's interrupt flag is restored first.
     */
    static AdContent awaitContent(ListenableFuture<AdContent> future) {
        try {
            return future.get(((Integer) AdGlobals.getFlags().get(AdConfigKeys.NATIVE_CONTENT_TIMEOUT)).intValue(), TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | TimeoutException | CancellationException e2) {
            return null;
        }
    }

    /**
     * Reads an object with integer r, g and b fields. Example: {"r":255,"g":0,"b":0} gives
     * Color.rgb(255,0,0), which is opaque red. A missing key or missing component yields null
     * instead of an exception.
     */
    private static Integer parseColor(JSONObject json, String key) {
        Integer num = null;
        try {
            JSONObject json2 = json.getJSONObject(key);
            num = Integer.valueOf(Color.rgb(json2.getInt("r"), json2.getInt("g"),
                    json2.getInt("b")));
        } catch (JSONException e) {
        }
        return num;
    }

    /**
     * Returns null, not an empty array, when the key is absent or not an array, so callers can
     * tell "no list" from "empty list".
     */
    private static String[] parseStringArray(JSONObject json, String key) throws JSONException {
        JSONArray jSONArray = json.optJSONArray(key);
        if (jSONArray == null) {
            return null;
        }
        String[] stringArray = new String[jSONArray.length()];
        for (int i = 0; i < jSONArray.length(); i++) {
            stringArray[i] = jSONArray.getString(i);
        }
        return stringArray;
    }

    /**
     * Loads the ad: has the template pre-process the native ad JSON, creates the matching template,
     * parses the ad with it, registers the custom click handler and builds the result.
     *
     * @return The built request; on failure it carries the error code and no ad.
     */
    private AdRequest2 loadAd() {
        AdResponse.AdResult adResult;

        try {
            this.templateLoader.load();
            // The random id lets the shared "/nativeAdPreProcess" handler ignore replies meant for
            // other loads. The same id is later handed to the request task.
            final String adsId = UUID.randomUUID().toString();

            // Send the native ad JSON to the template for pre-processing; the answer is matched by adsId.
            JSONObject adData;
            // An error recorded before this point skips pre-processing entirely. adData stays
            // null, so no template is created.
            if (hasError()) {
                adData = null;
            } else {
                final SettableFuture settableFuture = new SettableFuture();
                // The holder lets the handler unregister itself later using the exact reference
                // passed to registerHandler.
                final ClickListenerHolder holder = new ClickListenerHolder();
                this.templateLoader.addCallback(new TemplateLoader.TemplateCallback() {
                    @Override
                    public final void onReady(final GmsgHandlerRegistry gmsgHandlerRegistry) {
                        GmsgHandler preProcessHandler = new GmsgHandler() {
                            @Override
                            public final void onGmsg(AdContent adContent, Map<String, String> map) {
                                try {
                                    String success = map.get("success");
                                    String failure = map.get("failure");
                                    JSONObject result;
                                    int succeeded;
                                    // A non-empty failure payload takes precedence over success.
                                    // Either payload must itself be a JSON object string.
                                    if (!TextUtils.isEmpty(failure)) {
                                        result = new JSONObject(failure);
                                        succeeded = 0;
                                    } else {
                                        result = new JSONObject(success);
                                        succeeded = 1;
                                    }
                                    // A reply for another ads_id is ignored and the handler stays
                                    // registered, still waiting for its own reply.
                                    if (!adsId.equals(result.optString("ads_id", ""))) {
                                        return;
                                    }
                                    // Unregistered only after the matching reply arrives, so later
                                    // pre-process replies no longer reach this load.
                                    gmsgHandlerRegistry.unregisterHandler("/nativeAdPreProcess", holder.handler);
                                    if (succeeded != 0) {
                                        JSONArray ads = result.optJSONArray("ads");
                                        // Only the first element of "ads" is used. An empty or
                                        // missing array sets error 3 and completes with null.
                                        if (ads != null && ads.length() > 0) {
                                            settableFuture.set(ads.getJSONObject(0));
                                            return;
                                        }
                                        setErrorCode(3);
                                        settableFuture.set(null);
                                        return;
                                    }
                                } catch (JSONException e) {
                                }
                                // Reached on a failure reply or when a reply cannot be parsed.
                                // Error 0 is recorded before the future completes, so the waiting
                                // thread sees hasError() as true.
                                setErrorCode(0);
                                Preconditions.checkState(hasError(), "Unable to set the ad state error!");
                                settableFuture.set(null);
                            }
                        };
                        holder.handler = preProcessHandler;
                        gmsgHandlerRegistry.registerHandler("/nativeAdPreProcess", preProcessHandler);
                        try {
                            // If nativeAdJson is not valid JSON, the future completes with null
                            // and no error is set. buildRequest then reports 0 because the ad is
                            // null and the code is still -2.
                            JSONObject request = new JSONObject(requestParams.requestData.nativeAdJson);
                            request.put("ads_id", adsId);
                            gmsgHandlerRegistry.sendGmsg("google.afma.nativeAds.preProcessJsonGmsg", request);
                        } catch (JSONException e) {
                            settableFuture.set(null);
                        }
                    }

                    @Override
                    public final void onFailed() {
                        // A template that fails to load completes the wait with null, so loadAd
                        // does not sit out the full timeout.
                        settableFuture.set(null);
                    }
                });
                // Blocks the calling thread for up to timeoutMs. A TimeoutException falls to the
                // catch below and ends as error 0 unless another code was already set.
                adData = (JSONObject) settableFuture.get(timeoutMs, TimeUnit.MILLISECONDS);
            }

            TemplateFactory templateFactory = null;
            // createTemplate can itself set error 0 for an unknown template id, which the check
            // below then observes.
            if (!hasError() && adData != null) {
                templateFactory = createTemplate(adData);
            }

            // Parse the ad with the template's factory.
            if (!hasError() && templateFactory != null && adData != null) {
                // getJSONObject throws when tracking_urls_and_actions is missing, so such an ad
                // ends in the catch below with error 0.
                JSONObject jSONObject = adData.getJSONObject("tracking_urls_and_actions");
                String[] parseStringArray = parseStringArray(jSONObject, "impression_tracking_urls");
                this.impressionUrls = parseStringArray == null ? null : Arrays.asList(parseStringArray);
                this.activeViewConfig = jSONObject.optJSONObject("active_view");
                // optString yields an empty string, not null, when debug_signals is absent, so a
                // parsed ad always carries a non-null value here.
                this.debugSignals = adData.optString("debug_signals");
                // The factory may record errors while parsing, for example through setErrorIf for
                // required images. buildRequest then discards the ad it returns here.
                adResult = templateFactory.create(this, adData);
                // The request task reuses adsId, tying later work on this ad to the same id sent
                // during pre-processing.
                adResult.setRequestTask(
                    new NativeAdRequestTask(this.mContext, this.adServiceClient, this.templateLoader, this.adSettings,
                        adData, adResult, this.requestParams.requestConfig.versionInfo, adsId));
            } else {
                adResult = null;
            }

            // Forward custom clicks on the ad's assets to the registered custom click handler.
            if (adResult instanceof ClickTrackedAd) {
                final ClickTrackedAd clickTrackedAd = (ClickTrackedAd) adResult;
                ClickListenerHolder holder = new ClickListenerHolder();
                final GmsgHandler clickHandler = new GmsgHandler() {
                    @Override
                    public final void onGmsg(AdContent adContent, Map<String, String> map) {
                        String str = (String) map.get("asset");
                        try {
                            // The handler is looked up at click time by the ad's custom template
                            // id. If none is registered, the click is dropped, and RemoteException
                            // is swallowed.
                            final CustomClickHandler custom_click_handler = adServiceClient.getCustomClickHandler(clickTrackedAd.getCustomTemplateId());
                            if (custom_click_handler != null) {
                                custom_click_handler.onCustomClick(clickTrackedAd, str);
                            }
                        } catch (RemoteException e) {
                            StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 40);
                            sb.append("Failed to call onCustomClick for asset ").append(str).append(".");
                        }
                    }
                };
                holder.handler = clickHandler;
                // Registration waits for the template to become ready, so it can happen after this
                // method has already returned the built request.
                this.templateLoader.addCallback(new TemplateLoader.TemplateCallback() {
                    @Override
                    public final void onReady(GmsgHandlerRegistry gmsgHandlerRegistry) {
                        gmsgHandlerRegistry.registerHandler("/nativeAdCustomClick", clickHandler);
                    }
                });
            }
            return buildRequest(adResult);
        } catch (InterruptedException | CancellationException | ExecutionException | JSONException | TimeoutException e) {
        }

        // Every exception path lands here. An error code already recorded, such as 3, is kept;
        // otherwise 0 is set so a failed load never reports -2.
        if (!this.errorSet) {
            setErrorCode(0);
        }
        adResult = null;

        return buildRequest(adResult);
    }

    /**
     * Loads a native image from the JSONObject.
     */
    public final ListenableFuture<ImageAsset> loadImage(JSONObject json, String key, boolean isRequired,
            boolean urlOnly) throws JSONException {
        JSONObject optJSONObject;
        if (isRequired) {
            // A required key must hold an object or JSONException is thrown. For an optional key,
            // a missing value becomes an empty object, which has no url and so resolves to null
            // without an error.
            optJSONObject = json.getJSONObject(key);
        } else {
            optJSONObject = json.optJSONObject(key);
        }
        if (optJSONObject == null) {
            optJSONObject = new JSONObject();
        }
        return loadImage(optJSONObject, isRequired, urlOnly);
    }

    ListenableFuture<ImageAsset> loadImage(JSONObject json, boolean isRequired, boolean urlOnly)
            throws JSONException {
        String str;
        if (isRequired) {
            // A required image must have a "url" key or JSONException is thrown. scale defaults to
            // 1.0 and is_transparent defaults to true.
            str = json.getString("url");
        } else {
            str = json.optString("url");
        }
        final double scale = json.optDouble("scale", 1.0d);
        final boolean isTransparent = json.optBoolean("is_transparent", true);
        ListenableFuture<ImageAsset> future;
        if (TextUtils.isEmpty(str)) {
            // An empty url fails the load with error 0 only when the image is required. Either way
            // the future holds null.
            setErrorIf(0, isRequired);
            future = new ImmediateFuture(null);
        } else if (urlOnly) {
            // With urlOnly, nothing is downloaded and the asset carries only the URI and scale,
            // with a null drawable.
            future = new ImmediateFuture(new ImageAsset(null, Uri.parse(str), scale));
        } else {
            HttpGetter.ImageDecoder imageDecoder = new HttpGetter.ImageDecoder() {
                @Override
                public final Object defaultValue() {
                    setErrorIf(2, isRequired);
                    return null;
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                private ImageAsset decodeImage(InputStream input) {
                    ImageAsset imageAsset = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // DENSITY_DEFAULT is 160. Example: scale 2.0 gives inDensity 320, so a
                    // 200-pixel-wide image is treated as 320 dpi. The BitmapDrawable built with
                    // system resources then sizes itself from that density.
                    options.inDensity = (int) (DisplayMetrics.DENSITY_DEFAULT * scale);
                    if (!isTransparent) {
                        // Opaque images decode as RGB_565, which uses 2 bytes per pixel instead of
                        // the 4 used by the default ARGB_8888, and drops alpha.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Bitmap bitmap = null;
                    try {
                        // Any decoder exception is treated like a failed decode, so the null check
                        // below handles both cases.
                        bitmap = BitmapFactory.decodeStream(input, null, options);
                    } catch (Exception e) {
                    }
                    if (bitmap == null) {
                        setErrorIf(2, isRequired);
                    } else {
                        long uptimeMillis2 = SystemClock.uptimeMillis();
                        // getAllocationByteCount requires API 19, so the size log is built only on
                        // KitKat or later and only with debug logging enabled.
                        if (BuildInfo.isAtLeastKitKat() && DebugLog.isEnabled()) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int allocationByteCount = bitmap.getAllocationByteCount();
                            long j = uptimeMillis2 - uptimeMillis;
                            boolean onUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                            StringBuilder stringBuilder = new StringBuilder(108);
                            stringBuilder.append("Decoded image w: ").append(width);
                            stringBuilder.append(" h:").append(height);
                            stringBuilder.append(" bytes: ").append(allocationByteCount);
                            stringBuilder.append(" time: ").append(j);
                            stringBuilder.append(" on ui thread: ").append(onUiThread);
                            DebugLog.isEnabled();
                        }
                        imageAsset = new ImageAsset(new BitmapDrawable(Resources.getSystem(), bitmap), Uri.parse(str), scale);
                    }
                    return imageAsset;
                }

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public final Object decode(InputStream input) {
                    return decodeImage(input);
                }
            };
            HttpGetter.ImageFuture imageFuture = new HttpGetter.ImageFuture();
            // The download runs on HttpGetter's request queue; the returned future completes
            // asynchronously.
            HttpGetter.requestQueue.add(new HttpGetter.ImageRequest<>(str, imageDecoder, imageFuture));
            future = imageFuture;
        }
        return future;
    }

    public final List<ListenableFuture<ImageAsset>> loadImages(JSONObject json, String key, boolean isMandatory,
            boolean urlOnly, boolean use_all) throws JSONException {
        JSONArray optJSONArray;
        // The default count of 1 means only the first element is loaded. Example: a 3-element
        // array gives one future, or three when use_all is true.
        int i = 1;
        if (isMandatory) {
            optJSONArray = json.getJSONArray(key);
        } else {
            optJSONArray = json.optJSONArray(key);
        }
        List arrayList = new ArrayList();
        if (optJSONArray == null || optJSONArray.length() == 0) {
            // A missing or empty array fails the load with error 0 only when mandatory. Either way
            // an empty list is returned.
            setErrorIf(0, isMandatory);
            return arrayList;
        }
        if (use_all) {
            i = optJSONArray.length();
        }
        for (int i2 = 0; i2 < i; i2++) {
            JSONObject optJSONObject = optJSONArray.getJSONObject(i2);
            if (optJSONObject == null) {
                optJSONObject = new JSONObject();
            }
            arrayList.add(loadImage(optJSONObject, isMandatory, urlOnly));
        }
        return arrayList;
    }

    /**
     * If the ad contains an attribution section, we load the attribution.
     */
    public final ListenableFuture<NativeAd> loadAttribution(JSONObject adJson) throws JSONException {
        // Without an attribution object, the future resolves to null and no error is recorded.
        final JSONObject attribution = adJson.optJSONObject("attribution");
        if (attribution == null) {
            return new ImmediateFuture(null);
        }
        final String text = attribution.optString("text");
        // -1 means unset. toAttribution passes a text size only when it is positive.
        int textSize = attribution.optInt("text_size", -1);
        final Integer textColor = parseColor(attribution, "text_color");
        final Integer bgColor = parseColor(attribution, "bg_color");
        int animation_ms = attribution.optInt("animation_ms", 1000);
        int presentation_ms = attribution.optInt("presentation_ms", 4000);
        int imageCount;
        // With no native ad options or an options versionCode below 2, imageCount is fixed at 1.
        // Otherwise the publisher's imageCount is used.
        if (this.requestParams.requestConfig.nativeAdOptions == null || this.requestParams.requestConfig.nativeAdOptions.versionCode < 2) {
            imageCount = 1;
        } else {
            imageCount = this.requestParams.requestConfig.nativeAdOptions.imageCount;
        }
        final boolean allow_pub_rendering = attribution.optBoolean("allow_pub_rendering");
        List arrayList = new ArrayList();
        // A present "images" array wins over the single "image" key. All attribution images are
        // optional, so they never set an error.
        if (attribution.optJSONArray("images") != null) {
            arrayList = loadImages(attribution, "images", false, false, true);
        } else {
            arrayList.add(loadImage(attribution, "image", false, false));
        }

        final ListenableFuture combined = FutureCombiner.allAsList(arrayList);
        final FutureCombiner.FutureCallback callback = new FutureCombiner.FutureCallback() {
            private NativeAd toAttribution(List<ImageAsset> imageAssets) {
                NativeAd nativeAd = null;
                try {
                    // A null or empty image list yields a null attribution instead of a NativeAd
                    // with no drawables.
                    if (!(imageAssets == null || imageAssets.isEmpty())) {
                        List arrayList = new ArrayList();
                        for (ImageAsset imageAsset : imageAssets) {
                            arrayList.add((Drawable) ObjectWrapperUtil.unwrap(imageAsset.getWrappedDrawable()));
                        }
                        // The display time is the sum of the two durations. With the defaults,
                        // that is 4000 + 1000 = 5000 ms.
                        nativeAd = new NativeAd(text, arrayList, bgColor, textColor, textSize > 0 ? Integer.valueOf(textSize) : null, presentation_ms + animation_ms, imageCount, allow_pub_rendering);
                    }
                } catch (RemoteException e) {
                }
                return nativeAd;
            }

            @Override
            public final Object apply(Object obj) {
                return toAttribution((List) obj);
            }
        };
        // Completes with the attribution once all images have loaded.
        final SettableFuture settableFuture = new SettableFuture();
        combined.addListener(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Completes the returned future once the combined image future finishes. A
                    // failed image load gives a null attribution rather than a failed future.
                    settableFuture.set(callback.apply(combined.get()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    settableFuture.set(null);
                } catch (ExecutionException e) {
                    settableFuture.set(null);
                }
            }
        });
        return settableFuture;
    }

    /**
     * Load Vast
     */
    public final ListenableFuture<AdContent> loadVast(JSONObject json, String key) throws JSONException {
        final JSONObject vastObject = json.optJSONObject(key);
        // A missing VAST object or an empty vast_xml resolves to null without starting a
        // VastLoader.
        if (vastObject == null) {
            return new ImmediateFuture(null);
        }
        if (TextUtils.isEmpty(vastObject.optString("vast_xml"))) {
            return new ImmediateFuture(null);
        }
        VastLoader vastLoader = new VastLoader(this.mContext, this.adSettings, this.requestParams, this.adEnvironment, this.adServiceClient);
        final SettableFuture settableFuture = new SettableFuture();
        AdGlobals.getThreadUtils();
        // VastLoader.load runs on the UI thread. If it throws, the returned future fails with that
        // throwable and the loader is destroyed.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    vastLoader.load(vastObject, settableFuture);
                } catch (Throwable e) {
                    settableFuture.setException(e);
                    vastLoader.destroy();
                }
            }
        });
        return settableFuture;
    }

    /**
     * Call the Ad building process asynchronously. This method is the hook for the executor.
     */
    @Override
    public final Object call() throws Exception {
        // Runs the whole blocking load on the executor's thread. It must not run on the main
        // thread, since createTemplate waits for work posted there.
        return loadAd();
    }

    /**
     * Holds a reference to a gmsg handler registered by the loader.
     */
    final class ClickListenerHolder {
        /**
         * Mutable and set after construction, so a handler can be found again and unregistered
         * through the same reference.
         */
        public GmsgHandler handler;
    }

    /**
     * Parses an ad of one template type.
     */
    public interface TemplateFactory<T extends AdResponse.AdResult> {
        /**
         * Receives this loader so parsing can use its image, attribution and VAST loaders and
         * record errors on it.
         */
        T create(NativeAdLoader nativeAdLoader, JSONObject jSONObject) throws JSONException, InterruptedException, ExecutionException;
    }

    /**
     * Creates the template for the Ad. Looks at template ID and creates the correct object. The translation is:\n
     * 3 -> custom_template\n
     * 2 -> Native 2\n
     * 1 -> Native 1\n
     *
     * @param adJson The ad JSON
     * @return Returns null if no template could be created for the Ad.
     * @throws JSONException
     */
    private TemplateFactory createTemplate(JSONObject adJson)
            throws JSONException, InterruptedException, ExecutionException, TimeoutException {
        // template_id is required; a missing key throws and ends the load with error 0. When
        // native ad options are absent, both asset flags default to false.
        String templateId = adJson.getString("template_id");
        boolean appInstallAssets = this.requestParams.requestConfig.nativeAdOptions != null ? this.requestParams.requestConfig.nativeAdOptions.appInstallAssets : false;
        boolean contentAssets = this.requestParams.requestConfig.nativeAdOptions != null ? this.requestParams.requestConfig.nativeAdOptions.contentAssets : false;

        if ("2".equals(templateId)) {
            return new NativeTemplate2(appInstallAssets, contentAssets);
        }

        if ("1".equals(templateId)) {
            return new NativeTemplate1(appInstallAssets, contentAssets);
        }
        // Template ID 3: custom template, only if a handler is registered for it
        if ("3".equals(templateId)) {
            final String customTemplateId = adJson.getString("custom_template_id");
            final SettableFuture settableFuture = new SettableFuture();
            // The custom handler map is read on the main thread. This thread then waits for the
            // answer for up to timeoutMs.
            ThreadUtils.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    settableFuture.set(NativeAdLoader.this.adServiceClient.getCustomTemplateHandlers().get(customTemplateId));
                }
            });
            if (settableFuture.get(timeoutMs, TimeUnit.MILLISECONDS) != null) {
                return new CustomNativeTemplate(appInstallAssets);
            }
            String valueOf = String.valueOf(adJson.getString("custom_template_id"));
            if (valueOf.length() != 0) {
                "No handler for custom template: ".concat(valueOf);
            } else {
                new String("No handler for custom template: ");
            }
            // No handler for the custom template returns null without setting an error code.
            // buildRequest still reports 0 because the ad ends up null.
            return null;
        }
        // Any template id other than 1, 2 or 3 is an error. Only this branch records it here.
        setErrorCode(0);
        return null;
    }


    /**
     * Marks the load as failed with the given error code.
     */
    public final void setErrorCode(int errorCode) {
        // The most recent call decides the code, while errorSet stays true from the first call
        // onward.
        synchronized (this.lock) {
            this.errorSet = true;
            this.errorCode = errorCode;
        }
    }

    public final void setErrorIf(int errorCode, boolean throwError) {
        // Lets optional assets fail quietly. Only required ones record the error code.
        if (throwError) {
            setErrorCode(errorCode);
        }
    }

    /**
     * Check if an error occurred during loading the ad.
     * @return True if an error occurred otherwise False.
     */
    public final boolean hasError() {
        // Synchronized so threads other than the writer see the latest errorSet value.
        synchronized (this.lock) {
            return this.errorSet;
        }
    }
}
