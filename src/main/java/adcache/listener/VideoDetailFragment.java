/*
 * Plays one video in a full-width player and lists related videos under it, with likes, sharing,
 * reporting and banner and interstitial ads. onCreateView reads the video's id, title, views and
 * category from the arguments, wires every view and listener, counts a view and asks the API for
 * page 0 of related videos. onResume works out the stream type from streamUrl and prepares the
 * player; onPause, onDestroy and network changes release or rebuild it. The load-more button and
 * the callbacks of loadSimilarVideos share videoList, pageIndex, isLoadingMore and hasMore, and
 * both like buttons share likedEntries and isLiked. Tapping a related video, or the end of
 * playback, replaces this fragment with a new instance for that video.
 */
package adcache.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailFragment extends Fragment implements VideoPlayer.VideoSizeListener, VideoPlayer.ErrorListener, VideoPlayer.StateListener, CategoryListBinder,
        ConnectionMonitor.Listener, SurfaceHolder.Callback {
    /**
     * One cookie store for the whole process, shared by every instance; onCreateView installs it
     * as the default CookieHandler, so the player's HTTP requests keep cookies from the stream
     * server.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // Cookies are kept only when they come from the server that sent the response.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ImageView playButtonIcon;
    public ImageView orientatio;
    Context context = getActivity();
    VideoListAdapter listAdapter;
    /**
     * Related videos shown by the grid adapter. While a load-more request is running, its last
     * entry is a null placeholder for the loading row.
     */
    List<VideoRecord> videoList;
    /**
     * Holds only the latest page from the API; videoList gets copies of its entries.
     */
    private List<VideoRecord> pageVideos;
    private RecyclerView recyclerView;
    private Maketext textView;
    private Maketext txtCetegory;
    private Maketext txtView;
    private ProgressBar loadingProgress;
    private ImageView imgMenu;
    private ImageView imgWhatsApp;
    private ImageView imgFb;
    private ImageView imgTwit;
    private Toolbar toolbar;
    TextView txt_load_more;
    String videoId;
    String videoUrl;
    String videoTitle;
    ImageView iv_main_video_fav;
    /**
     * True from a load-more tap until its reply or failure arrives; it tells the callbacks to drop
     * the null placeholder and, on failure, to step pageIndex back.
     */
    boolean isLoadingMore = false;
    boolean loadMoreDone = false;
    /**
     * Page number of the last requested page of related videos. Each load-more tap adds 1, and a
     * failed or rejected load-more takes it back.
     */
    int pageIndex = 0;
    /**
     * Set false when a load-more request is sent and when a page comes back empty; a reply with
     * status "1" and entries sets it true again.
     */
    boolean hasMore = true;
    FavoriteDao favoriteDao;
    List<LikedEntry> likedEntries;
    /**
     * Scratch flag for the like toggles: a match found in likedEntries clears it so no new like is
     * inserted, and each click sets it back to true when done.
     */
    boolean isLiked = true;
    private PlaybackTracker playbackTracker;
    private AspectRatioFrameLayout videoFrame;
    private View shutter;
    private SubtitleLayout subtitleLayout;
    private KeyguardManager keyguardManager;
    private ConnectionMonitor connectionMonitor;
    private ViewGroup controllerContainer;
    /**
     * True when the player exists but must call prepare() before playing, either because it is new
     * or because onError reported a failure.
     */
    private boolean needsPrepare;
    /**
     * Chooses whether onPause releases the player or only marks it as backgrounded.
     */
    private boolean keepPlayingInBackground;
    public boolean controlsDisabled = false;
    private VideoPlayer player;
    PlayerControlView controlView;
    private String userAgent;
    private Uri videoUri;
    /**
     * Stream type code set by onResume and read by getRendererBuilder.
     */
    private int contentType;
    public ViewGroup rootView;
    String streamUrl;
    /**
     * Playback position kept by releasePlayer so the next player created by preparePlayer resumes
     * there.
     */
    private long playerPosition;
    private SurfaceView surfaceView;
    private ProgressBar bufferingProgress;
    int orientation;
    private ImageView btnGooglePlus;
    public NestedScrollView ns_view;

    public AdView adView;
    private String TAG = "VideoViewActivity";


    /**
     * Creates the player on first use or after a release, then prepares it if needed, attaches the
     * surface and starts or pauses it. Listeners are wired before prepare() so none of the
     * player's first events are missed. The player seeks to playerPosition, so a rebuilt player
     * continues where the old one stopped.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new VideoPlayer();
            player.rendererBuilder = getRendererBuilder();
            player.addListener(this);
            player.videoSizeListener = this;
            player.errorListener = this;
            player.seekTo(playerPosition);
            needsPrepare = true;
            controlView.setMediaPlayer(player.playerControl);
            controlView.setEnabled(!controlsDisabled);
            // The tracker records its start time and receives state, bandwidth and info events
            // from the player; releasePlayer stops it.
            playbackTracker = new PlaybackTracker();
            playbackTracker.startTime = SystemClock.elapsedRealtime();
            player.addListener(playbackTracker);
            player.bandwidthListener = playbackTracker;
            player.infoListener = playbackTracker;
        }
        // After a release needsPrepare is true again, and onError sets it too, so the next call
        // prepares once more; calls made while it is false skip prepare().
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        // The surface is attached again on every call so a rebuilt player draws onto the existing
        // SurfaceView.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }


    /**
     * Replaces the whole main container with the given fragment and adds the change to the back
     * stack, so Back returns to this screen. commitAllowingStateLoss lets the change go through
     * even after the activity has saved its state, for example when it comes from a player or
     * network callback.
     */
    private void showFragment(Bundle bundle, Fragment nextFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        nextFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.main_fullcontainer, nextFragment, nextFragment.getClass().getName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Requests one page of related videos with the form fields video_id and page. Both callbacks
     * touch the fragment's views, so they expect the view hierarchy built by onCreateView to be
     * present.
     */
    private void loadSimilarVideos(String video_id, String page) {
        Map<String, String> map = new HashMap<>();
        map.put("video_id", video_id);
        map.put("page", page);
        ApiClient2.createApi().getSimlarVideo(map).enqueue(new Callback<VideoRecordListResponse>() {
            @Override
            public void onFailure(Call<VideoRecordListResponse> call, Throwable t) {
                loadingProgress.setVisibility(View.GONE);
                // A failed "load more" takes its loading row away, steps the page back and shows
                // the button again, so the next tap asks for the same page.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    // Removing first makes the new size equal the index of the removed row: with
                    // 10 videos plus the placeholder (11 entries), index 10 is removed and the
                    // adapter is told about position 10.
                    videoList.remove(videoList.size() - 1);
                    listAdapter.notifyItemRemoved(videoList.size());
                    pageIndex = pageIndex - 1;
                    txt_load_more.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Call<VideoRecordListResponse> call, Response<VideoRecordListResponse> response) {

                // Reset at the start of each reply; only an empty page sets it false below.
                hasMore = true;

                // drop the loading placeholder added by "load more"
                if (isLoadingMore) {
                    isLoadingMore = false;
                    videoList.remove(videoList.size() - 1);
                    listAdapter.notifyItemRemoved(videoList.size());
                }
                // Only status "1" in a body counts as success. Any other reply leaves videoList
                // unchanged and hasMore true; after "load more" it steps the page back and shows
                // the button again, as onFailure does.
                if (response.isSuccessful() && response.body() != null && "1".equals(response.body().status)) {

                    loadingProgress.setVisibility(View.GONE);

                    // Clearing the previous page does not touch videoList, because addAll copied
                    // its entries into videoList's own storage.
                    pageVideos.clear();

                    // A reply without a data list counts as an empty page.
                    pageVideos = response.body().data != null ? response.body().data : new ArrayList<VideoRecord>();

                    // An empty page ends paging: hasMore becomes false and the load-more button
                    // stays hidden, because only a non-empty page (or a failed load) shows it
                    // again.
                    if (pageVideos.size() != 0) {

                        // New entries go after the existing ones, so page 1 appears below page 0
                        // in the grid.
                        videoList.addAll(pageVideos);
                        hasMore = true;
                        listAdapter.notifyDataSetChanged();
                        txt_load_more.setVisibility(View.VISIBLE);


                    } else {
                        hasMore = false;
                        Toast.makeText(getActivity(), "No More Video Available", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    loadingProgress.setVisibility(View.GONE);
                    // Page "0" is the first load from onCreateView, which has no counter to step
                    // back and no button to show again; any later page works like a failed
                    // load-more.
                    if (!"0".equals(page)) {
                        pageIndex = pageIndex - 1;
                        txt_load_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Saves the position, frees the player and stops the tracker. Doing nothing when player is
     * null makes repeated calls from onPause and onDestroy harmless.
     */
    private void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            playbackTracker.stop();
            playbackTracker = null;
        }
    }

    /**
     * Switches between a full-screen landscape player and the portrait layout, based on the
     * display's current shape. In landscape the root view fills the parent and the scroll view and
     * banner are hidden; in portrait its height comes back from the image_height dimension. A
     * square display also takes the portrait branch.
     */
    final void toggleOrientation() {

        orientation = currentOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            adView.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientatio.setImageResource(R.drawable.icon_smallscreen);
            ns_view.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);


        } else {

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientatio.setImageResource(R.drawable.icon_fullscreen);
            ns_view.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            float height = getResources().getDimension(R.dimen.image_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
            rootView.setLayoutParams(layoutParams);


        }

    }

    /**
     * Works out the orientation by comparing the display's width and height, not from the
     * configuration: 1080 by 1920 gives portrait, 1920 by 1080 gives landscape and equal sides
     * give square.
     */
    private int currentOrientation() {
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();

        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Builds the screen from the arguments videoId, videoUrl, videoTitle, videoView and videoCate;
     * getArguments() must not be null. The method starts the interstitial and banner ads, the
     * favorite state, the player controller, the connection monitor, the share, report and
     * load-more buttons, and the first request for related videos.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_video_view2, container, false);
        PlayerState.isFirstLaunch = true;
        final InterstitialAd interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getActivity().getString(R.string.interstitial_ads_ad_unit_id));
        interstitial.loadAd(new AdRequest.Builder().build());
        // The listener shows the interstitial as soon as it finishes loading, so it appears over
        // this screen with no user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });


        loadingProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_video);
        ns_view = (NestedScrollView) rootView.findViewById(R.id.ns_view);
        txt_load_more = (TextView) rootView.findViewById(R.id.txt_load_more);

        favoriteDao = new FavoriteDao(getActivity());
        // Liked entries store the video id in their title field, which is why they are compared
        // with videoId below.
        likedEntries = favoriteDao.getLikes();

        Bundle data = getArguments();

        videoId = data.getString("videoId");
        videoUrl = data.getString("videoUrl");
        videoTitle = data.getString("videoTitle");
        String videoView = data.getString("videoView");
        String videoCate = data.getString("videoCate");


        keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

        iv_main_video_fav = (ImageView) rootView.findViewById(R.id.iv_main_video_fav);
        // A video counts as liked when any stored entry's title equals videoId; the loop stops at
        // the first match.
        try {
            for (int j = 0; j < likedEntries.size(); j++) {
                if (likedEntries.get(j).title.equals(videoId)) {
                    iv_main_video_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_filled_icon));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.rootView = (ViewGroup) rootView.findViewById(R.id.root);
        // Takes every touch on the player area and turns each lift into a click, so the area
        // reacts only through its click handling.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, Escape and Menu are not handled here, so they keep their normal meaning;
                // every other key goes to the player controller.
                return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE
                        && keyCode != KeyEvent.KEYCODE_MENU && controlView.dispatchKeyEvent(event);
            }
        });


        shutter = rootView.findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = (SubtitleLayout) rootView.findViewById(R.id.subtitles);


        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(videoTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the arrow leaves the detail screens; in landscape it only returns to
                // the portrait layout, as the second branch of toggleOrientation does.
                orientation = currentOrientation();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // leave the screen by popping every fragment on the back stack
                    int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < backStackEntryCount; i++) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientatio.setImageResource(R.drawable.icon_fullscreen);
                    ns_view.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    float height = getResources().getDimension(R.dimen.image_height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
                    VideoDetailFragment.this.rootView.setLayoutParams(layoutParams);
                }
            }
        });

        // initialize the playback controller
        controlView = new PlayerControlView(getActivity());
        // The controller is anchored to the player root and placed in its own container, so it
        // shows over the video.
        controlView.setAnchorView(this.rootView);
        controllerContainer = (ViewGroup) rootView.findViewById(R.id.controller_view);
        controllerContainer.addView(controlView);

        // Installed only when another handler is the default, so each new instance does not
        // replace it again.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Initialize the connection monitor
        connectionMonitor = new ConnectionMonitor(getActivity(), this);
        // Registered for the life of the fragment; onDestroy unregisters it. Its callback is
        // onNetworkChanged.
        connectionMonitor.register();

        bufferingProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        playButtonIcon = (ImageView) rootView.findViewById(R.id.play_button_icon);

        orientatio = (ImageView) rootView.findViewById(R.id.orientatio);


        orientatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });

        // Toggles the like for this video against likedEntries and stores the change through
        // favoriteDao.
        iv_main_video_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (likedEntries.size() < 0) {

                    LikeTracker.recordView(videoId);
                    favoriteDao.insertLike(videoId, "0");
                    iv_main_video_fav.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();
                } else {


                    // When the list is not empty, a matching entry is deleted and the icon shows
                    // not-liked; if the loop finds no match, isLiked stays true and a new like is
                    // inserted. isLiked is then reset for the next click, and refreshLikedEntries
                    // keeps the list in step with the store after each change.
                    if (likedEntries.size() > 0) {

                        for (int i = 0; i < likedEntries.size(); i++) {

                            if (videoId.equals(likedEntries.get(i).title)) {
                                favoriteDao.deleteLike(likedEntries.get(i).title);
                                iv_main_video_fav.setImageResource(R.drawable.ic_unfav_icon);
                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                                isLiked = false;
                                refreshLikedEntries();

                            }

                        }
                        if (isLiked) {
                            LikeTracker.recordView(videoId);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(videoId, "0");
                            iv_main_video_fav.setImageResource(R.drawable.fav_filled_icon);
                            refreshLikedEntries();
                        }
                        isLiked = true;


                    } else {

                        LikeTracker.recordView(videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(videoId, "0");
                        iv_main_video_fav.setImageResource(R.drawable.fav_filled_icon);
                        refreshLikedEntries();
                    }


                }


            }
        });


        textView = (Maketext) rootView.findViewById(R.id.txt_video_title);
        txtCetegory = (Maketext) rootView.findViewById(R.id.txt_category);
        txtView = (Maketext) rootView.findViewById(R.id.txt_view_counter);
        imgMenu = (ImageView) rootView.findViewById(R.id.img_menu);
        imgWhatsApp = (ImageView) rootView.findViewById(R.id.img_share_in_whatsapp);
        imgFb = (ImageView) rootView.findViewById(R.id.img_share_in_fb);
        imgTwit = (ImageView) rootView.findViewById(R.id.img_share_in_twitter);
        btnGooglePlus = (ImageView) rootView.findViewById(R.id.img_share_in_google_plus);

        loadingProgress.setProgress(0);
        textView.setText(videoTitle);
        txtCetegory.setText(videoCate);
        // Shown after the category as " . <count> Views".
        txtView.setText(" . " + videoView + " Views");
        // The stream address is built from the video id; onResume parses it into videoUri and uses
        // it to pick the stream type.
        streamUrl = "http://videos.example/api/stream.php?id=" + videoId;
        // Registers the handler for player user actions; ActionListener opens the first related
        // video on action code 6.
        JcManager.setJcUserAction(new ActionListener());


        // The view is counted only when the keyguard is not blocking input, so a screen opened
        // behind the lock screen does not add a view.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {

            addVideoViewCount(videoId);

        }


        videoList = new ArrayList<>();
        pageVideos = new ArrayList<>();

        // Page 0 is requested before the adapter exists; the reply's callback runs later on the
        // main thread, after listAdapter is set below.
        loadSimilarVideos(videoId, String.valueOf(pageIndex));

        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off so the grid scrolls with the surrounding NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Related videos are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        listAdapter = new VideoListAdapter(this, videoList);
        recyclerView.setAdapter(listAdapter);
        // The spinner stays visible until loadSimilarVideos gets a reply or a failure.
        loadingProgress.setVisibility(View.VISIBLE);

        // forward the current item count to the layout manager
        recyclerView.smoothScrollToPosition(videoList.size());

        // Opens the tapped related video in a new instance of this fragment. The bundle uses the
        // same keys that onCreateView reads from its arguments.
        listAdapter.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Bundle bundle = new Bundle();
                bundle.putString("videoId", videoList.get(position).videoId);
                bundle.putString("videoUrl", videoList.get(position).videoUrl);
                bundle.putString("videoTitle", videoList.get(position).title);
                bundle.putString("videoView", videoList.get(position).viewCount);
                bundle.putString("videoCate", videoList.get(position).catName);

                VideoDetailFragment fragment = new VideoDetailFragment();
                showFragment(bundle, fragment);
            }
        };


        // The overflow menu on a grid item opens the same report dialog as the page menu, but for
        // that item's video id.
        listAdapter.onMenuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);

                // anchor view - which view to display the menu below
                PopupMenu menu = new PopupMenu(wrapper, view);

                MenuBuilder menuBuilder = (MenuBuilder) menu.getMenu();
                new MenuPopupHelper(wrapper, menuBuilder, view);
                menu.inflate(R.menu.menu_report);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_report: {
                                // The id is read when the menu item is chosen, so the report goes
                                // to the video at this position in the list at that moment.
                                final String report_video_id = videoList.get(position).videoId;

                                View dialog_layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                final AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(getActivity());
                                final AlertDialog dialog = appDialogBuilder.create();
                                dialog.setCancelable(false);
                                dialog.setView(dialog_layout);
                                final EditText email_id, edit_reason;
                                Button btn_cencle, btn_ok;
                                email_id = (EditText) dialog_layout.findViewById(R.id.edt_email);
                                edit_reason = (EditText) dialog_layout.findViewById(R.id.edt_reason);
                                btn_cencle = (Button) dialog_layout.findViewById(R.id.btn_cencle);
                                btn_ok = (Button) dialog_layout.findViewById(R.id.btn_ok);
                                btn_cencle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Any failed check keeps the dialog open and shows one
                                        // toast for each failed check; only input that passes
                                        // every check is sent.
                                        if (!EmailValidator.isValid(email_id.getText().toString()) || email_id.getText().toString().isEmpty() || edit_reason.getText().toString().isEmpty()) {
                                            if (email_id.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (edit_reason.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(email_id.getText().toString())) {
                                                Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("video_id", report_video_id);
                                            map.put("email", email_id.getText().toString());
                                            map.put("reason", edit_reason.getText().toString());

                                            // The progress dialog is dismissed in both callbacks.
                                            // The activity is checked for null because the reply
                                            // can arrive after the fragment has left its activity.
                                            App.showProgress(getActivity());
                                            ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued;
                                            // the outcome is shown later as a toast.
                                            dialog.dismiss();

                                        }
                                    }
                                });

                                dialog.show();
                                break;
                            }

                            default:
                                return false;
                        }
                        return false;
                    }
                });
                menu.show();
            }
        };

        if (hasMore) {
            listAdapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                }
            };
        }

        // One request object is kept so the listener can load it again after a failure.
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) rootView.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Each failed load starts another load of the banner with the same request.
                adView.loadAd(adRequest);
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
            }
        });


        // Sharing is aimed at one app's package. getPackageInfo throws NameNotFoundException when
        // that package is missing, and the catch turns it into a toast instead of an intent with
        // no receiver.
        imgFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    final PackageManager pm = getActivity().getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle);
                    // The second putExtra replaces the first, so the shared text is the title, a
                    // blank line, then the stream link with the video id.
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle + "\n\n" + "http://videos.example/api/stream.php?id=" + videoId);
                    startActivity(Intent.createChooser(intent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Facebook not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Same flow as the button above, aimed at a different app package.
        imgTwit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    final PackageManager pm = getActivity().getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    pm.getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle + "\n\n" + "http://videos.example/api/stream.php?id=" + videoId);
                    startActivity(Intent.createChooser(intent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Twitter not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same flow as the share buttons above, with its own package and toast.
        btnGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    final PackageManager pm = getActivity().getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    pm.getPackageInfo("com.google.android.apps.plus", PackageManager.GET_META_DATA);
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle + "\n\n" + "http://videos.example/api/stream.php?id=" + videoId);
                    startActivity(Intent.createChooser(intent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Goole+ not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Same share flow; here EXTRA_TEXT is set only once.
        imgWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final PackageManager pm = getActivity().getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, videoTitle + "\n\n" + "http://videos.example/api/stream.php?id=" + videoId);
                    startActivity(Intent.createChooser(intent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The page's own overflow menu: its report item opens the report dialog for the video
        // being played.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);

                // anchor view - which view to display the menu below
                PopupMenu menu = new PopupMenu(wrapper, view);

                MenuBuilder menuBuilder = (MenuBuilder) menu.getMenu();
                new MenuPopupHelper(wrapper, menuBuilder, view);
                menu.inflate(R.menu.menu_report);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_report: {
                                // The report targets the current video, not a grid item.
                                final String report_video_id = videoId;

                                View dialog_layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                final AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(getActivity());
                                final AlertDialog dialog = appDialogBuilder.create();
                                dialog.setCancelable(false);
                                dialog.setView(dialog_layout);
                                final EditText email_id, edit_reason;
                                Button btn_cencle, btn_ok;
                                email_id = (EditText) dialog_layout.findViewById(R.id.edt_email);
                                edit_reason = (EditText) dialog_layout.findViewById(R.id.edt_reason);
                                btn_cencle = (Button) dialog_layout.findViewById(R.id.btn_cencle);
                                btn_ok = (Button) dialog_layout.findViewById(R.id.btn_ok);
                                btn_cencle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The same checks as the item report dialog: each failing
                                        // field gets its own toast and nothing is sent.
                                        if (!EmailValidator.isValid(email_id.getText().toString()) || email_id.getText().toString().isEmpty() || edit_reason.getText().toString().isEmpty()) {
                                            if (email_id.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (edit_reason.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(email_id.getText().toString())) {
                                                Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("video_id", report_video_id);
                                            map.put("email", email_id.getText().toString());
                                            map.put("reason", edit_reason.getText().toString());

                                            App.showProgress(getActivity());
                                            ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            dialog.dismiss();

                                        }
                                    }
                                });

                                dialog.show();
                                break;
                            }

                            default:
                                return false;
                        }
                        return false;
                    }
                });
                menu.show();

            }
        });

        // Asks for the next page of related videos. Nothing happens while the list is empty, so
        // the first page must load before paging can start.
        txt_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoList.size() != 0) {
                    // a null entry shows the loading row until the next page arrives
                    isLoadingMore = true;
                    // The adapter is told about the insert at the new last index: with 10 videos
                    // the null goes to index 10.
                    videoList.add(null);
                    listAdapter.notifyItemInserted(videoList.size() - 1);
                    txt_load_more.setVisibility(View.GONE);
                    // The request is sent 500 ms later on the main thread, so the loading row is
                    // drawn before the network call begins. For example, pageIndex 0 becomes 1 and
                    // page "1" is requested; if that load fails, the callbacks set it back to 0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pageIndex = pageIndex + 1;
                                // hasMore stays false until a reply with status "1" comes back.
                                hasMore = false;
                                loadSimilarVideos(videoId, String.valueOf(pageIndex));
                                loadMoreDone = true;
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();


                            }
                        }
                    }, 500);


                }

            }
        });


        return rootView;
    }

    /**
     * Sends one view for the video; the reply and any failure are ignored.
     */
    private void addVideoViewCount(String video_id) {
        Map<String, String> map = new HashMap<>();
        map.put("video_id", video_id);
        ApiClient2.createApi().addViewCount(map).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }
        });
    }

    /**
     * Hides the shutter once the video has a size and sets the frame's aspect ratio, adjusted for
     * non-square pixels. For example, 1280 by 720 with ratio 1.0 gives 1.78; a height of 0 gives a
     * ratio of 1 and avoids dividing by zero.
     */
    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutter.setVisibility(View.GONE);
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public final void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException drmException = (UnsupportedDrmException) e;
            // Below API 18 the message says DRM is not supported; above it the reason picks an
            // unsupported-scheme or unknown-error message.
            int stringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : drmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(getContext(), stringId, Toast.LENGTH_LONG).show();
        }
        // Any error marks the player for a new prepare() on the next preparePlayer call.
        needsPrepare = true;
    }

    /**
     * Moves on to the first related video when playback ends, and shows either the buffering
     * spinner or the play icon for the current state. It reads player.playerControl, so it expects
     * the player to exist when the event arrives.
     */
    @Override
    public final void onStateChanged(boolean playWhenReady, int state) {
        // at state 5 switch to the first related video
        if (state == VideoPlayer.STATE_ENDED && videoList.size() != 0) {
            orientation = currentOrientation();
            // Both branches request landscape and switch to the full-screen layout before the next
            // video's fragment is shown.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientatio.setImageResource(R.drawable.icon_smallscreen);
                ns_view.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(layoutParams);


            } else {

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientatio.setImageResource(R.drawable.icon_smallscreen);
                ns_view.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(layoutParams);


            }


            Bundle args = new Bundle();
            args.putString("videoId", videoList.get(0).videoId);
            args.putString("videoUrl", videoList.get(0).videoUrl);
            args.putString("videoTitle", videoList.get(0).title);
            args.putString("videoView", videoList.get(0).viewCount);
            args.putString("videoCate", videoList.get(0).catName);

            VideoDetailFragment fragment = new VideoDetailFragment();
            showFragment(args, fragment);
            // Runs after the new fragment is queued; it reads the display shape again and flips
            // the layout on this instance.
            toggleOrientation();


        }

        // The spinner shows only while the player prepares or buffers.
        boolean shouldShowProgress = state == VideoPlayer.STATE_BUFFERING || state == VideoPlayer.STATE_PREPARING;
        bufferingProgress.setVisibility(shouldShowProgress ? View.VISIBLE : View.GONE);
        // The play icon fades in only when nothing is loading and playback is not running, for
        // example while paused or after the end.
        boolean shouldShowPlayButton = !shouldShowProgress && !player.playerControl.isPlaying();
        if (shouldShowPlayButton) {
            playButtonIcon.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator viewPropertyAnimator) {
                    // Made visible at the start of the fade-in so the 100 ms alpha change can be
                    // seen.
                    playButtonIcon.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            playButtonIcon.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator viewPropertyAnimator) {
                    // Hidden only at the end of the fade-out, so it stays visible until it is
                    // fully transparent.
                    playButtonIcon.setVisibility(View.GONE);
                }
            }).start();
        }
    }


    /**
     * Called by the grid adapter for each item's like icon. It shows the filled icon when a stored
     * like matches the item's video id, then sets a toggle on the icon that works like the main
     * like button, for the item at position.
     */
    @Override
    public final void bindCategoryListImage(final ImageView imageView, final List<VideoRecord> videos, final int position) {

        for (int i = 0; i < likedEntries.size(); i++) {

            for (int j = 0; j < videos.size(); j++) {

                // The match is checked on videos.get(position), the item being bound.
                if (likedEntries.get(i).title.equals(videos.get(position).videoId)) {

                    imageView.setImageResource(R.drawable.fav_filled_icon);

                    break;


                }

            }


        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (likedEntries.size() < 0) {

                    LikeTracker.recordView(videos.get(position).videoId);
                    favoriteDao.insertLike(videos.get(position).videoId, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();
                } else {

                    // As with the main button: a match is deleted and clears isLiked, no match
                    // inserts a like, and isLiked is reset to true. Both buttons share isLiked and
                    // likedEntries.
                    if (likedEntries.size() > 0) {

                        for (int i = 0; i < likedEntries.size(); i++) {

                            if (videos.get(position).videoId.equals(likedEntries.get(i).title)) {
                                favoriteDao.deleteLike(likedEntries.get(i).title);
                                imageView.setImageResource(R.drawable.ic_unfav_icon);
                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                                isLiked = false;
                                refreshLikedEntries();


                            }

                        }
                        if (isLiked) {
                            LikeTracker.recordView(videos.get(position).videoId);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(videos.get(position).videoId, "0");
                            imageView.setImageResource(R.drawable.fav_filled_icon);
                            refreshLikedEntries();
                        }
                        isLiked = true;


                    } else {

                        LikeTracker.recordView(videos.get(position).videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(videos.get(position).videoId, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        refreshLikedEntries();
                    }


                }
            }
        });


    }

    /**
     * Hands the player's current subtitle cues to the subtitle view.
     */
    public final void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    /**
     * Rebuilds the player after a connection change, keeping its play or pause state and its
     * background flag. Both values are read before releasePlayer nulls the player; playerPosition
     * carries the position over.
     */
    @Override
    public final void onNetworkChanged() {

        if (player != null) {
            boolean backgrounded = player.wasBackgrounded;
            boolean playWhenReady = player.getPlayWhenReady();
            releasePlayer();
            preparePlayer(playWhenReady);
            player.setBackgrounded(backgrounded);
        }
    }

    /**
     * Checks each ID3 frame's type in order TXXX, PRIV, GEOB, then any other, and formats that
     * type's fields into a text line.
     */
    public final void onMetadata(List<Id3Frame> id3Frames) {
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                String.format("ID3 TimedMetadata Txxx: description=%s, value=%s",
                        txxxFrame.description, txxxFrame.value);
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                String.format("ID3 TimedMetadata Priv: owner=%s", privFrame.owner);
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                String.format("ID3 TimedMetadata Geob: mimeType=%s, filename=%s, description=%s",
                        geobFrame.mimeType, geobFrame.filename, geobFrame.description);
            } else {
                String.format("ID3 TimedMetadata %s", id3Frame);
            }
        }
    }


    // content types: 0 .mpd, 1 .ism, 2 .m3u8, 3 anything else
    private VideoPlayer.RendererBuilder getRendererBuilder() {
        // Reads contentType and videoUri, which onResume sets before preparePlayer calls this. A
        // content type outside 0 to 3 throws IllegalStateException.
        String userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        switch (contentType) {
            case 0:
                return new DashRendererBuilder(getActivity(), userAgent, videoUri.toString(), new DashDrmCallback(this.userAgent));
            case 1:
                return new SsRendererBuilder(getActivity(), userAgent, videoUri.toString(), new SsDrmCallback());
            case 2:
                return new HlsRendererBuilder(getActivity(), userAgent, videoUri.toString());
            case 3:
                return new ExtractorRendererBuilder(getActivity(), userAgent, videoUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);


        }

    }

    /**
     * Loads the stored likes again so later matches in the like toggles see the latest inserts and
     * deletes.
     */
    public final void refreshLikedEntries() {
        likedEntries = favoriteDao.getLikes();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Stops network callbacks before releasing the player, so onNetworkChanged cannot build a new
     * player after this point.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        connectionMonitor.unregister();

        releasePlayer();
    }

    /**
     * Either frees the player, or keeps it and marks it backgrounded. The shutter covers the
     * surface until onVideoSizeChanged hides it again after a resume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!keepPlayingInBackground) {
            releasePlayer();
        } else {
            // This branch uses the existing player, so it needs player to be non-null.
            player.setBackgrounded(true);
        }
        shutter.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onResume() {
        super.onResume();

        // streamUrl is set in onCreateView, so this must run after the view has been created.
        videoUri = Uri.parse(streamUrl);
        String contentId = streamUrl;
        String lastPathSegment;

        // With a non-empty streamUrl the whole address, prefixed with a dot, is tested for a
        // suffix; the path segment is used only for an empty one. An address ending in an id such
        // as 42 matches none of the suffixes and gets type 3.
        if (!TextUtils.isEmpty(contentId)) {
            lastPathSegment = "." + contentId;
        } else {
            lastPathSegment = videoUri.getLastPathSegment();
        }

        // Suffix .mpd gives 0, .ism gives 1, .m3u8 gives 2, and anything else or a null segment
        // gives 3.
        int type = lastPathSegment != null ? lastPathSegment.endsWith(".mpd") ? 0
                : lastPathSegment.endsWith(".ism") ? 1
                : lastPathSegment.endsWith(".m3u8") ? 2
                : 3
                : 3;

        this.contentType = type;


        CaptionStyleCompat captionStyle;
        float captionLineHeight;
        // From API 19 the subtitles follow the user's system caption style and font scale; older
        // versions use the default style at scale 1.0.
        if (Util.SDK_INT >= 19) {
            captionStyle = CaptionStyleCompat.createFromCaptionStyle(((CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE))
                    .getUserStyle());
            captionLineHeight = ((CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE)).getFontScale();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionLineHeight = 1.0f;
        }
        subtitleLayout.setStyle(captionStyle);
        // Text size is a fraction of the subtitle view: a font scale of 1.0 gives 0.0533, and 1.5
        // gives about 0.08.
        subtitleLayout.setFractionalTextSize(captionLineHeight * 0.0533f);

        // A released or never-built player is prepared and starts playing; a player kept through
        // onPause only leaves background mode.
        if (player == null) {
            preparePlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.clearSurface();
        }
    }

    /**
     * Receives user actions from the player UI registered through JcManager. Action code 6 opens
     * the first related video, if there is one, the same way the end of playback does but without
     * changing orientation; every other code is ignored.
     */
    final class ActionListener implements UserActionCallback {

        ActionListener() {
        }

        @Override
        public final void onUserAction(int action) {
            switch (action) {
                case 6:
                    // Without related videos there is nothing to open, so the action does nothing.
                    if (videoList.size() != 0) {

                        Bundle args = new Bundle();
                        args.putString("videoId", videoList.get(0).videoId);
                        args.putString("videoUrl", videoList.get(0).videoUrl);
                        args.putString("videoTitle", videoList.get(0).title);
                        args.putString("videoView", videoList.get(0).viewCount);
                        args.putString("videoCate", videoList.get(0).catName);

                        VideoDetailFragment fragment = new VideoDetailFragment();
                        showFragment(args, fragment);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
