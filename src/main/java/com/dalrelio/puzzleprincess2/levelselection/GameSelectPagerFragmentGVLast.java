/*
 * Last page of the level selector, showing other apps fetched from a remote promo service.
 * onCreateView starts the request with this fragment as callback and inflates the page. When
 * getPromoModels delivers the items, initLayoutManager fills the RecyclerView with a PromoAdapter
 * and shows the heading text. The callback writes to recyclerView and textView, so it must arrive
 * after onCreateView has assigned them.
 */
package com.dalrelio.puzzleprincess2.levelselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.dalrelio.puzzleprincess2.R;

import java.util.ArrayList;

public class GameSelectPagerFragmentGVLast extends Fragment implements PromoModelCallback {
    private RecyclerView recyclerView;
    private TextView textView;

    private final String URL = "http://promo.example/puzzleprincess2/";

    public GameSelectPagerFragmentGVLast() {
    }

    public static GameSelectPagerFragmentGVLast newInstance() {
        return new GameSelectPagerFragmentGVLast();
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
        NetworkService networkService = new NetworkService();
        // The request is started before the layout is inflated; its results are applied only in
        // the callback.
        networkService.initRetrofit(getContext(), URL, this);

        View rootView = inflater.inflate(R.layout.game_select_pager_last, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        textView = rootView.findViewById(R.id.recommendText);

        return rootView;
    }

    /**
     * Callback from NetworkService; the column count equals the item count (at least one), so
     * every item sits in a single row.
     */
    @Override
    public void getPromoModels(PromoModel promoModel) {
        ArrayList<ItemModel> items = promoModel.getItems();
        initLayoutManager(items);
    }

    @Override
    public void loadPromoFailed(String message) {

    }

    private void initLayoutManager(ArrayList<ItemModel> list) {
        // The anonymous subclass turns off vertical scrolling, so the single row of items cannot
        // be dragged. An empty list still gets one column, because GridLayoutManager needs a span
        // count of at least one.
        GridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), Math.max(1, list.size())) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), Math.max(1, list.size()));

        recyclerView.setLayoutManager(gridLayoutManager);
        // The same base address goes to the adapter, which prefixes it to each icon path.
        recyclerView.setAdapter(new PromoAdapter(list, URL, getContext()));
        recyclerView.setHasFixedSize(true);
        textView.setVisibility(View.VISIBLE);
    }
}
