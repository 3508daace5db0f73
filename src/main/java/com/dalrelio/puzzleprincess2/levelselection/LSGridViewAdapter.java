/*
 * Adapter that turns a list of level numbers into grid cells. getView draws each cell's border
 * from the level's progress in GameSelectActivity's shared database. It then shows a placeholder
 * followed by the level's picture from assets, and reports taps to the OnGVItemClickListener with
 * the cell's level number.
 */
package com.dalrelio.puzzleprincess2.levelselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrelio.puzzleprincess2.GameSelectActivity;
import com.dalrelio.puzzleprincess2.R;
import com.dalrelio.puzzleprincess2.utils.Common;

import java.util.List;

/* Custom GRID VIEW adapter class for number grid.
 */
public class LSGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> levelNumbers;
	private OnGVItemClickListener onGVItemClickListener;

	//Constructor to initialize values
	LSGridViewAdapter(Context context, OnGVItemClickListener onGVItemClickListener, List<String> levelNumbers) {
 
		super();
		this.context = context;
		this.levelNumbers = levelNumbers;
		this.onGVItemClickListener = onGVItemClickListener;
	}
	
    @Override
    public int getCount() {
         return levelNumbers.size();
    }
 
    @Override
    public Object getItem(int position) {
         return levelNumbers.get(position);
    }
 
    @Override
    public long getItemId(int position) {
         // Every item reports id 0, so ids cannot tell cells apart.
         return 0;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         LayoutInflater inflater = LayoutInflater.from(context);
         if (convertView == null) {
             convertView = inflater.inflate(R.layout.grid_element, null);
         }
    	 
    	 ImageView gridImageView = convertView.findViewById(R.id.gridImageView);
    	 ImageView relImage = convertView.findViewById(R.id.relLayout);

    	 // Each string must parse as an integer, or Integer.valueOf throws NumberFormatException.
    	 // The piece counts below are read only after setLevel has been given this cell's number.
    	 GameSelectActivity.getDb().setLevel(Integer.valueOf(levelNumbers.get(position)));

    	 // A cell gets the star border when every piece is fixed, for example 24 of 24. A level
    	 // with no pieces stored (0 == 0) gets the plain border instead.
    	 if (GameSelectActivity.getDb().getPuzzlePiecesCantMove() == GameSelectActivity.getDb().getPuzzlePiecesCount()
                 && GameSelectActivity.getDb().getPuzzlePiecesCount()!=0)
         {
             relImage.setImageDrawable(context.getResources().getDrawable(R.drawable.border_puzzle_star));
         }
         else
         {
             relImage.setImageDrawable(context.getResources().getDrawable(R.drawable.border_puzzle));
         }

    	 // The placeholder replaces any picture left in a recycled cell before the asset named
    	 // after the level, such as 12.jpg, is set.
    	 gridImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.load));
         Common.setPicFromAsset(gridImageView, levelNumbers.get(position)+".jpg", null);

         // The listener is replaced on every call, so a recycled view reports the level at its
         // current position and not the one it was first built for.
         convertView.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
             	if (onGVItemClickListener != null)
             		onGVItemClickListener.OnGVItemClick(levelNumbers.get(position));
             }
         });

        return convertView;
    }   
}
