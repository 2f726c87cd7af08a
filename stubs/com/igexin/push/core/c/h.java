// Stand-in for the push SDK that the app embeds (served by no registry):
// the SDK's runtime store, keeping each value under its key in the table runtime.
package com.igexin.push.core.c;

import android.database.sqlite.SQLiteDatabase;

public class h {
    private static final h INSTANCE = new h();

    public static h a() {
        return INSTANCE;
    }

    static void access$4300(h store, SQLiteDatabase db, int key, String value) {
        db.execSQL("CREATE TABLE IF NOT EXISTS runtime (id INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("REPLACE INTO runtime (id, value) VALUES (?, ?)", new Object[]{key, value});
    }
}
