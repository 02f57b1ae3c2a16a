/*
 * Outer quote reply. The list of quotes sits one level down in QuoteResponse, and either level is
 * null when the reply lacks it.
 */
package com.melvolio.anyrate.response.query1;

import java.util.List;

/**
 * Quote reply: {"quoteResponse":{"result":[...]}}
 */
public class NewYahooResponse {

    private QuoteResponse quoteResponse;

    public QuoteResponse getQuoteResponse() {
        return quoteResponse;
    }

    public static class QuoteResponse {
        private List<NewYahooExchange> result;

        public List<NewYahooExchange> getResult() {
            return result;
        }
    }
}
