/*
 * Sets up process-wide static state when the app starts: the application context, a main-thread
 * handler, display size and density, and two image loader configurations applied in turn. It then
 * hands off to AppInitializer. initDisplaySize reads appContext, so appContext must be set first.
 */
package com.melbevio.instasquare;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.melbevio.instasquare.utils.AppInitializer;

public class InstaCropMyApplication extends Application {

    public static Context appContext = null;
    public static volatile Handler mainHandler = null;
    public static Point screenSize = new Point();
    public static float density = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        // Must come before initDisplaySize, which reads appContext; initImageLoader uses only the
        // context passed in, so it can run earlier.
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        initDisplaySize();
        density = appContext.getResources().getDisplayMetrics().density;

        c_2 defaultOptions = new c_2.a().d(true)
                .a(true).a(R.drawable.nophotos)
                .c(R.drawable.nophotos).d(0).a();
        e_2 configuration = new e_2.a(getApplicationContext())
                .a(defaultOptions)
                .a(480, 800)
                .a(5)
                .a();
        d_2.a().a(configuration);
        AppInitializer.init(this);
    }

    public static void initDisplaySize() {

        try {
            WindowManager manager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    // Below API 13 the older getWidth and getHeight are used, because
                    // Display.getSize was added in API 13.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        screenSize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(screenSize);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void initImageLoader(Context context) {

        // The value passed to b is 40 * 1024 * 1024 = 41,943,040.
        e_2 configuration = new e_2.a(context)
                .b(40 * 1024 * 1024).a(10).a();
        d_2.a().a(configuration);
    }

}
