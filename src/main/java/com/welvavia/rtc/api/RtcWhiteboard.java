package com.welvavia.rtc.api;

import java.util.List;

/**
 * Whiteboard interface
 */
public interface RtcWhiteboard {
    /**
     * Whiteboard events for documents, pages, undo and redo state, messages and vision sharing.
     * Document operations such as createDoc, deleteDoc, switchDoc and saveDocToImages report their
     * outcome here rather than through their return value.
     */
    interface Callback {
        /**
         * Called when other user join the interactive whiteboard
         *
         * @param user
         * @param userData
         */
        void onUserJoined(long user, String userData);

        /**
         * Called when other user leave the interactive whiteboard
         *
         * @param user
         */
        void onUserLeft(long user);

        /**
         * Retrieve draw events of specified user
         *
         * @param event the draw event that event out of whiteboard
         */
        void onDrawEvent(WBDrawEvent event);

        /**
         * When document creation completes or fails, this callback would be called
         *
         * @param result error code
         * @param docId document id
         */
        void onCreateDoc(Constants.QResult result, String docId);

        /**
         * When delete progress/error occurs, this callback would be called
         *
         * @param result error code
         * @param docId document id
         */
        void onDeleteDoc(Constants.QResult result, String docId);

        /**
         * When transcoding progress/error occurs, this callback would be called
         *
         * @param result error code
         * @param index current processing file index
         * @param count files count
         */
        void onDocTranscodeStatus(Constants.QResult result, String docId, int index, int count);

        /**
         * when file thumbnails was generated, this callback would be called
         *
         * @param docId document id
         * @param urls
         */
        void onDocThumbnailReady(String docId, final List<String> urls);

        /**
         * when switch document, result will return by this callback
         *
         * @param result
         * @param docId
         */
        void onSwitchDoc(Constants.QResult result, String docId);

        /**
         * Called when page number changed
         * Note: this callback will be blocked until all other call backs been invoked
         *
         * @param current the current page number
         * @param count the total page number
         */
        void onPageNumberChanged(int current, int count);

        /**
         * Called when switching to another page and the remote drawing data will be redirected,
         * thus the redo status changes.
         *
         * @param redoable true if current page contains redo data for remote drawing
         */
        void onRedoStatusChanged(boolean redoable);

        /**
         * Called when switching to another page and the remote drawing data will be redirected,
         * thus the undo status changes.
         *
         * @param undoable true if current page contains undo data for remote drawing
         */
        void onUndoStatusChanged(boolean undoable);

        /**
         * Notify whiteboard data been cleared
         */
        void onContentUpdated();

        /**
         * Notify exporting to file
         *
         * @param result
         */
        void onSaveDoc(Constants.QResult result, String docId, String path);

        /**
         * when snapshot is complete, this callback would be called
         *
         * Note: if take snapshot api callback a failed, there will no callback provided by this callback
         *
         * @param result  DEFAULT_ERROR: Generating snapshot failed due to internal error,
         *                WARNING_ALREADY_INITIALIZED: client is already generating snapshot, please retry later
         * @param path path to generated snapshot. The snapshot image data is saved in PNG format.
         */
        void onSnapshotComplete(Constants.QResult result, String path);

        /**
         * Called when background images have been added.
         *
         * @param result operation result
         * @param storage the storage of the added images
         */
        void onAddBackgroundImages(Constants.QResult result, String storage);

        /**
         * Notify H5File add result
         *
         * @param result
         */
        void onAddH5File(Constants.QResult result, String docId);

        /**
         * Receive message from user
         * @param user
         * @param message
         */
        void onMessage(long user, final byte[] message);

        /**
         * Notify remote client sync all status completion
         */
        void onStatusSynced();

        /**
         * Notify the external Html state changes
         *
         * @param docId
         * @param url
         * @param state
         */
        void onHtmlStateChanged(String docId, String url, Constants.WBHtmlState state);

        /**
         * Notify the message received from external Html
         *
         * @param docId
         * @param msg
         */
        void onExternalHtmlMessageReceived(String docId, final String msg);

        /**
         * Notify the image state changed
         *
         * @param docId
         * @param state
         */
        void onImageStateChanged(String docId, Constants.WBImageState state);

        /**
         * Notify the current role type has changed
         *
         * @param type
         */
        void onRoleTypeChanged(Constants.WBRoleType type);

        /**
         * Notify the current view scale has changed
         *
         * @param scaleFactor
         */
        void onViewScaleChanged(float scaleFactor);

        /**
         * Notify the remote vision share is started
         *
         * @param user
         */
        void onVisionShareStarted(long user);

        /**
         * Notify the remote vision share is stopped
         *
         * @param user
         */
        void onVisionShareStopped(long user);
    }

    /**
     * Get the attached course page view
     *
     * @return attached course page view instance
     */
    PanoCoursePageView getAttachedCoursePageView();

    /**
     * Get the attached Rtc whiteboard view
     *
     * @return attached Rtc whiteboard view instance
     */
    RtcWbView getAttachedRtcWbView();

    /**
     * opening the whiteboard
     *
     * @param canvasView canvas view
     *
     * @return operation result
     */
    @Deprecated
    Constants.QResult open(RtcWbView canvasView);

    /**
     * opening the whiteboard
     *
     * @param view whiteboard view instance, can be CoursePageView and RtcWbView
     *
     * @return operation result
     */
    Constants.QResult open(PanoCoursePageView view);

    /**
     * Close the whiteboard
     *
     * @return operation result
     */
    Constants.QResult close();

    /**
     * stopping local and remote whiteboard, both side drawing have no effect.
     *
     * @return operation result
     */
    Constants.QResult stop();

    /**
     * Set callback implementation, set null will remove existing callback
     *
     * @param callback
     * @return operation result
     */
    Constants.QResult setCallback(Callback callback);

    /**
     * clearing whiteboard, includes: file content, DrawEvent.
     *
     * @param includeSelf Whether to earse self draw events, <code>true</code> >will erase self draw events. <code>false</code> will keep self draw events.
     * @param scope Boundary range for erasing whiteboard, see [WBClearType].
     * @return operation result
     */
    Constants.QResult clearContents(boolean includeSelf, Constants.WBClearType scope);

    /**
     * cleaning self drawboard.
     *
     * @param includeSelf Whether to earse self draw events, <code>true</code> >will erase self draw events. <code>false</code> will keep self draw events.
     * @param scope Clearing scope, <code>PAGE</code> for current page. <code>ALL</code> for whole document.
     * @return operation result
     */
    Constants.QResult clearUserContents(long userId, boolean includeSelf, Constants.WBClearType scope);

    /**
     * Clear current displayed document with includes draw and picture markup, and all the draw boards, including self.
     *
     * @param docId document id
     * @param type Boundary range for erasing like {@link Constants#WBClearType}
     * @return operation result
     */
    Constants.QResult clearDocContents(String docId, Constants.WBClearType type);

    /**
     * Set the current zoom factor
     *
     * @param factor zoom factor
     * @return operation result
     */
    Constants.QResult setCurrentScaleFactor(float factor);

    /**
     * Get the current zoom factor
     *
     * @return the current zoom factor
     */
    float getCurrentScaleFactor();

    /**
     * redo operation.
     *
     * @return operation result
     */
    Constants.QResult redo();

    /**
     * undo operation.
     *
     * @return operation result
     */
    Constants.QResult undo();

    /**
     * Sets the tool type
     *
     * @param toolType WBToolType
     * @return operation result
     */
    Constants.QResult setToolType(Constants.WBToolType toolType);

    /**
     * Sets the text font size
     *
     * @param fontSize font size
     * @return operation result
     */
    Constants.QResult setFontSize(int fontSize);

    /**
     * Sets the text font style
     *
     * @param fontStyle font style
     * @return operation result
     */
    Constants.QResult setFontStyle(Constants.WBFontStyle fontStyle);

    /**
     * Sets the width of the brush, in pixels
     *
     * @param width line width
     * @return operation result
     */
    Constants.QResult setLineWidth(int width);

    /**
     * Sets the foreground color, in pixels
     *
     * @param red color red element (range: 0 ~ 1.0)
     * @param green color green element (range: 0 ~ 1.0)
     * @param blue color blue element (range: 0 ~ 1.0)
     * @param alpha color alpha element
     * @return operation result
     */
    Constants.QResult setForegroundColor(float red, float green, float blue, float alpha);

    /**
     * Sets the foreground color, in pixels
     *
     * @param color color (pixel data, B | G | R | A, each has 1 byte)
     * @return operation result
     */
    Constants.QResult setForegroundColor(int color);

    /**
     * Sets the background color, in pixels
     *
     * @param red color red element (range: 0 ~ 1.0)
     * @param green color green element (range: 0 ~ 1.0)
     * @param blue color blue element (range: 0 ~ 1.0)
     * @param alpha color alpha element
     * @return operation result
     */
    Constants.QResult setBackgroundColor(float red, float green, float blue, float alpha);

    /**
     * Sets the background color, in pixels
     *
     * @param color color (pixel data, B | G | R | A, each has 1 byte)
     * @return operation result
     */
    Constants.QResult setBackgroundColor(int color);

    /**
     * Sets how the background image is scaled into board
     *
     * @param scalingMode scaling mode
     * @return operation result
     */
    Constants.QResult setBackgroundImageScalingMode(Constants.WBImageScalingMode scalingMode);

    /**
     * Sets the fill type
     *
     * @param fillType fill type
     * @return operation result
     */
    Constants.QResult setFillType(Constants.WBFillType fillType);

    /**
     * Sets the fill color, in pixels
     *
     * @param red color red element (range: 0 ~ 1.0)
     * @param green color green element (range: 0 ~ 1.0)
     * @param blue color blue element (range: 0 ~ 1.0)
     * @param alpha color alpha element
     * @return operation result
     */
    Constants.QResult setFillColor(float red, float green, float blue, float alpha);

    /**
     * Sets the fill color, in pixels
     *
     * @param color color (pixel data, B | G | R | A, each has 1 byte)
     * @return operation result
     */
    Constants.QResult setFillColor(int color);

    /**
     * Take a snapshot of the whiteboard.
     *
     * @return operation result
     */
    Constants.QResult snapshot(Constants.WBSnapshotMode mode, String path);

    /**
     * sycnying the document page.
     *
     * @return operation result
     */
    Constants.QResult syncVision();

    /**
     * go to the next page.
     *
     * @return operation result
     */
    Constants.QResult nextPage();

    /**
     * go to the prev page.
     *
     * @return operation result
     */
    Constants.QResult prevPage();

    /**
     * go to the specified page.
     *
     * @return operation result
     * @param page page index, starting from 1.
     */
    Constants.QResult gotoPage(int page);

    /**
     * go to next step.
     *
     * @return operation result
     */
    Constants.QResult nextStep();

    /**
     * go to prev step.
     *
     * @return operation result
     */
    Constants.QResult prevStep();

    /**
     * go to insert page to current page with fileComponentId.
     *
     * copyContent: true, will insert a page with current page's content. false, will insert a empty page.
     *
     * @param pageNumber page number, starting from 1.
     * @param copyContent whether copy the content of the current file page.
     * @return operation result
     */
    Constants.QResult insertPage(int pageNumber, boolean copyContent);

    /**
     * go to remove page to current page with fileComponentId.
     *
     * @return operation result
     */
    Constants.QResult removePage(int pageNumber);

    /**
     * Variant of removePage that also says, through removeDocContent, whether the document content
     * of that page is removed along with it. Page numbers start from 1, as they do for insertPage
     * and gotoPage.
     */
    Constants.QResult removePage(int pageNumber, boolean removeDocContent);

    /**
     * add a page to whiteboard.
     *
     * @param copyContent whether copy the content of the last file page
     * @return operation result
     */
    Constants.QResult addPage(boolean copyContent);

    /**
     * Retrieve the current page number of the specified file of document
     *
     * @return page number for current document
     */
    int getCurrentPageNumber();

    /**
     * Retrieve the current document id
     *
     * @return the current document id
     */
    String getCurrentFileId();

    /**
     * Retrieve the current whiteboard id
     *
     * @return the current whiteboard id
     */
    String getCurrentWhiteboardId();

    /**
     * Retrieve total page number of the specified file of document
     *
     * @return page number for current document
     */
    int getTotalNumberOfPages();

    /**
     * Retrieve current tool type
     *
     * @return current tool type
     */
    Constants.WBToolType getToolType();

    /**
     * creating file with fileUrl.
     *
     * @param fileUrl
     * @return the document id
     */
    String createDoc(String fileUrl);

    /**
     * creating file with fileUrl.
     *
     * @param docConfig converting configuration of document
     * @param fileUrl
     * @return the document id
     */
    String createDoc(String fileUrl, WBDocConvertConfig docConfig);

    /**
     * creating file with fileUrls.
     *
     * @param fileUrls
     * @return the document id
     */
    String createDoc(List<String> fileUrls);

    /**
     * creating file with extend contents, including storage, fileName, fileUrls.
     *
     * @param docContents
     * @return the document id
     */
    String addDoc(WBDocContents docContents);

    /**
     * creating file with extend contents, including storage, fileName, fileUrls.
     *
     * @param docExtContents
     * @return the document id
     */
    String addDoc(WBDocExtContents docExtContents);

    /**
     * creating file with extend contents, including storage, fileName, fileUrls.
     *
     * @param docExtContents
     * @return the document id
     */
    String addDoc(WBDocExtHtml docExtContents);

    /**
     * Add multi-image to board background.
     *
     * @param urls URL of multiple images.
     * @return documentId
     */
    String addBackgroundImages(List<String> urls);

    /**
     * Add H5 file.
     *
     * @param baseUrl base url of the H5 file
     * @param docId document id
     * @return Document id
     */
    String addH5File(String baseUrl, String docId);

    /**
     * Add Audio file with file path
     *
     * @param filePath
     * @return
     */
    Constants.QResult addAudioFile(String filePath);

    /**
     * Add Video file with file path
     *
     * @param filePath
     * @return
     */
    Constants.QResult addVideoFile(String filePath);

    /**
     * Add Image file with file path
     *
     * @param filePath
     * @return
     */
    Constants.QResult addImageFile(String filePath);

    /**
     * Enumerate the files of the whiteboard.
     *
     * @return file list
     */
    List<String> enumerateFiles();

    /**
     * Delete the specified document.
     *
     * @param docId
     * @return operation result
     */
    Constants.QResult deleteDoc(String docId);

    /**
     * Export whiteboard content to file.
     *
     * @return operation result
     */
    Constants.QResult exportTo(String path);

    /**
     * Import whiteboard content from file.
     *
     * @return operation result
     */
    Constants.QResult importFrom(String path);

    /**
     * file cache path.
     *
     * @return operation result
     */
    Constants.QResult setFileCachePath(String filePath);

    /**
     * Save the document as a list of image files
     *
     * @param docId
     * @param path
     * @return
     */
    Constants.QResult saveDocToImages(final String docId, final String path);

    /**
     * go to switch file with fileComponentId.
     *
     * @return operation result
     */
    Constants.QResult switchDoc(String docId);

    /**
     * Set the background image from local file
     *
     * @param path image file path
     * @return operation result
     */
    Constants.QResult setBackgroundImage(String path);

    /**
     * Set the background image from local file and reset the whiteboard canvas size
     *
     * @param path image file path
     * @param whiteboardId
     * @return operation result
     */
    Constants.QResult setBackgroundImage(String path, int whiteboardId);

    /**
     * Enable or disable the drawing of annotation
     *
     * @param enabled true, enable the draws; false, disable the drawn
     * @return operation result
     */
    Constants.QResult enableShowDraws(boolean enabled);

    /**
     * Enable or disable the autoselected when new object is created
     *
     * @param enabled true, enable the object selected; false, disable the object selected
     * @return operation result
     */
    Constants.QResult enableAutoSelected(boolean enabled);

    /**
     * Enable or disable showing the remote talking user current cursor
     *
     * @param enabled
     * @return operation result
     */
    Constants.QResult enableShowRemoteCursor(boolean enabled);

    /**
     * Enable or disable syncing the position of cursor
     *
     * @param enabled
     * @return operation result
     */
    Constants.QResult enableCursorPosSync(boolean enabled);

    /**
     * Set whiteboard role type
     *
     * @param role
     * @return operation result
     */
    Constants.QResult setRoleType(Constants.WBRoleType role);

    /**
     * Set stamp image path
     *
     * @param path
     * @return operation result
     */
    Constants.QResult setStamp(String path);

    /**
     * update board to be usable when Annotation Engine operated this.
     *
     * @return operation result
     */
    Constants.QResult enableUIResponse(boolean enabled);

    /**
     * enable current board scale and move
     *
     * @return operation result
     */
    Constants.QResult enableScaleMove(boolean enabled);

    /**
     * Add a stamp to the board
     *
     * @param wbDraw
     * @return operation result
     */
    Constants.QResult addStamp(WBStamp wbDraw);

    /**
     * Get the doc info of specified doc id
     *
     * @param docId
     * @return
     */
    WBDocInfo getFileInfo(String docId);

    /**
     * Send message to provided user
     *
     * @param user
     * @param message
     * @return
     */
    Constants.QResult sendMessage(long user, final byte[] message);

    /**
     * Send message to provided external HTML
     *
     * @param docId
     * @param message
     * @return
     */
    Constants.QResult sendMessageToExternalHtml(String docId, final String message);

    /**
     * Broadcast message to all users
     *
     * @param message
     * @return
     */
    Constants.QResult broadcastMessage(final byte[] message);

    /**
     * Inits vision manager
     *
     * @return operation result
     */
    Constants.QResult initVision(WBVisionConfig config);

    /**
     * Resets vision manager
     *
     * @return operation result
     */
    Constants.QResult resetVision();

    /**
     * Leave from current whiteboard
     *
     * @return operation result
     */
    Constants.QResult leave();

    /**
     * Start full screen sharing and you can switch to easy document sharing as demand.
     * when calling this method, this view can not display documents normally.
     *
     * @return operation result
     */
    Constants.QResult startShareVision();

    /**
     * Stop full screen sharing
     *
     * @return operation result
     */
    Constants.QResult stopShareVision();

    /**
     * Start follow full screen sharing
     *
     * @return
     */
    Constants.QResult startFollowVision();

    /**
     * Stop follow full screen sharing
     *
     * @return
     */
    Constants.QResult stopFollowVision();
}
