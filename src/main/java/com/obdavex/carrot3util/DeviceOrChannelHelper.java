/*
 * Static helpers connect the game code to Android services and to a message handler. Channel
 * actions such as pay, login, ad video, share, pause, exit and permission requests become Message
 * objects with fixed `what` codes and Bundle data, and all of them go to
 * CarrotFantasy.shareHelper. Other methods read device, package, SIM and network state through the
 * shared context CarrotFantasy.mContent, so that field must be set before any of them runs. A
 * generated pseudo device ID is kept in one of two files, and it can be read back only after a
 * save method has written it. Product IDs map to display names, and the static channelAdMap
 * decides whether an ad-readiness query goes to the plugin.
 */
package com.obdavex.carrot3util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdavex.carrot3.CarrotFantasy;
import com.obdavex.luobo.plugin.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import text.TextSource;

/**
 * Every member is static and the class keeps no per-instance state, so all callers share selectIP
 * and channelAdMap.
 */
public class DeviceOrChannelHelper {
    /**
     * Starts at -1. In this class it is read only through getSelectIp, and nothing here assigns
     * it.
     */
    public static int selectIP = -1;
    /**
     * Keys are lowercase channel names, matching the lowercased lookup in isAndroidAdVideoReady.
     * Each value is a JSON-array-style string of network names that goes to isAdReady as written.
     */
    public static HashMap<String, String> channelAdMap;

    /**
     * Replaces the current primary clip with a plain-text clip. The first argument to newPlainText
     * is the clip's label, so only `text` is what gets pasted.
     */
    public static void copyToPasteboard(String text) {
        ((ClipboardManager) CarrotFantasy.mContent.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("复制成功", text));
    }

    /**
     * Puts price, productId and count into a Bundle under fixed keys and posts it with the
     * CHANNEL_DO_PAY code. doBaiduPay, doBilibiliPay, doJiuyouPay, doMeizuPay, doOppoPay,
     * doQihooPay, doVivoPay, doXiaoMiPay and doYingyongbaoPay build the same message, so the
     * receiver cannot tell which of them sent it.
     */
    public static void do4399Pay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Makes a new pseudo ID on every call but writes it only when the file is missing, so the
     * first saved ID stays and later calls leave the file alone. An IOException is printed, and
     * nothing is rethrown.
     */
    public static void doAndroid11SaveFile() {
        String uniquePsuedoID = getUniquePsuedoID();
        try {
            // The path points into the app-specific external documents directory.
            File file = new File(getAndroid11DeviceFilePath());
            // This existence check is what keeps the stored ID stable from one launch to the next.
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(uniquePsuedoID.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only `type` travels with the CHANNEL_PLAY_AD_VIDEO code. What each value selects is decided
     * by the receiver.
     */
    public static void doAndroidAdVideoPlay(int type) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_PLAY_AD_VIDEO;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Sends the same CHANNEL_DO_LOGIN message as doAndroidChannelLoginByType, with -1 as the type.
     */
    public static void doAndroidChannelLogin() {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_LOGIN;
        Bundle bundle = new Bundle();
        bundle.putInt("type", -1);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * The caller's type goes under the same "type" key that doAndroidChannelLogin fills with -1.
     */
    public static void doAndroidChannelLoginByType(int type) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_LOGIN;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Sends only the code, with no Bundle, so the receiver has no data to read.
     */
    public static void doAndroidCheckLostPay() {
        CarrotFantasy.shareHelper.sendEmptyMessage(CarrotConstants.CHANNEL_DO_CHECK_LOST_PAY);
    }

    /**
     * Posts the permission-request code with no data, and then the call returns.
     */
    public static void doAndroidRequestPermission() {
        CarrotFantasy.shareHelper.sendEmptyMessage(CarrotConstants.GO_SETTING_REQUEST_ANDROID_PERMISSION);
    }

    /**
     * Works like doAndroid11SaveFile but targets the app's internal files directory, which needs
     * no storage permission. Any existing file is kept.
     */
    public static void doAndroidSaveFileWithNoPermission() {
        String uniquePsuedoID = getUniquePsuedoID();
        try {
            File file = new File(getAndroidDeviceFilePathWithNoPermission());
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(uniquePsuedoID.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the CHANNEL_DO_PAUSE code, with no data.
     */
    public static void doBaiduPause() {
        CarrotFantasy.shareHelper.sendEmptyMessage(CarrotConstants.CHANNEL_DO_PAUSE);
    }

    public static void doBaiduPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doBilibiliPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Same keys and code as the other channel pays, but the float price is cast with (int), which
     * truncates toward zero: 5.9f is sent as 5. The message and its code are also written to
     * logcat under the "HuaweiPay" tag before sending.
     */
    public static void doHuaweiPay(float price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        // The price goes in as an int, as the other channels put it, since the receiver reads it
        // with getInt.
        bundle.putInt("price", (int) price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        Log.d("HuaweiPay", message.toString());
        Log.d("HuaweiPay", String.valueOf(message.what));
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doJiuyouPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doMeizuPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Uses its own CHANNEL_DO_OFFICIAL_ALI_PAY code instead of CHANNEL_DO_PAY, so a different
     * receiver branch handles it.
     */
    public static void doOfficialAliPay(float price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_OFFICIAL_ALI_PAY;
        Bundle bundle = new Bundle();
        // The price is a float here, so it must be read with getFloat, not getInt.
        bundle.putFloat("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Forwards `type` under the CHANNEL_DO_SHARE code. No other share data is attached.
     */
    public static void doOfficialShare(int type) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_SHARE;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Sends only the check code, with no data.
     */
    public static void doOfficialWechatCheck() {
        CarrotFantasy.shareHelper.sendEmptyMessage(CarrotConstants.CHANNEL_DO_OFFICIAL_WECHAT_CHECK);
    }

    public static void doOppoPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doQihooPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Adds playerId, ext and a productName looked up by getProductDes to the usual pay keys. An
     * unknown productId gives an empty productName, and the message is still sent.
     */
    public static void doU8Pay(int price, String productId, int count, String playerId, String ext) {
        String productDes = getProductDes(productId, count);
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        bundle.putString("playerId", playerId);
        bundle.putString("productName", productDes);
        bundle.putString("ext", ext);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doVivoPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Unlike the other pay methods, this one carries only an int productId: no price and no count.
     */
    public static void doWechatPay(int productId) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_OFFICIAL_WECHAT_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doXiaoMiPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    public static void doYingyongbaoPay(int price, String productId, int count) {
        Message message = new Message();
        message.what = CarrotConstants.CHANNEL_DO_PAY;
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putString("productId", productId);
        bundle.putInt("count", count);
        message.setData(bundle);
        CarrotFantasy.shareHelper.sendMessage(message);
    }

    /**
     * Returns at once and downloads on a new thread, with no completion callback. The URL and
     * target path arrive as UTF-8 byte arrays. A file already at the path is deleted and then
     * rewritten from the response stream in 1024-byte chunks.
     */
    public static void downFile(byte[] urlBytes, byte[] pathBytes) {
        String path = null;
        String url = null;
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run
            // for this charset name.
            url = new String(urlBytes, "UTF-8");
            path = new String(pathBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String urlString = url;
        final String filePath = path;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The connection opens on the worker thread, so network I/O stays off the
                    // caller's thread.
                    URLConnection openConnection = new URL(urlString).openConnection();
                    OutputStream outputStream = null;
                    // getContentLength returns -1 when the server sends no length.
                    int contentLength = openConnection.getContentLength();
                    InputStream inputStream = openConnection.getInputStream();
                    if (inputStream != null) {
                        File file = new File(filePath);
                        // Deleting first makes sure the new download replaces the old contents
                        // instead of adding to them.
                        if (file.exists()) {
                            file.delete();
                        }
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int i = 0;
                        while (true) {
                            // read returns -1 only at end of stream. Each chunk writes only the
                            // `read` bytes it received, so a short final chunk adds no stale
                            // buffer data.
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                            i += read;
                            // Counter restarts after every twentieth of the content length
                            if (i > contentLength / 20) {
                                i = 0;
                            }
                        }
                    }
                    outputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Uses the same name as the internal path but a different directory, so the two stored IDs are
     * separate files.
     */
    public static String getAndroid11DeviceFilePath() {
        return CarrotFantasy.mContent.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "deviceid.txt";
    }

    /**
     * Sizes the buffer with available(), which for a local file is its remaining length, and reads
     * the whole file in one call. If the file is missing, FileNotFoundException is caught as an
     * IOException and "" is returned. Bytes are decoded with the platform default charset, which
     * is also what the save methods encode with.
     */
    public static String getAndroid11DeviceIdFromFile() {
        try {
            InputStream fileInputStream = new FileInputStream(getAndroid11DeviceFilePath());
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This is the internal-storage counterpart of getAndroid11DeviceFilePath and is read by
     * getAndroidDeviceIdFromFileWithNoPermission.
     */
    public static String getAndroidDeviceFilePathWithNoPermission() {
        return CarrotFantasy.mContent.getFilesDir() + File.separator + "deviceid.txt";
    }

    /**
     * Reads the internal-storage file the same way as getAndroid11DeviceIdFromFile and returns ""
     * when it cannot be read.
     */
    public static String getAndroidDeviceIdFromFileWithNoPermission() {
        try {
            InputStream fileInputStream = new FileInputStream(getAndroidDeviceFilePathWithNoPermission());
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Reads the "UMENG_CHANNEL" meta-data value from the app's own manifest entry, loaded with
     * GET_META_DATA. If the package cannot be found, the result is null.
     */
    public static String getChannelId() {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = CarrotFantasy.mContent.getPackageManager().getApplicationInfo(CarrotFantasy.mContent.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationInfo = null;
        }
        return applicationInfo != null ? applicationInfo.metaData.getString("UMENG_CHANNEL") : null;
    }

    /**
     * Asks the plugin's user channel for its name and logs the name before returning it.
     */
    public static String getChannelName() {
        String channelName = PluginManager.getInstance().getUserChannel().getChannelName();
        Log.d("GetChannelname: ", channelName);
        return channelName;
    }

    /**
     * Same lookup as getChannelId, but for the "EGAME_CHANNEL" key.
     */
    public static String getEgameChannelId() {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = CarrotFantasy.mContent.getPackageManager().getApplicationInfo(CarrotFantasy.mContent.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationInfo = null;
        }
        return applicationInfo != null ? applicationInfo.metaData.getString("EGAME_CHANNEL") : null;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns "wifi", the active network's subtype name, or "". Any exception is swallowed, so ""
     * also covers failures.
     */
    public static String getNetwork() {
        String networkType = "";
        try {
            // Without that permission the answer is "".
            if (CarrotFantasy.mContent.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", CarrotFantasy.mContent.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                networkType = "";
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) CarrotFantasy.mContent.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    networkType = "";
                } else {
                    // With no active network, networkType keeps its initial "".
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        // Any other active network reports its subtype name if it has one,
                        // otherwise "".
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            networkType = "wifi";
                        } else if (activeNetworkInfo.getSubtypeName() != null) {
                            networkType = activeNetworkInfo.getSubtypeName();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return networkType;
    }

    public static String getPackageName() {
        return CarrotFantasy.mContent.getPackageName();
    }

    /**
     * Compares the SIM operator code with fixed codes, ignoring case. Three codes give "yidong",
     * one gives "liantong" and one gives "dianxin". Anything else, null included, gives "iapp".
     * For example, "46001" gives "liantong".
     */
    public static String getPhoneNumberType() {
        String simOperator = ((TelephonyManager) CarrotFantasy.mContent.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return simOperator != null ? (simOperator.equalsIgnoreCase("46000") || simOperator.equalsIgnoreCase("46002") || simOperator.equalsIgnoreCase("46007")) ? "yidong" : simOperator.equalsIgnoreCase("46001") ? "liantong" : simOperator.equalsIgnoreCase("46003") ? "dianxin" : "iapp" : "iapp";
    }

    /**
     * Walks a chain of TextUtils.equals checks, and the first match wins. For example,
     * "com.carrot3.gem003" gives the third label in the chain. A null or unknown productId matches
     * nothing and returns "". The count argument does not affect the result.
     */
    public static String getProductDes(String productId, int count) {
        return TextUtils.equals(productId, "com.carrot3.gem001") ? "60宝石" : TextUtils.equals(productId, "com.carrot3.gem002") ? "190宝石" : TextUtils.equals(productId, "com.carrot3.gem003") ? "380宝石" : TextUtils.equals(productId, "com.carrot3.gem004") ? "860宝石" : TextUtils.equals(productId, "com.carrot3.gem005") ? "1680宝石" : TextUtils.equals(productId, "com.carrot3.gem006") ? "3580宝石" : TextUtils.equals(productId, "com.carrot3.gem007") ? "新手礼包" : TextUtils.equals(productId, "com.carrot3.gem008") ? "7天礼包" : TextUtils.equals(productId, "com.carrot3.gem009") ? "30天礼包" : TextUtils.equals(productId, "com.carrot3.gem010") ? "90天礼包" : TextUtils.equals(productId, "com.carrot3.gem011") ? "6元特惠" : TextUtils.equals(productId, "com.carrot3.gem012") ? "12元特惠" : TextUtils.equals(productId, "com.carrot3.gem013") ? "18元特惠" : TextUtils.equals(productId, "com.carrot3.gem014") ? "万能钥匙礼包" : TextUtils.equals(productId, "com.carrot3.gem015") ? "角色碎片礼包" : TextUtils.equals(productId, "com.carrot3.gem016") ? "1颗高级骰子" : TextUtils.equals(productId, "com.carrot3.gem018") ? "3颗高级骰子" : TextUtils.equals(productId, "com.carrot3.gem019") ? "5颗骰子礼包" : TextUtils.equals(productId, "com.carrot3.gem020") ? "木萝卜礼包" : TextUtils.equals(productId, "com.carrot3.gem021") ? "银萝卜礼包" : TextUtils.equals(productId, "com.carrot3.gem022") ? "金萝卜礼包" : TextUtils.equals(productId, "com.carrot3.gem023") ? "8元特惠" : TextUtils.equals(productId, "com.carrot3.gem025") ? "50元特惠" : TextUtils.equals(productId, "com.carrot3.gem026") ? "1元特惠" : TextUtils.equals(productId, "com.carrot3.gem028") ? "88元特惠" : TextUtils.equals(productId, "com.carrot3.gem029") ? "12元限时活动" : TextUtils.equals(productId, "com.carrot3.gem029") ? "8元特惠" : TextUtils.equals(productId, "com.carrot3.gem032") ? "1元特惠" : TextUtils.equals(productId, "com.carrot3.gem030") ? "6元特惠" : TextUtils.equals(productId, "com.carrot3.gem031") ? "6元超值" : TextUtils.equals(productId, "com.carrot3.gem033") ? "30元超值" : TextUtils.equals(productId, "com.carrot3.gem034") ? "周年礼包" : TextUtils.equals(productId, "com.carrot3.gem035") ? "夏日续航礼包" : TextUtils.equals(productId, "com.carrot3.gem040") ? "角色礼包1" : TextUtils.equals(productId, "com.carrot3.gem036") ? "角色礼包2" : TextUtils.equals(productId, "com.carrot3.gem038") ? "角色礼包3" : TextUtils.equals(productId, "com.carrot3.gem037") ? "角色礼包4" : TextUtils.equals(productId, "com.carrot3.gem039") ? "角色礼包5" : TextUtils.equals(productId, "com.carrot3.gem041") ? "3元特惠" : TextUtils.equals(productId, "com.carrot3.gem042") ? "春季活动6元" : TextUtils.equals(productId, "com.carrot3.gem043") ? "龙法师限时-100碎片" : TextUtils.equals(productId, "com.carrot3.gem044") ? "龙法师限时-200碎片" : TextUtils.equals(productId, "com.carrot3.gem045") ? "龙法师礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem046") ? "龙法师礼包-200碎片" : TextUtils.equals(productId, "com.carrot3.gem047") ? "龙法师礼包-20碎片" : TextUtils.equals(productId, "com.carrot3.gem048") ? "活动特权" : TextUtils.equals(productId, "com.carrot3.gem049") ? "活动直升满级" : TextUtils.equals(productId, "com.carrot3.gem050") ? "活动升至满级" : TextUtils.equals(productId, "com.carrot3.gem051") ? "礼包拼拼乐-6元" : TextUtils.equals(productId, "com.carrot3.gem052") ? "礼包拼拼乐-18元" : TextUtils.equals(productId, "com.carrot3.gem053") ? "礼包拼拼乐-52元" : TextUtils.equals(productId, "com.carrot3.gem054") ? "万圣节礼包" : TextUtils.equals(productId, "com.carrot3.gem055") ? "伯爵限时-100碎片" : TextUtils.equals(productId, "com.carrot3.gem056") ? "伯爵限时-200碎片" : TextUtils.equals(productId, "com.carrot3.gem057") ? "伯爵礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem058") ? "伯爵礼包-200碎片" : TextUtils.equals(productId, "com.carrot3.gem059") ? "伯爵礼包-20碎片" : TextUtils.equals(productId, "com.carrot3.gem060") ? "青龙礼包" : TextUtils.equals(productId, "com.carrot3.gem062") ? "少量活动体力" : TextUtils.equals(productId, "com.carrot3.gem063") ? "中量活动体力" : TextUtils.equals(productId, "com.carrot3.gem064") ? "大量活动体力" : TextUtils.equals(productId, "com.carrot3.gem065") ? "超值挑战-特惠" : TextUtils.equals(productId, "com.carrot3.gem061") ? "超值挑战" : TextUtils.equals(productId, "com.carrot3.gem066") ? "端午节礼包-30" : TextUtils.equals(productId, "com.carrot3.gem067") ? "七夕礼包" : TextUtils.equals(productId, "com.carrot3.gem068") ? "波小凡限时-100碎片" : TextUtils.equals(productId, "com.carrot3.gem069") ? "波小凡限时-200碎片" : TextUtils.equals(productId, "com.carrot3.gem070") ? "波小凡礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem071") ? "波小凡礼包-200碎片" : TextUtils.equals(productId, "com.carrot3.gem072") ? "波小凡礼包-20碎片" : TextUtils.equals(productId, "com.carrot3.gem073") ? "苗嘶嘶礼包" : TextUtils.equals(productId, "com.carrot3.gem074") ? "新春答题-1挑战券" : TextUtils.equals(productId, "com.carrot3.gem075") ? "新春答题-5挑战券" : TextUtils.equals(productId, "com.carrot3.gem076") ? "新春答题-12挑战券" : TextUtils.equals(productId, "com.carrot3.gem077") ? "新春答题-1跳关道具" : TextUtils.equals(productId, "com.carrot3.gem078") ? "柿子礼包-10碎片" : TextUtils.equals(productId, "com.carrot3.gem079") ? "柿子礼包-50碎片" : TextUtils.equals(productId, "com.carrot3.gem080") ? "柿子礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem081") ? "家园试炼体力-20" : TextUtils.equals(productId, "com.carrot3.gem082") ? "家园试炼体力-50" : TextUtils.equals(productId, "com.carrot3.gem083") ? "家园试炼体力-160" : TextUtils.equals(productId, "com.carrot3.gem084") ? "家园试炼勇士特权" : TextUtils.equals(productId, "com.carrot3.gem085") ? "嫩叶龙礼包-10碎片" : TextUtils.equals(productId, "com.carrot3.gem086") ? "嫩叶龙礼包-50碎片" : TextUtils.equals(productId, "com.carrot3.gem087") ? "嫩叶龙礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem088") ? "嫩叶龙礼包-150碎片" : TextUtils.equals(productId, "com.carrot3.gem089") ? "小雪球礼包-10碎片" : TextUtils.equals(productId, "com.carrot3.gem090") ? "小雪球礼包-50碎片" : TextUtils.equals(productId, "com.carrot3.gem091") ? "小雪球礼包-100碎片" : TextUtils.equals(productId, "com.carrot3.gem092") ? "小雪球礼包-150碎片" : TextUtils.equals(productId, "com.carrot3.gem094") ? "支线限时体验" : TextUtils.equals(productId, "com.carrot3.gem093") ? "中秋礼包" : TextUtils.equals(productId, "com.carrot3.gem095") ? "小火绒碎片-10" : TextUtils.equals(productId, "com.carrot3.gem096") ? "小火绒碎片-50" : TextUtils.equals(productId, "com.carrot3.gem097") ? "小火绒碎片-100" : TextUtils.equals(productId, "com.carrot3.gem098") ? "小火绒碎片-150" : TextUtils.equals(productId, "com.carrot3.gem099") ? "角色花匠碎片-20个" : TextUtils.equals(productId, "com.carrot3.gem100") ? "角色花匠碎片-50个" : TextUtils.equals(productId, "com.carrot3.gem101") ? "角色花匠碎片-100个" : TextUtils.equals(productId, "com.carrot3.gem102") ? "角色皮肤-小花仙" : TextUtils.equals(productId, "com.carrot3.gem103") ? "花匠的礼物-角色和皮肤" : TextUtils.equals(productId, "com.carrot3.gem104") ? "60通行证点券" : TextUtils.equals(productId, "com.carrot3.gem105") ? "190通行证点券" : TextUtils.equals(productId, "com.carrot3.gem106") ? "380通行证点券" : TextUtils.equals(productId, "com.carrot3.gem107") ? "860通行证点券" : TextUtils.equals(productId, "com.carrot3.gem108") ? "1680通行证点券" : TextUtils.equals(productId, "com.carrot3.gem109") ? "3580通行证点券" : TextUtils.equals(productId, "com.carrot3.gem122") ? "飞飞碎片-10" : TextUtils.equals(productId, "com.carrot3.gem123") ? "飞飞碎片-50" : TextUtils.equals(productId, "com.carrot3.gem124") ? "飞飞碎片-100" : TextUtils.equals(productId, "com.carrot3.gem125") ? "飞飞碎片-150" : "";
    }

    /**
     * Returns whatever selectIP holds, which is -1 unless other code has assigned it.
     */
    public static int getSelectIp() {
        return selectIP;
    }

    /**
     * Builds a new TextSource on every call and returns its text.
     */
    public static String getStr() {
        return new TextSource().getText();
    }

    // Cuts the string to about maxWidth display columns, counting CJK characters as two columns.
    public static String getSubString(String text, int maxWidth) {
        // A null text throws here, before any width is counted.
        char[] charArray = text.toCharArray();
        int width = 0;
        int count = 0;
        for (int i = 0; i < charArray.length; i++) {
            // Characters in the blocks listed by isUnicodeChar count two columns, and all others
            // count one.
            if (isUnicodeChar(charArray[i])) {
                width += 2;
            } else {
                width++;
            }
            count++;
            // Cutting starts once the width passes maxWidth + 2, and the last two counted
            // characters are dropped before "..." is added. Example: maxWidth = 4 and "ab中文字" give
            // widths 1, 2, 4, 6, 8.
            // The cut happens at 字 with count 5, so the result is "ab中...".
            if (width > maxWidth + 2) {
                int end = count - 2;
                // When end is not positive, no cut is made and the loop keeps going. With maxWidth
                // = -2 and "abc", widths are 1, 2, 3 and ends are -1, 0, 1, so the result is
                // "a...".
                if (end > 0) {
                    return text.substring(0, end) + "...";
                }
            }
        }
        // A string whose total width never exceeds maxWidth + 2 is returned unchanged.
        return text;
    }

    /**
     * Joins the serial, a fixed prefix, many Build fields and the current time, then hashes them
     * into a name-based UUID string. Because the time is included, each call gives a different ID.
     * A stable ID exists only once a save method has written one.
     */
    public static String getUniquePsuedoID() {
        String buildInfo = "35" + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
        String serial;
        try {
            // Reads Build.SERIAL by reflection, and get(null) works because the field is static.
            // Any failure leaves serial as "".
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            serial = "";
        }
        return UUID.nameUUIDFromBytes((serial + buildInfo + System.currentTimeMillis()).getBytes()).toString();
    }

    /**
     * Returns true when SDK_INT is at or above the Q constant and false on older levels.
     */
    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Lowercases the plugin's channel name and looks it up in channelAdMap, so "Huawei" finds the
     * "huawei" entry. A channel with no entry, or an empty value, returns false without asking the
     * plugin. Otherwise the mapped string goes to isAdReady.
     */
    public static boolean isAndroidAdVideoReady() {
        String channelName = PluginManager.getInstance().getUserChannel().getChannelName().toLowerCase();
        String adNetworks = channelAdMap.get(channelName);
        if (adNetworks == null || adNetworks.isEmpty()) {
            return false;
        }
        return PluginManager.getInstance().getUserChannel().isAdReady(adNetworks);
    }

    public static boolean isCanUseSim() {
        try {
            // A missing telephony service or any other exception returns false.
            return TelephonyManager.SIM_STATE_READY == ((TelephonyManager) CarrotFantasy.mContent.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when versionName equals "0.0.0", ignoring case.
     */
    public static boolean isInsidePkg() {
        return versionName().equalsIgnoreCase("0.0.0");
    }

    public static boolean isNeedRequestPermission() {
        // This is true whenever WRITE_EXTERNAL_STORAGE is not granted.
        return ContextCompat.checkSelfPermission(CarrotFantasy.mContent, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without the ACCESS_NETWORK_STATE permission, the result is false before any system call is
     * made. Any exception inside the check also returns false.
     */
    public static boolean isNetWorkOk() {
        boolean connected = false;
        if (CarrotFantasy.mContent.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", CarrotFantasy.mContent.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) CarrotFantasy.mContent.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            try {
                boolean result = false;
                // From API 21, any network whose transport is wifi, cellular, VPN or ethernet
                // counts as available. This checks only the transport type, not
                // whether the network actually has connectivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] allNetworks = connectivityManager.getAllNetworks();
                    int length = allNetworks.length;
                    for (int i = 0; i < length; i++) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(allNetworks[i]);
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            return true;
                        }
                    }
                } else {
                    // Below API 21, the first non-null entry that reports isConnected sets the
                    // result to true. An empty or null array leaves it false.
                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if (allNetworkInfo != null) {
                        int length2 = allNetworkInfo.length;
                        int i = 0;
                        while (true) {
                            if (i >= length2) {
                                break;
                            } else if (allNetworkInfo[i] != null && allNetworkInfo[i].isConnected()) {
                                connected = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        result = connected;
                    }
                }
                // On API 21 and later this line is reached only when no network had a matching
                // transport, so it returns false.
                return result;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True for characters in seven CJK, fullwidth and punctuation blocks, which getSubString
     * counts as two columns. A Latin letter such as 'a' falls in BASIC_LATIN and returns false.
     */
    public static boolean isUnicodeChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Sends only the exit code. The dialog itself is shown by whatever handles CHANNEL_DO_EXIT.
     */
    public static void showChannelExitGameDlg() {
        CarrotFantasy.shareHelper.sendEmptyMessage(CarrotConstants.CHANNEL_DO_EXIT);
    }

    /**
     * Returns the version code as a decimal string, for example 123 becomes "123". If the package
     * lookup fails, the result is "".
     */
    public static String versionCode() {
        String code = "";
        PackageManager packageManager = CarrotFantasy.mContent.getPackageManager();
        try {
            code = "" + packageManager.getPackageInfo(CarrotFantasy.mContent.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Returns null if the lookup throws. isInsidePkg calls equalsIgnoreCase on this result.
     */
    public static String versionName() {
        PackageManager packageManager = CarrotFantasy.mContent.getPackageManager();
        try {
            return packageManager.getPackageInfo(CarrotFantasy.mContent.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * BaseAdapter over a list of strings, shown as white TextViews with 20 sp text. The
     * constructor keeps the caller's list reference, so changes to that list show up after the
     * adapter is notified.
     */
    private static class StringListAdapter extends BaseAdapter {
        Context context;
        List<String> items;

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Index rules are those of List.get: a position outside 0..size-1 throws.
         */
        public String getItemText(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the stable ID, so IDs follow list order and not item identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates TextViews for its rows. A
            // recycled view is reused instead of a new one being built.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(this.context);
            }
            // Text is set on every call, so a reused view never keeps the previous row's string.
            textView.setText(this.items.get(position));
            // The size is in sp, the default unit of setTextSize(float).
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(20.0f);
            return textView;
        }
    }

    static {
        // Runs once at class load, so the map is filled before any lookup. The first six keys
        // share one network list, and the other five each map to a single-entry list.
        channelAdMap = new HashMap<>();
        channelAdMap.put("official", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("haoyou", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("taptap", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("miguyun", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("momoyu", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("bilibili", "[\"yuyoumob\",\"gdt\", \"csj\", \"topon\", \"tobid\"]");
        channelAdMap.put("huawei", "[\"huawei\"]");
        channelAdMap.put("xiaomi", "[\"xiaomi\"]");
        channelAdMap.put("oppo", "[\"oppo\"]");
        channelAdMap.put("vivo", "[\"vivo\"]");
        channelAdMap.put("4399", "[\"4399\"]");
    }
}
