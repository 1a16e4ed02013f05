/*
 * Static helpers that read device, app and network facts through the Context saved by init, which
 * also calls native deviceInit; any method that uses context throws NullPointerException if init
 * has not run. Many lookups return strings, with an empty string when a permission is missing or a
 * query fails, and network state comes back as a long of 1 or 0. Permission checks go through
 * hasPermission or the same PackageManager.checkPermission call for this package. fileMD5 declares
 * and passes on exceptions from reading the file.
 */
package com.torsavik.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Shared by every context-using method; set only by init.
     */
    private static Context context;
    public static void init(Context ctx){
        context = ctx;
        deviceInit();
    }
    public static native void deviceInit();

    /**
     * Reads an int field of DisplayMetrics by name, even a non-public one. It returns -1 when the
     * field is missing or unreadable, which getResolution treats as unavailable.
     */
    private static int getDisplayMetricsField(Object target, String fieldName){
        int value=-1;
        try{
            Field field = DisplayMetrics.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            value=field.getInt(target);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }
    // 硬件配置
    public static String getResolution() {
        // Returns width*height, such as 1080*2340, or an empty string on any exception. Apps
        // without FLAG_SUPPORTS_SCREEN_DENSITIES first try the hidden noncompatWidthPixels and
        // noncompatHeightPixels fields; if either read gives -1, the regular widthPixels and
        // heightPixels are used.
        try {
            DisplayMetrics dm=new DisplayMetrics();
            WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int w=-1,h=-1;
            ApplicationInfo applicationInfo=context.getApplicationInfo();
            if((applicationInfo.flags&ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES)==0)
            {
                w=getDisplayMetricsField(dm,"noncompatWidthPixels");
                h=getDisplayMetricsField(dm,"noncompatHeightPixels");
            }
            if(w==-1||h==-1)
            {
                w=dm.widthPixels;
                h=dm.heightPixels;
            }
            return (new StringBuffer()).append(w).append("*").append(h).toString();
        } catch (Exception e) {
            Log.e("DeviceInfo", "read resolution fail", e);
        }

        return "";
    }
    /**
     * Checks the grant recorded for this app's own package name.
     */
    private static boolean hasPermission(String permission) {
        return (context.getPackageManager().checkPermission(permission,context.getPackageName())==PackageManager.PERMISSION_GRANTED);
    }
    public static String getDeviceID() {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string without ACCESS_WIFI_STATE or when the Wi-Fi query throws; otherwise
     * it returns whatever WifiInfo reports.
     */
    private static String getMacAddress2() {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = "";
            if (hasPermission("android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } else {
                Log.e("DeviceInfo", "Could not get mac address."+
                        "[no permission android.permission.ACCESS_WIFI_STATE");
            }
            return mac;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Could not get mac address."+e.toString());
        }
        return "";
    }
    public static String getFilesPath() {
        return context.getFilesDir().getAbsolutePath();
    }
    public static String getModel() {
        return Build.MODEL;
    }
    public static String getBrand(){
        return Build.BRAND;
    }
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * Reads the TT_APPID string from the application's manifest meta-data. The result is empty if
     * the package lookup fails, there is no meta-data, or the key is absent or not a string, since
     * Bundle.getString gives null for other types.
     */
    public static String getAppID(){
        ApplicationInfo appInfo=null;
        try{
            appInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        String appId="";
        if(appInfo!=null&&appInfo.metaData!=null){
            String value=appInfo.metaData.getString("TT_APPID");
            if(value!=null){
                appId=value;
            }
        }
        return appId;
    }

    /**
     * Same lookup as getAppID, using the TT_CHANNEL key.
     */
    public static String getChannel(){
        ApplicationInfo appInfo=null;
        try{
            appInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        String channel="";
        if(appInfo!=null&&appInfo.metaData!=null){
            String value=appInfo.metaData.getString("TT_CHANNEL");
            if(value!=null){
                channel=value;
            }
        }
        return channel;
    }

    public static String getCarrier() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            // getSimOperator gives the SIM's MCC plus MNC code. Without READ_PHONE_STATE, on a
            // null result or on an exception, the method returns an empty string.
            if (hasPermission("android.permission.READ_PHONE_STATE")) {
                String carrierName = telManager.getSimOperator();
                return (carrierName!=null)? carrierName : "";
            }
        }catch(Exception e){
            Log.e("DeviceInfo","permission err",e);
        }
        return "";
    }
    /**
     * Language code of the default locale, such as "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    public static String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName="";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Stays empty when the package lookup throws; versionName itself is null when the
            // manifest declares none.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
    public static long getInstalTime(){
        return 0;
    }
    public static String getNetwork(){
        // Returns "wifi" for a Wi-Fi active network, otherwise the subtype name such as "LTE". It
        // returns an empty string without ACCESS_NETWORK_STATE, with no active network or subtype
        // name, or on any exception.
        try{
            PackageManager pm=context.getPackageManager();
            String packageName=context.getPackageName();
            if(pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName)!=PackageManager.PERMISSION_GRANTED)
            {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm==null){
                return "";
            }
            NetworkInfo networkInfo=cm.getActiveNetworkInfo();
            if(networkInfo==null){
                return "";
            }
            if(networkInfo.getType()== ConnectivityManager.TYPE_WIFI){
                return "wifi";
            } else if(networkInfo.getSubtypeName()!=null){
                return networkInfo.getSubtypeName();
            }else {
                return "";
            }
        }catch (Exception e){
            return "";
        }
    }
    public static String getSDCardPath() {
        // Gives the external storage directory only when WRITE_EXTERNAL_STORAGE is granted and the
        // state is mounted or mounted read-only; every other case yields an empty string.
        String state = "";

        String path = new String("");
        boolean ok = false;
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (ok) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null)
                path = file.getAbsolutePath();
            if (path == null)
                path = "";
        }
        return path;
    }

    public static String getProxyHostAndPort() {
        // Reads JVM proxy properties: host proxy with port 8080 gives "proxy:8080", only a port
        // gives ":8080", and neither gives an empty string.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        String value = new String("");
        if (host != null) value += host;
        if (port != null) value += (":" + port);
        return value;
    }
    public static long isNetworkConnected() {
        // Returns 1 or 0 as a long. From Lollipop on it returns 1 when any network offers Wi-Fi,
        // cellular, VPN or Ethernet transport, judged by transport type alone; earlier releases
        // return 1 only for a NetworkInfo reporting isConnected. A missing permission, no manager
        // or any exception gives 0.
        try{
            PackageManager pm=context.getPackageManager();
            String packageName=context.getPackageName();
            if(pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName)!=PackageManager.PERMISSION_GRANTED)
            {
                return 0;
            }
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm==null)
                return	0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Network[] networks = cm.getAllNetworks();
                for(Network network : networks){
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    // A network that has gone meanwhile has no capabilities.
                    if(capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) ){
                        return 1;
                    }
                }
            }else {
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if(infos!=null){
                    for(int i=0;i<infos.length;i++){
                        if(infos[i]!=null&&infos[i].isConnected()){
                            return 1;
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return	0;
    }

    private static byte[] computeFileMd5(String filePath) throws Exception {
        // Feeds the file through MD5 in 1024-byte reads and returns the 16-byte digest; a missing
        // or unreadable file throws to the caller.
        InputStream fis = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        while ((numRead = fis.read(buffer)) > 0)
        {
            md5.update(buffer,0,numRead);
        }
        fis.close();
        return md5.digest();

    }
    public static String fileMD5(String filePath) throws Exception{

        // Builds 32 lowercase hex digits. Each byte is masked to 0..255 and raised by 0x100 so it
        // prints as three digits, and substring(1) drops the leading 1, so 0x0a becomes 10a then
        // 0a and keeps its zero.
        byte[] digest = computeFileMd5(filePath);
        String computedDigest = "";
        for (int i = 0; i < digest.length; ++i) {
            computedDigest += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }
        return computedDigest;
    }
}
