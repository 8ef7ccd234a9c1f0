/*
 * Keeps the signed-in merchant or clerk session: account fields copied from the LeanCloud AVUser,
 * the Shop fetched from the cloud, and static lookups from point totals to star or level images.
 * checkLogin (a cached session) and login (credentials) both reject TYPE_CUSTOM accounts, copy the
 * user fields, set isLogin and then call getShopInfo, whose reply completes the LoginCallback.
 * Only login clears isBinded. That makes bindInstallationId run right away and again from
 * getShopInfo's reply while no bind has succeeded. The first successful bind calls
 * verifyLoginUser.
 */
package com.welvomex.sis_market.model;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.LoginCallback;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    public final static int TYPE_CUSTOM = 1;
    public final static int TYPE_SHOP = 2;
    public final static int TYPE_CLERK = 3;

    /**
     * Starts true, so the checkLogin path never binds; only login sets it false, and only a
     * successful bind reply sets it back to true.
     */
    boolean isBinded = true;

    private String username;
    private String objectId;
    /**
     * Holds one of the TYPE_ constants, copied from the user's "type" field.
     */
    private int type;
    private boolean enable;
    private boolean isLogin;

    /**
     * Set by getShopInfo; null when the user has no shop or the shop request failed.
     */
    Shop mShop;

    // 评论等级限制
    private static final int[] commentLimit = {20, 40, 60, 80};
    /**
     * Five images for four limits: the index is the number of limits the points strictly exceed,
     * from 0 to 4.
     */
    private static final int[] commentPic = {
        R.mipmap.star_2, R.mipmap.star_4, R.mipmap.star_6, R.mipmap.star_8, R.mipmap.star_10 };

    // 头像
    private static final int[] portraits = {};

    // 商家等级限制
    private static final int[] levelLimit = {10, 40, 90, 150, 250, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000};
    /**
     * Fifteen images for fifteen limits, so the computed index can reach 15 and must be clamped in
     * getStarId.
     */
    private static final int[] levelPic = {
            R.mipmap.level_01, R.mipmap.level_02, R.mipmap.level_03, R.mipmap.level_04,
            R.mipmap.level_05, R.mipmap.level_06, R.mipmap.level_07, R.mipmap.level_08,
            R.mipmap.level_09, R.mipmap.level_10, R.mipmap.level_11, R.mipmap.level_12,
            R.mipmap.level_13, R.mipmap.level_14, R.mipmap.level_15};

    /**
     * Limits are ascending, so the loop stops at the first limit not exceeded. Example: 45 exceeds
     * 20 and 40 but not 60, giving index 2 and star_6; exactly 20 gives index 0 because the test
     * is strict.
     */
    public static int getCommentPicId(int point) {
        int levelIndex = 0;
        for (int i = 0; i < commentLimit.length; i++) {
            if(point > commentLimit[i]) levelIndex = i + 1;
            else break;
        }
        if(levelIndex >= commentPic.length) levelIndex = commentPic.length - 1;
        return commentPic[levelIndex];
    }
    /**
     * Example: 95 exceeds 10, 40 and 90, giving index 3 and level_04; 600000 exceeds all fifteen
     * limits, giving index 15, which is clamped to 14.
     */
    public static int getStarId(int point) {
        int levelIndex = 0;
        for(int i = 0; i < levelLimit.length; i++) {
            if(point > levelLimit[i]) levelIndex = i + 1;
            else break;
        }
        // Clamping makes level_15 cover both points above 200000 up to 500000 and anything above
        // 500000.
        if(levelIndex >= levelPic.length) levelIndex = levelPic.length - 1;
        return levelPic[levelIndex];
    }

    public Shop getmShop() {
        return mShop;
    }

    public void setmShop(Shop mShop) {
        this.mShop = mShop;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * 检查登录状态，并更新用户信息
     */
    public void checkLogin(final LoginCallback callback) {
        // Returns the session LeanCloud has cached on the device, or null when no user is signed
        // in.
        AVUser avUser = AVUser.getCurrentUser();
        if (avUser != null) {
            // Customer accounts get isLogin false and an error message, and no fields are copied.
            if(avUser.getInt("type") == UserInfo.TYPE_CUSTOM) {
                setLogin(false);
                callback.complete(false, "非商家或店员账号不能登录商家端");
            } else {
                setUsername(avUser.getUsername());
                setObjectId(avUser.getObjectId());
                setEnable(avUser.getBoolean("enable"));
                setType(avUser.getInt("type"));
                setLogin(true);
                // The callback is completed only when the shop request answers, not here.
                getShopInfo(callback);
            }
        } else {
            setLogin(false);
            // An empty message tells the caller that there is simply no session, as opposed to a
            // failure.
            callback.complete(false, "");
        }
    }

    public void login(final String username,String password,final LoginCallback callback){
        // Runs asynchronously; every outcome reaches the caller through the callback.
        AVUser.logInInBackground(username, password, new LogInCallback() {
            public void done(AVUser user, AVException e) {
                if (user != null) {
                    if(user.getInt("type") == UserInfo.TYPE_CUSTOM) {
                        setLogin(false);
                        callback.complete(false, "非商家或店员账号不能登录商家端");
                    } else {
                        setUsername(user.getUsername());
                        setObjectId(user.getObjectId());
                        setEnable(user.getBoolean("enable"));
                        setType(user.getInt("type"));
                        setLogin(true);


                        // Cleared before binding so that the first successful bind reply also
                        // triggers verifyLoginUser.
                        isBinded = false;
                        bindInstallationId();

                        // The shop request runs in parallel with the bind; its reply retries the
                        // bind if isBinded is still false.
                        getShopInfo(callback);
                    }
                } else {
                    setLogin(false);
                    switch (e.getCode()) {
                        // A password mismatch and an unknown user give the same message, so the
                        // caller cannot tell whether the account exists.
                        case Constant.ERROR_CODE_MISMATCH:
                            callback.complete(false, "账号或密码错误");
                            break;
                        case Constant.ERROR_CODE_NOT_FIND_USER:
                            callback.complete(false, "账号或密码错误");
                            break;
                        default:
                            callback.complete(false, e.toString());
                            break;
                    }
                }
            }
        });
    }

    /**
     * 绑定UserInfo和Installation
     */
    public void bindInstallationId() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Links this user's objectId to the device installation id held in App.
        params.put("userId", getObjectId());
        params.put("installationObjectId", App.installationId);
        CloudApi.callFunction("updateUserInstallationIdByUserId", params, new FunctionCallback() {
            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    HashMap resultMap = (HashMap) result;
                    String status = resultMap.get("status").toString();
                    if (CloudApi.STATUS_SUCCESS.equals(status)) {
                        // Only the first success after login calls verifyLoginUser; afterwards
                        // isBinded is true, so getShopInfo stops re-binding. An error or a
                        // non-success status leaves the flag unchanged.
                        if(!isBinded) {
                            verifyLoginUser();
                        }
                        isBinded = true;
                    }
                }
            }
        });
    }
    /**
     * Called from bindInstallationId with the user's objectId; its reply changes no field of this
     * object.
     */
    public void verifyLoginUser() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getObjectId());
        CloudApi.callFunction("verifyLoginUser", params, new FunctionCallback() {
            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    HashMap resultMap = (HashMap) result;
                    String status = resultMap.get("status").toString();
                    if (CloudApi.STATUS_SUCCESS.equals(status)) {
                    }
                }
            }
        });
    }

    /**
     * 退出登陆，清除InstallId
     */
    public void clearInstallWhenlogOut(final LoginCallback callback) {
        // Sends no parameters at all.
        Map<String, Object> params = new HashMap<String, Object>();
        CloudApi.callFunction("clearInstallWhenlogOut", params, new FunctionCallback() {
            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    HashMap resultMap = (HashMap) result;
                    String status = resultMap.get("status").toString();
                    if (CloudApi.STATUS_SUCCESS.equals(status)) {
                        callback.complete(true, null);
                    } else {
                        // A non-success status passes the server's "msg" text to the caller, while
                        // a transport error passes the exception text.
                        callback.complete(false, resultMap.get("msg").toString());
                    }
                } else {
                    callback.complete(false, e.toString());
                }
            }
        });
    }

    /**
     * 获取商家信息
     */
    final void getShopInfo(LoginCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Reads the id from App.userInfo rather than this instance, so setObjectId must already
        // have run on that shared object.
        params.put("userId", App.userInfo.getObjectId());
        CloudApi.callFunction("getShopByUserId", params, new FunctionCallback() {
            @Override
            public void done(Object result, AVException e) {
                // The bind retry comes before the result check, so it happens even when the shop
                // request failed.
                if(!isBinded) {
                    bindInstallationId();
                }
                if (e == null) {
                    HashMap resultMap = (HashMap) result;
                    String status = resultMap.get("status").toString();
                    if (CloudApi.STATUS_SUCCESS.equals(status)) {
                        // The "data" map is serialised back to JSON and then parsed as a Shop.
                        String dataJson = JsonUtils.toJson(resultMap.get("data"));
                        mShop = JsonUtils.fromJson(dataJson, Shop.class);
                        callback.complete(true, null);
                    }
                    else {
                        // A non-0 status means the user has no shop (yet): none is kept from before.
                        mShop = null;
                        // Still reports success, so a shop or clerk account without a shop
                        // completes login with mShop null.
                        callback.complete(true, null);
                    }
                }
                else {
                    // On a request error the shop is cleared and login reports failure with the
                    // exception text.
                    mShop = null;
                    callback.complete(false, e.toString());
                }
            }
        });
    }
}
