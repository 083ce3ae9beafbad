/*
 * Represents one frame of an animated PNG as a raster image. Its size, palette and pixel format
 * come from a per-frame PNG header, and its timing, disposal and blending come from a frame
 * control record. Frames are built through the two static factories. One takes an existing header,
 * control and pixel source; the other derives a full-size control from the header alone, with
 * disposal 1, blend 0 and a 10 ms delay. setHeader keeps the cached width, height and palette in
 * step with the header, and updateDimensions later overrides only the cached size. When the frame
 * has an owner, it uses the owner's memory manager and refuses a directly set one.
 */
package com.belvovio.metadata.internal.codecs.engine.imaging.fileformats.apng;

import com.belvovio.metadata.internal.codecs.engine.imaging.AnimationFrame;
import com.belvovio.metadata.internal.codecs.engine.imaging.Color2;
import com.belvovio.metadata.internal.codecs.engine.imaging.FormatSettings;
import com.belvovio.metadata.internal.codecs.engine.imaging.Item;
import com.belvovio.metadata.internal.codecs.engine.imaging.PaletteFactory;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.codecs.engine.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.animation.FrameControl;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.frames.FrameHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.png.PngData;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ApngFrame extends RasterImage implements AnimationFrame {
    private final FrameControl frameControl;
    private PngData pngHeader;
    private boolean dataCached;
    private int width;
    private int height;

    /**
     * Takes the frame control as given, so delay, disposal and blend come from the caller.
     * setHeader runs first so width, height and palette are set before the item is attached.
     */
    private ApngFrame(PngData header, FrameControl frameControl, Item item) {
        super();
        this.setHeader(header);
        this.frameControl = frameControl;
        this.setItem(item);
    }

    /**
     * Builds a control that covers the whole header area. frameControl must be assigned before
     * setFrameTime, because that method writes the delay numerator and denominator into it.
     */
    private ApngFrame(PngData header) {
        super();
        this.setHeader(header);
        this.frameControl = new FrameControl();
        this.frameControl.setWidth((int) header.getWidth());
        this.frameControl.setHeight((int) header.getHeight());
        this.frameControl.setDisposalMethod((byte) 1);
        this.frameControl.setBlendOp((byte) 0);
        this.setFrameTime(10);
    }

    @Override
    public int getBitsPerPixel() {
        this.beginAccess(AccessGuard.current());
        // Bits per pixel are the bit depth times the channel count of the colour type: 3 for type
        // 2, 2 for type 4, 4 for type 6, and 1 for every other type, palette type 3 included. For
        // example, type 6 at depth 8 gives 8 * 4 = 32. The mask reads the depth byte as unsigned.
        switch (pngHeader.getColorType()) {
            case 2:
                return (this.pngHeader.getBitDepth() & 255) * 3;
            case 4:
                return (this.pngHeader.getBitDepth() & 255) * 2;
            case 6:
                return (this.pngHeader.getBitDepth() & 255) * 4;
            default:
                return this.pngHeader.getBitDepth() & 255;
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public final int getFrameTime() {
        this.beginAccess(AccessGuard.current());
        // Delay in milliseconds, with both parts read as unsigned 16-bit. For example, 1/100 s
        // gives 1*1000/100 = 10. A zero denominator is read as 100, as the format specifies.
        int denominator = this.frameControl.getDelayDenominator() & 65535;
        return (this.frameControl.getDelayNumerator() & 65535) * 1000 / (denominator == 0 ? 100 : denominator);
    }

    /**
     * Converts milliseconds to seconds and then to a rational. Numerator and denominator each keep
     * only their low 16 bits, matching the unsigned reading in getFrameTime. Parts above 65535
     * lose their high bits.
     */
    public final void setFrameTime(int value) {
        TiffRational delay = TiffRational.fromDouble((double) value / 1000.0D);
        this.frameControl.setDelayNumerator((int) ((long) delay.getNominator() & 65535L));
        this.frameControl.setDelayDenominator((int) ((long) delay.getDenominator() & 65535L));
        this.beginAccess(AccessGuard.current());
    }

    /**
     * Offsets are reported as 0 whatever offsets the frame control holds.
     */
    @Override
    public final int getFrameTop() {
        return 0;
    }

    @Override
    public final int getFrameLeft() {
        return 0;
    }

    @Override
    public final int getDisposalMethod() {
        // Only control values 1 and 2 pass through. Any other byte, including 0, is reported as 0.
        switch (this.frameControl.getDisposalMethod()) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public boolean hasTransparentColor() {
        this.beginAccess(AccessGuard.current());
        return this.pngHeader.hasTransparency();
    }

    @Override
    public boolean hasAlpha() {
        this.beginAccess(AccessGuard.current());
        // Colour types 4 and 6 carry an alpha channel. Because && binds tighter than ||, the
        // palette checks apply only to type 3, which counts only when a palette exists and has
        // transparent entries.
        return this.pngHeader.getColorType() == 6 || this.pngHeader.getColorType() == 4 || this.pngHeader.getColorType() == 3 && this.pngHeader.getPalette() != null && PaletteFactory.hasTransparentEntries(this.pngHeader.getPalette());
    }

    @Override
    public Color2 getTransparentColor() {
        this.beginAccess(AccessGuard.current());
        return this.pngHeader.getTransparentColor();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        this.beginAccess(AccessGuard.current());
        // The colour is stored as a packed ARGB int, so a null value fails here.
        this.pngHeader.setTransparentColor(value.toArgb());
    }

    @Override
    public boolean hasBackgroundColor() {
        this.beginAccess(AccessGuard.current());
        return this.pngHeader.hasBackgroundColor();
    }

    @Override
    public Color2 getBackgroundColor() {
        this.beginAccess(AccessGuard.current());
        return this.pngHeader.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        this.beginAccess(AccessGuard.current());
        this.pngHeader.setBackgroundColor(value.toArgb());
    }

    @Override
    public final boolean isBlendOver() {
        // isBlendOver is true only for blend value 1; createFromHeader sets 0, so such frames
        // report false.
        return this.frameControl.getBlendOp() == 1;
    }

    /**
     * Both constructors call this before anything reads width or height. The header's 32-bit sizes
     * are narrowed to int here.
     */
    public final void setHeader(PngData value) {
        this.pngHeader = value;
        this.setPalette(this.pngHeader.getPalette());
        this.width = (int) this.pngHeader.getWidth();
        this.height = (int) this.pngHeader.getHeight();
    }

    public final FrameControl getFrameControl() {
        return this.frameControl;
    }

    @Override
    public ImageOptions getMemoryManager() {
        // A frame attached to an owner shares the owner's memory manager, which is why
        // setMemoryManager throws in that case.
        return getOwner() != null ? getOwner().getMemoryManager() : super.getMemoryManager();
    }

    @Override
    public final FormatSettings getImage() {
        return this;
    }

    @Override
    public void cacheData() {
        // The check is repeated under syncRoot, so super.cacheData runs at most once even with
        // concurrent callers. The flag is set only after caching returns, so a throwing cache
        // attempt can be retried.
        if (!this.dataCached) {
            synchronized (this.syncRoot) {
                if (!this.dataCached) {
                    super.cacheData();
                    this.dataCached = true;
                }
            }
        }
    }

    public static ApngFrame create(PngData header, FrameControl frameControl, Item item) {
        return new ApngFrame(header, frameControl, item);
    }

    public static ApngFrame createFromHeader(PngData header) {
        return new ApngFrame(header);
    }

    @Override
    public void setMemoryManager(ImageOptions value, boolean contentOwnership) {
        if (getOwner() != null) {
            throw new NotSupportedException2("Setting a memory manager for an image-related frame is not allowed.");
        } else {
            super.setMemoryManager(value, contentOwnership);
        }
    }

    @Override
    public void setContext(Object value) {
        // After the context changes, a pixel source that is a FrameHandler is told about this
        // frame, the same notice loadData gives after a successful load.
        super.setContext(value);
        if (getItem() instanceof FrameHandler) {
            ((FrameHandler) getItem()).handleFrame(this);
        }

    }

    @Override
    public boolean loadData(FieldCopier context) {
        // A failed base load returns false without notifying the handler.
        if (!super.loadData(context)) {
            return false;
        } else {
            Item item = this.getItem();
            if (item instanceof FrameHandler) {
                ((FrameHandler) item).handleFrame(this);
            }

            return true;
        }
    }

    @Override
    protected void saveTo(Stream2 stream) {
        // A frame cannot be saved on its own; ApngImage.saveTo writes frames through its writer
        // instead.
        throw new NotSupportedException2();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.height = newHeight;
        this.width = newWidth;
    }
}
