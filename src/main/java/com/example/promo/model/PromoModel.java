package com.example.promo.model;

import java.util.ArrayList;

/**
 * The promo list as the promo server sends it: {"items": [...]}.
 */
public class PromoModel {
    /**
     * This is null when the JSON has no "items", and empty for "items": [].
     */
    private ArrayList<ItemModel> items;

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
