/*
 * SerializedName maps the capitalised JSON keys Date and Timestamp, while close keeps its own
 * name. Only timestamp has a setter, so it alone can change after parsing.
 */
package com.melvolio.anyrate.response.chart;

import com.google.gson.annotations.SerializedName;

/**
 * One point of series[]: intraday points carry "Timestamp", daily ones "Date" (yyyyMMdd).
 */
public class Serie {
    @SerializedName("Date")
    private String date;
    @SerializedName("Timestamp")
    private String timestamp;
    private String close;

    public String getClose() {
        return close;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }
}
