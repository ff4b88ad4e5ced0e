// Stand-in for the IM presentation library: what a chat screen shows.
package com.tencentIm.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public interface ChatView {
    /** A new or changed message; null means refresh. */
    void showMessage(TIMMessage message);

    /** A page of history, newest first. */
    void showMessage(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendText();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sending();

    void showDraft(TIMMessageDraft draft);

    void videoAction();
}
