/*
 * The README's start: the stand-in server on a loopback port with the app's settings pointed at
 * it, then the manifest's launcher activity started under Robolectric as Android would. Once the
 * first reply is handled it prints the texts and buttons the screen shows and saves the screen as
 * target/start-screen.png. Not part of the test run: mvn -q test -Dtest=Start
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        StandInServer server = new StandInServer(0);
        server.pointAppHere();
        System.out.println("Stand-in server at " + server.url());
        Host.postRepliesOnMainLooper();
        Activity activity = Host.launch();
        View screen = activity.getWindow().getDecorView().getRootView();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null || screen.findViewById(android.R.id.content).isShown()
                && !shown(screen, new StringBuilder()).toString().isEmpty());
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(shown(screen, new StringBuilder()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            System.out.print(shown(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
        server.stop();
    }

    private static StringBuilder shown(View view, StringBuilder out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
