/*
 * Acts as the Android Application. onCreate stores the singleton, then sets up image loading,
 * crash handling, a Volley request queue, preferences, density helpers, the RongIM client and
 * sharing, and finally tags analytics with a channel read from the APK. The static accessors
 * getInstance, getChannelName, getVersionName and getVersionCode all read the instance stored in
 * onCreate, so they only work after it runs. A map keyed by class tracks open activities, which
 * addActivity, removeActivity, exit and removeOtherActivity finish through it.
 */
package com.pribevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pribevan.ui.activity.MainActivity;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ShareUtils;
import com.umeng.analytics.AnalyticsConfig;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *  AppContext
 */
public class AppContext extends Application{
    /**
     * Set in onCreate and null until then; every static helper below dereferences it.
     */
    private static AppContext appContext;
    public NotificationManager mNotificationManager = null;
    /**
     * Caches the result of getChannelName, so the APK is scanned at most once per process.
     */
    private static String channel = null;
    private RequestQueue mRequestQueue;

    /**
     * Holds one tracked activity per class key. Entries stay in the map after exit or
     * removeOtherActivity finishes them.
     */
    private Map<Class<?>, Activity> mActivitys = new HashMap<>();;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before any init call, because getChannelName and AppConstant's
        // static block, through getVersionName, read it.
        appContext = this;
        initImageLoader();
        //初始化异常处理器
        AppExceptionHandler.getInstance().init(appContext);
        //A request queue that dispatches Request in a priority queue with a backing HTTP client. like a http queue
        mRequestQueue = Volley.newRequestQueue(appContext);
        //初始化配置管理类
        PreferenceUtil.getInstance().init(appContext);
        //仅仅初始化DensityUtils
        DensityUtils.init(appContext);
        //融云初始化
        initRongIM();
        //分享
        ShareUtils.getInstance().init(appContext);

        // Runs last; the first getChannelName call opens the installed APK as a zip file on the
        // main thread.
        AnalyticsConfig.setChannel(getChannelName());

    }


    //initImageLoader
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_default_load)         // 设置图片下载期间显示的图片      加载至加载完成
                .showImageForEmptyUri(R.drawable.ic_default_failed) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_default_load)        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .build();                                   // 创建配置过的DisplayImageOption对象

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)// 低于普通的级别
                .denyCacheImageMultipleSizesInMemory() // 拒绝缓存多个图片
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将图片命名成MD5
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 按照相反的顺序
                .build();// 开始构建
        // The ImageLoader singleton must be initialized before any display call in the process.
        ImageLoader.getInstance().init(config);// 全局初始化
    }


    /**
     * 添加到Activity容器中
     */
    public void addActivity(Class<?> baseActivityClass , Activity activity) {
        // Expert detail screens may stack: a new one just replaces the map entry for its key, so
        // an earlier instance keeps running untracked. Any other activity first has a previous
        // instance under the same key finished and removed, so at most one per class stays
        // tracked.
        if (activity instanceof NewExpertDetailsActivity) {
            mActivitys.put(baseActivityClass, activity);
        }else{
            if (mActivitys.get(baseActivityClass) != null) {
                removeActivity(baseActivityClass);
            }
            mActivitys.put(baseActivityClass, activity);
        }
    }

    /**
     * 移除指定Activity并finish
     */
    public void removeActivity(Class<?> baseActivityClass) {
        // A missing key is harmless: nothing is finished and the remove call does nothing.
        Activity activity = mActivitys.get(baseActivityClass);
        if (activity != null) {
            activity.finish();
        }
        mActivitys.remove(baseActivityClass);
    }


    public void exit() {
        Iterator<Map.Entry<Class<?>, Activity>> iter = mActivitys.entrySet().iterator();
        // Resets the stored KEY_INDEX to 0, then finishes every tracked activity without clearing
        // the map.
        PreferenceUtil.getInstance().putInt(AppConstant.KEY_INDEX, 0);
        while (iter.hasNext()) {
            Map.Entry<Class<?>, Activity> entry = iter.next();
            Activity activity = entry.getValue();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void removeOtherActivity() {
        Iterator<Map.Entry<Class<?>, Activity>> iter = mActivitys.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Class<?>, Activity> entry = iter.next();
            Activity activity = entry.getValue();
            // Any MainActivity instance stays open. Every other tracked activity is finished but
            // left in the map.
            if (!(activity instanceof MainActivity)) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }



    public void initRongIM() {
        // RongIM is initialized only in the app's main process, whose name equals the package
        // name, or in the io.rong.push process. Other processes of the app skip it.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) || "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            if (getCurProcessName(this) != "com.app.remote") {
                RongIM.init(this, "YOUR_RONG_APP_KEY");
            }
        }
    }

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Looks up this process's name by matching its pid in the running-process list, and
        // returns null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 初始化请求队列
     */
    private void initRequestQueue() {
        //A request queue that dispatches Request in a priority queue with a backing HTTP client. like a http queue
        mRequestQueue = Volley.newRequestQueue(appContext);
    }


    /**
     * Null until onCreate has built the queue.
     */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 获取AppContext实例
     *
     * @return
     */
    public static AppContext getInstance() {
        return appContext;
    }


    /**************************************************
     * getChannelName()
     ************************************************/
    /**
     * 得到渠道号
     *
     * @return String
     */
    public synchronized static String getChannelName() {
        // The method is synchronized, so concurrent first calls see the cached value instead of
        // each rescanning the APK.
        if (channel != null) {
            return channel;
        }

        ApplicationInfo appinfo = appContext.getApplicationInfo();

        String sourceDir = appinfo.sourceDir;

        String ret = "";
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();

                // Takes the first zip entry whose name starts with META-INF/channel. If none
                // matches or the APK cannot be read, ret stays empty.
                if (entryName.startsWith("META-INF/channel")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Keeps everything after the first underscore. For example, META-INF/channel_abc splits
        // into META-INF/channel and abc, so the substring from 16 + 1 gives abc, and
        // META-INF/channel_a_b gives a_b. An empty ret, or a name with no underscore or only a
        // trailing one, leaves one piece, so the channel becomes default.
        String[] split = ret.split("_");

        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        } else {
            channel = "default";
        }

        return channel;
    }

    /**************************************************
     * getVersionName()
     ************************************************/
    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info.versionName;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        int version = info.versionCode;
        return version;
    }

    /**
     * 获取包信息
     *
     * @return 当前应用的包信息
     */
    private static PackageInfo getPackageInfo() {
        // Any exception from the package lookup is printed and null is returned to the version
        // getters.
        PackageInfo pi = null;
        try {
            PackageManager pm = appContext.getPackageManager();
            pi = pm.getPackageInfo(appContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

}
