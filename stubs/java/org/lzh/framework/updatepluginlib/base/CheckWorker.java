package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

/** Stand-in for the update plugin's check worker: asks the server, then reports the answer. */
public abstract class CheckWorker {
    private UpdateBuilder builder;

    public void setBuilder(UpdateBuilder builder) {
        this.builder = builder;
    }

    protected abstract boolean useAsync();

    protected abstract void asyncCheck(CheckEntity entity);

    /**
     * Always calls asyncCheck and never reads useAsync, unlike the update plugin, which uses that
     * flag to choose between a blocking and an asynchronous check.
     */
    public void asyncCheckEntity(CheckEntity entity) {
        asyncCheck(entity);
    }

    public void onResponse(String response) {
        builder.onCheckResponse(response);
    }

    public void onError(Throwable t) {
        System.out.println("=====UpdatePluginLog===check failed==>" + t.getMessage());
    }
}
