/*
 * Tests PuzzleActivity under Robolectric by sending made-up touch events to pieces. Each test
 * first sets up GameSelectActivity so the static database handler exists. Most tests stack every
 * piece at (200, 330) to start from a known layout. The tests check joining neighbours, moving
 * groups, snapping home, a drag toward the screen edge, the single game-over toast, progress
 * restored on reopening, and the level cell's border. Each test uses a different level.
 */
package com.dalrelio.puzzleprincess2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrelio.puzzleprincess2.db.PuzzlePieceDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    // as the app does: level selection first (it makes the db), then the level
    private static PuzzleActivity openLevel(int level) {
        // The controller is thrown away; only the handler it creates is needed.
        Robolectric.buildActivity(GameSelectActivity.class).setup();
        return Robolectric.buildActivity(PuzzleActivity.class, new Intent().putExtra(PuzzleActivity.LEVEL, level)).setup().get();
    }

    // every piece on one spot, where no piece is near its home or a neighbour's edge
    private static PuzzleActivity openLevelWithPiecesStacked(int level) {
        PuzzleActivity activity = openLevel(level);
        for (PuzzlePiece piece : activity.pieces) {
            // Only the layout params change here. The saved spots in the database are left as they
            // were.
            piece.getlParam().leftMargin = 200;
            piece.getlParam().topMargin = 330;
        }
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Dispatches straight to the piece, so its touch listener gets the event without going
        // through the parent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // drags the piece by (dx, dy) with the finger moving around the screen's centre
    private static void drag(PuzzlePiece piece, int dx, int dy) {
        // The finger moves symmetrically about (160, 235). For example, dx = -20 and dy = -30 move
        // it from (170, 250) to (150, 220).
        touch(piece, MotionEvent.ACTION_DOWN, 160 - dx / 2f, 235 - dy / 2f);
        touch(piece, MotionEvent.ACTION_MOVE, 160 + dx / 2f, 235 + dy / 2f);
        touch(piece, MotionEvent.ACTION_UP, 160 + dx / 2f, 235 + dy / 2f);
        // Advances the main looper a second so animations and posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void dragTo(PuzzlePiece piece, int left, int top) {
        // Works out the drag from the piece's current margins to the target margins.
        drag(piece, left - piece.getlParam().leftMargin, top - piece.getlParam().topMargin);
    }

    private static boolean isAt(PuzzlePiece piece, int left, int top) {
        return piece.getlParam().leftMargin == left && piece.getlParam().topMargin == top;
    }

    @Test
    public void piecesJoinMoveTogetherAndSnapHome() {
        PuzzleActivity activity = openLevelWithPiecesStacked(2);
        assertEquals(12, activity.pieces.size());
        PuzzlePiece first = activity.pieces.get(0);
        PuzzlePiece second = activity.pieces.get(1);

        // released 3 px right of and 2 px below the spot beside its right neighbour
        dragTo(first, 200 - (second.xCoord - first.xCoord) + 3, 332);
        assertEquals(first.getGroupId(), second.getGroupId());
        assertTrue(isAt(first, 200 - (second.xCoord - first.xCoord), 330));

        // Dragging the second piece by (-20, -30) must carry the first along and keep the gap
        // between them.
        drag(second, -20, -30);
        assertTrue(isAt(second, 180, 300));
        assertTrue(isAt(first, 180 - (second.xCoord - first.xCoord), 300));

        // A release within (5, -4) of home must fix both joined pieces at their homes.
        dragTo(first, first.xCoord + 5, first.yCoord - 4);
        assertFalse(first.canMove || second.canMove);
        assertTrue(isAt(first, first.xCoord, first.yCoord) && isAt(second, second.xCoord, second.yCoord));

        // a fixed piece no longer moves
        drag(first, 40, 40);
        assertTrue(isAt(first, first.xCoord, first.yCoord));
    }

    @Test
    public void aDragLeavingTheScreenStopsThePiece() {
        PuzzlePiece piece = openLevelWithPiecesStacked(2).pieces.get(5);
        // Moving to x = 2 near the left edge must leave the piece at its stacked spot.
        touch(piece, MotionEvent.ACTION_DOWN, 160, 235);
        touch(piece, MotionEvent.ACTION_MOVE, 2, 235);
        touch(piece, MotionEvent.ACTION_UP, 2, 235);
        assertTrue(isAt(piece, 200, 330));
    }

    @Test
    public void fixingTheLastPieceTellsThePlayerOnce() {
        PuzzleActivity activity = openLevelWithPiecesStacked(3);
        PuzzlePiece eleventh = activity.pieces.get(10);
        PuzzlePiece twelfth = activity.pieces.get(11);
        // the last group to be fixed holds two pieces
        dragTo(twelfth, 200 + twelfth.xCoord - eleventh.xCoord + 2, 330);
        for (PuzzlePiece piece : activity.pieces.subList(0, 11)) {
            assertFalse(activity.isGameOver());
            dragTo(piece, piece.xCoord, piece.yCoord);
        }
        assertTrue(activity.isGameOver());
        assertEquals(activity.getString(R.string.game_over), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void progressComesBackWhenTheLevelIsOpenedAgain() {
        PuzzleActivity activity = openLevelWithPiecesStacked(4);
        PuzzlePiece first = activity.pieces.get(0);
        // The margin just left of the second piece, which the first piece should keep after
        // reopening.
        int besideSecond = 200 - (activity.pieces.get(1).xCoord - first.xCoord);
        dragTo(first, besideSecond, 330);
        // Piece 6 goes to an open spot, and the last piece is released 2 px off home so it gets
        // fixed.
        dragTo(activity.pieces.get(5), 50, 40);
        PuzzlePiece last = activity.pieces.get(11);
        dragTo(last, last.xCoord + 2, last.yCoord + 2);

        // A new activity for the same level loads every piece from the database.
        activity = openLevel(4);
        assertEquals(activity.pieces.get(0).getGroupId(), activity.pieces.get(1).getGroupId());
        assertTrue(isAt(activity.pieces.get(0), besideSecond, 330) && isAt(activity.pieces.get(1), 200, 330));
        assertTrue(isAt(activity.pieces.get(5), 50, 40));
        last = activity.pieces.get(11);
        assertTrue(!last.canMove && isAt(last, last.xCoord, last.yCoord));
        // The fixed piece must have been moved to the back of the layout.
        assertEquals(0, ((ViewGroup) last.getParent()).indexOfChild(last));
        // Piece 3 was never dragged, so it must still be movable.
        assertTrue(activity.pieces.get(2).canMove);
    }

    @Test
    public void levelCellShowsTheStarBorderOnlyWhenEveryPieceIsFixed() {
        // Writes level 1 rows straight into the handler, with no puzzle screen involved.
        ActivityController<GameSelectActivity> controller = Robolectric.buildActivity(GameSelectActivity.class).setup();
        PuzzlePieceDBHandler db = GameSelectActivity.getDb();
        PuzzlePiece fixed = new PuzzlePiece(controller.get(), 1);
        PuzzlePiece movable = new PuzzlePiece(controller.get(), 2);
        fixed.canMove = false;

        // The reference colour, taken with no rows for level 1. One fixed and one movable piece
        // must keep it, and two fixed pieces must change it.
        int plain = borderColourOfLevelOne(controller);
        db.setLevel(1);
        db.updatePuzzlePiece(fixed);
        db.updatePuzzlePiece(movable);
        assertEquals(plain, borderColourOfLevelOne(controller));
        movable.canMove = false;
        db.setLevel(1);
        db.updatePuzzlePiece(movable);
        assertNotEquals(plain, borderColourOfLevelOne(controller));
    }

    // as shown when the player comes back from a level
    private static int borderColourOfLevelOne(ActivityController<GameSelectActivity> controller) {
        // Going through onRestart rebuilds the level pages, so the cell is drawn from the current
        // database. The test then reads the top-left pixel of the cell's border image.
        controller.pause().stop().restart().start().resume();
        View cell = GameSelectActivityTest.grid(controller.get(), 0).getChildAt(0);
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.relLayout)).getDrawable()).getBitmap().getPixel(0, 0);
    }
}
