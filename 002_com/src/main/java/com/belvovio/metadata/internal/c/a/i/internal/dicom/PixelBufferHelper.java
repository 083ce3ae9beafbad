/*
 * Produces raw pixel bytes for a region in two ways. encodeToBytes loads ARGB pixels, packs them
 * as three-byte RGB and converts that buffer into the requested color space through a converter
 * built with the settings' input and output profiles. encodeWithStream instead has a Cell export
 * the region into an in-memory stream and returns its bytes. When the settings' container is a
 * TagEntry, its stream reader is detached during that export and restored afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicom;

import com.belvovio.metadata.internal.bundled.library.imaging.Cell;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.bundled.library.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.bundled.library.imaging.FormatSettings;
import com.belvovio.metadata.internal.bundled.library.imaging.LoadSettings;
import com.belvovio.metadata.internal.bundled.library.imaging.StreamReader;
import com.belvovio.metadata.internal.bundled.library.imaging.TagEntry;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.callbacks.Actions.RenderAction;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.system.io.ByteStream;

public final class PixelBufferHelper
{
    public static byte[] encodeToBytes(FormatSettings settings, DoubleIntPair region, ColorUtils colorSpace)
    {
        // Pixels arrive as packed ints; packRgbBytes drops alpha before the color conversion.
        int[] rgbPixels = settings.loadArgbPixels(region);
        byte[] packed = packRgbBytes(rgbPixels);
        return createRasterBuffer(settings, region, colorSpace, packed);
    }

    public static byte[] encodeWithStream(final FormatSettings settings, final Cell cell, final LoadSettings loadSettings, final DoubleIntPair region)
    {
        final ByteStream stream = new ByteStream();
        try {
            PixelBufferHelper.runGuarded(settings, new RenderAction() {
                @Override
                public void invoke() {
                    cell.export(settings, stream.toOutputStream(), loadSettings, region);
                }
            });
            // The array is taken before the finally block disposes the stream, including when the
            // export throws.
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    private static void runGuarded(FormatSettings settings, RenderAction action)
    {
        TagEntry entry = ObjectConverter.castTo(settings.getContainer(), TagEntry.class);
        // No TagEntry container means there is no reader to detach, so the action runs directly.
        if ( entry == null )
        {
            action.invoke();
        }
        else
        {
            runWithProfile(entry, action);
        }

    }

    // The stream reader is detached while the action runs and put back afterwards.
    private static void runWithProfile(TagEntry entry, RenderAction action)
    {
        StreamReader reader = entry.getStreamReader();
        if ( reader != null )
        {
            // Only a non-null reader is cleared, and only that reader is put back in finally, even
            // when the action throws.
            entry.setStreamReader(null);
        }

        try
        {
            action.invoke();
        }
        finally
        {
            if ( reader != null )
            {
                entry.setStreamReader(reader);
            }
        }

    }

    private static byte[] packRgbBytes(int[] pixels)
    {
        // The stride is the RGB 24 format's bits per pixel divided by 8. Each slot takes red,
        // green and blue in order, so 0xFF336699 becomes 0x33, 0x66, 0x99 and alpha is dropped.
        int bytesPerPixel = bytesPerPixel(ColorUtils.getRgb24Bpp());
        byte[] bytes = new byte[pixels.length * bytesPerPixel];

        for ( int i = 0; i < pixels.length; ++i )
        {
            int offset = i * bytesPerPixel;
            int pixel = pixels[i];
            bytes[offset] = (byte) (pixel >> 16 & 255);
            bytes[offset + 1] = (byte) (pixel >> 8 & 255);
            bytes[offset + 2] = (byte) (pixel & 255);
        }

        return bytes;
    }

    private static byte[] createRasterBuffer(FormatSettings settings, DoubleIntPair region, ColorUtils colorSpace, byte[] source)
    {
        // Sized for the target color space: a 10 by 2 region at 32 bits per pixel needs 10 * 2 * 4
        // = 80 bytes.
        byte[] raster = new byte[region.getWidth() * region.getHeight() * bytesPerPixel(colorSpace)];
        PixelConverterBase converter = createRowRenderer(settings, region, colorSpace);
        converter.convert(region, source, 0, raster, 0);
        return raster;
    }

    private static PixelConverterBase createRowRenderer(FormatSettings settings, DoubleIntPair region, ColorUtils colorSpace)
    {
        // The source stride is the width times the RGB bytes per pixel and the target stride is
        // the width times the target's bytes per pixel, so rows are read from the packed buffer
        // and written into the raster.
        return PixelLoaderFactory.createConverter(region.getWidth(), region.getHeight(), region.getWidth() * bytesPerPixel(ColorUtils.getRgb24Bpp()), null, ColorUtils.getRgb24Bpp(), region, null, colorSpace, region.getWidth() * bytesPerPixel(colorSpace), 0, null, null, 0, settings.getInputProfile(), settings.getOutputProfile());
    }

    private static int bytesPerPixel(ColorUtils colorSpace)
    {
        // Integer division truncates, so 24 bits gives 3 and 32 bits gives 4.
        return colorSpace.getBitsPerPixel() / 8;
    }
}
