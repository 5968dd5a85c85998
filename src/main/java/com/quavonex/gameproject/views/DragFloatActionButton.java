/*
 * A draggable floating button that adds itself to the activity's window through WindowManager when
 * constructed, at the left edge, vertically centred and hidden. Touch events move it by rewriting
 * the window layout position. A move larger than a third of densityOffset starts a drag. On
 * release a drag snaps the button to the nearer side, while a touch that never dragged counts as a
 * click. show and hide only change visibility; dismiss also removes the view from the window
 * manager.
 */
package com.quavonex.gameproject.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavonex.gameproject.R;

import lib.common.core.util.DensityUtil;

public class DragFloatActionButton extends RelativeLayout {

    // 当前窗口管理
    private  WindowManager windowManager;
    // 窗口布局参数信息，可以修改该参数的信息达到移动控件的目的。
    private   WindowManager.LayoutParams layoutParams;
    // 记录上次点击的位置，值相对于控件。
    private   float downX,downY;
    // 触摸点在屏幕上的坐标
    private   float rawX,rawY;
    // 是否在拖动控件。
    private  boolean dragging;
    // 手机屏幕宽高信息
    private  int screenWidth,screenHeight;
    // 根据屏幕密度得到的控件尺寸
    private  int densityOffset;
    // 点击事件。
    private OnClickListener clickListener;
    private ImageView iconView;

    /**
     * Left and right set x; top and bottom set y in moveToEdge.
     */
    private  static final int EDGE_LEFT=0;
    private  static final int EDGE_RIGHT=1;
    private  static final int EDGE_TOP=3;
    private  static final int EDGE_BOTTOM=4;

    /*
     * 创建浮窗
     * @param context 所在的Activity
     * */
    public DragFloatActionButton(Activity context) {
        super(context);
        // Inflating with this as root attaches the layout and returns this button itself, and that
        // is what gets added to the window.
        View view= LayoutInflater.from(context).inflate(R.layout.drag_float_btn,this);
        iconView=view.findViewById(R.id.ivFloatIcon);
        windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        densityOffset=densityToOffset(displayMetrics.densityDpi);
        // Screen size in pixels, read once here.
        screenWidth=windowManager.getDefaultDisplay().getWidth();
        screenHeight=windowManager.getDefaultDisplay().getHeight();
        layoutParams=new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format= PixelFormat.RGBA_8888;
        layoutParams.gravity= Gravity.LEFT|Gravity.TOP;
        layoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window is 70dp square whatever densityOffset is.
        layoutParams.width= DensityUtil.dp2px(context,70.0F);
        layoutParams.height= DensityUtil.dp2px(context,70.0F);
        // Example: a 1920 px tall screen with an offset of 108 gives (1920 - 108) >> 1 = 906; x
        // stays 0.
        layoutParams.y=(screenHeight-densityOffset)>>1;// 初始位置位于屏幕垂直居中。
        windowManager.addView(view, layoutParams);
        hide();
    }
    // 根据当前位置吸附到左边或右边
    private void snapToEdge(){
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Tests whether the button's centre lies left of the screen centre. Example: a 1080 px
        // screen and a 210 px button give 540 - 105 = 435, so a left edge at 400 snaps left.
        if(location[0]<screenWidth/2-getWidth()/2){
            moveToEdge(EDGE_LEFT);
        }else {
            moveToEdge(EDGE_RIGHT);
        }
    }
    // 更新滑动控件的位置信息。
    private void updatePosition(){
        // Subtracting the touch offset inside the view keeps the same point of the button under
        // the finger.
        layoutParams.x= (int) (rawX-downX);
        // Also lifts the window by one twenty-fifth of the screen height.
        layoutParams.y= (int) (rawY-downY-screenHeight/25);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveToEdge(int edge){
        switch (edge){
            case EDGE_LEFT:
                layoutParams.x=0;
                break;
            case EDGE_RIGHT:
                // Places the button one densityOffset in from the right edge.
                layoutParams.x=(screenWidth-densityOffset);
                break;
            case EDGE_TOP:
                layoutParams.y=0;
                break;
            case EDGE_BOTTOM:
                layoutParams.y=(screenHeight-densityOffset);
                break;
            default:
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }
    /*
     * 關閉浮窗
     * */
    public void dismiss() {
        hide();
        // Hidden first, then removed at once rather than on a later pass.
        windowManager.removeViewImmediate(this);
    }
    public void hide() {
        setVisibility(GONE);
    }
    public void show() {
        // An already visible button returns early.
        if(isShown()){
            return ;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen coordinates are stored on every event so updatePosition uses the latest finger
        // position.
        rawX=event.getRawX();
        rawY=event.getRawY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN://按下时记录控件内部坐标
                downX=event.getX();
                downY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(dragging){
                    updatePosition();
                }else {
                    // 达到一定距离时才认为用户是想拖动控件
                    if(Math.abs(downX-event.getX())>densityOffset/3||Math.abs(downY-event.getY())>densityOffset/3){
                        updatePosition();
                    }else {
                        break;
                    }
                }
                // Once set, later moves follow the finger with no threshold.
                dragging =true;
                break;
            case MotionEvent.ACTION_UP:
                if(dragging){
                    snapToEdge();
                }else {
                     // 判断为点击事件
                    Log.d("FloatBtn", "onTouchEvent:12 ");
                     if(clickListener!=null){
                         clickListener.onClick(this);
                     }
                }
                // Cleared so the next gesture starts again from the threshold test.
                dragging =false;
                downX=downY=0;
                break;
            default:
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
    // 设置图标
    public  void setBackgroundImg(int imgRes){
         iconView.setImageDrawable(getResources().getDrawable(imgRes));
    }
    public void setOnFloatClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * 根据屏幕密度返回控件尺寸（像素）。
     */
    private int densityToOffset(int density){
        // Up to 320 dpi each bucket gives 48dp in pixels (120 gives 36, 160 gives 48, 240 gives
        // 72, 320 gives 96); any higher density gets a fixed 108.
        if(density<=120){
            return 36;
        }else if(density<=160){
            return 48;
        }else if(density<=240){
            return 72;
        }else if(density<=320){
            return 96;
        }else{
            return 108;
        }
    }
}
