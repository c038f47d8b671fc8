package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' form POST builder: a form, or multipart once files are added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private String filesKey;
    private final Map<String, File> files = new LinkedHashMap<>();

    public PostFormBuilder files(String key, Map<String, File> files) {
        this.filesKey = key;
        this.files.putAll(files);
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) form.add(param.getKey(), param.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) multipart.addFormDataPart(param.getKey(), param.getValue());
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Every file part goes as application/octet-stream, while okhttputils guesses each
                // part's type from its file name.
                multipart.addFormDataPart(filesKey, file.getKey(), RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            body = multipart.build();
        }
        return requestBuilder().url(url).post(body).build();
    }
}
