/*
 * Picks a concrete row filter for a colour mode and forwards filtered rows to a downstream byte
 * sink. createFilter switches on the mode and builds a subclass around the target. After that,
 * writeRow turns each int row into bytes through the subclass's filterRow and passes them on,
 * while writeBytes passes rows that are already bytes straight through. The fields sink and params
 * are read here but never assigned, so they must be set before any write or size estimate.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.options.ColorType;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ByteScanlineSink;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.OutputSizeEstimator;
import com.belvovio.metadata.internal.c.a.s.internal.scanline.ScanlineSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorProfileDefaults;

public abstract class PngFilterEncoder implements ScanlineSink, ByteScanlineSink, OutputSizeEstimator {

    protected ByteScanlineSink sink;
    protected ColorModel2 params;

    public static PngFilterEncoder createFilter(ByteScanlineSink target, ColorType mode) {
        // mode 4 with a palette is handled like mode 1
        switch (mode.getColorMode() == 4 && mode.getPalette() != null ? 1 : mode.getColorMode()) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.s.internal.filters.GrayscaleFilter(target);
            case 1:
                return new com.belvovio.metadata.internal.c.a.s.internal.filters.YCbCrFilter(target);
            case 2: {
                // Runs before the profiles are read, so both streams come from either the caller's
                // profiles or the defaults; it writes the defaults back into mode, so the caller's
                // ColorType is changed.
                ensureProfiles(mode);
                SeekableStream s1 =
                        mode.getRgbProfile() != null ? Brush.wrapStream(mode.getRgbProfile().getStream(), true) : null;
                SeekableStream s2 =
                        mode.getCmykProfile() != null ? Brush.wrapStream(mode.getCmykProfile().getStream(), true) : null;

                return new com.belvovio.metadata.internal.c.a.s.internal.filters.CmykFilter(target, s1, s2);
            }
            case 3: {
                ensureProfiles(mode);
                SeekableStream s1 =
                        mode.getRgbProfile() != null ? Brush.wrapStream(mode.getRgbProfile().getStream(), true) : null;
                SeekableStream s2 =
                        mode.getCmykProfile() != null ? Brush.wrapStream(mode.getCmykProfile().getStream(), true) : null;

                return new com.belvovio.metadata.internal.c.a.s.internal.filters.YcckFilter(target, s1, s2);
            }
            case 4:
                return new com.belvovio.metadata.internal.c.a.s.internal.filters.RgbFilter(target);
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public final void writeRow(Rectangle2 sourceRect, int[] line, IntPoint lines, IntPoint loc) {
        // The subclass decides the byte layout of the row; the sink gets the result together with
        // copies of the rectangle and points, not the caller's own instances.
        byte[] rowBytes = filterRow(line);
        sink.writeBytes(sourceRect.copy(), rowBytes, lines.duplicate(), loc.duplicate());
    }

    @Override
    public final void writeBytes(Rectangle2 sourceRect, byte[] rows, IntPoint lines, IntPoint loc) {
        sink.writeBytes(sourceRect.copy(), rows, lines.duplicate(), loc.duplicate());
    }

    @Override
    public final long estimateOutputSize(long stream) {
        long length = stream;
        // The estimate grows linearly with the input: for 1000 and a three-channel params it
        // returns 1000 * 6 = 6000; a null params throws NullPointerException here.
        return length * (3 + params.getChannelCount());
    }

    /**
     * Called once per row by writeRow; the returned array goes to the sink unchanged.
     */
    protected abstract byte[] filterRow(int[] sourceRow);

    // fills in the default profiles where none are set
    private static void ensureProfiles(ColorType mode) {
        if (mode.getRgbProfile() == null) {
            mode.setRgbProfile(ColorProfileDefaults.getRgbProfile());
        }
        if (mode.getCmykProfile() == null) {
            mode.setCmykProfile(ColorProfileDefaults.getCmykProfile());
        }
    }

}
