/*
 * Bundles a property name, its raw byte value and an action type.
 */
package com.welvavia.rtc.api.model;

import com.welvavia.rtc.api.Constants;

/**
 * Engine Property Action
 */
public class RtcPropertyAction {
    public String propName;

    public byte[] propValue;

    public Constants.ActionType actionType;
}
