/*
 * Writes the start of a GIF89a stream and then hands out one frame writer at a time. open writes
 * the signature, the logical screen descriptor and an optional global palette, then wraps the
 * stream in an encoder. beginFrame writes a graphic control extension and returns a
 * GifFrameWriter, which writes the frame's image data into the same output stream. Only one frame
 * may be open at once: activeFrame holds it until endFrame, called from the writer's dispose,
 * clears it, so frames must be written and disposed one after another.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gif;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.GifGraphicControl;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.GifPaletteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.gifcodec.GifScreenDescriptor;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * GIF multi-frame encoder.
 */
public class GifEncoder implements Disposable {
    /**
     * The frame writer that is currently open, or null; beginFrame refuses to start another while
     * it is set, and endFrame resets it.
     */
    private GifFrameWriter activeFrame = null;

    /**
     * Shared with GifFrameWriter, which writes its descriptor, palette and compressed pixels here
     * directly.
     */
    public final SeekableStream output;

    private GifEncoder(SeekableStream output) {
        this.output = output;
    }

    // IDisposable

    @Override
    public final void dispose() {
    }

    // Builder

    /**
     * Open GIF.
     */
    public static GifEncoder open(SeekableStream outputStream, Size dimensions, Collection2<Color2> palette, byte backgroundColor) {
        if (outputStream == null) {
            throw new ArgumentNullException("stream");
        }

        // Blocks follow GIF order: the six-byte ASCII signature, then the screen descriptor, then
        // the global palette.
        byte[] signature = CodePageEncoding.getUsAscii().encodeString(StringHelper.concat("GIF", "89a"));
        outputStream.write(signature, 0, signature.length);

        GifScreenDescriptor header = new GifScreenDescriptor();
        // Only the low 16 bits of each dimension are kept, because the descriptor fields are
        // 16-bit; for example, a width of 70000 becomes 4464.
        header.width = (dimensions.width & 0xFFFF);
        header.height = (dimensions.height & 0xFFFF);
        header.backgroundColor = (backgroundColor);

        // The palette size is the entry count rounded up to a power of two, at least 2; for
        // example, 5 colors give 8 and 1 color gives 2. A null or empty palette leaves paletteSize
        // as the descriptor was created.
        if (palette != null && palette.size() > 0) {
            header.paletteSize = (palette.size());
            // roundUpToPowerOfTwo works in place, so the value travels through a one-element
            // array.
            int[] pow2 = new int[]{header.paletteSize};
            roundUpToPowerOfTwo(pow2);
            header.paletteSize = (pow2[0]);
        }

        header.write(outputStream);

        // Write global palette
        if (header.paletteSize > 0) {
            // The rounded size is passed, so it can be larger than palette.size().
            GifPaletteWriter.write(outputStream, header.paletteSize, palette, new Color2());
        }

        return new GifEncoder(outputStream);
    }

    // methods

    /**
     * Begin frame. An instance of GifFrameWriter allows creation of a single frame.
     */
    public final GifFrameWriter beginFrame(int animationDelay) {
        // A second beginFrame before the first writer is disposed throws, so the blocks of two
        // frames cannot interleave.
        if (this.activeFrame != null) {
            throw new InvalidOperationException2("GifFrameEncoder begun already.");
        }

        // New graphical control extension for frame
        this.output.writeByte((byte) 33); // extension introducer
        this.output.writeByte((byte) 0xF9); // GCE label
        GifGraphicControl gcex = new GifGraphicControl();
        gcex.delay = (animationDelay);
        // Only the delay comes from the caller; no transparent index is given to the extension.
        gcex.transparentIndex = (-1);
        gcex.write(this.output);

        this.activeFrame = new GifFrameWriter(this);
        return this.activeFrame;
    }

    /**
     * Seal GifFrameWriter instance. This method is called by its instance.
     */
    public final void endFrame(GifFrameWriter instance) {
        // Only the active writer can clear the slot; a stale or foreign instance is ignored, so
        // disposing the same writer twice does no harm.
        if (this.activeFrame != instance) {
            return;
        }

        this.activeFrame = null;
    }

    // helper

    public static void roundUpToPowerOfTwo(int[] value) {
        if (value[0] < 2) {
            value[0] = 2;
        }

        int p = 2;

        while (p < value[0]) {
            p = p * 2;
        }

        value[0] = p;
    }
}
