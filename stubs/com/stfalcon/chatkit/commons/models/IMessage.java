// Stand-in for ChatKit's message model (see messages/MessageInput.kt): the members ChatMessage implements.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
