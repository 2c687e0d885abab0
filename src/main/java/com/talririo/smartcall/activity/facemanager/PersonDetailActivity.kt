/*
 * Shows one face-registered person, read from the "person_id" intent extra, and lets the user
 * toggle attention, pick a new person type, rename and delete them. Type changes and deletes go
 * through FaceManagerPresenter, whose results arrive through the FaceManagerView callbacks.
 * Attention and rename go through its faceOperatePresenterInstance with inline delegates. Each
 * success puts an extra on the activity result and posts a FaceEvent over EventBus. The new name
 * comes back as an UpdateEvent, so the activity registers with EventBus in onCreate and
 * unregisters in onDestroy. The index `current` must be set before initView and initSeletor read
 * it.
 */
package com.talririo.smartcall.activity.facemanager

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.talririo.jiafeigou.R
import com.talririo.publicApi.DswLog
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.ai.NewEditFaceNameFragment
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.base.FaceEvent
import com.talririo.smartcall.base.UpdateEvent
import com.talririo.smartcall.dialog.ItemSelectDialog
import com.talririo.smartcall.oss.OssHelper
import com.talririo.smartcall.utils.ActivityUtils
import com.talririo.smartcall.utils.NotifyDialog
import com.talririo.smartcall.utils.ToastUtil
import com.talririo.smartcall.widget.CircleImageView
import com.talririo.smartcall.widget.ConfigItemLayout

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonDetailActivity : BaseActivity(), View.OnClickListener, FaceManagerPresenter.FaceManagerView {

    /**
     * Person type as loaded, compared against later selections and posted in FaceEvent; the
     * default 1 is replaced in onCreate by info?.person_type, which may be null.
     */
    var type: Int? = 1
    /**
     * Index into the parallel PERSON_TYPE and TITLE arrays; it stays 0 when no PERSON_TYPE entry
     * equals type.
     */
    var current = 0
    lateinit var mPresenter: FaceManagerPresenter
    lateinit var mTitleView: TextView
    lateinit var mManagerProvider: FaceManagerProvider
    var dialog: ItemSelectDialog? = null
    /**
     * The shown person, mutated in place on every edit so that later comparisons and result extras
     * see the new values.
     */
    var info: FaceOperationPresenter.Person? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_detail)
        info = intent.getParcelableExtra("person_id")
        type = info?.person_type
        mManagerProvider = FaceManagerProvider()
        mPresenter = FaceManagerPresenter(this, mManagerProvider, this@PersonDetailActivity)
        // Find the selector index matching the person's current type
        for (i in FaceManagerPresenter.PERSON_TYPE!!.indices) {
            // For example, if type equals the third PERSON_TYPE entry, current becomes 2, and the
            // third TITLE label is shown and preselected.
            if (FaceManagerPresenter.PERSON_TYPE!![i] == type) {
                current = i
                break
            }
        }
        setTitle(R.string.MESSAGES_FACE_INFO)
        initView()
        // Registered after initView, because onEvent writes into the name views.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        var glideUrl: GlideUrl? = null
        // applySinger may throw; glideUrl then stays null and the placeholder is used.
        try {
            glideUrl = OssHelper.applySinger(-1, info?.face_url)
        } catch (e: Exception) {
            DswLog.e(e.message)
            e.printStackTrace()
        }
        if (glideUrl == null) {
            findViewById<CircleImageView>(R.id.img_photo).setImageResource(R.drawable.avatar_placeholder)
        } else {
            Glide.with(this)
                    .load(glideUrl)
                    .error(R.drawable.avatar_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(R.id.img_photo))
        }
        val tv = findViewById<TextView>(R.id.name_tv)
        tv.text = info?.person_name

        val name = findViewById<TextView>(R.id.name)
        name.text = info?.person_name

        val identity = findViewById<TextView>(R.id.identity)
        identity.text = FaceManagerPresenter.TITLE!![current]

        val attention = findViewById<ConfigItemLayout>(R.id.attention)
        // The !! makes a non-null info and is_star a precondition of initView.
        attention.setChecked(info?.is_star!!)

        val attentionDesc = findViewById<TextView>(R.id.attention_desc)
        attentionDesc.text = getString(R.string.TOP_ATTENTION_DESCRIPTION, info?.person_name ?: "")
        // The selector is built before the listeners, so a click on identity_view always has a
        // dialog to show.
        initSeletor()
        if (info != null) {
            findViewById<ConfigItemLayout>(R.id.attention).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // The local flag changes before the request is sent, so it holds the switch
                    // position even if the request fails.
                    info!!.is_star = isChecked
                    mPresenter.faceOperatePresenterInstance.attentionUser(info!!.person_id, isChecked, object : FaceOperationPresenter.FaceOperationDelegate {
                        override fun onFaceOperationPermissionDenied() {

                        }

                        override fun onOperationTimeout() {
                            ToastUtil.showToast(this@PersonDetailActivity, getString(R.string.Request_TimeOut))
                        }

                        override fun onOperationError() {
                            ToastUtil.showFailToast(this@PersonDetailActivity, getString(R.string.SETTINGS_FAILED))
                        }

                        override fun onOperationNoNetwork() {
                            ToastUtil.showToast(this@PersonDetailActivity, getString(R.string.OFFLINE_ERR_1))
                        }

                        override fun onFaceOperationInvalidParams() {

                        }

                        override fun onFaceOperationSuccess() {
                            ToastUtil.showSuccessToast(this@PersonDetailActivity, getString(R.string.PWD_OK_2))
                            // intent is this activity's own incoming intent, so extras from
                            // earlier edits stay in the same result.
                            setResult(Activity.RESULT_OK, intent.putExtra("attention_result", isChecked))
                            EventBus.getDefault().post(FaceEvent(type!!))
                        }

                        override fun onLoading() {

                        }

                        override fun onDismissLoading() {

                        }
                    })
                }
            })
            findViewById<TextView>(R.id.delete_person).setOnClickListener(this@PersonDetailActivity)
            findViewById<ConstraintLayout>(R.id.identity_view).setOnClickListener(this@PersonDetailActivity)
            findViewById<ConstraintLayout>(R.id.name_view).setOnClickListener(this@PersonDetailActivity)
        }
    }

    /**
     * Built once and reused for every identity click; the preselected index is read from current
     * only at this point.
     */
    private fun initSeletor() {
        dialog = ItemSelectDialog()
        dialog?.updateItem(FaceManagerPresenter.TITLE)
        dialog?.updateIndex(current)
        dialog?.setOnDialogListener(object : ItemSelectDialog.OnDialogListener {
            override fun onConfirm(currentIndex: Int) {
                findViewById<TextView>(R.id.identity).text = FaceManagerPresenter.TITLE!![currentIndex]
                // person_type is overwritten first, and a request is sent only when it differs
                // from the previous selection.
                val previousType = info?.person_type
                info?.person_type = FaceManagerPresenter.PERSON_TYPE!![currentIndex]
                dialog?.dismiss()
                if (previousType != info?.person_type) {
                    mPresenter.changePersonType(info?.person_id, info!!.person_type)
                }
            }

            override fun onCancle() {
                dialog?.dismiss()
            }
        })
    }

    /**
     * Matches by view identity against fresh findViewById lookups rather than by id.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ConstraintLayout>(R.id.identity_view) -> {
                dialog?.show(supportFragmentManager, "pickitem")
            }
            findViewById<TextView>(R.id.delete_person) -> {
                showDeleteWarning()
            }
            findViewById<ConstraintLayout>(R.id.name_view) -> {
                // The fragment edits the name; the chosen name returns through the UpdateEvent
                // handled in onEvent.
                val newEditFaceNameFragment = NewEditFaceNameFragment.newInstance(info?.person_name)
                ActivityUtils.addFragmentSlideInFromRight(supportFragmentManager, newEditFaceNameFragment, android.R.id.content)
            }
        }
    }

    override fun onBadNetwork() {}

    override fun onEmptyFaceManagerList() {}

    override fun onFirstLoadFaceManagerList() {}

    /**
     * Reached after changePersonType succeeds; FaceEvent is posted for both the loaded type and
     * the new one, so subscribers for either type are notified.
     */
    override fun onOperateSuccess(deleteFaceIndexes: MutableList<Int>?) {
        ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2))
        setResult(Activity.RESULT_OK, intent.putExtra("change_type_reqest", info?.person_type as Serializable?))
        EventBus.getDefault().post(FaceEvent(type!!))
        EventBus.getDefault().post(FaceEvent(info!!.person_type))
    }

    override fun onFaceManagerListTimeout() {
        ToastUtil.showToast(this, getString(R.string.Request_TimeOut))
    }

    /**
     * Sets the delete flag as the result and closes the screen, since the person no longer exists.
     */
    override fun onFaceDeleteSuccess(deleteFaceIndexes: MutableList<Int>?) {
        ToastUtil.showSuccessToast(this, getString(R.string.DELETED_SUC))
        setResult(Activity.RESULT_OK, intent.putExtra("delete_result", true))
        finish()
    }

    override fun onFaceDeleteFailed() {
        ToastUtil.showFailToast(this, getString(R.string.Cloud_Delete_fail))
    }

    override fun onReceiveFaceManagerList(listPersonBody: FaceOperationPresenter.BodyHeader?) {
    }

    /**
     * Cancel only dismisses; Delete sends deleteManagedFaceById, and its outcome arrives in
     * onFaceDeleteSuccess or onFaceDeleteFailed.
     */
    private fun showDeleteWarning() {
        val dialog = NotifyDialog(this)
        dialog.setCancelable(false)
        dialog.setButtonText(R.string.CANCEL, R.string.DELETE)
        dialog.show(getString(R.string.DELETE_REGISTER_FACE, info?.person_name), View.OnClickListener { dialog.dismiss() },
                View.OnClickListener { mPresenter.deleteManagedFaceById(info!!.person_id) })
    }

    @Subscribe
    fun onEvent(event: UpdateEvent) {
        println("DHG 接收到AccessEvent：$event")
        val newName = event.str
        if (newName != info?.person_name) {
            mPresenter.faceOperatePresenterInstance.renamePerson(info!!.person_id, newName, object : FaceOperationPresenter.FaceOperationDelegate {
                override fun onFaceOperationPermissionDenied() {

                }

                override fun onOperationTimeout() {
                    ToastUtil.showToast(this@PersonDetailActivity, getString(R.string.Request_TimeOut))
                }

                override fun onOperationError() {
                    ToastUtil.showFailToast(this@PersonDetailActivity, getString(R.string.SETTINGS_FAILED))
                }

                override fun onOperationNoNetwork() {
                    ToastUtil.showToast(this@PersonDetailActivity, getString(R.string.OFFLINE_ERR_1))
                }

                override fun onFaceOperationInvalidParams() {

                }

                override fun onFaceOperationSuccess() {
                    findViewById<TextView>(R.id.name_tv).text = newName
                    findViewById<TextView>(R.id.name).text = newName
                    if (info != null) {
                        info?.person_name = newName
                    }
                    ToastUtil.showSuccessToast(this@PersonDetailActivity, getString(R.string.PWD_OK_2))
                    // The result carries the new name under "rename_result", alongside any extras
                    // set earlier.
                    setResult(Activity.RESULT_OK, intent.putExtra("rename_result", newName))
                    EventBus.getDefault().post(FaceEvent(type!!))
                }

                override fun onLoading() {
                }

                override fun onDismissLoading() {

                }
            })
        }
    }

    /**
     * Mirrors the register call in onCreate, so events stop arriving once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
