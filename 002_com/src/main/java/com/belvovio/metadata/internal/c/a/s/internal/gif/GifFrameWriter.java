/*
 * Writes the image data for one GIF frame into the stream owned by its GifEncoder. writeFrame
 * emits the image separator, an image descriptor built from the frame bounds, an optional local
 * palette, and then the pixel indices compressed by LzwEncoder. dispose gives the writer back to
 * the encoder so that the next beginFrame can succeed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gif;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.s.internal.primitives.ByteArrays;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.GifImageDescriptor;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.GifPaletteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.LzwEncoder;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Size;
import com.belvovio.metadata.internal.tablestyles.internal.arrays.ArraySegment;
import com.belvovio.metadata.internal.c.a.s.internal.generic.Pair;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * GIF frame encoder.
 */
public class GifFrameWriter implements Disposable {
    private final GifEncoder encoder;

    public GifFrameWriter(GifEncoder encoder) {
        this.encoder = encoder;
    }

    // IDisposable

    @Override
    public final void dispose() {
        // Releases the encoder's single frame slot; without this call, the next beginFrame throws.
        this.encoder.endFrame(this);
    }

    // Frame write

    public final void writeFrame(GifFrame frame) {
        Pair<Size> dims = frame.dimensions.copy();
        // The frame size is the bottom-right corner minus the top-left corner; for example,
        // corners (10,20) and (110,70) give a 100x50 frame placed at left 10 and top 20.
        Size descDims = Size.subtract(dims.second, dims.first).copy();

        GifImageDescriptor header = new GifImageDescriptor();
        header.left = (dims.first.width & 0xFFFF);
        header.top = (dims.first.height & 0xFFFF);
        header.width = (descDims.width & 0xFFFF);
        header.height = (descDims.height & 0xFFFF);

        if (frame.palette != null && frame.palette.size() > 0) {
            // local palette size, rounded up to a power of two
            header.paletteSize = (frame.palette.size());
            int[] pow2 = new int[]{header.paletteSize};
            GifEncoder.roundUpToPowerOfTwo(pow2);
            header.paletteSize = (pow2[0]);
        }

        SeekableStream s = this.encoder.output;
        s.writeByte((byte) 44); // image separator
        header.write(s);

        // The count of pixel indices is width times height. It bounds both the range check and the
        // segment given to the encoder, so pixels must hold at least this many bytes.
        int paletteBytes = descDims.width * descDims.height;

        // write local palette
        if (header.paletteSize > 0) {
            GifPaletteWriter.write(s, header.paletteSize, frame.palette, new Color2());

            // Indices are checked against the real entry count, not the rounded table size; for
            // example, with 5 colors a table of 8 is written, but index 5 is still rejected.
            int paletteCount = frame.palette.size();

            for (int i = 0; i < paletteBytes; i++) {
                // check indexed color within local table
                if ((frame.pixels[i] & 0xFF) >= paletteCount) {
                    throw new ArgumentException3(StringHelper.format("args.Pixels[{0}] out of range", i));
                }
            }
        }

        // write index buffer
        new LzwEncoder(8).encode(s, new ArraySegment(ByteArrays.toArray(frame.pixels), 0, paletteBytes));
    }
}
