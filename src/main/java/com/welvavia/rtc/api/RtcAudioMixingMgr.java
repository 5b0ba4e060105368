package com.welvavia.rtc.api;

/**
 * Audio mixing tasks are keyed by a caller-chosen taskId, which must be created before it is
 * started, updated, paused or seeked.
 */
public interface RtcAudioMixingMgr {
    /** Callback for audio mixing. */
    public interface Callback {
        /**
         * callback for audio mixing state change
         * @param taskId mixing taskId
         * @param state audio mixing state
         */
         void onAudioMixingStateChanged(long taskId, Constants.AudioMixingState state);
    }

    /**
     * Set callback for audio mixing.
     */
    Constants.QResult setCallback(Callback callback);

    /**
     * Create a mixing task.
     * See the description in the data structure #RtcAudioMixingConfig for the task config settings.
     * @param taskId user defined taskId for mixing task
     * @param filePath the path to the mixing audio file
     * @return the result of the operation
     */
    Constants.QResult createAudioMixingTask(long taskId, String filePath);

    /**
     * Destroy a specified mixing task.
     * @param taskId the mixing task id to destroy
     * @return the result of the operation
     */
    Constants.QResult destroyAudioMixingTask(long taskId);

    /**
     * Start a specified mixing task.
     * @param taskId the mixing task id to start
     * @param taskConfig mixing task config
     * @return the result of the operation
     */
    Constants.QResult startAudioMixingTask(long taskId,
                                          RtcAudioMixingConfig taskConfig);
    /**
     * Update config of a specified mixing task.
     * @param taskId id of the mixing task to update
     * @param taskConfig mixing task config
     * @return the result of the operation
     */
    Constants.QResult updateAudioMixingTask(long taskId, RtcAudioMixingConfig taskConfig);

    /**
     * Stop a specified mixing task.
     * @param taskId id of the mixing task to stop
     * @return the result of the operation
     */
    Constants.QResult stopAudioMixingTask(long taskId);

    /**
     * Pause a specified mixing task.
     * @param taskId id of the mixing task to pause
     * @return the result of the operation
     */
    Constants.QResult pauseAudioMixing(long taskId);

    /**
     * Resume playback of a specified paused mixing task.
     * @param taskId id of the mixing task to resume
     * @return the result of the operation
     */
    Constants.QResult resumeAudioMixing(long taskId);

    /**
     * Get the playback duration of a specified mixing task.
     * @param taskId id of the mixing task
     * @return the audio mixing duration
     */
    long getAudioMixingDuration(long taskId);

    /**
     * Get the playback position of a specified mixing task.
     * @param taskId id of the mixing task
     * @return the playback position of the mixing task
     */
    long getCurrentAudioMixingTimestamp(long taskId);

    /**
     * Set the playback position of a specified mixing task.
     * @param taskId id of the mixing task
     * @param ms the playback position of the mixing task
     * @return the result of the operation
     */
    Constants.QResult seekAudioMixing(long taskId, long ms);
}
