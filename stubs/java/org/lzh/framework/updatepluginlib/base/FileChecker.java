package org.lzh.framework.updatepluginlib.base;

/** Stand-in for the update plugin's file checker (downloads are not rebuilt). */
public abstract class FileChecker {
    protected abstract boolean onCheckBeforeDownload() throws Exception;

    protected abstract void onCheckBeforeInstall() throws Exception;
}
