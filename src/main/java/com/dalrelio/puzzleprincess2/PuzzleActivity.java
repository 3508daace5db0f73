/*
 * Builds the puzzle screen for the level passed in the intent. It scales the level picture to fit,
 * cuts it into a 3 x 4 grid of pieces whose outlines have tabs and hollows, and places each piece
 * at its saved spot. A piece with no saved row gets a random spot, which is written to the
 * database straight away. One TouchListener, given this activity and the database, handles touches
 * on every piece. The public helpers work on the pieces list and on layout margins. Fixed pieces
 * are moved to the back of the layout so movable ones draw above them.
 */
package com.dalrelio.puzzleprincess2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrelio.puzzleprincess2.db.PuzzlePieceDBHandler;
import com.dalrelio.puzzleprincess2.listeners.TouchListener;
import com.dalrelio.puzzleprincess2.utils.Common;
import com.dalrelio.puzzleprincess2.utils.Sound;

import java.util.ArrayList;
import java.util.Random;

/**
 * Cuts the level picture into ROWS x cols jigsaw pieces and lets the player put them together.
 */
public class PuzzleActivity extends AppCompatActivity {
    /**
     * The intent extra key. A missing extra opens level 1.
     */
    public static final String LEVEL = "level";
    private static final int ROWS = 3;

    /**
     * With ROWS this gives 12 pieces, with key ids 1 to 12 counted row by row.
     */
    public final int cols = 4;
    // in key order: the piece with key id k is at k - 1
    public final ArrayList<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * Stops gameOver from showing the toast again when it is called more than once.
     */
    private boolean gameOverShown;

    /**
     * A point in layout pixel coordinates, as returned by findFigureCenter.
     */
    public static class Point {
        public final float x;
        public final float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        Sound.init(this);

        int level = getIntent().getIntExtra(LEVEL, 1);
        PuzzlePieceDBHandler db = GameSelectActivity.getDb();
        // Every load and update call below uses this level, so it must be set before the loop.
        db.setLevel(level);
        TouchListener touchListener = new TouchListener(this, db);

        android.graphics.Point screen = new android.graphics.Point();
        getWindowManager().getDefaultDisplay().getSize(screen);
        Bitmap picture = Common.getBitmapFromAsset(this, level + ".jpg", null);
        // the picture fits 90% of the screen width and 60% of its height
        float scale = Math.min(screen.x * 0.9f / picture.getWidth(), screen.y * 0.6f / picture.getHeight());
        // Worked example: a 1080 x 1920 screen and an 800 x 600 picture give scale = min(972/800,
        // 1152/600) = 1.215. Then w = 972 / 4 = 243 and h = 729 / 3 = 243.
        int w = (int) (picture.getWidth() * scale / cols);
        int h = (int) (picture.getHeight() * scale / ROWS);
        // Rescaling to exactly w * cols by h * ROWS (972 x 729 above) makes the cells tile with no
        // pixels lost to truncation.
        picture = Bitmap.createScaledBitmap(picture, w * cols, h * ROWS, true);
        // The tab depth, which is also the margin around every piece bitmap. For example, 243 / 4
        // = 60.
        int tab = Math.min(w, h) / 4;
        // Centres the grid on screen. In the example, (1080 - 972) / 2 = 54.
        int left = (screen.x - w * cols) / 2;
        int top = (screen.y - h * ROWS) / 2;
        Random random = new Random();

        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < cols; c++) {
                // The key id matches the piece's index in pieces plus one.
                PuzzlePiece piece = new PuzzlePiece(this, r * cols + c + 1);
                piece.row = r;
                piece.offsetX = piece.offsetY = tab;
                piece.originSizeX = piece.pieceWidth = w;
                piece.originSizeY = h;
                // The home margins. The bitmap starts tab pixels left of and above its cell.
                piece.xCoord = left + c * w - tab;
                piece.yCoord = top + r * h - tab;

                // every right and bottom edge inside the picture has a tab, its neighbour the hollow
                Bitmap bitmap = Bitmap.createBitmap(w + 2 * tab, h + 2 * tab, Bitmap.Config.ARGB_8888);
                // The outline runs clockwise from the cell's top-left: top, right, bottom, left.
                // Edges on the picture's border stay straight.
                Path path = new Path();
                path.moveTo(tab, tab);
                edge(path, tab, tab, 1, 0, w, r > 0 ? -1 : 0, tab);
                edge(path, tab + w, tab, 0, 1, h, c < cols - 1 ? 1 : 0, tab);
                edge(path, tab + w, tab + h, -1, 0, w, r < ROWS - 1 ? 1 : 0, tab);
                edge(path, tab, tab + h, 0, -1, h, c > 0 ? -1 : 0, tab);
                Canvas canvas = new Canvas(bitmap);
                // After clipping, only the area inside the outline is drawn. The rest of the
                // ARGB_8888 bitmap stays transparent.
                canvas.clipPath(path);
                // Shifts the whole picture so cell (r, c) lands at (tab, tab), and a tab shows the
                // neighbouring cell's pixels. For example, r = 1, c = 2 with w = h = 243 and tab =
                // 60 draws the picture at (-426, -183).
                canvas.drawBitmap(picture, tab - c * w, tab - r * h, null);
                piece.setImageBitmap(bitmap);

                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                // negative end margins keep RelativeLayout from squeezing a piece at the screen's edge
                lParams.rightMargin = -bitmap.getWidth();
                lParams.bottomMargin = -bitmap.getHeight();
                // Only when the database has no row for this key does the piece get a random spot.
                // Math.max(1, ...) keeps the bound positive, because nextInt throws when a bitmap
                // is as wide or as tall as the screen.
                if (!db.loadPuzzlePiece(piece)) {
                    piece.lastLeftMargin = random.nextInt(Math.max(1, screen.x - bitmap.getWidth()));
                    piece.lastTopMargin = random.nextInt(Math.max(1, screen.y - bitmap.getHeight()));
                    // The random spot is saved at once, so reopening the level shows the same
                    // scatter.
                    db.updatePuzzlePiece(piece);
                }
                // loadPuzzlePiece also brings back canMove and the group id, not just these
                // margins.
                lParams.leftMargin = piece.lastLeftMargin;
                lParams.topMargin = piece.lastTopMargin;
                piece.setLayoutParams(lParams);
                piece.setOnTouchListener(touchListener);
                layout.addView(piece);
                pieces.add(piece);
            }
        }
        // This runs after every piece has a parent, which sendViewToBack needs. Each fixed piece
        // is moved to index 0, under every movable piece.
        for (PuzzlePiece piece : pieces)
            if (!piece.canMove)
                sendViewToBack(piece);
    }

    /**
     * Adds one edge of len from (x, y) along (dx, dy) to path, with a tab (bump 1) or a hollow
     * (bump -1) of depth t in its middle, or straight (bump 0).
     */
    private static void edge(Path path, float x, float y, float dx, float dy, float len, int bump, float t) {
        // a is where the bump begins, centred so the bump spans a to a + t. For example, len = 243
        // and t = 60 give 91.5 to 151.5.
        float a = (len - t) / 2;
        // outward normal of a clockwise outline
        float nx = dy * bump * t;
        float ny = -dx * bump * t;
        path.lineTo(x + dx * a, y + dy * a);
        // The control points sit 1.3 depths out and half a depth beyond each end of the bump, so
        // the curve swells wider than its base. Because w - a = a + t, a bottom edge drawn right
        // to left uses the same span and control points as the top edge of the piece below, so tab
        // and hollow match.
        path.cubicTo(x + dx * (a - t / 2) + nx * 1.3f, y + dy * (a - t / 2) + ny * 1.3f,
                x + dx * (a + t * 1.5f) + nx * 1.3f, y + dy * (a + t * 1.5f) + ny * 1.3f,
                x + dx * (a + t), y + dy * (a + t));
        path.lineTo(x + dx * len, y + dy * len);
    }

    /**
     * Averages the cell centres of the given pieces, each one margin + offset + half the cell
     * size. An empty list divides 0 by 0 in float and gives NaN.
     */
    public Point findFigureCenter(ArrayList<PuzzlePiece> list) {
        float x = 0, y = 0;
        for (PuzzlePiece p : list) {
            x += p.getlParam().leftMargin + p.offsetX + p.originSizeX / 2f;
            y += p.getlParam().topMargin + p.offsetY + p.originSizeY / 2f;
        }
        return new Point(x / list.size(), y / list.size());
    }

    /**
     * A short pulse of the piece, scaled around the point (x, y) of the layout.
     */
    public void pieceScaleAnimation(PuzzlePiece piece, float x, float y, Animation.AnimationListener listener) {
        // ABSOLUTE pivots are measured from the view's own top-left, so the layout point minus the
        // margins gives them. The piece grows to 1.1 in 150 ms and shrinks back in reverse, 300 ms
        // in all.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.ABSOLUTE, x - piece.getlParam().leftMargin,
                Animation.ABSOLUTE, y - piece.getlParam().topMargin);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(listener);
        piece.startAnimation(animation);
    }

    /**
     * True only when no piece can move. An empty list also gives true.
     */
    public boolean isGameOver() {
        for (PuzzlePiece piece : pieces)
            if (piece.canMove)
                return false;
        return true;
    }

    public void gameOver() {
        if (gameOverShown)
            return;
        gameOverShown = true;
        Toast.makeText(this, R.string.game_over, Toast.LENGTH_LONG).show();
    }

    /**
     * Re-adding the child at index 0 makes it draw first, under its siblings. A view without a
     * parent is left as it is.
     */
    public static void sendViewToBack(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }
}
