/*
 * Closing values for one quote entry, held as strings.
 */
package com.melvolio.anyrate.response;

import java.util.List;

/**
 * chart.result[].indicators.quote[]
 */
public class HistoryRate {
    private List<String> close;

    public List<String> getClose() {
        return close;
    }
}
