/*
 * A video view that also carries a numeric uid, read and written through getUid and setUid.
 */
package com.welvavia.avsdk;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavia.rtc.api.RtcView;

public class AppRtcView extends RtcView {

    /**
     * Starts at -1 until a uid is assigned.
     */
    public int uid = -1;

    public AppRtcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setLarge(boolean large) {

    }
}
