/*
 * Single-file upload callback for success, progress with percent, or failure.
 */
package org.evrivel.zpsy.uploadfile;

import org.evrivel.zpsy.entity.FileEntity;

/**
 * 上传单个文件接口回调
 */
public interface UpFileCallBack {
    void upSuccess(FileEntity response);

    void upProgress(FileEntity progress, double percent);

    void upFailure(String msg);
}
