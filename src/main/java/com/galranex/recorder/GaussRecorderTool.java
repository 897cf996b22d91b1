/*
 * Static front for recording and playback that keeps at most one SpeexRecorder, run on its own
 * thread, and one SpeexPlayer in class fields. Recording starts when the recorder's flag is set to
 * true. It is ended only by setting that flag back to false, which both stop and cancel do.
 * Starting a new recording or playback first stops whichever one is already held, and only then
 * replaces it.
 */
package com.galranex.recorder;

public class GaussRecorderTool {
    public static final int STOPPED = 0;
    public static final int RECORDING = 1;

    /**
     * This field is only ever replaced, never set back to null. After a stop, getVolume therefore
     * still reads the last recorder's record_volume.
     */
    private static SpeexRecorder recorderInstance = null;
    private static Thread recorderThread = null;
    private static SpeexPlayer splayer = null;

    /**
     * 开始录制
     *
     * @param filePath 文件保存路径
     * @param listener 编码完成回调
     */
    public static void startRecording(String filePath, Listener2SpeexEncode listener) {
        // A recording still running is stopped and its file finished first, since stop and
        // cancel only reach the newest recorder.
        if (recorderInstance != null) {
            recorderInstance.setRecording(false);
            try {
                recorderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        recorderInstance = new SpeexRecorder(filePath, listener);
        recorderThread = new Thread(recorderInstance);
        recorderThread.start();
        recorderInstance.setRecording(true);
    }

    /**
     * 停止录音
     */
    public static void stopRecording() {
        if (recorderInstance == null)
            return;
        recorderInstance.setRecording(false);
    }

    /**
     * Like stopRecording, this only clears the recorder's flag. Neither method waits for the
     * recorder thread to finish.
     */
    public static void cancelRecording() {
        if (recorderInstance == null)
            return;

        recorderInstance.setRecording(false);
    }

    /**
     * 播放录音
     *
     * @param filePath 文件保存路径
     * @param listener 解码完成回调
     */
    public static void playRecording(String filePath, Listener2SpeexDecode listener) {
        // Playback in progress is stopped before the field is overwritten, so the earlier player
        // is not left running out of reach.
        if (splayer != null) {
            splayer.stopPlay();
        }

        splayer = new SpeexPlayer(filePath, listener);
        splayer.startPlay();
    }

    public static void stopPlayRecording() {
        if (splayer != null) {
            splayer.stopPlay();
        }
    }

    /**
     * Returns 0 only until the first startRecording. After that it returns the current or last
     * recorder's record_volume.
     */
    public static double getVolume() {
        if (recorderInstance == null)
            return 0;
        return recorderInstance.record_volume;
    }
}
