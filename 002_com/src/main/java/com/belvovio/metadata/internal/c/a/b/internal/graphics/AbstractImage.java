/*
 * Base image type that keeps a list of frames and answers size, resolution and unit queries from
 * the current frame. The image-based constructor builds one frame from the AWT image's dpiX and
 * dpiY properties and installs it through setFrame, which replaces any earlier frames. Every size
 * and resolution getter then reads getFrame(), so a frame must be set before they are called.
 * Static helpers test and extract bits of packed int values and map between small mode numbers and
 * larger format codes.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.array.GraphicsResource;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.imagedata.CodecFormat;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.imagedata.ColorMode;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.imagedata.FrameList;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.imagedata.ImageFrame;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.ms.core.System.Drawing.Imaging.ImageCodec;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;

import java.awt.Image;

import javax.imageio.stream.ImageOutputStream;

public abstract class AbstractImage implements GraphicsResource, CloseableIterator {

    protected int flags = 0;
    protected boolean initialized = false;
    /**
     * Frame list read by every getter; reset clears it, so a new frame must be set before the
     * getters are used again.
     */
    private final FrameList renderState;

    private ImageCodec imageCodec = null;
    private ImageOutputStream outputStream = null;
    private ByteArrayStream frameBuffer = null;

    public void reset() {
        this.renderState.clear();
    }

    protected AbstractImage() {
        renderState = new FrameList();
    }

    protected AbstractImage(Image image, CodecFormat pageUnit) {
        // Chains to the default constructor so the frame list exists before setFrame adds to it.
        this();
        float dpiX = getImageResolution(image, "dpiX");
        float dpiY = getImageResolution(image, "dpiY");
        ImageFrame frame = new ImageFrame(image, null, pageUnit, dpiX, dpiY, ColorMode.getDefault());
        setFrame(frame, false);
    }

    private float getImageResolution(Image image, String propertyName) {
        Object property = image.getProperty(propertyName, null);
        // Only a Float property is used; a missing, undefined or other-typed value such as a
        // Double falls back to the default DPI.
        return property != null && !Image.UndefinedProperty.equals(property) && property instanceof Float
                ? (Float) property
                : DpiProvider.getDefaultDpi();
    }

    protected void setFrame(ImageFrame value, boolean isMetaFile) {
        // Outside the metafile case the list is cleared first, so the new frame becomes the only
        // one; metafile frames are appended instead.
        if (!isMetaFile)
            getRenderState().clear();
        getRenderState().add(value);
    }

    public FrameList getRenderState() {
        return this.renderState;
    }

    public ImageFrame getFrame() {
        return getRenderState().getCurrent();
    }

    public static int extractHighByte(int value) {
        // Example: 0x1234 masks to 0x1200, which is positive, so the result is 0x12; 0x00FF masks
        // to 0 and gives 0.
        return (value & '\uff00') > 0 ? value >> 8 & 255 : 0;
    }

    public static boolean hasAlphaFlag(int variable) {
        // Tests bit 16, since 65536 is 1 << 16.
        return (variable & 65536) != 0;
    }

    public static boolean hasOverlayFlag(int variable) {
        // Tests bit 18, since 262144 is 1 << 18.
        return (variable & 262144) != 0;
    }

    public RectangleF getBounds(int[] unit) {
        // The caller passes at least a one-element array as an out parameter for the unit code,
        // and an empty array throws ArrayIndexOutOfBoundsException; the rectangle spans the
        // current frame's pixel size from the origin.
        unit[0] = 2;
        return new RectangleF(0.0F, 0.0F, this.getWidth2(), this.getHeight2());
    }

    public void setResolution(float dpiX, float dpiY) {
        // The first tests reject zero and negative values. NaN passes them, because any comparison
        // with NaN is false, but fails the cast test because NaN never equals itself. Infinity is
        // accepted.
        if (dpiX <= 0.0F || dpiY <= 0.0F || ((float) dpiX != dpiX) || ((float) dpiY != dpiY)) {
            throw new ArgumentException("Parameter is not valid");
        }

        getFrame().setDpiX(dpiX);
        getFrame().setDpiY(dpiY);

        // Sets bit 12 of flags only after both resolutions have been stored.
        flags |= 0x1000;
    }

    public int getHeight2() {
        return getFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // A stored DPI of 1 or less, including 0, is reported as the default DPI rather than as
        // stored.
        return getFrame().getDpiX() <= 1.0F ? DpiProvider.getDefaultDpi() : getFrame().getDpiX();
    }

    protected abstract int b();

    /**
     * Delegates to the subclass's b(); the frame list here is not consulted.
     */
    public int getFrameCount() {
        return b();
    }

    public CodecFormat getUnit() {
        return getFrame().getUnit();
    }

    public Size getSize() {
        return new Size(getWidth2(), getHeight2());
    }

    public float getVerticalResolution() {
        return getFrame().getDpiY() <= 1.0f ? DpiProvider.getDefaultDpi() : getFrame().getDpiY();
    }

    public int getWidth2() {
        return getFrame().getImage().getWidth(null);
    }

    /**
     * Mode 4 and unknown modes give 0, and mode 12 picks among three codes by variable2 (1, 8,
     * anything else). Modes 2 and 6 share one code, as do 3 and 7, and 10 and 13.
     */
    protected static int getFormatCode(int formatMode, int variable2) {
        int code = 0;

        switch (formatMode) {
            case 1:
                code = 139273;
                break;
            case 2:
                code = 2498570;
                break;
            case 3:
                code = 925707;
                break;
            case 4:
            default:
                break;
            case 5:
                code = 137224;
                break;
            case 6:
                code = 2498570;
                break;
            case 7:
                code = 925707;
                break;
            case 8:
                code = 135174;
                break;
            case 9:
                code = 135173;
                break;
            case 10:
            case 13:
                code = 198659;
                break;
            case 11:
                code = 1052676;
                break;
            case 12:
                if (variable2 == 1) {
                    code = 196865;
                } else if (variable2 == 8) {
                    code = 198659;
                } else {
                    code = 197634;
                }
        }

        return code;
    }

    /**
     * Reverse of getFormatCode, but shared codes come back as one mode: 2498570 gives 6, 925707
     * gives 7, 198659 gives 13, both 196865 and 197634 give 12, and any unknown code, including 0,
     * gives 2.
     */
    public static int getFormatFromCode(int formatCode) {
        int format;
        switch (formatCode) {
            case 135173:
                format = 9;
                break;
            case 135174:
                format = 8;
                break;
            case 137224:
                format = 5;
                break;
            case 139273:
                format = 1;
                break;
            case 196865:
            case 197634:
                format = 12;
                break;
            case 198659:
                format = 13;
                break;
            case 925707:
                format = 7;
                break;
            case 1052676:
                format = 11;
                break;
            case 2498570:
                format = 6;
                break;
            default:
                format = 2;
        }

        return format;
    }
}
