/*
 * Fragment for one page of the level grid. newInstance packs a page index and the full array of
 * level numbers into the arguments, and onCreate reads them back. onCreateView builds a GridView
 * whose adapter gets that page's six level numbers as strings, with the hosting activity as the
 * click listener. onAttach captures the activity and runs before onCreateView, so the adapter
 * receives the listener already set.
 */
package com.dalrelio.puzzleprincess2.levelselection;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dalrelio.puzzleprincess2.GameSelectActivity;
import com.dalrelio.puzzleprincess2.R;

import java.util.ArrayList;
import java.util.List;

public class GameSelectPagerFragmentGV extends Fragment {
    private final static String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    private final static String MAP = "map";

    private final static int ITEMS_PER_PAGE = 6;

    private int pageNumber;
    private OnGVItemClickListener onGVItemClickListener;
    private int[] map;

    public static GameSelectPagerFragmentGV newInstance(int page, int[] map) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        arguments.putIntArray(MAP, map);
        GameSelectPagerFragmentGV fragment = new GameSelectPagerFragmentGV();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails if the host activity does not implement OnGVItemClickListener, and
            // the fragment then refuses to attach by rethrowing.
            onGVItemClickListener = (OnGVItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onFragmentChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
            map = getArguments().getIntArray(MAP);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_select_pager, null);

        LSGridViewAdapter numberGridAdapter = new LSGridViewAdapter(getActivity(), onGVItemClickListener, listNumberGridItems(pageNumber));
        GridView theGrid = rootView.findViewById(R.id.LMGridView);
        theGrid.setAdapter(numberGridAdapter);

        // The column width comes from a static value on GameSelectActivity, truncated to whole
        // pixels.
        theGrid.setColumnWidth((int) GameSelectActivity.columnGridWidth);

        return rootView;
    }

    /**
     * Returns the slice map[pageNumber*6] through map[pageNumber*6+5]; for page 2 that is indices
     * 12 to 17. map must hold at least (pageNumber+1)*6 entries, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String> listNumberGridItems(int pageNumber){
        List<String> NumberList = new ArrayList<String>();

        for (int i = 0; i < ITEMS_PER_PAGE; i++)
            NumberList.add(Integer.toString(map[pageNumber * ITEMS_PER_PAGE + i]));
        return NumberList;
    }
}
