package com.dalrelio.puzzleprincess2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Common {

    /**
     * Shows the picture of the asset assetName in imageView; options may be null.
     */
    public static void setPicFromAsset(ImageView imageView, String assetName, BitmapFactory.Options options) {
        Bitmap bitmap = getBitmapFromAsset(imageView.getContext(), assetName, options);
        // The view keeps its current image when the asset is missing or cannot be decoded.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes the asset picture, or returns null when the asset is missing.
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetName, BitmapFactory.Options options) {
        // The stream is closed even when decoding fails. A missing asset gives IOException and so
        // null, and BitmapFactory returns null for data it cannot decode.
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
