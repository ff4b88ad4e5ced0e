/*
 * Full-screen notice activity for a forced logout. It shows the message passed in the "msg" extra
 * and, on creation, posts LoginEvent(1, false) on the default EventBus. The back key and outside
 * touches cannot close it, so the confirm button is the only way out; it opens HomeActivity and
 * finishes.
 */
package com.jalrotor.anb.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrotor.anb.R;
import com.jalrotor.anb.event.LoginEvent;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.util.AnbUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginOffActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.tv_loginoff_hint)
    TextView mTv_loginOffHint;
    @BindView(R.id.tv_loginoff_confirm)
    TextView mTv_loginOffConfirm;

    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_off);
        setFinishOnTouchOutside(false);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        bind = ButterKnife.bind(this);
        String msg = getIntent().getStringExtra("msg");
        mTv_loginOffHint.setText(msg);
        mTv_loginOffConfirm.setOnClickListener(this);
        LoginEvent loginEvent=new LoginEvent(1,false);
        // Posted once per creation, so subscribers hear of the logout before the user presses
        // confirm.
        EventBus.getDefault().post(loginEvent);
    }

    private void clickConfirm() {
        Intent intent = new Intent(AnbUtils.getContext(), HomeActivity.class);
        intent.putExtra("model", 123);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loginoff_confirm:
                clickConfirm();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the binding throws if it is unbound a second time.
        bind.unbind();
    }

    /*屏蔽返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
