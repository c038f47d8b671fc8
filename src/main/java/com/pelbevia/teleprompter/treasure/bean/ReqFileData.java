/*
 * Plain data holder for one file or folder entry, with a getter and setter per field; only the
 * content getter changes the value it returns.
 */
package com.pelbevia.teleprompter.treasure.bean;

import android.text.TextUtils;

/**
 * Description : 文件服务实体Bean
 */
public class ReqFileData {
    private int id;//文件Id
    private String fileName;//文件名称
    private int status;//文件状态（0-删除；1-使用）
    private int floderId;//文件夹Id
    private String userId;//用户ID
    private int floderType;//文件类型（0-文本；1-文件夹）
    private int floderFileNum;//文件夹子目录文件总数
    private String fileContentext;//文件内容 或 文件模块集合
    private long creTime;
    private long editTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFloderId() {
        return floderId;
    }

    public void setFloderId(int floderId) {
        this.floderId = floderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFloderType() {
        return floderType;
    }

    public void setFloderType(int floderType) {
        this.floderType = floderType;
    }

    public int getFloderFileNum() {
        return floderFileNum;
    }

    public void setFloderFileNum(int floderFileNum) {
        this.floderFileNum = floderFileNum;
    }

    /**
     * Turns each ===>NextLine<=== marker in the stored text back into a newline and returns an
     * empty string for null or empty content, so callers never get null. The marker contains no
     * regex metacharacters, so replaceAll matches it literally; for example, a stored
     * a===>NextLine<===b comes back as a and b on two lines.
     */
    public String getFileContentext() {
        //将换行替换
        return TextUtils.isEmpty(fileContentext)?"":fileContentext.replaceAll("===>NextLine<===", "\n");
    }

    public void setFileContentext(String fileContentext) {
        // Stores the text as given; the marker replacement happens only on read.
        this.fileContentext = fileContentext;
    }

    /**
     * True only when floderType is exactly 1; 0 and any other value count as not a folder.
     */
    public boolean isFloderType(){
        return 1==floderType;
    }

    public long getCreTime() {
        return creTime;
    }

    public void setCreTime(long creTime) {
        this.creTime = creTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }
}
