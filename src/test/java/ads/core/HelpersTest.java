/*
 * Runs the ads.core helpers under Robolectric: LocationHelper under different permissions,
 * OrientationSensor with fed events, SoftKeyboardResizer on layout changes, FullscreenHelper,
 * CrashHandler, and AdSize pixel sizes. Helpers that read system services need AppContext.init
 * with the application first.
 */
package ads.core;

import static android.Manifest.permission.*;
import static android.location.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.*;
import android.location.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * setup moves the activity through create, start and resume. Idling the main looper then lets
     * the content view attach and lay out before the test measures it.
     */
    private Activity show(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void locationByPermission() {
        AppContext.init(app);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location gps = new Location(GPS_PROVIDER);
        gps.setLatitude(1);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, gps);
        // With the fine permission, the helper reads the GPS provider's last known location at
        // once, so latitude 1 is visible without any update.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationHelper.startLocationUpdates();
        assertEquals(1, LocationHelper.getLatitude(), 0);

        // coarse only and network: no last position, so the first update
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        LocationHelper.startLocationUpdates();
        Location net = new Location(NETWORK_PROVIDER);
        net.setLatitude(2);
        // simulateLocation hands the fix to the registered listener, and idling runs whatever it
        // posts. Latitude 2 shows that a network listener was registered.
        shadowOf(lm).simulateLocation(net);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LocationHelper.getLatitude(), 0);
    }

    @Test
    public void orientationSensor() {
        AppContext.init(app);
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(accel);
        shadowOf(sm).addSensor(gyro);
        OrientationSensor.startListening();
        // gyroscope: 90 degrees a second for the 2 s after its first event
        for (long s = 1; s <= 3; s++) {
            // Each round sends the accelerometer event and then the gyroscope event, both with the
            // same values.
            for (Sensor sensor : new Sensor[] {accel, gyro})
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {(float) (Math.PI / 2), 0, 9.8f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(s * 1_000_000_000L).build(), sensor);
        }
        // The accelerometer's third value, 9.8, is read back as Z.
        assertEquals(9.8f, OrientationSensor.getAccelZ(), 0);
        // Gyroscope events at 1, 2 and 3 s give two 1-second steps at π/2 rad/s. That is 90
        // degrees per step, 180 in total.
        assertEquals(180, OrientationSensor.getRotX(), 0.01);
    }

    @Test
    public void softKeyboardResizer() {
        // A one-element array lets the test change the height that the override reports.
        int[] visible = {0};
        FrameLayout content = new FrameLayout(app) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) {
                // The visible frame's height is whatever visible[0] holds when the layout callback
                // runs.
                r.set(0, 0, 1, visible[0]);
            }
        };
        SoftKeyboardResizer.install(show(content));
        int screen = content.getRootView().getHeight();
        // On a 1000 px screen this reports 666 px visible, and the resizer must shrink the content
        // to exactly that height.
        visible[0] = screen * 2 / 3;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(visible[0], content.getLayoutParams().height);
        // At 9/10 of the screen, 900 of 1000 px, the content must return to the full root height.
        visible[0] = screen * 9 / 10;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(screen, content.getLayoutParams().height);
    }

    @Test
    public void fullscreenHelper() {
        WebView web = new WebView(app);
        show(web);
        FullscreenHelper helper = new FullscreenHelper(web);
        View custom = new View(app);
        boolean[] hidden = {false};
        // The runnable records that hideCustomView ran the callback it was given.
        helper.showCustomView(custom, () -> hidden[0] = true);
        // The custom view is added to the web view's root. The web view becomes INVISIBLE, so it
        // is hidden but keeps its layout space.
        assertSame(web.getRootView(), custom.getParent());
        assertEquals(View.INVISIBLE, web.getVisibility());
        helper.hideCustomView();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void crashHandlerLogsThenHandsOn() {
        // The previous default handler is saved and put back at the end, so later tests keep it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = {null};
        // The replacement handler records the exception only if CrashHandler has already logged
        // under its tag, which shows that it logs before handing on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = ShadowLog.getLogsForTag("CrashHandler").isEmpty() ? null : e);
        RuntimeException boom = new RuntimeException();
        new CrashHandler().uncaughtException(Thread.currentThread(), boom);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertSame(boom, handed[0]);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void adSizePixels() {
        AppContext.init(app);
        // 640 px is 320 dp at this density. ADAPTIVE takes the whole 800 px width.
        assertEquals(640, AdSize.BANNER.getWidthInPixels());
        assertEquals(800, AdSize.ADAPTIVE.getWidthInPixels());
        assertEquals(1, AdSize.ADAPTIVE.getHeightInPixels());
    }
}
