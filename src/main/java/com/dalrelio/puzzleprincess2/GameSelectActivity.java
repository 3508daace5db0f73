/*
 * Shows the level-selection pager and starts the puzzle screen for a chosen level. Every page
 * except the last gets a grid fragment built from the level list, and the last page gets a
 * separate fragment. onCreate first sets the database handler and the grid column width, which
 * other classes read as static values, and only then builds the pager. onRestart tells the adapter
 * its data changed, so the level pages are made again from the stored progress.
 */
package com.dalrelio.puzzleprincess2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.puzzleprincess2.db.PuzzlePieceDBHandler;
import com.dalrelio.puzzleprincess2.dialog.PPDialog;
import com.dalrelio.puzzleprincess2.levelselection.GameSelectPagerFragmentGV;
import com.dalrelio.puzzleprincess2.levelselection.GameSelectPagerFragmentGVLast;
import com.dalrelio.puzzleprincess2.levelselection.OnGVItemClickListener;

/**
 * Level selection: pages of six levels each, then the promo page.
 */
public class GameSelectActivity extends AppCompatActivity implements OnGVItemClickListener {
    /**
     * The level numbers handed to every grid page. Integer division in getCount means 12 entries
     * at 6 per page give 12 / 6 + 1 = 3 pages.
     */
    private static final int[] LEVEL_MAP = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private static final int ITEMS_PER_PAGE = 6;

    public static float columnGridWidth;
    private static PuzzlePieceDBHandler db;

    private ViewPager viewPager;

    public static PuzzlePieceDBHandler getDb() {
        return db;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new handler replaces the static one each time this activity is created. PuzzleActivity
        // reads it through getDb, so this activity must be created first.
        db = new PuzzlePieceDBHandler(getApplicationContext());
        // A third of the screen width in pixels, kept as a float. For example, 1080 px gives 360.
        columnGridWidth = getResources().getDisplayMetrics().widthPixels / 3f;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_select);

        viewPager = findViewById(R.id.viewPager);
        // With this behaviour only the visible page's fragment is resumed. The other pages stay at
        // STARTED.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return LEVEL_MAP.length / ITEMS_PER_PAGE + 1;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // With 3 pages, positions 0 and 1 are level grids and position 2 is the last page.
                if (position < getCount() - 1)
                    return GameSelectPagerFragmentGV.newInstance(position, LEVEL_MAP);
                return GameSelectPagerFragmentGVLast.newInstance();
            }

            // level pages are made again on notifyDataSetChanged, so they show the saved progress
            @Override
            public int getItemPosition(@NonNull Object object) {
                // The last page reports POSITION_UNCHANGED, so the pager keeps it instead of
                // making it again.
                return object instanceof GameSelectPagerFragmentGV ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });

        findViewById(R.id.privacyButton).setOnClickListener(v -> PPDialog.showDialog(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the player comes back from a level. notifyDataSetChanged makes the
        // pager call getItemPosition, which drops and rebuilds the level pages.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void OnGVItemClick(String level) {
        // The level comes in as text. Integer.parseInt throws NumberFormatException for anything
        // that is not a number.
        startActivity(new Intent(this, PuzzleActivity.class).putExtra(PuzzleActivity.LEVEL, Integer.parseInt(level)));
    }

    public void onPromoClick(View view) {
        // The view's tag holds the app's package name, so the market URI opens its store page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + view.getTag())));
    }
}
