// Stand-in for the push SDK that the app embeds (served by no registry):
// a task run on the SDK's database, which whoever runs the task sets in d first.
package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class d {
    public SQLiteDatabase d;

    public abstract void a();
}
