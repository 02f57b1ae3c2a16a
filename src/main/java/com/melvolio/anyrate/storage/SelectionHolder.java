package com.melvolio.anyrate.storage;

/**
 * Selection kept in static fields, shared process-wide and reset when the process ends.
 */
public class SelectionHolder {
    public static int sourceIndex;
    public static int targetIndex;
    public static void setIndexes(int si, int ti){
        sourceIndex = si;
        targetIndex = ti;
    }
}
