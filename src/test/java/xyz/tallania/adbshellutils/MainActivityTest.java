package xyz.tallania.adbshellutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsButtonsAndLog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        int[] buttons = {R.id.judge_permission, R.id.request_permission, R.id.connect_shizuku, R.id.btn_load_config};
        for (int id : buttons) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.getText().toString().isEmpty());
        }
        String log = ((TextView) activity.findViewById(R.id.execute_result)).getText().toString();
        assertTrue(log, log.contains("正在检测更新"));
        assertTrue(log, log.contains("正在加载美化说明"));
    }
}
