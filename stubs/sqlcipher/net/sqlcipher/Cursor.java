/*
 * Stand-in for net.sqlcipher.Cursor (SQLCipher for Android), written from the calls in
 * com.evveza.corelib.Factory: the cursor type that SQLiteDatabase.query and rawQuery hand back.
 * It adds nothing to android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
