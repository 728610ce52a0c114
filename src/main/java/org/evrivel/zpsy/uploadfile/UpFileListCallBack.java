/*
 * Batch upload callback: all uploaded entities on success, or a message.
 */
package org.evrivel.zpsy.uploadfile;

import java.util.ArrayList;

import org.evrivel.zpsy.entity.FileEntity;

public interface UpFileListCallBack {

    void upSuccess(ArrayList<FileEntity> response);

    void upFailure(String msg);
}
