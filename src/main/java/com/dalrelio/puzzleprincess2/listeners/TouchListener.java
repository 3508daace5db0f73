/*
 * Drags puzzle pieces and snaps them in place. On touch down it collects every piece sharing the
 * touched piece's group id, and moves shift all of them by the pointer delta while the raw pointer
 * stays inside the screen margin. On release the group either snaps to its home coordinates and is
 * locked, joins a nearby neighbouring group, or keeps its spot. Positions and group ids are
 * written through PuzzlePieceDBHandler, pieces with canMove false ignore touches, and neighbour
 * lookups assume activity.pieces holds the piece with keyId k at index k-1.
 */
package com.dalrelio.puzzleprincess2.listeners;

import android.annotation.SuppressLint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalrelio.puzzleprincess2.PuzzleActivity;
import com.dalrelio.puzzleprincess2.PuzzlePiece;
import com.dalrelio.puzzleprincess2.db.PuzzlePieceDBHandler;
import com.dalrelio.puzzleprincess2.utils.Sound;

import java.util.ArrayList;

public class TouchListener implements View.OnTouchListener {
	PuzzlePiece piece;
	private float xLast;
	/**
	 * The group being dragged, rebuilt on each ACTION_DOWN and reused by the move and release
	 * steps.
	 */
	private ArrayList<PuzzlePiece> piecesToMove = new ArrayList<PuzzlePiece>();
	private PuzzleActivity activity;
	private PuzzlePieceDBHandler db;
	private float widthScreen;
	private float heightScreen;
	/**
	 * Set anew on every event; gestures with more than one pointer neither move nor snap the
	 * group.
	 */
	private boolean singleTouch;
	private float yLast;

	public TouchListener(PuzzleActivity activity, PuzzlePieceDBHandler db)
	{
		super();
		this.activity = activity;
		this.db = db;

		getWindowSize();
	}

	/**
	 * The screen size in pixels, measured once at construction, bounds the raw touch coordinates
	 * in onTouch.
	 */
	private void getWindowSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);
		this.widthScreen = size.x;
		this.heightScreen = size.y;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// only single-pointer touches move pieces
		singleTouch = motionEvent.getPointerCount() == 1;


		final float x = motionEvent.getRawX();
		final float y = motionEvent.getRawY();

		// The listener must only be attached to PuzzlePiece views, since any other view fails this
		// cast. Returning true for every event, even for locked pieces, keeps the gesture's later
		// events coming here.
		piece = (PuzzlePiece) view;

		if (piece.canMove) {
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					piecesToMove.clear();
					BuildConnList(piece, piecesToMove);
					xLast = x;
					yLast = y;
					for (PuzzlePiece pc : piecesToMove) {
						pc.bringToFront();
					}
					break;

				case MotionEvent.ACTION_MOVE:

					if (singleTouch) {

						for (PuzzlePiece p : piecesToMove) {
							RelativeLayout.LayoutParams lParams = p.getlParam();

							//check for boundaries. if outside, disable moving
							if (x > piece.pieceWidth / 3 && x < widthScreen - piece.pieceWidth / 3
									&& y > piece.pieceWidth / 3 && y < heightScreen - piece.pieceWidth / 3){
								lParams.leftMargin += (int) (x - xLast);
								lParams.topMargin += (int) (y - yLast);

								p.setLayoutParams(lParams);
							} else {
								return true;
							}

						}
						xLast = x;
						yLast = y;
					}

					break;

				case MotionEvent.ACTION_UP:

					//first check for figure local stick
					boolean notStuck = true;
					if (singleTouch) {
						RelativeLayout.LayoutParams l = piece.getlParam();
						// Only the touched piece's distance from its home is tested. If both axes
						// are within tolerance, the whole group is placed at home, locked and
						// saved, and the snap animation checks for game over.
						final int dx = StrictMath.abs(piece.xCoord - l.leftMargin);
						final int dy = StrictMath.abs(piece.yCoord - l.topMargin);
						if (dx <= piece.getTolerance() && dy <= piece.getTolerance()) {
							notStuck = false;
							for (PuzzlePiece p : piecesToMove) {
								RelativeLayout.LayoutParams lParams = p.getlParam();
								lParams.leftMargin = p.xCoord;
								lParams.topMargin = p.yCoord;
								p.canMove = false;
								setLParam(p);
								db.updatePuzzlePiece(p);
							}
							ScaleFigurine(piecesToMove, true, true);
							Sound.playSound("chpok");
						} else {
						 /* check for figure neighbours stick */
							for (PuzzlePiece pc : piecesToMove) {
								ArrayList<Integer> nbrs = GetNeighboors(pc);
								for (int j : nbrs) {
									PuzzlePiece neighbour = activity.pieces.get(j-1);
									if (neighbour.getGroupId() == pc.getGroupId())
										continue;
									// On a match every dragged piece is placed relative to the
									// neighbour, the groups merge, and the inner loop stops. The
									// outer loop still checks the remaining pieces, skipping
									// neighbours that are now in the same group.
									if (neighbour.canMove && CheckDistance(pc, neighbour, pc.getTolerance())) {
										for (PuzzlePiece ps : piecesToMove)
											SetPosRellative(ps, neighbour);
										Stick(pc, neighbour);
										Sound.playSound("chpok");
										notStuck = false;
										break;
									}
								}
							}
						}
					}

					// With no snap, the dropped positions are recorded as last positions and
					// saved.
					if (notStuck && singleTouch) {
						for (PuzzlePiece p : piecesToMove) {
							setLParam(p);
							db.updatePuzzlePiece(p);
						}
					}
					break;
			}
		}
		return true;
	}

	/**
	 * Each piece is scaled around the figure's common center. When an animation ends, the
	 * game-over check runs first if requested and returns early, so pieces are not sent to the
	 * back once the game is over.
	 */
	private void ScaleFigurine(ArrayList<PuzzlePiece> list, final boolean bringToBack, final boolean checkGO) {

		final PuzzleActivity.Point center = activity.findFigureCenter(list);

		for (final PuzzlePiece p : list) {
			activity.pieceScaleAnimation(p, center.x, center.y, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (checkGO && activity.isGameOver()) {
						activity.gameOver();
						return;
					}

					if (bringToBack)
						PuzzleActivity.sendViewToBack(p);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * Copies the current margins into lastLeftMargin and lastTopMargin and reapplies the params so
	 * the view lays out again.
	 */
	private void setLParam(PuzzlePiece p) {
		RelativeLayout.LayoutParams l = p.getlParam();
		p.lastLeftMargin = l.leftMargin;
		p.lastTopMargin = l.topMargin;
		p.setLayoutParams(l);
	}

	/**
	 * Compares the two facing edges, chosen from the keyId difference: more than 1 means piece 1
	 * is a row below, less than -1 a row above, -1 directly before, and 0 or 1 after. Example:
	 * tops 100 and 20, offsetY 10 each, originSizeY 70 for piece 2 and equal left margins give y1
	 * 110 and y2 100, a distance of 10, which passes a tolerance of 10.
	 */
	private boolean CheckDistance(PuzzlePiece puzzlePiece1, PuzzlePiece puzzlePiece2, double distance) {
		RelativeLayout.LayoutParams l1 = puzzlePiece1.getlParam();
		RelativeLayout.LayoutParams l2 = puzzlePiece2.getlParam();

		int leftRelDiff = puzzlePiece1.getKeyId() - puzzlePiece2.getKeyId();

		double x1 = l1.leftMargin;
		double x2 = l2.leftMargin;
		double y1 = l1.topMargin;
		double y2 = l2.topMargin;

		if (leftRelDiff > 1) {
			// puzzlePiece1 is below puzzlePiece2
			y1 += puzzlePiece1.offsetY;
			y2 += puzzlePiece2.offsetY + puzzlePiece2.originSizeY;
		} else if (leftRelDiff < -1) {
			// puzzlePiece1 is above puzzlePiece2
			y1 = y1 + puzzlePiece1.offsetY + puzzlePiece1.originSizeY;
			y2 += puzzlePiece2.offsetY;
		} else if (leftRelDiff == -1) {
			// puzzlePiece1 is before puzzlePiece2
			x1 = x1 + puzzlePiece1.offsetX + puzzlePiece1.originSizeX;
			x2 += puzzlePiece2.offsetX;
		} else {
			// puzzlePiece1 is after puzzlePiece2
			x1 += puzzlePiece1.offsetX;
			x2 += puzzlePiece2.offsetX + puzzlePiece2.originSizeX;
		}

		double d = Math.sqrt(Math.pow(x1 - x2, 2)
				+ Math.pow(y1 - y2, 2));
		if (d <= distance) {
			return true;
		}
		return false;
	}

	private void BuildConnList(PuzzlePiece puzzlePiece, ArrayList<PuzzlePiece> connList) {
		final int groupId = puzzlePiece.getGroupId();
		for (PuzzlePiece pc : activity.pieces) {
			if (pc.getGroupId() == groupId) {
				connList.add(pc);
			}
		}
	}

	/**
	 * Collects all members of each given piece's group, gives them the first piece's group id,
	 * saves them and brings them to the front. It then plays the scale animation without a
	 * game-over check.
	 */
	private void Stick(PuzzlePiece... puzzlePieces) {
		if (puzzlePieces.length < 1)
			return;

		ArrayList<PuzzlePiece> list = new ArrayList<>();
		for (PuzzlePiece p : puzzlePieces) {
			BuildConnList(p, list);
		}

		int groupId = puzzlePieces[0].getGroupId();

		for (PuzzlePiece p : list) {
			p.setGroupId(groupId);
			db.updatePuzzlePiece(p);
			p.bringToFront();
		}

		// local stick animation
		ScaleFigurine(list, false, false);
	}

	/**
	 * Places puzzlePiece so that its offset from puzzlePiece2 equals their home offset. For
	 * example, piece2 at leftMargin 350 with xCoord 200, and the piece's xCoord 100, gives
	 * leftMargin 250.
	 */
	private void SetPosRellative(PuzzlePiece puzzlePiece, PuzzlePiece puzzlePiece2) {

		RelativeLayout.LayoutParams l = puzzlePiece.getlParam();
		RelativeLayout.LayoutParams l2 = puzzlePiece2.getlParam();

		// calculate the difference between originX of two pieces and get piece new coords
		l.leftMargin = l2.leftMargin - (puzzlePiece2.getxCoord() - puzzlePiece.getxCoord());
		l.topMargin = l2.topMargin - (puzzlePiece2.getyCoord() - puzzlePiece.getyCoord());

		setLParam(puzzlePiece);
		setLParam(puzzlePiece2);
	}

	/**
	 * keyIds are 1-based, up and down neighbours lie cols keys away, and left and right neighbours
	 * must share the row. With cols 4 and 12 pieces, key 5 yields 1, 6 and 9, since key 4 lies in
	 * another row.
	 */
	private ArrayList<Integer> GetNeighboors(PuzzlePiece puzzlePiece) {
		ArrayList<Integer> neighboors = new ArrayList<Integer>();

		if ((puzzlePiece.getKeyId() - activity.cols) >= 1)
			neighboors.add(puzzlePiece.getKeyId() - activity.cols);
		if ((puzzlePiece.getKeyId() - 1) >= 1 && activity.pieces.get(puzzlePiece.getKeyId() - 2).row == puzzlePiece.row )
			neighboors.add(puzzlePiece.getKeyId() - 1);
		if ((puzzlePiece.getKeyId() + 1) <= activity.pieces.size() && activity.pieces.get(puzzlePiece.getKeyId()).row == puzzlePiece.row)
			neighboors.add(puzzlePiece.getKeyId() + 1);
		if ((puzzlePiece.getKeyId() + activity.cols) <= activity.pieces.size())
			neighboors.add(puzzlePiece.getKeyId() + activity.cols);

		return neighboors;
	}
}
