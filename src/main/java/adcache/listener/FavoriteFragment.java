/*
 * Shows the user's favourite videos. onCreateView reads the liked entries stored by FavoriteDao,
 * joins their title fields (which hold video ids, as bindImage and the insert calls show) into a
 * comma-separated string, and fetches the matching videos through ApiClient2. Each successful
 * response builds a new FavouriteAdapter, whose item and menu listeners open VideoDetailFragment
 * or a report dialog. The adapter calls bindImage for each row's heart icon, which writes to
 * FavoriteDao and reloads the list after a removal, while likedEntries caches the stored likes for
 * drawing icons and is re-read after each change and in onResume.
 */
package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FavoriteFragment extends Fragment implements VideoBinder {
    RecyclerView recyclerView;
    private Toolbar toolbar;
    private ImageView backIcon;
    private Maketext emptyText;
    /**
     * Replaced by a new instance on every successful load, so the listeners below must be set on
     * each new adapter.
     */
    FavouriteAdapter adapter;
    /**
     * The stored likes last read for building the id string sent to the server.
     */
    private List<LikedEntry> favorites = new ArrayList<LikedEntry>();
    private FavoriteDao favoriteDao;
    /**
     * The cached copy of the stored likes that bindImage compares rows against; it goes stale
     * until refreshLikedList runs.
     */
    private List<LikedEntry> likedEntries;
    // stays true unless a click removed an existing favourite
    private boolean liked = true;

    /**
     * Expects ids joined by commas, such as "12,40"; an empty string sends no request and leaves
     * the current list as it is.
     */
    private void loadFavorites(final String videoIds) {
        if (!videoIds.isEmpty()) {
            Map<String, String> map;
            map = new HashMap<String, String>();
            map.put("video_ids", videoIds);
            ApiClient2.createApi().getFavrite(map).enqueue(new Callback<VideoResponse>() {
                @Override
                public final void onResponse(final Call<VideoResponse> call, final Response<VideoResponse> response) {
                    // Only a successful HTTP response with status "1" and non-null data replaces
                    // the list; any other response leaves the current adapter showing.
                    if (response.isSuccessful()) {
                        if (response.body().status.equals("1")) {
                            final List<VideoItem> videos  = response.body().data;
                            if (videos != null) {
                                // Passing this fragment as the VideoBinder makes each row call
                                // bindImage for its heart icon.
                                FavoriteFragment.this.adapter = new FavouriteAdapter(FavoriteFragment.this, videos);
                                FavoriteFragment.this.recyclerView.setAdapter(FavoriteFragment.this.adapter);
                                // The listeners capture this load's videos list, so position
                                // indexes the same data the adapter shows.
                                FavoriteFragment.this.adapter.itemClickListener = new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Sets the shared static flag before the detail screen
                                        // opens.
                                        PlayerState.isFirstLaunch = true;
                                        Bundle args = new Bundle();
                                        args.putString("videoId", videos.get(position).id);
                                        args.putString("videoUrl", videos.get(position).videoUrl);
                                        args.putString("videoTitle", videos.get(position).title);
                                        args.putString("videoView", videos.get(position).viewCount);
                                        args.putString("videoCate", videos.get(position).catName);
                                        // The detail fragment is added rather than replaced,
                                        // tagged with its class name, and put on the back stack,
                                        // so Back removes it and shows this list again.
                                        final VideoDetailFragment fragment = new VideoDetailFragment();
                                        final FragmentManager fragmentManager = FavoriteFragment.this.getActivity().getSupportFragmentManager();
                                        fragment.setArguments(args);
                                        final FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        transaction.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }
                                };
                                FavoriteFragment.this.adapter.menuClickListener = new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                                            final long id) {
                                        // The themed wrapper makes the popup use
                                        // R.style.PopupMenu.
                                        final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(FavoriteFragment.this.getActivity(), R.style.PopupMenu);
                                        final PopupMenu popupMenu = new PopupMenu(contextWrapper, view);
                                        final MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
                                        new MenuPopupHelper(contextWrapper, menuBuilder, view);
                                        popupMenu.inflate(R.menu.menu_report);
                                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                            public boolean onMenuItemClick(final MenuItem menuItem) {
                                                switch (menuItem.getItemId()) {
                                                    case R.id.menu_report: {
                                                        // The id is read when the menu item is chosen, from
                                                        // the list captured at load time.
                                                        final String report_id = videos.get(position).id;
                                                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FavoriteFragment.this.getActivity());
                                                        final AlertDialog dialog = dialogBuilder.create();
                                                        // Not cancelable, so only the two buttons close the
                                                        // dialog.
                                                        dialog.setCancelable(false);
                                                        final View view = FavoriteFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_report, (ViewGroup) null);
                                                        dialog.setView(view);
                                                        final EditText editText = (EditText)view.findViewById(R.id.edt_email);
                                                        final EditText editTextReason = (EditText)view.findViewById(R.id.edt_reason);
                                                        final Button cencle_button = (Button)view.findViewById(R.id.btn_cencle);
                                                        final Button ok_button = (Button)view.findViewById(R.id.btn_ok);
                                                        cencle_button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(final View view) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        ok_button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(final View view) {
                                                                // Every failed check below shows its own toast, so
                                                                // one tap can show several messages; the request is
                                                                // sent only when all three checks pass.
                                                                if (!EmailValidator.isValid(editText.getText().toString())
                                                                        || editText.getText().toString().isEmpty()
                                                                        || editTextReason.getText().toString().isEmpty()) {
                                                                    if (editText.getText().toString().isEmpty()) {
                                                                        Toast.makeText(FavoriteFragment.this.getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    if (editTextReason.getText().toString().isEmpty()) {
                                                                        Toast.makeText(FavoriteFragment.this.getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    if (!EmailValidator.isValid(editText.getText().toString())) {
                                                                        Toast.makeText(FavoriteFragment.this.getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                                else {
                                                                    // The map is built from the fields as they read when
                                                                    // OK is tapped.
                                                                    final Map<String, String> map = new HashMap<String, String>();
                                                                    map.put("video_id", report_id);
                                                                    map.put("email", editText.getText().toString());
                                                                    map.put("reason", editTextReason.getText().toString());
                                                                    // The progress indicator is closed by App.dismiss on
                                                                    // both the response and failure paths.
                                                                    App.showProgress(FavoriteFragment.this.getActivity());
                                                                    ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                                        public void onResponse(final Call<ReportResponse> call, final Response<ReportResponse> response) {
                                                                            App.dismiss();
                                                                            // getActivity is null once the fragment has been
                                                                            // detached, so the toast is skipped if the user left
                                                                            // before the reply arrived.
                                                                            if (FavoriteFragment.this.getActivity() != null) {
                                                                                // ReportResponse.accepted decides between the two
                                                                                // messages.
                                                                                Toast.makeText(FavoriteFragment.this.getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }

                                                                        public void onFailure(final Call<ReportResponse> call, final Throwable t) {
                                                                            App.dismiss();
                                                                            if (FavoriteFragment.this.getActivity() != null) {
                                                                                Toast.makeText(FavoriteFragment.this.getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                    // The dialog closes as soon as the request is
                                                                    // queued, not when the reply comes back.
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        dialog.show();
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                // Returns false for every item, including the report
                                                // item it handled.
                                                return false;
                                            }
                                        });
                                        popupMenu.show();
                                    }
                                };
                            }
                        }
                    }
                }

                // A network failure is ignored and the current list stays on screen.
                public void onFailure(final Call<VideoResponse> call, final Throwable t) {
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.activity_favourite, container, false);
        this.recyclerView = inflate.findViewById(R.id.rv_favrite);
        this.toolbar = inflate.findViewById(R.id.toolbar_fav_activity);
        this.backIcon = inflate.findViewById(R.id.toolabr_back_icon);
        this.emptyText = inflate.findViewById(R.id.txt_likes_message);
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                FavoriteFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The DAO is built on the activity, so the fragment must be attached here.
        this.favoriteDao = new FavoriteDao(getActivity());
        // Two separate reads: likedEntries drives the icons, and favorites builds the request
        // string.
        this.likedEntries = this.favoriteDao.getLikes();
        this.favorites = this.favoriteDao.getLikes();
        // For stored titles "12" and "40", the builder gives "12,40," and the substring drops the
        // final comma to send "12,40". size() > 0 guarantees at least one comma to remove.
        if (this.favorites.size() > 0) {
            final StringBuilder stringBuilder = new StringBuilder();
            final Iterator<LikedEntry> iterator = this.favorites.iterator();
            while (iterator.hasNext()) {
                stringBuilder.append(iterator.next().title + ",");
            }
            final String string = stringBuilder.toString();
            this.loadFavorites(string.substring(0, string.length() - 1));
        }
        else {
            // With no stored likes, no request is sent and only the empty message shows.
            this.emptyText.setVisibility(View.VISIBLE);
        }
        // Row changes do not alter the RecyclerView's own size.
        this.recyclerView.setHasFixedSize(true);
        // A span count of 1 gives a single column. The lookup below returns 1 for every real
        // position, and 2 only for position -1.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int n) {
                int n2;
                if (n == -1) {
                    n2 = 2;
                }
                else {
                    n2 = 1;
                }
                return n2;
            }
        });
        // Spacing between cells comes from the _5sdp dimension.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration((int)this.getResources().getDimension(R.dimen._5sdp)));
        // Retrofit delivers callbacks on the main thread after this method returns, so the layout
        // manager is in place before loadFavorites sets an adapter.
        this.recyclerView.setLayoutManager(gridLayoutManager);
        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = inflate.findViewById(R.id.adView);
        // The ad stays hidden until onAdLoaded, and each failed load sends the same request again.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.loadAd(adRequest);
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        return inflate;
    }

    /**
     * Called by the adapter for each row with the whole list and the row's position; the click
     * listener reads list.get(position) when tapped, so the list must still hold that row.
     */
    @Override
    public final void bindImage(final ImageView imageView, final List<VideoItem> list, final int position) {
        // Sets the filled image when some local entry's title equals this row's id, else the empty
        // one.
        imageView.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < this.likedEntries.size(); ++i) {
            for (int j = 0; j < list.size(); ++j) {
                // A match compares the stored title with this row's id.
                if (this.likedEntries.get(i).title.equals(list.get(position).id)) {
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (FavoriteFragment.this.likedEntries.size() < 0) {
                    LikeTracker.recordView(list.get(position).id);
                    FavoriteFragment.this.favoriteDao.insertLike(list.get(position).id, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(FavoriteFragment.this.getActivity(), "Liked :" + FavoriteFragment.this.likedEntries.size(), Toast.LENGTH_SHORT).show();
                }
                else if (FavoriteFragment.this.likedEntries.size() > 0) {
                    for (int i = 0; i < FavoriteFragment.this.likedEntries.size(); ++i) {
                        if (list.get(position).id.equals(FavoriteFragment.this.likedEntries.get(i).title)) {
                            // Deletes by the stored title, which is the video id.
                            FavoriteFragment.this.favoriteDao.deleteLike(FavoriteFragment.this.likedEntries.get(i).title);
                            imageView.setImageResource(R.drawable.ic_unfav_icon);
                            // Setting liked to false tells the block after the loop not to add the
                            // like straight back.
                            FavoriteFragment.this.liked = false;
                            Toast.makeText(FavoriteFragment.this.getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            // Re-reads the cache and the favourites, then refetches the whole
                            // list, so the removed row drops out once the server answers.
                            FavoriteFragment.this.refreshLikedList();
                            FavoriteFragment.this.favorites = FavoriteFragment.this.favoriteDao.getLikes();
                            if (FavoriteFragment.this.favorites.size() > 0) {
                                final StringBuilder stringBuilder = new StringBuilder();
                                final Iterator<LikedEntry> iterator = FavoriteFragment.this.favorites.iterator();
                                while (iterator.hasNext()) {
                                    stringBuilder.append(iterator.next().title + ",");
                                }
                                final String string = stringBuilder.toString();
                                // For remaining titles "12" and "40", this sends "12,40".
                                FavoriteFragment.this.loadFavorites(string.substring(0, string.length() - 1));
                            }
                            else {
                                // placeholder id when no favourites remain
                                FavoriteFragment.this.loadFavorites("-1");
                                // The empty message is shown at once, without waiting for a reply.
                                FavoriteFragment.this.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // liked is still true only when no stored entry matched, so the tap adds this
                    // row as a new like.
                    if (FavoriteFragment.this.liked) {
                        Toast.makeText(FavoriteFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        FavoriteFragment.this.favoriteDao.insertLike(list.get(position).id, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        FavoriteFragment.this.refreshLikedList();
                        LikeTracker.recordView(list.get(position).id);
                    }
                    // Reset so the next tap starts from the default of true.
                    FavoriteFragment.this.liked = true;
                }
                else {
                    // No stored likes at all: the tap always adds a like for this row.
                    LikeTracker.recordView(list.get(position).id);
                    Toast.makeText(FavoriteFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    FavoriteFragment.this.favoriteDao.insertLike(list.get(position).id, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    FavoriteFragment.this.refreshLikedList();
                }
            }
        });
    }

    /**
     * Re-reads likedEntries from the DAO; bindImage and onResume call it so icons follow what is
     * stored.
     */
    public final void refreshLikedList() {
        this.likedEntries = this.favoriteDao.getLikes();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshLikedList();
    }
}
