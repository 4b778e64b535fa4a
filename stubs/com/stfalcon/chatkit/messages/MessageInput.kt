/*
 * Stand-in for ChatKit, which no reachable registry serves: its message input, a text field with
 * a Send button. A tap hands the text to the listener, and a true answer clears the field; an
 * empty field sends nothing.
 */
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class MessageInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: InputListener? = null

    init {
        val input = EditText(context)
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val send = Button(context)
        send.text = "Send"
        send.setOnClickListener {
            if (input.text.isNotEmpty() && listener?.onSubmit(input.text) == true) input.setText("")
        }
        addView(send)
    }

    fun setInputListener(listener: InputListener) {
        this.listener = listener
    }

    interface InputListener {
        fun onSubmit(input: CharSequence?): Boolean
    }
}
