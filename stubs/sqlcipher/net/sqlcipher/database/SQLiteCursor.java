/*
 * Part of the stand-in for SQLCipher for Android: an android.database.sqlite cursor seen as a
 * net.sqlcipher.Cursor.
 */
package net.sqlcipher.database;

import android.database.CursorWrapper;

class SQLiteCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    SQLiteCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
