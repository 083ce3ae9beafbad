/*
 * Decodes rectangles of raw pixel bytes from a DataStream into a RasterBuffer the size of the
 * frame, turning each pixel into packed ARGB. The constructor allocates the buffer and copies the
 * frame bounds. Each decode call reads the stream's byte array with the frame width as the row
 * stride, picks a byte layout from the stream's format code, and saves the decoded rectangle into
 * the buffer. After dispose the buffer is released and getImage returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BytesHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.rasters.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

public class RasterDecoder implements FillRenderer, Disposable {
    private final DataStream source;
    /**
     * Private copy of the frame bounds; the frame width sets the row stride.
     */
    private final RectangleF2 frameInfo = new RectangleF2();
    private ImageSource image;

    public RasterDecoder(DataStream source, RectangleF2 frame) {
        // The buffer size is the frame's float width and height converted to ints.
        this.image = new RasterBuffer(ValueConverter.floatToInt(frame.getWidth()),
                ValueConverter.floatToInt(frame.getHeight()), 6);
        frame.copyTo(this.frameInfo);
        this.source = source;
    }

    public ImageSource getImage() {
        return image;
    }

    @Override
    public void decode(Rectangle2 rect) {
        int[] colors = new int[rect.getWidth() * rect.getHeight()];
        int currentColor = 0;
        int col;
        float frameWidth = frameInfo.getWidth();
        // Byte offsets use the byte stride, so the start offset and the x offset are multiplied
        // by the bytes per pixel.
        int bytesPerPixel = source.getFormat() == 137224 ? 3 : 4;
        // Start offset of the rectangle's first row; for example, frame width 100, four bytes per
        // pixel and y = 2 give 800.
        int row0 = rect.getY() * ValueConverter.floatToInt(frameWidth) * bytesPerPixel;
        int colIndex0 = rect.getX() * bytesPerPixel;
        int colIndex = colIndex0;
        // After a row, index sits at the row start plus colIndex plus width times bpp, so adding
        // this pad reaches the next row start; for example, frame 100, x = 10, width 20, four
        // bytes give a pad of 280, taking the row start plus 120 to the row start plus 400.
        int dRowPad = (ValueConverter.floatToInt(frameWidth) - rect.getWidth()) * bytesPerPixel - colIndex;
        // The holder is cast to BytesHolder; any other holder type throws ClassCastException.
        byte[] data = ((BytesHolder) source.getHolder()).getBytes();
        float frameHeight = frameInfo.getHeight();
        switch (source.getFormat()) {
            case 137224:
                // three bytes per pixel, always opaque
                int dataIndex = row0;
                int index;
                // The label lets a bounds failure inside a row stop the whole rectangle at once.
                rows:
                for (int row = 0; row < rect.getHeight(); row++, dataIndex = index + dRowPad) {
                    index = dataIndex + colIndex;
                    for (col = 0; col < rect.getWidth(); col++) {
                        // Decoding stops at the first pixel whose bytes would fall outside the
                        // array, but the array is still saved, so the rest of the pixels stay 0,
                        // which is transparent black.
                        if (index < 0 || index > data.length - 3 || currentColor >= colors.length) {
                            break rows;
                        }
                        // The bytes are read in red, green, blue order.
                        int r = (data[index++] & 0xFF) << 16;
                        int g = (data[index++] & 0xFF) << 8;
                        int b = data[index++] & 0xFF;
                        int a = 0xFF000000;
                        colors[currentColor++] = a | r | g | b;
                    }
                }
                break;
            case 2498570:
                // four bytes per pixel including alpha
                int dataIndex1 = row0;
                int index1;
                rows:
                for (int row = 0; row < rect.getHeight(); row++, dataIndex1 = index1 + dRowPad) {
                    index1 = dataIndex1 + colIndex;
                    for (col = 0; col < rect.getWidth(); col++) {
                        if (index1 < 0 || index1 > data.length - 4 || currentColor >= colors.length) {
                            break rows;
                        }
                        // The bytes are read in blue, green, red, alpha order.
                        int b = data[index1++] & 0xFF;
                        int g = (data[index1++] & 0xFF) << 8;
                        int r = (data[index1++] & 0xFF) << 16;
                        int a = (data[index1++] & 0xFF) << 24;
                        colors[currentColor++] = a | r | g | b;
                    }
                }
                break;
            case 139273:
                // four bytes per pixel, the fourth one is ignored
                int dataIndex2 = row0;
                int index2;
                rows:
                for (int row = 0; row < rect.getHeight(); row++, dataIndex2 = index2 + dRowPad) {
                    index2 = dataIndex2 + colIndex;
                    for (col = 0; col < rect.getWidth(); col++) {
                        if (index2 < 0 || index2 > data.length - 4 || currentColor >= colors.length) {
                            break rows;
                        }
                        int b = data[index2++] & 0xFF;
                        int g = (data[index2++] & 0xFF) << 8;
                        int r = (data[index2++] & 0xFF) << 16;
                        // The fourth byte is skipped and alpha is forced to fully opaque.
                        index2++;
                        colors[currentColor++] = 0xFF000000 | r | g | b;
                    }
                }
                break;
            // An unknown format code returns before anything is written to the image.
            default:
                return;
        }

        image.saveArgb32Pixels(rect, colors);
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose call do nothing.
        if (image != null) {
            image.dispose();
            image = null;
        }
    }
}
