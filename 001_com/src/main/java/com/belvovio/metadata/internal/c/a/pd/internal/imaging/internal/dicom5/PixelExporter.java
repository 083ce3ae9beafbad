/*
 * Turns an image region into raw bytes in two ways. exportRasterToBytes loads the area as 32-bit
 * ARGB ints, packs them into RGB byte triples, and then runs a registry PixelConverter to produce
 * the requested format. exportPagesToBytes runs an ImageExporter into an in-memory stream and
 * returns the stream's contents. When the image's container casts to RasterImage2, that page
 * export runs with the raster's page exporting action cleared, and the action is restored
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PageExportingAction;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class PixelExporter {
    private PixelExporter() {
    }

    /**
     * The alpha byte is dropped before conversion. The result holds width * height *
     * bytesPerPixel(format) bytes, with no row padding.
     */
    public static byte[] exportRasterToBytes(ImageSource image, Rectangle2 area, PixelFormat2 format) {
        int[] argbPixels = image.loadArgb32Pixels(area);
        byte[] rgb24Pixels = convertArgbToRgb24(argbPixels);

        return convertPixels(image, area, format, rgb24Pixels);
    }

    public static byte[] exportPagesToBytes(final ImageSource image, final ImageExporter exporter,
                                            final ExportOptions options, final Rectangle2 area) {
        // The stream is disposed in the finally block whether or not the exporter throws.
        final MemoryStream2 stream = new MemoryStream2();
        try {
            runExportAction(image, new Actions.Action0() {
                @Override
                public void invoke() {
                    exporter.export(image, stream.toOutputStream(), options, area);
                }
            });

            // The bytes must be copied out here, before the finally block disposes the stream.
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    private static void runExportAction(ImageSource image, Actions.Action0 action) {
        // A null from tryCast means there is no raster page hook to suspend, so the action runs
        // unchanged.
        RasterImage2 raster = ValueConverter.tryCast(image.getContainer(), RasterImage2.class);
        if (raster == null) {
            action.invoke();
        } else {
            runExportActionWithoutPageHook(raster, action);
        }
    }

    /**
     * The hook is cleared only if one is set, and it is put back even when the action throws.
     */
    private static void runExportActionWithoutPageHook(RasterImage2 raster, Actions.Action0 action) {
        // Only the cached reference is restored. If a hook was set beforehand, any hook that the
        // action installs is overwritten. If none was set beforehand, a hook set by the action
        // stays in place.
        PageExportingAction pageHookCache = raster.getPageExportingAction();
        if (pageHookCache != null) {
            raster.setPageExportingAction(null);
        }

        try {
            action.invoke();
        } finally {
            if (pageHookCache != null) {
                raster.setPageExportingAction(pageHookCache);
            }
        }
    }

    /**
     * Each ARGB int fills bytesPerPixel bytes, in the order r, g, b. For example, 0x80FF4020
     * becomes 0xFF, 0x40, 0x20, and the alpha 0x80 is discarded.
     */
    private static byte[] convertArgbToRgb24(int[] argbPixels) {
        int bytesPerPixel = getBytesPerPixel(PixelFormat2.getRgb24Bpp());
        byte[] rgb24Pixels = new byte[argbPixels.length * bytesPerPixel];
        for (int i = 0; i < argbPixels.length; i++) {
            int pixelIndex = i * bytesPerPixel;

            // The shift binds tighter than the mask. The & 0xff removes the sign bits that >>
            // copies in when alpha is 0x80 or higher.
            rgb24Pixels[pixelIndex] = (byte) ((argbPixels[i] >> 16 & 0x000000ff)); // r
            rgb24Pixels[pixelIndex + 1] = (byte) ((argbPixels[i] >> 8 & 0x000000ff)); // g
            rgb24Pixels[pixelIndex + 2] = (byte) ((argbPixels[i] & 0x000000ff)); // b
        }

        return rgb24Pixels;
    }

    private static byte[] convertPixels(ImageSource image, Rectangle2 area, PixelFormat2 format,
                                        byte[] rgb24Pixels) {
        int bytesPerPixel = getBytesPerPixel(format);
        // The size comes from getBytesPerPixel, which uses integer division of the format's bit
        // count.
        byte[] pixels = new byte[area.getWidth() * area.getHeight() * bytesPerPixel];

        PixelConverter converter = createPixelConverter(image, area, format);
        // Both the source buffer and the destination buffer are read and written from offset 0.
        converter.convert(area, rgb24Pixels, 0, pixels, 0);

        return pixels;
    }

    private static PixelConverter createPixelConverter(ImageSource image, Rectangle2 area, PixelFormat2 format) {
        // The source stride is width * RGB24 bytes per pixel, and the destination stride is width
        // * the target bytes per pixel, so rows are tightly packed. For example, a width of 10
        // gives 30-byte source rows for a 24-bit source.
        return PixelConverterRegistry.convert(area.getWidth(), area.getHeight(),
                area.getWidth() * getBytesPerPixel(PixelFormat2.getRgb24Bpp()),
                null,
                PixelFormat2.getRgb24Bpp(),
                area, null,
                format,
                area.getWidth() * getBytesPerPixel(format),
                0,
                null, null,
                0, image.getConversionContext());
    }

    private static int getBytesPerPixel(PixelFormat2 format) {
        // For example, 24 bits gives 3 and 32 bits gives 4.
        return format.getBitsPerPixel() / 8;
    }
}
