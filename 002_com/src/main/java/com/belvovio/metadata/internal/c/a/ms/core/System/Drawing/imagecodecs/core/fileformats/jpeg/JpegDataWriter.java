/*
 * Base for writers that turn packed int colors into channel bytes and pass them on to a downstream
 * RawDataHandler. createDataWriter picks the concrete subclass from the color type in the options.
 * For CMYK it makes sure two profile streams exist and start at offset 0 before handing them to
 * the writer. writeInts sizes a byte buffer from the region and the color model's channel count,
 * lets the subclass fill it through packPixels, and forwards it. writeBytes forwards bytes as they
 * are.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.ModuleMapper;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters.GrayscaleDataWriter;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters.RgbDataWriter;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters.YCbCrDataWriter;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters.CmykDataWriter;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters.YcckDataWriter;

/**
 * Abstract data writer
 */
public abstract class JpegDataWriter implements RawPixelRegion, RawDataHandler {

    /**
     * Both write methods forward to this handler.
     */
    protected RawDataHandler dataHandler;
    /**
     * Must be set before writeInts runs, because its channel count sizes the buffer; nothing in
     * this class assigns it.
     */
    protected ColorModel2 colorModel;

    /**
     * Creates data handler corresponding selected color model
     */
    public static JpegDataWriter createDataWriter(RawDataHandler handler, ImageOptions loadOptions) {
        JpegDataWriter writer;
        // Color types 0 to 4 select the grayscale, RGB, YCbCr, CMYK and YCCK writers. Any other
        // value throws ArgumentOutOfRangeException.
        switch (loadOptions.getColorType()) {
            case 0:
                writer = new GrayscaleDataWriter(handler);
                break;
            case 1:
                writer = new RgbDataWriter(handler);
                break;
            case 2:
                writer = new YCbCrDataWriter(handler);
                break;
            case 3:
                // The options object is changed in place: a missing profile is loaded and stored
                // on it, so a later call with the same options finds it set and only rewinds it.
                if (loadOptions.getPrimaryProfile() == null) {
                    loadOptions.setPrimaryProfile(StandardIccProfiles.loadDefaultProfile());
                } else {
                    // Seeks back to offset 0 so the CMYK writer reads the profile from its start
                    // even if the stream was read before.
                    loadOptions.getPrimaryProfile().getStream().seek(0L, 0);
                }

                if (loadOptions.getSecondaryProfile() == null) {
                    loadOptions.setSecondaryProfile(StandardIccProfiles.loadResourceProfile());
                } else {
                    loadOptions.getSecondaryProfile().getStream().seek(0L, 0);
                }

                writer = new CmykDataWriter(handler, loadOptions.getPrimaryProfile().getStream(),
                        loadOptions.getSecondaryProfile().getStream());
                break;
            case 4:
                writer = new YcckDataWriter(handler);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        return writer;
    }

    /**
     * Writes array of int colors
     */
    @Override
    public void writeInts(FrameContext region, int[] colors, ModuleMapper xMap,
                          ModuleMapper yMap) {
        // One byte per channel per pixel: a 4x2 region with a three-channel model gives 24 bytes.
        byte[] data = new byte[region.getWidth() * region.getHeight() * colorModel.getChannelsCount()];
        packPixels(colors, data);
        // The region and both mappers are handed on as copies.
        dataHandler.writeBytes(region.copy(), data, xMap.copy(),
                yMap.copy());
    }

    /**
     * Writes pixel bytes to the data handler
     */
    @Override
    public void writeBytes(FrameContext region, byte[] data, ModuleMapper xMap,
                           ModuleMapper yMap) {
        // The data passes through unchanged, with no packing or channel conversion on this path.
        dataHandler.writeBytes(region.copy(), data, xMap.copy(),
                yMap.copy());
    }

    /**
     * packs colors using concrete data writer.
     */
    protected abstract void packPixels(int[] colors, byte[] data);

}
