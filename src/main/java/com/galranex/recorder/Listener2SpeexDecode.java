/*
 * One-method callback that GaussRecorderTool.playRecording passes to each new SpeexPlayer.
 */
package com.galranex.recorder;

public interface Listener2SpeexDecode {
    void fileDecodeOver();
}
