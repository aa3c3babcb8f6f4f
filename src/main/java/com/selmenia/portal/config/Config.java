/*
 * Plain mutable statics shared by the whole process; they start as stopped, with which at 0 and
 * isFirstPlay true.
 */
package com.selmenia.portal.config;

/**
 * Playback state shared by the screens and RadiophonyService. IS_PLAYING is "0" while a station
 * plays and "1" once it is stopped; which is the screen that started the station.
 */
public class Config {

    public static String IS_PLAYING = "1";
    public static int which;
    public static boolean isFirstPlay = true;
}
