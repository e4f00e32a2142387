package adcache.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.tube.video.app.R;

/**
 * The invite screen: lists the phone contacts (when the app may read them) and opens an SMS invite to
 * the one tapped.
 */
public class DefaultInvitePresenter implements InvitePresenter {
    private final Activity activity;
    final Bundle extras;
    ContactCursorAdapter adapter;
    ContactsLoader loader;

    public DefaultInvitePresenter(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void init() {
        activity.setContentView(R.layout.dgts__activity_invite);
        ListView list = (ListView) activity.findViewById(R.id.dgts__contact_list);
        list.setEmptyView(activity.findViewById(R.id.dgts__empty));
        adapter = new ContactCursorAdapter(activity) {
            @Override
            public View createView(Context context, ContactCursor contactCursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            @Override
            public void bind(View view, ContactCursor contactCursor) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        contactCursor.getString(contactCursor.getColumnIndex(ContactCursor.NAME_COLUMN)));
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        contactCursor.getString(contactCursor.getColumnIndex(ContactCursor.NUMBER_COLUMN)));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactCursor cursor = (ContactCursor) adapter.getCursor();
                cursor.moveToPosition(position);
                String number = cursor.getString(cursor.getColumnIndex(ContactCursor.NUMBER_COLUMN));
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                sms.putExtra("sms_body", activity.getString(R.string.dgts__invite_message,
                        activity.getString(R.string.app_name)));
                activity.startActivity(sms);
            }
        });
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loader = new ContactsLoader(activity);
            loader.registerListener(0, new Loader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Loader l, Object data) {
                    adapter.swapContactCursor((ContactCursor) data);
                }
            });
            loader.startLoading();
        }
    }

    @Override
    public void onBackPressed() {
        if (loader != null) {
            adapter.swapContactCursor(null);
            loader.reset();
        }
    }
}
