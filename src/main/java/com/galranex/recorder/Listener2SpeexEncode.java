/*
 * One-method callback that GaussRecorderTool.startRecording passes to each new SpeexRecorder.
 */
package com.galranex.recorder;

public interface Listener2SpeexEncode {
    public void fileWriteOver();
}
