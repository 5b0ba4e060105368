/*
 * Mutable holder for a stamp's id, its path and whether it may be resized.
 */
package com.welvavia.rtc.api;

public class WBStamp {
    // 笔迹Id
    public String stampId = "";
    // 该笔迹是否可调整
    public boolean resizable = false;
    // 路径
    public String path;
}
