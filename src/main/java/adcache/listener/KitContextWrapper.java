/*
 * Routes a kit's file, database and preference lookups into a subfolder or name prefix of its own,
 * so kits in one app keep separate storage.
 */
package adcache.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Wrapper to provide each Kit with its own cache directory and SharedPreferences depending on the Kit
 * identifier.
 * <p/>
 * Makes each Kit a good citizen by not interfering with the filesystem of other Kits.
 */
final class KitContextWrapper extends ContextWrapper {

    private final String prefix;
    private final String path;

    public KitContextWrapper(Context context, String identifier, String path) {
        super(context);
        this.prefix = identifier;
        this.path = path;
    }

    @Override
    public final File getCacheDir() {
        // Returns a subfolder of the app cache directory. Unlike getDatabasePath, no folder is
        // created here.
        return new File(super.getCacheDir(), path);
    }

    @Override
    public final File getDatabasePath(String name) {
        // Takes the folder the base context would use for this name, nests the kit path under it,
        // and creates it so the database can be opened there.
        final File baseDir = new File(super.getDatabasePath(name).getParentFile(), path);
        baseDir.mkdirs();
        return new File(baseDir, name);
    }

    @TargetApi(8)
    @Override
    public final File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), path);
    }

    @TargetApi(8)
    @Override
    public final File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), path);
    }

    @Override
    public final File getFilesDir() {
        return new File(super.getFilesDir(), path);
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // For example, identifier "beta" and name "settings" open the preferences named
        // "beta:settings".
        return super.getSharedPreferences(prefix + ":" + name, mode);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Opens through SQLiteDatabase with the kit-scoped path from getDatabasePath, which also
        // creates the folder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @TargetApi(11)
    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // Same as above, with the error handler passed through.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
