package viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** Passes the points the decoder finds while it looks for a code on to the viewfinder. */
public final class ViewfinderPointCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPoint(point);
    }
}
