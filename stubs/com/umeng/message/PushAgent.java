// Stand-in for the Umeng push SDK: one agent per process with a random registration id and a tag manager.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** No push channel to open in the stand-in. */
    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
