/*
 * Sends pan and zoom commands for one device, identified by its cid, through DPManager and turns
 * the device's replies into feedback callbacks. The constructor registers this object for DP
 * messages and reads the rotation step for the device's OS once. release must be called to
 * unregister. Direction and stop commands write data point 537 and zoom writes 541. onDpCallback
 * keeps only messages whose caller is this device's cid. It reports set results for 537 through
 * onSendRockerDirectionFinished and reports 539 values as direction limits.
 */
package com.talririo.smartcall.activity.video;

import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.utils.DPManager;

import java.util.ArrayList;

public class RockerController implements DPManager.DPCallback {

  // 旋转角度，从设备属性配置 LENS_ROTATION_ANGLE 中读取，默认 12
  private int mRockerAngle;

  /**
   * Registration happens before any feedback callback is set. Messages that arrive in that window
   * are dropped by the null checks in onDpCallback.
   */
  public RockerController(String rockerMachineCid, int rockerMachineOS) {
    mRockerMachineCid = rockerMachineCid;
    mRockerMachineOS = rockerMachineOS;
    DPManager.get().addDpCallback(this);
    // Depends on mRockerMachineOS, which is assigned just above, so the order of these two lines
    // matters.
    mRockerAngle = mapRockerAngle();
  }

  /**
   * Without this call, DPManager keeps a reference to this controller and keeps delivering
   * messages to it.
   */
  public void release() {
    DPManager.get().removeDpCallback(this);
  }

  /**
   * 命令发送结果回调 这两个接口不一定是同时回调，并不一定命令发送成功之后会有结果回调, 而且是异步过程，不能立即返回回调结果
   */
  public interface RockerCommandFeedbackCallback {
    /**
     * 发送命令结果返回接口
     *
     * @param success true:msgRet.ret == 0
     */
    void onSendRockerDirectionFinished(boolean success);

    /**
     * 发送方向达到预期结果后返回的回调接口
     *
     * @param angle 旋转角度
     * @param direction 到达边界的方向
     */
    void onRockerDirectionLimit(float angle, int direction);
  }

  private String mRockerMachineCid;
  private int mRockerMachineOS;
  /**
   * A single instance is reused by every direction and stop send. Each call overwrites both fields
   * before packing, so the bytes sent reflect that call's values.
   */
  private DP.DPCameraShakingMachine mShakingMachine = new DP.DPCameraShakingMachine();
  DP.DPCameraFocus mCameraFocus = new DP.DPCameraFocus();
  private RockerCommandFeedbackCallback mCommandFeedbackCallback;
  private ArrayList<Long> mSeqSquene = new ArrayList<>();

  public void setCommandFeedbackCallback(RockerCommandFeedbackCallback commandFeedbackCallback) {
    mCommandFeedbackCallback = commandFeedbackCallback;
  }

  /**
   * The direction comes from mapRockerDirection and the angle is always mRockerAngle. For example,
   * type 4 with the default angle sends direction 1 and angle 12.
   */
  public void sendRockerDirection(float angle, int type) {
    // 上下左右的时候需要 switch 操作, 映射 type
    mShakingMachine.direction = mapRockerDirection(type);
    mShakingMachine.angle = mRockerAngle;
    DPManager.get()
        .setSingleDP(mRockerMachineCid, 537L,
            MsgPackUtils.packNoThrow(mShakingMachine));
  }

  /**
   * Direction 0 and angle 0 are sent as the end of a rocker gesture.
   */
  public void sendRockerEnd() {
    mShakingMachine.direction = 0;
    mShakingMachine.angle = 0;
    DPManager.get()
        .setSingleDP(mRockerMachineCid, 537L,
            MsgPackUtils.packNoThrow(mShakingMachine));
  }

  /**
   * Falls back to 12 when the property is empty or cannot be parsed. For example, "15" gives 15,
   * while "abc" is logged and gives 12.
   */
  int mapRockerAngle() {
    String angle = PropertiesLoader.getInstance()
        .findTagValueByOs(mRockerMachineOS, "LENS_ROTATION_ANGLE", false);
    try {
      if (!TextUtils.isEmpty(angle)) {
        return Integer.parseInt(angle);
      }
    } catch (Exception e) {
      e.printStackTrace();
      DswLog.e("mapRockerAngle Error:" + e.getMessage() + ",props value is:" + angle);
    }
    return 12;
  }

  /**
   * The limit callback reports the configured rotation step, not an angle read from the device.
   */
  void onReceiveShakingMachineEnding(DP.DPShakingMachineEnding value) {
    if (value == null || mCommandFeedbackCallback == null) return;
    mCommandFeedbackCallback.onRockerDirectionLimit(mRockerAngle, value.whichDirection);
  }

  /**
   * Only ret 0 counts as success. Any other value reports false.
   */
  void onSendRockerDirectionRet(int ret) {
    if (mCommandFeedbackCallback == null) return;
    mCommandFeedbackCallback.onSendRockerDirectionFinished(ret == 0);
  }

  public void sendZoom(boolean isZoom) {
    // true sends zoom 1 and false sends -1. The shared mCameraFocus is overwritten on each call.
    mCameraFocus.zoom = isZoom ? 1 : -1;
    DPManager.get().setSingleDP(mRockerMachineCid, 541L,
        MsgPackUtils.packNoThrow(mCameraFocus));
  }

  @Override public void onDpCallback(DP.MHeader header) {
    Log.e("RockerController", "onDpCallback:" + header.toString()
        + ",str:"
        + MsgPackUtils.unpackToStrNoThrow(header.source));
    // TextUtils.equals treats two nulls as equal, so a null cid matches only a null caller.
    if (!TextUtils.equals(mRockerMachineCid, header.caller)) return;
    switch (header.mId) {
      // Forwarded data may carry several entries. Each 539 entry whose value unpacks to an Integer
      // produces one limit callback, and the others are skipped.
      case 20224:
        MsgpackMsg.MsgForwardDP forwardDP =
            MsgPackUtils.unpackNoThrow(header.source, MsgpackMsg.MsgForwardDP.class);
        if (forwardDP == null
            || forwardDP.list == null
            || forwardDP.list.size() == 0
            || mCommandFeedbackCallback == null) {
          return;
        }
        for (DP.DPMsg dpMsg : forwardDP.list) {
          if (dpMsg.id == 539L) {
            Integer value = MsgPackUtils.unpackNoThrow(dpMsg.value, Integer.class);
            if (value != null) {
              DP.DPShakingMachineEnding end = new DP.DPShakingMachineEnding();
              end.whichDirection = value;
              onReceiveShakingMachineEnding(end);
            }
          }
        }
        break;
      case 20203:
        DP.SetDPRsp response =
            MsgPackUtils.unpackNoThrow(header.source, DP.SetDPRsp.class);
        if (response == null
            || response.rspList == null
            || response.rspList.size() == 0
            || mCommandFeedbackCallback == null) {
          return;
        }
        // One finished callback is made for every 537 entry in the response. A response that mixes
        // in other ids gives callbacks only for the 537 ones.
        for (DP.DPMsgRet msgRet : response.rspList) {
          if (msgRet.id == 537L) {
            onSendRockerDirectionRet(msgRet.ret);
          }
        }
        break;
      // Both message ids are handled the same way as forwarded data, by scanning for 539 entries.
      case 20210:
      case 20211:
        DP.ReceivedDP receivedDP = MsgPackUtils.unpackNoThrow(header.source, DP.ReceivedDP.class);
        if (receivedDP == null
            || receivedDP.list == null
            || receivedDP.list.size() == 0
            || mCommandFeedbackCallback == null) {
          return;
        }
        for (DP.DPMsg dpMsg : receivedDP.list) {
          if (dpMsg.id == 539L) {
            Integer value = MsgPackUtils.unpackNoThrow(dpMsg.value, Integer.class);
            if (value != null) {
              DP.DPShakingMachineEnding end = new DP.DPShakingMachineEnding();
              end.whichDirection = value;
              onReceiveShakingMachineEnding(end);
            }
          }
        }
        break;
    }
  }

  // 将摇杆方向映射为设备的方向值，未列出的值原样返回
  int mapRockerDirection(int type) {
    // Values not listed pass through unchanged. For example, 1 becomes 7 while 3 and 7 stay as
    // they are, so inputs 1 and 7 both yield 7.
    switch (type) {
      case 1:
        type = 7;
        break;
      case 2:
        type = 3;
        break;
      case 4:
        type = 1;
        break;
      case 5:
        type = 8;
        break;
      case 6:
        type = 2;
        break;
      case 8:
        type = 5;
        break;
      case 9:
        type = 6;
        break;
      case 10:
        type = 4;
        break;
    }
    return type;
  }
}
