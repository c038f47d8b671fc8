/*
 * Shows the user's top-level list of text files and folders, loaded page by page from the server,
 * with a search mode in the title bar and a web page for the user's own area layered over the list
 * inside one FrameLayout. onCreate hands off to mainInitMethod, and the overridden
 * setActivityContentView, initializeActivityFunction and getActivityContentData build the views,
 * bind the list and start the loads; each one uses views or fields the previous one creates, so
 * they must run in that order. Pull to refresh, search, delete, import and results from child
 * screens all reload through refreshMainList, which empties the rows, resets curPageNum to 1 and
 * calls initLoadMainListData. isLoadMineOk, set by the web view listener, decides whether the menu
 * button may open the web layer, and backCheckOperation closes that layer or search mode before
 * the base class handles back.
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.MainData;
import com.pelbevia.teleprompter.treasure.bean.ReqFileData;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResBoolBean;
import com.pelbevia.teleprompter.treasure.bean.ResMainBean;
import com.pelbevia.teleprompter.treasure.core.StephenCoreFunction;
import com.pelbevia.teleprompter.treasure.html5.DisposeWebViewJsCommand;
import com.pelbevia.teleprompter.treasure.jsbridge.OnMyWebViewListener;
import com.pelbevia.teleprompter.treasure.library.DateUtil;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonNoDataView;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.NetworkUtil;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;
import com.pelbevia.teleprompter.treasure.utils.StephenWebViewTool;
import com.tencent.smtt.sdk.WebView;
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
 * 首页文件夹列表
 */
public class MainActivity extends BaseLocalActivity
{
    private SwipeRefreshLayout mainRefreshLy;
    private SwipeRecyclerView mainRecyclerV;
    /**
     * Built in initializeActivityFunction over mainDataList as a raw BaseQuickAdapter type; it is
     * null until then, which is why refreshMainList checks it.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so rows are cleared and filled in place and then
     * notifyDataSetChanged is called; replacing the list object would leave the adapter showing
     * the old one.
     */
    private List<MainData> mainDataList;
    /**
     * Set to the row position that opened an edit or folder screen, or to -1 when a new file or
     * folder is started from the menu.
     */
    private int mainDataIndex = -1;
    /**
     * Page number sent to /floderList; refreshMainList puts it back to 1 and each load-more adds
     * one before requesting, so page 3 is asked for after two load-more events.
     */
    private int curPageNum = 1;
    private FrameLayout mainFy;
    /**
     * Local page, used at start when there is no network connection and again whenever a page load
     * reports an error.
     */
    private String defaultMineUrl = "file:///android_asset/testJsBridge.html";//我的首页服务h5
    /**
     * Remote page for the user area, loaded at start only when NetworkUtil reports a connection.
     */
    private String appMineUrl = "https://web.prompter-app.example/user";
    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private StephenCommonNoDataView stephenCommonNoDataView;
    /**
     * No-data layer wrapped around the bridge web view; the same object is handed to
     * OnMyWebViewListener.
     */
    private StephenCommonNoDataView stephenWebViewCommonNoDataView;
    /**
     * Final view of the web layer; its visibility is what backCheckOperation checks to tell
     * whether the user area is open.
     */
    private View stephenMineWebView;
    private StephenCoreFunction stephenCoreFunction;
    private LinearLayout topSearchLy;//搜索布局
    private ImageView iconSearchV,searchCancelV;
    private EditText txtSearchE;
    private TextView enterSearchT;
    /**
     * Title bar height in pixels outside search mode, recorded the first time
     * changeEnterSearch(false) runs and -1 until then; changeNoDataTopHeight subtracts from it, so
     * it has to be set before the first list result arrives.
     */
    private int normalHeightVal = -1;
    private boolean isEnterSearch = false;//是否进入搜索状态
    /**
     * Written only by the web view listener: false at each page start, true at each page finish.
     */
    private boolean isLoadMineOk = false;//mine页面是否加载完成且正确

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All setup is handed to the base class method; the views and data come from the
        // overridden hooks below.
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        // mainFy stacks two children in order: the title bar wrapping the list, then the web
        // layer, so the web layer is drawn above the list whenever it is visible.
        mainFy = new FrameLayout(this);
        //top title
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity,180,true,-30);
        stephenCommonTopTitleView.setParentFrameBgColorHex("#F6F6F6");
        stephenCommonTopTitleView.setTitleBgColor(Color.parseColor("#f6f6f6"));
        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pic_top_title_bg,null));
        stephenCommonTopTitleView.setTitleCenterText(getString(R.string.app_name),20,"#ffffff",false);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_main_menu,stephenCommonTopTitleView.getTitleLeftLp(15,24,0));
        stephenCommonTopTitleView.setTitleRightIcon(R.drawable.icon_main_new,stephenCommonTopTitleView.getTitleRightLp(20,20,0));
        //noData对象
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        stephenCommonNoDataView.setCenterTextViewStr(getString(R.string.welcome_use)+" "+getString(R.string.app_name),10,25,25,85,-1);
        stephenCommonNoDataView.setCenterTextSizeSpAndColorVal(16,Color.parseColor("#444444"));
        stephenCommonNoDataView.setCenterText2ViewStr(getString(R.string.main_hint_txt),10);
        stephenCommonNoDataView.setCenterText2SizeSpAndColorVal(12,Color.parseColor("#787878"));
        //设置中间文案上方的提示图片
        stephenCommonNoDataView.setCenterTextTopHintImg(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_main_empty,null));
        // 设置无数据层的背景色
        stephenCommonNoDataView.setMainNoDataBgColorVal(ResourcesCompat.getColor(getResources(),R.color.qmui_config_color_transparent,null));
        //设置主容器的背景色
        stephenCommonNoDataView.setMainContainerBgColorVal(ResourcesCompat.getColor(getResources(),R.color.qmui_config_color_transparent,null));
        //正常显示的主布局view
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list layout is inflated and handed to the no-data view together with the ids of its
        // recycler and refresh layout, with a match-parent layout.
        stephenCommonNoDataView.initAndInjectNoDataViewForPartView(LayoutInflater.from(activity).inflate(R.layout.activity_main, null),R.id.mainRecyclerV,R.id.mainRefreshLy, lp);
        // The title bar is wrapped around the no-data view's result, and that combined view
        // becomes mainFy's first child.
        mainFy.addView(stephenCommonTopTitleView.injectCommTitleViewToAllViewReturnView(stephenCommonNoDataView.getFinalCreateView(),true,-10));

        stephenCommonTopTitleView.setTitleLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The user area opens, with animation, only after onPageFinished has set
                // isLoadMineOk; while a page is still loading, a hint is shown instead.
                if(isLoadMineOk) {
                    changeEnterMinePage(true,true);
                }
                else {
                    StephenToolUtils.showLongHintInfo(activity,getString(R.string.page_load_click_hint));
                }
            }
        });
        stephenCommonTopTitleView.setTitleRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Sheet positions 0 to 3 follow the four addItem calls in order; the cancel item,
                // position 3, falls to default and only dismisses.
                new QMUIBottomSheet.BottomListSheetBuilder(activity)
                        .addItem(getString(R.string.create_text))
                        .addItem(getString(R.string.create_folder))
                        .addItem(getString(R.string.import_txt))
                        .addItem(getString(R.string.cancel))
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                dialog.dismiss();
                                switch(position)
                                {
                                    case 0://新建txt文档

                                        // The new-text screen is opened only from
                                        // checkFirstCreateTxt's callback, so the helper decides
                                        // whether and when it starts.
                                        new StephenUtil().checkFirstCreateTxt(activity,new StephenUtil.OnFirstCreateCallBack()
                                        {
                                            @Override
                                            public void firstCreateCallBack() {
                                                // position is the enclosing onClick parameter
                                                // captured by the callback.
                                                if(position==0)
                                                {
                                                    mainDataIndex = -1;
                                                    // A RESULT_OK from this screen comes back to
                                                    // onActivityResult under ReqCodeNewFile and reloads
                                                    // the list.
                                                    StephenToolUtils.startActivityNoFinish(activity, EditTextActivity.class,null, StephenUtil.ReqCodeNewFile);
                                                }
                                            }
                                        });
                                        break;
                                    case 1://新建文件夹
                                        mainDataIndex = -1;
                                        // A RESULT_OK from this screen comes back under
                                        // ReqCodeNewFolder and reloads the list.
                                        StephenToolUtils.startActivityNoFinish(activity, NewFolderActivity.class,null, StephenUtil.ReqCodeNewFolder);
                                        break;
                                    case 2://导入txt
                                        StephenUtil.openFileSelectImport(activity);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).build().show();
            }
        });
        //无数据对象
        stephenWebViewTool = new StephenWebViewTool(this);
        // A second no-data layer wraps the bridge web view created by stephenWebViewTool, so the
        // web area has its own hint view separate from the list's.
        stephenWebViewCommonNoDataView = new StephenCommonNoDataView(this);
        stephenWebViewCommonNoDataView.initAndInjectNoDataViewForAllView(stephenWebViewTool.getBridgeWebView());
        //设置中间文案上方的提示图片及size
        stephenWebViewCommonNoDataView.setCenterTextTopHintImg(getResources().getDrawable(R.drawable.pic_no_data_hint),100,100,5);
        stephenWebViewCommonNoDataView.setOnNoDataViewClickListener(new StephenCommonNoDataView.OnNoDataViewClickListener() {
            @Override
            public void onNoDataViewClick() {
                // The click is acted on only when isResponseClick allows it, and it closes the
                // user area without animation.
                if(stephenWebViewCommonNoDataView.isResponseClick())
                {
                    changeEnterMinePage(false,false);
                }
            }
        });
        // Added after the title-bar view so it covers the list; changeEnterMinePage sets its
        // visibility.
        stephenMineWebView = stephenWebViewCommonNoDataView.getFinalCreateView();
        mainFy.addView(stephenMineWebView);
        setContentView(mainFy);
    }

    /**
     * 修改是否进入搜索
     */
    private void changeEnterSearch(boolean isEnter)
    {
        // In search mode the edit box and cancel icon show while the title text, menu icon and
        // new-item icon hide; leaving search reverses each of these.
        this.isEnterSearch = isEnter;
        txtSearchE.setVisibility(isEnterSearch?View.VISIBLE:View.GONE);
        enterSearchT.setVisibility(isEnterSearch?View.GONE:View.VISIBLE);
        searchCancelV.setVisibility(isEnterSearch?View.VISIBLE:View.GONE);
        stephenCommonTopTitleView.setTitleCenterVisibility(isEnterSearch?View.GONE:View.VISIBLE);
        stephenCommonTopTitleView.setTitleLeftVisibility(isEnterSearch?View.GONE:View.VISIBLE);
        stephenCommonTopTitleView.setTitleRightVisibility(!isEnterSearch?View.VISIBLE:View.GONE);
        ViewGroup.LayoutParams lpT = stephenCommonTopTitleView.getTopTitleView().getLayoutParams();
        // The bar is 80 dp shorter while searching; if getTitleHeightForDp returned 180, it would
        // be 100 dp in search mode and 180 dp otherwise, converted to pixels.
        lpT.height = StephenToolUtils.dip2px(this,stephenCommonTopTitleView.getTitleHeightForDp()-(isEnterSearch?80:0));
        // Only the first non-search height is kept, so normalHeightVal stays fixed as the base for
        // changeNoDataTopHeight whatever mode later calls use.
        if(!isEnterSearch&&normalHeightVal<=0) {
            normalHeightVal = lpT.height;
        }
        stephenCommonTopTitleView.getTopTitleView().setLayoutParams(lpT);
        // The content's top padding is the title height minus 140 dp in search mode and minus 85
        // dp otherwise; with 180 dp that gives 40 dp and 95 dp.
        stephenCommonTopTitleView.getContentView().setPadding(0, StephenToolUtils.dip2px(activity,stephenCommonTopTitleView.getTitleHeightForDp()-(isEnterSearch?140:85)),0,0);
        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(),isEnterSearch?R.drawable.pic_top_title2_bg:R.drawable.pic_top_title_bg,null));

        // Leaving search clears the query before reloading, because initLoadMainListData reads the
        // search box on every request and would otherwise keep filtering.
        if(!isEnterSearch)
        {
            txtSearchE.setText("");
            hideSystemInputMethod(txtSearchE);
            refreshMainList();
        }
        else
        {
            // Focus and the keyboard are requested 1500 ms later on mainHandler, after the layout
            // changes above have been applied.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEditTextFocus(txtSearchE);
                    showSystemInputMethod(txtSearchE);
                }
            },1500);
        }
    }

    /**
     * 修改noData时的top高度
     */
    private void changeNoDataTopHeight(boolean isHasData)
    {
        // In search mode the bar is left as it is, so an empty search result does not hide the
        // search row or shrink the title.
        if(!isEnterSearch) {
            topSearchLy.setVisibility((isHasData)? View.VISIBLE:View.GONE);
            ViewGroup.LayoutParams lpT = stephenCommonTopTitleView.getTopTitleView().getLayoutParams();
            // An empty list shortens the bar by 70 dp from normalHeightVal; with a 500 px base and
            // a density of 2 that is 500 - 140 = 360 px, and with data the full normalHeightVal is
            // restored.
            lpT.height = normalHeightVal-StephenToolUtils.dip2px(this,(!isHasData?70:0));
            stephenCommonTopTitleView.getTopTitleView().setLayoutParams(lpT);
        }
    }

    @Override
    public void initializeActivityFunction() {
        // These lookups need the content view that setActivityContentView set.
        topSearchLy = findUiViewToInstantiation(R.id.topSearchLy);
        iconSearchV = findUiViewToInstantiation(R.id.iconSearchV);
        searchCancelV = findUiViewToInstantiation(R.id.searchCancelV);
        txtSearchE = findUiViewToInstantiation(R.id.txtSearchE);
        enterSearchT = findUiViewToInstantiation(R.id.enterSearchT);
        mainRefreshLy = findUiViewToInstantiation(R.id.mainRefreshLy);
        mainRecyclerV = findUiViewToInstantiation(R.id.mainRecyclerV);
        mainRecyclerV.setLayoutManager(new LinearLayoutManager(this));
        //init
        changeEnterMinePage(false,false);
        //set listener
        setUiViewClickListener(new View[]{iconSearchV,enterSearchT});
        setUiViewClickListener(new int[]{R.id.searchCancelV});
        // Runs the non-search setup once, which records normalHeightVal and calls refreshMainList
        // while mainDataList and mAdapter are still null; that is why refreshMainList checks both.
        changeEnterSearch(false);
        //edittext编辑完成时点击enter
        txtSearchE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed and reloads with the typed text;
                // any other action returns false and is left to the framework.
                boolean enterState = false;
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH:
                        refreshMainList();
                        hideSystemInputMethod(txtSearchE);
                        enterState = true;
                        break;
                    default:
                        break;
                }
                return enterState;
            }
        });
        //添加刷新
        mainRefreshLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from page one with the current search text.
                refreshMainList();
            }
        });
        //添加分割线样式以便区分list条目
        mainRecyclerV.addItemDecoration(new DefaultItemDecoration(ResourcesCompat.getColor(getResources(),R.color.qmui_config_color_transparent, null),-1,StephenToolUtils.dip2px(activity,1)));
        //使用默认的load more
        mainRecyclerV.useDefaultLoadMore();
        //添加load more的监听，监听此才会为recyclerView添加加载更多布局
        mainRecyclerV.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before loading; isRefresh false means the new rows are
                // appended to the existing ones.
                curPageNum += 1;
                initLoadMainListData(false,false);
            }
        });
        //添加右侧菜单布局
        mainRecyclerV.setSwipeMenuCreator(new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,int position) {
                //只有mainDataList有效状态下设置动态设置菜单
                if(mainDataList.size()>position)
                {
                    if(!mainDataList.get(position).isFolder())
                    {
                        SwipeMenuItem editItem = new SwipeMenuItem(activity);
                        editItem.setBackgroundColor(Color.parseColor("#363639"));
                        editItem.setText(getString(R.string.edit_txt));
                        editItem.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_white, null));
                        editItem.setTextSize(15);
                        editItem.setWidth(StephenToolUtils.dip2px(activity,100));//相应像素
                        editItem.setHeight(StephenToolUtils.dip2px(activity,90));
                        rightMenu.addMenuItem(editItem);
                    }
                }
                //为所有设置删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackgroundColor(Color.parseColor("#FF5938"));
                deleteItem.setText(getString(R.string.delete));
                deleteItem.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_white, null));
                deleteItem.setTextSize(15);
                deleteItem.setWidth(StephenToolUtils.dip2px(activity,60));//相应像素
                deleteItem.setHeight(StephenToolUtils.dip2px(activity,90));
                rightMenu.addMenuItem(deleteItem);
            }
        });

        //添加菜单点击监听
        mainRecyclerV.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
                // The menu is closed before any action, so it does not stay open behind the dialog
                // or the next screen.
                menuBridge.closeMenu();
                //判断数据的出错性
                boolean isFolder = false;
                // isFolder stays false when the position is beyond the list.
                if(mainDataList.size()>adapterPosition) {
                    isFolder = mainDataList.get(adapterPosition).isFolder();
                }
                // Menu position 0 means edit only for files; for a folder, position 0 is the
                // delete item, so isFolder sends it to the delete branch. Example: a file's delete
                // at position 1 and a folder's delete at position 0 both reach the dialog below.
                if(menuBridge.getPosition()==0&&!isFolder)//编辑txt
                {
                    mainDataIndex = adapterPosition;
                    Bundle bundle = new Bundle();
                    // The whole row object is passed as a Serializable under ParamBase.
                    bundle.putSerializable("ParamBase", mainDataList.get(adapterPosition));
                    if(mainDataList.get(adapterPosition).isFolder())
                    {
                        StephenToolUtils.startActivityNoFinish(activity, NewFolderActivity.class, bundle, StephenUtil.ReqCodeNewFolder);
                    }
                    else
                    {
                        StephenToolUtils.startActivityNoFinish(activity, EditTextActivity.class, bundle, StephenUtil.ReqCodeNewFile);
                    }
                }
                else//删除文件或文件夹
                {
                    // Deletion needs a confirm; cancel only dismisses the dialog.
                    new QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle(getString(R.string.info))
                            .setMessage(getString(mainDataList.get(adapterPosition).isFolder()?R.string.delete_folder_hint:R.string.delete_txt_hint))
                            .addAction(getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(getString(R.string.confirm), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // The delete is sent to /updateFile with the row id, option 3
                                    // and the user id.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("id", String.valueOf(mainDataList.get(adapterPosition).getId()));
                                    map.put("option", String.valueOf(3));
                                    map.put("userId", loginUserData.getId());
                                    ApiRequestTool.getInstance().postJson(activity, true, "/updateFile", map, true, new ApiOnMyRequestListener() {
                                        @Override
                                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj,String responseJson) {
                                            super.requestCallOk(resBaseBean, dataJsonObj,responseJson);
                                            // Success is read from the boolean data field of the
                                            // raw response JSON, parsed again as ResBoolBean.
                                            ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson,ResBoolBean.class);
                                            if(resBoolBean!=null&&resBoolBean.isData())
                                            {
                                                // For folders the folder word is inserted into the
                                                // message, so the same strings build both the file
                                                // and folder hints.
                                                StephenToolUtils.showShortHintInfo(activity,getString(R.string.delete_file)+(mainDataList.get(adapterPosition).isFolder()?getString(R.string.folder):"")+getString(R.string.success));
                                                // The list reloads one second after the success hint
                                                // through refreshMainList.
                                                mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshMainList();
                                                    }
                                                },1000);
                                            }
                                            else {
                                                StephenToolUtils.showShortHintInfo(activity,getString(R.string.delete_file)+(mainDataList.get(adapterPosition).isFolder()?getString(R.string.folder):"")+getString(R.string.fail_retry));
                                            }
                                        }
                                    });
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
            }
        });

        //开始绑定数据
        mainDataList = new ArrayList<>();
        // Each row shows an icon chosen by folder or file, the title, and date and content with
        // fallback strings when these are empty.
        mAdapter = new BaseQuickAdapter<MainData, BaseViewHolder>(R.layout.item_main_list_view,mainDataList) {
            @Override
            protected void convert(@NonNull final BaseViewHolder helper, final MainData item) {
                //文件夹还是文件图标
                helper.setImageResource(R.id.iconImgV,item.isFolder()?R.drawable.icon_main_folder:R.drawable.icon_main_file);
                //title必须有值
                helper.setText(R.id.titleT, item.getTitle());
                //创建日期
                helper.setText(R.id.dateT, !TextUtils.isEmpty(item.getCurDate())?item.getCurDate():getString(R.string.not_create_date));
                //内容+文件数
                helper.setText(R.id.contentT,!TextUtils.isEmpty(item.getContent())?item.getContent():getString(R.string.not_txt_content));
                //设置整个条目的点击事件
                helper.getView(R.id.mainLy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item.isFolder())//进入到文件夹中
                        {
                            // The position is read at click time from the holder, not captured at
                            // bind time, so it matches the row's current place in the adapter.
                            mainDataIndex = helper.getAdapterPosition();
                            Bundle paramBundle = new Bundle();
                            // Id and title are passed as strings; concatenating with an empty
                            // string turns a null title into the text null.
                            paramBundle.putString("ParamBase",""+item.getId());
                            paramBundle.putString("ParamObj",""+item.getTitle());
                            StephenToolUtils.startActivityNoFinish(activity, FolderFilesActivity.class,paramBundle, StephenUtil.ReqCodeFolderFiles);
                        }
                        else//点击txt启动提词器文字
                        {
                            // For a text file the row content is the file text set in
                            // initLoadMainListData, which is what the floating service receives.
                            StephenUtil.startFloatingCoreService((BaseLocalActivity) activity, item.getContent());
                        }
                    }
                });
            }
        };
        mainRecyclerV.setAdapter(mAdapter);
    }

    @Override
    public void getActivityContentData(Object... objects) {
        // 显示无数据层
        stephenCommonNoDataView.setNoDataViewShow();

        //初始化user对象
        initLoginUserInfoBean(true);
        //loadMore finish
        mainRecyclerV.loadMoreFinish(false,true);
        //首次加载主文件夹
        initLoadMainListData(true,true);

        //初始化核心服务
        stephenCoreFunction = new StephenCoreFunction(activity);
        //初始话webView
        stephenWebViewTool.initJsBridgeWebView(false,new OnMyWebViewListener(this,false,true,stephenWebViewCommonNoDataView){
            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                // Cleared at each page start, so the menu button waits for the current page to
                // finish.
                isLoadMineOk = false;
                System.out.println("===============onPageStarted====>"+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error switches to the local page; that page's own start and finish
                // events then drive isLoadMineOk.
                stephenWebViewTool.loadUrl(defaultMineUrl);
                System.out.println("===============onReceivedError====>"+failingUrl+"==>errorCode:"+errorCode+"==description==>"+description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set after any page finishes, whether remote or local.
                isLoadMineOk = true;
                System.out.println("===============onPageFinished====>"+url);
            }
        });
        // Registers DisposeWebViewJsCommand for the command names in ExecActionHtml5AllCommandAry
        // so the page can call into this activity.
        stephenWebViewTool.addHtmlCallNativeCommandAry(new DisposeWebViewJsCommand(MainActivity.this),DisposeWebViewJsCommand.ExecActionHtml5AllCommandAry);
        //加载mine网页地址
        stephenWebViewTool.loadUrl(NetworkUtil.isConnected(activity)?appMineUrl:defaultMineUrl);

        //加载分享内容
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Share info is requested one second after the other startup work.
                loadShareContent();
            }
        },1000);
    }

    /**刷新主列表*/
    private void refreshMainList()
    {
        // Clears the rows and redraws the empty list at once, then asks for page one with
        // isRefresh true; the null checks cover the first call made before the list and adapter
        // exist.
        if(mainDataList!=null) {
            mainDataList.clear();
        }
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        curPageNum = 1;
        initLoadMainListData(false,true);
    }

    /**初始化主文件数据列表*/
    private void initLoadMainListData(boolean isInit,final boolean isRefresh)
    {
        // Nothing is sent when no user is loaded, and the refresh spinner and load-more state are
        // then left as they are.
        if(loginUserData!=null)
        {
            Map<String, String> map = new HashMap<>();
            map.put("userId",loginUserData.getId());
            //是否搜索文本
            if(!TextUtils.isEmpty(txtSearchE.getText().toString().trim()))
            {
                map.put("seachContentext",txtSearchE.getText().toString().trim());
            }
            // curPageNum is sent as the page number of this request.
            ApiRequestTool.getInstance().postJson(activity, isInit, "/floderList", map,curPageNum, true, new ApiOnMyRequestListener()
            {
                @Override
                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj,String responseJson)
                {
                    // The refresh spinner stops on any successful response, whatever it holds.
                    mainRefreshLy.setRefreshing(false);
                    ResMainBean resMainBean = JsonUtil.fromJson(responseJson,ResMainBean.class);
                    if (resMainBean != null&&resMainBean.getData()!=null) {
                        // Only a page with at least one row changes the list; an empty page leaves
                        // the earlier rows in place.
                        if(resMainBean.getData().getList()!=null&&resMainBean.getData().getList().size()>0)
                        {
                            // loadMoreFinish(dataEmpty, hasMore): the data is not empty, and more
                            // pages stay allowed while the response's size is above zero.
                            mainRecyclerV.loadMoreFinish(false, resMainBean.getData().getSize()>0);
                            // On a refresh the list is cleared right before adding, so page one
                            // replaces anything still in it.
                            if(isRefresh) {
                                mainDataList.clear();
                            }
                            for(int i=0;i<resMainBean.getData().getList().size();i++)
                            {
                                ReqFileData fileData = resMainBean.getData().getList().get(i);
                                if(fileData!=null)
                                {
                                    MainData mainData = new MainData();
                                    mainData.setId(fileData.getId());
                                    mainData.setFolder(fileData.isFloderType());
                                    mainData.setTitle(fileData.getFileName());
                                    //内容的文件数
                                    mainData.setContent(fileData.isFloderType()?fileData.getFloderFileNum()+getString(R.string.content_num_hint):fileData.getFileContentext());
                                    //毫秒时间转显示时间
                                    mainData.setCurDate(DateUtil.millisToDate(fileData.getEditTime(),("MM"+getString(R.string.month)+"dd"+getString(R.string.day)+" HH:mm")));
                                    mainDataList.add(mainData);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // An empty page is reported as empty data, with more pages allowed
                            // only when the response's size is above zero.
                            mainRecyclerV.loadMoreFinish(true, resMainBean.getData().getSize()>0);
                        }
                    }
                    else {

                        // A response without a body is reported as empty data with more pages
                        // still allowed.
                        mainRecyclerV.loadMoreFinish(true, true);
                    }
                    //是否有数据的站位
                    if(mainDataList.size()>0) {
                        stephenCommonNoDataView.setNoDataViewHide();
                        changeNoDataTopHeight(true);
                    }
                    else {
                        stephenCommonNoDataView.setNoDataViewShow();
                        changeNoDataTopHeight(false);
                    }
                    
                }

                @Override
                public void requestCallFail(boolean isError,String errorMsg) {
                    super.requestCallFail(isError,errorMsg);
                    // On failure the no-data layer is shown only when no rows from earlier pages
                    // are in the list.
                    mainRecyclerV.loadMoreFinish(true, true);
                    mainRefreshLy.setRefreshing(false);
                    if(mainDataList.size()==0) {
                        stephenCommonNoDataView.setNoDataViewShow();
                    }
                }
            });
        }
    }

    /**加载分享内容*/
    private void loadShareContent()
    {
        //查询分享内容
        ApiRequestTool.getInstance().postJson(activity, false, "/shareInfo","mobile",loginUserData.getMobile(),new ApiOnMyRequestListener(){
            @Override
            public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj,String responseJson) {
                super.requestCallOk(resBaseBean,dataJsonObj,responseJson);
                if(dataJsonObj!=null)
                {
                    // Stored as JSON text under the key shareContentInfo through SharedUtil;
                    // nothing is written when the response has no data object.
                    SharedUtil.putString(activity,"shareContentInfo",dataJsonObj.toString());
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v, int viewId)
    {
        super.onViewClick(v, viewId);
        switch (viewId)
        {
            case R.id.enterSearchT://进入编辑状态
                changeEnterSearch(true);
                break;
            case R.id.iconSearchV:
                // Outside search mode the search icon opens the search bar, the same as tapping
                // the hint text; inside it, it reloads the list with the typed query.
                if(isEnterSearch)//开始搜索
                {
                    refreshMainList();
                }
                else//进入编辑状态
                {
                    changeEnterSearch(true);
                }
                break;
            case R.id.searchCancelV://退出搜索模式
                changeEnterSearch(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean backCheckOperation()
    {
        // Back first goes to the web page when the user area is open, then leaves search mode; the
        // base class is asked only in neither case, and false is returned when back was handled
        // here.
        boolean retState = false;
        //如果进入了Mine界面则执行js返回回到上个画面
        if(stephenMineWebView.getVisibility()==View.VISIBLE)
        {
            if(stephenWebViewTool!=null) {
                // Back is passed to the page's backToPrevUI function instead of the layer being
                // hidden here.
                stephenWebViewTool.execJsMethod("backToPrevUI");
                return retState;
            }
        }
        else if(isEnterSearch)//在搜索编辑中退出编辑状态
        {
            changeEnterSearch(false);
            return retState;
        }
        retState = super.backCheckOperation();
        return retState;
    }

    /**切换打开或者关闭mine页面*/
    public void changeEnterMinePage(boolean isEnterMine,boolean isAnim)
    {
        if(isEnterMine)//打开mine
        {
            if(isAnim)//打开动画
            {
                final Animation ctrlAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
                // The 400 ms duration overrides whatever length the animation resource sets.
                ctrlAnimation.setDuration(400);
                // The web layer appears and slides in after 200 ms, so with a 400 ms animation it
                // is in place at about 600 ms.
                stephenMineWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stephenMineWebView.setVisibility(View.VISIBLE);
                        stephenMineWebView.startAnimation(ctrlAnimation);
                    }
                },200);
                //改变状态和主动画所以延时900毫秒后再执行
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stephenCommonTopTitleView.setVisibility(View.GONE);
                    }
                },900);
            }
            else {
                stephenMineWebView.setVisibility(View.VISIBLE);
                stephenCommonTopTitleView.setVisibility(View.GONE);
            }
        }
        else//关闭mine，打开top
        {
            // Closing shows the title bar at once, before the web layer leaves.
            stephenCommonTopTitleView.setVisibility(View.VISIBLE);
            if(isAnim) {
                final Animation ctrlAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out2);
                ctrlAnimation.setDuration(400);
                stephenMineWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stephenMineWebView.setVisibility(View.GONE);
                        stephenMineWebView.startAnimation(ctrlAnimation);
                    }
                },200);
            }
            else{
                stephenMineWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建一张图片并显示执行动画,然后移除view
     */
    public void playSavePicAnim(Bitmap imgBmp,int imgW,int imgH)
    {
        // Adds a temporary image at the screen centre, animates it for 1.5 s and removes it from
        // mainFy when the animation ends.
        final ImageView img = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgW,imgH);
        img.setLayoutParams(params);
        //view用x，y设置坐标的位置(中屏开始)
        img.setX(StephenToolUtils.getScreenWHToPoint(activity).x/2);
        img.setY(StephenToolUtils.getScreenWHToPoint(activity).y/2);
        img.setImageBitmap(imgBmp);
        mainFy.addView(img);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(img, "x", StephenToolUtils.getScreenWHToPoint(activity).x-50);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(img, "y", StephenToolUtils.getScreenWHToPoint(activity).y);
        // The anticipate interpolator with tension 2.5 first pulls the image up before it drops to
        // the bottom, while the x move stays on the default interpolator.
        animator2.setInterpolator(new AnticipateInterpolator(2.5f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500)
                .playTogether(animator1,animator2);
        animatorSet.start();
        // The listener is added just after start, but the end callback still arrives because the
        // 1.5 s set finishes on later frames.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画执行完移除图片view
                mainFy.removeView(img);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on, except ReqCodeFolderFiles, which reloads the list
        // for any result code.
        if(resultCode == RESULT_OK)
        {
            if(StephenUtil.ReqCodeSelectFile==requestCode)//文件浏览
            {
                if(data != null) {
                    // The picker returns the selected paths as a string list under
                    // Constant.RESULT_INFO.
                    List<String> filePathList = data.getStringArrayListExtra(Constant.RESULT_INFO);
                    // The import runs only with at least one path and once getActivityContentData
                    // has created stephenCoreFunction.
                    if(filePathList!=null&&filePathList.size()>0&&stephenCoreFunction!=null)
                    {
                        // Paths are loaded into stephenCoreFunction first and then committed for
                        // the user with 0 as the second argument; the list reloads in onFinish.
                        stephenCoreFunction.initImportNewFileData(filePathList);
                        stephenCoreFunction.commitImportNewFile(loginUserData.getId(), 0, new StephenCoreFunction.OnFunctionFinish() {
                            @Override
                            public void onFinish() {
                                refreshMainList();
                            }
                        });
                    }
                }
            }
            else if(StephenUtil.ReqCodeNewFile==requestCode)//新建txt
            {
                // New-file, new-folder and folder results all reload from page one through
                // refreshMainList.
                refreshMainList();
            }
            else if(StephenUtil.ReqCodeNewFolder==requestCode)//新建floder
            {
                refreshMainList();
            }
            else if(StephenUtil.ReqCodeFolderFiles==requestCode)//进入floder编辑
            {
                refreshMainList();
            }
        }
        else
        {
            if(StephenUtil.ReqCodeFolderFiles==requestCode)//进入floder编辑
            {
                refreshMainList();
            }
        }
    }

}
