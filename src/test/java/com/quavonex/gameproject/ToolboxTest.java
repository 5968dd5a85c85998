/*
 * Drives MainActivity's tool tiles and each tool screen under Robolectric, using its shadows for
 * sensors, cameras, location, permissions, the clipboard and the main looper instead of real
 * hardware. Helpers at the bottom do the shared work. tile finds a tool's row in the RecyclerView
 * by its name text. addSensor and send register fake sensors and push readings to whatever
 * listeners a screen registered. locations and location feed GPS fixes, and touch dispatches
 * single motion events. Sensors and cameras are registered before the activity that needs them is
 * built. Robolectric resets shadow state between tests.
 */
package com.quavonex.gameproject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavonex.gameproject.views.DrawingView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    @Test
    public void eachTileOpensItsTool() {
        // Both sensors are registered first, so the compass and level tiles open their screens
        // instead of showing the unsupported toast.
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 0 is current at launch, so the tool tiles are laid out and tile can find them.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        // names and screens are parallel arrays: the tile named names[i] must start screens[i].
        // 计算器 opens the advanced calculator, not the basic one.
        String[] names = { "手电筒", "指南针", "计算器", "画板", "水平仪", "高度计", "取色器" };
        Class<?>[] screens = { FlashlightActivity.class, CompassActivity.class,
                AdvancedCalculatorActivity.class, DrawingBoardActivity.class, LevelActivity.class,
                AltitudeActivity.class, ColorPickerActivity.class };
        for (int i = 0; i < names.length; i++) {
            tile(activity, names[i]).performClick();
            // nextStarted consumes each intent, so each pass checks the start caused by its own
            // click.
            assertEquals(screens[i].getName(), nextStarted(activity));
        }
        // llSettings is a separate view on the same page, not a tile.
        activity.findViewById(R.id.llSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void compassAndLevelNeedTheirSensors() {
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        tile(bare, "水平仪").performClick();
        // With no sensors registered, the level tile shows a toast instead of starting
        // LevelActivity.
        assertEquals("设备不支持水平仪功能", ShadowToast.getTextOfLatestToast());

        addSensor(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer alone is enough for the level but not for the compass, which also needs
        // the magnetic-field sensor.
        MainActivity noMagnet = Robolectric.buildActivity(MainActivity.class).setup().get();
        tile(noMagnet, "指南针").performClick();
        assertEquals("设备不支持指南针功能", ShadowToast.getTextOfLatestToast());
        tile(noMagnet, "水平仪").performClick();
        assertEquals(LevelActivity.class.getName(), nextStarted(noMagnet));
    }

    @Test
    public void thermometerAsksForLocationThenShowsTemperature() {
        // Each answer uses a fresh MainActivity, so the two permission requests share no state.
        answerLocationRequest(Robolectric.buildActivity(MainActivity.class).setup().get(), PERMISSION_DENIED);
        assertEquals("需要位置权限来获取温度", ShadowToast.getTextOfLatestToast());

        answerLocationRequest(Robolectric.buildActivity(MainActivity.class).setup().get(), PERMISSION_GRANTED);
        // With the permission granted, the thermometer reports its reading as a toast, matched
        // exactly here.
        assertEquals("当前温度: 25.5°C", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashlightSwitchesTorchOfFirstCamera() {
        // With no camera registered, this first screen cannot switch the torch and reports failure
        // by toast.
        Robolectric.buildActivity(FlashlightActivity.class).setup().get()
                .findViewById(R.id.tvSwitch).performClick();
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());

        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is added to the shared CameraManager before a second activity is built, so
        // that activity finds it.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ActivityController<FlashlightActivity> controller =
                Robolectric.buildActivity(FlashlightActivity.class).setup();
        TextView switchText = controller.get().findViewById(R.id.tvSwitch);
        switchText.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The switch label changes once the torch is on.
        assertEquals("关闭", switchText.getText().toString());
        switchText.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // The torch is turned on again, and the activity is taken through pause, stop and destroy,
        // which must switch it off.
        switchText.performClick();
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void compassShowsHeadingWhileResumed() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<CompassActivity> controller =
                Robolectric.buildActivity(CompassActivity.class).setup();

        // Lying flat with magnetic north to the right, so the top of the device points west.
        send(accelerometer, 0f, 0f, 9.8f);
        // Traced: gravity along +z means the device lies flat. The field's x component points
        // right, so north lies 90° clockwise of the device top, and the top faces 270°.
        send(magnetometer, 30f, 0f, -40f);
        assertEquals("西 270°", text(controller.get(), R.id.tvHeading));
        // The dial turns against the heading, so 270° becomes a rotation of -270°; the 0.5° delta
        // allows for rounding.
        assertEquals(-270f, controller.get().findViewById(R.id.ivDial).getRotation(), 0.5f);

        controller.pause();
        // Pausing must unregister every sensor listener, leaving none on the SensorManager.
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void levelShowsTilt() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();

        // Readings of 1 on x and -1 on y with 0 on z must show as 45° and -45°.
        send(accelerometer, 1f, -1f, 0f);
        assertEquals("X: 45.0° Y: -45.0°", text(activity, R.id.tvAngle));
        View bubble = activity.findViewById(R.id.ivBubble);
        // The bubble moves along the axis of the angle shown for it.
        assertEquals(50f, bubble.getTranslationX(), 0.01f);
        assertEquals(-50f, bubble.getTranslationY(), 0.01f);
    }

    @Test
    public void altitudeFromGpsOrWhyNot() {
        AltitudeActivity refused = Robolectric.buildActivity(AltitudeActivity.class).setup().get();
        // The permission is requested during setup, and the test answers it by hand with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PERMISSION_DENIED });
        // A denial puts the reason on tvStatus instead of an altitude.
        assertEquals("需要位置权限来获取海拔高度", text(refused, R.id.tvStatus));

        // Granting up front lets the next screens get past the permission step to their GPS
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        ActivityController<AltitudeActivity> gpsOff = Robolectric.buildActivity(AltitudeActivity.class);
        // The provider is switched off before setup, so the screen sees GPS off when it starts.
        shadowOf(locations(gpsOff)).setProviderEnabled(GPS_PROVIDER, false);
        assertEquals("请打开GPS以获取准确的海拔高度", text(gpsOff.setup().get(), R.id.tvStatus));
        // Turning GPS on while the screen is open starts the updates.
        shadowOf(locations(gpsOff)).setProviderEnabled(GPS_PROVIDER, true);
        // Idling delivers the simulated fix on the main looper; the altitude 42 shows with one
        // decimal and the unit.
        shadowOf(locations(gpsOff)).simulateLocation(location(42, 30));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42.0 米", text(gpsOff.get(), R.id.tvAltitude));

        ActivityController<AltitudeActivity> gpsOn = Robolectric.buildActivity(AltitudeActivity.class);
        shadowOf(locations(gpsOn)).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(locations(gpsOn)).setLastKnownLocation(GPS_PROVIDER, location(123.46, 30));
        // The last known fix is read during setup, and 123.46 shows rounded to one decimal, 123.5.
        assertEquals("123.5 米", text(gpsOn.setup().get(), R.id.tvAltitude));
        // Updates go on after the screen has been left and shown again.
        gpsOn.pause().resume();
        shadowOf(locations(gpsOn)).simulateLocation(location(80, 31));
        shadowOf(Looper.getMainLooper()).idle();
        // After pause and resume, a new fix must still reach the screen.
        assertEquals("80.0 米", text(gpsOn.get(), R.id.tvAltitude));
        // A live fix also sets tvStatus to the plain altitude caption.
        assertEquals("当前海拔高度", text(gpsOn.get(), R.id.tvStatus));
    }

    @Test
    public void colorPickerReadsTouchedPixelOfPickedImage() throws Exception {
        // The 40×20 image is filled with 0xFF3366CC. The loop then sets its right half to
        // 0xFFFF8000: i from 0 to 399 walks x = 20 + i % 20 (20 to 39) and y = i / 20 (0 to 19).
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        for (int i = 0; i < 400; i++) {
            image.setPixel(20 + i % 20, i / 20, 0xFFFF8000);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ColorPickerActivity activity = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
        activity.findViewById(R.id.btnSelectImage).performClick();
        // The image button starts an ACTION_PICK request for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult answers that request with RESULT_OK and the file's Uri, as the picker
        // would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The wide image fills the width, centred: its middle row's right half is orange, and a
        // touch in the empty band above it picks nothing.
        View container = activity.findViewById(R.id.flImageContainer);
        // Three quarters across and halfway down lands in the right half of the image's middle
        // row, which reads 255, 128, 0.
        touch(container, MotionEvent.ACTION_DOWN, container.getWidth() * 3 / 4f, container.getHeight() / 2f);
        assertEquals("RGB: 255, 128, 0", text(activity, R.id.tvRgb));
        touch(container, MotionEvent.ACTION_MOVE, container.getWidth() / 4f, 1);
        // The move into the empty band picks nothing, so the orange from the first touch is still
        // shown, here in hex form.
        assertEquals("HEX: #FF8000", text(activity, R.id.tvHex));

        activity.findViewById(R.id.btnCopyColor).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the hex text on the clipboard without its "HEX: " prefix.
        assertEquals("#FF8000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void strokeDrawsOnBoardAndClearEmptiesIt() {
        DrawingBoardActivity activity = Robolectric.buildActivity(DrawingBoardActivity.class).setup().get();
        DrawingView board = activity.findViewById(R.id.drawingView);
        ((ViewGroup) activity.findViewById(R.id.llColors)).getChildAt(1).performClick();
        ((SeekBar) activity.findViewById(R.id.sbSize)).setProgress(30);

        // Swatch 1 and a size of 30 are chosen before this down, move, up sequence makes a single
        // stroke.
        touch(board, MotionEvent.ACTION_DOWN, 20, 20);
        touch(board, MotionEvent.ACTION_MOVE, 120, 20);
        touch(board, MotionEvent.ACTION_UP, 120, 80);
        // Robolectric's bitmaps record what is drawn on them rather than rendering it.
        assertTrue(shadowOf(board.getBitmap()).getDescription().contains("Path"));
        Canvas screen = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        board.draw(screen);
        // Drawing the view onto a fresh canvas must use a path paint of 0xFFE53935, the colour of
        // swatch 1, with the SeekBar's width of 30.
        assertEquals(0xFFE53935, shadowOf(screen).getDrawnPathPaint(0).getColor());
        assertEquals(30f, shadowOf(screen).getDrawnPathPaint(0).getStrokeWidth(), 0f);

        activity.findViewById(R.id.btnClear).performClick();
        // Clear must remove the recorded path from the board's bitmap.
        assertFalse(shadowOf(board.getBitmap()).getDescription().contains("Path"));
    }

    private static void answerLocationRequest(MainActivity activity, int result) {
        tile(activity, "温度计").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The temperature tile must ask for fine location as the first permission in its request.
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (result == PERMISSION_GRANTED) {
            // The grant is also made through the application shadow, so a permission check by the
            // activity agrees with the result handed to it.
            shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { result });
    }

    private static View tile(MainActivity activity, String name) {
        RecyclerView tools = activity.findViewById(R.id.rvTools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Only children the RecyclerView has already laid out are searched, so a tile outside
            // them would not be found.
            if (name.equals(((TextView) tools.getChildAt(i).findViewById(R.id.tvToolName)).getText())) {
                return tools.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // Adding the sensor to the shared SensorManager makes it available to screens built
        // afterwards.
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    private static void send(Sensor sensor, float x, float y, float z) {
        // The event goes to the listeners registered for this sensor, with values in x, y, z
        // order.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build(), sensor);
    }

    private static LocationManager locations(ActivityController<AltitudeActivity> controller) {
        // Taken from the controller's activity, so it is the same LocationManager the screen uses.
        return (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location location(double altitude, double latitude) {
        // Only latitude and altitude are set, under GPS_PROVIDER to match the provider the tests
        // enable.
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        return location;
    }

    private static void touch(View view, int action, float x, float y) {
        // Each call sends a single event with both times at 0, so a gesture is built only from the
        // order of calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
