// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): a voice element; the
// "download" copies the sender's recording, since both sides live in this process.
package com.tencent.imsdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void getSoundToFile(final String dst, final TIMCallBack cb) {
        TIMManager.later(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } catch (Exception e) {
                    cb.onError(6004, "sound file unavailable: " + e.getMessage());
                    return;
                }
                cb.onSuccess();
            }
        });
    }
}
