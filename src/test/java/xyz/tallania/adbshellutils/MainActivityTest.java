package xyz.tallania.adbshellutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShizukuServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ShizukuServer shizuku;
    private MainActivity activity;

    @After
    public void stopShizuku() {
        if (shizuku != null) shizuku.die();
        idle();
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
    }

    @Test
    public void withoutShizukuThePermissionButtonsAreRefused() {
        start();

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
        click(R.id.request_permission);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log(), log().endsWith("✅已授权"));
        click(R.id.request_permission);
        assertEquals("已授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestPermissionDeniedByTheUser() {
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
        assertFalse(service instanceof UserService);
        assertEquals("hello\n", service.execArr(new String[]{"echo", "hello"}));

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

        shizuku.die();
        idle();

        assertEquals(null, userService());
        click(R.id.btn_load_config);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(log(), log().contains("开始读取配置文件"));
    }

    private ShizukuServer startShizuku() {
        shizuku = ShizukuServer.start(RuntimeEnvironment.getApplication());
        return shizuku;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String log() {
        return ((TextView) activity.findViewById(R.id.execute_result)).getText().toString().trim();
    }

    private IUserService userService() throws Exception {
        Field field = MainActivity.class.getDeclaredField("iUserService");
        field.setAccessible(true);
        return (IUserService) field.get(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
