/*
 * Writes a bitmap as a TIFF, optionally with several frames, mapping a mode code to a compression
 * parameter. The required call order is begin, which saves the first frame and builds the shared
 * encoder parameters, then applyTransform once per extra frame, then end. Modes 2 to 4 may convert
 * the pixel format first. The frame target is the image from begin, or its converted copy, and
 * release disposes it only when it is that copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imageutil.FormatResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutil.PixelFormatConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParamType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FrameCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;

import java.util.HashMap;
import java.util.Map;

public class FilterChain implements Disposable {
    private ImageBase stream;
    private int mode;
    private boolean ownsStream;
    private EncoderParams filters;
    /**
     * Maps a mode to its compression value; for example, mode 5 gives 2. A mode not in the map,
     * such as 0, makes mapMode throw NullPointerException on unboxing.
     */
    private static final Map<Integer, Integer> modeMap = new HashMap();
    private boolean disposed = false;

    static {
        modeMap.put(1, 6);
        modeMap.put(2, 5);
        modeMap.put(5, 2);
        modeMap.put(3, 3);
        modeMap.put(4, 4);
    }

    @Override
    public void dispose() {
        release(true);
        ObjectDisposer.dispose(this);
    }

    /**
     * The disposed flag makes repeat calls return at once.
     */
    protected void release(boolean disposing) {
        if (this.disposed) {
            return;
        }
        if (this.ownsStream && this.stream != null) {
            this.stream.dispose();
            this.stream = null;
        }
        this.disposed = true;
    }

    /**
     * Mode is stored first because adjustColorSpace and later frames use it. Save writes the first
     * frame with the same filters that applyTransform and end later modify.
     */
    public void begin(BitmapImage2 image, Stream stream, int mode, boolean multiFrame) {
        this.mode = mode;
        this.stream = adjustColorSpace(image, this.mode);
        FormatInfo formatInfo = FormatResolver.resolve(ImageFormat2.getTiff());
        this.filters = buildFilters(mode, multiFrame);
        this.stream.save(stream, formatInfo, this.filters);
        // A reference comparison: true only when conversion produced a new bitmap, so a caller's
        // own image is never disposed here.
        this.ownsStream = this.stream != image;
    }

    public void applyTransform(RasterImage2 rasterImage) {
        BitmapImage2 adjusted = adjustColorSpace(rasterImage.getNativeImage(), this.mode);
        // Rebuilds slot 0 from its getData value with 23 before appending. This throws if begin
        // has not run, because filters is still null.
        this.filters.getParams()[0] = new FrameCursor(this.filters.getParams()[0].getData(), 23);
        this.stream.appendFrame(adjusted, this.filters);
    }

    public void end() {
        // Rebuilds slot 0 with 20 and passes the parameters to updateEncoderParams.
        this.filters.getParams()[0] = new FrameCursor(this.filters.getParams()[0].getData(), 20);
        this.stream.updateEncoderParams(this.filters);
    }

    /**
     * For modes 2, 3 and 4, images whose pixel format is not 196865 are replaced by a converted
     * copy. Other modes return the image unchanged.
     */
    private static BitmapImage2 adjustColorSpace(BitmapImage2 image, int mode) {
        switch (mode) {
            case 2:
            case 3:
            case 4:
                if (image.getPixelFormat() != 196865) {
                    image = new PixelFormatConverter().convert(image);
                    break;
                }
                break;
        }
        return image;
    }

    /**
     * Slot 0 is the one applyTransform and end overwrite. For multiFrame it holds MULTI_FRAME 18
     * and compression sits in slot 1; otherwise compression sits in slot 0.
     */
    private static EncoderParams buildFilters(int mode, boolean multiFrame) {
        FrameCursor frameCursor = new FrameCursor(EncoderParamType.COMPRESSION, mapMode(mode));
        if (multiFrame) {
            EncoderParams encoderParams = new EncoderParams(2);
            encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.MULTI_FRAME, 18);
            encoderParams.getParams()[1] = frameCursor;
            return encoderParams;
        }
        EncoderParams singleParams = new EncoderParams();
        singleParams.getParams()[0] = frameCursor;
        return singleParams;
    }

    private static int mapMode(int mode) {
        return modeMap.get(Integer.valueOf(mode)).intValue();
    }
}
