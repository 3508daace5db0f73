/*
 * Stores each piece's margins, fixed state and group in SQLite, with one row per (level, key_id).
 * Every call works on the level last given to setLevel, so callers set it before loading or
 * saving. The two count methods report how many rows the current level has and how many of them
 * are fixed.
 */
package com.dalrelio.puzzleprincess2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrelio.puzzleprincess2.PuzzlePiece;

/**
 * Keeps each piece's place, group and fixed state per level; every call acts on the level set by
 * setLevel.
 */
public class PuzzlePieceDBHandler extends SQLiteOpenHelper {
    private static final String TABLE = "pieces";

    /**
     * Stays 0 until setLevel is called. Until then, queries match only rows stored with level 0.
     */
    private int level;

    public PuzzlePieceDBHandler(Context context) {
        super(context, "puzzle.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets replace overwrite the one existing row for a piece
        // instead of adding another.
        db.execSQL("CREATE TABLE " + TABLE + " (level INTEGER, key_id INTEGER, left_margin INTEGER, "
                + "top_margin INTEGER, can_move INTEGER, group_id INTEGER, PRIMARY KEY (level, key_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPuzzlePiecesCount() {
        // queryNumEntries runs a COUNT query with the level bound as its argument.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "level = ?",
                new String[]{String.valueOf(level)});
    }

    public int getPuzzlePiecesCantMove() {
        // updatePuzzlePiece stores a fixed piece as 0, so this counts the fixed pieces.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "level = ? AND can_move = 0",
                new String[]{String.valueOf(level)});
    }

    /**
     * Saves the piece's last margins, fixed state and group, adding it when it is not saved yet.
     */
    public void updatePuzzlePiece(PuzzlePiece piece) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("key_id", piece.getKeyId());
        values.put("left_margin", piece.lastLeftMargin);
        values.put("top_margin", piece.lastTopMargin);
        values.put("can_move", piece.canMove ? 1 : 0);
        values.put("group_id", piece.getGroupId());
        // replace is an insert-or-replace. A row with the same (level, key_id) is removed and the
        // new values take its place.
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * Restores the saved state into piece; false when the piece is not saved.
     */
    public boolean loadPuzzlePiece(PuzzlePiece piece) {
        // try-with-resources closes the cursor on both returns. The getInt indexes follow the
        // column order listed here.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"left_margin", "top_margin", "can_move", "group_id"},
                "level = ? AND key_id = ?", new String[]{String.valueOf(level), String.valueOf(piece.getKeyId())},
                null, null, null)) {
            // With no row the piece's fields are left untouched.
            if (!cursor.moveToFirst())
                return false;
            piece.lastLeftMargin = cursor.getInt(0);
            piece.lastTopMargin = cursor.getInt(1);
            piece.canMove = cursor.getInt(2) != 0;
            piece.setGroupId(cursor.getInt(3));
            return true;
        }
    }
}
