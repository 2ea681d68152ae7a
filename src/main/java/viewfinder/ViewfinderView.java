package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager;

/** Draws the scan area over the camera preview and the possible result points the decoder reported since the last draw. */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private final List<ResultPoint> points = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF00C853);
        paint.setStrokeWidth(4f);
    }

    void addPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.instance;
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        synchronized (points) {
            for (ResultPoint point : points) {
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6f, paint);
            }
            points.clear();
        }
    }
}
