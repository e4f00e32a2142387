package adcache.listener;

import android.annotation.SuppressLint;
import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads phone rows as one ContactCursor made from two queries: rows whose number is in contacts,
 * and all other rows. Both queries use the same base filter and sort order.
 */
public final class ContactsLoader extends AsyncTaskLoader {
    /**
     * The default query covers phone data with PROJECTION and SELECTION, no base arguments, and
     * sorts by the name column.
     */
    public ContactsLoader(Context context) { this(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, SELECTION, new String[0], ContactCursor.NAME_COLUMN); }
    private ContactsLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.contacts = null;
    }

    @Override
    public final void deliverResult(Object data) {
        ContactCursor contactCursor = (ContactCursor)data;
        if (isReset()) {
            if (contactCursor != null) contactCursor.close();
        } else {
            Cursor oldCursor = this.cursor;
            this.cursor = contactCursor;
            if (isStarted()) super.deliverResult(contactCursor);
            // The same cursor delivered twice must not be closed, and an already closed one is
            // skipped.
            if (oldCursor != null && oldCursor != contactCursor && !oldCursor.isClosed()) oldCursor.close();
        }
    }

    @Override
    public final Object loadInBackground() {
        // The cancel check and the signal assignment share a lock with cancelLoadInBackground, so
        // a cancel sees either no signal or this one.
        if (Build.VERSION.SDK_INT >= 16) {
            synchronized (this) {
                if (isLoadInBackgroundCanceled()) throw new OperationCanceledException();
                this.cancellationSignal = new CancellationSignal();
            }
        }
        // The placeholder count must equal the length of contactNumbers(), since both come from
        // the same contacts list.
        int i = this.contacts == null ? 0 : this.contacts.size();
        String inSelection = this.selection + " AND " + ContactCursor.NUMBER_COLUMN + " IN ( " + placeholders(i) + " )";
        String notInSelection = this.selection + " AND " + ContactCursor.NUMBER_COLUMN + " NOT IN ( " + placeholders(i) + " )";
        String[] baseArgs = this.selectionArgs;
        String[] numberArgs = this.contactNumbers();
        // Argument order follows the "?" order: base selection arguments first, then the numbers.
        // For example, 0 base arguments and 3 contacts give 3 arguments for "?,?,?".
        String[] allArgs = new String[baseArgs.length + numberArgs.length];
        System.arraycopy(baseArgs, 0, allArgs, 0, baseArgs.length);
        System.arraycopy(numberArgs, 0, allArgs, baseArgs.length, numberArgs.length);
        try {
            ContentResolver contentResolver = this.getContext().getContentResolver();
            Cursor query;
            Cursor query2;
            if (Build.VERSION.SDK_INT >= 16) {
                query = contentResolver.query(this.uri, this.projection, inSelection, allArgs, this.sortOrder, this.cancellationSignal);
                query2 = contentResolver.query(this.uri, this.projection, notInSelection, allArgs, this.sortOrder, this.cancellationSignal);
            }
            else {
                query = contentResolver.query(this.uri, this.projection, inSelection, allArgs, this.sortOrder);
                query2 = contentResolver.query(this.uri, this.projection, notInSelection, allArgs, this.sortOrder);
            }
            // getCount fills the cursor here on the background thread. The observer triggers a
            // reload when the data changes. On failure both cursors are closed before rethrowing.
            try {
                if (query != null) {
                    query.registerContentObserver(this.observer);
                    query.getCount();
                }
                if (query2 != null) {
                    query2.registerContentObserver(this.observer);
                    query2.getCount();
                }
            } catch (RuntimeException ex) {
                if (query != null) query.close();
                if (query2 != null) query2.close();
                throw ex;
            }
            // From here the ContactCursor holds both cursors, and closing it is what the loader
            // relies on.
            return new ContactCursor(query, query2, this.contacts, this.extraContacts, this.projection);
        } finally {
            // The signal is cleared in finally, so a later cancel cannot reach a finished query.
            if (Build.VERSION.SDK_INT >= 16) synchronized(this) { this.cancellationSignal = null; }
        }
    }

    @Override
    public final void onCanceled(Object data) {
        ContactCursor contactCursor = (ContactCursor)data;
        // A result that finished after cancellation is dropped and closed.
        if (contactCursor != null && !contactCursor.isClosed()) contactCursor.close();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        this.onStopLoading();
        // Loading stops before the held cursor is closed.
        if (this.cursor != null && !this.cursor.isClosed()) this.cursor.close();
        this.cursor = null;
    }

    @Override
    protected final void onStartLoading() {
        // A cached cursor is redelivered at once. A new load runs only if the content changed or
        // nothing is cached yet.
        if (this.cursor != null) this.deliverCursor(this.cursor);
        if (this.takeContentChanged() || this.cursor == null) this.forceLoad();
    }

    @Override
    protected final void onStopLoading() { this.cancelLoad(); }

    @Override
    public final void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        if (Build.VERSION.SDK_INT >= 16) synchronized (this) { if (this.cancellationSignal != null) this.cancellationSignal.cancel(); }
    }

    /**
     * Returns the phone numbers in list order, or an empty array when contacts is null.
     */
    private String[] contactNumbers() {
        if (this.contacts == null) return new String[0];
        else {
            ArrayList arrayList = new ArrayList();
            Iterator iterator = this.contacts.iterator();
            while (iterator.hasNext()) {
                ContactItem contactItem = (ContactItem)iterator.next();
                arrayList.add(contactItem.phoneNumber);
            }
            return (String[])arrayList.toArray(new String[0]);
        }
    }

    private void deliverCursor(ContactCursor contactCursor) {
        if (isReset()) {
            if (contactCursor != null) contactCursor.close();
        } else {
            Cursor oldCursor = this.cursor;
            this.cursor = contactCursor;
            if (isStarted()) super.deliverResult(contactCursor);
            if (oldCursor != null && oldCursor != contactCursor && !oldCursor.isClosed()) oldCursor.close();
        }
    }

    // Builds "?,?,...,?" with the given number of placeholders.
    private static String placeholders(int i) {
        // Zero or a negative count gives an empty string.
        if (i <= 0) return "";
        // The exact capacity is 2n-1. For n=3, "?,?,?" is 5 characters.
        StringBuilder stringBuilder = new StringBuilder(i * 2 - 1);
        stringBuilder.append("?");
        for (int j = 1; j < i; j++) stringBuilder.append(",?");
        return stringBuilder.toString();
    }

    Uri uri;
    CancellationSignal cancellationSignal;
    String[] projection;
    String selection;
    String[] selectionArgs;
    String sortOrder;
    ContactCursor cursor;
    final Loader<ContactCursor>.ForceLoadContentObserver observer = new ForceLoadContentObserver();
    public List<ContactItem> contacts;
    List<ExtraContact> extraContacts;

    @SuppressLint("InlinedApi")
    static final String[] PROJECTION = { "_id", "contact_id", ContactCursor.NAME_COLUMN, ContactCursor.NUMBER_COLUMN, "photo_thumb_uri" };
    /**
     * Requires a non-empty name and number and a visible group, and excludes rows of one account
     * type while keeping rows with no account type.
     */
    static final String SELECTION = ContactCursor.NAME_COLUMN + "<>'' AND in_visible_group=1 AND " + ContactCursor.NUMBER_COLUMN + "<>'' AND (" +
            "account_type is null OR account_type <> 'com.whatsapp')";
}
