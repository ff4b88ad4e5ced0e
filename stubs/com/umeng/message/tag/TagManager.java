// Stand-in for the Umeng push SDK: keeps the device's push tags.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean ok, ITagManager.Result result);
    }

    public final Set<String> tags = new LinkedHashSet<>();

    public void add(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        // Always reports success, synchronously; Umeng's call can fail.
        callBack.onMessage(true, new ITagManager.Result());
    }
}
