/*
 * Lets the user choose a rectangle of an image and saves only that part. onCreate decodes the file
 * at IMAGE_PATH, gives the bitmap to CropView and wires Crop and Cancel. crop() takes the selected
 * region from CropView, writes it as a JPEG named after IMAGE_NAME in the cache folder and returns
 * its path. CropView keeps the rectangle in bitmap pixels and recomputes the fit scale and offsets
 * in both onDraw and onTouchEvent, so touches are converted to bitmap coordinates with the same
 * mapping used for drawing. A gesture picks a handle on down, moves or resizes on move, and clears
 * the handle on any other action.
 */
package helperClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oblelin.divemarine.R;

/**
 * Shows the image at IMAGE_PATH under a crop rectangle the user drags (inside) or resizes (by a
 * corner). Crop writes the kept part as a JPEG into the cache dir and returns result code 2 with
 * its absolute path in "FileName". Cancel, or an image that cannot be decoded, returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {
    /**
     * A custom code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller must test
     * for 2.
     */
    public static final int RESULT_CROPPED = 2;
    CropView cropView;
    String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);

        imageName = getIntent().getStringExtra("IMAGE_NAME");
        // Decodes the image at full size; a missing path or an unreadable file yields null.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_PATH"));
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);

        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void crop() {
        Bitmap cropped = cropView.getCroppedBitmap();
        // Strips only the last extension, so "site.photo.png" becomes "site.photo"; a null name
        // falls back to "image".
        String baseName = imageName == null ? "image" : imageName.replaceFirst("\\.[^.]*$", "");
        // The millisecond stamp keeps repeated crops of the same image from overwriting each
        // other.
        File file = new File(getCacheDir(), baseName + "_crop_" + System.currentTimeMillis() + ".jpg");
        try {
            // Closing in finally releases the file even if compress fails. Any IOException from
            // opening or closing leads to RESULT_CANCELED instead of a path.
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("FileName", file.getAbsolutePath());
        setResult(RESULT_CROPPED, data);
        finish();
    }

    /** Draws the bitmap fitted to the view and a crop rectangle kept in bitmap coordinates. */
    static class CropView extends View {
        /**
         * Handle value for dragging the whole rectangle; 0 to 3 are the corners and -1 means no
         * active gesture.
         */
        private static final int MOVE = 4;
        private final Bitmap bitmap;
        private final RectF crop;
        private final RectF drawRect = new RectF();
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private final float touchSlop;
        private final float minSize;
        private float scale, offsetX, offsetY, lastX, lastY;
        private int handle = -1;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // Starts out covering the whole bitmap, so pressing Crop without touching returns the
            // full image.
            crop = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The smallest allowed side is a tenth of the bitmap's shorter side, but at least 1
            // px; for example, 4000×3000 gives 300.
            minSize = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
            // 24 dp of finger tolerance in screen pixels. It is divided by scale on touch to get
            // the tolerance in bitmap pixels.
            touchSlop = 24 * context.getResources().getDisplayMetrics().density;
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            shadePaint.setColor(0x99000000);
        }

        private void fit() {
            // Fit-centre mapping: the smaller ratio keeps the whole bitmap visible. For example, a
            // 1000×500 view and a 2000×2000 bitmap give scale 0.25, a 500 px square, offsetX 250
            // and offsetY 0.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            fit();
            drawRect.set(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, drawRect, null);
            float l = offsetX + crop.left * scale, t = offsetY + crop.top * scale;
            float r = offsetX + crop.right * scale, b = offsetY + crop.bottom * scale;
            // Four bands shade everything outside the rectangle: full-width bands above and below,
            // then left and right bands limited to between top and bottom, so no area is shaded
            // twice.
            canvas.drawRect(drawRect.left, drawRect.top, drawRect.right, t, shadePaint);
            canvas.drawRect(drawRect.left, b, drawRect.right, drawRect.bottom, shadePaint);
            canvas.drawRect(drawRect.left, t, l, b, shadePaint);
            canvas.drawRect(r, t, drawRect.right, b, shadePaint);
            canvas.drawRect(l, t, r, b, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            fit();
            // Inverse of the onDraw mapping, turning screen pixels into bitmap pixels.
            float x = (event.getX() - offsetX) / scale;
            float y = (event.getY() - offsetY) / scale;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float slop = touchSlop / scale;
                    // Corners: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
                    handle = -1;
                    // Corners are tested in index order and the first one within slop wins, so
                    // when corners overlap on a small rectangle the lower index takes priority.
                    for (int i = 0; i < 4; i++) {
                        float cx = (i % 2 == 0) ? crop.left : crop.right;
                        float cy = (i < 2) ? crop.top : crop.bottom;
                        if (Math.abs(x - cx) <= slop && Math.abs(y - cy) <= slop) {
                            handle = i;
                            break;
                        }
                    }
                    // A touch inside starts a move only when no corner was hit. A touch outside
                    // leaves handle at -1, so later moves change nothing.
                    if (handle == -1 && crop.contains(x, y)) {
                        handle = MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (handle == MOVE) {
                        // The delta is clamped so the rectangle stays inside the bitmap; for
                        // example, with left at 10, a drag of -30 moves it by only -10.
                        float dx = clamp(x - lastX, -crop.left, bitmap.getWidth() - crop.right);
                        float dy = clamp(y - lastY, -crop.top, bitmap.getHeight() - crop.bottom);
                        crop.offset(dx, dy);
                    } else if (handle >= 0) {
                        // Even handles move the left edge and odd ones the right; handles 0 and 1
                        // move the top and 2 and 3 the bottom. Each edge stays at least minSize
                        // from the opposite edge and within the bitmap.
                        if (handle % 2 == 0) {
                            crop.left = clamp(x, 0, crop.right - minSize);
                        } else {
                            crop.right = clamp(x, crop.left + minSize, bitmap.getWidth());
                        }
                        if (handle < 2) {
                            crop.top = clamp(y, 0, crop.bottom - minSize);
                        } else {
                            crop.bottom = clamp(y, crop.top + minSize, bitmap.getHeight());
                        }
                    }
                    invalidate();
                    break;
                default:
                    // Up, cancel and any other action end the gesture.
                    handle = -1;
                    break;
            }
            // Stored on every event, including down, so the first move's delta is measured from
            // the touch-down point.
            lastX = x;
            lastY = y;
            return true;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        Bitmap getCroppedBitmap() {
            int left = Math.round(crop.left);
            int top = Math.round(crop.top);
            // Rounding can push the region past the bitmap edge. The min trims it back and the max
            // keeps at least 1 px, since createBitmap rejects zero sizes.
            int width = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left));
            int height = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
