package xyz.tallania.adbshellutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FileServer;
import standin.ShizukuServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Relative to the working directory; tests also read shuoming.txt, notice.txt and green.zip
     * from it directly to compare with what the app shows.
     */
    private static final Path SERVED = Paths.get("stubs/server");

    /**
     * A fresh folder for each test, where served() writes its own update.json and notice.txt.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * These stay null when a test skips serve, startShizuku or start, and stopStandIns checks for
     * that.
     */
    private HttpServer server;
    private ShizukuServer shizuku;
    private MainActivity activity;

    @After
    public void stopStandIns() {
        // Shizuku dies first, and the looper is idled, so the activity's death handling runs
        // before the test ends. The HTTP server then stops at once, freeing the fixed port for the
        // next test's FileServer.start.
        if (shizuku != null) shizuku.die();
        idle();
        if (server != null) server.stop(0);
    }

    @Test
    public void startsWithItsButtonsAndLog() {
        start();

        assertFalse(activity.isFinishing());
        int[] buttons = {R.id.judge_permission, R.id.request_permission, R.id.connect_shizuku, R.id.btn_load_config};
        for (int id : buttons) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.getText().toString().isEmpty());
        }
        assertTrue(log(), log().contains("正在检测更新"));
        assertTrue(log(), log().contains("正在加载美化说明"));
        // No server is running here, so the user-count request fails; its failure line comes only
        // after that attempt, so it is awaited rather than asserted at once.
        waitFor(() -> log().contains("获取使用人数失败"));
    }

    @Test
    public void startUpReadsTheServer() throws Exception {
        serve(SERVED);
        start();

        String description = Files.readString(SERVED.resolve("shuoming.txt")).trim();
        // The user count and the description both arrive asynchronously, so they are awaited
        // together; log() trims, and so does the expected text.
        waitFor(() -> log().contains("当前使用人数：128") && log().contains(description));
        // Version 3.0 is already current, so no update dialog comes first and the latest dialog is
        // the notice.
        ShadowAlertDialog notice = shadowOf(waitForDialog());
        assertTrue(log(), log().contains("当前已是最新版本：3.0"));
        assertEquals("📢 美化工具公告", notice.getTitle().toString());
        assertEquals(Files.readString(SERVED.resolve("notice.txt")).trim(), notice.getMessage().toString());
    }

    @Test
    public void anEmptyNoticeShowsNoDialog() throws Exception {
        // Version code 3 matches the current version, so no update dialog opens, and the empty
        // notice opens none either.
        serve(served(3, false, ""));
        start();

        waitFor(() -> log().contains("暂无公告"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // Version code 4 is newer than the current 3, so the update dialog opens before the
        // notice.
        serve(served(4, false, "公告"));
        start();

        AlertDialog update = waitForDialog();
        assertEquals("📢 检测到新版本：4.0", shadowOf(update).getTitle().toString());
        assertEquals("新功能", shadowOf(update).getMessage().toString());
        assertTrue(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The notice opens only after the update dialog is dismissed, so the test waits until the
        // latest dialog differs from the update dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aForcedUpdateCanOnlyBeTaken() throws Exception {
        serve(served(4, true, "公告"));
        start();

        AlertDialog update = waitForDialog();
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens download_url from served() in a viewer and finishes the
        // activity, since a forced update leaves nothing else to do.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/new.apk", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutShizukuThePermissionButtonsAreRefused() {
        start();

        // No ShizukuServer has sent a binder, so both buttons must do nothing visible: no toast
        // text and no permission line in the log.
        click(R.id.judge_permission);
        click(R.id.request_permission);

        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("[权限]"));
    }

    @Test
    public void requestPermissionGrantsIt() {
        startShizuku();
        start();

        click(R.id.judge_permission);
        assertTrue(log(), log().endsWith("❌未授权"));
        // ShizukuServer answers at once with the user's answer, true by default, so the toast and
        // the log change during this click; the second request then reports that permission is
        // already held.
        click(R.id.request_permission);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log(), log().endsWith("✅已授权"));
        click(R.id.request_permission);
        assertEquals("已授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestPermissionDeniedByTheUser() {
        // Set before start, so the first request is answered with a denial.
        startShizuku().setUserAllows(false);
        start();

        click(R.id.request_permission);

        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        click(R.id.judge_permission);
        assertTrue(log(), log().endsWith("❌未授权"));
    }

    @Test
    public void connectBindsTheUserServiceOnceGranted() throws Exception {
        startShizuku();
        start();

        click(R.id.connect_shizuku);
        assertEquals("请先授权", ShadowToast.getTextOfLatestToast());

        click(R.id.request_permission);
        click(R.id.connect_shizuku);
        assertEquals("服务连接成功", ShadowToast.getTextOfLatestToast());
        IUserService service = userService();
        // ShizukuServer wraps the service in a binder of its own, so the activity holds a proxy,
        // not the UserService object.
        assertFalse(service instanceof UserService);
        assertEquals("hello\n", service.execArr(new String[]{"echo", "hello"}));
        // One million bytes on stderr fill a pipe buffer, and a child blocks once its pipe is
        // full. "done" comes back only if execArr keeps stderr from stopping the child. The call
        // runs on its own thread so that a hang fails after 10 seconds instead of blocking the
        // test.
        FutureTask<String> loudOnStderr = new FutureTask<>(() -> service.execArr(
                new String[]{"sh", "-c", "head -c 1000000 /dev/zero >&2; echo done"}));
        new Thread(loudOnStderr).start();
        assertEquals("done\n", loudOnStderr.get(10, TimeUnit.SECONDS));

        click(R.id.connect_shizuku);
        assertEquals("已连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shizukuDyingResetsTheState() throws Exception {
        startShizuku();
        start();
        click(R.id.request_permission);
        click(R.id.connect_shizuku);
        assertNotNull(userService());

        // die() tells the connections and the death recipients; the idle lets the activity's
        // handlers run before the field is read.
        shizuku.die();
        idle();

        assertEquals(null, userService());
        click(R.id.btn_load_config);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("开始读取配置文件"));
    }

    @Test
    public void loadConfigListsACardPerItemOnceConnected() throws Exception {
        serve(SERVED);
        startShizuku();
        start();

        // Before connecting, loading is refused with no toast and no log line.
        click(R.id.btn_load_config);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("开始读取配置文件"));

        // One card for each of the three items in the served config: 0 and 1 are complete themes,
        // 2 is incomplete.
        assertEquals(3, connectAndLoadConfig().getChildCount());
    }

    @Test
    public void replaceDownloadsAndUnzipsTheItem() throws Exception {
        Path target = Paths.get("target/replaced/blue");
        // Cleared first, so the assertion below can only pass on a file written by this run.
        Files.deleteIfExists(target.resolve("theme.txt"));
        serve(SERVED);
        startShizuku();
        start();

        replaceButton(connectAndLoadConfig(), 0).performClick();
        waitFor(() -> log().contains("替换完成"));

        assertEquals("蓝色主题 替换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("blue\n", Files.readString(target.resolve("theme.txt")));
        // The downloaded zip must be gone from the external cache once it has been unzipped.
        assertEquals(0, activity.getExternalCacheDir().list((dir, name) -> name.endsWith(".zip")).length);
    }

    @Test
    public void replaceFailsWhenShizukuDiesOnTheWay() throws Exception {
        serve(SERVED);
        byte[] zip = Files.readAllBytes(SERVED.resolve("green.zip"));
        // HttpServer picks the longest matching context, so this handler overrides "/" for this
        // path only. Shizuku dies while the download is under way, before the app hands the zip to
        // the user service.
        server.createContext("/green.zip", exchange -> {
            shizuku.die();
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        startShizuku();
        start();

        replaceButton(connectAndLoadConfig(), 1).performClick();
        waitFor(() -> log().contains("替换失败"));

        assertEquals("绿色主题 替换失败", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("替换完成"));
    }

    @Test
    public void replaceRefusesAnIncompleteItem() throws Exception {
        serve(SERVED);
        startShizuku();
        start();

        // Item 2 lacks required fields and is refused before any replacement starts.
        replaceButton(connectAndLoadConfig(), 2).performClick();

        assertEquals("配置信息不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("开始替换"));
    }

    /**
     * Order matters: permission, then connection, then loading. Each click idles the looper, and
     * the final wait covers the background read.
     */
    private LinearLayout connectAndLoadConfig() {
        click(R.id.request_permission);
        click(R.id.connect_shizuku);
        click(R.id.btn_load_config);
        waitFor(() -> log().contains("配置读取完成"));
        return activity.findViewById(R.id.config_list_layout);
    }

    /**
     * Each card is a LinearLayout whose child at index 1 is its replace button; any other card
     * layout fails the cast.
     */
    private static Button replaceButton(LinearLayout configList, int item) {
        return (Button) ((LinearLayout) configList.getChildAt(item)).getChildAt(1);
    }

    private ShizukuServer startShizuku() {
        // The binder is sent through the app's provider during this call, so the activity sees it
        // when it is created after this.
        shizuku = ShizukuServer.start(RuntimeEnvironment.getApplication());
        return shizuku;
    }

    private void start() {
        // setup() runs create, start and resume; the idle then runs whatever those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void serve(Path files) throws Exception {
        // FileServer binds the fixed port, so a test can start only one server.
        server = FileServer.start(files);
    }

    /** A server folder of the test's own: the served files, with this update and notice. */
    private Path served(int versionCode, boolean force, String notice) throws Exception {
        // For example, served(4, true, "公告") gives version_code 4, version_name "4.0" and
        // force_update true. The download_url always points at new.apk on the test server, and the
        // notice is written as given, even when empty.
        Path dir = folder.getRoot().toPath();
        Files.writeString(dir.resolve("update.json"), "{\"version_code\": " + versionCode
                + ", \"version_name\": \"" + versionCode + ".0\", \"update_msg\": \"新功能\","
                + " \"download_url\": \"http://127.0.0.1:18080/new.apk\", \"force_update\": " + force + "}");
        Files.writeString(dir.resolve("notice.txt"), notice);
        return dir;
    }

    /**
     * Gives the latest dialog, which need not be the first one shown.
     */
    private AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void waitFor(BooleanSupplier condition) {
        // Checks before every sleep, so a condition that already holds returns at once. Each round
        // sleeps 20 ms and then idles the looper, about 500 rounds at most; a timeout fails with
        // the current log.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; log: " + log(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Idles after the click so that the handlers the click posts run before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Trimmed, so that endsWith checks ignore a trailing newline.
     */
    private String log() {
        return ((TextView) activity.findViewById(R.id.execute_result)).getText().toString().trim();
    }

    private IUserService userService() throws Exception {
        // Reads the activity's private field by reflection; the test breaks if the field is
        // renamed.
        Field field = MainActivity.class.getDeclaredField("iUserService");
        field.setAccessible(true);
        return (IUserService) field.get(activity);
    }

    private static void idle() {
        // Runs only tasks queued on the main looper; background threads are not waited for, which
        // is what waitFor is for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
