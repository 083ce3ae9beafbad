package com.belvovio.metadata.internal.imaging.pixels;

/**
 * Replaces both fromValue and 0 with toValue in place, so the caller's array is changed, then
 * passes it on. Example: from 5, to 9 turns [0, 5, 7] into [9, 9, 7].
 */
public class IntReplacingProcessor implements com.belvovio.metadata.internal.core.api.imaging.IntPixelSink, com.belvovio.metadata.internal.core.api.imaging.internal.contracts.ExtraBytesProvider {
    private final com.belvovio.metadata.internal.core.api.imaging.IntPixelSink inner;
    private final int fromValue;
    private final int toValue;

    public IntReplacingProcessor(int from, int to, com.belvovio.metadata.internal.core.api.imaging.IntPixelSink sourceProcessor) {
        fromValue = from;
        toValue = to;
        inner = sourceProcessor;
    }

    @Override
    public void process(com.belvovio.metadata.internal.core.api.imaging.Rectangle2 rectangle, int[] values, com.belvovio.metadata.internal.streams2.Point2 sourceOffset, com.belvovio.metadata.internal.streams2.Point2 targetOffset) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == fromValue || values[i] == 0) {
                values[i] = toValue;
            }
        }
        inner.process(rectangle, values, sourceOffset, targetOffset);
    }

    @Override
    public long getExtraBytes(long threadCount) {
        long extraBytes = 0;
        com.belvovio.metadata.internal.core.api.imaging.internal.contracts.ExtraBytesProvider eb = com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.castTo(inner, com.belvovio.metadata.internal.core.api.imaging.internal.contracts.ExtraBytesProvider.class);
        if (eb != null) {
            extraBytes += eb.getExtraBytes(threadCount);
        }
        return extraBytes;
    }
}
