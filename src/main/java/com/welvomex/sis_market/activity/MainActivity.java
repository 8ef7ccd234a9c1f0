/*
 * Runs the shop's main screen, which contentFlipper splits into an order page and a storage page,
 * and drives both through CloudApi cloud functions whose replies go to small callback objects
 * built with this activity and the mode, type or index of the request. On the order page the tab
 * and sub-tab radio groups pick one of five order lists, each kept in its own ArrayList and
 * fetched six at a time. On the storage page the sale, unsale and library modes each keep their
 * own category list, per-category product cache and selection map, fetched ten at a time, so
 * switching mode or category reuses data already fetched. Selected products feed batch calls that
 * move shop products between sale and unsale, or import library products into the shop. Lifecycle
 * methods start and stop the MSG_REFRESH message, register this activity as App's push-message
 * callback while it is visible, and report to AVAnalytics.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.GoodsSelectChangedCallback;
import com.welvomex.sis_market.callback.HandlePushMessageCallback;
import com.welvomex.sis_market.callback.OrderRefreshCallback;
import com.welvomex.sis_market.customview.CategoryRadioButton;
import com.welvomex.sis_market.customview.GoodsItem;
import com.welvomex.sis_market.customview.GoodsSelectItem;
import com.welvomex.sis_market.customview.NormalTabRadioButton;
import com.welvomex.sis_market.customview.WaitOrderItem;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.ProductSale;
import com.welvomex.sis_market.model.ProductType;
import com.welvomex.sis_market.model.PushMessage;
import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click listener, the radio-group and check-box listener, the selection
 * callback of every GoodsItem, the refresh callback of every WaitOrderItem and the push-message
 * callback, so each handler tells its sources apart by view id, order type or storageMode.
 */
public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, GoodsSelectChangedCallback, HandlePushMessageCallback, OrderRefreshCallback {
    //常用状态值
    public static final int TAB_NONE=0;
    /**
     * What-code of the message that onStart sends to the handler and onStop removes again.
     */
    static final int MSG_REFRESH=1001;
    public static final int TAB_NORMAL=1;
    /**
     * SUB_NORMAL through SUB_BOOK_DONE, 1 to 5, name the five order lists; switchOrderType,
     * showOrders, refreshOrders and loadMoreOrders all switch on them, and a value outside 1 to 5
     * matches none of their cases.
     */
    public static final int SUB_NORMAL=1;
    public static final int SUB_BOOK=2;
    public static final int SUB_MISSION=3;
    public static final int SUB_TAB_ONE =1;
    public static final int SUB_TAB_TWO =2;
    /**
     * Storage modes. STORAGE_SALE and STORAGE_UNSALE are also sent to the server as the shop
     * product status, and applyGoods sends the opposite mode as the target status of a batch.
     */
    public static final int STORAGE_SALE =1;
    public static final int STORAGE_UNSALE =2;
    public static final int STORAGE_LIB=3;
    public static final int SUB_NORMAL_DONE =4;
    public static final int SUB_BOOK_DONE =5;
    private static final int REQ_NONE=0;
    private static final int REQ_ONE=1;
    /**
     * Request codes for startActivityForResult; onActivityResult acts on REQ_SCAN and
     * REQ_EDIT_PRICE.
     */
    private static final int REQ_SCAN=2;
    private static final int REQ_EDIT_PRICE=3;

    private ViewFlipper tabFlipper;
    private ViewFlipper contentFlipper;
    private ImageView ordersIcon;
    private ImageView storageIcon;

    //订单相关(待处理)
    XScrollView goodsScrollView;
    LinearLayout goodsContainer;
    XScrollView ordersScrollView;
    LinearLayout ordersContainer;
    private CheckBox checkAllBox;
    private ImageView shopStatusIcon;

    //搜索相关
    ListView suggestionList;
    ArrayList<StorageProduct> productList;
    private LinearLayout suggestionLayout;
    TextView suggestionText;
    EditText keywordEdit;
    String keyword;
    List<String> suggestions;
    StorageProduct selectedProduct;
    GoodsItem goodsItem;
    /**
     * Row whose price is being edited in ProductDetailActivity, and that row's price before the
     * edit; onActivityResult falls back to pendingPrice when the result has no price extra, then
     * drops the row reference.
     */
    private GoodsItem pendingGoodsItem;
    private float pendingPrice;
    /**
     * Period sent with every getProductByTime request that reloadGoods and loadMoreGoods start
     * while loadingMore is set.
     */
    int currentPeriod;
    WaitingDialog loadingDialog;
    /**
     * Index into the current mode's type list, set by selectCategory and read by reloadGoods and
     * loadMoreGoods to find the category to fetch again.
     */
    int selectedCategoryIndex;
    RadioGroup categoryGroup;
    LinearLayout selectBar;
    LinearLayout selectGoodsList;
    private LinearLayout moreLayout;
    TextView expandSelectText;
    Button applyButton;
    TextView gotoApplyText;
    TextView selectCountText;
    /**
     * True while the selection bar lists the chosen products; toggleSelectBar flips it.
     */
    boolean selectExpanded;
    /**
     * Number of selected rows among those now in goodsContainer, used only to decide whether the
     * check-all box shows checked; the selection maps hold the mode-wide totals shown in
     * selectCountText.
     */
    private int selectedCount;
    private RadioGroup tabGroup;
    private RadioGroup waitGroup;
    private RadioGroup undoneGroup;

    //分页相关
    int pageSize=6;
    /**
     * Products per page; a cached or shown list whose size is a nonzero multiple of this is taken
     * to have more pages.
     */
    private int productPageSize=10;

    //订单类型
    int currentOrderType=TAB_NONE;
    /**
     * Last sub tab chosen under the wait and under the undone tab, so coming back to a main tab
     * reloads the same list; TAB_NONE means none has been chosen yet.
     */
    private int waitSubTab=0;
    private int undoneSubTab=0;
    /**
     * TAB_NONE until the main tab group reports a check, then TAB_NORMAL for the wait tab and 2
     * for the undone tab.
     */
    private int tabMode=TAB_NONE;


    //建议和提示
    ArrayAdapter<String> suggestionAdapter=null;
    /**
     * Set by searchProducts so that only one search request is started at a time;
     * switchStorageMode clears it.
     */
    boolean searching=false;

    //当前订单列表(待处理)
    ArrayList<Order> waitNormalOrders =new ArrayList<>();

    //其他
    ArrayList<Order> waitBookOrders =new ArrayList<>();
    //已处理
    ArrayList<Order> missionDoneOrders =new ArrayList<>();
    ArrayList<Order> normalDoneOrders =new ArrayList<>();
    ArrayList<Order> bookDoneOrders =new ArrayList<>();
    /**
     * Set in onStop and cleared in onStart.
     */
    boolean stopped=false;

    /**
     * Built with this activity; onStart sends it MSG_REFRESH and onStop removes any pending one.
     */
    Handler handler=new RefreshHandler(this);

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    /**
     * One of STORAGE_SALE, STORAGE_UNSALE or STORAGE_LIB once switchStorageMode has run; before
     * that it is 0, which matches no storage case anywhere.
     */
    int storageMode=0;
    /**
     * Number of leading libraryTypes entries that are loaded as templates; entries at this index
     * and beyond are loaded from the product library.
     */
    int libraryTypeCount=0;
    /**
     * View ids of the category buttons, in the same order as the current mode's type list, so
     * indexOf on a checked id gives the type index.
     */
    private ArrayList<Integer> categoryIds=new ArrayList<>();

    //库存数据
    ArrayList<ProductType> libraryTypes=new ArrayList<>();
    ArrayList<ProductType> saleTypes=new ArrayList<>();
    ArrayList<ProductType> unsaleTypes=new ArrayList<>();
    /**
     * Selections per mode. Library selections are keyed by the object id of the product's library
     * id, sale and unsale ones by the product's own object id, and each map keeps its entries
     * across category and mode changes.
     */
    HashMap<String,StorageProduct> librarySelected=new HashMap<>();
    HashMap<String,StorageProduct> saleSelected=new HashMap<>();
    HashMap<String,StorageProduct> unsaleSelected=new HashMap<>();
    /**
     * Product pages cached per mode and keyed by the category's object id; a missing or empty list
     * makes selectCategory fetch the category again.
     */
    HashMap<String,ArrayList<StorageProduct>> libraryProducts=new HashMap<>();
    HashMap<String,ArrayList<StorageProduct>> saleProducts=new HashMap<>();
    HashMap<String,ArrayList<StorageProduct>> unsaleProducts=new HashMap<>();
    /**
     * True while the goods rows show a period listing picked from the more menu rather than a
     * category; switchStorageMode and selectCategory clear it.
     */
    boolean loadingMore=false;
    int weekPeriod=1;
    int monthPeriod=2;


    /**
     * Passes one timestamp to every WaitOrderItem row, so that all rows measure elapsed time from
     * the same instant; other child types are skipped, and with no rows the clock is not read at
     * all.
     */
    final void refreshWaitTimes() {
        if(ordersContainer.getChildCount()>0){
            long time=new Date().getTime();
            for(int i=0;i<ordersContainer.getChildCount();i++){
                View child=ordersContainer.getChildAt(i);
                if(child instanceof WaitOrderItem){
                    WaitOrderItem item= (WaitOrderItem) child;
                    if(item!=null)
                        item.timeRefresh(time);
                }
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        stopped=false;
        //定时刷新订单时间
        handler.sendEmptyMessage(MSG_REFRESH);

        // tabMode stays TAB_NONE only until the main tab group reports a check, which onCreate
        // triggers, so this refresh covers the case where no main tab has been selected yet.
        if(tabMode==TAB_NONE)
            ordersScrollView.autoRefresh();

        //获取用户消息状态
        if(App.userInfo.isLogin())
            loadMessageStatus();

        // Registered here and unregistered in onStop, so push messages reach onHandlePushMessage
        // only while the screen is visible.
        App.pushMessageCallback=this;
    }

    /**
     * Asks the cloud for this user's message status by user object id; the reply goes to
     * MessageBadgeCallback.
     */
    private void loadMessageStatus(){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",App.userInfo.getObjectId());
        CloudApi.callFunction("getUserMessageStatusByUserId", params, new MessageBadgeCallback(this));
    }

    /**
     * Applies the same tab rule as onCreate when the activity gets a new intent: users of type 2
     * land on the wait tab and have the shop icon redrawn from the stored status, all others land
     * on the undone tab with the wait tab disabled.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if(App.userInfo.getType()!= 2){
            ((RadioButton)findViewById(R.id.rb_tab_undone)).setChecked(true);
            ((RadioButton)findViewById(R.id.rb_tab_wait)).setEnabled(false);
        }
        else{
            ((RadioButton)findViewById(R.id.rb_tab_wait)).setChecked(true);
            applyShopStatus(App.userInfo.getmShop().getStatus());
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Drops any pending MSG_REFRESH message; onStart sends a new one when the screen returns.
        handler.removeMessages(MSG_REFRESH);
        stopped=true;

        // The slot is cleared only if it still points here, so an activity that registered itself
        // after this one keeps its registration.
        if(App.pushMessageCallback==this)
            App.pushMessageCallback=null;
    }

    /**
     * 初始化APP
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without a logged-in user the activity closes at once, and the return skips all binding,
        // so no listener is attached and no request is sent.
        if(!App.userInfo.isLogin()){
            finish();
            return;
        }
        //1. 绑定控件
        //1.1 绑定底部切换按钮的事件
        findViewById(R.id.action_manager).setOnClickListener(this);
        findViewById(R.id.action_message).setOnClickListener(this);
        findViewById(R.id.action_storage).setOnClickListener(this);
        findViewById(R.id.action_mission).setOnClickListener(this);
        findViewById(R.id.ll_select_bar).setOnClickListener(this);
        shopStatusIcon=(ImageView)findViewById(R.id.action_shop_status);
        //1.2 额外绑定申请上架和全选控件
        gotoApplyText=(TextView)findViewById(R.id.action_goto_apply);
        checkAllBox =(CheckBox)findViewById(R.id.cb_check_all);
        //1.3 绑定tabFlipper
        tabFlipper=(ViewFlipper)findViewById(R.id.vf_tab);
        contentFlipper =(ViewFlipper)findViewById(R.id.vf_content);
        tabGroup=(RadioGroup)findViewById(R.id.rg_tab);
        waitGroup=(RadioGroup)findViewById(R.id.rg_wait);
        undoneGroup=(RadioGroup)findViewById(R.id.rg_undone);
        selectBar=(LinearLayout)findViewById(R.id.ll_select_bar);
        selectGoodsList=(LinearLayout)findViewById(R.id.ll_select_goods_list);
        applyButton=(Button)findViewById(R.id.action_apply);
        moreLayout=(LinearLayout)findViewById(R.id.action_more);
        storageIcon=(ImageView)findViewById(R.id.action_storage);
        ordersIcon =(ImageView)findViewById(R.id.action_orders);
        expandSelectText=(TextView)findViewById(R.id.action_expand_select);
        selectCountText=(TextView)findViewById(R.id.tv_select_count);
        keywordEdit=(EditText)findViewById(R.id.et_keyword);
        suggestionList=(ListView)findViewById(R.id.lv_suggestion);
        suggestionLayout=(LinearLayout)findViewById(R.id.ll_suggestion);
        suggestionText=(TextView)findViewById(R.id.tv_suggestion);

        //2. 绑定点击事件
        shopStatusIcon.setOnClickListener(this);
        gotoApplyText.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        checkAllBox.setOnCheckedChangeListener(this);
        expandSelectText.setOnClickListener(this);
        storageIcon.setOnClickListener(this);
        ordersIcon.setOnClickListener(this);
        findViewById(R.id.action_scan).setOnClickListener(this);

        ((RadioGroup)findViewById(R.id.rg_storage)).setOnCheckedChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        waitGroup.setOnCheckedChangeListener(this);
        undoneGroup.setOnCheckedChangeListener(this);

        //3. 动态加载待处理
        //3.1 绑定scrollView
        ordersScrollView=(XScrollView)findViewById(R.id.xsv_orders);
        //3.2绑定容器(待处理中的项目)
        ordersContainer=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        // The container is inflated without a parent and handed to the XScrollView, which hosts it
        // as its scrolling content.
        ordersScrollView.setView(ordersContainer);
        //3.3设置刷新配置
        ordersScrollView.setPullRefreshEnable(true);
        // Order lists start with pull-to-refresh only; showOrders and refreshOrders keep load-more
        // switched off as well.
        ordersScrollView.setPullLoadEnable(false);
        ordersScrollView.setAutoLoadEnable(false);
        //3.4设置刷新回调
        ordersScrollView.setIXScrollViewListener(new OrdersScrollListener(this));
        //3.5设置刷新时间
        ordersScrollView.setRefreshTime(CommonUtils.nowShortTime());

        //4. 动态加载库存界面
        //4.1 绑定goodsScrollView
        goodsScrollView=(XScrollView)findViewById(R.id.sv_goods);
        //4.2 绑定容器(相关商品)
        goodsContainer=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        //4.2.1 绑定分类容器
        categoryGroup=(RadioGroup)findViewById(R.id.rg_category);
        categoryGroup.setOnCheckedChangeListener(this);
        //4.3 设置刷新配置
        goodsScrollView.setView(goodsContainer);
        // Goods pull actions start switched off; showGoods and appendGoods switch refresh on and
        // decide load-more from the size of the page.
        goodsScrollView.setPullRefreshEnable(false);
        goodsScrollView.setPullLoadEnable(false);
        goodsScrollView.setAutoLoadEnable(false);
        //4.4 设置刷新回调
        goodsScrollView.setIXScrollViewListener(new ProductListScrollListener(this));
        //4.5 设置刷新时间
        goodsScrollView.setRefreshTime(CommonUtils.nowShortTime());

        // One waiting dialog, shown by the scan result and by both batch calls.
        loadingDialog=new WaitingDialog(this);

        // User type 2 gets both order tabs and starts on wait; any other type starts on undone and
        // cannot open wait. onClick applies the same type check to storage, shop status and
        // missions.
        if(App.userInfo.getType()!=2){
            ((RadioButton)findViewById(R.id.rb_tab_undone)).setChecked(true);
            ((RadioButton)findViewById(R.id.rb_tab_wait)).setEnabled(false);
        }
        else{
            ((RadioButton)findViewById(R.id.rb_tab_wait)).setChecked(true);
        }

        ((RadioButton)findViewById(R.id.rb_store_sale)).setChecked(true);


        // The adapter is built over this very list, so the drop-down shows whatever the ArrayList
        // holds.
        suggestions=new ArrayList<>();
        suggestionList.setOnItemClickListener(new ProductItemClickListener(this));
        suggestionAdapter=new ArrayAdapter<>(this,R.layout.sugestion_list_item,
                suggestions);
        suggestionList.setAdapter(suggestionAdapter);
        // A tap on the keyword field goes through onClick, which makes it focusable and forces the
        // soft keyboard open.
        keywordEdit.setOnClickListener(this);
        // The watcher is added after the sale button was checked above, so the setText("") in that
        // first switchStorageMode call reaches no watcher.
        keywordEdit.addTextChangedListener(new KeywordWatcher(this));

        // The shop icon is drawn from the status already stored on the user's shop.
        applyShopStatus(App.userInfo.getmShop().getStatus());

        // Asks Umeng's update agent to check for a newer app version.
        UmengUpdateAgent.update(this);
    }

    /**
     * 处理输入框查询
     * @param stat 1-已上架 2-未上架 3-总库
     */
    void searchProducts(final String keyword,final int stat) {
        // Only one search runs at a time: while searching is true, further calls return without
        // sending anything. switchStorageMode resets the flag.
        if(searching){
            return;
        }
        else{
            searching=true;
        }

        Map<String,Object> params=new HashMap<>();
        String functionName=null;

        // Sale and unsale modes search the shop's products with that status; library mode searches
        // the product library and sends no status.
        switch (stat){
            case STORAGE_SALE:
                functionName="getShopProductListByProductNameOrBarCode";
                // A keyword made only of digits is sent as a bar code with an empty name, anything
                // else as a name with an empty bar code. For example "6901234" goes as barCode and
                // "milk 2" as productName; an empty keyword has no digit, so it goes as an empty
                // name.
                if(keyword.matches("^[0-9]+$")){
                    params.put("productName","");
                    params.put("barCode",keyword);
                }
                else{
                    params.put("productName", keyword);
                    params.put("barCode","");
                }
                params.put("status", STORAGE_SALE);
                params.put("shopId", App.userInfo.getmShop().getObjectId());
                break;
            case STORAGE_UNSALE:
                functionName="getShopProductListByProductNameOrBarCode";
                if(keyword.matches("^[0-9]+$")){
                    params.put("productName","");
                    params.put("barCode",keyword);
                }
                else{
                    params.put("productName", keyword);
                    params.put("barCode","");
                }
                params.put("status",STORAGE_UNSALE);
                params.put("shopId", App.userInfo.getmShop().getObjectId());
                break;
            case STORAGE_LIB:
                functionName="getProductLibraryListByWhere";
                if(keyword.matches("^[0-9]+$")){
                    params.put("productLibarayName","");
                    params.put("barCode",keyword);
                }
                else {
                    params.put("productLibarayName", keyword);
                    params.put("barCode","");
                }
                params.put("shopId", App.userInfo.getmShop().getObjectId());
                break;
        }

        // ProductSearchCallback is given the mode and the keyword that this request was made for.
        CloudApi.callFunction(functionName, params, new ProductSearchCallback(this, stat, keyword));
    }

    /**
     * Refresh callback handed to every WaitOrderItem. Book and buy orders whose status is below
     * STATUS_SHOP_DELIVER reload both the pending list and the done list of their kind; at or past
     * that status only the done list is reloaded. Mission orders reload the mission list.
     */
    @Override
    public void onOrderRefreshClicked(Order order){
        switch (order.getType()){
            case Order.TYPE_BOOK:
                if(order.getOrderStatus()<Order.STATUS_SHOP_DELIVER){
                    refreshOrders(SUB_BOOK);
                    refreshOrders(SUB_BOOK_DONE);
                }
                else{
                    refreshOrders(SUB_BOOK_DONE);
                }
                break;
            case Order.TYPE_MISSION:
                refreshOrders(SUB_MISSION);
                break;
            case Order.TYPE_BUY:
                if(order.getOrderStatus()<Order.STATUS_SHOP_DELIVER){
                    refreshOrders(SUB_NORMAL);
                    refreshOrders(SUB_NORMAL_DONE);
                }
                else{
                    refreshOrders(SUB_NORMAL_DONE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One handler serves all five radio groups, told apart by group id.
        switch (group.getId()){
            case R.id.rg_tab:
                // On the first visit the default sub tab is checked, and its group listener then
                // runs selectSubTab. On later visits that button is already checked and checking
                // it again would fire nothing, so switchOrderType is called directly with the
                // remembered type.
                if(checkedId==R.id.rb_tab_undone){
                    //获取第一个子项
                    if(undoneSubTab==TAB_NONE)
                        ((NormalTabRadioButton)findViewById(R.id.rb_undone_mission)).setChecked(true);
                    else
                        switchOrderType(undoneSubTab);
                    // The undone tab shows tabFlipper child 1 and the wait tab child 0, while
                    // tabMode records 2 or TAB_NORMAL.
                    tabMode=2;
                    tabFlipper.setDisplayedChild(TAB_NORMAL);
                }
                else if(checkedId==R.id.rb_tab_wait){
                    if(waitSubTab==TAB_NONE)
                        ((NormalTabRadioButton)findViewById(R.id.rb_wait_normal)).setChecked(true);
                    else
                        switchOrderType(waitSubTab);
                    tabMode=TAB_NORMAL;
                    tabFlipper.setDisplayedChild(TAB_NONE);
                }
                break;
            case R.id.rg_wait:
                // The wait and undone groups share selectSubTab, whose button ids are distinct
                // across the two groups.
                selectSubTab(checkedId);
                break;
            case R.id.rg_undone:
                selectSubTab(checkedId);
                break;
            case R.id.rg_storage:
                switchStorageMode(checkedId);
                break;
            case R.id.rg_category:
                selectCategory(checkedId);
                break;
        }
    }


    /**
     * Remembers the chosen sub tab under its main tab, then switches to that list; an id not
     * listed changes nothing.
     */
    private void selectSubTab(int checkedId){
        switch (checkedId){
            case R.id.rb_wait_normal:
                waitSubTab= SUB_NORMAL;
                switchOrderType(SUB_NORMAL);
                break;
            case R.id.rb_wait_book:
                waitSubTab=SUB_BOOK;
                switchOrderType(SUB_BOOK);
                break;
            case R.id.rb_undone_mission:
                undoneSubTab=SUB_MISSION;
                switchOrderType(SUB_MISSION);
                break;
            case R.id.rb_undone_normal:
                undoneSubTab=SUB_NORMAL_DONE;
                switchOrderType(SUB_NORMAL_DONE);
                break;
            case R.id.rb_undone_book:
                undoneSubTab=SUB_BOOK_DONE;
                switchOrderType(SUB_BOOK_DONE);
                break;
        }
    }

    /**
     * 切换订单类型
     */
    private void switchOrderType(int type){
        // Records the type and empties the rows at once, so the old list does not show under the
        // new tab. Each of the five types then starts the scroll view's refresh; any other value
        // leaves the rows empty and sends no request.
        currentOrderType=type;
        ordersContainer.removeAllViews();
        switch (type){
            case SUB_NORMAL:
                ordersScrollView.autoRefresh();
                break;
            case SUB_BOOK:
                ordersScrollView.autoRefresh();
                break;
            case SUB_MISSION:
                ordersScrollView.autoRefresh();
                break;
            case SUB_NORMAL_DONE:
                ordersScrollView.autoRefresh();
                break;
            case SUB_BOOK_DONE:
                ordersScrollView.autoRefresh();
                break;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // AVAnalytics session tracking pairs this onPause call with the onResume call below.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        AVAnalytics.onResume(this);
    }

    /**
     * Rebuilds every row from the cached list for the type, one WaitOrderItem per order with this
     * activity as its refresh callback; it reads the cache as it stands and fetches nothing.
     */
    final void showOrders(int orderType) {
        ArrayList<Order> orders = null;
        ordersContainer.removeAllViews();
        ordersScrollView.setPullLoadEnable(false);
        switch (orderType) {
            case SUB_NORMAL:
                orders = waitNormalOrders;
                break;
            case SUB_BOOK:
                orders = waitBookOrders;
                break;
            case SUB_MISSION:
                orders = missionDoneOrders;
                break;
            case SUB_NORMAL_DONE:
                orders = normalDoneOrders;
                break;
            case SUB_BOOK_DONE:
                orders = bookDoneOrders;
                break;
        }
        for (Order order : orders) {
            WaitOrderItem item = new WaitOrderItem(this, order, this);
            ordersContainer.addView(item);
        }
    }

    final void refreshOrders(final int orderType){ //后台请求最新订单刷新UI
        // Each list maps to server order types and statuses: SUB_NORMAL is type 3 with status 1,
        // SUB_BOOK type 1 with status 1, SUB_MISSION type 2 with statuses 2 and 3, SUB_NORMAL_DONE
        // type 3 with statuses 2 and 3, and SUB_BOOK_DONE type 1 with statuses 2 and 3.
        int[] orderTypes=null;
        int[] statuses=null;
        switch (orderType){
            case SUB_NORMAL:
                orderTypes=new int[]{3};
                statuses=new int[]{1};
                // The cached list for the type is emptied before the request goes out.
                waitNormalOrders.clear();
                break;
            case SUB_BOOK:
                orderTypes=new int[]{1};
                statuses=new int[]{1};
                waitBookOrders.clear();
                break;
            case SUB_MISSION:
                orderTypes=new int[]{2};
                statuses=new int[]{2,3};
                missionDoneOrders.clear();
                break;
            case SUB_NORMAL_DONE:
                orderTypes=new int[]{3};
                statuses=new int[]{2,3};
                normalDoneOrders.clear();
                break;
            case SUB_BOOK_DONE:
                orderTypes=new int[]{1};
                statuses=new int[]{2,3};
                bookDoneOrders.clear();
                break;
        }
        ordersScrollView.setPullLoadEnable(false);

        Map<String,Object> params=new HashMap<>();
        params.put("pageSize",pageSize);
        // Always page 1; loadMoreOrders asks for the later pages.
        params.put("pageNo",1);
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("type",orderTypes);
        params.put("orderStatus",statuses);

        // OrderLoadCallback is given the list type that this request was made for.
        CloudApi.callFunction("getOrderListByShopIdAndOrderStatus", params, new OrderLoadCallback(this, orderType));
    }

    final void loadMoreOrders(final int orderType) {
        int[] orderTypes=null;
        int[] statuses=null;
        // The type and status pairs below must match refreshOrders, so that later pages come from
        // the same query. The page number comes from how many orders the list holds: with pageSize
        // 6, 12 orders give 12/6+1 = 3, and 8 orders give page 2, the page that holds orders 7 to
        // 12.
        int pageNo=1;
        switch (orderType) {
            case SUB_NORMAL:
                orderTypes = new int[]{3};
                statuses = new int[]{1};
                pageNo=waitNormalOrders.size()/pageSize+1;
                break;
            case SUB_BOOK:
                orderTypes = new int[]{1};
                statuses = new int[]{1};
                pageNo=waitBookOrders.size()/pageSize+1;
                break;
            case SUB_MISSION:
                orderTypes = new int[]{2};
                statuses = new int[]{2,3};
                pageNo=missionDoneOrders.size()/pageSize+1;
                break;
            case SUB_NORMAL_DONE:
                orderTypes = new int[]{3};
                statuses = new int[]{2,3};
                pageNo=normalDoneOrders.size()/pageSize+1;
                break;
            case SUB_BOOK_DONE:
                orderTypes = new int[]{1};
                statuses = new int[]{2,3};
                pageNo=bookDoneOrders.size()/pageSize+1;
                break;
        }

        Map<String,Object> params=new HashMap<>();
        params.put("pageSize",pageSize);
        params.put("pageNo",pageNo);
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("type",orderTypes);
        params.put("orderStatus",statuses);

        // OrderLoadMoreCallback is given the list type that the page was asked for.
        CloudApi.callFunction("getOrderListByShopIdAndOrderStatus", params, new OrderLoadMoreCallback(this, orderType));
    }

    /**
     * Stores the status on the shop model and redraws the icon: "1" shows the shop open, and any
     * other value, null included, shows it closed.
     */
    void applyShopStatus(String status){
        App.userInfo.getmShop().setStatus(status);
        if("1".equals(status)){
            shopStatusIcon.setImageResource(R.mipmap.ic_shop_open);
        }
        else{
            shopStatusIcon.setImageResource(R.mipmap.ic_shop_closed);
        }
    }

    /**
     * The model and icon change before the cloud call is made; ShopStatusCallback is then given
     * the status that was applied.
     */
    private void updateShopStatus(final String status){
        applyShopStatus(status);

        Map<String,Object> params=new HashMap<>();
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("status",status);

        CloudApi.callFunction("updateShopStatusByShopId", params, new ShopStatusCallback(this, status));
    }

    @Override
    public void onClick(View v) {
        // Permission check: for storage, shop status and mission, only users of type 2 pass.
        // Others get a toast, and the return keeps the second switch from running. The three case
        // labels fall through so that they share the one check.
        switch (v.getId()){
            case R.id.action_storage:
            case R.id.action_shop_status:
            case R.id.action_mission:
                if(App.userInfo.getType()!=2){
                    CommonUtils.showToast(this,"对不起,您没有权限进行此操作");
                    return;
                }
        }
        switch (v.getId()) {
            case R.id.action_scan:
                //扫描条码
                Intent i=new Intent(MainActivity.this, MipcaActivityCapture.class);
                // The scanner is asked to check the bar code; its result comes back to
                // onActivityResult under REQ_SCAN.
                i.putExtra("isNeedCheckBarcode",true);
                startActivityForResult(i, REQ_SCAN);
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
            case R.id.action_apply:
                applyGoods();
                break;
            case R.id.et_keyword:
                // Focus is granted only when the field is tapped, and the soft keyboard is then
                // forced open.
                keywordEdit.setFocusable(true);
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(keywordEdit,InputMethodManager.SHOW_FORCED);
                break;
            case R.id.action_orders:
                // The two bottom tabs keep contentFlipper and their icons in step: index 0 is
                // orders and 1 is storage.
                updateTabIcons(0);
                contentFlipper.setDisplayedChild(0);
                break;
            case R.id.action_storage:
                updateTabIcons(1);
                contentFlipper.setDisplayedChild(1);
                break;
            case R.id.action_manager:
                startActivity(new Intent(this,CenterActivity.class));
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
            case R.id.action_message:
                startActivity(new Intent(this,MessagesActivity.class));
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
            case R.id.action_shop_status:
                // Toggles between "1" and "2"; any stored status other than "1" is sent as "1".
                if("1".equals(App.userInfo.getmShop().getStatus()))
                    updateShopStatus("2");
                else
                    updateShopStatus("1");
                break;
            case R.id.action_expand_select:
                toggleSelectBar();
                break;
            case R.id.action_more:
                showMoreMenu();
                break;
            case R.id.action_goto_apply:
                Intent intent=new Intent(this,ApplyActivity.class);
                intent.putExtra("keyword",keyword);
                startActivity(intent);
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                // ApplyActivity gets the keyword field first; only then is the search box cleared.
                keywordEdit.setText("");
                break;
            case R.id.action_mission:
                // Hides the tv_cart_count badge as the mission list opens.
                findViewById(R.id.tv_cart_count).setVisibility(View.GONE);
                startActivity(new Intent(this,MissionListActivity.class));
                overridePendingTransition(R.anim.transparent_in,R.anim.transparent_hold);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stat = false;
        // Back needs two presses within 2000 ms. The first press shows a hint and stores its time;
        // a second press sooner than that finishes the activity and ends the process with
        // System.exit(0). For example, presses at t and t+1500 ms exit, while at t+2500 ms the
        // hint shows again and the clock restarts. The back key is consumed either way, and other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(System.currentTimeMillis()-lastBackPressTime>2000){
                CommonUtils.showToast(this,"再按一次退出程序");
                lastBackPressTime=System.currentTimeMillis();
            }
            else {
                finish();
                System.exit(0);
            }
            stat = true;
        }else {
            stat = super.onKeyDown(keyCode, event);
        }
        return stat;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A scan result is written into the keyword field, which fires the text watcher, and the
        // waiting dialog is shown.
        if(reqCode==REQ_SCAN && resultCode==RESULT_OK){
            String result=data.getStringExtra("result");
            keywordEdit.setText(result);
            loadingDialog.show();
        }
        else if(reqCode==REQ_EDIT_PRICE && resultCode==RESULT_OK){
            // The edited row gets the returned price, or its price from before the edit; the row
            // reference is then released.
            pendingGoodsItem.setPrice(data.getFloatExtra("price",pendingPrice));
            pendingGoodsItem=null;
        }
    }

    /**
     * Type 0 highlights orders and type 1 storage; any other value leaves both icons as they are.
     */
    private void updateTabIcons(int type){
        switch (type){
            case 0:
                storageIcon.setImageResource(R.mipmap.ic_storage_unselected);
                ordersIcon.setImageResource(R.mipmap.ic_orders_selected);
                break;
            case 1:
                storageIcon.setImageResource(R.mipmap.ic_storage_selected);
                ordersIcon.setImageResource(R.mipmap.ic_orders_unselected);
                break;
        }
    }

    private void switchStorageMode(int checkedId){
        // Switching mode resets the shared goods view: the period listing is turned off, the rows
        // and pull actions are cleared, the search text and the searching flag are reset, and the
        // suggestions are hidden. The selection maps and caches of every mode are kept.
        loadingMore=false;
        goodsContainer.removeAllViews();
        goodsScrollView.setPullRefreshEnable(false);
        goodsScrollView.setPullLoadEnable(false);
        selectCountText.setText("0");
        keywordEdit.setText("");
        searching=false;
        suggestionText.setVisibility(View.GONE);
        suggestionList.setVisibility(View.INVISIBLE);

        switch (checkedId){
            case R.id.rb_store_sale:
                // The more menu offers periods only for sale and unsale, so its button is hidden
                // in library mode.
                moreLayout.setVisibility(View.VISIBLE);
                storageMode=STORAGE_SALE;
                // Category types are fetched once per mode; after that, the cached list rebuilds
                // the buttons without a request.
                categoryGroup.removeAllViews();
                if(saleTypes.size()<=0)
                    loadCategories(STORAGE_SALE);
                else
                    showCategories(STORAGE_SALE);
                // The count shown comes from this mode's own selection map, so selections made
                // earlier in the mode show again.
                selectCountText.setText(""+ saleSelected.size());
                break;
            case R.id.rb_store_unsale:
                moreLayout.setVisibility(View.VISIBLE);
                storageMode=STORAGE_UNSALE;
                categoryGroup.removeAllViews();
                if(unsaleTypes.size()<=0)
                    loadCategories(STORAGE_UNSALE);
                else
                    showCategories(STORAGE_UNSALE);
                selectCountText.setText(""+ unsaleSelected.size());
                break;
            case R.id.rb_store_lib:
                moreLayout.setVisibility(View.INVISIBLE);
                storageMode=STORAGE_LIB;
                categoryGroup.removeAllViews();
                if(libraryTypes.size()<=0)
                    loadCategories(STORAGE_LIB);
                else
                    showCategories(STORAGE_LIB);

                selectCountText.setText(""+ librarySelected.size());
                break;
        }
    }

    private void selectCategory(int checkedId){
        // The rows are cleared first, so the old category does not stay on screen while a new one
        // loads.
        goodsScrollView.setPullRefreshEnable(false);
        goodsScrollView.setPullLoadEnable(false);
        goodsContainer.removeAllViews();

        String typeId;
        // An id that is not among the current buttons gives -1, and nothing loads.
        int index=categoryIds.indexOf(checkedId);
        if(index>-1) {
            loadingMore=false;
            selectedCategoryIndex =index;
            ArrayList<StorageProduct> products;
            switch (storageMode){
                case STORAGE_SALE:
                    typeId=saleTypes.get(index).getObjectId();
                    products=saleProducts.get(typeId);
                    if(products!=null &&products.size()>0) //已缓存数据
                        showGoods(products);
                    else //首次加载
                        loadShopProductsByType(STORAGE_SALE, selectedCategoryIndex,typeId);
                    break;
                case STORAGE_UNSALE:
                    typeId=unsaleTypes.get(index).getObjectId();
                    products=unsaleProducts.get(typeId);
                    if(products!=null &&products.size()>0) //已缓存数据
                        showGoods(products);
                    else //首次加载
                        loadShopProductsByType(STORAGE_UNSALE, selectedCategoryIndex,typeId);
                    break;
                case STORAGE_LIB:
                    //总库存分类限制
                    if(index<libraryTypeCount){
                        // Entries below libraryTypeCount are templates fetched by template id; the
                        // entries after them are library types fetched by their nested product
                        // type.
                        typeId=libraryTypes.get(index).getObjectId();
                        products=libraryProducts.get(typeId);
                        if(products!=null &&products.size()>0) //已缓存数据
                            showGoods(products);
                        else //首次加载
                            loadTemplateProducts(index, typeId);
                    }
                    else{
                        typeId=libraryTypes.get(index).getObjectId();
                        products=libraryProducts.get(typeId);
                        if(products!=null &&products.size()>0) //已缓存数据
                            showGoods(products);
                        else //首次加载
                            loadLibraryProducts(index, typeId);
                    }
                    break;
            }
        }
    }

    /**
     * Repeats the first-page request for whatever is shown: the period listing when loadingMore is
     * set, otherwise the selected category. In library mode with loadingMore set, nothing is
     * requested.
     */
    final void reloadGoods(){
        if(loadingMore){
            switch (storageMode){
                case STORAGE_SALE:
                    loadProductsByTime(STORAGE_SALE, currentPeriod);
                    break;
                case STORAGE_UNSALE:
                    loadProductsByTime(STORAGE_UNSALE, currentPeriod);
                    break;
            }
        }
        else{
            String typeId;
            switch (storageMode){
                case STORAGE_SALE:
                    typeId=saleTypes.get(selectedCategoryIndex).getObjectId();
                    loadShopProductsByType(STORAGE_SALE, selectedCategoryIndex, typeId);
                    break;
                case STORAGE_UNSALE:
                    typeId=unsaleTypes.get(selectedCategoryIndex).getObjectId();
                    loadShopProductsByType(STORAGE_UNSALE, selectedCategoryIndex, typeId);
                    break;
                case STORAGE_LIB:
                    //总库存分类限制
                    if(selectedCategoryIndex<libraryTypeCount){
                        typeId=libraryTypes.get(selectedCategoryIndex).getObjectId();
                        loadTemplateProducts(selectedCategoryIndex, typeId);
                    }
                    else{
                        typeId=libraryTypes.get(selectedCategoryIndex).getObjectId();
                        loadLibraryProducts(selectedCategoryIndex, typeId);
                    }
                    break;
            }
        }
    }

    /**
     * Makes the same choice as reloadGoods but asks for the next page; the load-more helpers
     * decide whether another page exists.
     */
    final void loadMoreGoods(){
        if(loadingMore){
            switch (storageMode){
                case STORAGE_SALE:
                    loadMoreProductsByTime(STORAGE_SALE, currentPeriod);
                    break;
                case STORAGE_UNSALE:
                    loadMoreProductsByTime(STORAGE_UNSALE, currentPeriod);
                    break;
            }
        }
        else{
            String typeId;
            switch (storageMode){
                case STORAGE_SALE:
                    typeId=saleTypes.get(selectedCategoryIndex).getObjectId();
                    loadMoreShopProducts(STORAGE_SALE, selectedCategoryIndex,typeId);
                    break;
                case STORAGE_UNSALE:
                    typeId=unsaleTypes.get(selectedCategoryIndex).getObjectId();
                    loadMoreShopProducts(STORAGE_UNSALE, selectedCategoryIndex,typeId);
                    break;
                case STORAGE_LIB:
                    //总库存分类限制
                    if(selectedCategoryIndex<libraryTypeCount){
                        typeId=libraryTypes.get(selectedCategoryIndex).getObjectId();
                        loadMoreTemplateProducts(selectedCategoryIndex, typeId);
                    }
                    else{
                        typeId=libraryTypes.get(selectedCategoryIndex).getObjectId();
                        loadMoreLibraryProducts(selectedCategoryIndex, typeId);
                    }
                    break;
            }
        }
    }

    /**
     * Asks for the first page of shop products for one status and category; ProductLoadCallback is
     * given the status and the category index.
     */
    private void loadShopProductsByType(final int status, final int index,String typeId){
        Map<String,Object> params=new HashMap<>();
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("status",status);
        params.put("productTypeId",typeId);
        params.put("pageNo",1);
        params.put("pageSize",productPageSize);

        CloudApi.callFunction("getShopProductListByShopIdAndStatusAndProductTypeId", params, new ProductLoadCallback(this, status, index));
    }

    /**
     * Only sale and unsale have shop products; any other status ends loading with the "no more"
     * toast.
     */
    private void loadMoreShopProducts(final int status, final int index,String typeId){
        ArrayList<StorageProduct> products=null;
        if(status==STORAGE_SALE)
            products=saleProducts.get(typeId);
        else if(status==STORAGE_UNSALE)
            products=unsaleProducts.get(typeId);
        else{
            goodsScrollView.stopLoadMore();
            goodsScrollView.setPullLoadEnable(false);
            CommonUtils.showToast(this, "没有更多了");
            return;
        }
        // The cache tells whether more pages exist. Twenty cached products with a page size of 10
        // are full pages so far, so page 3 is requested; 15 products, none, or no cache mean the
        // last page was short, so load-more is switched off with a toast.
        if(products!=null && products.size()>0 && products.size()%productPageSize==0){
            int pageNo=products.size()/productPageSize+1;

            Map<String,Object> params=new HashMap<>();
            params.put("shopId",App.userInfo.getmShop().getObjectId());
            params.put("status",status);
            params.put("productTypeId",typeId);
            params.put("pageNo",pageNo);
            params.put("pageSize",productPageSize);

            CloudApi.callFunction("getShopProductListByShopIdAndStatusAndProductTypeId", params, new ProductAppendCallback(this, status, index));
        }
        else{
            goodsScrollView.stopLoadMore();
            goodsScrollView.setPullLoadEnable(false);
            CommonUtils.showToast(this, "没有更多了");
        }
    }

    /**
     * Asks for the first page of the period listing for the status; the callers pass currentPeriod
     * as the period.
     */
    private void loadProductsByTime(final int status, final int period){
        Map<String,Object> params=new HashMap<>();
        params.put("status",status);
        params.put("period",period);
        params.put("pageNo", 1);
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("pageSize",productPageSize);

        CloudApi.callFunction("getProductByTime", params, new ProductListLoadCallback(this, status, period));
    }

    private void loadMoreProductsByTime(final int status, final int period){
        //根据现有的goodsContainer子项数量计算pageNo
        int pageNo=1;

        int count=goodsContainer.getChildCount();
        // Thirty rows give page 4. Twenty-five rows mean a short last page, and zero rows mean
        // nothing is shown, so load-more stops with a toast. The period listing keeps no cached
        // list, so the page is worked out from the row count.
        if(count>0 && count%productPageSize==0 )
            pageNo=count/productPageSize+1;
        else{
            goodsScrollView.stopLoadMore();
            goodsScrollView.setPullLoadEnable(false);
            CommonUtils.showToast(this, "没有更多了");
            return;
        }

        Map<String,Object> params=new HashMap<>();
        params.put("status",status);
        params.put("period",period);
        params.put("pageNo", pageNo);
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("pageSize",productPageSize);

        CloudApi.callFunction("getProductByTime", params, new ProductListLoadMoreCallback(this, status, period));
    }

    /**
     * The entry's object id is sent as templateId, and TemplateProductsCallback is given the
     * entry's index.
     */
    private void loadTemplateProducts(final int typeIndex,String templateId) {
        Map<String,Object> params=new HashMap<>();
        params.put("templateId",templateId);
        params.put("pageNo",1);
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("pageSize",productPageSize);

        CloudApi.callFunction("getProductTemplateListByTemplateId", params, new TemplateProductsCallback(this, typeIndex));
    }

    private void loadMoreTemplateProducts(final int typeIndex,final String templateId){
        ArrayList<StorageProduct> products=null;

        // Pages by the cache kept under the template id, with the same full-page rule as
        // loadMoreShopProducts.
        products=libraryProducts.get(templateId);
        if(products!=null && products.size()>0 && products.size()%productPageSize==0){
            int pageNo=products.size()/productPageSize+1;

            Map<String,Object> params=new HashMap<>();
            params.put("templateId",templateId);
            params.put("pageNo",pageNo);
            params.put("shopId",App.userInfo.getmShop().getObjectId());
            params.put("pageSize",productPageSize);

            CloudApi.callFunction("getProductTemplateListByTemplateId", params, new MoreTemplateProductsCallback(this, typeIndex));
        }
        else{
            goodsScrollView.stopLoadMore();
            goodsScrollView.setPullLoadEnable(false);
            CommonUtils.showToast(MainActivity.this, "没有更多了");
        }
    }

    private void loadLibraryProducts(final int typeIndex,String typeId) {
        Map<String,Object> params=new HashMap<>();
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        // The request carries the object id of the entry's nested product type, while the cache
        // for the entry is keyed by the entry's own object id.
        params.put("productTypeId",libraryTypes.get(typeIndex).getProductTypeId().getObjectId());
        params.put("pageNo",1);
        params.put("pageSize",productPageSize);

        CloudApi.callFunction("getProductLibraryListByShopId", params, new LibraryProductsCallback(this, typeIndex));
    }

    private void loadMoreLibraryProducts(final int typeIndex,final String typeId){
        ArrayList<StorageProduct> products=null;

        // Pages by the cache under typeId, with the same full-page rule as loadMoreShopProducts.
        products=libraryProducts.get(typeId);
        if(products!=null && products.size()>0 && products.size()%productPageSize==0){
            int pageNo=products.size()/productPageSize+1;

            Map<String,Object> params=new HashMap<>();
            params.put("shopId",App.userInfo.getmShop().getObjectId());
            params.put("productTypeId",libraryTypes.get(typeIndex).getProductTypeId().getObjectId());
            params.put("pageNo",pageNo);
            params.put("pageSize",productPageSize);

            CloudApi.callFunction("getProductLibraryListByShopId", params, new MoreLibraryProductsCallback(this, typeIndex));
        }
        else{
            goodsScrollView.stopLoadMore();
            goodsScrollView.setPullLoadEnable(false);
            CommonUtils.showToast(MainActivity.this, "没有更多了");
        }
    }

    final void loadCategories(final int status){
        // Library mode fetches the shop's templates; sale and unsale fetch the shop's product
        // types with status 1 or 2. Each callback is given the mode that the request was made for.
        if(status==STORAGE_LIB){
            Map<String,Object> params=new HashMap<>();
            params.put("shopId",App.userInfo.getmShop().getObjectId());

            CloudApi.callFunction("getTemplateByShopId", params, new ProductTypeTemplateLoadCallback(this, status));
        }
        else{
            Map<String,Object> params=new HashMap<>();
            params.put("shopId",App.userInfo.getmShop().getObjectId());
            if(status== STORAGE_SALE) //上架
                params.put("status", 1);
            else if(status== STORAGE_UNSALE) //下架
                params.put("status", 2);

            CloudApi.callFunction("getShopProductTypeListByShopId", params, new ProductTypeListLoadCallback(this, status));
        }
    }

    final void showCategories(int status){
        // A call for a mode other than the one now shown does nothing, so the buttons always
        // belong to storageMode.
        if(status!=storageMode)
            return;

        categoryGroup.removeAllViews();

        ArrayList<ProductType> types=null;
        switch (status){
            case STORAGE_SALE:
                types=saleTypes;
                break;
            case STORAGE_UNSALE:
                types=unsaleTypes;
                break;
            case STORAGE_LIB:
                types=libraryTypes;
                break;
        }

        // Ids are recorded in the same order as the types, which keeps each index in categoryIds
        // equal to the type index that selectCategory looks up; this method checks no button
        // itself.
        categoryIds.clear();
        CategoryRadioButton categoryBtn;
        for(ProductType t:types){
            categoryBtn=new CategoryRadioButton(this);
            categoryBtn.setText(t.getName());

            categoryGroup.addView(categoryBtn, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            categoryIds.add(categoryBtn.getId());
        }
    }

    /**
     * Replaces all rows with the list and recounts the selected rows from each product's
     * isSelected flag.
     */
    void showGoods(ArrayList<StorageProduct> products){
        selectedCount=0;
        goodsContainer.removeAllViews();

        for(StorageProduct product:products){
            goodsContainer.addView(new GoodsItem(MainActivity.this, product, this));
            if(product.isSelected)
                selectedCount++;
        }

        // A full page, such as 10 or 20 products, switches load-more on, and a short one such as 7
        // switches it off; refresh is on in both cases.
        if(products.size()%productPageSize==0) {
            goodsScrollView.setPullLoadEnable(true);
            goodsScrollView.setPullRefreshEnable(true);
        }
        else {
            goodsScrollView.setPullLoadEnable(false);
            goodsScrollView.setPullRefreshEnable(true);
        }

        // The check-all listener is detached while the box is synced; otherwise setChecked would
        // run onCheckedChanged and set the selection of every row.
        checkAllBox.setOnCheckedChangeListener(null);
        if(selectedCount>=goodsContainer.getChildCount())
            checkAllBox.setChecked(true);
        else
            checkAllBox.setChecked(false);
        checkAllBox.setOnCheckedChangeListener(this);
    }

    /**
     * Adds a fetched page under the existing rows, with selectedCount counting on from its current
     * value. Load-more follows the size of this page alone: 10 appended products keep it on, and 4
     * switch it off.
     */
    void appendGoods(ArrayList<StorageProduct> products){
        for(StorageProduct product:products){
            goodsContainer.addView(new GoodsItem(MainActivity.this, product, this));
            if(product.isSelected)
                selectedCount++;
        }
        if(products.size()%productPageSize==0){
            goodsScrollView.setPullLoadEnable(true);
            goodsScrollView.setPullRefreshEnable(true);
        }
        else {
            goodsScrollView.setPullLoadEnable(false);
            goodsScrollView.setPullRefreshEnable(true);
        }

        checkAllBox.setOnCheckedChangeListener(null);
        if(selectedCount>=goodsContainer.getChildCount())
            checkAllBox.setChecked(true);
        else
            checkAllBox.setChecked(false);
        checkAllBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_check_all:
                // Applies the box state to every row; each child is a GoodsItem, since showGoods
                // and appendGoods add only GoodsItem rows to goodsContainer.
                for(int i=0;i<goodsContainer.getChildCount();i++){
                    GoodsItem item=(GoodsItem)goodsContainer.getChildAt(i);
                    item.setSelected(isChecked);
                }
                break;
        }
    }

    @Override
    public void onGoodsSelectChanged(StorageProduct product,boolean isSelected) {
        // Keeps the mode's selection map, the count of selected visible rows and the check-all box
        // in step. Library products are keyed by the object id of their library id and others by
        // their own object id, so selecting the same product again replaces its entry instead of
        // adding a second one.
        if (storageMode == STORAGE_LIB) {
            if (isSelected) {
                librarySelected.put(product.getProductLibarayId().getObjectId(), product);
                selectedCount++;
            } else {
                if (librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                    librarySelected.remove(product.getProductLibarayId().getObjectId());
                selectedCount--;
            }
            // The box is synced with its listener detached, as in showGoods.
            checkAllBox.setOnCheckedChangeListener(null);
            if (selectedCount >= goodsContainer.getChildCount())
                checkAllBox.setChecked(true);
            else
                checkAllBox.setChecked(false);
            checkAllBox.setOnCheckedChangeListener(this);
            // The count shown is the size of the whole map, which can include products from other
            // categories of this mode.
            selectCountText.setText("" + librarySelected.size());
        } else if (storageMode == STORAGE_UNSALE) {
            if (isSelected) {
                unsaleSelected.put(product.getObjectId(), product);
                selectedCount++;
            } else {
                if(unsaleSelected.containsKey(product.getObjectId()))
                    unsaleSelected.remove(product.getObjectId());
                selectedCount--;
            }
            checkAllBox.setOnCheckedChangeListener(null);
            if (selectedCount >= goodsContainer.getChildCount())
                checkAllBox.setChecked(true);
            else
                checkAllBox.setChecked(false);
            checkAllBox.setOnCheckedChangeListener(this);
            selectCountText.setText("" + unsaleSelected.size());
        }
        else if(storageMode==STORAGE_SALE){
            if(isSelected){
                saleSelected.put(product.getObjectId(),product);
                selectedCount++;
            }
            else{
                if(saleSelected.containsKey(product.getObjectId()))
                    saleSelected.remove(product.getObjectId());
                selectedCount--;
            }
            checkAllBox.setOnCheckedChangeListener(null);
            if(selectedCount>=goodsContainer.getChildCount())
                checkAllBox.setChecked(true);
            else
                checkAllBox.setChecked(false);
            checkAllBox.setOnCheckedChangeListener(this);
            selectCountText.setText(""+ saleSelected.size());
        }
    }

    @Override
    public void onGoodsClicked(GoodsItem item,StorageProduct product) {
        switch (storageMode){
            case STORAGE_UNSALE:
                // The item and its old price are held until onActivityResult for REQ_EDIT_PRICE.
                // Only the unsold mode opens the detail screen for editing.
                pendingGoodsItem=item;
                pendingPrice =product.getProductPrice();
                Intent i=new Intent(MainActivity.this,ProductDetailActivity.class);
                i.putExtra("product",product);
                i.putExtra("edit",true);
                startActivityForResult(i, REQ_EDIT_PRICE);
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
            // Sale and library rows open the detail screen without editing, and no result is
            // expected back.
            case STORAGE_SALE:
            case STORAGE_LIB:
                Intent intent=new Intent(MainActivity.this,ProductDetailActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
                overridePendingTransition(R.anim.pic_in,R.anim.pic_out);
                break;
        }
    }

    private void toggleSelectBar(){
        // Re-enables the apply button that applyGoods disables.
        applyButton.setEnabled(true);
        switch (storageMode){
            case STORAGE_SALE:
                // Opening needs at least one selection. It lists every selected product and labels
                // the apply button with the count; for example, three sale selections give
                // 一键下架(3).
                if(!selectExpanded){
                    if(saleSelected.size()<=0){
                        CommonUtils.showToast(MainActivity.this,"还没有选中任何商品哦,请先选择商品");
                        return;
                    }
                    selectExpanded=true;
                    selectBar.setVisibility(View.VISIBLE);
                    selectCountText.setVisibility(View.GONE);
                    expandSelectText.setText("收起");
                    applyButton.setText("一键下架(" + saleSelected.size() + ")");

                    Iterator iterator = saleSelected.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
                        selectGoodsList.addView(new GoodsSelectItem(MainActivity.this,entry.getValue()));
                    }
                }
                else{
                    // Closing removes the listed items, so the next opening rebuilds them from the
                    // current map.
                    selectExpanded=false;
                    selectBar.setVisibility(View.GONE);
                    selectCountText.setVisibility(View.VISIBLE);
                    expandSelectText.setText("确定");
                    selectGoodsList.removeAllViews();
                }
                break;
            // Unsale and library modes follow the same steps, each with its own map and button
            // label.
            case STORAGE_UNSALE:
                if(!selectExpanded){
                    if(unsaleSelected.size()<=0){
                        CommonUtils.showToast(MainActivity.this,"还没有选中任何商品哦,请先选择商品");
                        return;
                    }
                    selectExpanded=true;
                    selectBar.setVisibility(View.VISIBLE);
                    selectCountText.setVisibility(View.GONE);
                    expandSelectText.setText("收起");
                    applyButton.setText("一键上架(" + unsaleSelected.size() + ")");

                    Iterator iterator = unsaleSelected.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
                        selectGoodsList.addView(new GoodsSelectItem(MainActivity.this,entry.getValue()));
                    }
                }
                else{
                    selectExpanded=false;
                    selectBar.setVisibility(View.GONE);
                    selectCountText.setVisibility(View.VISIBLE);
                    expandSelectText.setText("确定");
                    selectGoodsList.removeAllViews();
                }
                break;
            case STORAGE_LIB:
                if(!selectExpanded){
                    if(librarySelected.size()<=0){
                        CommonUtils.showToast(MainActivity.this,"还没有选中任何商品哦,请先选择商品");
                        return;
                    }
                    selectExpanded=true;
                    selectBar.setVisibility(View.VISIBLE);
                    selectCountText.setVisibility(View.GONE);
                    expandSelectText.setText("收起");
                    applyButton.setText("一键入库(" + librarySelected.size() + ")");

                    Iterator iterator = librarySelected.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
                        selectGoodsList.addView(new GoodsSelectItem(MainActivity.this,entry.getValue()));
                    }
                }
                else{
                    selectExpanded=false;
                    selectBar.setVisibility(View.GONE);
                    selectCountText.setVisibility(View.VISIBLE);
                    expandSelectText.setText("确定");
                    selectGoodsList.removeAllViews();
                }
                break;
        }
    }

    private void applyGoods(){
        // The button stays disabled until toggleSelectBar runs again, so one tap sends one batch.
        // Sale selections are sent to become unsale, unsale selections to become sale, and library
        // selections are imported.
        applyButton.setEnabled(false);
        switch (storageMode){
            case STORAGE_SALE:
                batchUpdateStatus(STORAGE_UNSALE);
                break;
            case STORAGE_UNSALE:
                batchUpdateStatus(STORAGE_SALE);
                break;
            case STORAGE_LIB:
                batchLibraryImport();
                break;
        }
    }

    private void showMoreMenu(){
        // Two period choices for sale or unsale mode, with the pick handled by
        // DialogChoiceListener; library mode hides the button that leads here.
        String[] items=null;
        switch (storageMode){
            case STORAGE_SALE:
                items=new String[]{"一周内上架","一月内上架"};
                break;
            case STORAGE_UNSALE:
                items=new String[]{"一周内下架","一月内下架"};
                break;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(null);
        builder.setItems(items, new DialogChoiceListener(this));
        Dialog alertDialog=builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void batchLibraryImport(){
        // Sends the keys of librarySelected, which are the object ids of the products' library
        // ids, as productId for import into the shop.
        ArrayList<String> ids=new ArrayList<>();
        Iterator iterator=librarySelected.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
            ids.add(entry.getKey());
        }

        //入库商品
        Map<String,Object> params=new HashMap<>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("productId",ids);

        loadingDialog.show();
        CloudApi.callFunction("getShopProductFromProductLibaray", params, new ProductStockInCallback(this));
    }

    private void batchUpdateStatus(final int status){
        // status is the target: STORAGE_UNSALE sends the sale selections and STORAGE_SALE sends
        // the unsale selections, each as a ProductSale made of the product's object id and current
        // price.
        ArrayList<ProductSale> ids=new ArrayList<>();
        ProductSale sale=null;

        if(status==STORAGE_UNSALE){
            Iterator iterator=saleSelected.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
                sale=new ProductSale(entry.getValue().getObjectId(),entry.getValue().getProductPrice());
                ids.add(sale);
            }
        }
        else if(status==STORAGE_SALE){
            Iterator iterator=unsaleSelected.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String,StorageProduct> entry= (Map.Entry<String, StorageProduct>) iterator.next();
                sale=new ProductSale(entry.getValue().getObjectId(),entry.getValue().getProductPrice());
                ids.add(sale);
            }
        }

        Map<String,Object> params=new HashMap<>();
        params.put("shopId",App.userInfo.getmShop().getObjectId());
        params.put("shopProducts",ids);
        params.put("status",status);

        loadingDialog.show();
        CloudApi.callFunction("updateShopProductStatus", params, new ProductShelfToggleCallback(this, status));
    }


    /**
     * Handles only messages of type 2 about mission orders in STATUS_ORIGIN, by showing a toast,
     * opening the mission list and returning true; every other message returns false.
     */
    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        boolean isHandled=false;
        //处理任务单消息
        if(message.getMessageType()== 2 &&
                message.getOrderType()== Order.TYPE_MISSION &&
                message.getOrderStatus()==Order.STATUS_ORIGIN
                ){
            isHandled=true;
            CommonUtils.showToast(this,"老板,有任务单了,快看看吧");
            startActivity(new Intent(this,MissionListActivity.class));
            overridePendingTransition(R.anim.transparent_in,R.anim.transparent_hold);
        }
        return isHandled;
    }
}
