/*
 * Maps the nested JSON chart.result[], each with timestamp[] and indicators.quote[]. The fields
 * have only getters, so their values come from deserialisation and stay null for keys the reply
 * lacks.
 */
package com.melvolio.anyrate.response;

import java.util.List;

public class ChartResponse {
    private Chart chart;

    public Chart getChart() {
        return chart;
    }

    public static class Chart {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }
    }

    public static class Result {
        private List<Long> timestamp;
        private Indicators indicators;

        public List<Long> getTimestamp() {
            return timestamp;
        }

        public Indicators getIndicators() {
            return indicators;
        }
    }

    public static class Indicators {
        private List<HistoryRate> quote;

        public List<HistoryRate> getQuote() {
            return quote;
        }
    }
}
