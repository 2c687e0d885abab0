/*
 * Edits a temperature threshold as a number and returns it to the caller as a float. onCreate
 * prefills the field from the intent and shows the allowed range in the unit taken from
 * PreferenceUtil. It also attaches a watcher that toggles the clear icon and trims extra decimals.
 * onBackPressed checks the value against the range for that unit and only then returns it with
 * RESULT_OK; empty or out-of-range input keeps the screen open.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.utils.DecimalUtil
import com.talririo.smartcall.utils.PreferenceUtil
import com.talririo.smartcall.utils.ToastUtil

class BaseSettingEditActivity : BaseActivity(), View.OnClickListener {

    private var mEditText: EditText? = null
    private var mClearIcon: ImageView? = null
    private var mEditInfo: TextView? = null
    private var type: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_setting_edit)
        mEditText = findViewById<EditText>(R.id.device_edit)
        mClearIcon = findViewById<ImageView>(R.id.clear_icon)
        mEditInfo = findViewById<TextView>(R.id.device_edit_info)
        // Only "temperature_range" gets a title, a prefilled value and the range check on leaving.
        // Other types skip all three.
        type = intent.getStringExtra("type")
        initData(type)
        if (type == "temperature_range") {
            val temperatureRange: Float
            // Falls back to 37.3 when the caller sent no value.
            temperatureRange = intent.getFloatExtra(ClientConstants.SETTING_EDIT_TEXT, 37.3f)
            if (mEditText != null) {
                mEditText!!.setText(DecimalUtil.decimalformat2pointer(temperatureRange))
            }
        }
        //根据温度单位设置温度范围
        if (PreferenceUtil.getTempeartureUnit()) {
            if (mEditInfo != null) {
                val formatStr = getString(R.string.temperature_range)
                val temperaRangeStr = String.format(formatStr, "86.0~109.40℉")
                mEditInfo!!.text = ("≥" + temperaRangeStr)
            }
        } else {
            if (mEditInfo != null) {
                val formatStr = getString(R.string.temperature_range)
                val temperaRangeStr = String.format(formatStr, "30~43℃")
                mEditInfo!!.text = ("≥" + temperaRangeStr)
            }
        }
        if (mEditText != null) {
            mEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    if (mClearIcon != null) {
                        // The clear icon is shown only while the field has text.
                        mClearIcon!!.visibility = if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
                    }
                    var temp = editable.toString()
                    temp = temp.trim()
                    val posDot = temp.indexOf(".")
                    // Nothing is trimmed when there is no dot or when the dot is the first
                    // character.
                    if (posDot <= 0) return
                    // keep at most two digits after the decimal point
                    if (temp.length - posDot - 1 > 2) {
                        // Removes the third decimal digit. For example, "37.123" has its dot at 2
                        // and three digits after it, so index 5 is deleted, giving "37.12".
                        // Changing the Editable here calls this method again, so a pasted
                        // "37.1234" loses one digit per pass until two remain.
                        editable.delete(posDot + 3, posDot + 4)
                    }

                }
            })
        }
        if (mClearIcon != null) {
            mClearIcon!!.setOnClickListener(this)
        }
    }

    fun initData(type: String) {
        if (type == "temperature_range") {
            setTitle(R.string.Temperature_setting)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Clearing the text also hides the clear icon through the watcher.
            R.id.clear_icon -> if (mEditText != null) {
                mEditText!!.setText("")
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        val needcheck = type == "temperature_range"
        if (needcheck) {
            // Empty input shows the out-of-range toast and returns without calling super, so the
            // screen stays open.
            if (mEditText!!.text.length == 0 || mEditText!!.text.toString().toFloatOrNull() == null) {
                ToastUtil.showSuccessToast(this, getString(R.string.VALUE_OUT_OF_RANGE))
                return
            }
            val temper = mEditText!!.text.toString().toFloat()
            if (PreferenceUtil.getTempeartureUnit()) {
                // The Fahrenheit limits are inclusive, so 86 and 109.4 pass while 110 is rejected.
                if (temper > 109.4f || temper < 86f) {
                    ToastUtil.showSuccessToast(this, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
            } else {
                // In Celsius, 30 and 43 pass, while 43.5 is rejected and the user stays on the
                // screen.
                if (temper > 43f || temper < 30f) {
                    ToastUtil.showSuccessToast(this, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
            }
        }
        // For other types an empty field adds no extra, yet RESULT_OK is still returned.
        if (mEditText!!.text.length > 0) {
            // The value goes back under the same SETTING_EDIT_TEXT key the prefill was read from.
            intent.putExtra(ClientConstants.SETTING_EDIT_TEXT, mEditText!!.text.toString().toFloat())
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
