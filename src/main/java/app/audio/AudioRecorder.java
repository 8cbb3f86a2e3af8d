package app.audio;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records microphone audio as AAC in an MPEG-4 file at outputPath, one recording per start/stop
 * pair.
 */
public class AudioRecorder {

    private MediaRecorder recorder;
    private String outputPath;
    private boolean recording = false;
    private int sampleRate;
    private final int bitRate;
    private final int maxDuration;

    public AudioRecorder(String outputPath, int sampleRate, int bitRate, int maxDuration) {
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        this.maxDuration = maxDuration;
    }

    /**
     * Returns whether recording began; a failed setup releases the recorder.
     */
    public boolean start() {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioEncodingBitRate(bitRate);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setMaxDuration(maxDuration);
            recorder.setOutputFile(outputPath);

            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
            recorder.release();
            recorder = null;
        }
        return recording;
    }

    public void stop() {
        try {
            // Stop, reset and release only run after start succeeded; a second stop is a no-op.
            // Reset and release also run when stop fails, as it does before any audio arrived.
            if (recording) {
                try {
                    recorder.stop();
                } finally {
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                    recording = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
