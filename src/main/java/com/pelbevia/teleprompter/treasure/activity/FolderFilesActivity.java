/*
 * Shows the files inside one folder as a paged, searchable, pull-to-refresh list loaded from
 * "/floderList". It also lets the user rename the folder inline, create or import text files, and
 * edit or delete rows through a swipe menu. The folder id arrives as the "ParamBase" intent extra
 * and is sent with every request; the "ParamObj" extra seeds the editable title.
 * setActivityContentView builds the title bar and the empty-state wrapper, and
 * initializeActivityFunction binds the views and listeners, relying on the title view created
 * there. Deletes, edits, imports, search changes and pulls all end in refreshMainList, which
 * resets to page 1 and reloads. Search mode is a flag that reshapes the title bar; while the
 * search field holds non-blank text, that text filters every list request.
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.MainData;
import com.pelbevia.teleprompter.treasure.bean.ReqFileData;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResBoolBean;
import com.pelbevia.teleprompter.treasure.bean.ResMainBean;
import com.pelbevia.teleprompter.treasure.core.StephenCoreFunction;
import com.pelbevia.teleprompter.treasure.library.DateUtil;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonNoDataView;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件夹内文件列表 界面
 * **/
public class FolderFilesActivity extends BaseLocalActivity {

    /**
     * Set to -1 when the create sheet opens a new file and to the adapter position when a row's
     * edit item is tapped.
     */
    private int mainDataIndex = -1; //内容编辑索引

    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private StephenCommonNoDataView stephenCommonNoDataView;

    private LinearLayout topSearchLy;
    private ImageView iconSearchV;
    private ImageView searchCancelV;
    private EditText txtSearchE;
    private TextView enterSearchT;

    private SwipeRefreshLayout mainRefreshLy;
    private SwipeRecyclerView mainRecyclerV;
    private BaseQuickAdapter mAdapter;
    private List<MainData> mainDataList;

    /**
     * Page sent with each list request. Load-more increments it and refreshMainList puts it back
     * to 1.
     */
    private int curPageNum = 1; //上拉加载使用的页码
    /**
     * Title bar height in pixels outside search mode, recorded the first time
     * changeEnterSearch(false) runs. changeNoDataTopHeight subtracts from it, so that call has to
     * happen first; initializeActivityFunction ensures this.
     */
    private int normalHeightVal = -1; //一般高度值

    /**
     * True while the search field replaces the folder title; changeEnterSearch, onViewClick and
     * backCheckOperation all branch on it.
     */
    private boolean isEnterSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {

        // Fallback name used only if reading the extra throws. A missing extra yields null
        // instead, which the isEmpty check below handles.
        String folderName = "未知文件夹名";
        try {
            // ParamObj holds the folder's display name, while ParamBase elsewhere holds its id.
            folderName = getCurIntent().getStringExtra("ParamObj");
        }catch (Exception e) {

        }

        //**************************************************************************************
        //标题栏布局
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 180, true, -30);
        stephenCommonTopTitleView.setParentFrameBgColorHex("#F6F6F6");

        stephenCommonTopTitleView.setTitleBgColor(Color.parseColor("#f6f6f6"));
        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_top_title_bg, null));

        /**
         * 可编辑的文件夹标题
         * **/
        final EditText titleE = new EditText(this);
        titleE.setHint(getString(R.string.please_input_folder));
        titleE.setGravity(Gravity.TOP);
        titleE.setSingleLine();
        titleE.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        titleE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_transparent, null));
        titleE.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = titleE.getText().toString();
                // Caps the title at 14 characters: typing a 15th character, or pasting 20, cuts
                // the text back to its first 14. The setText call fires this listener again, but
                // 14 is below the limit, so it does not loop.
                if (!TextUtils.isEmpty(str) && str.length() >= 15) {
                    titleE.setText(str.substring(0, 14));
                    // setText moves the cursor to the start, so it is put back at the end.
                    titleE.setSelection(titleE.getText().toString().length());
                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.title_not_exceed_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        titleE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the Done action saves. Returning true consumes it, so the default handling
                // for Done does not run.
                if (i == EditorInfo.IME_ACTION_DONE) {

                    if (!TextUtils.isEmpty(titleE.getText().toString())) {

                        //保存修改标题
                        Map<String, String> map = new HashMap<>();
                        // Renames the folder whose id came in ParamBase; option 2 tells
                        // "/updateFile" this is a modify, not a delete.
                        map.put("id", getCurIntent().getStringExtra("ParamBase"));
                        map.put("option", String.valueOf(2)); //2:修改
                        map.put("fileName", titleE.getText().toString());
                        map.put("userId", loginUserData.getId());
                        // A success only shows a toast; the title keeps whatever was typed, and a
                        // failure is left to the listener's default handling.
                        ApiRequestTool.getInstance().postJson(activity, true, "/updateFile", map, true, new ApiOnMyRequestListener() {
                            @Override
                            public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                super.requestCallOk(resBaseBean, dataJsonObj, responseJson);

                                StephenToolUtils.showShortHintInfo(activity, getString(R.string.save)+getString(R.string.Folder)+getString(R.string.title)+getString(R.string.success));

                            }
                        });

                    } else {
                        StephenToolUtils.showShortHintInfo(activity, getString(R.string.please_input_folder));
                    }

                    return true;
                }
                return false;
            }
        });
        // Guards against the null a missing ParamObj extra returns.
        if (!TextUtils.isEmpty(folderName)) {
            titleE.setText(folderName);
            titleE.setSelection(folderName.length());
        }
        stephenCommonTopTitleView.setTitleCenterView(titleE, stephenCommonTopTitleView.getTitleCenterLp(-2, 45, -1));

        //返回按钮
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 0));

        //创建文本
        stephenCommonTopTitleView.setTitleRightIcon(R.drawable.icon_main_new, stephenCommonTopTitleView.getTitleRightLp(20, 20, 0));

        //**************************************************************************************
        //无数据布局
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        stephenCommonNoDataView.setCenterTextViewStr(getString(R.string.empty_txt_create_hint));
        stephenCommonNoDataView.setCenterTextSizeSpAndColorVal(16, Color.parseColor("#787878"));
        stephenCommonNoDataView.setCenterTextTopHintImg(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_main_empty, null));
        stephenCommonNoDataView.setMainNoDataBgColorVal(Color.parseColor("#F6F6F6"));
        stephenCommonNoDataView.setMainContainerBgColorVal(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_transparent, null));
        stephenCommonNoDataView.setNoDataUiMargin(0, 15, 0, 0);
        // Inflates the page layout and gives the empty-state view the recycler and refresh ids, so
        // it can toggle that part of the page. The views looked up in initializeActivityFunction
        // come from this layout.
        stephenCommonNoDataView.initAndInjectNoDataViewForPartView(LayoutInflater.from(activity).inflate(R.layout.activity_folder_files, null), R.id.mainRecyclerV, R.id.mainRefreshLy, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //**************************************************************************************
        //添加到基类中
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(stephenCommonNoDataView.getFinalCreateView(), true, -10);
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);

        //点击事件
        stephenCommonTopTitleView.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sheet items are indexed in the order they are added: 0 creates a text, 1
                // imports, 2 cancels. Cancel has no case and only closes the sheet.
                new QMUIBottomSheet.BottomListSheetBuilder(activity).addItem(getString(R.string.create_text))
                        .addItem(getString(R.string.import_txt))
                        .addItem(getString(R.string.cancel))
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, final int position, String tag) {
                                dialog.dismiss();
                                switch (position) {
                                    case 0:
                                        // The editor opens only when checkFirstCreateTxt invokes
                                        // this callback.
                                        new StephenUtil().checkFirstCreateTxt(activity, new StephenUtil.OnFirstCreateCallBack() {
                                            @Override
                                            public void firstCreateCallBack() {
                                                if (position == 0) {

                                                    // -1 marks the edit as a new file, not an existing
                                                    // row.
                                                    mainDataIndex = -1;
                                                    Bundle bundle = new Bundle();
                                                    // A new file receives only the folder id, under
                                                    // ParamObj. The edit path instead sends the whole
                                                    // MainData under ParamBase.
                                                    bundle.putString("ParamObj", getCurIntent().getStringExtra("ParamBase"));
                                                    // The editor's result returns with ReqCodeNewFile,
                                                    // and onActivityResult then refreshes the list.
                                                    StephenToolUtils.startActivityNoFinish(activity, EditTextActivity.class, bundle, StephenUtil.ReqCodeNewFile);

                                                }
                                            }
                                        });
                                        break;
                                    case 1:
                                        // The picker's result comes back to onActivityResult with
                                        // ReqCodeSelectFile.
                                        StephenUtil.openFileSelectImport(activity);
                                        break;
                                }
                            }
                        }).build().show();

            }
        });

    }

    /**
     * Switches between browse and search mode. It swaps which controls are visible, resizes the
     * title bar and content padding, and either reloads the unfiltered list or focuses the search
     * field.
     */
    private void changeEnterSearch(boolean isEnter) {

        isEnterSearch = isEnter;

        //修改部分控件
        txtSearchE.setVisibility(isEnterSearch ? View.VISIBLE : View.GONE);
        enterSearchT.setVisibility(isEnterSearch ? View.GONE : View.VISIBLE);
        searchCancelV.setVisibility(isEnterSearch ? View.VISIBLE : View.GONE);

        //标题栏控件显隐
        stephenCommonTopTitleView.setTitleCenterVisibility(isEnterSearch ? View.GONE : View.VISIBLE);
        stephenCommonTopTitleView.setTitleLeftVisibility(isEnterSearch ? View.GONE : View.VISIBLE);
        stephenCommonTopTitleView.setTitleRightVisibility(isEnterSearch ? View.GONE : View.VISIBLE);

        //是否修改出入高度值
        ViewGroup.LayoutParams lpT = stephenCommonTopTitleView.getTopTitleView().getLayoutParams();
        // Title height in dp, minus 80 in search mode, converted to pixels. For example, a 180dp
        // title becomes 100dp while searching and stays 180dp otherwise.
        lpT.height = StephenToolUtils.dip2px(FolderFilesActivity.this, stephenCommonTopTitleView.getTitleHeightForDp() - (isEnterSearch ? 80 : 0));
        // Recorded only in browse mode and only once, so it always holds the full height, never
        // the reduced search or empty-list height.
        if (!isEnterSearch && normalHeightVal <= 0) {
            normalHeightVal = lpT.height;
        }
        stephenCommonTopTitleView.getTopTitleView().setLayoutParams(lpT);
        // Content top padding is the title height minus 140dp when searching and minus 85dp
        // otherwise. A 180dp title gives 40dp and 95dp.
        stephenCommonTopTitleView.getContentView().setPadding(0, StephenToolUtils.dip2px(activity, stephenCommonTopTitleView.getTitleHeightForDp() - (isEnterSearch ? 140 : 85)), 0, 0);

        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(), isEnterSearch ? R.drawable.pic_top_title2_bg : R.drawable.pic_top_title_bg, null));

        // Clearing the query first matters because initLoadMainListData reads txtSearchE.
        // Otherwise the hidden text would still filter the reload.
        if (!isEnterSearch) {
            txtSearchE.setText("");
            hideSystemInputMethod(txtSearchE);
            refreshMainList();
        } else {
            // Focus and the soft keyboard arrive 1.5 seconds after the switch into search mode.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEditTextFocus(txtSearchE);
                    showSystemInputMethod(txtSearchE);
                }
            }, 1500);
        }

    }

    /**
     * Outside search mode only, an empty list hides the search bar and shrinks the title by 70dp
     * from normalHeightVal. For example, at 2 px per dp, 360px becomes 220px. A non-empty list
     * restores the full height.
     */
    private void changeNoDataTopHeight(boolean isHasData) {

        if (!isEnterSearch) {
            topSearchLy.setVisibility(isHasData ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lpT = stephenCommonTopTitleView.getTopTitleView().getLayoutParams();
            lpT.height = normalHeightVal - StephenToolUtils.dip2px(FolderFilesActivity.this, isHasData ? 0 : 70);
            stephenCommonTopTitleView.getTopTitleView().setLayoutParams(lpT);
        }

    }

    /**
     * Created in getActivityContentData; onActivityResult skips the import if it is still null.
     */
    private StephenCoreFunction stephenCoreFunction; //文件导入处理对象
    @Override
    public void initializeActivityFunction() {

        //**************************************************************************************
        //搜索栏控件
        topSearchLy = findUiViewToInstantiation(R.id.topSearchLy);

        // Routed through onViewClick: in browse mode it enters search, and in search mode it
        // re-runs the search.
        iconSearchV = findUiViewToInstantiation(R.id.iconSearchV); //点击切换到搜索界面
        searchCancelV = findUiViewToInstantiation(R.id.searchCancelV); //点击取消搜索框编辑

        txtSearchE = findUiViewToInstantiation(R.id.txtSearchE);
        enterSearchT = findUiViewToInstantiation(R.id.enterSearchT); //    点击进入搜索框编辑

        //搜索内容
        mainRefreshLy = findUiViewToInstantiation(R.id.mainRefreshLy);
        mainRecyclerV = findUiViewToInstantiation(R.id.mainRecyclerV);
        mainRecyclerV.setLayoutManager(new LinearLayoutManager(FolderFilesActivity.this));

        // Clicks on these views and on searchCancelV by id all arrive in onViewClick.
        setUiViewClickListener(new View[]{iconSearchV, enterSearchT});

        //回调点击事件
        setUiViewClickListener(new int[]{R.id.searchCancelV});

        // Must follow the view lookups above because it touches those views, and it records
        // normalHeightVal. Its refreshMainList call sends a request only if loginUserData is
        // already set.
        changeEnterSearch(false); //初始为非搜索状态

        txtSearchE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search key reloads from page 1 with the current query, then hides
                // the keyboard.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    refreshMainList();
                    hideSystemInputMethod(txtSearchE);
                    return true;
                }
                return false;
            }
        });

        /**
         * 刷新
         * **/
        mainRefreshLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from page 1. The spinner is stopped in either request callback.
                refreshMainList();
            }
        });

        //添加分隔线
        mainRecyclerV.addItemDecoration(new DefaultItemDecoration(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_transparent, null), -1, StephenToolUtils.dip2px(activity, 1)));

        //添加加载更多
        mainRecyclerV.useDefaultLoadMore();
        mainRecyclerV.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it; isRefresh false makes the response
                // append to the existing rows.
                curPageNum += 1;
                initLoadMainListData(false, false);
            }
        });

        //添加左右滑动事件
        mainRecyclerV.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                // Edit is added first, so it is menu position 0; the item click handler depends on
                // this order.
                SwipeMenuItem editItem = new SwipeMenuItem(activity);
                editItem.setBackgroundColor(Color.parseColor("#363639"));
                editItem.setText(getString(R.string.edit_txt));
                editItem.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_white, null));
                editItem.setTextSize(15);
                editItem.setWidth(StephenToolUtils.dip2px(activity, 100));
                editItem.setHeight(StephenToolUtils.dip2px(activity, 90));
                rightMenu.addMenuItem(editItem);

                // Delete is added second, at menu position 1.
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackgroundColor(Color.parseColor("#FF5938"));
                deleteItem.setText(getString(R.string.delete));
                deleteItem.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_white, null));
                deleteItem.setTextSize(15);
                deleteItem.setWidth(StephenToolUtils.dip2px(activity, 60));
                deleteItem.setHeight(StephenToolUtils.dip2px(activity, 90));
                rightMenu.addMenuItem(deleteItem);

            }

        });
        mainRecyclerV.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

                // Closes the swiped menu before acting, so the row is not left open while the
                // editor starts or the delete runs.
                menuBridge.closeMenu();

                // The menu position follows the order of addMenuItem in onCreateMenu, so 0 is the
                // edit item and any other value is delete.
                if (menuBridge.getPosition() == 0) {

                    // Records the edited row, then opens the editor with that row's MainData; the
                    // result refreshes the whole list anyway.
                    mainDataIndex = adapterPosition;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ParamBase", mainDataList.get(adapterPosition));
                    StephenToolUtils.startActivityNoFinish(activity, EditTextActivity.class, bundle, StephenUtil.ReqCodeNewFile);

                } else {

                    //删除数据
                    Map<String, String> map = new HashMap<>();
                    // Deletes the swiped row's file; option 3 tells "/updateFile" to delete.
                    map.put("id", String.valueOf(mainDataList.get(adapterPosition).getId()));
                    map.put("option", String.valueOf(3)); //3:删除
                    map.put("userId", loginUserData.getId());
                    ApiRequestTool.getInstance().postJson(activity, true, "/updateFile", map, true, new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);

                            ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson, ResBoolBean.class);
                            // Success requires a parsed body whose data flag is true; anything
                            // else shows the retry hint and leaves the list unchanged.
                            if (resBoolBean != null && resBoolBean.isData()) {
                                StephenToolUtils.showShortHintInfo(activity, getString(R.string.delete_file) + getString(R.string.success));

                                // The list reloads from page 1 one second after a confirmed
                                // delete.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMainList();
                                    }
                                }, 1000);
                            } else
                                StephenToolUtils.showShortHintInfo(activity, getString(R.string.delete_file) + getString(R.string.fail_retry));

                        }
                    });

                }

            }
        });

        //添加主数据适配器
        mainDataList = new ArrayList<>();
        // The adapter is built on mainDataList itself. Clearing or filling that list and calling
        // notifyDataSetChanged is how the rows update.
        mainRecyclerV.setAdapter(mAdapter = new BaseQuickAdapter<MainData, BaseViewHolder>(R.layout.item_main_list_view, mainDataList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, final MainData item) {

                helper.setImageResource(R.id.iconImgV, R.drawable.icon_main_file);
                helper.setText(R.id.titleT, item.getTitle());
                helper.setText(R.id.dateT, item.getCurDate());
                helper.setText(R.id.contentT, item.getContent());

                helper.getView(R.id.mainLy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row starts the floating service with the row's content string.
                        StephenUtil.startFloatingCoreService((BaseLocalActivity) activity, item.getContent());
                    }
                });

            }
        });

    }

    @Override
    public void getActivityContentData(Object... objects) {


        //加载数据
        stephenCommonNoDataView.setNoDataViewShow();
        // Loads loginUserData, which initLoadMainListData requires before it sends anything.
        initLoginUserInfoBean(true);

        // Resets the load-more footer to "not empty, more available" before the first page.
        mainRecyclerV.loadMoreFinish(false, true);

        // isRefresh true makes the first page replace any rows already present.
        initLoadMainListData(true, true);

        // Prepared here so an import result arriving later finds it ready.
        stephenCoreFunction = new StephenCoreFunction(activity); //在获取数据的时候就 提前准备好文件处理对象

    }

    /**
     * 刷新列表 data
     * **/
    private void refreshMainList() {

        //清空列表数据
        if (mainDataList != null) {
            // Rows disappear at once, not when the response arrives.
            mainDataList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        //设置属性
        curPageNum = 1;

        // isRefresh true clears the list again on success, so rows appended by a load-more in the
        // meantime are dropped.
        initLoadMainListData(false, true);

    }

    /**
     * 正式加载记录网络数据
     * **/
    private void initLoadMainListData(boolean isInit, final boolean isRefresh) {

        // Without a logged-in user nothing is requested and neither callback runs.
        if (loginUserData != null) {

            Map<String, String> map = new HashMap<>();
            // Lists the folder whose id came in ParamBase.
            map.put("floderId", getCurIntent().getStringExtra("ParamBase"));
            map.put("userId", loginUserData.getId());
            // The query is trimmed, and a blank query is omitted entirely, so the server returns
            // the unfiltered folder.
            if (!TextUtils.isEmpty(txtSearchE.getText().toString().trim())) {
                map.put("seachContentext", txtSearchE.getText().toString().trim());
            }
            ApiRequestTool.getInstance().postJson(activity, isInit, "/floderList", map, curPageNum, true, new ApiOnMyRequestListener() {
                @Override
                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {

                    // Any response stops the pull spinner, whether or not it parses.
                    mainRefreshLy.setRefreshing(false);
                    ResMainBean resMainBean = JsonUtil.fromJson(responseJson, ResMainBean.class);
                    if (resMainBean != null && resMainBean.getData() != null) {

                        if (resMainBean.getData().getList() != null && resMainBean.getData().getList().size() > 0) {
                            // A non-empty page tells the footer it is not empty; whether more
                            // exist follows getSize() being positive.
                            mainRecyclerV.loadMoreFinish(false, resMainBean.getData().getSize() > 0);
                            // A refresh replaces the rows; otherwise the page is appended.
                            if (isRefresh) {
                                mainDataList.clear();
                            }

                            //添加数据
                            for (int i = 0; i < resMainBean.getData().getList().size(); i++) {

                                ReqFileData fileData = resMainBean.getData().getList().get(i);

                                // Null entries in the page are skipped, so fewer rows than list
                                // items can be added.
                                if (fileData != null) {
                                    MainData mainData = new MainData();
                                    mainData.setId(fileData.getId());
                                    mainData.setFolder(fileData.isFloderType());
                                    mainData.setTitle(fileData.getFileName());
                                    // Folder entries show their file count followed by a hint
                                    // string, while file entries show their text.
                                    mainData.setContent(fileData.isFloderType() ? (fileData.getFloderFileNum() + getString(R.string.content_num_hint)) : fileData.getFileContentext());
                                    // Edit time is formatted with "MM", the month string, "dd",
                                    // the day string, then " HH:mm".
                                    mainData.setCurDate(DateUtil.millisToDate(fileData.getEditTime(), "MM" + getString(R.string.month) + "dd" + getString(R.string.day) + " HH:mm"));
                                    mainDataList.add(mainData);
                                }

                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // An empty page marks the footer empty, with "more" still following
                            // getSize().
                            mainRecyclerV.loadMoreFinish(true, resMainBean.getData().getSize() > 0);
                        }

                    } else {
                        // An unparsable body or one without data marks the footer empty with more
                        // available.
                        mainRecyclerV.loadMoreFinish(true, true);
                    }

                    // The empty state depends on the whole accumulated list, not this page. An
                    // empty later page keeps earlier rows and the search bar visible.
                    if (mainDataList.size() > 0) {
                        stephenCommonNoDataView.setNoDataViewHide();
                        changeNoDataTopHeight(true);
                    } else {
                        stephenCommonNoDataView.setNoDataViewShow();
                        changeNoDataTopHeight(false);
                    }

                }

                @Override
                public void requestCallFail(boolean isError, String errorMsg) {
                    super.requestCallFail(isError, errorMsg);
                    // On failure the footer is marked empty, and curPageNum keeps any load-more
                    // increment.
                    mainRecyclerV.loadMoreFinish(true, true);
                    mainRefreshLy.setRefreshing(false);
                    // As on success, the empty view depends on the whole list.
                    if (mainDataList.size() == 0) {
                        stephenCommonNoDataView.setNoDataViewShow();
                    }
                }
            });

        }

    }

    @Override
    protected void onViewClick(View view, int viewId) {
        super.onViewClick(view, viewId);

        switch (viewId) {
            case R.id.iconSearchV: //开启搜索功能
                // In search mode the search icon re-runs the query rather than toggling the mode.
                if (isEnterSearch) {
                    refreshMainList();
                } else {
                    changeEnterSearch(true);
                }
                break;
            case R.id.searchCancelV: //取消搜索
                changeEnterSearch(false);
                break;
            case R.id.enterSearchT: //点击
                changeEnterSearch(true);
                break;
        }


    }

    @Override
    public boolean backCheckOperation() {
        // Back while searching only leaves search mode and returns false, instead of deferring to
        // the base check.
        if (isEnterSearch) {
            changeEnterSearch(false);
            return false;
        }
        return super.backCheckOperation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for both request codes.
        if (RESULT_OK == resultCode) {

            if (StephenUtil.ReqCodeSelectFile == requestCode) {
                if (data != null) {
                    // The picker returns the chosen paths under Constant.RESULT_INFO.
                    List<String> filePathList = data.getStringArrayListExtra(Constant.RESULT_INFO);
                    if (filePathList != null && filePathList.size() > 0) {

                        //解析并提交导入的文件
                        if (stephenCoreFunction != null) {
                            // Parses the chosen files, then commits them to this folder. ParamBase
                            // must hold a decimal integer for parseInt, and the list reloads once
                            // the commit reports finished.
                            stephenCoreFunction.initImportNewFileData(filePathList);
                            stephenCoreFunction.commitImportNewFile(loginUserData.getId(), Integer.parseInt(getCurIntent().getStringExtra("ParamBase")), new StephenCoreFunction.OnFunctionFinish() {
                                @Override
                                public void onFinish() {
                                    //刷新主列表
                                    refreshMainList();
                                }
                            });
                        }

                    } else {
                        // An empty selection only shows the import-cancelled hint.
                        StephenToolUtils.showShortHintInfo(activity, getString(R.string.import_cancel_hint));
                    }
                }
            } else if (StephenUtil.ReqCodeNewFile == requestCode) {  //内容编辑成功返回
                //刷新主列表
                refreshMainList();
            }

        }

    }

}
