/*
 * Records a short voice clip while a button is held, then lets the user play, upload or delete it,
 * and tells the caller whether anything changed. Touch events drive recording: pressing opens a
 * recording dialog, starts a one-second timer and the recorder; sliding up marks the clip as
 * cancelled; releasing stops it and keeps or discards the file. Timer ticks go to a main-thread
 * handler, which ends recording after the sixth tick. The static count and the task field are
 * shared between the timer thread and the UI thread under a class lock. Upload and delete both
 * report through data point 552, and back returns shouldRefresh.
 */
package com.talririo.smartcall.activity.video.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.AudioUtil;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.widget.dialog.RecordingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

public class RecordAlarmActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Used both as the handler message code and as the recordType value that means an existing
     * clip should be shown.
     */
    private static final int RECORDING = 1;
    private static final int REQUEST_PERMISSIONS = 0x3e8;
    private String[] permissions;
    private ImageButton mStartRecordBtn;
    private ImageView mDeleteBtn;
    private TextView recordLength;
    private TextView recordTime;
    AudioUtil mAudioUtil;
    private ImageView mPlayAudioBtn;
    /**
     * Fixed local path that recording, playback, upload, download and delete all use.
     */
    File mAudioFile;
    ViewFlipper mPlayFliper;
    private String uploadPath;
    /**
     * Set by a successful upload and cleared by a failed upload or a delete.
     */
    private boolean uploadAlarmSuccess = false;
    private TextView mEmptyRecord;
    /**
     * Set after a successful upload or a delete, and returned to the caller on back.
     */
    private boolean shouldRefresh = false;
    private ExecutorService mExecutorService;
    RecordingDialog recordingDialog = null;
    private TimerTask task = null;
    private Timer timer = null;
    /**
     * Only downY is read later, for the slide-up cancel test.
     */
    private double downX = 0;
    private double downY = 0;
    /**
     * Read on release to decide whether the recorded file is deleted.
     */
    private boolean recordCancel = false; // 录音回退按钮 false未取消
    private boolean isPlayState = false; //抒发值防止状态未改变 点击事件无效
    /**
     * Holds the clip length in seconds; it starts at 5 and is replaced by count on each release.
     */
    private RecordItem mRecordItem = null;
    public class RecordItem {

        int length;
        public RecordItem(int length) {
            this.length = length;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }
    private String mCid = "250000000089";

    private SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
    private View recordLayout;
    /**
     * Static tick counter, so it is shared by every instance; it is read and reset only under the
     * RecordAlarmActivity.class lock.
     */
    static  int count = 0;
    private int recordType;
    /**
     * Created without a Looper, so it runs on the thread that built the activity, the main thread,
     * where UI updates are allowed.
     */
    android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == RECORDING)
            {
                // arg1 is the count at posting time, so the tick carrying 0 shows 1" and the tick
                // carrying 5 shows 6".
                int m = msg.arg1;
                if (recordingDialog != null) {
                    recordingDialog.setTime((m + 1) + "\"");
                }
                // The task cancels itself after posting 5, so this tick, about five seconds after
                // the press, stops recording even if the finger is still down.
                if(m == 5){
                    mAudioUtil.stopRecord();
                    if (recordingDialog != null) {
                        recordingDialog.dismiss();
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_alarm_layout);
        requestPermissons();
        setTitle(R.string.sound_auth);
        this.setRightBtn(R.string.SECURE_ALARM_RECORD_UPLOAD_3_4_1, this);
        // Replaces the default id; it becomes null if the intent has no "cid" extra.
        mCid = getIntent().getStringExtra("cid");
        // A missing extra gives -1, which falls through to the empty-record view.
        recordType = getIntent().getIntExtra("recordType", -1);
        mStartRecordBtn = findViewById(R.id.audio_play_image);
        mDeleteBtn = findViewById(R.id.delete);
        mPlayAudioBtn = findViewById(R.id.play);
        mPlayFliper = findViewById(R.id.play_fliper);
        recordLength = findViewById(R.id.record_length);
        recordTime = findViewById(R.id.record_time);
        mEmptyRecord = findViewById(R.id.empty_record);
        recordLayout = findViewById(R.id.record_layout);
        mStartRecordBtn.setOnTouchListener(this);
        mAudioFile = new File(ClientConstants.LOCAL_AUDIO_PATH);
        // The file name is appended to the format string, so account "a", cid "c" and file "x.amr"
        // give "long/a/JFG/c/x.amr".
        uploadPath = String.format(Locale.getDefault(), "long/%s/JFG/%s/" + mAudioFile.getName(), PreferenceUtil.getLoginAccount(this), mCid);
        mRecordItem = new RecordItem(5);
        recordLength.setText(String.valueOf(mRecordItem.getLength()));
        // Single thread, so playback requests run one after another off the main thread.
        mExecutorService = Executors.newSingleThreadExecutor();
        mAudioUtil = AudioUtil.getInstance();
        recordingDialog = new RecordingDialog();
        initEvent();
        // For 1, the clip row is shown and audioPath, itself a format string filled with account
        // and cid, is downloaded into the local file.
        if(recordType == RECORDING){ //recordType 0 录音   1显示录音
            showRecordView(true);
            //显示录音文件
            String audioPath = getIntent().getStringExtra("audioPath");
            String path = String.format(Locale.getDefault(), audioPath, PreferenceUtil.getLoginAccount(this), mCid);
            loadFile(path);
        }else{
            showRecordView(false);
        }

    }

    /**
     * The time shown is the current time, not when the clip was made; showing also resets the
     * flipper to child 0, hides delete and clears isPlayState so the next tap starts playback.
     */
    private void showRecordView(boolean showRecord){
        String time = formatter.format(System.currentTimeMillis());
        if(showRecord){
            recordTime.setText(time);
            recordLayout.setVisibility(View.VISIBLE);
            mPlayFliper.setDisplayedChild(0);
            mDeleteBtn.setVisibility(View.GONE);
            isPlayState = false;
            recordLength.setText(String.valueOf(mRecordItem.getLength()) + "\"");
            mEmptyRecord.setVisibility(View.GONE);
        }else{
            recordLayout.setVisibility(View.GONE);
            mEmptyRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests all three permissions on each call whatever the checks find; onTouch re-checks
     * before every recording gesture.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissons() {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//判断权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    /**
     * True only when all three permissions are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAudioPermission() {
        return ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * A new Timer is made per press; the task fires at once and then every 1000 ms, so ticks carry
     * 0 through 5.
     */
    private void TimerSchedule() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                synchronized (RecordAlarmActivity.class) {
                    // A task left over from an earlier press, or one cleared on release, no longer
                    // matches the field and posts nothing.
                    if (task != this) {
                        return;
                    }
                    Message message = new Message();
                    message.what = RECORDING;
                    message.arg1 = count;
                    handler.sendMessage(message);
                    // Stopping after posting 5 keeps count from going above 5.
                    if (count == 5) {
                        cancel();
                    } else {
                        count++;
                    }
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Packs type, url and ossType with MessagePack and writes them to data point 552 for mCid;
     * callers pass 1 after an upload and 0 on delete.
     */
    public void sendCustomizedAlarm(int res, String url, int ossType) {
        DP.DPCustomizedRecord record = new DP.DPCustomizedRecord();
        record.ossType = ossType;
        record.type = res;
        record.url = url;
        DPManager.get().setSingleDP(mCid, 552L, MsgPackUtils.packNoThrow(record));
    }

    /**
     * Uploads the local file to uploadPath for the current storage type and handles the result on
     * the main thread.
     */
    private void uploadFile() {
        CloudAPI.putFileToRegionCloud(OssHelper.getOssType(), uploadPath, mAudioFile.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The data point is sent only after the file is stored, so it refers to an
                    // uploaded object.
                    sendCustomizedAlarm(1, uploadPath, OssHelper.getOssType());
                    Toast.makeText(RecordAlarmActivity.this, getResources().getString(R.string.upload_succ), Toast.LENGTH_SHORT).show();
                    uploadAlarmSuccess = true;
                    shouldRefresh = true;
                }, throwable -> {
                    uploadAlarmSuccess = false;
                    if (!(throwable instanceof TimeoutException)) {
                    }
                    Toast.makeText(RecordAlarmActivity.this, getResources().getString(R.string.RET_EUPLOADFILE), Toast.LENGTH_SHORT).show();
                    throwable.printStackTrace();
                });
    }

    /**
     * Signs the path for the current storage type, downloads it, and writes the body to the local
     * audio path before switching to the main thread.
     */
    private void loadFile(String path) {
        CloudAPI.getInstance()
                .downByUrl(OssHelper.applySinger(OssHelper.getOssType(), path).toStringUrl())
                .map(responseBody -> {
                   InputStream is = responseBody.byteStream();
                   return FileUtils.writeFile(ClientConstants.LOCAL_AUDIO_PATH, is);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // A failed write may leave a partial file, so it is removed and the play row
                    // has nothing to play.
                    if(!aBoolean){
                        File loadFile = new File(ClientConstants.LOCAL_AUDIO_PATH);
                        if(loadFile.exists()){
                            loadFile.delete();
                        }
                    }

                }, throwable -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.Down_Fail), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onClick(View v) {
        // Uploads only when the local file exists and is non-empty; otherwise the tap does
        // nothing.
        if (v.getId() == R.id.right_btn) {
            if (mAudioFile.exists()) {
                if(mAudioFile.length() > 0) {
                    Log.i("MainActivity", "mAudioFile length:" + mAudioFile.length());
                    uploadFile();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("downX: " + this.downX + " downY:" + this.downY);
        if (v.equals(mStartRecordBtn)) {
            if (checkAudioPermission()) {
                // Masking drops the pointer index bits so multi-touch variants still match these
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = event.getX();
                        this.downY = event.getY();
                        recordCancel = false;
                        if (recordingDialog != null) {
                            recordingDialog.show(getSupportFragmentManager(), "recordingdialog");
                        }
                        // The timer starts before the recorder, so the first tick fires at the
                        // press.
                        TimerSchedule();
                        mAudioUtil.startRecord();
                        mStartRecordBtn.setBackgroundResource(R.drawable.icon_sound_recording_pressed);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        System.out.println("x: " + x + " y:" + y);
                        if (recordingDialog != null) {
                            // Any downward movement keeps the normal page.
                            if (y - downY >= 0) {
                                recordingDialog.showChildIndex(0);
                                recordCancel = false;
                                break;
                            }
                            // An upward slide of less than 40 px keeps recording normally: downY
                            // 300 and y 270 give 30, so it keeps; y 250 gives 50, which reaches
                            // the cancel page below.
                            if (this.downY - y < 40) {
                                recordingDialog.showChildIndex(0);
                                recordCancel = false;
                                break;
                            }
                        }
                        // Reached only when the finger is at least 40 px above the press point.
                        recordingDialog.showChildIndex(1);
                        recordCancel = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Stops the recorder even if the fifth tick already stopped it.
                        mAudioUtil.stopRecord();
                        if(recordCancel){
                            showRecordView(false);
                            mAudioFile.delete();
                        }else{
                            showRecordView(true);
                        }
                        if (recordingDialog != null) {
                            recordingDialog.dismiss();
                        }
                        // Cancelling the Timer ends its thread; clearing task under the lock makes
                        // any tick already running exit through the task != this check.
                        if (timer != null) {
                            timer.cancel();
                        }
                        synchronized (RecordAlarmActivity.class) {
                            if(task  != null){
                                task.cancel();
                            }
                            task = null;

                            // Ticks 0, 1 and 2 leave count at 3, so a release at 2.5 s shows 3";
                            // the cap at 5 limits the length to 5".
                            mRecordItem.setLength(count);
                            count = 0;
                        }
                        // Runs even after a cancel, though the row is hidden then.
                        recordLength.setText(String.valueOf(mRecordItem.getLength()) + "\"");
                        mStartRecordBtn.setBackgroundResource(R.drawable.icon_sound_recording);
                        break;
                    default:
                        break;
                }
            } else {
                requestPermissons();
            }
        }
        return true;
    }
    private void initEvent() {
        // Toggles between pausing and starting playback; isPlayState flips at once so the next tap
        // pauses, before any callback arrives.
        mPlayFliper.setOnClickListener(v -> {
            if(isPlayState){
                isPlayState = false;
                mPlayFliper.setDisplayedChild(0);
                mAudioUtil.pause();
            }else{
                isPlayState = true;
                if(mAudioFile != null) {
                    // Playback runs on the executor; the callbacks switch the flipper back on the
                    // UI thread, showing child 1 while playing and child 0 when done.
                    mExecutorService.submit(() -> mAudioUtil.playAudio(mAudioFile, new AudioUtil.AudioCallback() {
                        @Override
                        public void playComplete() {
                            runOnUiThread(() -> mPlayFliper.setDisplayedChild(0));
                        }
                        @Override
                        public void startPlay() {
                            runOnUiThread(() -> mPlayFliper.setDisplayedChild(1));
                        }
                    }));
                }
            }
        });
        // Reveals the delete button; returning false reports the long press as not consumed.
        recordLayout.setOnLongClickListener(v -> {
            mDeleteBtn.setVisibility(View.VISIBLE);
            return false;
        });
        // Hides the row, removes the local file and sends type 0 with the same uploadPath, then
        // marks the caller for refresh.
        mDeleteBtn.setOnClickListener(v -> {
            showRecordView(false);
            mAudioFile.delete();
            Log.i(TAG, "ossType:" + OssHelper.getOssType());
            sendCustomizedAlarm(0, uploadPath, OssHelper.getOssType());
            shouldRefresh = true;
            if (uploadAlarmSuccess) {
                uploadAlarmSuccess = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions but lets a submitted playback run on.
        mExecutorService.shutdown();
        // The local clip is deleted on exit, so each visit starts without a file unless one is
        // downloaded; mAudioUtil is cleared only in that case.
        if(mAudioFile.exists()){
            mAudioFile.delete();
            if(mAudioUtil != null){
                mAudioUtil = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent pre=new Intent();
        // The result must be set before super finishes the activity, or the caller would not
        // receive shouldRefresh.
        pre.putExtra("shouldRefresh",shouldRefresh);
        setResult(Activity.RESULT_OK,pre);
        super.onBackPressed();
    }
}
