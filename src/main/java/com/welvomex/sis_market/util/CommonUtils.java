/*
 * Helpers shared across the app for toasts, input checks, number formatting, time conversion,
 * storage checks, dialing and order pushes. The time helpers parse timestamps with shared
 * SimpleDateFormat patterns. They then either measure the distance from the device clock or shift
 * the time by App.serverTimeOffset. When parsing fails, the parsing helpers return 0, or "" in the
 * case of formatServerTime. sendOrderPush builds a PushMessage, sends it through
 * CloudApi.callFunction and lets PushCallback report any failure.
 */
package com.welvomex.sis_market.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.model.PushMessage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    public static void showToast(Context context, String text) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast is centred on screen instead of using the default bottom position.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public static boolean isPhoneNumber(String phone) {
        // Only the trimmed length is checked, so any 11 characters, digits or not, pass; null
        // gives false.
        return phone != null && phone.trim().length() == 11;
    }

    public static float roundTo(float value, int len) {
        // Multiplies by 10^len, rounds to the nearest whole number and divides back, e.g.
        // roundTo(3.14159f, 2) goes 314.159 -> 314 -> 3.14; len 0 rounds to a whole number.
        int factor = 1;
        for (int i = 0; i < len; i++) {
            factor *= 10;
        }

        return (float)Math.round(value * factor) / factor;
    }

    public static String floatToString(float value) {
        // Whole values drop the fraction: 2.0f gives "2" while 2.5f gives "2.5".
        int temp = (int) value;
        return temp == value ? temp + "" : value + "";
    }

    public static String formatTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static String nowShortTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date());
    }

    public static long remainingMillis(String shortTime) {
        // A ParseException leaves 0, so an unparsable time reads the same as one that is exactly
        // now; a time already past gives a negative value.
        long realTimeMillis = 0;
        try {
            realTimeMillis = isoFormat.parse(shortTime).getTime()
                    - new Date().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return realTimeMillis;
    }

    /**
     * 从服务器时间计算真实时间
     */
    public static long millisFromServerTime(String serverShortTime) {
        long realTimeMillis = 0;
        try {
            // Subtracts App.serverTimeOffset from the parsed time, e.g. with an offset of 5000 a
            // parsed 12:00:05.000 becomes 12:00:00.000.
            realTimeMillis = isoFormat.parse(serverShortTime).getTime() - App.serverTimeOffset;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return realTimeMillis;
    }

    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static long millisUntilMinute(String shortTime) {
        long realTimeMillis = 0;
        try {
            // Expects "yyyy-MM-dd HH:mm"; the result is negative once that minute has passed.
            Date d = minuteFormat.parse(shortTime);
            realTimeMillis = d.getTime() - new Date().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return realTimeMillis;
    }

    /**
     * The 'Z' is a quoted literal, so strings are read in the device's default time zone and the
     * trailing Z is only matched, not applied.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Shifts the parsed server time by App.serverTimeOffset and then formats it. It returns "" when
     * parsing fails.
     */
    public static String formatServerTime(String serverShortTime, String format) {
        String formattedTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date d = isoFormat.parse(serverShortTime);
            formattedTime = sdf.format(new Date(d.getTime() - App.serverTimeOffset));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    public static boolean checkStorageAvailable(Context context, long requiredSize) {
        // Shows one toast naming the first check that fails, then returns false; true comes only
        // when storage is mounted and has room.
        if (!isSdCardMounted()) {
            CommonUtils.showToast(context, "对不起，找不到你手机的存储卡!");
        } else if (!hasEnoughStorage(requiredSize)) {
            CommonUtils.showToast(context, "对不起，您的手机存储卡的空间不足!");
        } else {
            return true;
        }

        return false;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughStorage(long requiredSize) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Dividing bytes by 1024 means requiredSize is in kilobytes, and free space must be
        // strictly greater: 2048 KB free does not satisfy a request for 2048.
        long availableSize = (availableBlocks * blockSize) / 1024; // KB
        if (availableSize > requiredSize) {
            return true;
        }
        return false;
    }

    public static void dialPhone(Context context, String number) {
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static void sendOrderPush(Context context, Order order, String customerUserId) {
        PushMessage message = new PushMessage();
        // Only the confirm and deliver statuses set a text; for any other status the message is
        // sent without content.
        switch (order.getOrderStatus()) {
            case Order.STATUS_SHOP_CONFIRM:
                message.setMessageContent("您的订单已被商家接单啦.");
                break;
            case Order.STATUS_SHOP_DELIVER:
                message.setMessageContent("商家开始送货啦,请注意查收.");
                break;
        }
        message.setMessageType(2);
        message.setOrderId(order.getObjectId());
        message.setOrderStatus(order.getOrderStatus());
        message.setOrderType(order.getType());

        Map<String, Object> params = new HashMap<>();
        // The single recipient is wrapped in a one-element array of user ids.
        params.put("userId", new String[]{customerUserId});
        params.put("data", message);
        params.put("deviceType", "android");
        CloudApi.callFunction(CloudApi.PUSH_USER_MESSAGE_BY_USER_IDS, params, new PushCallback(context));
    }

    /**
     * 检查条形码是否是合法的EAN13码
     */
    public static boolean isValidEan13(String ean) {
        // The regex admits exactly 13 ASCII digits, so none of the parseInt calls below can throw.
        if (ean == null || !ean.matches("[0-9]{13}")) {
            return false;
        }

        int oddSum = 0; // digits at odd indices
        for (int i = 1; i <= 11; i += 2) {
            oddSum += Integer.parseInt(ean.substring(i, i + 1));
        }
        int evenSum = 0; // digits at even indices
        for (int i = 0; i <= 10; i += 2) {
            evenSum += Integer.parseInt(ean.substring(i, i + 1));
        }
        // With 4006381333931, the even-index digits 4,0,3,1,3,9 sum to 20 and the odd-index digits
        // 0,6,8,3,3,3 sum to 23. The total is 20 + 3*23 = 89, so the check digit must be 10 - 9 =
        // 1, which matches.
        int total = evenSum + 3 * oddSum;

        int chksum = 10 - total % 10;
        // A total ending in 0 would give 10, which is folded to the single digit 0.
        if (chksum == 10) {
            chksum = 0;
        }

        if (Integer.parseInt(ean.substring(12, 13)) != chksum) {
            return false;
        } else {
            return true;
        }
    }
}
