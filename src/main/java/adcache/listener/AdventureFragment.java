/*
 * Builds a category screen with a two-page tabbed pager holding RecentFragment2 and
 * PopularFragment2, and sets the toolbar title from the "videoCatName" argument. It also reads the
 * stored likes through FavoriteDao, loads a banner ad that stays hidden until it has loaded, and
 * pops the back stack when the menu icon is tapped. Buttons passed to onButtonBound switch the
 * pager to a fixed page chosen by the button's id.
 */
package adcache.listener;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public final class AdventureFragment extends Fragment implements Marker, ButtonCallback, ComponentCallbacks2, TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView menuIcon;
    private Maketext titleText;
    private String catName;
    private List<CategoryVideo> categoryVideos;
    private String catId;
    int page;
    int position;
    int count;
    boolean pageLoaded;
    private List<LikedEntry> likedList;
    private FavoriteDao favoriteDao;
    private boolean liked;
    
    public AdventureFragment() {
        this.liked = true;
        this.pageLoaded = false;
        this.page = 0;
        this.position = 0;
        this.count = 1;
        this.hasMore = true;
    }
    
    private List<CategoryVideo> videoList;
    private boolean hasMore;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View inflate = inflater.inflate(R.layout.activity_video_by_cate_tab, container, false);
        this.tabLayout = inflate.findViewById(R.id.cat_tab);
        this.menuIcon = inflate.findViewById(R.id.toolabr_menu_icon);
        this.titleText = inflate.findViewById(R.id.txt_toolbar_title_cate);
        this.viewPager = inflate.findViewById(R.id.view_pager_tab);
        // The child fragment manager makes this fragment own the page fragments, so they live and
        // die with it rather than with the activity.
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(new RecentFragment2(), "RECENT");
        adapter.addFragment(new PopularFragment2(), "POPULAR");
        this.viewPager.setAdapter(adapter);
        // A limit of 1 keeps the page next to the visible one alive; with only two pages, both
        // stay created while the pager exists.
        this.viewPager.setOffscreenPageLimit(1);
        // The tabs are built from the adapter, so they always match the two pages added above.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.videoList = new ArrayList<CategoryVideo>();
        this.categoryVideos = new ArrayList<CategoryVideo>();
        this.favoriteDao = new FavoriteDao(this.getActivity());
        this.likedList = this.favoriteDao.getLikes();
        // The caller must set an arguments bundle before this view is created; without one,
        // getArguments returns null and these calls throw.
        this.catId = this.getArguments().getString("videoCatId");
        this.catName = this.getArguments().getString("videoCatName");
        this.titleText.setText(this.catName);
        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = inflate.findViewById(R.id.adView);
        // The ad view starts hidden and is made visible only in onAdLoaded, so no empty banner
        // space shows while the ad loads or if it fails.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Each time loading fails, the same request is sent again.
                adView.loadAd(adRequest);
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        this.menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Pops the top entry of the activity's back stack rather than this fragment's
                // child stack.
                AdventureFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return inflate;
    }
    
    @Override
    public final void onTabSelected(final TabLayout.Tab tab) {
        // Moves the pager to the page whose index matches the tapped tab.
        this.viewPager.setCurrentItem(tab.getPosition());
        this.menuIcon.setVisibility(View.VISIBLE);
        this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public final void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(final TabLayout.Tab tab) {
    }
    
    @Override
    public final void onButtonBound(final Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The clicked view's id picks the page: btn_click_recent shows page 0 and btn_cate
                // asks for index 3. Any other id does nothing.
                switch (view.getId()) {
                    case R.id.btn_cate:
                        AdventureFragment.this.viewPager.setCurrentItem(3);
                        break;
                    case R.id.btn_click_recent:
                        AdventureFragment.this.viewPager.setCurrentItem(0);
                        break;
                }
            }
        });
    }
    
    @Override
    public final void onTrimMemory(final int n) {
    }
}
