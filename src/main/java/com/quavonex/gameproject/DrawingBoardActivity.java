/*
 * Drawing screen in which the view does the drawing and this activity only wires controls to it.
 * The swatches, the clear button and the size bar call DrawingView's setColor, clearCanvas and
 * setSize.
 */
package com.quavonex.gameproject;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.quavonex.gameproject.views.DrawingView;

/**
 * 画板：draws with DrawingView; each swatch's background colour is its pen colour.
 */
public class DrawingBoardActivity extends AppCompatActivity {
    private DrawingView drawingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_board);
        drawingView = findViewById(R.id.drawingView);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnClear).setOnClickListener(v -> drawingView.clearCanvas());

        ViewGroup colors = findViewById(R.id.llColors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            View swatch = colors.getChildAt(i);
            // Each swatch's background must be a ColorDrawable or this cast fails in onCreate; the
            // colour is read once here and captured by its listener.
            int color = ((ColorDrawable) swatch.getBackground()).getColor();
            swatch.setOnClickListener(v -> drawingView.setColor(color));
        }

        ((SeekBar) findViewById(R.id.sbSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 would give size 0, so it is raised to 1; progress 12 sets size 12.
                drawingView.setSize(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
