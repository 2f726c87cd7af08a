/*
 * Checks the task m_2 against an in-memory database. After f.O is set, each run of a() must leave
 * exactly one row with id 15 in the table runtime, and that row must hold the newest value as
 * text.
 */
package com.igexin.push.core.c;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M2Test {
    @Test
    public void savesTheRuntimeValueUnderKey15() {
        // A null path gives a database that lives only in memory, so the test starts with no table
        // at all.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        f.O = 1234567890123L;
        m_2 task = new m_2(h.a());
        // The task works on the database held in its field d, so d has to be set before a() runs.
        task.d = db;
        task.a();
        // Changing the value and running again checks that the row is replaced, not added: after
        // two runs there must be one row, holding 42.
        f.O = 42L;
        task.a();
        try (Cursor cursor = db.rawQuery("SELECT value FROM runtime WHERE id = ?", new String[]{"15"})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("42", cursor.getString(0));
        }
    }
}
