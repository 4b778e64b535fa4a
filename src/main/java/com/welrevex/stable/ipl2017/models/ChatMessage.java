/*
 * Models one chat message for a match and adapts it to the chat UI library's message interface. It
 * carries text or an image flag, the sender's name and id, and two times. The full constructor
 * stamps the client time at creation. The no-arg constructor and setters suit Firestore's object
 * mapping, and getTimestamp is marked for a server-assigned time. getUser and getCreatedAt build
 * new objects from the stored fields on every call.
 */
package com.welrevex.stable.ipl2017.models;

import com.google.firebase.firestore.ServerTimestamp;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.Date;

public class ChatMessage implements IMessage{
    private String id;
    private String messageText;
    private String messageUser;
    private long messageTime;
    private Date mTimestamp;
    private String user_id;
    private String match_id;
    private Boolean isImage;

    /**
     * messageTime comes from the device clock here, so getCreatedAt reports client time rather
     * than the server timestamp.
     */
    public ChatMessage(Boolean isImage, String messageText, String messageUser, String match_id, String user_id) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.match_id = match_id;
        this.isImage = isImage;
        this.user_id = user_id;
        // Initialize to current time
        messageTime = new Date().getTime();
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Leaves every field at its default, so messageTime is 0 and getCreatedAt returns the epoch
     * until setMessageTime is called.
     */
    public ChatMessage(){

    }

    /**
     * Firestore fills this with a server time when the field is null on write; it is kept apart
     * from messageTime.
     */
    @ServerTimestamp
    public Date getTimestamp() {
        return mTimestamp;
    }
    public void setTimestamp(Date timestamp) {
        mTimestamp = timestamp;
    }
    /**
     * The boxed flag is null when never set, so unboxing it to a boolean would then throw.
     */
    public Boolean getImage() {
        return isImage;
    }

    public void setImage(Boolean image) {
        isImage = image;
    }



    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }


    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public void setMessageUser(String messageUser) {
        this.messageUser = messageUser;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getText() {
        return this.messageText;
    }

    @Override
    public IUser getUser() {
        // A null user_id is replaced by an empty string before the new User is built.
        if(user_id !=null) {
            return new User(user_id, this.messageUser);
        } else {
            return new User("", this.messageUser);
        }
    }

    @Override
    public Date getCreatedAt() {
        // Wraps the epoch-millisecond messageTime; for example, a value of 0 yields the epoch
        // itself.
        return new Date(this.messageTime);
    }
}
