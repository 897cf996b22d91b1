/*
 * startPlay runs the decode loop on a new thread, and stopPlay only sets a volatile flag that the
 * loop checks before each frame. Each pass of the loop reads one length byte and that many Speex
 * bytes, then decodes them. It turns the samples into little-endian bytes and writes them to a
 * streaming AudioTrack. The track and the file are released however the loop ends, and only then
 * is the listener considered.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import org.xiph.speex.SpeexDecoder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a file written by SpeexRecorder (a length byte before each Speex narrowband frame) on a
 * worker thread through AudioTrack (8000 Hz, mono, 16-bit). The listener hears fileDecodeOver when
 * playback ends by itself, also when the file cannot be read; not after stopPlay.
 */
public class SpeexPlayer {
    private static final int SAMPLE_RATE = 8000;
    private static final int SPEEX_MODE_NB = 0;

    private final String filePath;
    private final Listener2SpeexDecode listener;
    /**
     * Written by the caller's thread and read by the worker thread, hence volatile.
     */
    private volatile boolean isStopped = false;

    public SpeexPlayer(String filePath, Listener2SpeexDecode listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * Returns at once. Each call starts its own thread with its own decoder and track, and all of
     * them share isStopped.
     */
    public void startPlay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }).start();
    }

    /**
     * Nothing resets the flag. Once it is set, a later startPlay ends its loop before the first
     * frame.
     */
    public void stopPlay() {
        isStopped = true;
    }

    private void play() {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.init(SPEEX_MODE_NB, SAMPLE_RATE, 1, true);
        // A length byte holds 0 to 255, so 256 bytes hold any frame.
        byte[] encoded = new byte[256];
        short[] decoded = new short[SAMPLE_RATE * 2];
        byte[] pcm = new byte[decoded.length * 2];

        DataInputStream in = null;
        AudioTrack track = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            track.play();
            int len;
            // read() gives the next length byte, or -1 at the end of the file, which ends playback
            // normally.
            while (!isStopped && (len = in.read()) != -1) {
                // If the file ends inside a frame, readFully throws EOFException. The catch below
                // handles it, and the listener is still told.
                in.readFully(encoded, 0, len);
                decoder.processData(encoded, 0, len);
                int count = decoder.getProcessedData(decoded, 0);
                for (int i = 0; i < count; i++) {
                    // Little-endian order: the sample -2 (0xFFFE) becomes 0xFE and then 0xFF.
                    pcm[i * 2] = (byte) decoded[i];
                    pcm[i * 2 + 1] = (byte) (decoded[i] >> 8);
                }
                track.write(pcm, 0, count * 2);
            }
            track.stop();
        } catch (IOException e) {
            Log.e(ConstConfig.LOG_TAG, "speex play failed: " + filePath, e);
        } finally {
            if (track != null) {
                track.release();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on the worker thread after cleanup, unless stopPlay has been called by then.
        if (!isStopped) {
            listener.fileDecodeOver();
        }
    }
}
