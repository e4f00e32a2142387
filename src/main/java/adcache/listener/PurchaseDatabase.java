package adcache.listener;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending in-app purchase records: table InAppPurchase (purchase_id, product_id,
 * developer_payload, record_time). Writers hold {@link #lock}.
 */
public final class PurchaseDatabase extends SQLiteOpenHelper {
  public static final Object lock = new Object();
  private static PurchaseDatabase instance;

  private final Context appContext;

  private PurchaseDatabase(Context appContext) {
    super(appContext, "google_inapp_purchase.db", null, 1);
    this.appContext = appContext;
  }

  // One per application.
  public static PurchaseDatabase getInstance(Context context) {
    synchronized (lock) {
      Context appContext = context.getApplicationContext();
      if (instance == null || instance.appContext != appContext) {
        instance = new PurchaseDatabase(appContext);
      }
      return instance;
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE InAppPurchase (purchase_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + " product_id TEXT NOT NULL, developer_payload TEXT, record_time INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS InAppPurchase");
    onCreate(db);
  }

  public static PurchaseRecord createRecord(Cursor cursor) {
    return new PurchaseRecord(cursor.getLong(cursor.getColumnIndexOrThrow("purchase_id")),
        cursor.getString(cursor.getColumnIndexOrThrow("product_id")),
        cursor.getString(cursor.getColumnIndexOrThrow("developer_payload")));
  }

  public List<PurchaseRecord> getAllRecords() {
    synchronized (lock) {
      List<PurchaseRecord> records = new ArrayList<PurchaseRecord>();
      Cursor cursor = getWritableDatabase().query("InAppPurchase", null, null, null, null, null,
          "record_time ASC");
      try {
        while (cursor.moveToNext()) {
          records.add(createRecord(cursor));
        }
      } finally {
        cursor.close();
      }
      return records;
    }
  }

  public long getRecordCount() {
    synchronized (lock) {
      return DatabaseUtils.queryNumEntries(getWritableDatabase(), "InAppPurchase");
    }
  }

  public void removeRecord(PurchaseRecord record) {
    if (record == null) {
      return;
    }
    synchronized (lock) {
      getWritableDatabase().delete("InAppPurchase", "purchase_id = ?",
          new String[] {String.valueOf(record.rowId)});
    }
  }
}
