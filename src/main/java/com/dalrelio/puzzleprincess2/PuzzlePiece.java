package com.dalrelio.puzzleprincess2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One jigsaw piece. Its bitmap is its cell of the picture plus room for tabs on every side:
 * the cell starts at (offsetX, offsetY) inside the bitmap and is originSizeX x originSizeY.
 */
public class PuzzlePiece extends ImageView {
    /**
     * This is false once the piece is fixed on its home spot.
     */
    public boolean canMove = true;
    /**
     * This is the cell width; the tolerance is a quarter of it, for example 72 gives 18 px.
     */
    public int pieceWidth;
    // the margins that put the piece at its home spot
    public int xCoord;
    public int yCoord;
    public int offsetX;
    public int offsetY;
    public int originSizeX;
    public int originSizeY;
    /**
     * These margins are what gets saved and restored.
     */
    public int lastLeftMargin;
    public int lastTopMargin;
    public int row;

    private final int keyId;
    /**
     * The group starts as the piece's own key id, so each piece is alone in its group until
     * joined.
     */
    private int groupId;

    public PuzzlePiece(Context context, int keyId) {
        super(context);
        this.keyId = keyId;
        this.groupId = keyId;
    }

    /**
     * The cast holds only while the layout params are RelativeLayout's, as PuzzleActivity sets
     * them.
     */
    public RelativeLayout.LayoutParams getlParam() {
        return (RelativeLayout.LayoutParams) getLayoutParams();
    }

    public int getTolerance() {
        return pieceWidth / 4;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getKeyId() {
        return keyId;
    }

    public int getxCoord() {
        return xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }
}
