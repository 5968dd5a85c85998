/*
 * Shows a two-column grid of eight tools and opens the matching screen or action when one is
 * tapped. onViewCreated runs initViews, then initTools, then initServices: initTools needs the
 * adapter created in initViews, and openCompass and openLevel read the sensors resolved in
 * initServices. A tap goes from the adapter's click listener through onToolClicked and a static
 * click helper to a private open method, which launches an activity, or for the thermometer first
 * requests location permission, and then marks the tool as checked. onPause unregisters this
 * fragment as a sensor listener and turns the torch off if torchOn is set.
 */
package com.quavonex.gameproject.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.AdvancedCalculatorActivity;
import com.quavonex.gameproject.AltitudeActivity;
import com.quavonex.gameproject.ColorPickerActivity;
import com.quavonex.gameproject.CompassActivity;
import com.quavonex.gameproject.DrawingBoardActivity;
import com.quavonex.gameproject.FlashlightActivity;
import com.quavonex.gameproject.LevelActivity;
import com.quavonex.gameproject.R;
import com.quavonex.gameproject.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolboxFragment extends Fragment implements SensorEventListener {
    private RecyclerView toolsView;
    private ToolAdapter toolAdapter;
    private List<ToolItem> tools;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout settingsLayout;
    private boolean torchOn = false;
    private CameraManager cameraManager;
    private String cameraId;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest three-axis accelerometer and magnetic readings, overwritten in place by
     * onSensorChanged and combined there into a rotation matrix.
     */
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private LocationManager locationManager;
    private float temperature = 0;

    /**
     * The two request codes must differ, since onRequestPermissionsResult uses them to tell a
     * camera result from a location result.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int LOCATION_PERMISSION_CODE = 101;

    /**
     * Each ToolItem carries one of these values, and onToolClicked switches on it to choose the
     * action.
     */
    public enum ToolType {
        FLASHLIGHT, // 手电筒
        COMPASS, // 指南针
        THERMOMETER, // 温度计
        CALCULATOR, // 计算器
        DRAWING_BOARD, // 画板
        LEVEL, // 水平仪
        ALTITUDE, // 高度计
        COLOR_PICKER // 取色器
    }

    /**
     * The adapter starts with an empty list; initTools fills it afterward, which is why it must
     * run after this method.
     */
    private void initViews(View view) {
        toolsView = view.findViewById(R.id.rvTools);
        titleView = view.findViewById(R.id.tvTitle);
        backButton = view.findViewById(R.id.ivBack);
        settingsLayout = view.findViewById(R.id.llSettings);

        backButton.setOnClickListener(this::onBackClicked);
        settingsLayout.setOnClickListener(this::onSettingsClicked);

        // 设置工具列表
        toolsView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        toolAdapter = new ToolAdapter();
        toolsView.setAdapter(toolAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toolbox, container, false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Unregistering with only the listener removes this fragment from every sensor it was
     * registered for.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (torchOn) {
            try {
                if (cameraManager != null && cameraId != null) {
                    // setTorchMode needs API 23; below that the torch is not touched, but torchOn
                    // is still reset because the assignment sits outside the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, false);
                    }
                    torchOn = false;
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 处理权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_CODE) {
            // grantResults is empty when the request is interrupted, so the length check comes
            // before reading the first result, the only one since one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFlashlight();
            } else {
                Toast.makeText(getContext(), "需要相机权限来使用手电筒", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling openThermometer again passes its permission check this time and shows
                // the reading.
                openThermometer();
            } else {
                Toast.makeText(getContext(), "需要位置权限来获取温度", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first three values of each event are copied (the buffer length), so any extra
        // values a sensor reports are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 加速度传感器数据
            System.arraycopy(event.values, 0, gravityValues, 0, gravityValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // 磁场传感器数据
            System.arraycopy(event.values, 0, geomagneticValues, 0, geomagneticValues.length);
        }

        if (gravityValues != null && geomagneticValues != null) {
            // This local R is the 3x3 rotation matrix as nine floats and shadows the resource
            // class R inside this block.
            float[] R = new float[9];
            float[] orientation = new float[3];

            // getRotationMatrix returns false when the two readings can't produce a matrix, and
            // then nothing is shown for that event.
            if (SensorManager.getRotationMatrix(R, null, gravityValues, geomagneticValues)) {
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is the azimuth in radians from -π to π, so degrees run from -180
                // to 180; adding 360 to negatives turns -90 into 270, which getDirectionText maps
                // to 西.
                float azimuth = (float) Math.toDegrees(orientation[0]);
                // 修改方向角的范围到0-360度
                if (azimuth < 0) {
                    azimuth += 360;
                }

                // 获取方向文本
                String direction = getDirectionText(azimuth);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "方向: " + direction + " (" + Math.round(azimuth) + "°)",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Nothing is resolved when the fragment is not attached, leaving the camera and sensor fields
     * null.
     */
    private void initServices() {
        Context context = getContext();
        if (context == null)
            return;

        // 初始化相机服务
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraManager != null) {
                // An empty camera list makes the [0] index throw; the exception is caught and
                // cameraId stays null.
                cameraId = cameraManager.getCameraIdList()[0];
            }
        } catch (Exception e) {
        }

        // 初始化传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor; openCompass and
        // openLevel check for this before launching.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // 初始化位置服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The order of additions sets the grid order, and each item starts unchecked; the adapter
     * keeps this same list instance, so updateToolState's changes are what it rebinds from.
     */
    private void initTools() {
        tools = new ArrayList<>();
        tools.add(new ToolItem("手电筒", R.drawable.ic_flashlight, ToolType.FLASHLIGHT));
        tools.add(new ToolItem("指南针", R.drawable.ic_compass, ToolType.COMPASS));
        tools.add(new ToolItem("温度计", R.drawable.ic_thermometer, ToolType.THERMOMETER));
        tools.add(new ToolItem("计算器", R.drawable.ic_calculator, ToolType.CALCULATOR));
        tools.add(new ToolItem("画板", R.drawable.ic_drawing_board, ToolType.DRAWING_BOARD));
        tools.add(new ToolItem("水平仪", R.drawable.ic_level, ToolType.LEVEL));
        tools.add(new ToolItem("高度计", R.drawable.ic_altitude, ToolType.ALTITUDE));
        tools.add(new ToolItem("取色器", R.drawable.ic_color_picker, ToolType.COLOR_PICKER));

        toolAdapter.setTools(tools);
    }

    private void onBackClicked(View view) {
        // 返回上一页
        if (getActivity() != null) {
            // popBackStack only has an effect when a fragment transaction is on the back stack;
            // otherwise nothing changes.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void onSettingsClicked(View view) {
        // 打开设置页面
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        getActivity().startActivity(intent);

    }

    // 手电筒功能
    private void openFlashlight() {
        // Unlike openThermometer, this method checks no permission itself; the camera result
        // handler calls it once access is granted.
        Context context = getContext();
        if (context == null)
            return;

        Intent intent = new Intent(context, FlashlightActivity.class);
        startActivity(intent);

        updateToolState(ToolType.FLASHLIGHT, true);
    }

    private void openCompass() {
        Context context = getContext();
        if (context == null)
            return;
        // 检查传感器支持
        if (accelerometer == null || magnetometer == null) {
            Toast.makeText(context, "设备不支持指南针功能", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, CompassActivity.class);
        startActivity(intent);
        updateToolState(ToolType.COMPASS, true);
    }

    // 水平仪功能
    private void openLevel() {
        Context context = getContext();
        if (context == null)
            return;

        // A level reads tilt from gravity alone, so only the accelerometer is required here.
        if (accelerometer == null) {
            Toast.makeText(context, "设备不支持水平仪功能", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, LevelActivity.class);
        startActivity(intent);
        updateToolState(ToolType.LEVEL, true);
    }

    // 温度计功能
    private void openThermometer() {
        Context context = getContext();
        if (context == null)
            return;

        // Without the permission the request is sent and the method returns; a grant then calls
        // back into this method through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                    LOCATION_PERMISSION_CODE);
            return;
        }

        temperature = 25.5f; // 模拟数据
        // The reading is shown only as a toast; no screen is launched for this tool.
        Toast.makeText(context, "当前温度: " + temperature + "°C", Toast.LENGTH_SHORT).show();
        updateToolState(ToolType.THERMOMETER, true);
    }

    // 计算器功能
    private void openCalculator() {
        Context context = getContext();
        if (context == null)
            return;

        // 启动计算器Activity
        Intent intent = new Intent(context, AdvancedCalculatorActivity.class);
        startActivity(intent);

        updateToolState(ToolType.CALCULATOR, true);
    }

    // 打开画板
    private void openDrawingBoard() {
        Context context = getContext();
        if (context == null)
            return;

        Intent intent = new Intent(context, DrawingBoardActivity.class);
        startActivity(intent);

        updateToolState(ToolType.DRAWING_BOARD, true);
    }

    // 打开高度计
    private void openAltitude() {
        Context context = getContext();
        if (context == null)
            return;

        Intent intent = new Intent(context, AltitudeActivity.class);
        startActivity(intent);

        updateToolState(ToolType.ALTITUDE, true);
    }

    // 打开取色器
    private void openColorPicker() {
        Context context = getContext();
        if (context == null)
            return;

        Intent intent = new Intent(context, ColorPickerActivity.class);
        startActivity(intent);

        updateToolState(ToolType.COLOR_PICKER, true);
    }

    /**
     * Only the first item with the given type is updated; initTools uses each type once, so that
     * is the only match. notifyDataSetChanged then rebinds every row.
     */
    private void updateToolState(ToolType type, boolean isChecked) {
        for (ToolItem tool : tools) {
            if (tool.getType() == type) {
                tool.setChecked(isChecked);
                break;
            }
        }
        toolAdapter.notifyDataSetChanged();
    }

    public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
        /**
         * Starts empty so getItemCount returns 0 until setTools runs.
         */
        private List<ToolItem> tools = new ArrayList<>();

        /**
         * Being an inner class, the adapter needs an enclosing ToolboxFragment, and the private
         * constructor keeps creation inside this fragment.
         */
        private ToolAdapter() {
        }

        @NonNull
        @Override
        public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tool, parent, false);
            return new ToolViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
            ToolItem tool = tools.get(position);
            holder.icon.setImageResource(tool.getIconRes());
            holder.name.setText(tool.getName());
            // The listener captures the item bound at this position, and is replaced each time the
            // holder is rebound.
            holder.itemView.setOnClickListener(view -> onToolClicked(tool, view));
        }

        @Override
        public int getItemCount() {
            return tools.size();
        }

        /**
         * Stores the reference rather than a copy, so later edits to the caller's list show up on
         * the next notify.
         */
        public void setTools(List<ToolItem> tools) {
            this.tools = tools;
            notifyDataSetChanged();
        }

        /**
         * The switch has no default, so a type without a case does nothing; each of the eight
         * current types has one.
         */
        private void onToolClicked(ToolItem item, View view) {
            switch (item.getType()) {
                case FLASHLIGHT:
                    clickFlashlight(ToolboxFragment.this);
                    break;
                case COMPASS:
                    clickCompass(ToolboxFragment.this);
                    break;
                case THERMOMETER:
                    clickThermometer(ToolboxFragment.this);
                    break;
                case CALCULATOR:
                    clickCalculator(ToolboxFragment.this);
                    break;
                case DRAWING_BOARD:
                    clickDrawingBoard(ToolboxFragment.this);
                    break;
                case LEVEL:
                    clickLevel(ToolboxFragment.this);
                    break;
                case ALTITUDE:
                    clickAltitude(ToolboxFragment.this);
                    break;
                case COLOR_PICKER:
                    clickColorPicker(ToolboxFragment.this);
                    break;
            }
        }

        /**
         * Caches the icon and name views so binding avoids a findViewById per row.
         */
        public class ToolViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public ToolViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivToolIcon);
                name = itemView.findViewById(R.id.tvToolName);
            }
        }
    }

    /**
     * Each static click helper forwards to the matching private open method on the fragment it is
     * given.
     */
    public static void clickFlashlight(ToolboxFragment fragment) {
        fragment.openFlashlight();
    }

    public static void clickCompass(ToolboxFragment fragment) {
        fragment.openCompass();
    }

    public static void clickThermometer(ToolboxFragment fragment) {
        fragment.openThermometer();
    }

    public static void clickCalculator(ToolboxFragment fragment) {
        fragment.openCalculator();
    }

    public static void clickDrawingBoard(ToolboxFragment fragment) {
        fragment.openDrawingBoard();
    }

    public static void clickLevel(ToolboxFragment fragment) {
        fragment.openLevel();
    }

    public static void clickAltitude(ToolboxFragment fragment) {
        fragment.openAltitude();
    }

    public static void clickColorPicker(ToolboxFragment fragment) {
        fragment.openColorPicker();
    }

    // 工具数据类
    public static class ToolItem {
        private String name;
        private int iconRes;
        private ToolType type;
        private boolean checked;

        public ToolItem(String name, int iconRes, ToolType type) {
            this.name = name;
            this.iconRes = iconRes;
            this.type = type;
            this.checked = false;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public ToolType getType() {
            return type;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The call order matters: initTools uses the adapter from initViews, and initServices must
        // finish before any tap reaches openCompass or openLevel.
        initViews(view);
        initTools();
        initServices();
    }



    /**
     * 获取方向文本
     * 
     * @param azimuth 方向角
     * @return 方向文本，如北、东北、东等
     */
    public static String getDirectionText(float azimuth) {
        // 将方向角度转换为文本描述
        if (azimuth >= 337.5 || azimuth < 22.5) {
            // Sectors are 45° wide and centered on each compass point, so north covers both ends
            // of the range: 350 and 10 both return here, and 45 falls in the next branch as 东北.
            return "北";
        } else if (azimuth >= 22.5 && azimuth < 67.5) {
            return "东北";
        } else if (azimuth >= 67.5 && azimuth < 112.5) {
            return "东";
        } else if (azimuth >= 112.5 && azimuth < 157.5) {
            return "东南";
        } else if (azimuth >= 157.5 && azimuth < 202.5) {
            return "南";
        } else if (azimuth >= 202.5 && azimuth < 247.5) {
            return "西南";
        } else if (azimuth >= 247.5 && azimuth < 292.5) {
            return "西";
        } else {
            // Reached for 292.5 ≤ azimuth < 337.5, and also for NaN, because every comparison with
            // NaN is false.
            return "西北";
        }
    }
}
