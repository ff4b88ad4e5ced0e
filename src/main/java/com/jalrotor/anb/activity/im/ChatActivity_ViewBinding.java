/*
 * Connects ChatActivity's list, input panel and voice-sending indicator fields to the views found
 * by id under a root view, and clears those fields again on unbind. The one-argument constructor
 * uses the window's decor view as the root. A required view that is missing, or that has another
 * type, makes the lookup throw with the field named in the message.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.tencentIm.presentation.ui.ChatInput;
import com.tencentIm.presentation.ui.VoiceSendingView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_chat, "field 'listView'", ListView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'input'", ChatInput.class);
    target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSendingView'", VoiceSendingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.input = null;
    target.voiceSendingView = null;
  }
}
