/*
 * Shows one system message in detail: the title, content and send time arrive as intent extras,
 * are kept in fields, and are then written into three text views, with the time shown as a
 * year-month-day date.
 */
package com.jalrotor.anb.activity.other;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;

public class SysMessageInforActivity extends NewWhiteStatusBaseActivity {
    private String title;
    private String content;
    private Long time;
    private TextView mTv_title;
    private TextView mTv_content;
    private TextView mTv_time;

    @Override
    protected Object setTitle() {
        return R.string.SysMessageInforActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_sys_message_infor);
    }

    @Override
    protected void initIntent() {
        title = getIntent().getStringExtra( "title" );
        content = getIntent().getStringExtra( "content" );
        // A missing "time" extra gives 0, and that 0 is still passed to the date formatter.
        time = getIntent().getLongExtra("time",0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_title= (TextView) findViewById(R.id.tv_sys_mess_title);
        mTv_content= (TextView) findViewById(R.id.tv_sys_mess_content);
        mTv_time= (TextView) findViewById(R.id.tv_sys_mess_time);

        // The fields must already be filled by initIntent before these views are set.
        mTv_title.setText(title);
        mTv_content.setText(content);
        mTv_time.setText(AnbUtils.formDate( time, "yyyy-MM-dd" ));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
