package com.app.common;

import android.app.Activity;
import android.content.Context;

/**
 * Puts what the app needs from its assets into its own storage. The one asset that needs copying is the
 * database, which DatabaseManager copies.
 */
public class StorageHelper {
    public final Context context;

    public StorageHelper(Context context, Activity activity) {
        this.context = context;
    }

    /** True once the database stands in the database path. */
    public boolean isCopied() {
        // Same name and path that DatabaseManager copies to, so the two agree.
        return context.getDatabasePath(DatabaseManager.DB_NAME).exists();
    }

    public void copyDatabase() {
        new DatabaseManager(context).createDatabase();
    }

    public void copyAssets() {
        // The database is the only asset copied, so this equals copyDatabase().
        copyDatabase();
    }
}
