/*
 * Runs the whole start path once against a local RobotServer. It builds EmptyActivity from the
 * lang, token and name system properties and feeds the intent it starts into YXMActivity. It then
 * waits for the chips and first rows, prints the language label, chips and rows, and draws the
 * decor view into a PNG.
 */
package com.zenvatec.qinaotong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.yxm.UrlApi;
import com.zenvatec.qinaotong.yxm.adapter.YXMAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import robotserver.RobotServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part (the React Native side's launch of EmptyActivity) against
 * the robot server stand-in, prints the chat screen and saves it as a PNG.
 * mvn -q test -Dtest=StartApp -Dname=… -Dlang=… [-Dtoken=…] [-Dpng=…]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RobotServer server = RobotServer.start(0);
        UrlApi.setServerAddress(server.getAddress());
        // Unset properties fall back to an empty lang, an empty name and the token demo-token.
        Intent launch = new Intent()
                .putExtra("lang", System.getProperty("lang", ""))
                .putExtra("token", System.getProperty("token", "demo-token"))
                .putExtra("name", System.getProperty("name", ""));
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, launch).setup().get();
        // Uses the intent EmptyActivity actually started, so YXMActivity gets exactly the extras
        // it forwards.
        Intent next = shadowOf(empty).getNextStartedActivity();
        YXMActivity activity = Robolectric.buildActivity(YXMActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.yxm_diplay);
        ViewGroup chips = activity.findViewById(R.id.yxm_functions_parent);
        // At least two items means the greeting and the question card have arrived.
        ChatTestBase.waitFor(() -> chips.getChildCount() > 0 && list.getAdapter().getItemCount() >= 2);
        // Runs another second of main-looper time so that posted work settles before the screen is
        // drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("Language: " + ((TextView) activity.findViewById(R.id.yxm_language)).getText());
        for (int i = 0; i < chips.getChildCount(); i++) {
            System.out.println("Chip: " + ((TextView) chips.getChildAt(i).findViewById(R.id.funcation_content)).getText());
        }
        for (YXMDB row : ((YXMAdapter) list.getAdapter()).getData()) {
            System.out.println("Row: " + row.getUser() + " / " + row.getType() + " / " + row.getContent());
        }
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw render real pixels, and the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/chat-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        server.stop();
    }
}
