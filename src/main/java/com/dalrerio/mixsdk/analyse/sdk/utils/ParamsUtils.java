/*
 * Builds the JSON payloads for analytics reports. Each public edit*Params method makes an envelope
 * with editJSONObjectHead ("when", "who", "what"). It then fills a nested "data" object with the
 * shared device and app fields from editCommonParams. Last, it adds fields for that event type,
 * read from the analyse entity held by EagleAnalyse or, for activation, from the ActiveEntity
 * passed in. editSUIDParams is separate: it returns a flat device-description string with no
 * envelope. One instance is kept in a static field, and its context is the one given on the first
 * getInstance call.
 */
package com.dalrerio.mixsdk.analyse.sdk.utils;

import android.content.Context;

import com.doraemon.eg.CommonUtil;
import com.dalrerio.mixsdk.analyse.sdk.EagleAnalyse;
import com.dalrerio.mixsdk.analyse.sdk.entity.ActiveEntity;
import com.dalrerio.mixsdk.analyse.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils;
import com.thinkfly.plugins.coludladder.CloudLadder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 参数封装工具类
 */

public class ParamsUtils {

    private Context context;
    /**
     * Sent as the "who" value of every envelope built by editJSONObjectHead.
     */
    private static String WHO = "EagleAndroidSDK";


    private static ParamsUtils mParamsUtils;

    private ParamsUtils(Context context) {

        this.context = context;

    }

    /**
     * Creates the instance lazily on the first call; the context argument of any later call is
     * ignored.
     */
    public static ParamsUtils getInstance(Context context) {

        if (mParamsUtils == null) {
            mParamsUtils = new ParamsUtils(context);
        }
        return mParamsUtils;
    }


    /**
     * Fills the given object in place and returns nothing. Any exception is swallowed, so the
     * object keeps only the keys put before the failing call, and callers still attach it as
     * "data".
     */
    private void editCommonParams(JSONObject jsonObject) {
        try {
            jsonObject.put("app_id", EagleAnalyse.getInstance().getAnalyseEntity().getAppid());
            jsonObject.put("channel_id", EagleAnalyse.getInstance().getAnalyseEntity().getChannelID());
            jsonObject.put("sub_channel_id", EagleAnalyse.getInstance().getAnalyseEntity().getSubChannelID());
            jsonObject.put("ext_channel", EagleAnalyse.getInstance().getAnalyseEntity().getExtChannel());
            // Passes the current time through CloudLadder.fixTimeStamp, while the envelope's
            // "when" is the raw System.currentTimeMillis(), so the two values can differ.
            jsonObject.put("timestamp", CloudLadder.fixTimeStamp(System.currentTimeMillis()));
            // Uses the context stored at construction, that is, the one from the first getInstance
            // call.
            jsonObject.put("deviceid", ThinkFlyUtils.getDeviceID(context));
            jsonObject.put("sdk_version", EagleAnalyse.getInstance().getAnalyseEntity().getSdkVersion());
            jsonObject.put("carrier", CommonUtil.getSimOperatorByMnc());
            // 设备是否越狱
            jsonObject.put("jbk", CommonUtil.getDeviceRootState());
            // 设备时区
            jsonObject.put("tz", CommonUtil.getTimeZone());
            // 语言类型
            jsonObject.put("lang", CommonUtil.getLanguage());

            jsonObject.put("resolution", CommonUtil.getResolution());

            jsonObject.put("network_type", CommonUtil.getNetworkType());

            jsonObject.put("wifi", CommonUtil.getWifiName());

            jsonObject.put("model", CommonUtil.getModel());

            jsonObject.put("os", CommonUtil.getOS());

            jsonObject.put("os_version", CommonUtil.getOSVersion());

            jsonObject.put("game_name", CommonUtil.getAppName());


            jsonObject.put("game_bundle", CommonUtil.getAppPackageName());

            jsonObject.put("game_version", CommonUtil.getAppVersionName());

            jsonObject.put("game_build", CommonUtil.getAppVersionCode());

            jsonObject.put("idfa", CommonUtil.getIMEI(context));

            // Always sent as an empty string so the key is present in every payload.
            jsonObject.put("idfv", "");

            jsonObject.put("ip", CommonUtil.getLocalIPAddress());

            // Whatever SUIDUtils currently has stored is sent.
            jsonObject.put("suid", SUIDUtils.getInstance().read());

            jsonObject.put("manufacturer", CommonUtil.getManufacturer());

            jsonObject.put("mac", CommonUtil.getMacAddress());
            // Logs the whole common payload at error level on every report built.
            Log.e("EagleAnalyse","jsonObject "+jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安装数据
    public JSONObject editInstallParams(String what) {

        // Sends only the common fields under "data". Every exception is caught, so the envelope is
        // always returned, though "data" may be missing if attaching it failed.
        JSONObject jsonObject = new JSONObject();

        // The return value is ignored; on failure the envelope may hold only some of its header
        // keys.
        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);
            jsonObject.put("data", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null for a null object or when a put throws; otherwise returns the same object with
     * "when" set to milliseconds since the epoch.
     */
    public JSONObject editJSONObjectHead(JSONObject jsonObject, String what) {
        if (jsonObject == null) {
            return null;
        } else {
            try {
                jsonObject.put("when", System.currentTimeMillis());
                jsonObject.put("who", WHO);
                jsonObject.put("what", what);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return jsonObject;
    }

    //启动数据
    public JSONObject editStartupParams(String what) {

        // Adds "userid" to the common fields. It catches every Exception, so it never returns
        // null.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);

            dataJson.put("userid", EagleAnalyse.getInstance().getAnalyseEntity().getUserID());

            jsonObject.put("data", dataJson);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //登录数据
    public JSONObject editTokenParams(String what) {

        // Adds user, token, channel and login-result fields. Only JSONException is caught here and
        // makes the method return null; other runtime exceptions from the entity getters propagate
        // to the caller.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);

            dataJson.put("userid", EagleAnalyse.getInstance().getAnalyseEntity().getUserID());
            dataJson.put("username", EagleAnalyse.getInstance().getAnalyseEntity().getUserName());
            dataJson.put("token", EagleAnalyse.getInstance().getAnalyseEntity().getToken());
            dataJson.put("channel_userid", EagleAnalyse.getInstance().getAnalyseEntity().getChannelUserID());
            dataJson.put("channel_username", EagleAnalyse.getInstance().getAnalyseEntity().getChannelUserName());
            dataJson.put("is_old", EagleAnalyse.getInstance().getAnalyseEntity().getIsOld());
            dataJson.put("success", EagleAnalyse.getInstance().getAnalyseEntity().getIsSuc());
            dataJson.put("cause", EagleAnalyse.getInstance().getAnalyseEntity().getCause());

            jsonObject.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    //激活数据
    public JSONObject editActiveParams(String what, ActiveEntity activeEntity) {

        // Event fields come from the activeEntity argument rather than the shared analyse entity.
        // A null argument throws NullPointerException, which the JSONException handler does not
        // catch.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);

            dataJson.put("userid", activeEntity.getUserid());
            dataJson.put("code", activeEntity.getCode());
            dataJson.put("link", activeEntity.getLink());
            dataJson.put("guid", activeEntity.getGuid());
            dataJson.put("event", activeEntity.getEvent());

            jsonObject.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }


    //购买数据
    public JSONObject editPaymentParams(String what) {

        // Adds order, product, amount, server and role fields. It returns null if any put throws
        // JSONException.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);
            dataJson.put("order_id", EagleAnalyse.getInstance().getAnalyseEntity().getOrderID());
            dataJson.put("userid", EagleAnalyse.getInstance().getAnalyseEntity().getUserID());
            dataJson.put("product_id", EagleAnalyse.getInstance().getAnalyseEntity().getProductID());
            dataJson.put("product_name", EagleAnalyse.getInstance().getAnalyseEntity().getProductName());
            dataJson.put("money", EagleAnalyse.getInstance().getAnalyseEntity().getMoney());
            dataJson.put("server_id", EagleAnalyse.getInstance().getAnalyseEntity().getServerID());
            dataJson.put("server_name", EagleAnalyse.getInstance().getAnalyseEntity().getServerName());
            dataJson.put("role_id", EagleAnalyse.getInstance().getAnalyseEntity().getRoleID());
            dataJson.put("role_name", EagleAnalyse.getInstance().getAnalyseEntity().getRoleName());
            dataJson.put("role_level", EagleAnalyse.getInstance().getAnalyseEntity().getRoleLevel());
            jsonObject.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    //游戏事件
    public JSONObject editGameEvent(String what) {

        // Same server and role fields as editHeartbeat, but "event" is read from the analyse
        // entity.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);

            dataJson.put("userid", EagleAnalyse.getInstance().getAnalyseEntity().getUserID());
            dataJson.put("event", EagleAnalyse.getInstance().getAnalyseEntity().getEvent());
            dataJson.put("server_id", EagleAnalyse.getInstance().getAnalyseEntity().getServerID());
            dataJson.put("server_name", EagleAnalyse.getInstance().getAnalyseEntity().getServerName());
            dataJson.put("role_id", EagleAnalyse.getInstance().getAnalyseEntity().getRoleID());
            dataJson.put("role_name", EagleAnalyse.getInstance().getAnalyseEntity().getRoleName());
            dataJson.put("role_level", EagleAnalyse.getInstance().getAnalyseEntity().getRoleLevel());

            jsonObject.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    //在线事件
    public JSONObject editHeartbeat(String what) {
        // Matches editGameEvent except that "event" is the fixed value 5 instead of the entity's
        // event.
        JSONObject jsonObject = new JSONObject();

        editJSONObjectHead(jsonObject, what);

        try {
            JSONObject dataJson = new JSONObject();
            editCommonParams(dataJson);

            dataJson.put("userid", EagleAnalyse.getInstance().getAnalyseEntity().getUserID());
            // 在线事件类型
            dataJson.put("event", 5);
            dataJson.put("server_id", EagleAnalyse.getInstance().getAnalyseEntity().getServerID());
            dataJson.put("server_name", EagleAnalyse.getInstance().getAnalyseEntity().getServerName());
            dataJson.put("role_id", EagleAnalyse.getInstance().getAnalyseEntity().getRoleID());
            dataJson.put("role_name", EagleAnalyse.getInstance().getAnalyseEntity().getRoleName());
            dataJson.put("role_level", EagleAnalyse.getInstance().getAnalyseEntity().getRoleLevel());

            jsonObject.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    //sui数据
    public String editSUIDParams() {

        // Returns the device description as a JSON string, or null if any put throws, since
        // content is assigned only after all puts succeed. No common fields or envelope are added.
        JSONObject jsonObject = new JSONObject();
        String content = null;
        try {
            jsonObject.put("os", CommonUtil.getOS());
            jsonObject.put("manufacturer", CommonUtil.getManufacturer());
            jsonObject.put("serial_no", CommonUtil.getSerialNo());
            jsonObject.put("brand", CommonUtil.getBrand());
            jsonObject.put("model", CommonUtil.getModel());
            jsonObject.put("resolution", CommonUtil.getResolution());
            jsonObject.put("android_id", CommonUtil.getAndroidId());
            //开机时间
            jsonObject.put("uptime", DataCollector.getUptime());
            //是否越狱
            jsonObject.put("jbk", CommonUtil.getDeviceRootState());
            //1模拟器
            jsonObject.put("is_vbox", DataCollector.isVbox() ? 1 : 0);

            content = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
