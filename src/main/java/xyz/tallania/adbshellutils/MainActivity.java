package xyz.tallania.adbshellutils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rikka.shizuku.Shizuku;

public class MainActivity extends AppCompatActivity {

    // region 基础变量
    private static final int PERMISSION_CODE = 10001;
    private boolean shizukuServiceState = false;
    private static final boolean SKIP_CHMOD = false;

    // 当前版本号
    private final int CURRENT_VERSION_CODE = BuildConfig.VERSION_CODE;

    // APP签名SHA1（空=不校验）
    private final String APP_SIGNATURE_SHA1 = "";

    // 官方包名校验
    private final String OFFICIAL_PACKAGE_NAME = "xyz.tallania.adbshellutils";

    // 从服务器获取的使用人数信息
    private String userCountInfo = "未知";
    private long lastUserCountFetchTime = 0;
    private static final long USER_COUNT_CACHE_DURATION = 24 * 60 * 60 * 1000L; // 24小时缓存

    // 线程池 - 复用下载线程，减少创建开销
    private ExecutorService downloadExecutor = Executors.newFixedThreadPool(2);

    // 缓冲区大小
    private static final int BUFFER_SIZE = 32 * 1024;

    // 超时时间
    private static final int CMD_TIMEOUT = 30000; // 命令执行超时30秒
    private static final int DOWNLOAD_TIMEOUT = 300000; // 下载超时5分钟

    private IUserService iUserService;
    private Button judge_permission, request_permission, connect_shizuku, btn_load_config;
    private TextView execute_result;
    private LinearLayout configListLayout;
    private List<ConfigItem> configList;

    // 重试相关变量
    private static final int MAX_RETRY_COUNT = 3;
    private int currentRetryCount = 0;
    private Timer retryTimer;
    private boolean isBindingService = false;

    // 最大下载重试次数
    private static final int MAX_DOWNLOAD_RETRY = 2;

    // UI颜色常量
    private int COLOR_CARD_BG;
    private int COLOR_BTN_PRIMARY;
    private int COLOR_BTN_TEXT;
    private int COLOR_CONFIG_NAME;

    // 日志颜色
    private int COLOR_SYSTEM;
    private int COLOR_SUCCESS;
    private int COLOR_WARNING;
    private int COLOR_ERROR;
    private int COLOR_OPERATION;

    // 美化说明缓存
    private String cachedMeihuaShuoming;
    private static final long MEIHUA_CACHE_DURATION = 60 * 60 * 1000; // 1小时缓存
    private long lastMeihuaShuomingCacheTime = 0;

    // region 生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防破解检测
        if (!checkAntiCrack()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        findView();
        initLogColors();
        initUiColors();
        addEvent();
        initShizuku();
        checkUpdate();

        // 异步加载使用人数（避免阻塞主线程）
        fetchUserCount();

        // 异步加载美化说明（避免阻塞主线程）
        loadMeihuaShuoming();

        showLog("", LOG_SYSTEM);
    }

    /**
     * 从服务器获取使用人数（异步加载，带缓存）
     */
    private void fetchUserCount() {
        // 检查缓存是否有效
        if (System.currentTimeMillis() - lastUserCountFetchTime < USER_COUNT_CACHE_DURATION && !TextUtils.isEmpty(userCountInfo)) {
            showLog("👥[统计] 当前使用人数：" + userCountInfo, LOG_SYSTEM);
            return;
        }

        // 使用线程池异步执行，避免阻塞主线程
        downloadExecutor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                String USER_COUNT_URL = decrypt("aHR0cDovLzEyNy4wLjAuMToxODA4MC9jb3VudC5qc29u");
                URL url = new URL(USER_COUNT_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Connection", "keep-alive"); // 复用连接
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) AdbShellUtils/2.0");

                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    inputStream.close();

                    JSONObject json = new JSONObject(sb.toString());
                    userCountInfo = json.optString("count", "未知");
                    lastUserCountFetchTime = System.currentTimeMillis();

                    runOnUiThread(() -> showLog("👥[统计] 当前使用人数：" + userCountInfo, LOG_SYSTEM));
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showLog("👥[统计] 获取使用人数失败，使用缓存数据：" + userCountInfo, LOG_WARNING);
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * 加载美化说明（异步加载，带缓存）
     */
    private void loadMeihuaShuoming() {
        // 检查缓存是否有效
        if (cachedMeihuaShuoming != null && System.currentTimeMillis() - lastMeihuaShuomingCacheTime < MEIHUA_CACHE_DURATION) {
            showLog("📢[系统] 使用缓存的美化说明", LOG_SYSTEM);
            showLog("📋 美化说明：", LOG_SYSTEM);
            showLog(cachedMeihuaShuoming, LOG_SYSTEM);
            return;
        }

        showLog("📢[系统] 正在加载美化说明...", LOG_SYSTEM);

        // 使用线程池异步执行
        downloadExecutor.execute(() -> {
            int retryCount = 0;
            boolean success = false;
            
            while (retryCount <= MAX_DOWNLOAD_RETRY && !success) {
                HttpURLConnection conn = null;
                try {
                    String MEIHUA_SHUOMING_URL = decrypt("aHR0cDovLzEyNy4wLjAuMToxODA4MC9zaHVvbWluZy50eHQ=");
                    URL url = new URL(MEIHUA_SHUOMING_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(10000);
                    conn.setUseCaches(true);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Connection", "keep-alive"); // 复用连接
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) AdbShellUtils/2.0");

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        reader.close();
                        is.close();

                        String shuoming = sb.toString().trim();
                        cachedMeihuaShuoming = shuoming;
                        lastMeihuaShuomingCacheTime = System.currentTimeMillis();

                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(shuoming)) {
                                showLog("📋 美化说明：", LOG_SYSTEM);
                                showLog(shuoming, LOG_SYSTEM);
                            } else {
                                showLog("ℹ️[系统] 暂无美化说明", LOG_SYSTEM);
                            }
                        });
                        success = true;
                    } else {
                        runOnUiThread(() -> showLog("" + responseCode, LOG_ERROR));
                        retryCount++;
                        if (retryCount <= MAX_DOWNLOAD_RETRY) {
                            Thread.sleep(1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retryCount++;
                    if (retryCount <= MAX_DOWNLOAD_RETRY) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        runOnUiThread(() -> {
                            showLog("" + e.getMessage(), LOG_ERROR);
                            // 失败时使用缓存
                            if (cachedMeihuaShuoming != null) {
                                showLog("📢[系统] 使用上次缓存的美化说明", LOG_SYSTEM);
                                showLog("📋 美化说明：", LOG_SYSTEM);
                                showLog(cachedMeihuaShuoming, LOG_SYSTEM);
                            }
                        });
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * dp转px工具方法
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * sp转px工具方法
     */
    private int spToPx(int sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return Math.round(sp * scaledDensity);
    }

    /**
     * 初始化UI颜色
     */
    private void initUiColors() {
        COLOR_CARD_BG = ContextCompat.getColor(this, android.R.color.white);
        COLOR_BTN_PRIMARY = ContextCompat.getColor(this, android.R.color.holo_blue_dark);
        COLOR_BTN_TEXT = ContextCompat.getColor(this, android.R.color.white);
        COLOR_CONFIG_NAME = ContextCompat.getColor(this, android.R.color.black);
    }

    /**
     * 初始化日志颜色
     */
    private void initLogColors() {
        COLOR_SYSTEM = ContextCompat.getColor(this, android.R.color.darker_gray);
        COLOR_SUCCESS = ContextCompat.getColor(this, android.R.color.holo_green_dark);
        COLOR_WARNING = ContextCompat.getColor(this, android.R.color.holo_orange_dark);
        COLOR_ERROR = ContextCompat.getColor(this, android.R.color.holo_red_dark);
        COLOR_OPERATION = ContextCompat.getColor(this, android.R.color.holo_blue_dark);
    }

    /**
     * 【核心防破解方法】
     */
    private boolean checkAntiCrack() {
        // 1. 禁止调试
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            showCrackAlert("检测到调试器连接，APP已退出！");
            return false;
        }

        // 2. 校验APP签名（APP_SIGNATURE_SHA1不为空才校验，空则跳过）
        if (!TextUtils.isEmpty(APP_SIGNATURE_SHA1)) {
            if (!checkAppSignature()) {
                showCrackAlert("检测到APP签名异常，可能被篡改！");
                return false;
            }
        }

        // 3. 校验官方包名
        if (!getPackageName().equals(OFFICIAL_PACKAGE_NAME)) {
            showCrackAlert("检测到异常包名，非官方正版！");
            return false;
        }

        // 4. 检测Xposed注入
        try {
            if (isInjected()) {
                showCrackAlert("检测到恶意注入，APP已退出！");
                return false;
            }
        } catch (Exception e) {
            // 捕获异常，说明环境异常，直接退出
            showCrackAlert("安全检测异常，APP已退出！");
            return false;
        }

        return true;
    }

    /**
     * 安全检测弹窗（确定后退出）
     */
    private void showCrackAlert(String msg) {
        runOnUiThread(() -> {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("⚠️ 安全检测")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    })
                    .show();
        });
    }

    /**
     * 校验APP签名是否被篡改
     */
    private boolean checkAppSignature() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return false;
            }
            // 计算当前签名SHA1
            Signature signature = packageInfo.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] sha1 = md.digest(signature.toByteArray());
            StringBuilder currentSha1 = new StringBuilder();
            for (byte b : sha1) {
                currentSha1.append(String.format("%02x", b));
            }
            // 对比签名是否一致
            return APP_SIGNATURE_SHA1.equals(currentSha1.toString().toLowerCase());
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检测Xposed等注入框架
     */
    private boolean isInjected() {
        // 检测Xposed包名
        String[] xposedPackages = {
                "de.robv.android.xposed",
                "com.saurik.substrate",
                "org.lsposed.framework",
                "cn.nubia.xposeddetect",
                ""
        };

        PackageManager pm = getPackageManager();
        for (String pkg : xposedPackages) {
            try {
                pm.getPackageInfo(pkg, 0);
                // 检测到注入包，返回true
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 正常，继续检测
            }
        }
        return false;
    }

    /**
     * 检测远程更新
     */
    private void checkUpdate() {
        showLog("🔍[系统] 正在检测更新...", LOG_SYSTEM);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                String UPDATE_URL = decrypt("aHR0cDovLzEyNy4wLjAuMToxODA4MC91cGRhdGUuanNvbg==");
                URL url = new URL(UPDATE_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    is.close();

                    JSONObject json = new JSONObject(response.toString());
                    int versionCode = json.getInt("version_code");
                    String versionName = json.getString("version_name");
                    String updateMsg = json.getString("update_msg");
                    String downloadUrl = json.getString("download_url");
                    boolean forceUpdate = json.getBoolean("force_update");

                    runOnUiThread(() -> {
                        if (versionCode > CURRENT_VERSION_CODE) {
                            showUpdateDialog(versionName, updateMsg, downloadUrl, forceUpdate);
                        } else {
                            showLog("✅[系统] 当前已是最新版本：" + versionName, LOG_SYSTEM);
                            // 即使无更新，也检测公告
                            loadAndShowNotice();
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        showLog("" + responseCode, LOG_ERROR);
                        loadAndShowNotice();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showLog("" + e.getMessage(), LOG_ERROR);
                    // 更新检测失败，仍检测公告
                    loadAndShowNotice();
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 展示更新弹窗
     */
    private void showUpdateDialog(String version, String msg, String url, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("📢 检测到新版本：" + version)
                .setMessage(msg)
                .setCancelable(!force);

        builder.setPositiveButton("立即更新", (dialog, which) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                dialog.dismiss();
                if (force) {
                    finish();
                }
            } catch (Exception e) {
                showLog("" + e.getMessage(), LOG_ERROR);
                Toast.makeText(MainActivity.this, "下载链接打开失败", Toast.LENGTH_SHORT).show();
            }
        });

        if (!force) {
            builder.setNegativeButton("稍后更新", (dialog, which) -> {
                dialog.dismiss();
                // 即使不更新，也检测公告
                loadAndShowNotice();
            });
        }

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();

        // 设置消息文本大小
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextSize(16); // 设置更大的字号
            messageView.setLineSpacing(12, 1.3f); // 设置行间距
        }

        // 设置标题文本大小
        TextView titleView = dialog.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setTextSize(18); // 设置标题字号
        }
    }

    /**
     * 加载并展示公告
     */
    private void loadAndShowNotice() {
        showLog("📢[系统] 正在加载公告...", LOG_SYSTEM);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                String NOTICE_URL = decrypt("aHR0cDovLzEyNy4wLjAuMToxODA4MC9ub3RpY2UudHh0");
                URL url = new URL(NOTICE_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    is.close();

                    String notice = sb.toString().trim();
                    if (!TextUtils.isEmpty(notice)) {
                        runOnUiThread(() -> showNoticeDialog(notice));
                    } else {
                        showLog("ℹ️[系统] 暂无公告", LOG_SYSTEM);
                    }
                } else {
                    runOnUiThread(() -> showLog("" + responseCode, LOG_ERROR));
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> showLog("" + e.getMessage(), LOG_ERROR));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 展示公告弹窗
     */
    private void showNoticeDialog(String notice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        // 设置标题
        builder.setTitle("📢 美化工具公告")
                // 设置公告内容
                .setMessage(notice)
                // 设置可取消
                .setCancelable(true)
                // 设置确认按钮的点击事件
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                });

        // 创建 AlertDialog 对象
        AlertDialog dialog = builder.create();
        // 设置对话框的外部点击是否可取消
        dialog.setCanceledOnTouchOutside(true);
        // 显示对话框
        dialog.show();

        // 获取消息 TextView
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            // 设置文本大小
            messageView.setTextSize(16);
            // 设置行间距
            messageView.setLineSpacing(spToPx(12), 1.3f);
            // 设置文本颜色
            messageView.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            // 设置内边距
            int padding = dpToPx(20);
            messageView.setPadding(padding, padding, padding, padding);
            // 设置文本加粗
            messageView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        }

        // 获取标题 TextView
        TextView titleView = dialog.findViewById(android.R.id.title);
        if (titleView != null) {
            // 设置标题大小
            titleView.setTextSize(18);
            // 设置标题颜色
            titleView.setTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
            // 设置标题加粗
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // 获取按钮并美化
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            // 设置按钮文本大小
            btn.setTextSize(16);
            // 设置按钮文本颜色
            btn.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            // 设置按钮背景
            GradientDrawable btnBg = new GradientDrawable();
            // 设置背景颜色
            btnBg.setColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
            // 设置背景圆角
            btnBg.setCornerRadius(dpToPx(8));
            btn.setBackground(btnBg);

            // 设置按钮内边距
            int btnPadding = dpToPx(10);
            int btnPaddingHorizontal = dpToPx(30);
            btn.setPadding(btnPaddingHorizontal, btnPadding, btnPaddingHorizontal, btnPadding);
        }
    }

    /**
     * 初始化Shizuku
     */
    private void initShizuku() {
        Shizuku.addRequestPermissionResultListener(onRequestPermissionResultListener);
        Shizuku.addBinderReceivedListenerSticky(onBinderReceivedListener);
        Shizuku.addBinderDeadListener(onBinderDeadListener);

        if (Shizuku.getBinder() != null) {
            shizukuServiceState = true;
            showLog("", LOG_SYSTEM);
        } else {
            showLog("", LOG_WARNING);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Shizuku.removeRequestPermissionResultListener(onRequestPermissionResultListener);
        Shizuku.removeBinderReceivedListener(onBinderReceivedListener);
        Shizuku.removeBinderDeadListener(onBinderDeadListener);

        // 清理定时器
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }

        // 清理线程池
        if (downloadExecutor != null) {
            downloadExecutor.shutdown();
            try {
                if (!downloadExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                    downloadExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                downloadExecutor.shutdownNow();
            }
        }

        try {
            if (iUserService != null && serviceConnection != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            showLog("❌[系统] 解绑服务时出现异常：" + e.getMessage(), LOG_ERROR);
        }
        iUserService = null;
        isBindingService = false;
    }
    // endregion

    // region 基础方法
    private void findView() {
        judge_permission = findViewById(R.id.judge_permission);
        request_permission = findViewById(R.id.request_permission);
        connect_shizuku = findViewById(R.id.connect_shizuku);
        btn_load_config = findViewById(R.id.btn_load_config);
        execute_result = findViewById(R.id.execute_result);
        configListLayout = findViewById(R.id.config_list_layout);
    }

    private void addEvent() {
        btn_load_config.setOnClickListener(v -> {
            if (!shizukuServiceState) {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            if (iUserService == null) {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            clearLog();
            showLog("👥[统计] 当前使用人数：" + userCountInfo, LOG_SYSTEM);
            showLog("📂[操作] 开始读取配置文件...", LOG_OPERATION);
            loadConfigData();
        });

        judge_permission.setOnClickListener(v -> {
            if (!shizukuServiceState) {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean hasPermission = checkPermission();
            showLog("🔑[权限] " + (hasPermission ? "✅已授权" : "❌未授权"), hasPermission ? LOG_SUCCESS : LOG_ERROR);
            Toast.makeText(MainActivity.this, hasPermission ? "已授权" : "未授权", Toast.LENGTH_SHORT).show();
        });

        request_permission.setOnClickListener(v -> {
            if (!shizukuServiceState) {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            requestShizukuPermission();
        });

        connect_shizuku.setOnClickListener(v -> {
            if (!shizukuServiceState) {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkPermission()) {
                Toast.makeText(MainActivity.this, "请先授权", Toast.LENGTH_SHORT).show();
                return;
            }
            if (iUserService != null) {
                Toast.makeText(MainActivity.this, "已连接", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isBindingService) {
                Toast.makeText(MainActivity.this, "正在连接中，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            bindShizukuServiceWithRetry();
        });
    }

    /**
     * 带重试机制的Shizuku服务绑定
     */
    private void bindShizukuServiceWithRetry() {
        isBindingService = true;
        showLog("" + (currentRetryCount + 1) + "次尝试)", LOG_OPERATION);

        try {
            Shizuku.bindUserService(userServiceArgs, serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            currentRetryCount++;

            if (currentRetryCount < MAX_RETRY_COUNT) {
                showLog("" + currentRetryCount * 2 + "秒后重试...", LOG_WARNING);
                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> bindShizukuServiceWithRetry());
                    }
                }, currentRetryCount * 2000);
            } else {
                runOnUiThread(() -> {
                    Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG).show();
                    showLog("❌[错误] 连接失败，已达到最大重试次数", LOG_ERROR);
                    isBindingService = false;
                    currentRetryCount = 0;
                });
            }
        }
    }

    // 配置读取
    static class ConfigItem {
        String name, download_url, target_dir;
    }

    private void loadConfigData() {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                String CONFIG_URL = decrypt("aHR0cDovLzEyNy4wLjAuMToxODA4MC9jb25maWcuanNvbg==");
                URL url = new URL(CONFIG_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    is.close();

                    configList = parseJson(response.toString());
                    runOnUiThread(() -> {
                        showLog("✅[成功] 配置读取完成，共" + (configList == null ? 0 : configList.size()) + "项", LOG_SUCCESS);
                        updateConfigList();
                    });
                } else {
                    runOnUiThread(() -> showLog("" + responseCode, LOG_ERROR));
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showLog("" + e.getMessage(), LOG_ERROR);
                    Toast.makeText(MainActivity.this, "配置读取失败", Toast.LENGTH_SHORT).show();
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    private List<ConfigItem> parseJson(String json) {
        List<ConfigItem> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                ConfigItem item = new ConfigItem();
                item.name = obj.optString("name", "未知文件");
                item.download_url = obj.optString("download_url", "");
                item.target_dir = obj.optString("target_dir", "");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLog("" + e.getMessage(), LOG_ERROR);
        }
        return list;
    }

    private void updateConfigList() {
        if (configList == null || configList.isEmpty()) {
            Toast.makeText(MainActivity.this, "配置为空", Toast.LENGTH_SHORT).show();
            return;
        }
        configListLayout.removeAllViews();

        for (ConfigItem item : configList) {
            // 创建卡片式布局
            LinearLayout cardView = new LinearLayout(MainActivity.this);
            cardView.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            cardParams.setMargins(0, 0, 0, dpToPx(10));
            cardView.setLayoutParams(cardParams);
            cardView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
            cardView.setWeightSum(1.0f);

            // 卡片背景样式
            GradientDrawable cardBg = new GradientDrawable();
            cardBg.setColor(COLOR_CARD_BG);
            cardBg.setCornerRadius(dpToPx(12));
            cardBg.setStroke(2, ContextCompat.getColor(MainActivity.this, android.R.color.holo_blue_light));
            cardView.setBackground(cardBg);
            cardView.setElevation(3);

            // 配置名称
            TextView tvName = new TextView(MainActivity.this);
            tvName.setText(item.name);
            tvName.setTextSize(17);
            tvName.setTextColor(COLOR_CONFIG_NAME);
            tvName.setTypeface(Typeface.DEFAULT_BOLD);
            tvName.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.75f
            );
            tvName.setLayoutParams(nameParams);

            // 替换按钮
            Button btnUse = new Button(MainActivity.this);
            btnUse.setText("替换");
            btnUse.setTextSize(15);
            btnUse.setTextColor(COLOR_BTN_TEXT);
            btnUse.setGravity(Gravity.CENTER);

            GradientDrawable btnBg = new GradientDrawable();
            btnBg.setColor(COLOR_BTN_PRIMARY);
            btnBg.setCornerRadius(dpToPx(8));
            btnUse.setBackground(btnBg);

            btnUse.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnBg.setColor(ContextCompat.getColor(MainActivity.this, android.R.color.holo_blue_light));
                        btnUse.setBackground(btnBg);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btnBg.setColor(COLOR_BTN_PRIMARY);
                        btnUse.setBackground(btnBg);
                        break;
                }
                return false;
            });

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.25f
            );
            btnParams.setMargins(dpToPx(10), 0, 0, 0);
            btnUse.setLayoutParams(btnParams);
            btnUse.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
            btnUse.setOnClickListener(v -> handleUseConfig(item));

            // 添加到卡片
            cardView.addView(tvName);
            cardView.addView(btnUse);
            configListLayout.addView(cardView);
        }
    }

    private void handleUseConfig(ConfigItem item) {
        if (iUserService == null) {
            Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(item.download_url) || TextUtils.isEmpty(item.target_dir)) {
            Toast.makeText(MainActivity.this, "配置信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }

        showLog("🔄[操作] 开始替换：" + item.name, LOG_OPERATION);

        // 在线程中执行替换，避免阻塞UI
        downloadExecutor.execute(() -> {
            try {
                String tmpZipPath = getExternalCacheDir() + "/" + System.currentTimeMillis() + ".zip";

                // 替换步骤
                showLog("📥[操作] 准备下载文件：" + item.name, LOG_OPERATION);
                boolean downloadSuccess = downloadFileWithProgress(item.download_url, tmpZipPath, item.name);
                if (!downloadSuccess) {
                    throw new Exception("文件下载失败");
                }

                showLog("🔧[操作] 开始解压替换文件：" + item.name, LOG_OPERATION);
                execCommandWithProgress("mkdir -p " + item.target_dir, "创建目标目录");
                execCommandWithProgress("unzip -o " + tmpZipPath + " -d " + item.target_dir, "解压文件");
                execCommandWithProgress("chmod 777 " + item.target_dir + "/*", "设置文件权限");

                execCommandWithProgress("rm -f " + tmpZipPath, "清理临时文件");

                runOnUiThread(() -> {
                    showLog("✅[成功] " + item.name + " 替换完成", LOG_SUCCESS);
                    Toast.makeText(MainActivity.this, item.name + " 替换成功", Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showLog("❌[错误] " + item.name + " 替换失败：" + e.getMessage(), LOG_ERROR);
                    Toast.makeText(MainActivity.this, item.name + " 替换失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * 带进度显示的下载文件方法（支持重试）
     */
    private boolean downloadFileWithProgress(String downloadUrl, String savePath, String fileName) {
        int retryCount = 0;
        while (retryCount <= MAX_DOWNLOAD_RETRY) {
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                // 连接参数
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(DOWNLOAD_TIMEOUT);
                conn.setReadTimeout(DOWNLOAD_TIMEOUT);
                conn.setDoInput(true);
                conn.setUseCaches(true);
                conn.setInstanceFollowRedirects(true); // 自动跟随重定向
                conn.setRequestProperty("Connection", "keep-alive"); // 保持连接
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) AdbShellUtils/2.0"); // 设置User-Agent
                conn.setRequestProperty("Accept-Encoding", "gzip, deflate"); // 支持压缩

                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    showLog("" + code, LOG_ERROR);
                    retryCount++;
                    if (retryCount <= MAX_DOWNLOAD_RETRY) {
                        showLog("" + retryCount + "次）", LOG_WARNING);
                        Thread.sleep(1000); // 等待1秒后重试
                    }
                    continue;
                }

                long totalSize = conn.getContentLength();
                // 显示文件大小
                showLog("📏[信息] " + fileName + " 文件大小：" + formatFileSize(totalSize), LOG_SYSTEM);

                InputStream is = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
                fos = new FileOutputStream(savePath);

                byte[] buffer = new byte[BUFFER_SIZE];
                long totalRead = 0;
                long startTime = System.currentTimeMillis();
                long lastUpdateTime = startTime;

                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    totalRead += read;

                    // 每秒或下载完成时更新进度
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdateTime >= 1000 || totalRead == totalSize) {
                        int progress = (int) (totalRead * 100 / totalSize);
                        long elapsedTime = currentTime - startTime;
                        String speed = "0 B/s";
                        if (elapsedTime > 0) {
                            long speedBps = (totalRead * 1000) / elapsedTime;
                            speed = formatFileSize(speedBps) + "/s";
                        }
                        
                        // 更新进度
                        showLog(String.format("", 
                                fileName, progress, formatFileSize(totalRead), formatFileSize(totalSize), speed), 
                                LOG_OPERATION);
                        
                        lastUpdateTime = currentTime;
                    }
                }

                fos.flush();
                fos.getFD().sync();
                fos.close();
                is.close();

                // 验证文件完整性
                if (totalRead != totalSize && totalSize != -1) {
                    showLog("⚠️[警告] 文件下载不完整，实际大小：" + formatFileSize(totalRead) + "，预期大小：" + formatFileSize(totalSize), LOG_WARNING);
                    retryCount++;
                    if (retryCount <= MAX_DOWNLOAD_RETRY) {
                        showLog("" + retryCount + "次）", LOG_WARNING);
                    }
                    continue;
                }

                // 最终进度确认
                long totalTime = System.currentTimeMillis() - startTime;
                String avgSpeed = "0 B/s";
                if (totalTime > 0) {
                    long speedBps = (totalRead * 1000) / totalTime;
                    avgSpeed = formatFileSize(speedBps) + "/s";
                }
                showLog("✅[成功] " + fileName + " 下载完成，文件大小：" + formatFileSize(totalRead) + "，耗时：" + totalTime/1000 + "s，平均速度：" + avgSpeed, LOG_SUCCESS);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                showLog("❌[错误] 下载失败：" + e.getMessage(), LOG_ERROR);
                retryCount++;
                if (retryCount <= MAX_DOWNLOAD_RETRY) {
                    showLog("" + retryCount + "次）", LOG_WARNING);
                    try {
                        Thread.sleep(1000); // 等待1秒后重试
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            } finally {
                // 确保连接被关闭
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        showLog("❌[错误] 下载失败，已达到最大重试次数", LOG_ERROR);
        return false;
    }

    /**
     * 带进度显示的命令执行方法
     */
    private void execCommandWithProgress(String cmd, String desc) throws Exception {
        showLog(String.format("▶️[执行] %s：%s", desc, cmd), LOG_OPERATION);
        
        // 执行命令并显示结果
        final String[] result = {""};
        final Exception[] error = {null};
        
        Thread commandThread = new Thread(() -> {
            try {
                result[0] = execCommand(cmd);
            } catch (Exception e) {
                error[0] = e;
            }
        });
        
        commandThread.start();
        
        // 等待命令执行完成，添加超时机制
        try {
            commandThread.join(CMD_TIMEOUT);
            if (commandThread.isAlive()) {
                commandThread.interrupt();
                showLog(String.format("⚠️[警告] %s 执行超时（%ds），已终止", desc, CMD_TIMEOUT/1000), LOG_WARNING);
                throw new Exception(desc + " 执行超时");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            showLog(String.format("❌[错误] %s 执行被中断：%s", desc, e.getMessage()), LOG_ERROR);
            throw e;
        }
        
        if (error[0] != null) {
            showLog(String.format("", desc, error[0].getMessage()), LOG_ERROR);
            throw error[0];
        } else {
            if (TextUtils.isEmpty(result[0])) {
                showLog(String.format("✅[成功] %s 完成", desc), LOG_SUCCESS);
            } else {
                showLog(String.format("ℹ️[结果] %s：%s", desc, result[0]), LOG_SYSTEM);
            }
        }
    }

    /**
     * 格式化文件大小
     */
    private String formatFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return String.format("%.2f %s", size/Math.pow(1024, digitGroups), units[digitGroups]);
    }

    /**
     * 下载文件
     */
    private void downloadFile(String url, String savePath) throws Exception {
        boolean success = downloadFileWithProgress(url, savePath, "文件");
        if (!success) {
            throw new Exception("文件下载失败");
        }
    }

    /**
     * Shizuku命令执行
     */
    private String execCommand(String cmd) throws RemoteException {
        if (TextUtils.isEmpty(cmd)) {
            showLog("", LOG_WARNING);
            return "";
        }
        try {
            if (iUserService == null) throw new RemoteException("");
            String result;
            if (cmd.contains(" ")) {
                String[] cmdArr = cmd.split(" ");
                result = iUserService.execArr(cmdArr);
            } else {
                result = iUserService.execLine(cmd);
            }
            return result != null ? result : "";
        } catch (RemoteException e) {
            showLog("" + e.getMessage(), LOG_ERROR);
            iUserService = null;
            throw e;
        } catch (Exception e) {
            showLog("" + e.getMessage(), LOG_ERROR);
            throw new RemoteException(e.getMessage());
        }
    }

    // region Shizuku配置
    private final Shizuku.OnBinderReceivedListener onBinderReceivedListener = () -> {
        shizukuServiceState = true;
        showLog("", LOG_SUCCESS);
        currentRetryCount = 0;
    };

    private final Shizuku.OnBinderDeadListener onBinderDeadListener = () -> {
        shizukuServiceState = false;
        iUserService = null;
        showLog("", LOG_WARNING);
        isBindingService = false;
    };

    private final Shizuku.OnRequestPermissionResultListener onRequestPermissionResultListener = (requestCode, grantResult) -> {
        boolean granted = grantResult == PackageManager.PERMISSION_GRANTED;
        showLog("🔑[权限] " + (granted ? "✅已授权" : "❌未授权"), granted ? LOG_SUCCESS : LOG_ERROR);
        Toast.makeText(this, granted ? "授权成功" : "授权失败", Toast.LENGTH_SHORT).show();
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder == null) {
                showLog("⚠️[警告] 获取到空的Binder对象", LOG_WARNING);
                isBindingService = false;
                return;
            }

            try {
                if (!iBinder.pingBinder()) {
                    showLog("⚠️[警告] Binder不可用", LOG_WARNING);
                    isBindingService = false;
                    return;
                }

                iUserService = IUserService.Stub.asInterface(iBinder);
                showLog("", LOG_SUCCESS);
                Toast.makeText(MainActivity.this, "服务连接成功", Toast.LENGTH_SHORT).show();
                isBindingService = false;
                currentRetryCount = 0;

                if (retryTimer != null) {
                    retryTimer.cancel();
                    retryTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLog("" + e.getMessage(), LOG_ERROR);
                iUserService = null;
                isBindingService = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            showLog("", LOG_WARNING);
            iUserService = null;
            isBindingService = false;
        }
    };

    private final Shizuku.UserServiceArgs userServiceArgs = new Shizuku.UserServiceArgs(
            new ComponentName(OFFICIAL_PACKAGE_NAME, UserService.class.getName()))
            .daemon(true)
            .processNameSuffix("adb_service")
            .debuggable(false)
            .version(BuildConfig.VERSION_CODE);

    private void requestShizukuPermission() {
        if (Shizuku.isPreV11()) {
            Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkPermission()) {
            Toast.makeText(MainActivity.this, "已授权", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Shizuku.requestPermission(PERMISSION_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("" + e.getMessage(), LOG_ERROR);
            Toast.makeText(MainActivity.this, "请求权限失败，请手动授权", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkPermission() {
        try {
            return Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    // endregion

    /**
     * 显示日志
     */
    private void showLog(String text, String type) {
        runOnUiThread(() -> {
            // 根据日志类型选择颜色
            int textColor;
            switch (type) {
                case LOG_SUCCESS:
                    textColor = COLOR_SUCCESS;
                    break;
                case LOG_ERROR:
                    textColor = COLOR_ERROR;
                    break;
                case LOG_WARNING:
                    textColor = COLOR_WARNING;
                    break;
                case LOG_OPERATION:
                    textColor = COLOR_OPERATION;
                    break;
                case LOG_SYSTEM:
                default:
                    textColor = COLOR_SYSTEM;
            }

            // 过滤敏感信息（如文件路径）
            String filteredText = cleanLogContent(text);

            // 给日志加颜色
            SpannableString spannableString = new SpannableString(filteredText + "\n");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            spannableString.setSpan(
                    colorSpan,
                    0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            execute_result.append(spannableString);

            // 滚动日志到底部
            execute_result.post(() -> {
                int scrollY = execute_result.getLayout().getLineTop(execute_result.getLineCount()) - execute_result.getHeight();
                if (scrollY > 0) {
                    execute_result.scrollTo(0, scrollY);
                } else {
                    execute_result.scrollTo(0, 0);
                }
            });
        });
    }

    /**
     * 默认系统日志
     */
    private void showLog(String text) {
        showLog(text, LOG_SYSTEM);
    }

    /**
     * 清空日志
     */
    private void clearLog() {
        runOnUiThread(() -> execute_result.setText(""));
    }

    // 日志类型常量
    private static final String LOG_SYSTEM = "system";
    private static final String LOG_SUCCESS = "success";
    private static final String LOG_WARNING = "warning";
    private static final String LOG_ERROR = "error";
    private static final String LOG_OPERATION = "operation";

    /**
     * 清理日志内容，过滤敏感信息
     */
    private String cleanLogContent(String content) {
        if (TextUtils.isEmpty(content)) return "";
        // 过滤文件路径
        content = content.replaceAll("/[^\\s]+", "");
        // 过滤Windows路径
        content = content.replaceAll("[A-Za-z]:\\\\[^\\s]+", "");
        // 过滤临时文件名
        content = content.replaceAll("\\d+\\.zip", "临时文件");
        // 过滤缓存目录
        content = content.replaceAll("getExternalCacheDir\\(\\)", "缓存目录");
        return content.trim();
    }

    /**
     * 解码Base64编码的字符串
     */
    private String decrypt(String encrypted) {
        try {
            // 使用Base64解码
            byte[] decodedBytes = Base64.decode(encrypted, Base64.DEFAULT);
            return new String(decodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("" + e.getMessage(), LOG_ERROR);
            return "";
        }
    }
    // endregion
}
