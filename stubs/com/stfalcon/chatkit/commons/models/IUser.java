// Stand-in for ChatKit's user model (see messages/MessageInput.kt): the members User implements.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();
}
