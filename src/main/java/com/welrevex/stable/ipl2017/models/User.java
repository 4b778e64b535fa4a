package com.welrevex.stable.ipl2017.models;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * The author of a ChatMessage, as ChatKit reads it.
 */
public class User implements IUser {
    private String id;
    private String name;

    public User(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
