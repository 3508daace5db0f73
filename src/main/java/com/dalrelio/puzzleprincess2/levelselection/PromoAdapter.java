/*
 * RecyclerView adapter for promo icons. Each item's icon is loaded with Glide from the base
 * address plus the item's icon path, and its app value is stored as the view's tag. A tap passes
 * the ImageView to GameSelectActivity.onPromoClick when the context is that activity. The layout
 * chosen for a cell depends on the list size and the position.
 */
package com.dalrelio.puzzleprincess2.levelselection;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.promo.model.ItemModel;
import com.dalrelio.puzzleprincess2.GameSelectActivity;
import com.dalrelio.puzzleprincess2.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {

    ArrayList<ItemModel> dataList;
    private String url;
    Context context;

    public PromoAdapter(ArrayList<ItemModel> list, String url, Context context) {
        this.url = url;
        dataList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public PromoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view;

        // Here i is the view type, which getItemViewType sets to the position. With 5 items,
        // position 2 uses promo_item3 and the rest use promo_item_many. With exactly 3 items,
        // every cell uses promo_item, and any other count uses promo_item_many.
        if (i == 2 && dataList.size()==5)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_item3, viewGroup, false);
        else if(dataList.size()==3)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_item, viewGroup, false);
        else
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_item_many, viewGroup, false);

        return new PromoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final ImageView imageView = viewHolder.imageViewHolder;

        // The tag travels with the ImageView that the click handler passes on.
        imageView.setTag(dataList.get(i).getApp());

        Glide.with(imageView)
                .load(Uri.parse(url + dataList.get(i).getIcon()))
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof GameSelectActivity)
                    ((GameSelectActivity) context).onPromoClick(imageView);
            }
        });
    }




    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewHolder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewHolder = itemView.findViewById(R.id.promo_item);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return the position, so each position is its own view type and a holder is
        // reused only for the same position.
        if (position == 2)
            return 2;
        else
            return position;
    }
}
