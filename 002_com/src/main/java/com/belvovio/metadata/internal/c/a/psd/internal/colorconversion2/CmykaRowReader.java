/*
 * Decodes delta-coded CMYKA pixels into packed ARGB ints. Each of the five channel bytes is added
 * modulo 256 to a running sum, and the sums are converted with a simple subtractive formula rather
 * than a color profile. The sums are kept in the five byte fields between calls. onRowStart zeroes
 * them, and onSegment advances them over pixels that are not written. When a color profile was
 * supplied, decodeSegment refuses the work with NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

/**
 * Reads CMYKA pixels whose channel values are stored as differences from the previous pixel.
 */
public class CmykaRowReader extends DecodeResult {
    private byte alphaSum;
    private byte blackSum;
    private byte cyanSum;
    private byte magentaSum;
    private byte yellowSum;
    private final int bytesPerPixel;
    private ByteStream colorProfile = null;

    public CmykaRowReader(ByteStream colorProfile, int depth, int version, int compression, Rectangle2 bitMap) {
        super(depth, version, compression, bitMap.copy());
        this.colorProfile = colorProfile;
        // Each pixel is read as five consecutive bytes, but the source advances by depth / 8 bytes
        // per pixel.
        bytesPerPixel = depth / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int sumC = cyanSum & 255;
        int sumM = magentaSum & 255;
        int sumY = yellowSum & 255;
        int sumK = blackSum & 255;
        int sumA = alphaSum & 255;
        // Thrown before any pixel is written or any sum is stored, so the reader's state is
        // unchanged.
        if (this.colorProfile != null) {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }
        for (int i = 0; i < segmentLength; i++) {
            // The byte cast followed by the mask keeps each sum modulo 256; 250 plus a delta of 10
            // gives 4.
            sumC = (byte) (sumC + (input.getByte(inputOffset) & 255)) & 255;
            sumM = (byte) (sumM + (input.getByte(inputOffset + 1) & 255)) & 255;
            sumY = (byte) (sumY + (input.getByte(inputOffset + 2) & 255)) & 255;
            sumK = (byte) (sumK + (input.getByte(inputOffset + 3) & 255)) & 255;
            sumA = (byte) (sumA + (input.getByte(inputOffset + 4) & 255)) & 255;
            // Each RGB channel is (255 - ink) * (255 - K) / 255 with integer division. C = 0 and K
            // = 128 gives 255 * 127 / 255 = 127, and K = 255 gives 0 for every channel. Alpha is
            // the alpha sum unchanged.
            destination[bufferOffset[0]] = ((sumA << 24) | ((((255 - sumC) * (255 - sumK)) / 255) << 16) | ((((255 - sumM) * (255 - sumK)) / 255) << 8) | (((255 - sumY) * (255 - sumK)) / 255));
            bufferOffset[0] = bufferOffset[0] + 1;
            inputOffset += bytesPerPixel;
        }
        // Saved so the next segment in the same row continues from these sums.
        cyanSum = (byte) sumC;
        magentaSum = (byte) sumM;
        yellowSum = (byte) sumY;
        blackSum = (byte) sumK;
        alphaSum = (byte) sumA;
    }

    @Override
    protected void onRowStart() {
        alphaSum = 0;
        blackSum = 0;
        magentaSum = 0;
        cyanSum = 0;
        yellowSum = 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        int sumC = this.cyanSum & 255;
        int sumM = this.magentaSum & 255;
        int sumY = this.yellowSum & 255;
        int sumK = this.blackSum & 255;
        int sumA = this.alphaSum & 255;
        // Does the same accumulation as decodeSegment without output, so the sums are right when
        // decoding resumes after skipped pixels.
        for (int i = 0; i < count; i++) {
            sumC = (byte) (sumC + (source.getByte(offset) & 255)) & 255;
            sumM = (byte) (sumM + (source.getByte(offset + 1) & 255)) & 255;
            sumY = (byte) (sumY + (source.getByte(offset + 2) & 255)) & 255;
            sumK = (byte) (sumK + (source.getByte(offset + 3) & 255)) & 255;
            sumA = (byte) (sumA + (source.getByte(offset + 4) & 255)) & 255;
            offset += this.bytesPerPixel;
        }
        this.cyanSum = (byte) sumC;
        this.magentaSum = (byte) sumM;
        this.yellowSum = (byte) sumY;
        this.blackSum = (byte) sumK;
        this.alphaSum = (byte) sumA;
    }
}
