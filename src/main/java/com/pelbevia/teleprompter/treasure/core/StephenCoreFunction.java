/*
 * Uploads a batch of files chosen for import into a folder. initImportNewFileData stores the file
 * path list, and commitImportNewFile sends that list to the "/uploadFile" endpoint with the folder
 * and user ids. On a successful response it shows a success hint and, one second later on the
 * activity's main handler, calls the caller's OnFunctionFinish. initImportNewFileData must run
 * first, since the list is only set there; before any such call, commitImportNewFile passes a null
 * list.
 */
package com.pelbevia.teleprompter.treasure.core;

import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.library.BaseActivity;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StephenCoreFunction {

    private BaseActivity activity;
    private List<String> filePathList;
    private int curImportFile=0;

    public StephenCoreFunction(BaseActivity activity) {
        this.activity = activity;
    }

    public void initImportNewFileData(List<String> filePathList){
        curImportFile=0;
        this.filePathList=filePathList;
    }

    public void commitImportNewFile(String user_id, int folder_id,
                                    final OnFunctionFinish onFunctionFinish){

        Map<String, String> params = new HashMap<>();
        // folder_id is sent under the key floderId, spelled as written.
        params.put("floderId",String.valueOf(folder_id));
        params.put("userId", user_id);

        // Files go up under the form field "files". Only the success callback is overridden, so
        // onFinish is reached only from a successful response.
        ApiRequestTool.getInstance().postUpload(activity, true,
                "/uploadFile", "files",
                filePathList,
                params, true,
                new ApiOnMyRequestListener() {
                    @Override
                    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String response) {
                        super.requestCallOk(resBaseBean, dataJsonObj, response);

                        StephenToolUtils.showShortHintInfo(activity,activity.getString(R.string.import_txt)+activity.getString(R.string.success));

                        // The finish callback runs 1000 ms later on activity.mainHandler, and a
                        // null listener is skipped.
                        activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(onFunctionFinish!=null){
                                    onFunctionFinish.onFinish();
                                }
                            }
                        },1000);

                    }
                });

    }

    public interface OnFunctionFinish {
        void onFinish();
    }

}
