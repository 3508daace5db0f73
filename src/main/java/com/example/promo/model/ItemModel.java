package com.example.promo.model;

/**
 * One promoted app: its package name and its icon's path under the promo base URL.
 */
public class ItemModel {
    /**
     * Gson fills these by field name, so they must match the JSON keys "app" and "icon".
     */
    private String app;
    private String icon;

    public String getApp() {
        return app;
    }

    public String getIcon() {
        return icon;
    }
}
