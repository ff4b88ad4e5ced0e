package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A plain EditText kept as its own class for the layouts that name it.
 */
public class CusEditText extends EditText {
    public CusEditText(Context context) {
        super(context);
    }

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
