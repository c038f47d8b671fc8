package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** Stand-in for the update plugin's parser of the check answer. */
public abstract class UpdateParser {
    public abstract Update parse(String response) throws Exception;
}
