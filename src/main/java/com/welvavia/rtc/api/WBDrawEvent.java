/*
 * Holds one public field giving a draw event's type, taken from Constants.
 */
package com.welvavia.rtc.api;

public class WBDrawEvent {
    public Constants.WBDrawEventType type;
}
