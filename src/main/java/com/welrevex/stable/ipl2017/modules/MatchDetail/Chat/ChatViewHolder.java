package com.welrevex.stable.ipl2017.modules.MatchDetail.Chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welrevex.stable.ipl2017.R;

/**
 * Caches one chat row's views so binding does not repeat findViewById.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {
    LinearLayout message_layout;
    LinearLayout chat_text_layout;
    LinearLayout chat_inner_layout;
    TextView messageText;
    TextView messageTime;
    TextView user;
    SimpleDraweeView chat_image;

    /**
     * The row layout must have each id with this view type. A missing id leaves the field null,
     * and a different type throws ClassCastException.
     */
    public ChatViewHolder(View itemView) {
        super(itemView);
        message_layout = itemView.findViewById(R.id.message_layout);
        chat_text_layout = itemView.findViewById(R.id.chat_text_layout);
        chat_inner_layout = itemView.findViewById(R.id.chat_inner_layout);
        messageText = itemView.findViewById(R.id.message);
        messageTime = itemView.findViewById(R.id.timestamp);
        user = itemView.findViewById(R.id.user);
        chat_image = itemView.findViewById(R.id.chat_image);
    }
}
