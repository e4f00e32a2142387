package adcache.listener;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * newView and bindView cast to ContactCursor, so only ContactCursor instances may be given to this
 * adapter.
 */
public abstract class ContactCursorAdapter extends CursorAdapter {
    @Override
    public Cursor getCursor() { return cursor; }
    ContactCursor cursor = null;

    public ContactCursorAdapter(Context context) { super(context, null, 0); }

    public abstract View createView(Context context, ContactCursor contactCursor, ViewGroup parent);

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) { return this.createView(context, (ContactCursor)cursor, parent); }

    @Override
    public void bindView(View view, Context context, Cursor cursor) { this.bind(view, (ContactCursor)cursor); }

    public abstract void bind(View view, ContactCursor contactCursor);

    /**
     * Stores the typed cursor before swapping. The returned previous cursor is not closed here.
     */
    public final Cursor swapContactCursor(ContactCursor cursor) {
        this.cursor = cursor;
        return super.swapCursor(cursor);
    }
}
