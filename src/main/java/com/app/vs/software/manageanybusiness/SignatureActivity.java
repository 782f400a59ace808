/*
 * Hosts a drawing view that is built in code and added to llSignPad. The view paints every stroke
 * into its own bitmap and redraws that bitmap on screen in onDraw. Clear repaints the bitmap white
 * and marks it unsigned. Done refuses an unsigned pad, and otherwise publishes the pad's bitmap in
 * the static field and finishes.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A signature pad. The finger strokes are drawn in black on a white bitmap; Done hands that bitmap
 * over in the static bitmap and returns result 1 (ShopProfile2Activity reads it from there).
 */
public class SignatureActivity extends Activity implements View.OnClickListener {

    /** The last signature taken with Done. */
    public static Bitmap bitmap;

    SignaturePad signaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_screen);

        signaturePad = new SignaturePad(this);
        ((LinearLayout) findViewById(R.id.llSignPad)).addView(signaturePad,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ((Button) findViewById(R.id.btnClear)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
                signaturePad.clear();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnDone:
                // signed becomes true only on a handled touch and Clear resets it, so an empty pad
                // is never returned.
                if (!signaturePad.signed) {
                    Toast.makeText(getApplicationContext(), R.string.profSignFirst, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The same bitmap object the pad drew on is handed over.
                bitmap = signaturePad.bitmap;
                setResult(1);
                finish();
                break;
        }
    }

    /** Records finger strokes into a bitmap of the view's size. */
    static class SignaturePad extends View {
        /**
         * Sized to the view and rebuilt each time the view's size changes.
         */
        Bitmap bitmap;
        boolean signed;
        private Canvas canvas;
        private final Paint paint = new Paint();
        private float lastX, lastY;

        SignaturePad(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            // The stroke is 4 dp wide: at density 2 that is 8 pixels.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A zero size is skipped. Any other size change starts a fresh white bitmap, so
            // earlier strokes are lost and signed is reset.
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                clear();
            }
        }

        void clear() {
            signed = false;
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
                invalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches before the first layout are ignored because there is no bitmap to draw on
            // yet.
            if (canvas == null) return false;
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch-down draws a dot so a single tap leaves a mark; move and up then
                    // join the last point to the new one.
                    canvas.drawPoint(x, y, paint);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    canvas.drawLine(lastX, lastY, x, y, paint);
                    break;
                default:
                    // Other actions, such as a cancelled gesture, are not consumed and do not mark
                    // the pad signed.
                    return false;
            }
            lastX = x;
            lastY = y;
            signed = true;
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The view shows only what the strokes painted into the bitmap.
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
