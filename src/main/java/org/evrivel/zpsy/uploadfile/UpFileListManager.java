/*
 * Uploads a list of files one at a time. startUploadFileList stores the inputs and resets the
 * progress state. getTokenRequest then fetches a token, domain and directory, and uploadFileLists
 * sends the entry at index through the UpFileManager singleton. Each success callback advances
 * index and calls uploadFileLists again, until the list is exhausted and the accumulated list is
 * delivered. The first failure is reported and stops the chain, so later files are never
 * attempted. All state lives in instance fields, so starting a second upload on the same instance
 * while one is running resets the state that the first upload is still using.
 */
package org.evrivel.zpsy.uploadfile;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.evrivel.zpsy.entity.BaseEntity;
import org.evrivel.zpsy.entity.FileEntity;
import org.evrivel.zpsy.entity.TokenEntity;
import org.evrivel.zpsy.network.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpFileListManager {

    private Context mContext;
    /**
     * The caller's list, which is modified in place. Each entry gets its dir set before upload,
     * and on success its file name is rewritten, because UpFileManager hands the same entity back
     * to upSuccess.
     */
    private ArrayList<FileEntity> mPhotoPathLists = new ArrayList<>();
    private String mUploadBucket;
    /**
     * Position of the next file. It advances only after a success, and startUploadFileList resets
     * it.
     */
    private int index = 0;
    private ArrayList<FileEntity> imgList = new ArrayList<>();
    /**
     * The list delivered to upSuccess. It is replaced on each start, so results from an earlier
     * run are not carried over.
     */
    private ArrayList<FileEntity> list_url = new ArrayList<>();

    private UpFileListCallBack mUpFileListCallBack;

    private void uploadFileLists(String token, final String domain, final String dir) {
        // With an empty list, the first call goes straight to upSuccess with an empty list. With
        // three files, indexes 0, 1 and 2 upload in turn, and when index reaches 3 the three
        // entries are delivered.
        if (index < mPhotoPathLists.size()) {
            FileEntity entity = mPhotoPathLists.get(index);
            entity.setFileDir(dir);
            UpFileManager.getInstance(mContext).startUploadFiles(mUploadBucket, token, entity, new UpFileCallBack() {
                @Override
                public void upSuccess(FileEntity response) {
                    // Prefixes the domain with a slash. For example, domain "d" and returned key
                    // "k" give the file name "d/k".
                    response.setFileName(domain + "/" + response.getFileName());
                    list_url.add(response);
                    // Must advance before the recursive call so that the next call picks the
                    // following entry.
                    index++;
                    imgList.add(response);
                    uploadFileLists(token, domain, dir);
                }

                @Override
                public void upProgress(FileEntity progress, double percent) {

                }

                @Override
                public void upFailure(String msg) {
                    // index is not advanced, so earlier successes are dropped, and list_url is
                    // never delivered for this run.
                    mUpFileListCallBack.upFailure(msg);
                }
            });
        } else {
            mUpFileListCallBack.upSuccess(list_url);
        }
    }

    /**
     * 获取token
     *
     * @param bucket
     * @param type
     * @param mode
     */
    public void getTokenRequest(String bucket, String type, String mode) {
        // The request sends only a bucket entry with a fixed value; none of the method's
        // parameters reach the map.
        final Map<String, String> map = new HashMap<>();
        map.put("bucket", "zpsy");// bucket 固定
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // uploads start, and the callbacks fire, from the main thread.
        ApiFactory.getService().getUploadToken(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntity<TokenEntity>>() {
                    @Override
                    public void call(BaseEntity<TokenEntity> response) {
                        if (response != null) {
                            String token = response.getData().getToken();
                            String domain = response.getData().getDomain();
                            String directory = response.getData().getDirectory();
                            // The token and domain must both be non-empty; the directory is passed
                            // on as it is, even when empty.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(domain)) {
                                uploadFileLists(token, domain, directory);
                            } else {
                                mUpFileListCallBack.upFailure("出错了");
                            }
                        } else {
                            mUpFileListCallBack.upFailure("出错了");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network errors produce a fixed message; the throwable itself is not
                        // forwarded.
                        mUpFileListCallBack.upFailure("error");
                    }
                });
    }

    /**
     * 开始上传
     *
     * @param context
     * @param photoPathLists
     * @param uploadBucket
     * @param response
     */
    public void startUploadFileList(Context context, ArrayList<FileEntity> photoPathLists, String uploadBucket, UpFileListCallBack response) {
        mContext = context;
        mPhotoPathLists = photoPathLists;
        mUploadBucket = uploadBucket;
        mUpFileListCallBack = response;
        // The reset happens before the token request, because the upload chain started by that
        // request reads index and list_url.
        index = 0;
        imgList = new ArrayList<>();
        list_url = new ArrayList<>();
        getTokenRequest(uploadBucket, "1", "0");
    }

}
