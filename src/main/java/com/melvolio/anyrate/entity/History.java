/*
 * One rate, held as a String, paired with its timestamp, a boxed Long that stays null until set.
 */
package com.melvolio.anyrate.entity;

public class History {
    private String rate;
    private Long timestamp;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
