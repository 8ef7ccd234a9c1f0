/*
 * Runs named cloud functions on the backend through AVCloud, with callFunction as the single entry
 * point. When App.installationRegistered is false, no request is sent and ErrorActivity is opened
 * instead. Otherwise callFunction adds the installation token and app version code to the
 * parameters and starts the call in the background. Every reply passes through a CloudCallback
 * before the caller's callback sees it. The string constants are the function names that callers
 * pass in. STATUS_SUCCESS, STATUS_RELOGIN_REQUIRED and STATUS_VERSION_TOO_LOW are compared with
 * the "status" field of replies by CloudCallback and PushCallback.
 */
package com.welvomex.sis_market.util;

import android.content.Intent;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.activity.ErrorActivity;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Map;

public class CloudApi {
    public static final int PERIOD_ONE = 1;
    public static final int PERIOD_TWO = 2;
    public static final int PERIOD_THREE = 3;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * Status values are Strings because CloudCallback and PushCallback call toString on the
     * reply's status entry before comparing, so a numeric status from the backend still matches.
     */
    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_CODE_210 = "210";
    public static final String STATUS_CODE_211 = "211";
    /**
     * A reply with this status makes CloudCallback open ReloginTipActivity with the reply's msg
     * text, and the caller's callback is never invoked.
     */
    public static final String STATUS_RELOGIN_REQUIRED = "9998";
    /**
     * This status only produces an upgrade toast in CloudCallback, and the caller's callback is
     * not invoked for it either.
     */
    public static final String STATUS_VERSION_TOO_LOW = "9997";

    /**
     * Function names for callFunction's first argument. Each value must match, character for
     * character, a function the backend defines, so changing a value changes which remote function
     * is called, not just a Java name.
     */
    public static final String GET_SYSTEM_DATE = "getSystemDate";
    public static final String GET_CONFIGURATION_NEW = "getConfigurationNew";
    public static final String UPDATE_USER_INSTALLATION_ID_BY_USER_ID = "updateUserInstallationIdByUserId";

    public final static String REQUEST_SMS_CODE = "requestSmsCode";
    public final static String GET_SMS_CODE_BY_REGISTER_MOBILE = "getSmsCodeByRegisterMobile";
    public final static String RESET_PASSWORD_BY_SMS_CODE = "resetPasswordBySmsCode";
    public final static String UPDATE_PASSWORD_BY_USER_ID = "updatePasswordByUserId";
    public final static String VERIFY_LOGIN_USER = "verifyLoginUser";
    public final static String CLEAR_INSTALL_WHEN_LOG_OUT = "clearInstallWhenlogOut";

    public final static String SAVE_MSG_OF_FEEDBACK = "saveMsgOfFeedback";
    public final static String GET_FEEDBACK_BY_USER_ID = "getFeedbackByUserId";

    public static final String GET_SHOP_BY_USER_ID = "getShopByUserId";

    public static final String ADD_SHOP_INFO = "addShopInfo";
    public static final String UPDATE_SHOP_GEO_POINT_AND_AREA_BY_SHOP_ID = "updateShopGeoPointAndAreaByShopId";
    public static final String GET_LIST_OF_SHOP_USER_BY_SHOP_ID = "getListOfShopUserByShopId";
    public static final String ADD_SHOP_USER_BY_SHOP_ID = "addShopUserByShopId";
    public static final String DELETE_SHOP_USER = "deleteShopUser";
    public static final String UPDATE_SHOP_STATUS_BY_SHOP_ID = "updateShopStatusByShopId";
    public static final String UPDATE_SHOP_BY_SHOP_ID = "updateShopByShopId";

    public static final String GET_COMMENT_LIST_BY_SHOP_ID = "getCommentListByShopId";
    public static final String GET_COMMENT_LIST_COUNT_BY_SHOP_ID = "getCommentListCountByShopId";
    public static final String GET_SHOP_DYNAMIC_STATE = "getShopDynamicState";
    public static final String ADD_SHOP_DYNAMIC_STATE = "addShopDynamicState";
    public static final String UPDATE_SHOP_DYNAMIC_STATE = "updateShopDynamicState";
    public static final String DELETE_SHOP_DYNAMIC_STATE = "deleteShopDynamicState";

    public static final String GET_ORDER_INFO_BY_ORDER_ID = "getOrderInfoByOrderId";
    public static final String UPDATE_ORDER_INFO_BY_ORDER_ID = "updateOrderInfoByOrderId";
    public static final String GET_TASK_ORDER_LIST_BY_SHOP_ID_AND_TASK_ORDER_TIME = "getTaskOrderListByShopIdAndTaskOrderTime";
    public static final String GET_ORDER_LIST_BY_SHOP_ID = "getOrderListByShopId";
    public static final String GET_APPOINT_ORDER_LIST_BY_SHOP_ID_AND_STATUS_AND_RECENT_TIME = "getAppointOrderListByShopIdAndStatusAndRecentTime";
    public static final String GET_ORDER_LIST_BY_SHOP_ID_AND_ORDER_STATUS = "getOrderListByShopIdAndOrderStatus";
    public static final String GET_BUSINESS_SCOPE_LIST = "getBusinessScopeList";


    public static final String GET_PUSH_MESSAGE_LIST_BY_USER_ID = "getPushMessageListByUserId";
    public static final String UPDATE_PUSH_MESSAGE_STATUS_BY_MESSAGE_ID_AND_USER_ID = "updatePushMessageStatusByMessageIdAndUserId";
    public static final String GET_USER_MESSAGE_STATUS_BY_USER_ID = "getUserMessageStatusByUserId";

    public static final String GET_TEMPLATE_BY_SHOP_ID = "getTemplateByShopId";
    public static final String GET_SHOP_PRODUCT_TYPE_LIST_BY_SHOP_ID = "getShopProductTypeListByShopId";
    public static final String GET_PRODUCT_TEMPLATE_LIST_BY_TEMPLATE_ID = "getProductTemplateListByTemplateId";
    public static final String GET_PRODUCT_LIBRARY_LIST_BY_SHOP_ID = "getProductLibraryListByShopId";
    public static final String GET_SHOP_PRODUCT_FROM_PRODUCT_LIBARAY = "getShopProductFromProductLibaray";
    public static final String GET_SHOP_PRODUCT_LIST_BY_SHOP_ID_AND_STATUS_AND_PRODUCT_TYPE_ID = "getShopProductListByShopIdAndStatusAndProductTypeId";
    public static final String UPDATE_SHOP_PRODUCT_STATUS = "updateShopProductStatus";
    public static final String GET_PRODUCT_LIBRARY_LIST_BY_WHERE = "getProductLibraryListByWhere";
    public static final String GET_SHOP_PRODUCT_LIST_BY_PRODUCT_NAME_OR_BAR_CODE = "getShopProductListByProductNameOrBarCode";
    public static final String GET_PRODUCT_BY_TIME = "getProductByTime";
    public static final String PRODUCT_APPLICATION = "productApplication";
    public static final String UPDATE_SHOP_PRODUCT_PRICE = "updateShopProductPrice";

    /**
     * Used by CommonUtils.sendOrderPush, which sends the recipient as an array of user ids
     * together with the push data.
     */
    public static final String PUSH_USER_MESSAGE_BY_USER_IDS = "pushUserMessageByUserIds";

    public static final String GET_WEEK_DATA_BY_SHOP_ID = "getWeekDataByShopId";
    public static final String GET_MONTH_DATA_BY_SHOP_ID_AND_DATE = "getMonthDataByShopIdAndDate";

    public static final String GET_SHOP_ATTRIBUTE_BY_SHOP_ID = "getShopAttributeByShopId";
    public static final String GET_CONVERT_RECORD_LIST_BY_SHOP_ID = "getConvertRecordListByShopId";
    public static final String GET_SHOP_ACCOUNT_AND_NUMBER_BY_SHOP_ID = "getShopAccountAndNumberByShopId";
    public static final String GET_SHOP_MEMBER_LIST_BY_SHOP_ID = "getShopMemberListByShopId";
    public static final String GET_MEMBER_INFO_BY_USER_ID = "getMemberInfoByUserId";
    public static final String UPDATE_REMARK_BY_MEMBER_ID = "updateRemarkByMemberId";
    public static final String GET_MEMBER_CONSUMPTION_BY_USER_ID = "getMemberConsumptionByUserId";
    public static final String GET_RATE = "getRate";
    public static final String SAVE_CONVERT_RECORD = "saveConvertRecord";
    public static final String SIGN_UP_SHOP_ADMIN = "signUpShopAdmin";


    public static void callFunction(String functionName, Map<String, Object> params, FunctionCallback callback) {
        // Without a registered installation nothing is sent and the callback is never called, so
        // callers get no reply at all in this case.
        if (!App.installationRegistered) {
            Intent intent = new Intent(App.context, ErrorActivity.class);
            // The new-task flag lets an activity be started from App.context, which this code does
            // not require to be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context.startActivity(intent);

            return;
        }

        // A null map is replaced so the two common fields can still be added. A map the caller
        // passes in is changed in place and keeps these extra keys afterwards.
        if (params == null) {
            params = new HashMap<>();
        }

        // These keys are written after the caller's entries, so they overwrite any localToken or
        // version the caller put in params.
        params.put("localToken", App.installationId);
        params.put("version", App.versionCode);
        // Wrapping the callback lets CloudCallback handle network errors and the relogin and
        // old-version statuses before the caller's code runs.
        AVCloud.callFunctionInBackground(functionName, params, new CloudCallback(callback));
    }
}
