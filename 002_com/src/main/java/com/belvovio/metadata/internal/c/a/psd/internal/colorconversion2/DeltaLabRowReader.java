/*
 * Lab decoder for delta-coded rows: each channel byte is added, modulo 256, to a running sum that
 * restarts at 0 on every row. The sums are converted through LabRowReader.labToRgb. Skipped pixels
 * still advance the sums through onSegment, so decoding can resume mid-row with the right values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ByteIndexer;

public class DeltaLabRowReader extends LabRowReader {
    //running sums of the delta-encoded channels
    private byte accumulatedL;
    private byte accumulatedA;
    private byte accumulatedB;

    public DeltaLabRowReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
    }

    @Override
    protected void decodeSegment(Object colors, int[] index, ByteIndexer data, int position, int target, int count) {
        int[] argb = TypeUtils.cast(colors, int[].class);

        int col;
        int pos = position;
        // Sums carry over between segments of the same row.
        int l = 0xFF & this.accumulatedL;
        byte a = this.accumulatedA;
        byte b = this.accumulatedB;
        byte byteL;
        for (int i = 0; i < count; i++) {
            byteL = (byte) l;
            // Lightness wraps modulo 256: a sum of 250 plus a delta of 10 gives 4.
            l = ((byte) ((0xFF & data.get(pos)) + (0xFF & byteL))) & 0xFF;
            byteL = TypeUtils.toByte((double) 0.5 + 100 * l / (double) 255);
            // a and b wrap as signed bytes and reach labToRgb in -128..127, while lightness is
            // first scaled to 0..100.
            a = (byte) ((0xFF & data.get(pos + 1)) + (0xFF & a));
            b = (byte) ((0xFF & data.get(pos + 2)) + (0xFF & b));
            col = super.labToRgb(byteL, a, b);
            argb[index[0]++] = col;
            pos += bytesPerPixel;
        }
        this.accumulatedL = (byte) l;
        this.accumulatedA = a;
        this.accumulatedB = b;
    }

    @Override
    protected void onRowStart() {
        this.accumulatedL = 0;
        this.accumulatedA = 0;
        this.accumulatedB = 0;
    }

    @Override
    protected void onSegment(ByteIndexer buffer, int position, int target, int count) {
        int l = 0xFF & this.accumulatedL;
        int a = 0xFF & this.accumulatedA;
        int b = 0xFF & this.accumulatedB;
        int pos = position;
        for (int i = 0; i < count; i++) {
            // Same sums as in decodeSegment, without writing colours.
            l = ((byte) ((0xFF & buffer.get(pos)) + l)) & 0xFF;
            a = ((byte) ((0xFF & buffer.get(pos + 1)) + a)) & 0xFF;
            b = ((byte) ((0xFF & buffer.get(pos + 2)) + b)) & 0xFF;
            pos += bytesPerPixel;
        }
        this.accumulatedL = (byte) l;
        this.accumulatedA = (byte) a;
        this.accumulatedB = (byte) b;
    }
}
