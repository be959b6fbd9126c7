/*
 * Holds the user's balance, integral and coupon count as strings, each with a getter.
 */
package com.solroria.app.bean;

/**
 * The user's balance, integral and coupons.
 */
public class UserAsset {
    public String balance;
    public String integral;
    public String coupons;

    public String getBalance() {
        return balance;
    }

    public String getIntegral() {
        return integral;
    }

    public String getCoupons() {
        return coupons;
    }
}
