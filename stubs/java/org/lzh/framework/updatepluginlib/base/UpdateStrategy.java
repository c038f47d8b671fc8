package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** Stand-in for the update plugin's strategy. */
public abstract class UpdateStrategy {
    public abstract boolean isShowUpdateDialog(Update update);

    public abstract boolean isShowDownloadDialog();

    public abstract boolean isAutoInstall();
}
