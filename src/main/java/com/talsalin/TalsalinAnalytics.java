/*
 * Collects app analytics. init stores the application context and upload interval and builds a
 * default instance, while getInstanceByKey builds one more instance per extra appKey. Each
 * instance wraps a Tracker that queues events and an ApkUtil that persists install, version,
 * pause-time, duration and active-date state. The host calls onCreate, onResume and onPause from
 * its own lifecycle: onCreate sends the system events and flushes, and onResume and onPause open
 * and close the tracker session and turn the time between them into an accumulated duration. The
 * upload URL comes from static host lists, the https flag and the host index, all shared by every
 * instance.
 */
package com.talsalin;

import android.content.Context;
import android.os.SystemClock;

import com.analytics.track.Tracker;
import com.analytics.track.crypto.SampleCrypto;
import com.analytics.util.DeviceInfo;
import com.analytics.util.Logger;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 统计入口, 给外部用的
 *
 */
public class TalsalinAnalytics {
    // 用户配置
    private static UserConfig config = null;

    // 全局安全开关, 默认不开启https请求
    // 当全局https开关关闭的时候, 统一访问http方式的服务端
    private static boolean enabled = false;

    // 服务端地址(https / http)
    private final static String[] secureHosts = {"https://acns.tracker.example", "https://aens.tracker.example"};
    /**
     * Both lists hold two hosts each and are indexed by hostIndex, which setHostIndex keeps at 0
     * or 1, so either lookup stays in range.
     */
    private final static String[] hosts = {"http://acn.tracker.example", "http://aen.tracker.example"};

    /**
     * Read through getHostIndex and written only by setHostIndex, after the clamp.
     */
    private static int hostIndex = 0;
    /**
     * Starts on the plain-http list at index 0 whatever enabled is. Only setHostIndex rebuilds
     * this URL, so a later setEnabled call has no effect until setHostIndex runs again.
     */
    private static String trackUrl = hosts[hostIndex] + "/track/1/logs";

    // 全局上下文对象，只保存一个
    private static Context appContext;

    // 多应用支持，每个appKey对应一个实例
    private static HashMap instances = new HashMap();
    /**
     * The default instance, set once by init and returned by getInstance; it is never stored in
     * the instances map.
     */
    private static TalsalinAnalytics instance;

    // 数据提交时间间隔(milliseconds)
    private static int interval = 0;

    private static DeviceInfo deviceInfo;

    /**
     * Built with the appKey and the interval in force at construction; its getAppKey is what
     * getInstanceByKey compares against the default instance.
     */
    private final Tracker tracker;
    /**
     * Reads and writes the persisted lifecycle state for this instance's appKey: install flag,
     * last version, last pause time, accumulated duration and last active date.
     */
    private final ApkUtil apkUtil;

    // App 状态
    private volatile boolean running = false;


    /**
     * 构造方法
     *
     * @param appKey 应用的标识(UA)
     */
    private TalsalinAnalytics(String appKey) {
        // 校验时间间隔的合法性，时间间隔应该控制在1～10分钟之间
        if (interval < 60000
                || interval > 600000) {
            // Values outside 60000..600000 ms fall back to 60000. For example, 30000 becomes
            // 60000, and 600000 is kept. The static field is overwritten, so later instances see
            // the clamped value too.
            interval = 60000;
        }

        // 为什么这里可以使用appContext，因为它是全局的
        SampleCrypto crypto = SampleCrypto.getInstance();
        // Crypto is set up before the Tracker is built, using whatever context the last init()
        // stored.
        crypto.init(appContext);
        crypto.setSecretKey("secret".toCharArray());
        // deviceInfo is static, so every new instance replaces it.
        deviceInfo = DeviceInfo.getInstance(appContext);
        tracker = new Tracker(appContext, interval, appKey);
        apkUtil = new ApkUtil(tracker.getAppKey(), appContext);

        // A fresh instance already has a running session, so the first onResume finds running true
        // and does not start a second one.
        startSession();
    }

    /**
     * 初始化方法
     *
     * @param context 进程上下文
     * @param app_interval 应用数据提交间隔
     */
    public static void init(Context context, int app_interval) {
        // 使用null的context是没有意义的
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        // Each call replaces the stored context and interval. Only the first call builds the
        // default instance, so a later interval applies only to instances created afterwards
        // through getInstanceByKey.
        appContext = context.getApplicationContext();
        // The raw value is stored here and is clamped only when a constructor runs, so until the
        // next construction this field may hold an out-of-range value.
        interval = app_interval;

        if (instance == null) {
            synchronized (TalsalinAnalytics.class) {
                // Checked again under the lock so that concurrent first calls build only one
                // default instance.
                if (instance == null) {
                    // The default instance uses the empty appKey, so getInstanceByKey("") returns
                    // it rather than building another.
                    instance = new TalsalinAnalytics("");
                }
            }
        }
    }

    /**
     * 设置日志模式
     *
     * @param mode false 非日志, true 日志
     */
    public static void setDebugMode(boolean mode) {
        // 切换日志模式
        Logger.setDebugMode(mode);
    }

    /**
     * 设置应用配置
     */
    public static void setConfig(UserConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        // Replaces any config already read from the manifest, because getConfig reads the manifest
        // only while no config is set.
        TalsalinAnalytics.config = config;
    }

    public static UserConfig getConfig(Context context) {
        if (config == null) {
            // fromManifest returns null when no app id is configured. The field then stays null
            // and the next call reads the manifest again.
            config = UserConfig.fromManifest(context);
        }
        return config;
    }

    /**
     * 全局开启/关闭https请求标识
     *
     * @param flag
     */
    public static void setEnabled(boolean flag) {
        // Only read when setHostIndex builds trackUrl.
        enabled = flag;
    }

    /**
     * 获取全局配置的https请求标识
     *
     * @return
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置使用的host, 以便适应多种网络环境
     *
     * @param index
     */
    public static void setHostIndex(int index) {
        // 检查索引值有没有越界
        if (index < 0 || index > 1) {
            // Any index other than 0 or 1 falls back to 0. For example, 2 selects the first host.
            index = 0;
        }
        hostIndex = index;

        // Reading back through getHostIndex gives the clamped value, and the https flag then picks
        // the list; for example, enabled true and index 1 gives the second secure host followed by
        // /track/1/logs.
        index = getHostIndex();
        if (isEnabled()) {
            trackUrl = secureHosts[index] + "/track/1/logs";
        } else {
            trackUrl = hosts[index] + "/track/1/logs";
        }
    }

    /**
     * 获取使用的host索引, 最大应该是1,最小应该是0
     *
     * @return
     */
    public static int getHostIndex() {
        return hostIndex;
    }

    /**
     * 获取数据上传的地址
     *
     * @return
     */
    public static String getTrackUrl() {
        return trackUrl;
    }

    /**
     * 获取默认实例，需先调用init()
     *
     * @return
     */
    public static TalsalinAnalytics getInstance() {
        // Throws instead of building lazily, because construction needs the context and interval
        // that only init supplies.
        if (instance == null) {
            throw new IllegalStateException("you must call init() method first .");
        }
        return instance;
    }

    /**
     * 返回指定appKey对应的instance，appKey与默认实例相同时返回默认实例
     *
     * @param appKey
     * @return
     */
    public static TalsalinAnalytics getInstanceByKey(String appKey) {
        // 如果是默认appKey, 直接返回默认instance
        if (instance != null && instance.tracker.getAppKey().equals(appKey)) {
            // The default instance is never put in the instances map, so its key is matched here.
            return instance;
        }

        // 应该用synchronized这里，否则同一个appKey可能对应不同的instance
        if (!instances.containsKey(appKey)) {
            synchronized (TalsalinAnalytics.class) {
                // Checked again under the lock so that each appKey maps to a single instance.
                if (!instances.containsKey(appKey)) {
                    // 新建Analytics实例
                    TalsalinAnalytics ins = new TalsalinAnalytics(appKey);
                    instances.put(appKey, ins);
                }
            }
        }
        // The cast is needed because instances is a raw HashMap. A null appKey fails the equals
        // check above and is then stored under the null key.
        return (TalsalinAnalytics) instances.get(appKey);
    }

    /**
     * 开始会话（未运行时）
     */
    private void startSession() {
        // Guarded by running, so the constructor and every onResume together start the tracker
        // session only once until endSession clears the flag.
        if (!running) {
            tracker.startSession();
            // 设置运行标识
            running = true;
        }
    }

    /**
     * 结束当前会话
     */
    public void endSession() {
        // Does nothing when no session is running, so a second onPause without an onResume in
        // between does not end a session twice.
        if (running) {
            try {
                tracker.endSession();
                // The flag is cleared only after the tracker succeeds. If endSession throws,
                // running stays true and a later call tries again.
                running = false;
            } catch (Exception ex) {
                // Only the message is logged; the exception is not passed on to the caller.
                Logger.error("StatsAgent", ex.getMessage());
            }
        }
    }

    /**
     * 应用自定义事件接口
     *
     * @param category 类型
     * @param action   操作
     * @param label    标签
     * @param value    数量
     */
    public void trackEvent(String category, String action, String label, int value) {
        // Custom events carry the tag "custom", while the lifecycle events in onCreate and
        // onResume carry "system".
        sendEvent(category, action, label, value, "custom");
    }

    /**
     * SDK调用的私有接口(事件记录)
     */
    private void sendEvent(String id, String key, String segments, int count, String cd) {
        // The count reaches the tracker as a decimal string, so 1 becomes "1".
        tracker.addEvent(id, key, segments, Integer.toString(count), cd);
    }

    /**
     * 系统事件记录接口
     *
     * @param context 当前上下文
     */
    public void onCreate(Context context) {
        Logger.info("StatsAgent", "onCreate ...");

        Logger.info("StatsAgent", "sending system events for " + tracker.getAppKey());

        // 判断设备是否第一次安装
        if (!apkUtil.isInstalled(appContext)) {
            // ACTIVATE is sent first, then the flag is stored, so it goes out once per preferences
            // file.
            sendEvent("__##BELUGA##__", "__##ACTIVATE##__", "ACTIVATE", 1, "system");
            apkUtil.markInstalled(appContext);
        }

        // 获取当前版本
        int lastVersion, currVersion = ApkUtil.getVersionCode(appContext);
        // 尝试获取上个版本
        lastVersion = apkUtil.getLastVersion(appContext, 0);
        // A stored version of 0 means none was saved yet, so a first install sends no UPDATE. For
        // example, stored 3 and current 4 sends UPDATE.
        if (lastVersion != 0 && currVersion > lastVersion) {
            // 发送系统更新数据
            sendEvent("__##BELUGA##__", "__##UPDATE##__", "UPDATE", 1, "system");
        }
        // 将当前版本写入存储
        apkUtil.setLastVersion(appContext, currVersion);

        // 记录应用是否是启动
        long lastSessionDt = apkUtil.getLastStartTime(appContext);

        // lastSessionDt is the time onPause last saved, so this compares the time since the last
        // pause with the configured interval in milliseconds; for example, a pause 90000 ms ago
        // against an interval of 60000 sends LAUNCH.
        long sessionInterval = TalsalinAnalytics.getConfig(appContext).getSessionInterval();

        // 两次启动事件差值大于userConfig中设置的session时间间隔，记为一次启动
        if (System.currentTimeMillis() - lastSessionDt > sessionInterval) {
            sendEvent("__##BELUGA##__", "__##LAUNCH##__", "LAUNCH", 1, "system");
        }

        // 判断跨天活跃状态
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // java.sql.Date is used here only as a java.util.Date for formatting; the pattern keeps
        // just the day, so the time of day does not matter.
        Date d = new Date(System.currentTimeMillis());
        String currActiveDate = sdf.format(d);
        // The date is formatted as yyyyMMdd. Any change from the stored string sends ACTIVE once,
        // including the first run, when the stored value is empty.
        if (!currActiveDate.equalsIgnoreCase(apkUtil.getLastActiveDate(appContext))) {
            // 发送活跃事件
            sendEvent("__##BELUGA##__", "__##ACTIVE##__", "ACTIVE", 1, "system");
            // 更新活跃状态
            apkUtil.setLastActiveDate(appContext, currActiveDate);
        }
        // 提交已记录的事件
        tracker.flush();
    }

    /*****************************************/
    /** 非线程安全属性
     /*****************************************/

    private long resumeTime = 0L;
    /**
     * Both fields are kept in memory per instance and start at 0; a pauseTime of 0 means no pause
     * has been seen since this instance was built.
     */
    private long pauseTime = 0L;

    /**
     * 系统事件恢复接口
     *
     * @param context 当前上下文
     */
    public void onResume(Context context) {
        Logger.info("StatsAgent", "onResume ...");

        // Reopens the session that onPause ended; on a freshly built instance the constructor has
        // already opened it, so this call changes nothing.
        startSession();

        resumeTime = System.currentTimeMillis();
        Logger.info("StatsAgent", "resume time: " + resumeTime);

        // 内存中没有pause时间时，尝试读取上次保存的pause时间
        if (pauseTime == 0) {
            // After a process restart pauseTime is 0, so the value onPause persisted is used
            // instead.
            pauseTime = apkUtil.getLastStartTime(appContext);
        }

        Logger.info("StatsAgent", "last pause time: " + pauseTime);

        // When neither memory nor storage gives a pause time above 0 there is no gap to measure,
        // so no duration is reported.
        if (pauseTime > 0) {
            // For example, a pause at 100000 and a resume at 250000 give a gap of 150000. That
            // exceeds the default 60000 session interval, so the accumulated duration is reported.
            long gapTime = resumeTime - pauseTime;
            Logger.info("StatsAgent", "gap time: " + gapTime);

            // 如果gapTime > session间隔时间, 是一次新的session,且存在duration
            // 发送上次活跃时长
            if (gapTime > getConfig(context).getSessionInterval()) {
                // This is the total that onPause added up over every pause and resume pair since
                // the last report, not just the latest pair.
                long duration = apkUtil.getDuration(appContext);

                Logger.info("StatsAgent", "duration = " + duration);

                if (duration > 0) {
                    // This is the stored last pause time, and the duration event is stamped with
                    // it.
                    long startTime = apkUtil.getLastStartTime(appContext);
                    tracker.addEventAt("__##BELUGA##__", "__##DURATION##__", appContext.getPackageName(), String.valueOf(duration), "system", startTime);
                    // 并重置duration
                    apkUtil.setDuration(appContext, 0);
                }
            }
        }
    }

    /**
     * 系统事件暂停接口
     *
     * @param context 当前上下文
     */
    public void onPause(Context context) {
        Logger.info("StatsAgent", "onPause ...");

        endSession();

        // Both the field and the stored value are updated, so the next onResume can measure the
        // gap even after a process restart.
        pauseTime = System.currentTimeMillis();
        Logger.info("StatsAgent", "pause time: " + pauseTime);

        // 保存本次pause时间
        apkUtil.setLastStartTime(context, pauseTime);

        // Without a resume time no duration can be derived, so nothing is added to the stored
        // total.
        if (resumeTime == 0) {
            Logger.warn("resume time == 0 !!! onResume() is not called before onPause()");
        } else {
            Logger.info("StatsAgent", "resume time: " + resumeTime);
            // 记录本次使用会话持续时长
            long duration = Math.max(pauseTime - resumeTime, 0);

            // The Math.max above keeps a backwards clock change from lowering the total; a resume
            // at 100000 and a pause at 160000 add 60000 ms.
            Logger.info("StatsAgent", "duration: " + duration);

            // 累加本次时长并保存
            long sd = apkUtil.getDuration(context);
            // Accumulates across pause and resume pairs until onResume reports it after a long gap
            // and resets it.
            apkUtil.setDuration(context, duration + sd);

        }
    }
}
