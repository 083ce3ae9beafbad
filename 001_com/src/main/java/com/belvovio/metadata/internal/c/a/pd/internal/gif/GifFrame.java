/*
 * Wraps a PNG-style image header (frameInfo) and a frame header into one raster frame of an
 * animation. frameInfo supplies size, palette, bit depth, colour type and the transparency and
 * background settings, while header holds timing and disposal. setFrameInfo must run before any of
 * these are read, and both constructors call it first. Pixel data is loaded lazily through a data
 * loader and cached at most once under syncRoot. The memory scope follows the containing image
 * when there is one, and direct saving is not supported.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.FrameDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.FrameProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;

import java.io.OutputStream;

/**
 * Represents an animation frame.
 */
public class GifFrame extends RasterImage3 implements FrameProvider {
    /**
     * Holds the frame's timing as a 16-bit numerator and denominator, plus its disposal method and
     * flags.
     */
    private final FrameHeader header;
    private PngImageHeader frameInfo;
    /**
     * Copied from frameInfo by setFrameInfo and replaced by updateDimensions, so the two can drift
     * apart.
     */
    private int frameHeight;
    private int frameWidth;
    /**
     * Gets the loading complete state.
     */
    private boolean loaded;

    private GifFrame(PngImageHeader frameInfo, FrameHeader imageHeader, DataLoader dataLoader) {
        setFrameInfo(frameInfo);
        header = imageHeader;
        setDataLoader(dataLoader);
    }

    private GifFrame(PngImageHeader frameInfo) {
        setFrameInfo(frameInfo);
        header = new FrameHeader();
        // The header size comes from frameInfo through the same getters setFrameInfo uses, so
        // header and frame start out with equal dimensions.
        header.setWidth((int) frameInfo.getDataSize());
        header.setHeight((int) frameInfo.getDataOffset());
        header.setPackedFlags((byte) 0x01);
        header.setInterlaceFlags((byte) 0x00);
        // A frame built only from frameInfo defaults to 10 ms per frame.
        setFrameTime(10);
    }

    @Override
    public int getBitsPerPixel() {
        // Bits per pixel are the bit depth times the channel count for the colour type. For
        // example, depth 8 gives 24 for type 2, 16 for type 4 and 32 for type 6, and any other
        // type uses the depth alone.
        switch (frameInfo.getColorType()) {
            case 2:
                return (frameInfo.getBitDepth() & 0xff) * 3;
            case 4:
                return (frameInfo.getBitDepth() & 0xff) * 2;
            case 6:
                return (frameInfo.getBitDepth() & 0xff) * 4;
            default:
                return frameInfo.getBitDepth() & 0xff;
        }
    }

    @Override
    public int getWidth() {
        return frameWidth;
    }

    @Override
    public int getHeight() {
        return frameHeight;
    }

    @Override
    public final int getFrameTime() {
        // Converts the stored fraction of a second to milliseconds; a denominator of zero is read
        // as 100, as the format specifies.
        int denominator = header.getDenominator() & 0xffff;
        // Integer division truncates: numerator 1 over denominator 3 gives 333 ms, and numerator 5
        // over a stored 0 gives 50 ms.
        return (header.getNumerator() & 0xffff) * 1000 / (denominator == 0 ? 100 : denominator);
    }

    public final void setFrameTime(int value) {
        // The milliseconds become a fraction of a second, and each part is masked to 16 bits
        // before storage, so parts above 65535 lose their high bits.
        Rational time = Rational.fromDouble(value / 1000.0);

        header.setDenominator((int) (time.getDenominator() & 0xffffL));
        header.setNumerator((int) (time.getNumerator() & 0xffffL));
    }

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
        // Only 1 and 2 are passed through; any other stored method, such as 3, is reported as 0.
        switch (header.getDisposalMethod()) {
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
        return frameInfo.isClipped();
    }

    @Override
    public void setTransparentColor(boolean value) {
        frameInfo.setClipped(value);
    }

    @Override
    public boolean hasAlpha() {
        // Types 4 and 6 always count as having alpha, and type 3 does only when a palette is
        // present and contains transparent colours.
        return frameInfo.getColorType() == 6 || frameInfo.getColorType() == 4 ||
                (frameInfo.getColorType() == 3 && frameInfo.getPalette() != null &&
                        ColorUtils.hasTransparentColors(frameInfo.getPalette()));
    }

    @Override
    public Color2 getTransparentColor() {
        return frameInfo.getSavedTransform();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        // The colour is cloned so later changes to the caller's object don't affect the frame;
        // value must not be null, since Clone is called on it.
        frameInfo.setSavedTransform(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return frameInfo.isTransparent();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        frameInfo.setTransparent(value);
    }

    @Override
    public Color2 getBackgroundColor() {
        return frameInfo.getTransform();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        frameInfo.setTransform(value.Clone());
    }

    /**
     * Replaces the palette and resets both dimensions from the new header, discarding any size set
     * through updateDimensions.
     */
    public final void setFrameInfo(PngImageHeader value) {
        frameInfo = value;
        setPalette(frameInfo.getPalette());
        frameWidth = (int) frameInfo.getDataSize();
        frameHeight = (int) frameInfo.getDataOffset();
    }

    public final FrameHeader getHeader() {
        return header;
    }

    /**
     * Gets the memory manager which is used to manage the memory of an image-related object.
     *
     * @return  A image-related memory scope.
     */
    @Override
    public MemoryScope getMemoryScope() {
        // A frame inside a container shares the container's scope; only a standalone frame uses
        // its own.
        return getContainer() != null ? getContainer().getMemoryScope() : super.getMemoryScope();
    }

    /**
     * Returns the full frame with pixel data.
     *
     * @return The full frame with pixel data.
     */
    @Override
    public final ImageSource getFullFrame() {
        return this;
    }

    /**
     * Loads full image data in bytes.
     */
    @Override
    public void cacheData() {
        // The unlocked check skips synchronization once loaded. The second check inside the lock
        // stops two threads from both calling super.cacheData. loaded is set only after that call
        // returns, so a failed load is retried next time.
        if (loaded)
            return;

        synchronized (syncRoot) {
            if (loaded)
                return;

            super.cacheData();
            loaded = true;
        }
    }

    public static GifFrame fromParts(PngImageHeader frameInfo, FrameHeader imageHeader, DataLoader dataLoader) {
        return new GifFrame(frameInfo, imageHeader, dataLoader);
    }

    public static GifFrame fromInfo(PngImageHeader frameInfo) {
        return new GifFrame(frameInfo);
    }

    /**
     * Sets the memory manager which is used to manage the memory of an image-related object.
     *
     * @param value  A image-related memory scope.
     * @param reserve Passed on to the base implementation.
     * @throws NotSupportedException if the frame belongs to a container.
     */
    @Override
    public void setMemoryScope(MemoryScope value, boolean reserve) {
        // A contained frame's scope is the container's, as getMemoryScope shows, so it cannot be
        // changed per frame.
        if (getContainer() != null)
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");

        super.setMemoryScope(value, reserve);
    }

    /**
     * Sets a special object which is used for image lazy loading.
     *
     * @param value Image loader object.
     */
    @Override
    public void setDataLoader(Object value) {
        super.setDataLoader(value);
        // Links a FrameDataLoader back to this frame after the base stores it; other loader types
        // are stored without that link.
        if (getDataLoader() instanceof FrameDataLoader)
            (((FrameDataLoader) getDataLoader())).setFrame(this);
    }

    @Override
    protected void saveData(OutputStream stream) {
        // Frames cannot be saved on their own; both overloads always throw.
        throw new NotSupportedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void updateDimensions(int sourceWidth, int sourceHeight) {
        // Only the cached size changes; frameInfo and header keep their previous dimensions.
        frameHeight = sourceHeight;
        frameWidth = sourceWidth;
    }
}
