/*
 * Builds a Retrofit client for the given base URL with a Gson converter and fetches promo.json
 * once per call. The context's main executor delivers results on the main thread. A successful
 * response with a body goes to getPromoModels. A non-success status, a missing body or a transport
 * failure goes to loadPromoFailed.
 */
package com.example.promo.RetrofitCustom;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Asks the promo server for its list and reports the result on the main thread.
 */
public class NetworkService {

    interface PromoApi {
        /**
         * Retrofit resolves this relative path against baseUrl and needs that URL to end in a
         * slash.
         */
        @GET("promo.json")
        Call<PromoModel> getPromo();
    }

    public void initRetrofit(Context context, String baseUrl, final PromoModelCallback callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();

        retrofit.create(PromoApi.class).getPromo().enqueue(new Callback<PromoModel>() {
            @Override
            public void onResponse(Call<PromoModel> call, Response<PromoModel> response) {
                // A successful response can still have a null body, for example with status 204.
                if (response.isSuccessful() && response.body() != null)
                    callback.getPromoModels(response.body());
                else
                    callback.loadPromoFailed(response.message());
            }

            @Override
            public void onFailure(Call<PromoModel> call, Throwable t) {
                // This also covers a body Gson cannot convert. getMessage may be null.
                callback.loadPromoFailed(t.getMessage());
            }
        });
    }
}
