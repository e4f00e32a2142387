/*
 * Base fragment that puts the main options menu on screen and handles two of its items. The
 * favorites item swaps a FavoriteFragment into the full-screen container on the back stack, and
 * the search item starts SearchActivity. Subclasses inherit both, and onCreate is final, so the
 * menu opt-in always runs.
 */
package adcache.listener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.activitys.SearchActivity;

public class BaseFragment2 extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment adds menu_main_activty to the options menu.
        setHasOptionsMenu(true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;
        switch (item.getItemId()) {
            case R.id.menu_fav:
                // push favorites fragment
                FavoriteFragment fragment = new FavoriteFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                // The null back-stack name lets the back button pop this replace and bring back
                // the fragment that was in the container before.
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            case R.id.menu_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items from stacking up, since this runs each time the menu is
        // prepared, not only once.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_main_activty, menu);
        super.onPrepareOptionsMenu(menu);
    }

}
