/*
 * Wraps an IM text message built from a string, an input field or a saved draft, flattens its
 * elements into text, and draws that text in the chat bubble. Text elements give their text and
 * face elements a fixed placeholder; other element types give nothing. getText keeps the request
 * markers that PushUtil passes to ServerHelp. getSummary strips them and is used for the bubble
 * and for notifications.
 */
package com.jalrotor.anb.IM.model;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.jalrotor.anb.IM.adapter.ChatAdapter;
import com.jalrotor.anb.main.common.HomeConfigs;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * 文本消息（表情显示为“[表情]”）
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    public TextMessage(Editable s) {
        this(s.toString());
    }

    /**
     * Copies the draft's elements unchanged, so faces stay face elements in the new message.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /**
     * 草稿内容，放回输入框
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        // The StringBuilder itself is returned as the CharSequence; context is not used.
        StringBuilder sb = new StringBuilder();
        for (TIMElem elem : elems) {
            append(sb, elem);
        }
        return sb;
    }

    /**
     * Element types other than Text and Face are skipped silently.
     */
    private static void append(StringBuilder sb, TIMElem elem) {
        switch (elem.getType()) {
            case Text:
                sb.append(((TIMTextElem) elem).getText());
                break;
            case Face:
                sb.append("[表情]");
                break;
        }
    }

    /**
     * 发送的原文（含申请标记）
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            append(sb, message.getElement(i));
        }
        return sb.toString();
    }

    /**
     * 去掉业主验证、必应申请标记后的文字
     */
    @Override
    public String getSummary() {
        // Each marker is removed wherever it appears, not only at the end. For example, "hello"
        // followed by the YZ marker shows as "hello".
        return getText().replace(HomeConfigs.MESSAGE_INDEX_YZ, "").replace(HomeConfigs.MESSAGE_INDEX_BY, "");
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // clearView runs first so that a recycled row loses the previous message's content before
        // this TextView is added.
        clearView(viewHolder, context);
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setTextColor(0xff333333);
        tv.setText(getSummary());
        getBubbleView(viewHolder, context).addView(tv);
        showStatus(viewHolder);
    }

    /**
     * Nothing is stored for a text message.
     */
    @Override
    public void save() {
    }
}
