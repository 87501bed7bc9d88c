/*
 * Starts MainActivity under Robolectric with a billing binder placed where the store's bind intent
 * will find it, and keeps the controller so MainActivityTest can recreate the activity. launch
 * must run before any use of controller, and each call replaces it. Its own test draws the whole
 * window into a bitmap, saves it as a PNG and prints every TextView's text, depth first.
 */
package com.calroro.exercises.hebrewvocabularyexercises;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The host: starts MainActivity under Robolectric, writes the screen to target/screen.png and prints its texts.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    /**
     * It is static so the tests' rotate can call recreate on the last launched activity.
     */
    static ActivityController<MainActivity> controller;

    // Binds the billing service for the store's BIND intent, as a device with the store would, then starts the app.
    static MainActivity launch(IBinder billingService)
    {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The binder is registered before setup, so a bind made during start-up already finds it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), billingService);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work queued on the main looper during start-up before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void start() throws Exception
    {
        View screen = launch(new BillingServiceStandIn()).getWindow().getDecorView();
        // The decor view has its laid-out size after setup, and native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen);
    }

    private static void print(View view)
    {
        // Buttons and the stub AdView are TextViews too, so their texts print; views of other
        // kinds are skipped.
        if(view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
