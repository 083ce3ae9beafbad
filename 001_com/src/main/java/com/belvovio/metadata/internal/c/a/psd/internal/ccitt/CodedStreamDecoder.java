package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.ByteBitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.CodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.RowBitSource;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.AllocationFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.ValueHolder;

/**
 Base class of the CCITT strip decoders.
*/
public abstract class CodedStreamDecoder extends StripDecoderBase {
    /**
     * Left column of the clip given at construction; a later region counts as column aligned only
     * when it starts at this same column.
     */
    private final int startColumn;
    private boolean columnAligned;

    protected CodedStreamDecoder(BitReader bitReader, BitSource bitSource, PixelOptions options, ImageCanvas clip) {

        super(bitReader, bitSource, options);
        startColumn = clip.getLeft();
    }

    /**
     Decodes the given region into one int per pixel.
     @param clip the region to decode
     @return the decoded pixels
    */
    public final int[] decodeBitmap(ImageCanvas clip) {
        // The long multiplication keeps the element count of a large clip from overflowing int.
        int[] buffer = (int[])AllocationFactory.getSharedAllocation(2).allocateArray(int.class, (long)(clip.getWidth()) * clip.getHeight());
        // Must be set before decodeScanlines, because syncReferenceRow reads it.
        columnAligned = startColumn == clip.getLeft();
        ((RowBitSource)getBitSource()).decodeBits(buffer, clip);
        decodeScanlines();
        return buffer;
    }

    /**
     Decodes the given region into bytes.
     @param clip the region to decode
     @return the decoded bytes
    */
    public final byte[] decodeBytes(ImageCanvas clip) {
        columnAligned = startColumn == clip.getLeft();
        byte[] buffer = ((ByteBitSource)getBitSource()).readBytes(clip.copy());
        decodeScanlines();
        return buffer;
    }

    /**
     Decodes the rows of the current region.
    */
    protected abstract void decodeScanlines();

    /**
     * Scans for a sync marker: one bit at a time until 11 zero bits lie ahead, then over whole
     * zero bytes, then over the remaining zero bits and the closing one bit. A lookup error clears
     * enabled and sets label; any other kind that is not data stops the scan with enabled still
     * true.
     */
    protected static ValueHolder readMarker(BitReader reader) {
        final int zerosStartCode = 0x8;
        final int codingMarkerLength = 11;
        // cleared when a lookup fails, so the later phases are skipped
        boolean findMarker = true;
        ValueHolder result = new ValueHolder();
        result.enabled = true;
        // lookup kind 2 is an error, kind 0 is data
        while (true) {
            CodeResult r = reader.lookup(codingMarkerLength, false).ToCodeResult();
            if (r.kind == 2) {
                findMarker = false;
                result.label = r.message;
                result.enabled = false;
                break;
            }
            if (r.kind != 0) {
                findMarker = false;
                break;
            }
            // Eleven zero bits ahead start the marker.
            if (reader.peekBits(codingMarkerLength) == 0) {
                break;
            }
            reader.skipBits(1);
        }
        if (findMarker) {
            // skip whole zero bytes
            while (true) {
                CodeResult r = reader.lookup(zerosStartCode, false).ToCodeResult();
                if (r.kind == 2) {
                    findMarker = false;
                    result.label = r.message;
                    result.enabled = false;
                    break;
                }
                if (r.kind != 0) {
                    findMarker = false;
                    break;
                }
                if (reader.peekBits(zerosStartCode) != 0) {
                    break;
                }
                reader.skipBits(zerosStartCode);
            }
            if (findMarker) {
                // skip the remaining zero bits and the closing one bit
                while (reader.peekBits(1) == 0) {
                    reader.skipBits(1);
                }
                reader.skipBits(1);
            }
        }
        return result;
    }

    /**
     Moves the reader to the bit source's position when the region is column aligned and both positions match.
     @return true if the reader was synchronised
     */
    protected final boolean syncReferenceRow() {

        boolean result = false;
        // True only for a column-aligned region whose reader and bit source positions match.
        // Callers treat true as a point where the reference row is reset.
        if (columnAligned && reader.getPosition() == getBitSource().getPosition()) {
            int btSource = getBitSource().getPosition();
            int reaSource = btSource;
            reader.setPosition(reaSource);
            result = true;
        }
        return result;
    }
}
