/*
 * Records 16-bit mono 8000 Hz audio from the microphone into a PCM file under the external-storage
 * Smarthome folder and wraps it into a WAV file when recording stops. It also plays files back
 * through an AudioTrack. startRecord starts the recorder and a WriteThread that copies chunks to
 * the PCM file while isRecording is true. stopRecord clears the flag and releases the recorder,
 * after which that thread closes the file and runs convertWavFile. The recorder is guarded by the
 * instance lock, which writeData's read block and stopRecord share, and playAudio blocks its
 * caller until the whole file has been queued.
 */
package com.talririo.smartcall.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioUtil {
    private static final String TAG = AudioUtil.class.getCanonicalName();
    // 输出流，写入PCM文件
    private OutputStream os;

    // 声道设置：android支持双声道立体声和单声道。MONO单声道，STEREO立体声
    private static int audioChannel = AudioFormat.CHANNEL_IN_MONO;

    // 编码制式,采样精度,音频数据编码合成或者解码而编码当前会话使用何种采样精度，或者说是pcm编码的位深，对于PCM格式的音频流数据，有两种可选的采样精度，
    // 即用8比特（8bit）存储一个采样点和16个比特（16bit）存储一个采样点分别对应ENCODING_PCM_8BIT 和 ENCODING_PCM_16BIT。使用16
    // bit bit肯定要比8bit占用空间要多，但是更精细，在要求高保真的应用中就选择16bit 的采样精度，简单的说就是保真程度不同选择不同的采样精度
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 音频采集频率
    private static int audioRate = 8000;
    // 音频输入-麦克风
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    // 缓存的音频大小
    private static int bufferSize = AudioRecord.getMinBufferSize(audioRate, audioChannel, audioFormat);
    // 记录录音状态
    private volatile boolean isRecording = false;
    // AudioRecord的实例化对象
    private AudioRecord recorder;
    /**
     * Replaced on each playAudio call after the previous track is released; pause acts on
     * whichever track is current.
     */
    private AudioTrack audioTrack;
    // 录音文件所在目录
    private String basePath;
    // WAV的文件名
    private String outFileName;
    // PCM的文件名
    private String inFileName;
    // 单例AudioUtil
    private static AudioUtil mInstance;
    // 创建文件
    private File pcmFile;
    private File wavFile;
    /**
     * Read buffer for writeData, sized to the recorder's minimum buffer.
     */
    private byte[] noteArray;
    private byte[] mBuffer;
    /**
     * Chunk size for playback reads, and also the lower bound for the track buffer in playAudio.
     */
    private static final int BUFFER_SIZE = 2048;

    public AudioUtil() {
        // The first recorder is created here; startRecord replaces it only when it is null or
        // uninitialized. The two file-name strings point at the same files that createFile makes,
        // and convertWavFile uses them.
        this.recorder = new AudioRecord(audioSource, audioRate, audioChannel, audioFormat, bufferSize);
        this.basePath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Smarthome/");
        this.outFileName = this.basePath + "/warnvoice.wav";
        this.inFileName = this.basePath + "/warnvoice.pcm";
        Log.i(TAG, "Audioutil new  recorder");
    }

    // 单例模式创建AudioUtil对象
    public synchronized static AudioUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AudioUtil();
        }
        return mInstance;
    }

    // 创建文件pcmFile和wavFile
    private void createFile() {
        // Missing directories are created and any previous recording is deleted, so each session
        // starts from empty files. Failures here are only logged; recordData checks that both
        // files exist before writing.
        File base = new File(this.basePath);
        if (!base.exists()) {
            base.mkdirs();
        }

        this.pcmFile = new File(this.basePath + "/warnvoice.pcm");
        this.wavFile = new File(this.basePath + "/warnvoice.wav");

        if (this.pcmFile.exists()) {
            this.pcmFile.delete();
        }

        if (this.wavFile.exists()) {
            this.wavFile.delete();
        }

        try {
            this.pcmFile.createNewFile();
            this.wavFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 开始录音
    public void startRecord() {
        this.isRecording = true;
        // The recorder is null after a previous stopRecord; state 0 is
        // AudioRecord.STATE_UNINITIALIZED. Either case gets a fresh recorder, and capture starts
        // only in state 1 (STATE_INITIALIZED).
        if ((this.recorder == null) || ((this.recorder != null) && (this.recorder.getState() == 0))) {
            this.recorder = new AudioRecord(audioSource, audioRate, audioChannel, audioFormat, bufferSize);
            Log.i(TAG, "startRecord new record");
        }
        if (this.recorder.getState() == 1) {
            this.recorder.startRecording();
            recordData();
        }
    }

    // 录音数据的读取和写入
    public void recordData() {
        createFile();

        if (this.pcmFile.exists() && this.wavFile.exists()) {
            // Writing runs on a new thread so startRecord returns at once; if either file is
            // missing, no thread starts and nothing is saved.
            new Thread(new WriteThread()).start();
        }
    }

    // 线程类，用于录音数据写入本地
    class WriteThread implements Runnable {
        WriteThread() {
        }

        public void run() {
            AudioUtil.this.writeData();
        }
    }

    // 音频录入时数据的获取
    private void writeData() {
        this.noteArray = new byte[bufferSize];
        try {
            this.os = new BufferedOutputStream(new FileOutputStream(this.pcmFile));
        } catch (FileNotFoundException e) {
            // If the PCM file cannot be opened, the thread ends without converting; the recorder
            // keeps capturing until stopRecord.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return;
        }
        while (this.isRecording) {
            int recordSize;
            // The read happens under the instance lock, so stopRecord, which takes the same lock,
            // cannot release the recorder mid-read. The flag is checked again inside because
            // stopRecord may have run while this thread waited.
            synchronized (this) {
                if (!this.isRecording) {
                    break;
                }
                recordSize = this.recorder.read(this.noteArray, 0, bufferSize);
            }
            // Negative results are AudioRecord error codes and zero means no data; both are
            // skipped and the loop reads again.
            if (recordSize > 0) {
                try {
                    this.os.write(this.noteArray, 0, recordSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Conversion runs on this worker thread after the PCM stream is closed, so the file length
        // is final when the header is written.
        convertWavFile();
    }

    // 关闭录音
    public synchronized void stopRecord() {
        // Clearing isRecording inside the lock makes the writer exit at its next check; nulling
        // the recorder makes the next startRecord build a new one.
        if ((this.recorder != null) && (this.recorder.getState() == 1)) {
            Log.i(TAG, "stopRecord destroy record");
            this.isRecording = false;
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }
    }

    public void pause() {
        if (this.audioTrack != null) {
            this.audioTrack.pause();
        }
    }

    // 播放录音
    @SuppressWarnings("deprecation")
    public void playAudio(File file, AudioCallback cb) {
        Log.d("AudioUtil","lu yin kaishi");
        if (cb != null) {
            cb.startPlay();
        }
        int minBufferSize = AudioTrack.getMinBufferSize(audioRate, AudioFormat.CHANNEL_OUT_MONO, audioFormat);
        if (this.audioTrack != null) {
            this.audioTrack.release();
        }
        // The track buffer is the larger of the platform minimum and BUFFER_SIZE, so it holds at
        // least one read chunk.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioRate, AudioFormat.CHANNEL_OUT_MONO, audioFormat,
                Math.max(minBufferSize, BUFFER_SIZE), AudioTrack.MODE_STREAM);
        this.audioTrack.play();
        Log.d("AudioUtil",minBufferSize+" is the min buffer size , "+ BUFFER_SIZE +" is the read buffer size");
        FileInputStream is = null;
        this.mBuffer = new byte[BUFFER_SIZE];
        try {
            is = new FileInputStream(file);
            int readSize = 0;
            // Bytes go to the track exactly as read, with no header parsing; in stream mode write
            // blocks, so this loop paces itself to playback.
            while ((readSize = is.read(this.mBuffer)) > 0) {
                Log.d("AudioUtil","lu yin kaishi11111");
                this.audioTrack.write(this.mBuffer, 0, readSize);
            }
            if (cb != null) {
                cb.playComplete();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            if (cb != null) {
                cb.playComplete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 自定义的回调接口，用于声明音频播放的一些方法
    public interface AudioCallback {
        void startPlay();

        void playComplete();
    }

    // 将录制的pcm文件转化为wav
    public void convertWavFile() {
        FileInputStream wavIn = null;
        FileOutputStream wavOut = null;
        long longSampleRate = audioRate;
        long totalAudioLen;
        long totalDataLen;
        int channels = 1;
        // Bytes per second for 16-bit samples: 16 * 8000 * 1 / 8 = 16000.
        long byteRate = 16 * audioRate * channels / 8;
        byte[] data = new byte[bufferSize];
        try {
            wavIn = new FileInputStream(this.inFileName);
            wavOut = new FileOutputStream(this.outFileName);

            totalAudioLen = wavIn.getChannel().size();
            // The header is 44 bytes, and the length at offset 4 counts everything after its first
            // 8, hence audio length + 36; for example, 32000 PCM bytes give 32036.
            totalDataLen = totalAudioLen + 36;

            writeWaveFileHeader(wavOut, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
            int readSize;
            while ((readSize = wavIn.read(data)) != -1) {
                wavOut.write(data, 0, readSize);
            }

            wavIn.close();
            wavOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (wavIn != null) {
                    wavIn.close();
                }
                if (wavOut != null) {
                    wavOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // File文件添加WAV文件头
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels,
            long byteRate) throws IOException {
        byte[] header = new byte[44];

        header[0] = 82;
        header[1] = 73;
        header[2] = 70;
        header[3] = 70;
        // Each 32-bit field is stored little-endian by shifting 0, 8, 16 and 24 bits and masking
        // to one byte: 32036 = 0x7D24 becomes 0x24, 0x7D, 0x00, 0x00. Lengths above 0xFFFFFFFF
        // lose their high bits.
        header[4] = ((byte) (int) (totalDataLen & 0xFF));
        header[5] = ((byte) (int) ((totalDataLen >> 8) & 0xFF));
        header[6] = ((byte) (int) ((totalDataLen >> 16) & 0xFF));
        header[7] = ((byte) (int) ((totalDataLen >> 24) & 0xFF));
        header[8] = 87;
        header[9] = 65;
        header[10] = 86;
        header[11] = 69;
        header[12] = 102;
        header[13] = 109;
        header[14] = 116;
        header[15] = 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        // The channel count is written as a single byte, and the following byte stays zero.
        header[22] = ((byte) channels);
        header[23] = 0;
        // 8000 = 0x1F40 is stored as 0x40, 0x1F, 0x00, 0x00.
        header[24] = ((byte) (int) (longSampleRate & 0xFF));
        header[25] = ((byte) (int) ((longSampleRate >> 8) & 0xFF));
        header[26] = ((byte) (int) ((longSampleRate >> 16) & 0xFF));
        header[27] = ((byte) (int) ((longSampleRate >> 24) & 0xFF));
        // 16000 = 0x3E80 from convertWavFile is stored as 0x80, 0x3E, 0x00, 0x00.
        header[28] = ((byte) (int) (byteRate & 0xFF));
        header[29] = ((byte) (int) ((byteRate >> 8) & 0xFF));
        header[30] = ((byte) (int) ((byteRate >> 16) & 0xFF));
        header[31] = ((byte) (int) ((byteRate >> 24) & 0xFF));
        // Bytes per sample frame: 1 channel * 16 / 8 = 2.
        header[32] = ((byte) (channels * 16 / 8));
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 100;
        header[37] = 97;
        header[38] = 116;
        header[39] = 97;
        // Raw PCM length without the header; 32000 is stored as 0x00, 0x7D, 0x00, 0x00.
        header[40] = ((byte) (int) (totalAudioLen & 0xFF));
        header[41] = ((byte) (int) ((totalAudioLen >> 8) & 0xFF));
        header[42] = ((byte) (int) ((totalAudioLen >> 16) & 0xFF));
        header[43] = ((byte) (int) ((totalAudioLen >> 24) & 0xFF));
        out.write(header, 0, 44);
    }
}
