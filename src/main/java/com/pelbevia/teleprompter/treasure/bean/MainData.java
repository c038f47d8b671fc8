/*
 * Serializable entry for a list that holds either a text or a folder, told apart by the folder
 * flag, with an id, title, content and a date kept as a string.
 */
package com.pelbevia.teleprompter.treasure.bean;

import java.io.Serializable;

/**
 * 列表条目: 文本或文件夹
 */
public class MainData implements Serializable {
    private int id;
    private String title;
    private String content;
    /**
     * Stored as text, so no date parsing or formatting happens here.
     */
    private String curDate;
    private boolean folder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
