/*
 * Builds a two-button confirm dialog entirely in code, with no layout file: a centered message
 * sits above a row of equal-width text buttons, and all sizes come from the screen density. Both
 * clicks go to the ConfirmClick passed in, which must be non-null because each click calls it
 * without a check.
 */
package com.jalrotor.anb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;

/**
 * Asks whether an empty remark should fall back to the original name. Confirm leaves closing to
 * the caller; cancel closes and then reports.
 */
public class SaveEditDialog extends Dialog {
    private final ConfirmClick mClick;

    public SaveEditDialog(Context context, ConfirmClick click) {
        super(context, R.style.custom_dialog);
        mClick = click;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does nothing. The back key still cancels it, and then
        // neither callback runs.
        setCanceledOnTouchOutside(false);
        // This is the pixels-per-dp factor. For example, 20 dp of padding becomes 40 px at a
        // density of 2.0.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView msg = new TextView(context);
        msg.setText("备注名为空，是否使用原名称？");
        msg.setTextColor(0xFF333333);
        msg.setTextSize(16);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding((int) (20 * dp), (int) (28 * dp), (int) (20 * dp), (int) (28 * dp));
        root.addView(msg);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        buttons.addView(button(context, "取消", dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mClick.canel();
            }
        }));
        buttons.addView(button(context, "确定", dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.confirm();
            }
        }));
        setContentView(root);
        // The window width is 80% of the screen width, so a 1080 px wide screen gives 864 px.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both buttons are built here with the same style; only the text and the listener differ.
     */
    private static TextView button(Context context, String text, float dp, View.OnClickListener l) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(16);
        b.setTextColor(0xFF3F7FE0);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        // A width of 0 with weight 1 makes the two buttons split the row evenly.
        b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        b.setOnClickListener(l);
        return b;
    }

    public interface ConfirmClick {
        void confirm();

        void canel();
    }
}
