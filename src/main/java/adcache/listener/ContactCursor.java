package adcache.listener;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MergeCursor;

import java.util.List;

/**
 * The phone rows of ContactsLoader: first the rows whose number is in the given contacts, then the rest.
 */
public class ContactCursor extends CursorWrapper {
    public static final String NAME_COLUMN = "display_name";
    public static final String NUMBER_COLUMN = "data1";

    public final List<ContactItem> contacts;
    public final List<ExtraContact> extraContacts;
    public final String[] projection;

    public ContactCursor(Cursor inContacts, Cursor notInContacts, List<ContactItem> contacts,
                         List<ExtraContact> extraContacts, String[] projection) {
        super(new MergeCursor(new Cursor[]{inContacts, notInContacts}));
        this.contacts = contacts;
        this.extraContacts = extraContacts;
        this.projection = projection;
    }
}
