/*
 * Gathers SDK helpers on one lazily created singleton. The form validators show a long toast and
 * return false at the first broken rule. The class also provides network checks and a device ID
 * cached in shared preferences. It manages a single tracked progress dialog and supplies
 * device-model and network-type strings for request parameters. A static parser turns an ID number
 * into birthday, age and sex. The only state kept is the toast throttle in lastShowTime, the
 * cached phone model and the tracked dialog.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.widget.WaitingDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static final String SDCARD_NAME = "BoRanGameSdkV7";
    /**
     * Time of the last network-failure toast shown by checkNet. It is static, so all callers share
     * the throttle.
     */
    private static long lastShowTime;
    private static Utils sdkUtils;
    private String phoneModel;
    /**
     * The one dialog that showProgress and dissmissProgress manage. Dialogs from getWaitingDialog
     * are not tracked here.
     */
    private WaitingDialog waitingDialog;

    private Utils() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static Utils getInstance() {
        if (sdkUtils == null) {
            synchronized (Utils.class) {
                if (sdkUtils == null) {
                    sdkUtils = new Utils();
                }
            }
        }
        return sdkUtils;
    }

    public void toast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * True for null or "", false for any other string, including one made only of spaces.
     */
    public boolean isEntity(String info) {
        return info == null || "".equals(info);
    }

    /**
     * matches requires the whole string to fit: one or more 1s, then at least one digit, then nine
     * digits. That means at least 11 digits in all, so "12345678901" passes and any 10-digit
     * string fails.
     */
    public static boolean isPhone(String tel) {
        if(!TextUtils.isEmpty(tel)) {
            return tel.matches("1+[0-9]+[0-9]{9}");
        }else {
            return false;
        }
    }

    /**
     * Rejects only empty names and names containing a space character; other whitespace, such as
     * tabs, passes.
     */
    public boolean formatUser(Context context, String username) {
        if (TextUtils.isEmpty(username)) {
            toast(context, "请输入用户名");
            return false;
        }
        if (username.contains(" ")) {
            toast(context, "用户名不能有空格");
            return false;
        }
        return true;
    }

    /**
     * Uses the same pattern as isPhone, with separate toasts for empty and malformed input.
     */
    public boolean formatPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast(context, "请输入手机号");
            return false;
        } else if (!phone.matches("1+[0-9]+[0-9]{9}")) {
            toast(context, "请输入正确手机号");
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked, so any four characters pass.
     */
    public boolean formatPhoneCode(Context context, String authcode) {
        if (TextUtils.isEmpty(authcode)) {
            toast(context, "请输入验证码");
            return false;
        } else if (authcode.length() != 4) {
            toast(context, "请输入正确的验证码");
            return false;
        }
        return true;
    }

    /**
     * Checks emptiness and length only, 6 to 20 inclusive; unlike formatPass, spaces are not
     * rejected here.
     */
    public boolean formatPhonePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            toast(context, "请输入密码");
            return false;
        } else if (password.length() < 6 || password.length() > 20) {
            toast(context, "密码长度应为(6-20位)");
            return false;
        }
        return true;
    }


    /**
     * Only rePassword is checked for emptiness, and it must equal password exactly.
     */
    public boolean formatRePassword(Context context, String password, String rePassword) {
        if (TextUtils.isEmpty(rePassword)) {
            toast(context, "请再次输入密码");
            return false;
        } else if (!password.equals(rePassword)) {
            toast(context, "密码不一致请重新输入");
            return false;
        }
        return true;
    }


    /**
     * Length bounds are inclusive: 6 and 15 characters pass, 5 and 16 fail.
     */
    public boolean formatUserName(Context context, String user) {
        if (TextUtils.isEmpty(user)) {
            toast(context, "请输入账号");
            return false;
        } else if (user.length() < 6 || user.length() > 15) {
            toast(context, "账号长度应为(6-15位)");
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked; any non-empty text passes.
     */
    public boolean formatRealName(Context context, String realName) {
        if (TextUtils.isEmpty(realName)) {
            toast(context, "请输入真实姓名");
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here; getBirAgeSex does its own digit check.
     */
    public boolean formatIdentify(Context context, String identify) {
        if (TextUtils.isEmpty(identify)) {
            toast(context, "请输入身份证号码");
            return false;
        }
        return true;
    }

    /**
     * On failure, the toast appears at most once every 3000 ms. For example, failures at 0 ms and
     * 2000 ms show one toast, and a failure at 3500 ms shows a second.
     */
    public boolean checkNet(Context context) {
        if (hasConnectedNetwork(context)) {
            return true;
        } else {
            if (System.currentTimeMillis() - lastShowTime > 3000) {
                toast(context, "网络连接失败，请检查您的网络");
                lastShowTime = System.currentTimeMillis();
            }
            return false;
        }
    }

    /**
     * Returns false for a null context, a missing connectivity service, no active network, or an
     * active network that is not connected.
     */
    public boolean hasConnectedNetwork(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity == null) {
                return false;
            }
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the saved ID first. Only when it is empty is an ID fetched from CommonUtils and saved,
     * so later calls reuse the stored value.
     */
    public String getDeviceId(Context context) {
        String deviceId = UtilSharedPreferences.getInstance(context).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.getInstance().getDeviceId(context);
            UtilSharedPreferences.getInstance(context).savaDeviceId(context, deviceId);
        }
        return deviceId;
    }

    /**
     * Returns a new dialog without showing or tracking it; the caller must show and dismiss it.
     */
    public WaitingDialog getWaitingDialog(Context context, String text) {
        WaitingDialog waitingDialog = new WaitingDialog(context);
        waitingDialog.setText(text);
        return waitingDialog;
    }


    /**
     * Each call closes the dialog still showing and makes a new one.
     */
    public void showProgress(Context context, String content) {
        dissmissProgress();
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setText(content);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }


    /**
     * The field stays set after dismissal, so a second call finds the dialog not showing and does
     * nothing.
     */
    public void dissmissProgress() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
    }

    /**
     * True when every character equals the first: "aaaaaa" gives true and "aaaaab" gives false.
     */
    public boolean equalStr(String str) {
        char temp = str.charAt(0);
        boolean flag = true;
        for (int i = 0; i < str.length(); i++) {
            if (temp != str.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Checks run in this order: empty, contains a space, length 6 to 20, all characters the same.
     * Only the first failing rule's toast is shown.
     */
    public boolean formatPass(Context context, String pass) {
        if (TextUtils.isEmpty(pass)) {
            toast(context, "请输入密码");
            return false;
        }
        if (pass.contains(" ")) {
            toast(context, "密码不能有空格");
            return false;
        }
        if (pass.length() < 6 || pass.length() > 20) {
            toast(context, "密码要求6-20位之间");
            return false;
        }
        if (equalStr(pass)) {
            getInstance().toast(context, "密码太简单，请重新设置");
            return false;
        }
        return true;
    }

    /**
     * Applies formatPass's checks to pass, except the repeated-character rule, then requires
     * passAgain to equal pass.
     */
    public boolean formatPassAgain(Context context, String pass, String passAgain) {
        if (TextUtils.isEmpty(pass)) {
            toast(context, "请输入密码");
            return false;
        }
        if (pass.contains(" ")) {
            toast(context, "密码不能有空格");
            return false;
        }
        if (pass.length() < 6 || pass.length() > 20) {
            toast(context, "密码要求6-20位之间");
            return false;
        }
        if (!passAgain.equals(pass)) {
            toast(context, "两次输入不一致");
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the configuration reports neither landscape nor portrait.
     */
    public int getScreenOrientation(Activity context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return 0;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", the raw subtype name for other mobile types, or "UNKNOWN"
     * when nothing is connected or the network is neither Wi-Fi nor mobile.
     */
    public String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch ((info.getSubtype())) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Unlisted subtypes are matched by name, so the three named 3G standards
                        // still map to "3G"; any other name is returned as it stands.
                        String subtypeName = info.getSubtypeName();
                        // 中国移动 联通 电信 三种3G制式
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        } else {
                            return subtypeName;
                        }
                }
            }
        }
        return "UNKNOWN";
    }


    /**
     * Built once from brand and model joined by a space, then cached on the singleton.
     */
    public String getPhoneModel() {
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        }
        return phoneModel;
    }


    /**
     * Parses a 15- or 18-character ID number into birthday, age and sexCode. All 15 characters, or
     * the first 17 of 18, must be digits; failing that check returns an empty map or a map with an
     * empty sexCode.
     */
    public static Map<String, String> getBirAgeSex(String certificate_no) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR); //获取当前年份
        //开始对输入的身份证号码进行验证
        char[] number = certificate_no.toCharArray();
        boolean identify = true;
        if (number.length == 15) {
            for (int x = 0; x < number.length; x++) {
                // The check runs before each assignment. A non-digit therefore returns an empty
                // map at the next position, while a non-digit in the last checked position leaves
                // identify false and falls through to the final else branch.
                if (!identify) return new HashMap<>();
                identify = Character.isDigit(number[x]);
            }
        } else if (number.length == 18) {
            for (int x = 0; x < number.length - 1; x++) {
                if (!identify) return new HashMap<>();
                identify = Character.isDigit(number[x]);
            }
        }
        String sex = "F";
        int age = 0;
        String bir = "";
        // A 15-character number holds a two-digit year, prefixed here with "19". Its last three
        // digits give the sex: even is "F", odd is "M".
        if (identify && certificate_no.length() == 15) {
            bir = "19" + certificate_no.substring(6, 8) + "-" + certificate_no.substring(8, 10) + "-" + certificate_no.substring(10, 12);
            sex = Integer.parseInt(certificate_no.substring(certificate_no.length() - 3, certificate_no.length())) % 2 == 0 ? "F" : "M";
            // Age is only the difference of years, ignoring month and day; for example, year
            // digits "85" give the current year minus 1985.
            age = year - Integer.parseInt("19" + certificate_no.substring(6, 8));
        } else if (identify && certificate_no.length() == 18) {
            // For 18 characters, positions 6 to 13 hold the date: "19900315" gives "1990-03-15"
            // and an age of the current year minus 1990. The three digits before the last give the
            // sex, so "123" is odd and gives "M".
            bir = certificate_no.substring(6, 10) + "-" + certificate_no.substring(10, 12) + "-" + certificate_no.substring(12, 14);
            sex = Integer.parseInt(certificate_no.substring(certificate_no.length() - 4, certificate_no.length() - 1)) % 2 == 0 ? "F" : "M";
            age = year - Integer.parseInt(certificate_no.substring(6, 10));
        } else {
            // Any other length, or a failed digit check on the last checked position, leaves
            // birthday "" and age "0" and sets sexCode to "".
            sex = "";
        }
        Map<String,String> map = new HashMap();
        map.put("birthday",bir);
        map.put("age",String.valueOf(age));
        map.put("sexCode",sex);
        return map;
    }
}
