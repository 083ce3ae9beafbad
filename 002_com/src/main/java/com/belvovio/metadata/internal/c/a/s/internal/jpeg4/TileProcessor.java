/*
 * Abstract base for processors that are fed a DecodeResult, with two static helpers. One wraps a
 * decoded byte buffer as a row buffer; the other assembles a Segment from a kernel made for the
 * root component, a context over the result and an offset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

public abstract class TileProcessor {
    public abstract void process(final DecodeResult input);

    public static ModuleMapper createRowBuffer(int bufferIndex, byte[] decodedBuffer, int decodedOffset,
                                               final Cell component, int rowCount) {
        // Bit width is rounded up to whole bytes: 12 bits gives 2 bytes per sample, so 10 rows
        // make 20 bytes.
        int rowSize = rowCount * ((component.getBitWidth() + 7) / 8);
        return new Arrays2(decodedBuffer, decodedOffset, (component.getBitWidth() + 7) / 8, rowSize);
    }

    protected static Segment createPipeline(DecodeResult context, Cell rootComponent,
                                            Vector3 qtOffset) {
        // Create the transform kernel.
        PixelSource transformKernel = Report.create(rootComponent);
        // Create context.
        IntBoundValue kernelContext = new IntBoundValue(context);
        // Create the spatial transform.
        Segment pixelTransform = new Segment(transformKernel, rootComponent, kernelContext);
        // Set the offset.
        pixelTransform.setOffset(qtOffset);
        return pixelTransform;
    }
}
