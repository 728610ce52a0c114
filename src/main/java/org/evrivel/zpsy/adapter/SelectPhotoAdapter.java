/*
 * Backs a photo grid in one of two modes, chosen by the type argument. With REQUEST_PHOTO_ADD, a
 * marker entry is appended unless exactly three paths were given, and the last cell then becomes
 * an add tile that opens the photo picker. The other cells show local files and open a pager that
 * allows deletion, and both activities start from the fragment so their results return there. With
 * any other type, each cell loads its path through ImageLoader and a tap opens a read-only pager
 * from the context. The list passed in is the same list that gets appended to and displayed, so
 * the caller shares it.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.util.PickerIntents;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.utils.ImageLoader;

public class SelectPhotoAdapter extends BaseAdapter {

    /**
     * Caps the number of photos the picker allows, and a list of exactly this size gets no add
     * tile.
     */
    private static final int MAX_PHOTO_NUM = 3;
    /**
     * The marker appended as the last entry in add mode; that cell always shows the add tile, so
     * the marker is never loaded as an image.
     */
    public static String TAG = "ADD_PICTURE_BTN";
    private ArrayList<String> photoPaths;
    private Context mContext;
    private LayoutInflater inflater;
    private Fragment fragment;
    private int type;
    /**
     * The count of real paths before the marker is added; later checks use it to tell whether the
     * last entry is a photo or the marker, and it is not updated if the list changes afterwards.
     */
    private int orign_list_size;

    /**
     * Example in add mode: two paths become [p0, p1, TAG], so getCount returns 3 and
     * orign_list_size is 2; three paths stay unchanged, with a count of 3 and orign_list_size 3.
     */
    public SelectPhotoAdapter(Fragment fragment, ArrayList<String> paths, int type) {
        this.photoPaths = paths;
        this.orign_list_size = paths.size();
        // fragment.getContext() is null when the fragment is not attached, so the fragment must be
        // attached when this adapter is built.
        mContext = fragment.getContext();
        this.fragment = fragment;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
        if (this.type == ActivityRequestCode.REQUEST_PHOTO_ADD) {
            if (paths == null || this.orign_list_size != MAX_PHOTO_NUM) {
                paths.add(paths.size(), TAG);
            }
        }
    }

    @Override
    public int getCount() {
        // In add mode the count includes the marker entry.
        return photoPaths.size();
    }

    @Override
    public Object getItem(int i) {
        return photoPaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled cell reuses the holder stored in its tag, and only new cells inflate
        // item_select_photo.
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_photo, null);
            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (this.type == ActivityRequestCode.REQUEST_PHOTO_ADD) {
            // With orign_list_size 2 and size 3, positions 0 and 1 are photos and position 2 is
            // the add tile; when orign_list_size is 3, every position is a photo.
            if (position != (photoPaths.size() - 1) || this.orign_list_size == MAX_PHOTO_NUM) {
                // Paths in this mode are treated as local files wrapped in a file Uri; Glide first
                // shows a one-tenth-size thumbnail and uses report_default as both placeholder and
                // error image.
                Uri img_path = Uri.fromFile(new File(photoPaths.get(position)));
                Glide.with(mContext)
                        .load(img_path)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.report_default)
                        .error(R.mipmap.report_default)
                        .into(holder.ivPhoto);

                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 查看已选图片
                        ArrayList<String> datas = new ArrayList();
                        int num = 0;
                        // Only real paths go to the pager: the whole list when three were given,
                        // otherwise all but the trailing marker, so [p0, p1, TAG] sends [p0, p1].
                        if (orign_list_size == MAX_PHOTO_NUM) {
                            num = photoPaths.size();
                        } else {
                            num = photoPaths.size() - 1;
                        }
                        for (int i = 0; i < num; i++) {
                            datas.add(photoPaths.get(i));
                        }
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        // Because the marker is always last, the tapped position is also that
                        // photo's index in datas.
                        intent.putExtra("current_item", position);
                        intent.putExtra("show_delete", true);
                        intent.putStringArrayListExtra("photos", datas);
                        fragment.startActivityForResult(intent, ActivityRequestCode.REQUEST_PHOTO_LOOK);
                    }
                });
            } else {
                holder.ivPhoto.setImageResource(R.mipmap.add_pic);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Photo> already_selected = new ArrayList<Photo>();
                        if (already_selected.size() != 1) {
                            // Every entry but the last, that is every real path, is wrapped as a
                            // Photo and handed to the picker as its already-selected set.
                            for (int i = 0; i < photoPaths.size() - 1; i++) {
                                Photo tmp_pho = new Photo();
                                tmp_pho.setPath(photoPaths.get(i));
                                already_selected.add(tmp_pho);
                            }
                        }

                        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                        // The picker limits the total to MAX_PHOTO_NUM and enables the camera and
                        // GIFs, and its result returns to the fragment under REQUEST_PHOTO_ADD.
                        PickerIntents.setPhotoCount(intent, MAX_PHOTO_NUM);
                        PickerIntents.setShowCamera(intent, true);
                        PickerIntents.setShowGif(intent, true);
                        PickerIntents.setSelected(intent, already_selected);
                        fragment.startActivityForResult(intent, ActivityRequestCode.REQUEST_PHOTO_ADD);
                    }
                });
            }
        } else {
            // No marker exists in this mode, so every position is a real path loaded with
            // report_default as the fallback.
            ImageLoader.load(mContext, photoPaths.get(position), holder.ivPhoto, R.mipmap.report_default);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 查看图片
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", photoPaths);
                    intent.putExtra("show_delete", false);
                    intent.putStringArrayListExtra("photos", photoPaths);
                    // The pager starts from the context rather than the fragment, so no result
                    // comes back, and show_delete is false.
                    mContext.startActivity(intent);
                }
            });
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView ivPhoto;
    }
}
