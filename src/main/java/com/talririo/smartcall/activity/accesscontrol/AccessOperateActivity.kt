/*
 * Shows one access-control device's authorized faces and lets the user add faces or switch to
 * delete mode. onCreate reads the device from the ACCESS_OPERATE_MSG extra and embeds a
 * FaceFragment of type ALL_AUTH, passing the device cid under PARAMETER_1. It also links the
 * fragment's callback to updateEditMode, so the right button follows the fragment's state. The add
 * button opens AccessOperateActivity02 for this cid. An AccessEvent posted on EventBus resets the
 * fragment's manager provider, and the EventBus registration lasts from onCreate to onDestroy.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.facemanager.FaceFragment
import com.talririo.smartcall.activity.facemanager.GroupPresent
import com.talririo.smartcall.base.AccessEvent
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.entity.msg.MsgCidData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Describe：门禁管家内部详情页面
 */
class AccessOperateActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, msgCid is null, so the title and the cid given to the fragment
        // and to the next screen are null as well.
        msgCid = intent.getSerializableExtra(ACCESS_OPERATE_MSG) as MsgCidData?

        setContentView(R.layout.activity_access_operate)
        setTitle(msgCid?.alias)

        findViewById<TextView>(R.id.add_face_text).text = "+" + getString(R.string.AI_ACCESS_CONTROL_SERVICE_ADD_FACE)
        findViewById<TextView>(R.id.add_face_text).setOnClickListener(this)
        // The right button starts as DELETE, and each tap toggles the fragment's edit mode.
        mRightView.setOnClickListener(this)
        setRightBtn(R.string.DELETE)

        faceFragment = FaceFragment()
        faceFragment.setType(GroupPresent.DATA_TYPE.ALL_AUTH)
        //把cid传送到fragment中
        val bundle = Bundle()
        bundle.putString("PARAMETER_1", msgCid?.cid)
        faceFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, faceFragment)
        transaction.commitAllowingStateLoss()

        setCallback(faceFragment)
        // Registration happens only after faceFragment is assigned, because onEvent dereferences
        // that lateinit field.
        EventBus.getDefault().register(this)
    }

    private var mEditMode = false
    lateinit var faceFragment: FaceFragment

    var msgCid: MsgCidData? = null

    companion object {
        val ACCESS_OPERATE_MSG = "msg"
    }

    /**
     * Reached through the fragment callback. The label becomes CANCEL in edit mode and DELETE
     * otherwise, and the button is hidden whenever the fragment reports no data.
     */
    internal fun updateEditMode(isEditMode: Boolean, isDataNotEmpty: Boolean) {
        mRightView.setText(if (isEditMode) R.string.CANCEL else R.string.DELETE)
        mRightView.visibility = if (!isDataNotEmpty) View.GONE else View.VISIBLE
    }

    private fun setCallback(faceFragment: FaceFragment) {
        faceFragment.setCallback(object : FaceFragment.Callback {
            override fun updateTitleView(size: Int) {
            }

            override fun updateSubTitleView(ints: IntArray) {
            }

            override fun updateEditMode(isEditMode: Boolean, isDataNotEmpty: Boolean) {
                this@AccessOperateActivity.updateEditMode(isEditMode, isDataNotEmpty)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.add_face_text) -> {
                val intent = Intent(this, AccessOperateActivity02::class.java)
                intent.putExtra("cid", msgCid?.cid)
                startActivityForResult(intent, 1111)
            }
            mRightView -> {
                // The fragment is told the new mode first, then mEditMode flips and the label
                // follows. So a tap while not editing turns editing on and shows CANCEL.
                faceFragment.setEditMode(!mEditMode)
                mEditMode = !mEditMode
                setRightBtn(if (mEditMode) R.string.CANCEL else R.string.DELETE)
            }
        }
    }

    @Subscribe
    fun onEvent(accessEvent: AccessEvent) {
        System.out.println("DHG 接收到AccessEvent：$accessEvent")
        //重置fragment
        faceFragment.mManagerProvider.reset()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so the destroyed activity receives no
        // further events.
        EventBus.getDefault().unregister(this)
    }
}
