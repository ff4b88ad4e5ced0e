/*
 * Shows comments as single text rows in which user names are coloured. Each comment's text is
 * assembled from its fields according to commentType. The positions of the names in that text are
 * then found and wrapped in colour spans. Rows are recycled through a CommentViewHolder kept in
 * the view tag, and a click listener can be stored through a setter.
 */
package com.jalrotor.anb.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.EcCricleCommentVo;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Public and held by reference, so the list can be changed from outside and shown again after
	 * the adapter is notified.
	 */
	public List<EcCricleCommentVo> mCommentList;
	private OnCommentClickListener mOnCommentClickListener;
	
	public CommentListAdapter(List<EcCricleCommentVo> list){
		mCommentList = list;
	}
	
	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public EcCricleCommentVo getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		View view;
		if(convertView == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elite_circle_comment, parent, false);
			holder = new CommentViewHolder();
			holder.tv_item_comment_content = (TextView) view.findViewById(R.id.tv_item_comment_content);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CommentViewHolder) view.getTag();
		}
		EcCricleCommentVo commentVo = getItem(position);
		StringBuffer sb = new StringBuffer();
		// Type 1 produces "userName:commentTxt" and type 2 produces
		// "userName回复commentedUserName:commentTxt"; any other type leaves the text empty.
		if (commentVo.commentType == 1) {
			sb.append(commentVo.userName).append(":").append(commentVo.commentTxt);
		}else if (commentVo.commentType == 2) {
			sb.append(commentVo.userName).append("回复").append(commentVo.commentedUserName).append(":").append(commentVo.commentTxt);
		}
		String conentComment = sb.toString();
		holder.tv_item_comment_content.setText(conentComment);
		SpannableStringBuilder style=new SpannableStringBuilder(conentComment); //设置用户名文字颜色
		ForegroundColorSpan span1 = new ForegroundColorSpan(AnbUtils.getColor(R.color.color_3c5e7f));
		ForegroundColorSpan span2 = new ForegroundColorSpan(AnbUtils.getColor(R.color.color_3c5e7f));
		// The first indexOf finds the commenter's name, which the text starts with for both types,
		// so index1 is 0 there.
		int index1 = conentComment.indexOf(commentVo.userName);
		int length = commentVo.userName.length();
		int index2 = 0;
		if (commentVo.commentType == 1) {
			style.setSpan(span1,index1,index1 + length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}else if (commentVo.commentType == 2) {
			// The search starts after the first name so that a reply to someone with the same name
			// colours the second occurrence; with both names "Li" the text "Li回复Li:hi" gives
			// index1 0, length 2 and index2 4.
			index2 = conentComment.indexOf(commentVo.commentedUserName, index1 + length);
			// Each name gets its own span object, because a single span instance can cover only
			// one range of a Spannable.
			style.setSpan(span1,index1,index1 + length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			style.setSpan(span2,index2,index2 + commentVo.commentedUserName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		 holder.tv_item_comment_content.setText(style);		//设置TextView内容为style
		
		return view;
	}
	
	public class CommentViewHolder{
		public TextView tv_item_comment_content;
	}
	
	public void setOnCommentClickListener(OnCommentClickListener listener){
		this.mOnCommentClickListener = listener;
	}
	
	/**
	 * Callback that receives a row position, registered with setOnCommentClickListener.
	 */
	public interface OnCommentClickListener{
		public void click(int position);
	}

}
