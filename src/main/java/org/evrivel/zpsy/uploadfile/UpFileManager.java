/*
 * Uploads one file to Qiniu storage. startUploadFiles builds an UploadManager and calls
 * uploadFile. uploadFile checks that the file exists and picks one of three put paths, using the
 * type argument and the entity's original flag. The three paths are: the raw file under a UUID
 * key, the raw file under a dir-prefixed key, or recompressed bitmap bytes under a dir-prefixed
 * key. Every path reports completion and progress to the given UpFileCallBack and polls the shared
 * isCancelled flag. The class is a singleton, so uploadManager and isCancelled are shared by every
 * caller, and a new start replaces the manager for all later puts.
 */
package org.evrivel.zpsy.uploadfile;

import android.content.Context;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.evrivel.zpsy.entity.FileEntity;
import org.evrivel.zpsy.utils.CommonUtil;
import org.evrivel.zpsy.utils.PictureUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传单个文件
 */
public class UpFileManager {

    private Context mContext;
    private UploadManager uploadManager;
    private static UpFileManager mInstance;

    /**
     * Volatile so that a cancell() made on one thread is seen by the cancellation signal polled
     * during uploads. Only the non-OK branches of the completion handlers clear it; a successful
     * upload leaves it as it was.
     */
    private volatile boolean isCancelled = false;

    private UpFileManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's Context is kept; contexts passed on later calls are ignored.
     */
    public static UpFileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpFileManager(context);
        }
        return mInstance;
    }

    /**
     * 上传文件
     *
     * @param type
     * @param fileEntity
     * @param completionCallBack
     */
    private void uploadFile(String token, FileEntity fileEntity, String type, UpFileCallBack completionCallBack) {
        // fileUrl is treated as a local file path; a missing file fails at once, before any
        // network call.
        final File file = new File(fileEntity.getFileUrl());
        if (!file.exists()) {
            completionCallBack.upFailure("文件不存在");
            return;
        }
        // The "media" type sends the raw file under a plain UUID key, ignoring the original flag
        // and fileDir.
        if (type.equals("media")) {
            putUploadManager(file, token, fileEntity, completionCallBack);
        } else {
            // A flag of 1 uploads the file unchanged. Any other value re-encodes it through
            // bitmapToByte, and a null result is reported as a failure without uploading.
            if (fileEntity.getIsSuportOriginal() == 1) {
                putUploadPictureByFiler(file, token, fileEntity, completionCallBack);
            } else {
                byte[] fileData = PictureUtil.bitmapToByte(fileEntity.getFileUrl());
                if (fileData != null)
                    putUploadManager(fileData, token, fileEntity, completionCallBack);
                else completionCallBack.upFailure("文件损坏了");
            }
        }
    }

    /**
     * 常规上传 文件支持任意类型
     *
     * @param file
     * @param token
     * @param fileEntity
     * @param completionCallBack
     */
    private void putUploadManager(File file, String token, final FileEntity fileEntity, final UpFileCallBack completionCallBack) {
        // The key is a fresh UUID with no directory. On success, the entity's fileName is
        // overwritten with the key the server returns.
        uploadManager.put(file, CommonUtil.getMyUUID(), token,
                new UpCompletionHandler() {
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        if (responseInfo.isOK()) {
                            fileEntity.setFileName(s);
                            completionCallBack.upSuccess(fileEntity);
                        } else {
                            // Clears a pending cancel so that the next upload through this
                            // singleton is not cancelled at once.
                            isCancelled = false;
                            completionCallBack.upFailure(responseInfo.error);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                // Progress carries a new entity whose fileUrl holds the upload
                                // key, not the caller's entity or path.
                                FileEntity result = new FileEntity();
                                result.setFileUrl(key);
                                completionCallBack.upProgress(result, percent);
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }
                )
        );
    }

    /**
     * 压缩上传 文件支持任意类型
     *
     * @param file
     * @param token
     * @param fileEntity
     * @param completionCallBack
     */

    private void putUploadManager(byte[] file, String token, final FileEntity fileEntity, final UpFileCallBack completionCallBack) {
        // The key is fileDir followed directly by the UUID, with no separator added. For example,
        // dir "img/" and UUID "u1" give "img/u1", but dir "img" gives "imgu1".
        uploadManager.put(file, fileEntity.getFileDir() + CommonUtil.getMyUUID(), token,
                new UpCompletionHandler() {
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        if (responseInfo.isOK()) {
                            fileEntity.setFileName(s);
                            try {
                                // optInt yields 0 when "w" or "h" is absent. A null response
                                // object throws inside the try, which leaves the size unset, and
                                // success is still reported.
                                fileEntity.setWidth(jsonObject.optInt("w"));
                                fileEntity.setHeight(jsonObject.optInt("h"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            completionCallBack.upSuccess(fileEntity);
                        } else {
                            isCancelled = false;
                            completionCallBack.upFailure(responseInfo.error);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                FileEntity result = new FileEntity();
                                result.setFileUrl(key);
                                completionCallBack.upProgress(result, percent);
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }
                )
        );
    }

    /**
     * 本地单个图片格式过滤上传图片
     *
     * @param filePath
     * @param token
     * @param fileEntity
     * @param completionCallBack
     */

    private void putUploadPictureByFiler(File filePath, String token, final FileEntity fileEntity, final UpFileCallBack completionCallBack) {
        uploadManager.put(filePath, fileEntity.getFileDir() + CommonUtil.getMyUUID(),
                token,
                new UpCompletionHandler() {
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            fileEntity.setFileName(key);
                            try {
                                // getInt throws when a key is missing. If "w" is present but "h"
                                // is not, only the width is set, and success is still reported.
                                fileEntity.setWidth(res.getInt("w"));
                                fileEntity.setHeight(res.getInt("h"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            completionCallBack.upSuccess(fileEntity);
                        } else {
                            isCancelled = false;
                            completionCallBack.upFailure(info.error);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                FileEntity result = new FileEntity();
                                result.setFileUrl(key);
                                completionCallBack.upProgress(result, percent);
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }
                )
        );
    }

    /**
     * Sets the shared flag, which every in-flight put from this singleton polls, so all of them
     * are affected, not one.
     */
    public void cancell() {
        isCancelled = true;
    }


    public void getTokenRequest(final FileEntity fileEntity, String type, String key, String state, final UpFileCallBack response) {
    }

    /**
     * 请求token 开始上传
     *
     * @param fileEntity
     * @param uploadBucket
     * @param response
     */
    public void startUploadFile(FileEntity fileEntity, String uploadBucket, UpFileCallBack response) {
        // Uses a default-configured manager, unlike startUploadFiles, which sets a zone.
        uploadManager = new UploadManager();
        // Selects the second and third arguments by bucket: "chat", "avatar" and "media" pass
        // "1","0"; "idcard" passes "0","0"; any other bucket passes "1","1". uploadBucket must be
        // non-null.
        if (uploadBucket.equals("chat") || uploadBucket.equals("avatar") || uploadBucket.equals("media")) {
            getTokenRequest(fileEntity, uploadBucket, "1", "0", response);
        } else if (uploadBucket.equals("idcard")) {
            getTokenRequest(fileEntity, uploadBucket, "0", "0", response);
        } else {
            getTokenRequest(fileEntity, uploadBucket, "1", "1", response);
        }
    }

    /**
     * 重新配置七牛云上传，多文件上传
     *
     * @param uploadBucket
     * @param token
     * @param fileEntity
     * @param response
     */
    public void startUploadFiles(String uploadBucket, String token, FileEntity fileEntity, UpFileCallBack response) {
        // Builds a fresh manager per file, fixed to zone1 unless the "zpsy.server" setting names
        // the server. It replaces the shared field that the put methods read.
        String server = System.getProperty("zpsy.server");
        Configuration config = new Configuration.Builder()
                .zone(server == null ? Zone.zone1 : new Zone(new ServiceAddress(server), new ServiceAddress(server)))
                .build();
        uploadManager = new UploadManager(config);
        // The bucket string is passed as uploadFile's type, so only the bucket "media" takes the
        // raw-file UUID-key path.
        uploadFile(token, fileEntity, uploadBucket, response);
    }

}
