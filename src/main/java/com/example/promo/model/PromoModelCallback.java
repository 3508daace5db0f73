package com.example.promo.model;

/**
 * Receives the result of NetworkService.initRetrofit on the main thread.
 */
public interface PromoModelCallback {

    /**
     * Exactly one of the two methods is called for each request.
     */
    void getPromoModels(PromoModel promoModel);

    void loadPromoFailed(String message);
}
