/*
 * Shows up to nine image entries from a list of strings. While fewer than nine are present, it
 * adds a trailing add tile. Taps on an image's delete icon are reported through
 * OnRemoveItemListener; the adapter never edits the list itself. An entry containing "/" is loaded
 * from a local file Uri, and any other entry is turned into a network url by ImageUtil. A row is
 * filled only when its position equals the parent's current child count.
 */
package com.jalrotor.anb.adapter.editHouse;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/*图片列表adapter，最多9张，末尾为添加按钮*/
public class NewImageViewAdapter extends BaseAdapter {
    private List<String> mImgPath;
    private OnRemoveItemListener mOnRemoveItemListener;
    private boolean isFirst = true;

    public NewImageViewAdapter(List<String> path) {
        this.mImgPath = path;
    }

    @Override
    public int getCount() {
        // Example: 3 paths give 4 rows, and the last is the add tile; exactly 9 paths give 9 rows
        // and no add tile; more than 9 paths are all counted.
        return mImgPath.size() < 9 ? mImgPath.size() + 1 : mImgPath.size();
    }

    @Override
    public String getItem(int i) {
        // Always returns null; getView reads mImgPath by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        NewImageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imageview, viewGroup, false);
            holder = new NewImageViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.iv_item_del_img = (ImageView) view.findViewById(R.id.iv_item_del_img);

            view.setTag(holder);
        } else {
            holder = (NewImageViewHolder) view.getTag();
        }

        // Binding happens only when the position equals the number of children already in the
        // parent; at any other position the view is returned as it was inflated or recycled.
        if (i == viewGroup.getChildCount()) {

            // Positions below the list size are images; the position equal to the size is the add
            // tile.
            if (i < mImgPath.size()) {
                String img = mImgPath.get(i);
                // The entry is stored on the delete icon's tag so the click handler can read it
                // back without knowing the position.
                holder.iv_item_del_img.setTag(img);
                holder.iv_item_del_img.setVisibility(View.VISIBLE);

                if (!img.contains("/")) {//没有本地路径，从网络取
                    // An entry without a "/" is a server-side key, which ImageUtil turns into a
                    // loadable url.
                    String mImageUrl = ImageUtil.getImageLoaderUrl(img, 1, "_160_160");
                    ImageLoader loader = ImageLoader.getInstance();
                    loader.displayImage(mImageUrl, holder.image, ImageUtil.getImageLoaderOption());

                } else {
                    File file = new File(mImgPath.get(i));
                    Uri uri = Uri.fromFile(file);
                    ImageLoader loader = ImageLoader.getInstance();
                    loader.displayImage(uri.toString(), holder.image, ImageUtil.getImageLoaderOption());
                }
            } else {
                // The add tile hides the delete icon and shows the add drawable instead of an
                // image.
                holder.iv_item_del_img.setVisibility(View.GONE);
                holder.image.setImageDrawable(AnbUtils.getDrawable(R.drawable.add_jia));
            }

            // The listener is looked up at click time, so setting it after the rows are drawn
            // still takes effect. It receives the tagged entry, and removing that entry from the
            // list is left to the listener.
            holder.iv_item_del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnRemoveItemListener != null) {
                        String path = (String) view.getTag();

                        mOnRemoveItemListener.delImg(path);

                    }
                }
            });

        }
        return view;
    }


    public class NewImageViewHolder {
        public ImageView image;
        public ImageView iv_item_del_img;

    }

    public interface OnRemoveItemListener {
        void delImg(String path);
    }

    public void setOnRemoveItemListener(OnRemoveItemListener onRemoveItemListener) {
        this.mOnRemoveItemListener = onRemoveItemListener;
    }

}
