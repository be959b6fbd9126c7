/*
 * Holds a prize's name, type and price as the server sends them, each readable by its getter.
 */
package com.solroria.app.bbs.bean;

/**
 * One prize that coins buy.
 */
public class LSBExchangeInfo {
    public String prize_name;
    public String type;
    public String prize_price;

    public String getPrize_name() {
        return prize_name;
    }

    public String getType() {
        return type;
    }

    public String getPrize_price() {
        return prize_price;
    }
}
