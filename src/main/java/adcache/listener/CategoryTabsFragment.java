package adcache.listener;

import android.app.Activity;
import android.content.ComponentCallbacks2;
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

/**
 * Tab screen for one category: a toolbar title, two tab pages and a banner ad under them.
 */
public final class CategoryTabsFragment extends Fragment implements Marker, ButtonCallback, ComponentCallbacks2, TabLayout.OnTabSelectedListener {


    private boolean pendingLike = true;
    private TabLayout tabLayout;
    private Maketext titleText;
    private ImageView menuIcon;
    private String categoryId;
    private String categoryName;
    private List<CategoryVideo> videos, allVideos;
    private List<LikedEntry> likedItems;
    private ViewPager viewPager;
    boolean loadingMore = false;
    int pageNo = 0;
    int position = 0;
    int count = 1;
    private boolean hasMore = true;
    private FavoriteDao favoriteDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_video_by_cate_tab, container, false);
        tabLayout = (TabLayout) v.findViewById(R.id.cat_tab);
        menuIcon = (ImageView) v.findViewById(R.id.toolabr_menu_icon);
        titleText = (Maketext) v.findViewById(R.id.txt_toolbar_title_cate);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager_tab);
        // The adapter is set before setupWithViewPager so the tab layout builds its tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);
        // A limit of 1 with only two pages keeps both pages alive at once.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        allVideos = new ArrayList<CategoryVideo>();
        videos = new ArrayList<CategoryVideo>();
        favoriteDao = new FavoriteDao(getActivity());
        likedItems = favoriteDao.getLikes();
        // The arguments bundle must already be set; the name passed under "videoCatName" becomes
        // the toolbar title.
        categoryId = getArguments().getString("videoCatId");
        categoryName = getArguments().getString("videoCatName");
        titleText.setText(categoryName);

        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = (AdView) v.findViewById(R.id.adView);
        // GONE takes no space, so the layout has no gap until an ad loads.
        adView.setVisibility(View.GONE);
        // The same request object is reused for every later load attempt.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            // ad failed to load: request it again
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.loadAd(adRequest);

            }

            // ad loaded: show it
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon pops the activity's back stack and returns to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return v;
    }

    /**
     * Tabs follow add order: index 0 is RECENT and index 1 is POPULAR.
     */
    private void setupViewPager(ViewPager viewPager) {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(new CartoonRecentFragment(), "RECENT");
        adapter.addFragment(new PopularFragment4(), "POPULAR");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        menuIcon.setVisibility(View.VISIBLE);
        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onButtonBound(Button view) {
        // Only the two ids below react; any other button id does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cate:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.btn_click_recent:
                        viewPager.setCurrentItem(0);
                        break;
                }
            }
        });
    }

    /**
     * Nothing is released on memory pressure.
     */
    @Override
    public void onTrimMemory(int level) {

    }
}
