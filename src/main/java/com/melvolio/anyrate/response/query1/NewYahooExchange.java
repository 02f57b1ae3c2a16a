/*
 * Holds one quote's symbol and price. The price is a String field, so it is not turned into a
 * number here.
 */
package com.melvolio.anyrate.response.query1;

/**
 * One quote, e.g. {"symbol":"CNY=X","regularMarketPrice":7.1}
 */
public class NewYahooExchange {

    private String symbol;
    private String regularMarketPrice;

    public String getSymbol() {
        return symbol;
    }

    public String getRegularMarketPrice() {
        return regularMarketPrice;
    }
}
