package com.belvovio.metadata.internal.imaging.pixels;

/**
 * Same replacement as IntReplacingProcessor for int and long pixels. The rectangle and offsets are
 * copied before the inner call, so the inner processor cannot change the caller's objects.
 */
public class LongReplacingProcessor implements com.belvovio.metadata.internal.core.api.imaging.LongPixelProcessor {
    private final com.belvovio.metadata.internal.core.api.imaging.LongPixelProcessor inner;
    private final int fromValue;
    private final int toValue;

    public LongReplacingProcessor(int from, int to, com.belvovio.metadata.internal.core.api.imaging.LongPixelProcessor sourceProcessor) {
        fromValue = from;
        toValue = to;
        inner = sourceProcessor;
    }

    @Override
    public final void process(com.belvovio.metadata.internal.core.api.imaging.Rectangle2 rectangle, int[] values, com.belvovio.metadata.internal.streams2.Point2 sourceOffset, com.belvovio.metadata.internal.streams2.Point2 targetOffset) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == fromValue || values[i] == 0) {
                values[i] = toValue;
            }
        }
        inner.process(rectangle.copy(), values, sourceOffset.copy(), targetOffset.copy());
    }

    @Override
    public final void process(com.belvovio.metadata.internal.core.api.imaging.Rectangle2 rectangle, long[] values, com.belvovio.metadata.internal.streams2.Point2 sourceOffset, com.belvovio.metadata.internal.streams2.Point2 targetOffset) {
        for (int i = 0; i < values.length; i++) {
            // fromValue is widened to long for the comparison. Values equal to ShapeData.toLong(0)
            // are replaced as well.
            if (values[i] == fromValue || values[i] == ShapeData.toLong(0)) {
                values[i] = toValue;
            }
        }
        inner.process(rectangle.copy(), values, sourceOffset.copy(), targetOffset.copy());
    }
}
