/*
 * Top-level chart reply: the points under the key series.
 */
package com.melvolio.anyrate.response.chart;

import java.util.List;

public class NewChartResponse {
    private List<Serie> series;

    public List<Serie> getSeries() {
        return series;
    }
}
