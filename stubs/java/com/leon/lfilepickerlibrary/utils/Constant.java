package com.leon.lfilepickerlibrary.utils;

/** Stand-in for LFilePicker's constants. */
public class Constant {
    public static final String RESULT_INFO = "paths";
}
