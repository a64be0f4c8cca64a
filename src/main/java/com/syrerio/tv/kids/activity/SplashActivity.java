/*
 * Startup chain that runs before the home screen: checks for an app update, loads the server's
 * interface URL list into Globals, makes sure a user id exists by auto-registering if needed,
 * fetches the user's info and then starts SyrerioKidsTVHomeActivity. Every step is a Volley
 * request or dialog that reports back through m_Handler by message code, and each reply handler
 * starts the next request. Whenever the network is missing or a required reply fails, message 201
 * shows Dialog_NetBug, which is given 202 as its follow-up code, and 202 exits the app. Update
 * dialogs feed back codes 32 to 36 that either download and install a new APK, quit on a forced
 * update, or go on to the interface request.
 */
package com.syrerio.tv.kids.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyXmlRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.VersionDataHandler;
import com.syrerio.tv.kids.net.bean.AutoRegisterInfo;
import com.syrerio.tv.kids.net.bean.SyrerioInterface;
import com.syrerio.tv.kids.net.bean.VersionData;
import com.syrerio.tv.kids.net.bean.getUserInfo;
import com.syrerio.tv.kids.net.struct.SyrerioInterfaceUrls;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.widget.dialog.Dialog_Update;
import com.syrerio.tv.kids.widget.dialog.Dialog_VersionUpdate;

import java.io.File;

public class SplashActivity extends SyrerioBaseActivity {

    private static final String TAG = "SplashActivity";
    private static final int MSG_AUTO_REGISTER = 1;

    private VersionData m_VersionData = null;
    /**
     * Every stage of the startup chain reports here; messages arriving after the activity has
     * begun finishing are logged and dropped.
     */
    private Handler m_Handler = new Handler() {

        public void handleMessage(Message msg) {

            if (isFinishing()) {
                Log.w(TAG, "Splash has already finished, just discard the message. msg=" + msg);
                return;
            }

            switch (msg.what) {

                // A failed update check doesn't block startup; it goes straight on to the
                // interface request.
                case 37: // update check finished
                    if (msg.arg1 == 0) {
                        onCheckUpdate((VersionDataHandler) msg.obj);
                    } else {
                        getSyrerioInterface();
                    }
                    break;

                case 41: // interface list received
                    if (msg.arg1 == 0) {
                        onInterfaceReceived((SyrerioInterface) msg.obj);
                    } else {
                        m_Handler.sendEmptyMessage(201);
                    }
                    break;

                // The home page opens whether or not the user-info request succeeded; only a
                // success updates the stored user info.
                case 2: // user info received
                    if (msg.arg1 == 0) {
                        onGetUserInfo((getUserInfo) msg.obj);
                    }
                    startHomePage();
                    break;

                case MSG_AUTO_REGISTER:
                    if (msg.arg1 == 0) {
                        onAutoRegister((AutoRegisterInfo) msg.obj);
                    } else {
                        m_Handler.sendEmptyMessage(201);
                    }
                    break;

                // Handled the same way as 35: when the pending update is marked forced the app
                // exits, otherwise startup continues without updating.
                case 32:
                    if (m_VersionData != null && m_VersionData.ver_force) {
                        finishSyrerioApp();
                    } else {
                        getSyrerioInterface();
                    }
                    break;

                // Utils.downloadUpdate is given m_Handler so its progress and results come back
                // through this handler.
                case 33: // download the update
                    Utils.downloadUpdate(m_VersionData, SplashActivity.this,
                            m_Handler);
                    break;

                case 35:
                    if (m_VersionData != null && m_VersionData.ver_force) {// apk升级
                        finishSyrerioApp();
                    } else {
                        getSyrerioInterface();
                    }
                    break;

                case 34: { // update download finished
                    // The path is taken from msg.obj and stored on m_VersionData so case 36 can
                    // install the file; Dialog_Update then offers the install.
                    String strFilePath = msg.obj.toString();
                    if (strFilePath != null) {
                        if (m_VersionData != null) {
                            m_VersionData.ver_path = strFilePath;
                        }
                    }
                    new Dialog_Update(SplashActivity.this, m_Handler);
                }
                break;

                case 36: // install the downloaded update
                    if (m_VersionData != null) {
                        String fileName = m_VersionData.ver_path;
                        File file = new File(fileName);
                        // ownerOnly set to false makes the file readable by every user, so the
                        // package installer, which runs in its own process, can open it.
                        file.setReadable(true, false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.d(TAG, "filename is " + fileName);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        String fileUri = "" + Uri.fromFile(file);
                        Log.d(TAG, "" + fileUri);
                        startActivity(intent);
                        // The app exits right after the installer activity starts.
                        finishSyrerioApp();
                    }
                    break;

                case 0:
                    getSyrerioInterface();
                    break;


                case 201: // no network connection
                    new Dialog_NetBug(SplashActivity.this, SplashActivity.this.m_Handler, 202);
                    break;

                case 202: // exit application
                    finishSyrerioApp();
                    break;

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageTag = StatPageVistorTimer.StatType.SplashPage;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        initApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The Utils calls run before the cookie is built, which reads Globals.version, WIDTH, HEIGHT,
     * ENTRANCEID and DEVICESIP; only the OS release and device model go through Uri.encode, since
     * they can hold spaces or other reserved characters.
     */
    private void initApp() {

        Utils.getUserInfo(this);
        Utils.getScreenResolution(this);
        Utils.getScreenDensity(this);
        Utils.getVersion(this);
        Utils.getAppOpenTime();
        Globals.COOKIE = new StringBuffer("&ck_version=")
                .append(Globals.version).append("&ck_width=")
                .append(Globals.WIDTH).append("&ck_height=")
                .append(Globals.HEIGHT).append("&ck_platform=")
                .append("14").append("&ck_sysVer=")
                .append(Uri.encode(Build.VERSION.RELEASE)).append("&ck_ua=")
                .append(Uri.encode(Build.MODEL)).append("&version=")
                .append(Globals.version).append("&site=").append("5")
                .append("&entranceID=").append(Globals.ENTRANCEID)
                .append("&ck_did=").append(Utils.getMacAddress(this))
                .append("&ip=").append(Globals.DEVICESIP).toString();

        // The visible display frame is read only for the startup log line below.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.i(TAG, new StringBuilder().append("PID: ").append(android.os.Process.myPid())
                .append(", SDK_INT: ").append(Build.VERSION.SDK_INT)
                .append(", App Version: ").append(Globals.version)
                .append(", EntranceId: ").append(Globals.ENTRANCEID)
                .append(", PayType: ").append(Globals.syrerioPayType)
                .append(", MAC: ").append(Globals.MAC_ADDRESS)
                .append(", IP: ").append(Globals.DEVICESIP)
                .append(", Screen (").append(Globals.WIDTH).append("x")
                .append(Globals.HEIGHT).append(", ")
                .append(Globals.density).append(")")
                .append(", visibleRect(").append(rect.left).append(", ")
                .append(rect.top).append(", ").append(rect.right)
                .append(", ").append(rect.bottom).append(")")
                .toString());

        checkUpdate();
    }

    private void checkUpdate() {

        // Offline at launch goes straight to the network dialog instead of the update check.
        if (Utils.isNetworkConnected(this)) {
            new VolleyXmlRequest(this,
                    SyrerioKidsUrls.getUpdateUrl(),
                    new VersionDataHandler(), m_Handler,
                    37);
        } else {
            m_Handler.sendEmptyMessage(201);
        }
    }

    private void onCheckUpdate(VersionDataHandler versionInfo) {

        if (versionInfo != null) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                // Both versions are parsed as decimals: with installed 1.5, ver_num "1.8" and
                // ver_min 1.6, 1.5 < 1.8 means an update, and 1.5 < 1.6 marks it forced. A
                // versionName that isn't a plain decimal, such as one with two dots, throws and
                // lands in the catch, which skips the update.
                double ver = Double.valueOf(pi.versionName);
                if (ver < Double.valueOf(versionInfo.verdata.ver_num)) {
                    if (ver < versionInfo.verdata.ver_min) {// current version is less
                        versionInfo.verdata.ver_force = true;// force to update
                    } else {
                        versionInfo.verdata.ver_force = false;
                    }
                    // m_VersionData is set only when an update is offered; the dialog's follow-up
                    // codes read ver_force and ver_path from it.
                    m_VersionData = versionInfo.verdata;
                    new Dialog_VersionUpdate(this, m_Handler, versionInfo.verdata);

                } else {
                    getSyrerioInterface();
                }
            } catch (Exception e) {
                e.printStackTrace();
                getSyrerioInterface();
            }
        } else {
            getSyrerioInterface();
        }
    }

    private void getSyrerioInterface() {

        if (Utils.isNetworkConnected(this)) {
            new VolleyGsonRequest(this,
                    SyrerioKidsUrls.getSyrerioInterfaceUrl(),
                    SyrerioInterface.class, m_Handler,
                    41);
        } else {
            m_Handler.sendEmptyMessage(201);
        }
    }

    /**
     * The reply fills Globals with API, platform, statistics and ad URLs, then branches on whether
     * a user id is already known. A null reply or a null URL list falls through to message 201.
     */
    private void onInterfaceReceived(SyrerioInterface interfaceInfo) {

        if (interfaceInfo != null) {

            SyrerioInterfaceUrls urlList = interfaceInfo.getInterFaceList();
            if (urlList != null) {
                Globals.SyreRioApiUrl = Utils.formatUrlFromString(urlList.getApi());
                Globals.LeKanplatformUrl = Utils.formatUrlFromString(urlList.getPlatform());

                String stats = urlList.getStatistics();
                // The statistics URL is replaced only when the server sends a non-empty value;
                // otherwise Globals.URL_ANY keeps its earlier value.
                if (!TextUtils.isEmpty(stats))
                    Globals.URL_ANY = stats + "/"; // statistics url
                // Built from SyreRioApiUrl only after formatUrlFromString has run on it above.
                Globals.URL_QUERYVIDEO = Globals.SyreRioApiUrl + "/queryVideoFiles.action";
                Globals.URL_INSERTUSERWATCH = Globals.SyreRioApiUrl + Globals.URL_VIDEO_INSERTUSERWATCH;
                Globals.gLakanAdvStatUrl = Utils.formatUrlFromString(urlList.getAdStatistics());
                Globals.gLakanAdvReportUrl = Utils.formatUrlFromString(urlList.getAd());
                Globals.gSyrerioAdvMode = interfaceInfo.getAdMode();
                Globals.SYRERIO_PLAYBACK_TEST_FILE = interfaceInfo.getTestFile();
                Globals.SYRERIO_DNS_SERVERS = interfaceInfo.getDNSServers();

                setAdvDebugMode();

                enableAccountAdv();

                boolean testMode = false;
                if(testMode) {
                    Globals.SyreRioApiUrl = "http://api.tvapp.example";
                    Globals.LeKanplatformUrl = "http://platform.tvapp.example";
                    Globals.URL_ANY = "http://stats.tvapp.example:9092/"; // statistics url
                    Globals.URL_QUERYVIDEO = "http://api.tvapp.example/queryVideoFiles.action";
                    Globals.URL_INSERTUSERWATCH = "http://api.tvapp.example/insertUserWatchedVideo.action";
                    Globals.gLakanAdvStatUrl = "http://adstat.tvapp.example";
                    Globals.gLakanAdvReportUrl = "http://ad.tvapp.example";
                    Globals.gSyrerioAdvMode = true;
                }

                // A positive id means a user is already known, so user info is requested directly;
                // otherwise auto-registration runs first and then requests the same info.
                if (Globals.syreRioUserId > 0) {
                    new VolleyGsonRequest(this,
                            SyrerioKidsUrls.getUserInfo(), getUserInfo.class,
                            m_Handler, 2);
                } else {
                    autoRegistBeforeHomeStart();
                }

                // Returns here so the success path never reaches the network-dialog message below.
                return;
            }

        }
        m_Handler.sendEmptyMessage(201);

    }

    /**
     * Copies name, pay status and end time into Globals and saves them with the current user id
     * through Utils.saveUserInfo.
     */
    private void onGetUserInfo(getUserInfo userInfo) {

        if (userInfo != null) {

            Globals.syrerioUserName = userInfo.getUserName();
            Globals.syrerioUserType = userInfo.getPayStatus();
            Globals.syrerioEndTime = userInfo.getEndTime();
            Log.d(TAG, "onGetUserInfo: " + Globals.syrerioUserName + ", "
                    + Globals.syrerioUserType + ", " + Globals.syrerioEndTime);

            Utils.saveUserInfo(this, Globals.syreRioUserId,
                    Globals.syrerioUserType, Globals.syrerioUserName,
                    Globals.syrerioEndTime, null);
        }

    }

    private void setAdvDebugMode() {

    }

    private void enableAccountAdv() {

    }

    private void autoRegistBeforeHomeStart() {
        if (Utils.isNetworkConnected(this)) {
            new VolleyGsonRequest(this,
                    SyrerioKidsUrls.getAutoRegisterUrl(),
                    AutoRegisterInfo.class, m_Handler,
                    MSG_AUTO_REGISTER);
        } else {
            m_Handler.sendEmptyMessage(201);
        }

    }

    /**
     * The new id is saved in the "lekandata" preferences under "syreRioUserId"; commit() writes it
     * synchronously before the next request. The user-info request is sent even when regInfo is
     * null, so a missing reply still leads to the home page.
     */
    private void onAutoRegister(AutoRegisterInfo regInfo) {

        if (regInfo != null) {

            Globals.syreRioUserId = regInfo.getUserId();

            SharedPreferences prefs = getSharedPreferences("lekandata",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("syreRioUserId", Globals.syreRioUserId);
            editor.commit();
        }

        new VolleyGsonRequest(this,
                SyrerioKidsUrls.getUserInfo(), getUserInfo.class,
                m_Handler, 2);

    }

    private void startHomePage() {
        // The flag joins the user id and the app-open time with a dash: id 42 and open time 1000
        // give "42-1000".
        Globals.STATISTICS_FLAG = String.valueOf(Globals.syreRioUserId) + "-"
                + String.valueOf(Globals.SYRERIO_TV_OPEN_APP_TIME_LONG);
        Intent intent = new Intent();
        intent.setClass(this, SyrerioKidsTVHomeActivity.class);
        startActivity(intent);
        // Splash is finished right after the home activity starts, so back from home doesn't
        // return here; the statistics call still runs afterwards in this method.
        finish();
        Utils.statistics(11,
                0L, false);
    }

}
