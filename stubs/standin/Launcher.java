/*
 * The start: runs the app in its host here, Robolectric, with the stand-ins of Shizuku and of the
 * app's server, as a user starts it from the launcher. It asserts nothing and is no test; surefire
 * runs it only when named: mvn -B test -Dtest=Launcher
 * It prints the start-up log and saves a picture of the window to target/window.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import xyz.tallania.adbshellutils.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer server = FileServer.start(Paths.get("stubs/server"));
        ShizukuServer.start(context);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        TextView log = activity.findViewById(R.id.execute_result);
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end && !(ShadowAlertDialog.getLatestAlertDialog() != null
                && log.getText().toString().contains("当前使用人数") && log.getText().toString().contains("美化说明："))) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(log.getText());

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        // The dialog has a window of its own, outside the activity's decor view, so it is drawn
        // onto the same picture by hand, centred.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogWindow = dialog.getWindow().getDecorView();
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the window: target/window.png");
        server.stop(0);
    }
}
