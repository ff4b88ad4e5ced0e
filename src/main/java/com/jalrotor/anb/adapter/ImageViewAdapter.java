/*
 * Shows a grid of chosen images followed by one trailing "add" cell, so getCount is the number of
 * paths plus one. A path without "/" is turned into a server URL by ImageUtil and loaded with
 * ImageLoader; any other path is treated as a local file and loaded through PicassoUtil. Each
 * image cell's delete icon carries its path as a tag. A click hands that path to the listener set
 * with registClickDelListener. The adapter itself never changes mImgPath.
 */
package com.jalrotor.anb.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.BitmapCompressHelper;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {
    private List<String> mImgPath;
    private ClickDelListener mClickDelListener;

    public ImageViewAdapter(List<String> path) {
        this.mImgPath = path;
    }

    private boolean isFirst = true;

    @Override
    public int getCount() {
        // The extra position is the add cell; an empty list still yields a count of 1, showing
        // only that cell.
        return mImgPath.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Always returns null. Callers needing a path must read the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview, parent, false);
            holder = new ImageViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.iv_item_del_img = (ImageView) convertView.findViewById(R.id.iv_item_del_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Content is bound only when position equals the number of children the parent currently
        // has; any other call returns the fresh or recycled view unchanged.
        if (position == parent.getChildCount()) {
            // Positions below the list size are image cells; position mImgPath.size() is the add
            // cell.
            if (position < mImgPath.size()) {
                String imgPath = mImgPath.get(position);
                // Keeping the path on the delete icon lets the shared click handler read the right
                // path at click time, even after the row has been recycled for another position.
                holder.iv_item_del_img.setTag(imgPath);
                holder.iv_item_del_img.setVisibility(View.VISIBLE);
                if (!imgPath.contains("/")) {//不包含 / 就是网络路径
                    String imgUrl = ImageUtil.getImageLoaderUrl(imgPath, 1, "_160_160");
                    ImageLoader.getInstance().displayImage(imgUrl, holder.image, ImageUtil.getImageLoaderOption());
                } else {
                    File file = new File(mImgPath.get(position));
                    // The local path is turned into a file Uri string, which is the form passed to
                    // PicassoUtil.
                    Uri imageUri = Uri.fromFile(file);
                    // 读取本地图片的旋转角度（仅记录日志）
                    int degree = BitmapCompressHelper.getInstance().getBitmapDegree(mImgPath.get(position));
                    LogUtils.d("ImageViewAdapter", "bitmapDegree=" + degree);
                    PicassoUtil.setDregreeImage(imageUri.toString(), holder.image, 0);
                }
            } else {
                // The add cell hides the delete icon and shows the add_jia drawable instead of a
                // picture.
                holder.iv_item_del_img.setVisibility(View.GONE);
                holder.image.setImageDrawable(AnbUtils.getDrawable(R.drawable.add_jia));
            }
            // A new listener is attached on each bind; clicks are ignored until a ClickDelListener
            // is registered.
            holder.iv_item_del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickDelListener != null) {
                        String path = (String) v.getTag();
                        mClickDelListener.delImg(path);
                    }
                }
            });
        }
        return convertView;
    }

    public interface ClickDelListener {
        void delImg(String imgPath);
    }

    /**
     * Replaces any earlier listener; passing null stops delete callbacks.
     */
    public void registClickDelListener(ClickDelListener clickDelListener) {
        this.mClickDelListener = clickDelListener;
    }

    public class ImageViewHolder {
        public ImageView image;
        public ImageView iv_item_del_img;
    }
}
