package adcache.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.activitys.SearchActivity;

/**
 * Base for fragments that share the main options menu with favorites and search.
 */
public class BaseFragment2 extends BaseFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // only on the first create
        if (!loaded) {
            loaded = true;
            // loaded is already true here, so if the fragment is not added or is paused, this
            // instance skips the load and later creates do not retry it.
            if (isAdded() && !paused)
                loader.load();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;
        switch (item.getItemId()) {
            case R.id.menu_fav:
                // push favorites fragment
                FavoritesFragment fragment = new FavoritesFragment();
                FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setAnimations();
                // Tagged with the class name so it can be found by that tag. The back stack entry
                // lets Back return to this screen.
                transaction.replace(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                transaction.addToBackStack();
                transaction.commit();

                break;
            case R.id.menu_search:
                Intent intent = new Intent(getHostActivity(), SearchActivity.class);
                // With CLEAR_TOP, an existing SearchActivity in the task is brought forward and
                // activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }

        // Every item, including the two handled above, is also passed on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the items from being added again each time the menu is prepared.
        menu.clear();
        getHostActivity().getMenuInflater().inflate(R.menu.menu_main_activty, menu);
        super.onPrepareOptionsMenu(menu);
    }

}
