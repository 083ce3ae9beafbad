/*
 * Wraps a raster image whose size, pixel layout, resolution, colors, palette, XMP packet and a
 * stored date string all live in one pngData object, so nearly every getter and setter reads or
 * writes that object instead of fields of its own. Constructors go through initFromLoader or
 * initFromSize, which install pngData with setPngData, and setPngData also pushes the data's
 * palette to the base class. Saving first runs le to refresh the stored string, then rebuilds
 * PngOptions from pngData and hands stream, image, options and bounds to z5.m1. Most accessors
 * dereference pngData without a check, so it must be set before they run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.png;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PngImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.PngOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z128;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p144.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z17;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;

public class PngImage extends RasterCachedImage {
    /**
     * Replaced only through setPngData, directly or via attachData, so the base class palette
     * follows every change of data.
     */
    private z1 pngData;

    /**
     * Defaults to colorType 2, which getRawDataFormat maps to 24-bit RGB.
     */
    public PngImage(int width, int height) {
        this(width, height, 2);
    }

    public PngImage(String fileName) {
        this(fileName, 2);
    }

    public PngImage(RasterImage sourceImage) {
        this(sourceImage, 2);
    }

    /**
     * A loaded PngImage whose data reports code 3 (indexed, per getRawDataFormat) passes 3 on to
     * initFromLoader in place of the requested colorType; any other source passes colorType as
     * given.
     */
    public PngImage(String fileName, int colorType) {
        if (fileName == null) {
            throw new ArgumentNullException("path");
        }

        z128 pngLoader = new z128(fileName);
        if (z4.m2(pngLoader.m1(), PngImage.class)) {
            if (((PngImage) pngLoader.m1()).pngData.m4() == 3) {
                initFromLoader(pngLoader, pngLoader.m1().getWidth(), pngLoader.m1().getHeight(), 3);
            } else {
                initFromLoader(pngLoader, pngLoader.m1().getWidth(), pngLoader.m1().getHeight(), colorType);
            }
        } else {
            initFromLoader(pngLoader, pngLoader.m1().getWidth(), pngLoader.m1().getHeight(), colorType);
        }

    }

    /**
     * Unlike the file-name constructor, there is no null check and no indexed override here:
     * colorType is used as given.
     */
    public PngImage(RasterImage sourceImage, int colorType) {
        initFromLoader(new z128(sourceImage), sourceImage.getWidth(), sourceImage.getHeight(), colorType);
    }

    public PngImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /**
     * No code-3 check is made here, so colorType 2 is always passed on to initFromLoader.
     */
    private PngImage(Stream stream) {
        z128 pngLoader = new z128(stream);
        initFromLoader(pngLoader, pngLoader.m1().getWidth(), pngLoader.m1().getHeight(), 2);
    }

    public PngImage(int width, int height, int colorType) {
        initFromSize(width, height, colorType);
    }

    /**
     * Data is built from imageOptions, not defaults, and width and height are written through
     * z4.m6 without the positive-size checks of initFromSize.
     */
    public PngImage(PngOptions imageOptions, int width, int height) {
        setPngData(new z1(imageOptions));
        pngData.m2(z4.m6(Integer.valueOf(width), 9));
        pngData.m1(z4.m6(Integer.valueOf(height), 9));
        attachData(pngData);
    }

    /**
     * Used by create; the loader is registered before the data is attached, the same order
     * initFromLoader keeps.
     */
    private PngImage(z1 pngData, IRasterImageArgb32PixelLoader loader) {
        lI(loader);
        attachData(pngData);
    }

    @Override
    public int getBitsPerPixel() {
        // The byte is masked so depths stored above 127 stay positive, then multiplied by the
        // samples per pixel: depth 8 with code 6 gives 32, code 2 gives 24, code 4 gives 16, and
        // codes 0 and 3 give the depth itself.
        int bitDepth = 0xFF & pngData.m3();
        switch (pngData.m4()) {
            case 2:
                return bitDepth * 3;
            case 4:
                return bitDepth * 2;
            case 6:
                return bitDepth * 4;
            default:
                return bitDepth;
        }
    }

    @Override
    public int getHeight() {
        // Sizes are stored as longs by lI(int,int); the cast back to int restores the int that was
        // set there.
        return (int) pngData.m7();
    }

    @Override
    public double getHorizontalResolution() {
        // The stored value is used only once the flag read by m15 is set, which either resolution
        // setter does; until then the base class value is returned.
        if (pngData.m15()) {
            return pngData.m8();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        pngData.m1(value);
        // Setting one resolution sets the shared flag, so from then on both getters return stored
        // values, the other axis included, whatever it holds.
        pngData.m2(true);
    }

    @Override
    public long getFileFormat() {
        return 16L;
    }

    @Override
    public PixelDataFormat getRawDataFormat() {
        // Codes not listed, such as 1 or 5, throw instead of picking a layout.
        switch (pngData.m4()) {
            case 0:
                return PixelDataFormat.getGrayscale();
            case 2:
                return PixelDataFormat.getRgb24BppPng();
            case 3:
                return PixelDataFormat.getRgbIndexed8Bpp();
            case 4:
                return PixelDataFormat.getGrayscaleAlpha();
            case 6:
                return PixelDataFormat.getRgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution() {
        return (pngData.m15()) ? pngData.m13() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        pngData.m2(value);
        pngData.m2(true);
    }

    @Override
    public int getWidth() {
        return (int) pngData.m14();
    }

    @Override
    public boolean hasTransparentColor() {
        return pngData.m16();
    }

    @Override
    public void setTransparentColor(boolean value) {
        pngData.m3(value);
    }

    @Override
    public boolean hasAlpha() {
        // Only codes 4 and 6 carry an alpha channel; transparency through a single color is
        // reported separately by hasTransparentColor.
        return pngData.m4() == 6 || pngData.m4() == 4;
    }

    @Override
    public Color getTransparentColor() {
        return pngData.m12();
    }

    @Override
    public void setTransparentColor(Color value) {
        pngData.m2(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return pngData.m6();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        pngData.m1(value);
    }

    @Override
    public Color getBackgroundColor() {
        return pngData.m2();
    }

    @Override
    public void setBackgroundColor(Color value) {
        pngData.m1(value.Clone());
    }

    public boolean getInterlaced() {
        // True only for the value 1; any other stored value counts as not interlaced.
        return pngData.m9() == 1;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return pngData.m1();
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        pngData.m1(value);
    }

    @Override
    protected boolean lI(int format) {
        // Formats 1 and 2 are accepted outright; any other value falls back to the base class
        // answer.
        if (format == 2 || format == 1) {
            return true;
        }

        return super.lI(format);
    }

    public z1 getPngData() {
        return pngData;
    }

    public void setPngData(z1 value) {
        pngData = value;
        // The data's palette is pushed to the base class each time the data is replaced.
        setPalette(pngData.m10());
    }

    @Override
    public IColorPalette l() {
        IColorPalette baseResult = super.l();
        // The base palette wins and pngData's palette is only a fallback when the base has none;
        // the null check on pngData lets this run before data is attached.
        return (baseResult == null && pngData != null) ? pngData.m10() : baseResult;
    }

    @Override
    public boolean a(IColorPalette value) {
        // If the base class refuses the palette, it is still accepted when pngData already holds
        // one, and then replaces it there; with no palette in pngData the result stays false.
        boolean result = super.a(value);
        if (!result) {
            result = pngData.m10() != null;
            if (result) {
                pngData.m1(value);
            }
        }
        return result;
    }

    @Override
    public z17 e(boolean update) {
        // The stored string is turned into the result through z17.m3 unless update is requested or
        // z49.m2 holds for it, in which case the base class produces the result.
        String date = pngData.m19();
        if (update || z49.m2(date)) {
            return super.e(update);
        }

        return z17.m3(date);
    }

    @Override
    protected void lI(IColorPalette oldPalette, IColorPalette newPalette) {
        // pngData is updated first, so the data already holds newPalette when the base class
        // handles the change.
        pngData.m1(newPalette);
        super.lI(oldPalette, newPalette);
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args) {
        return new PngOptions();
    }

    @Override
    public ImageOptionsBase getOriginalOptions() {
        // Rebuilds options from pngData; the palette is added only for code 3, and resolution only
        // when its flag is set.
        z1 data = pngData;

        PngOptions options = new PngOptions();
        options.setBitDepth(data.m3());
        options.setColorType(data.m4());
        options.setXmpData(data.m1());
        options.setProgressive((0xFF & data.m9()) == 1);

        if (data.m15()) {
            options.setResolutionSettings(
                new ResolutionSetting(data.m8(), data.m13()));
        }

        if (options.getColorType() == 3) {
            options.setPalette(data.m10());
        }

        return options;
    }

    @Override
    protected void le() {
        if (getUpdateXmpData()) {
            try {
                // An existing stored string is kept; otherwise a new one is formed from z17.m14()
                // with the argument "G".
                String date = !z49.m2(pngData.m19()) ? pngData.m19() : z17.m14().m2("G");
                pngData.m1(date);
            } catch (RuntimeException ae) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p434.z1.m4(z49.m1(new String[]{"Exception on PngImage.UpdateMetadata: ", ae
                    .toString()}));
            }
        }

        super.le();
    }

    /**
     * Static entry to the private constructor for callers that already hold data and a loader.
     */
    public static PngImage create(z1 data, IRasterImageArgb32PixelLoader loader) {
        return new PngImage(data, loader);
    }

    @Override
    protected void saveData(Stream stream) {
        // le runs first so the string passed as the last argument of z5.m1 is the refreshed one.
        le();

        // Options are rebuilt from the current pngData at save time, so changes made through
        // setters, such as resolution or palette, are written.
        PngOptions options = new PngOptions();
        options.setBitDepth(pngData.m3());
        options.setColorType(pngData.m4());
        options.setXmpData(pngData.m1());
        if (pngData.m15()) {
            options.setResolutionSettings(new ResolutionSetting(pngData.m8(),
                pngData.m13()));
        }
        options.setProgressive(pngData.m9() == 1);
        if (options.getColorType() == 3) {
            options.setPalette(pngData.m10());
        }

        z5.m1(stream, this, options, getBounds(), false, pngData.m19());
    }

    @Override
    protected void lI(int width, int height) {
        z1 intPngData = pngData;
        // Each int is widened as unsigned, e.g. -1 becomes 4294967295, and getWidth and getHeight
        // cast it back to -1.
        intPngData.m1((long) height & 0xFFFFFFFFL);
        intPngData.m2((long) width & 0xFFFFFFFFL);
    }

    private void initFromLoader(IRasterImageArgb32PixelLoader loader, int width, int height, int colorType) {
        // The loader is registered before any data is chosen; the first matching branch decides
        // where pngData comes from.
        lI(loader);
        // A loader of the p147 z1 type supplies its own data, which takes precedence over
        // colorType.
        if (z4.m2(loader, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p147.z1.class)) {
            setPngData(((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p147.z1) loader).m2());
        } else if (colorType == 3 && z4.m2(((z128) loader).m1(), PngImage.class)) {
            // indexed images take over the data of the loaded PNG, palette included
            PngImage png = (PngImage) ((z128) loader).m1();
            setPngData(png.pngData);
            initFromSize(width, height, colorType);
        } else {
            // Other cases, including indexed requests from sources that are not a PngImage, get
            // fresh data sized from the loader.
            initFromSize(width, height, colorType);
        }
    }

    private void initFromSize(int width, int height, int colorType) {
        // Height is checked before width, so when both are non-positive the height message is the
        // one thrown.
        if (height <= 0) {
            throw new PngImageException("The height should be positive.");
        }

        if (width <= 0) {
            throw new PngImageException("The width should be positive.");
        }

        // Indexed images keep the pngData that was already set and only re-attach it. Otherwise
        // fresh data is made with a bit depth of 8.
        if (colorType == 3 && pngData != null) {
            attachData(pngData);
        } else {
            // A colorType of 3 also lands here when no data was set earlier, e.g. from
            // PngImage(int,int,3), giving new indexed data.
            setPngData(new z1());

            pngData.m1(colorType);
            pngData.m1(z4.m6(Integer.valueOf(height), 9));
            pngData.m2(z4.m6(Integer.valueOf(width), 9));
            pngData.m1((byte) 8);

            attachData(pngData);
        }
    }

    private void attachData(z1 data) {
        // Behaves exactly as setPngData.
        setPngData(data);
    }
}
