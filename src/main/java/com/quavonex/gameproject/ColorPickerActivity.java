/*
 * Lets the user pick an image from the gallery, shows it, and reports the colour of the pixel
 * under the finger. onActivityResult decodes the image, downsampled to roughly the view's size,
 * into sourceBitmap. Touches on the container are mapped back from view coordinates to bitmap
 * pixels, on the assumption that the image is scaled to fit and centred. showColor writes the RGB
 * and hex values to the text views. The copy button takes the hex string back out of hexText, so
 * what is copied is whatever showColor last wrote there.
 */
package com.quavonex.gameproject;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 吸色器
 */
public class ColorPickerActivity extends AppCompatActivity {

    private FrameLayout imageContainer;
    private ImageView imageView;
    /**
     * A marker that follows the finger while it is pressed and is hidden when the finger lifts.
     */
    private View colorIndicator;
    private View colorPreview;
    private TextView colorInfoText;
    private TextView rgbText;
    private TextView hexText;
    private Button selectImageButton;
    private Button copyColorButton;

    /**
     * Stays null until an image loads, and touches are ignored until then.
     */
    private Bitmap sourceBitmap;
    private int selectedColor = Color.WHITE;

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        imageContainer = findViewById(R.id.flImageContainer);
        imageView = findViewById(R.id.ivImage);
        colorIndicator = findViewById(R.id.vColorIndicator);
        colorPreview = findViewById(R.id.vColorPreview);
        colorInfoText = findViewById(R.id.tvColorInfo);
        rgbText = findViewById(R.id.tvRgb);
        hexText = findViewById(R.id.tvHex);
        selectImageButton = findViewById(R.id.btnSelectImage);
        copyColorButton = findViewById(R.id.btnCopyColor);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void bindListeners() {
        selectImageButton.setOnClickListener(v -> onSelectImageClicked(v));
        copyColorButton.setOnClickListener(v -> onCopyColorClicked(v));
        // Touch positions are relative to the container but are mapped with the image view's size,
        // so the mapping relies on the image view filling the container from its top-left corner.
        imageContainer.setOnTouchListener((v, event) -> onImageTouch(v, event));
    }

    private void onSelectImageClicked(View v) {
        openImagePicker();
    }

    private void onCopyColorClicked(View v) {
        copyHexToClipboard();
    }

    private boolean onImageTouch(View v, MotionEvent event) {
        if (sourceBitmap == null) {
            // Returning false before an image is loaded leaves the gesture unconsumed.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();

            int width = imageView.getWidth();
            int height = imageView.getHeight();
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();

            float scale;
            float dx = 0;
            float dy = 0;

            // Compares aspect ratios without dividing. Example: a 1000x1000 view and a 2000x1000
            // bitmap give 2000*1000 > 1000*1000, so the bitmap fits the width at scale 0.5 and is
            // drawn 500 high with dy = (1000 - 500) / 2 = 250.
            if (bitmapWidth * height > width * bitmapHeight) {
                scale = (float) width / bitmapWidth;
                dy = (height - bitmapHeight * scale) / 2;
            } else {
                scale = (float) height / bitmapHeight;
                dx = (width - bitmapWidth * scale) / 2;
            }

            // Continuing the example, a touch at (400, 300) maps to bitmapX = 400 / 0.5 = 800 and
            // bitmapY = (300 - 250) / 0.5 = 100.
            int bitmapX = (int) ((x - dx) / scale);
            int bitmapY = (int) ((y - dy) / scale);

            // Touches in the empty bands beside the fitted image map outside the bitmap and leave
            // the colour unchanged.
            if (bitmapX >= 0 && bitmapX < bitmapWidth && bitmapY >= 0 && bitmapY < bitmapHeight) {
                int pixel = sourceBitmap.getPixel(bitmapX, bitmapY);
                selectedColor = pixel;
                showColor(pixel);

                // Centres the marker on the finger, using the container's own coordinates.
                colorIndicator.setX(x - colorIndicator.getWidth() / 2f);
                colorIndicator.setY(y - colorIndicator.getHeight() / 2f);
                colorIndicator.setVisibility(View.VISIBLE);
            }
            // Consuming ACTION_DOWN is what makes the later move and up events of the gesture
            // arrive here.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            colorIndicator.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chosen image comes back in onActivityResult under this request code.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // 获取图片尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the width and height without allocating pixels.
                // Because it consumes the stream, a second stream is opened for the real decode.
                options.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                
                // 获取ImageView的宽高
                int viewWidth = imageView.getWidth();
                int viewHeight = imageView.getHeight();
                
                // 计算合适的采样率
                int sampleSize = Math.max(1, Math.min(imageWidth / viewWidth, imageHeight / viewHeight));
                
                // 加载图片
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    // decodeStream returns null for data it cannot decode, and touches then stay
                    // ignored because sourceBitmap is null.
                    sourceBitmap = BitmapFactory.decodeStream(in, null, options);
                }
                
                imageView.setImageBitmap(sourceBitmap);
                colorInfoText.setText("请点击图片选择颜色");
            } catch (IOException e) {
                // Also covers a URI that cannot be opened, since openInputStream reports that as
                // an IOException.
                e.printStackTrace();
                Toast.makeText(this, "加载图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showColor(int color) {
        // Alpha is dropped. 0xFF3366CC shows as "RGB: 51, 102, 204" and "HEX: #3366CC".
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        colorPreview.setBackgroundColor(color);
        rgbText.setText(String.format("RGB: %d, %d, %d", red, green, blue));
        hexText.setText(String.format("HEX: #%02X%02X%02X", red, green, blue));
    }

    private void copyHexToClipboard() {
        // Removing the prefix leaves a string such as "#3366CC" for the clipboard.
        String hex = hexText.getText().toString().replace("HEX: ", "");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("color", hex);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "颜色值已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
