/*
 * Dispatches course-page commands, each keyed by a page id, to the PanoCoursePageView attached to
 * the whiteboard that the id belongs to. For opacity queries it uses the whiteboard's RtcWbView
 * instead. Every public method looks the view up through the engine on each call, so nothing is
 * cached, and a whiteboard the engine no longer knows makes the call do nothing. The native handle
 * given at construction is passed on only by open, openMedia and openPdf; the two static native
 * methods take a handle of their own.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.PanoCoursePageView;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.rtc.api.RtcWbView;
import com.welvavia.rtc.api.RtcWhiteboard;

/**
 * course page handle factory
 */
public class PanoCoursePageFactory {
    /**
     * Set once in the constructor and never read here except to forward it to the view's open
     * methods.
     */
    private long mNativeHandle = 0;
    /**
     * Must be non-null, because every view lookup calls getWhiteboardById on it.
     */
    private RtcEngine mEngine;
    public PanoCoursePageFactory(long hd, RtcEngine engine){
        mNativeHandle = hd;
        mEngine = engine;
    }

    /**
     * Derives the whiteboard id by cutting the page id at its last '-'. For example "wb-7-2"
     * becomes "wb-7", and an id with no '-' is used whole. Returns null when the engine has no
     * such whiteboard, or when the whiteboard returns no attached view. A null id throws
     * NullPointerException at lastIndexOf. Only the local copy of id is trimmed, so callers still
     * pass the full page id on to the view.
     */
    private PanoCoursePageView getPanoCoursePageViewById(String id){
        // the whiteboard id is the part before the last '-'
        int pos = id.lastIndexOf("-");
        if(pos != -1) {
            id = id.substring(0, pos);
        }
        RtcWhiteboard wb = mEngine.getWhiteboardById(id);
        if(wb != null){
            return wb.getAttachedCoursePageView();
        }
        return null;
    }

    /**
     * Uses the same id trimming as getPanoCoursePageViewById but returns the RtcWbView; only
     * getOpaque uses it.
     */
    private RtcWbView getRtcWbViewById(String id){
        // the whiteboard id is the part before the last '-'
        int pos = id.lastIndexOf("-");
        if(pos != -1) {
            id = id.substring(0, pos);
        }
        RtcWhiteboard wb = mEngine.getWhiteboardById(id);
        if(wb != null){
            return wb.getAttachedRtcWbView();
        }
        return null;
    }

    /**
     * Static, so the caller supplies the handle and mId/mNativeHandle state is not consulted; no
     * instance is needed to invoke them.
     */
    public static native void onUrlChange(long nativeHandle,String id,String url);

    public static native void onSnapshotComplete(long hd,String id,String path);

    /**
     * The forwarding methods from here on share one pattern: resolve the view, do nothing when it
     * is null, otherwise pass the untrimmed page id and the arguments through. A failed lookup
     * produces no result or error for the caller.
     */
    public void addCursor(String id, String cursorID){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.addCursor(id,cursorID);
        }
    }

    public void close(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.close(id);
        }
    }

    public void closeMedia(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.closeMedia(id);
        }
    }

    public void closePdf(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.closePdf(id);
        }
    }

    public void evaluateJavaScript(String id,String jsvalue){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.evaluateJavaScript(id,jsvalue);
        }
    }

    /**
     * Inverts the view's transparency flag. It also returns false when no RtcWbView is found, so a
     * missing view reads the same as a transparent one.
     */
    public boolean getOpaque(String id){
        RtcWbView view = getRtcWbViewById(id);
        if(view != null) {
            return !view.isTransparent();
        }
        return false;
    }

    public void hide(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.hide(id);
        }
    }

    public void hidePdf(String id){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.hidePdf(id);
        }
    }

    public void move(String id, float fromX, float fromY){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.move(id,fromX,fromY);
        }
    }

    public void open(String id,String url) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            // The open calls are the only forwards that also hand the view mNativeHandle along
            // with the url.
            view.open(id,mNativeHandle,url);
        }
    }

    public void openMedia(String id,String url) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.openMedia(id,mNativeHandle,url);
        }
    }

    public void openPdf(String id,String url) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.openPdf(id,mNativeHandle,url);
        }
    }

    public void refresh(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.refresh(id);
        }
    }

    public void removeCursor(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.removeCursor(id);
        }
    }

    public void resize(String id, int fromWidth, int fromHeight){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.resize(id,fromWidth,fromHeight);
        }
    }

    public void scaleAtPoint(String id, float scale, float centerx, float centery){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.scaleAtPoint(id,scale, centerx, centery);
        }
    }

    public void scalePdfTo(String id,float rate, float x, float y){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.scalePdfTo(id,rate,x,y);
        }
    }

    public void scrollPdfTo(String id,int page, float offset){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.scrollPdfTo(id,page,offset);
        }
    }

    public void setContentSize(String id,int width,int height) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.setContentSize(id,width,height);
        }
    }

    public void setLimitSize(String id,int max_width,int max_height){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            // setLimitSize and setOpaque pass no id to the view; the id only chooses which view
            // receives the call.
            view.setLimitSize(max_width,max_height);
        }
    }

    /**
     * Writes opacity to the course page view, whereas getOpaque reads transparency from the
     * RtcWbView, a different object reached through the same whiteboard.
     */
    public void setOpaque(String id,boolean opaque){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.setOpaque(opaque);
        }
    }

    public void show(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.show(id);
        }
    }

    public void showPdf(String id){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.showPdf(id);
        }
    }

    public void snapshot(String id,String path, boolean isFullSource, int width, int height) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.snapShot(id,path,isFullSource, width, height);
        }
    }

    public void snapshotPdf(String id,String path) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.snapshotPdf(id,path);
        }
    }

    public void stopMedia(String id) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.stopMedia(id);
        }
    }

    public void updateCursor(String id, float x,float y, int fromwidth, int fromheight){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.updateCursor(id,x,y,fromwidth,fromheight);
        }
    }

    public void updatePlayerStatus(String id, boolean isplay,float pts,boolean ismute) {
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.updateMediaStatus(id,isplay,pts,ismute);
        }
    }

    public void updateRgn(String id,float x, float y, float k, float z){
        PanoCoursePageView view = getPanoCoursePageViewById(id);
        if(view != null) {
            view.updateMediaRgn(id,x,y,k,z);
        }
    }
}
