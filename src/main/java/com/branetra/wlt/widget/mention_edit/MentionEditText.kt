/*
 * EditText that forwards each cursor or selection change to one optional listener, so outside code
 * can react to where the cursor moves.
 */
package com.branetra.wlt.widget.mention_edit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class MentionEditText : AppCompatEditText {
    /**
     * 选择改变监听
     */
    interface OnSelectionChangedListener {
        /**
         * 选择改变了
         *
         * @param selStart 新的起始光标位置
         * @param selEnd   新的结束光标位置
         */
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // 选择改变监听
    private var onSelectionChangedListener: OnSelectionChangedListener? = null

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // With no listener set, the change only reaches the base class.
        onSelectionChangedListener?.onSelectionChanged(selStart, selEnd)
    }

    /**
     * 设置改变监听
     *
     * @param onSelectionChangedListener 选择改变监听
     */
    fun setOnSelectionChangedListener(onSelectionChangedListener: OnSelectionChangedListener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        this.onSelectionChangedListener = onSelectionChangedListener
    }

}
