package adcache.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao extends SQLiteOpenHelper {

    public FavoriteDao(Context context) {
        super(context, "likesManger", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE like(id INTEGER PRIMARY KEY,likeId TEXT,isLike TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS like");
        onCreate(db);
    }


    public final boolean insertLike(String likeId, String isLike) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("likeId", likeId);
        values.put("isLike", isLike);

        long id = db.insert("like", null, values);
        return id > 0;
    }


    public final boolean deleteLike(String likeId) {
        SQLiteDatabase db = this.getWritableDatabase();

        int result = db.delete("like", "likeId = ?", new String[]{likeId});
        return result > 0;
    }


    public final List<LikedEntry> getLikes() {
        List<LikedEntry> likeList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM like";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LikedEntry like = new LikedEntry();
                like.id = cursor.getInt(cursor.getColumnIndex("id"));
                like.title = cursor.getString(cursor.getColumnIndex("likeId"));
                like.iconUrl = cursor.getString(cursor.getColumnIndex("isLike"));
                likeList.add(like);
            } while (cursor.moveToNext());
        }

        return likeList;
    }
}
