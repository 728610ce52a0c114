/*
 * Keeps a grid of selected photo paths. initData seeds the list from the "imgs" argument, or uses
 * an empty list, and fillAdapter binds it to the grid found in initView. onActivityResult replaces
 * the list with the one returned for the photo add or photo view request and rebuilds the adapter.
 * Callers read the current selection through getmPhotoPathList.
 */
package org.evrivel.zpsy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.SelectPhotoAdapter;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.view.PhotoGridView;

public class SelectPicsFragment extends BaseFragment {

    PhotoGridView gridView_photo;


    /**
     * Results replace this list rather than change it, so a reference returned earlier by
     * getmPhotoPathList does not see later selections.
     */
    ArrayList<String> mPhotoPathList = new ArrayList<>();


    private void fillAdapter() {
        // The adapter gets this fragment and REQUEST_PHOTO_ADD; onActivityResult here handles that
        // request code.
        SelectPhotoAdapter adapter = new SelectPhotoAdapter(this, mPhotoPathList, ActivityRequestCode.REQUEST_PHOTO_ADD);
        gridView_photo.setAdapter(adapter);
    }


    public static SelectPicsFragment getInstance(Bundle bundle) {
        SelectPicsFragment fragment = new SelectPicsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.common_pic_layout, null);
    }

    public ArrayList<String> getmPhotoPathList() {
        return mPhotoPathList;
    }


    @Override
    protected void initData() {
        if (null != getArguments()) {
            mPhotoPathList = getArguments().getStringArrayList("imgs");
        }
        // A missing or empty "imgs" argument gives a fresh empty list.
        if (isEmpty(mPhotoPathList)) {
            mPhotoPathList = new ArrayList<>();
        }
        fillAdapter();
    }

    @Override
    protected void initView() {
        tb.setVisibility(View.GONE);
        gridView_photo = (PhotoGridView) findViewById(R.id.gridview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled and RESULT_FIRST_USER results are ignored and keep the current list.
        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_FIRST_USER) {
            return;
        } else if (requestCode == ActivityRequestCode.REQUEST_PHOTO_ADD) {
            // Each request code reads its own extra key, but both rebuild the adapter with
            // REQUEST_PHOTO_ADD.
            mPhotoPathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            SelectPhotoAdapter adapter = new SelectPhotoAdapter(this, mPhotoPathList, ActivityRequestCode.REQUEST_PHOTO_ADD);
            gridView_photo.setAdapter(adapter);
        } else if (requestCode == ActivityRequestCode.REQUEST_PHOTO_LOOK) {
            mPhotoPathList = data.getStringArrayListExtra("LOOK_PHOTOS");
            SelectPhotoAdapter adapter = new SelectPhotoAdapter(this, mPhotoPathList, ActivityRequestCode.REQUEST_PHOTO_ADD);
            gridView_photo.setAdapter(adapter);
        }
    }

}
