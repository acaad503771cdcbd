/*
 * A bottom popup with a NumberPicker that lets the user choose how many of total options a voter
 * may select. Index 0 is shown as single choice, and index i as "at most i+1". On save the popup
 * dismisses and passes the zero-based picker index to the callback. The caller then converts that
 * index into a count.
 */
package com.branetra.wlt.ui.dynamic_publish.dialog

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.NumberPicker
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.branetra.wlt.R

class VoteOptionCheckNumDialog(
    context: Context,
    var total: Int
) : BottomPopupView(context) {

    var callback: ((VoteOptionCheckNumDialog, Int) -> Unit)? =
        null

    override fun onCreate() {
        super.onCreate()

        val array = arrayListOf<String>()
        // For example, total 3 gives the labels 单选, 最多选2项 and 最多选3项, one for each index from 0 to
        // 2.
        for (i in 0 until this.total) {
            if (i == 0) {
                array.add("单选")
            } else {
                array.add("最多选" + (i + 1) + "项")
            }
        }

        setPickerDividerColor()
        // This stops the picker's inner text field from taking focus, so values can only be
        // scrolled, not typed.
        findViewById<NumberPicker>(R.id.picker).descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        findViewById<NumberPicker>(R.id.picker).displayedValues = array.toTypedArray()

        findViewById<NumberPicker>(R.id.picker).minValue = 0
        // The range 0..total-1 must match the size of displayedValues, one entry per label.
        findViewById<NumberPicker>(R.id.picker).maxValue = this.total - 1
        findViewById<NumberPicker>(R.id.picker).wrapSelectorWheel = false
        // The formatter produces the same labels as displayedValues, and NumberPicker shows
        // displayedValues whenever they are set.
        findViewById<NumberPicker>(R.id.picker).setFormatter {
            when (it) {
                0 -> "单选"
                else -> "最多选" + (it + 1) + "项"
            }
        }

        findViewById<TextView>(R.id.btn_cancel).clickWithAnim {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_save).clickWithAnim {
            dismiss()
            // The value is an index, so 0 means single choice and the caller adds 1 to get the
            // limit.
            this.callback?.invoke(this@VoteOptionCheckNumDialog, findViewById<NumberPicker>(R.id.picker).value)
        }
    }

    fun setCallBack(callback: ((VoteOptionCheckNumDialog, Int) -> Unit)?): VoteOptionCheckNumDialog {
        this.callback = callback
        return this
    }


    fun open() {
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_vote_option_max
    }

    /**
     * Reflection sets NumberPicker's private divider drawable. If no field has that name, nothing
     * changes, and access errors are only printed.
     */
    private fun setPickerDividerColor() {
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(Color.parseColor("#F8F8F8"))
                    pf[findViewById<NumberPicker>(R.id.picker)] = colorDrawable
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
