package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsLoaderTest {

    /** The phone rows of the contacts provider, in SQLite. */
    public static class Phones extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT,"
                    + " photo_thumb_uri TEXT, in_visible_group INTEGER, account_type TEXT)");
            Object[][] rows = {{"Cleo", "+1555001", 1, null}, {"Abe", "+1555002", 1, "com.google"},
                    {"Bea", "+1555003", 1, "com.whatsapp"}, {"Dan", "+1555004", 0, null}, {"Eve", "+1555005", 1, null},
                    {"Fay", "", 1, null}};
            for (Object[] row : rows) {
                db.execSQL("INSERT INTO data (contact_id, display_name, data1, in_visible_group, account_type)"
                        + " VALUES (1, ?, ?, ?, ?)", row);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("data", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static ContactItem item(String number) {
        ContactItem item = new ContactItem();
        item.phoneNumber = number;
        return item;
    }

    static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(ContactCursor.NAME_COLUMN)));
        }
        return names;
    }

    @Test
    public void loadsVisiblePhoneContactsWithTheGivenNumbersFirst() {
        Phones phones = Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY).get();
        ContactsLoader loader = new ContactsLoader(RuntimeEnvironment.getApplication());
        loader.contacts = Arrays.asList(item("+1555005"), item("+1555001"));
        final ContactCursor[] delivered = new ContactCursor[1];
        loader.registerListener(0, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader l, Object data) {
                delivered[0] = (ContactCursor) data;
            }
        });
        loader.startLoading();
        for (int i = 0; i < 250 && delivered[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertEquals(Arrays.asList("Cleo", "Eve", "Abe"), names(delivered[0]));
        loader.reset();
        assertTrue("reset closes the held cursor", delivered[0].isClosed());

        Cursor all = (Cursor) new ContactsLoader(RuntimeEnvironment.getApplication()).loadInBackground();
        assertEquals(Arrays.asList("Abe", "Cleo", "Eve"), names(all));
        all.close();
        phones.db.close();
    }
}
