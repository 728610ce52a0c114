/*
 * Upload callbacks for start, success and failure, each carrying a T.
 */
package org.evrivel.zpsy.uploadfile;

public interface OnUploadStateLitener<T> {
    void onUpStart(T progress);

    void onUpSucess(T response);

    void onUpFailure(String msg, T res);
}
