/*
 * Two app languages, each carrying the short code getLanguage returns: en or zh.
 */
package com.pelbevia.teleprompter.treasure.utils;

public enum LanguageType {
    ENGLISH("en"),
    CHINESE("zh");

    private final String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
