/*
 * run waits, on whatever thread executes it, until the first setRecording call. setRecording(true)
 * lets it record, and setRecording(false) ends the loop after the current read. If the first call
 * is setRecording(false), an empty file is written and fileWriteOver is still heard. Samples
 * collect in one frame buffer across reads, and each full frame is encoded and written.
 * record_volume is refreshed after every read so another thread can poll it. After a normal end
 * the file is closed and the listener hears fileWriteOver on the recording thread; after an I/O
 * failure the error is only logged.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import org.xiph.speex.SpeexEncoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (8000 Hz, mono, 16-bit) while recording is on and encodes it as Speex
 * narrowband into a file: each encoded frame of 160 samples is written as one length byte followed
 * by the frame's bytes. A partial frame left when recording stops is dropped.
 */
public class SpeexRecorder implements Runnable {
    private static final int SAMPLE_RATE = 8000;
    private static final int SPEEX_MODE_NB = 0;
    private static final int SPEEX_QUALITY = 8;

    private final String filePath;
    private final Listener2SpeexEncode listener;
    /**
     * Guards isSet and the handoff between setRecording and the start of run.
     */
    private final Object mutex = new Object();
    private volatile boolean isRecording = false;
    // set by the first setRecording call; run() waits for it, since the thread starts first
    private boolean isSet = false;

    /** Root mean square of the last block of samples read, 0 for silence. */
    public volatile double record_volume = 0;

    public SpeexRecorder(String filePath, Listener2SpeexEncode listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * May be called before or after run starts waiting. notifyAll wakes it, and later calls only
     * change isRecording.
     */
    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            this.isSet = true;
            mutex.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (mutex) {
            // The loop goes on waiting after a spurious wakeup. An interrupt is printed and the
            // wait goes on.
            while (!isSet) {
                try {
                    mutex.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(SPEEX_MODE_NB, SPEEX_QUALITY, SAMPLE_RATE, 1);
        int frameSize = encoder.getFrameSize();
        short[] frame = new short[frameSize];
        // out.write(len) keeps only the low 8 bits, so the 256-byte buffer matches what one length
        // byte can state.
        byte[] encoded = new byte[256];
        // The number of samples already in frame, from 0 to frameSize.
        int filled = 0;

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(filePath));
            audioRecord.startRecording();
            while (isRecording) {
                // Asks only for the space left, so a frame is never overfilled. For example, with
                // 100 of 160 filled, it asks for 60.
                int read = audioRecord.read(frame, filled, frameSize - filled);
                // A result of 0 or an error code skips the pass, and the loop keeps going while
                // recording is on.
                if (read <= 0)
                    continue;

                double sum = 0;
                // The RMS covers only the samples just read; 60 samples of plus or minus 1000 give
                // 1000. The int product fits, since 32768 squared is below Integer.MAX_VALUE.
                for (int i = filled; i < filled + read; i++) {
                    sum += frame[i] * frame[i];
                }
                record_volume = Math.sqrt(sum / read);

                filled += read;
                if (filled == frameSize) {
                    encoder.processData(frame, 0, frameSize);
                    int len = encoder.getProcessedData(encoded, 0);
                    // Length byte first, then the frame: the layout SpeexPlayer reads back.
                    out.write(len);
                    out.write(encoded, 0, len);
                    filled = 0;
                }
            }
            audioRecord.stop();
            out.close();
            // Cleared so finally does not close the stream a second time.
            out = null;
            Log.i(ConstConfig.LOG_TAG, "speex file written: " + filePath);
            // Reached only when the stream closed without an exception.
            listener.fileWriteOver();
        } catch (IOException e) {
            Log.e(ConstConfig.LOG_TAG, "speex record failed: " + filePath, e);
        } finally {
            // Released on every path, including a file that could not be opened.
            audioRecord.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
