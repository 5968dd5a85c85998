/*
 * Runs the two list adapters and the floating button under Robolectric on one bare activity,
 * checking what each row or the button shows and which callback fires on a click. Each test writes
 * its callback arguments into the shared clicks list and then compares that list, in click order,
 * with what it expects. The show helper puts a RecyclerView on screen before data arrives, and
 * idle drains the main looper after each change so layout and posted work finish before views or
 * layout params are read.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.bean.FishingDiaryBean;
import com.quavonex.gameproject.views.DragFloatActionButton;
import com.quavonex.gameproject.views.FishingDiaryAdapter;
import com.quavonex.gameproject.views.PhotoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, driven
     * through create, start and resume by setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds diaries, photo positions or the clicked view, in the order the callbacks arrive.
     */
    private final List<Object> clicks = new ArrayList<>();

    // Shows the list on the activity's screen and lays it out.
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Layout runs from the main looper, so the list may have no child rows until it is
        // drained.
        idle();
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts without checking, so an id naming a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void diaryRowsShowTheirBeanAndReportTheTappedOne() {
        Calendar noon = Calendar.getInstance();
        // Milliseconds keep their current value, but only the formatted date is checked.
        noon.set(2024, Calendar.MAY, 18, 12, 0, 0);
        List<FishingDiaryBean> diaries = new ArrayList<>();
        for (String title : new String[] {"第一次", "第二次"}) {
            FishingDiaryBean bean = new FishingDiaryBean();
            bean.setTitle(title);
            bean.setLocation("东湖");
            bean.setWeather("晴");
            bean.setFishType("鲫鱼");
            bean.setContent("钓了三条");
            bean.setCreateTime(noon.getTimeInMillis());
            diaries.add(bean);
        }
        FishingDiaryAdapter adapter = new FishingDiaryAdapter(activity);
        adapter.setListener(new FishingDiaryAdapter.OnDiaryClickListener() {
            @Override
            public void onDiaryClick(FishingDiaryBean diary) {
                clicks.add(diary);
            }
        });
        RecyclerView list = show(adapter);
        // Data is set after the adapter is attached, so the rows come from an update to a list
        // already on screen.
        adapter.setDiaries(diaries);
        idle();

        // LinearLayoutManager lays rows out top to bottom in list order, so child 1 is the second
        // bean.
        View row = list.getChildAt(1);
        assertEquals("第二次", text(row, R.id.tvTitle));
        assertEquals("东湖", text(row, R.id.tvLocation));
        assertEquals("晴", text(row, R.id.tvWeather));
        assertEquals("鲫鱼", text(row, R.id.tvFishType));
        assertEquals("钓了三条", text(row, R.id.tvContent));
        assertEquals("2024-05-18", text(row, R.id.tvDate));
        row.performClick();
        // Clicking the second row and then the first checks that each row reports its own bean,
        // not just the last one bound.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(diaries.get(1), diaries.get(0)), clicks);
    }

    @Test
    public void photoRowsShowAddedPhotosAndReportTheirPosition() throws Exception {
        File file = new File(activity.getCacheDir(), "fish.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4 x 4 PNG on disk, so a drawable of intrinsic width 4 in the first row shows
            // the file was decoded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoAdapter adapter = new PhotoAdapter(activity);
        adapter.setListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                clicks.add(position);
            }
        });
        RecyclerView list = show(adapter);
        // Wrapped in a new ArrayList rather than passing the fixed-size list that Arrays.asList
        // returns.
        adapter.setPhotos(new ArrayList<>(Arrays.asList(file.getPath())));
        // A photo without a path shows the launcher icon.
        adapter.addPhoto(null);
        idle();

        assertEquals(2, list.getChildCount());
        assertEquals(4, ((ImageView) list.getChildAt(0)).getDrawable().getIntrinsicWidth());
        Drawable fallback = ((ImageView) list.getChildAt(1)).getDrawable();
        // The shadow records which resource id the drawable was built from.
        assertEquals(R.mipmap.ic_launcher, shadowOf(fallback).getCreatedFromResId());
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        // Positions arrive boxed as Integer, so the expected list is typed Object to compare equal
        // with clicks.
        assertEquals(Arrays.<Object>asList(1, 0), clicks);
    }

    // Sends a touch at x in the button and rawX on the screen.
    private static void touch(View view, int action, float x, float rawX) {
        // The event is built at screen point rawX, 246, then setLocation sets its point in the
        // view to x, 35.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, 246, 0);
        event.setLocation(x, 35);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    @Test
    public void floatButtonShowsTakesTapsAndSnapsToTheNearerEdge() {
        DragFloatActionButton button = new DragFloatActionButton(activity);
        idle();
        // A newly built button is not shown until show is called.
        assertFalse(button.isShown());
        button.show();
        idle();
        assertTrue(button.isShown());
        button.setOnFloatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // Default screen: 320 x 470 px at 160 dpi; the button is 70 px, a drag moves > 48 / 3 px.
        // Centre 130 + 35 is right of the middle: snaps to 320 - 48.
        touch(button, MotionEvent.ACTION_DOWN, 35, 35);
        // Raw 165 minus the 35 px touch point within the button gives x 130.
        touch(button, MotionEvent.ACTION_MOVE, 165, 165);
        assertEquals(130, params.x);
        // Integer division makes 470 / 25 equal 18, so y is 246 - 35 - 18 = 193.
        assertEquals(246 - 35 - 470 / 25, params.y);
        touch(button, MotionEvent.ACTION_UP, 35, 165);
        assertEquals(272, params.x);

        // Centre 110 + 35 is left of the middle: snaps to 0.
        touch(button, MotionEvent.ACTION_DOWN, 35, 307);
        // Raw x falls from 307 to 145, the same 162 px as local x from 35 to -127; 145 - 35 gives
        // x 110.
        touch(button, MotionEvent.ACTION_MOVE, -127, 145);
        assertEquals(110, params.x);
        touch(button, MotionEvent.ACTION_UP, 35, 145);
        assertEquals(0, params.x);
        // Neither drag produced a click.
        assertTrue(clicks.isEmpty());

        // A touch that moves no more than 16 px is a tap.
        touch(button, MotionEvent.ACTION_DOWN, 35, 35);
        // Both x values move exactly 16 px, from 35 to 51, so the touch is still a tap and the
        // click reports the button itself.
        touch(button, MotionEvent.ACTION_MOVE, 51, 51);
        touch(button, MotionEvent.ACTION_UP, 51, 51);
        assertEquals(Arrays.<Object>asList(button), clicks);
    }
}
