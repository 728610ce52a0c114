/*
 * Shows the signed-in user's nickname, mobile and avatar, and lets the user change the avatar or
 * open the nickname and mobile screens. An avatar change runs in a fixed chain. selectPic launches
 * a one-photo picker, onActivityResult stores the chosen path in url_image, commitAvatar2qiniu
 * uploads that file, and realCommotAvatar sends the returned file name to the profile service. The
 * user object is shared with MyApp and passed over EventBus. This activity both posts and receives
 * UserDetailEntity events, and each event it receives refreshes the views through fillData.
 */
package org.evrivel.zpsy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.util.PickerIntents;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.FileEntity;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.entity.request.UpdateProfileReq;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.network.ResponseHandler;
import org.evrivel.zpsy.uploadfile.UpFileListCallBack;
import org.evrivel.zpsy.uploadfile.UpFileListManager;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.utils.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfileActivity extends BaseActivity {

    private TextView nickName;
    private TextView account;
    private ImageView avatar;
    /**
     * Copy of the user taken from MyApp in initData and replaced by each UserDetailEntity event;
     * fillData, bindingMobile and the upload success path all dereference it.
     */
    private UserDetailEntity user;

    ArrayList<String> mPhotoPathList = new ArrayList<>();

    /**
     * Opens the binding screen only while the user has no mobile number; once one is stored,
     * tapping the account field does nothing.
     */
    private void bindingMobile() {
        if (isEmpty(user.getMobile()))
            startActivity(new Intent(this, BindingMobileActiviy.class));
    }

    /**
     * Uploads the single file at url_image, so it must run only after onActivityResult has set
     * that field. The entity's id is the path's hashCode, and the list is tagged "avatar" for the
     * upload manager. showJH is matched by hideJH on every outcome: upload failure, an empty
     * result, or either callback of the request in realCommotAvatar.
     */
    private void commitAvatar2qiniu() {
        showJH();
        ArrayList<FileEntity> mFileList = new ArrayList<>();
        FileEntity fileEntity = new FileEntity(url_image.hashCode(), url_image);
        mFileList.add(fileEntity);
        UpFileListManager manager = new UpFileListManager();
        manager.startUploadFileList(this, mFileList, "avatar", new UpFileListCallBack() {
            @Override
            public void upFailure(String string) {
                hideJH();
                ResponseHandler.processError(string);
            }

            @Override
            public void upSuccess(ArrayList<FileEntity> entities) {
                // A null or empty result list counts as a failure and shows a toast instead of
                // committing. Otherwise only the first entity is used, since exactly one file was
                // sent.
                if (entities == null || entities.size() == 0) {
                    hideJH();
                    showToast("获取token失败");
                } else {
                    String fileName = entities.get(0).getFileName();
                    realCommotAvatar(fileName);
                }
            }
        });
    }

    /**
     * Relies on initView having assigned the three views; runs at start-up and after every profile
     * event, and overwrites all three fields each time.
     */
    private void fillData() {
        nickName.setText(user.getNickname());
        account.setText(user.getMobile());
        setAvatar(user.getAvatar());
    }

    private void gotoEditNickname() {
        startActivity(new Intent(this, UpdateNicknameActivity.class));
    }

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_user_detail, null);
    }

    @Override
    protected void initData() {
        user = MyApp.getApp().getUserDetail();
        fillData();
    }

    /**
     * Registers with EventBus so that UserDetailEntity posts reach onUserProfileUpate while this
     * screen exists; onDestroy unregisters.
     */
    @Override
    protected void initView() {
        EventBusUtils.register(this);
        tb.setTitle("基本信息");

        // The avatar row and the image itself both open the same picker sheet.
        findViewById(R.id.avatar_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });

        avatar = (ImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });

        account = (TextView) findViewById(R.id.account);
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingMobile();
            }
        });

        nickName = (TextView) findViewById(R.id.nick_name);
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEditNickname();
            }
        });


    }

    /**
     * Path of the picked image, handed from onActivityResult to commitAvatar2qiniu; it keeps its
     * last value until the next successful pick.
     */
    private String url_image;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled and first-user results fall into the two empty branches and are ignored, so
        // backing out of the picker leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else if (resultCode == Activity.RESULT_FIRST_USER) {

        } else {
            if (requestCode == ActivityRequestCode.REQUEST_EDIT_AVATAR) {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's result carries the local path under "file_path"; an empty value
                    // stops here with a toast instead of starting an upload.
                    url_image = data.getStringExtra("file_path");
                    if (!isEmpty(url_image)) {
                        commitAvatar2qiniu();
                    } else {
                        showToast("获取图片失败");
                    }
                }
            }
        }
    }

    /**
     * Sends the uploaded file name as the new avatar. The request runs on the io scheduler and its
     * results arrive on the main thread, so the view and toast calls below run on the UI thread.
     */
    private void realCommotAvatar(final String fileName) {
        UpdateProfileReq req = new UpdateProfileReq();
        req.setAvater(fileName);
        getService().updateProfile(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                    }

                    @Override
                    public void onNext(String s) {
                        hideJH();
                        showToast("修改头像成功");
                        // The same file name is shown, stored on the user, saved in MyApp and
                        // posted. This activity is itself registered for UserDetailEntity, so the
                        // post also reaches onUserProfileUpate here, which saves the user again
                        // and refills all fields.
                        setAvatar(fileName);
                        user.setAvatar(fileName);
                        MyApp.getApp().setUser(user);
                        EventBusUtils.post(user);
                    }
                });
    }

    /**
     * Shows a bottom sheet with a camera option and a cancel option; the sheet is dismissed after
     * the picker is launched or when the user cancels.
     */
    private void selectPic() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_take_photo, null, false);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, PhotoPickerActivity.class);
                // One photo, camera shown, no GIFs and nothing preselected; the request code is
                // what onActivityResult checks before reading the result.
                PickerIntents.setPhotoCount(intent, 1);
                PickerIntents.setShowCamera(intent, true);
                PickerIntents.setShowGif(intent, false);
                PickerIntents.setSelected(intent, new ArrayList<String>());
                startActivityForResult(intent, ActivityRequestCode.REQUEST_EDIT_AVATAR);
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Accepts any UserDetailEntity posted on the bus, including this screen's own post, and makes
     * it the current user both in this field and in MyApp.
     */
    @Subscribe
    public void onUserProfileUpate(UserDetailEntity user) {
        this.user = user;
        MyApp.getApp().setUser(user);
        fillData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void setAvatar(String s) {
        ImageLoader.load(this, s, avatar);
    }

}
