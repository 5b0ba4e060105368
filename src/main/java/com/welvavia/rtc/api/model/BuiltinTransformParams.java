/*
 * Public, mutable settings for a built-in transform: enable and reset flags, off by default, plus
 * scaling that starts at 1 and rotation and projection that start at 0.
 */
package com.welvavia.rtc.api.model;

public class BuiltinTransformParams {
    public boolean enable = false;

    public boolean bReset = false;
    public float xScaling = 1.0f; /**> x方向缩放 */
    public float yScaling = 1.0f; /**> y方向缩放*/
    public float xRotation = 0.0f; /**> x轴旋转*/
    public float yRotation = 0.0f; /**> y轴旋转*/
    public float zRotation = 0.0f; /**> z轴旋转*/
    public float xProjection = 0.0f; /**> x方向失真*/
    public float yProjection = 0.0f; /**> y方向失真*/
}
