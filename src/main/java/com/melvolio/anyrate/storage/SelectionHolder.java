package com.melvolio.anyrate.storage;

/**
 * Screen size in pixels kept in static fields, shared process-wide and reset when the process ends.
 */
public class SelectionHolder {
    public static int screenWidth;
    public static int screenHeight;
    public static void setScreenSize(int width, int height){
        screenWidth = width;
        screenHeight = height;
    }
}
