package com.leon.lfilepickerlibrary.utils;

import android.support.v4.content.FileProvider;

/** 文件提供者 */
public class LFileFileProvider extends FileProvider {
}
