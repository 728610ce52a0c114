/*
 * Holder for one file to upload: the id and local fileUrl can be set on creation, and fileName,
 * fileDir and the size are set later through setters.
 */
package org.evrivel.zpsy.entity;

/**
 * A local file to upload. After the upload, fileName holds its key (later "domain/key").
 */
public class FileEntity {

    private int id;
    private String fileUrl;
    private String fileName;
    private String fileDir;
    /**
     * Read through getIsSuportOriginal; this class has no setter for it, so it stays 0 unless
     * filled some other way.
     */
    private int isSuportOriginal;
    private int width;
    private int height;

    public FileEntity() {
    }

    /**
     * Used when the local path is known; fileName and fileDir stay null until they are set.
     */
    public FileEntity(int id, String fileUrl) {
        this.id = id;
        this.fileUrl = fileUrl;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getIsSuportOriginal() {
        return isSuportOriginal;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
