/*
 * Stand-in for MultiStateToggleButton, which no reachable registry serves: a row of buttons, one
 * per entry of a string array, of which one is selected. A tap on another button selects it and
 * reports its position.
 */
package org.honorato.multistatetogglebutton

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

class MultiStateToggleButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnValueChangedListener? = null

    fun setElements(arrayRes: Int, selected: Int) {
        removeAllViews()
        resources.getStringArray(arrayRes).forEachIndexed { position, text ->
            val button = Button(context)
            button.text = text
            button.setOnClickListener { if (!button.isSelected) select(position) }
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        mark(selected)
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        this.listener = listener
    }

    private fun select(position: Int) {
        mark(position)
        listener?.onValueChanged(position)
    }

    private fun mark(selected: Int) {
        for (i in 0 until childCount) {
            val button = getChildAt(i) as Button
            button.isSelected = i == selected
            button.setBackgroundColor(if (i == selected) Color.parseColor("#0D47A1") else Color.parseColor("#E0E0E0"))
            button.setTextColor(if (i == selected) Color.WHITE else Color.BLACK)
        }
    }

    fun interface OnValueChangedListener {
        fun onValueChanged(position: Int)
    }
}
