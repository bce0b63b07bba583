/*
 * Hosts a drawing surface for a signature and returns the drawing to the caller. onCreate reads
 * the row index from the starting intent, adds a SignatureView to the container and wires three
 * buttons: Save renders the view's path onto a new white bitmap, compresses it as PNG and sets it
 * as the result along with the index, Clear resets the path, and Cancel ends with RESULT_CANCELED.
 * SignatureView keeps one Path that touch events extend and onDraw paints, and getBitmap draws
 * that same path with the same paint, so the saved image matches the strokes on screen.
 */
package helperClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

import oblelin.divemarine.R;

/**
 * Lets the user draw a signature. Save returns RESULT_OK with the drawing as PNG bytes
 * ("byteArray"), the row index it was opened for ("POSITION") and "FROM_CLICK" = "SIGN".
 */
public class CaptureSignature extends AppCompatActivity {
    SignatureView signatureView;
    /**
     * Row index sent back unchanged in the result so the caller can match the signature to its
     * row; it is 0 when the intent had no POSITION extra.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature_activity);

        position = getIntent().getIntExtra("POSITION", 0);

        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signatureContainer)).addView(signatureView);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 has no effect for PNG, which is lossless. getBitmap needs the view
                // to be laid out, because a zero width or height makes Bitmap.createBitmap throw.
                signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent data = new Intent();
                data.putExtra("byteArray", stream.toByteArray());
                data.putExtra("POSITION", position);
                data.putExtra("FROM_CLICK", "SIGN");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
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

    /** White surface that records finger strokes as one path. */
    static class SignatureView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // 4 dp converted to pixels by screen density, so strokes look equally thick on any
            // screen; for example density 2.0 gives 8 px.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each finger-down starts a new sub-path without a joining line, so separate
                    // strokes stay apart within the one Path.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Other actions, such as cancel, are not consumed and leave the path
                    // unchanged.
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // that follow.
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // The bitmap is drawn from scratch rather than copied from the view, so the white
            // background is painted here explicitly before the path.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
