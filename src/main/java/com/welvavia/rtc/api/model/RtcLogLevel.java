package com.welvavia.rtc.api.model;

/**
 * Each level includes every level with a lower number, so DEBUG (5) includes all.
 */
public interface RtcLogLevel {
    /**
     * Use only the fatal level
     */
    int FATAL = 0;

    /**
     * Use only the fatal and error level
     */
    int ERROR = 1;

    /**
     * Use only the fatal, error and warning level
     */
    int WARNING = 2;

    /**
     * Use only the fatal, error, warning and info level
     */
    int INFO = 3;

    /**
     * Use only the fatal, error, warning, info and verbos level
     */
    int VERBOS = 4;

    /**
     * Use all the levels
     */
    int DEBUG = 5;
}
