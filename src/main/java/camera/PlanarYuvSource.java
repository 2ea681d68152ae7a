package camera;

import com.google.zxing.LuminanceSource;

/** The luminance (Y) plane of a preview frame, cropped to the framing rectangle. */
public final class PlanarYuvSource extends LuminanceSource {
    public final byte[] yuvData;
    public final int dataWidth;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public PlanarYuvSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }
}
