/*
 * Writes one or more bitmaps to a TIFF stream through the image encoder. initialize must run
 * first: it stores the colour depth, converts the bitmap when needed, writes the first frame with
 * tags built for that depth and keeps the resulting bitmap as writer. Each appendFrame then adds a
 * frame through writer, finish issues a closing saveAdd that carries only tags, and dispose
 * releases writer only when initialize created it. appendFrame and finish both replace slot 0 of
 * the shared tags list in place.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.imaging.tiff2.CodecLookup;
import com.belvovio.metadata.internal.imaging.tiff2.RawEncoder;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.core.shared.net.internal.imaging.Encoder;
import com.belvovio.metadata.internal.imaging.EncoderParamList;
import com.belvovio.metadata.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.imaging.FontInfo;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.shared.net.system.drawing.ImageFormat;

import java.util.HashMap;
import java.util.Map;

public class TiffWriter implements Disposable {
    private boolean disposed = false;
    /**
     * Holds keys 1 to 5 only; any other mode makes mapCompression throw NullPointerException when
     * the missing value is unboxed.
     */
    private static final Map<Integer, Integer> compressionCodes = new HashMap<>();
    /**
     * Stored by initialize so that every appended frame is converted the same way as the first.
     */
    private int colorDepth;
    private com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase writer;
    private EncoderParamList tags;
    private boolean ownsWriter; //False if we don't need dispose writer because it's equal to the host bitmap.

    // compression mode -> encoder compression value
    static {
        compressionCodes.put(1, 6);
        compressionCodes.put(2, 5);
        compressionCodes.put(5, 2);
        compressionCodes.put(3, 3);
        compressionCodes.put(4, 4);
    }

    @Override
    public void dispose() {
        disposeResources(true);
        GcHelper.suppressFinalize(this);
    }

    protected void disposeResources(boolean disposing) {
        // Makes repeated calls no-ops.
        if (disposed)
            return;

        if (ownsWriter && writer != null) {
            writer.dispose();
            writer = null;
        }

        disposed = true;
    }

    public void initialize(RasterBitmap rasterBitmap, ImageOutput stream, int colorDepth, boolean hasContinuation) {
        this.colorDepth = colorDepth;
        writer = convertStream(rasterBitmap, colorDepth);
        FontInfo codec = CodecLookup.find(ImageFormat.getTiff());
        // colorDepth is also the compression-mode key, so it must be one of 1 to 5; for example, 1
        // maps to encoder value 6.
        tags = createTagGroup(colorDepth, hasContinuation);
        writer.save(stream, codec, tags);
        // Set only after save returns. writer differs from rasterBitmap only when convertStream
        // built a new bitmap for depth 2, 3 or 4.
        ownsWriter = writer != rasterBitmap;
    }

    public void appendFrame(RasterImage2 image) {
        RasterBitmap frame = convertStream(image.getBitmap(), colorDepth);
        // Slot 0 keeps its encoder key and takes value 23 before each added frame; finish later
        // sets it to 20.
        tags.getParams()[0] = new EncoderParameter(tags.getParams()[0].getEncoder(), 23);
        writer.saveAdd(frame, tags);
    }

    public void finish() {
        tags.getParams()[0] = new EncoderParameter(tags.getParams()[0].getEncoder(), 20);
        writer.saveAdd(tags);
    }

    private static RasterBitmap convertStream(RasterBitmap rasterBitmap, int colorDepth) {
        switch (colorDepth) {
            case 2:
            case 3:
            case 4:
                // Depths 2, 3 and 4 are converted unless the bitmap already has pixel format
                // 196865; every other depth passes the bitmap through unchanged.
                if (rasterBitmap.getPixelFormat() != 196865)
                    rasterBitmap = new RawEncoder().convert(rasterBitmap);
                break;
        }
        return rasterBitmap;
    }

    private static EncoderParamList createTagGroup(int compressionMode, boolean hasContinuation) {
        int compressionType = mapCompression(compressionMode);
        EncoderParameter compression = new EncoderParameter(Encoder.COMPRESSION, compressionType);
        if (hasContinuation) { //multipage tiff writing
            // Two slots: save flag 18 in slot 0, which appendFrame and finish overwrite, and the
            // compression parameter in slot 1.
            EncoderParamList group = new EncoderParamList(2);
            group.getParams()[0] = new EncoderParameter(Encoder.SAVE_FLAG, 18);
            group.getParams()[1] = compression;
            return group;
        } else {
            EncoderParamList group = new EncoderParamList();
            group.getParams()[0] = compression;
            return group;
        }
    }

    private static int mapCompression(int compressionMode) {
        return compressionCodes.get(compressionMode);
    }
}
