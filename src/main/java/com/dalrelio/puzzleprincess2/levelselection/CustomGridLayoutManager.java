package com.dalrelio.puzzleprincess2.levelselection;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager of the promo page.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    /**
     * Adds nothing to GridLayoutManager; spanCount is the number of columns.
     */
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
