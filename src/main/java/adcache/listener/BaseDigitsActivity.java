package adcache.listener;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the Digits screens: the subclass names its presenter, which then runs the screen.
 */
public abstract class BaseDigitsActivity extends Activity {
    protected ActivityPresenter presenter;

    protected abstract ActivityPresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.init(this, getIntent().getExtras());
    }
}
