/*
 * Shared constants: DEBUG is fixed at false, the yes/no flags use "1" and "0", so watermark and
 * cloud values coincide, and upload categories are plain names.
 */
package org.evrivel.zpsy.utils;

/**
 * <p>
 * Description：自定义常量<br/>
 */
public interface Constants {
    /**
     * 是否debug模式
     */
    boolean DEBUG = false;
    String WATERMARK_ADD = "1"; //添加水印
    String WATERMARK_UNADD = "0";   //不添加水印
    String CLOUD_PUBLISH = "1";     //公开云
    String CLOUD_PRIVATE = "0";     //私有云

    String UPLOAD_AVATER = "avatar";    //上传头像
    String UPLOAD_CHAT = "chat";
    String UPLOAD_FEEDBACK = "feedback";
    String UPLOAD_MEDIA = "media";
    String UPLOAD_IDCARD = "idcard";
    String UPLOAD_REPORT = "report_goods";
}
