/*
 * Receives a download's total size, running byte count, saved file or failure message.
 */
package com.jalrotor.anb.okhttp;

import java.io.File;

public interface ReqProgressCallBack {

    void onProgressMax(long max);

    void onProgress(long total,long current);

    void onDownLoadSucess(File file);

    void onDownLoadFail(String failMsg);
}
