/*
 * Plain holder for canvas-size settings; all three fields are public and start at Java defaults.
 */
package com.welvavia.rtc.api;

public class WBVisionConfig {
    // 白板的画布尺寸是否有限制
    public boolean limited;
    // 当limited为true时该值才生效，limited为false时无需设置：画布宽度
    public int width;
    // 当limited为true时该值才生效，limited为false时无需设置：画布高度
    public int height;
}
