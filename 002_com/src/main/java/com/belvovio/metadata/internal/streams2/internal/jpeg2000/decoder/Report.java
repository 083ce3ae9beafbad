/*
 * Reconstructs the samples of one tile, held as a single band whose parts each belong to one image
 * component. initTile must run first, since it sets the header image and the tile that the
 * decoding methods dereference. setCodingStyle must supply the per-component segments before the
 * stages that read them. decodeTileBlocks copies raw little-endian bytes into the int buffers of a
 * target image's components. shiftLevels, inverseTransform and decodeComponents rewrite the part
 * buffers in place, using the int writer when a segment's kind is 1 and the float array otherwise;
 * writeSamples serializes those buffers and releaseBuffers drops them.
 */
package com.belvovio.metadata.internal.streams2.internal.jpeg2000.decoder;

import com.belvovio.metadata.internal.streams2.DoubleIntPair;
import com.belvovio.metadata.internal.streams2.fileformats.jpeg2000.DecodingException;
import com.belvovio.metadata.internal.streams2.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.buffers.FloatArray;
import com.belvovio.metadata.internal.streams2.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.raster.ArrayAllocator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.raster.RasterDecoderBase;
import com.belvovio.metadata.internal.streams2.internal.transforms.AngleRange;
import com.belvovio.metadata.internal.streams2.internal.transforms.MathUtil2;

/**
 * Decodes the samples of a tile: copies raw component data, undoes level shifting,
 * the component transform and the wavelet transform, and writes the result out.
 */
public class Report extends RasterDecoderBase {
    /**
     * Single-band tile built by initTile; its parts, indexed by component, hold the int writer or
     * float array that each decoding stage reads and rewrites.
     */
    private Tile tile;
    /**
     * Image from initTile whose components supply quantization bits, signedness and the resolution
     * index that picks each part's active portion; decodeTileBlocks reads it as the source layout.
     */
    private Image2 header;
    /**
     * Tile grid passed to initTile; within this class it is only stored and returned.
     */
    private TileGrid tileInfo;
    /**
     * Supplies the per-component segments, whose kind 1 selects integer buffers and whose level
     * offset shiftLevels adds, plus the mode and matrix that inverseTransform reads.
     */
    private CodeBlock codingStyle;
    /**
     * Stored and returned only; no decoding step in this class reads it.
     */
    private long position;

    public final Tile getTile() {
        return tile;
    }

    public final Image2 getHeader() {
        return header;
    }

    public final TileGrid getTileInfo() {
        return tileInfo;
    }

    public final CodeBlock getCodingStyle() {
        return codingStyle;
    }

    public final void setCodingStyle(CodeBlock InValue) {
        codingStyle = InValue;
    }

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long InValue) {
        position = InValue;
    }

    /**
     * Copies each component's raw bytes, in component order, from the first buffer of dataBuffer
     * into the matching component buffer of img, with header giving the source layout. Returns
     * false as soon as one component cannot be placed, and later components are then not copied.
     */
    public final boolean decodeTileBlocks(byte[][] dataBuffer, Image2 img, ImageOptions opts) {

        Image2 src_image = header;
        DocumentPart[] tileCmp = tile.getBands()[0].getParts();
        Component[] dstmgr = src_image.getComponents();
        Component[] img_comp = img.getComponents();
        byte[] data = dataBuffer[0];
        // One-element cursor shared by all decodeBlock calls, so each component continues reading
        // data where the previous one stopped.
        int[] x = new int[] { 0 };
        // Masking treats the component count as unsigned before the loop compares it.
        long componentCount = src_image.getComponentCount() & 0xFFFFFFFFL;
        for (int i = 0; i < componentCount; i++) {
            if (!decodeBlock(img_comp, i, dstmgr, tileCmp, data, x, opts)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Serializes every component's samples into outValue, component after component and row by
     * row, low byte first with 1, 2 or 4 bytes per sample; other sample widths write nothing for
     * that component. Returns false without writing when length is below totalSampleBytes.
     */
    public final boolean writeSamples(byte[] outValue, long length) {

        // Both sides are masked, so the size check is an unsigned comparison.
        if ((totalSampleBytes() & 0xFFFFFFFFL) > (length & 0xFFFFFFFFL)) {
            return false;
        }

        DocumentPart[] tile_comp = tile.getBands()[0].getParts();
        Component[] imgComp = header.getComponents();
        int samplesOffset = 0;
        for (int i = 0; i < (header.getComponentCount() & 0xFFFFFFFFL); ++i) {
            // calculating number of bytes for sample
            long bytesPerSample = (imgComp[i].getQuantBits() & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL;
            long reminder = (imgComp[i].getQuantBits() & 0xFFFFFFFFL) & 0x7 & 0xFFFFFFFFL;

            // The portion at the component's resolution index gives the width and height written;
            // the part's full width is the row pitch of its buffer.
            PortionFormat res = tile_comp[i].getPortions()[(int) imgComp[i].getResolutionIndex()];
            int widthi = res.getX1() - res.getX0();
            int heighti = res.getY1() - res.getY0();
            // Entries skipped after each row so stridei reaches the next row start: a part 32 wide
            // with a portion 20 wide gives 12.
            int paddingi = tile_comp[i].getX1() - tile_comp[i].getX0() - widthi;

            // Bits are rounded up to whole bytes and 3 is widened to 4: 12 bits give 1 plus a
            // remainder of 4, so 2 bytes, while 17 bits give 3, stored as 4.
            if ((reminder & 0xFFFFFFFFL) > 0L) {
                bytesPerSample++;
            }

            if ((bytesPerSample & 0xFFFFFFFFL) == 3) {
                bytesPerSample = 4;
            }

            int stridei = 0;
            // Segment kind 1 means the part's samples live in its Int32PixelWriter; any other kind
            // uses its FloatArray.
            if ((codingStyle.getSegments()[i].getKind() & 0xFFFFFFFFL) == 1) {
                Int32PixelWriter tileInt = tile_comp[i].getIntWriter();
                if ((bytesPerSample & 0xFFFFFFFFL) == 1) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            // The byte cast keeps only the low 8 bits of each value.
                            outValue[samplesOffset++] = (byte) tileInt.getValue(stridei++);
                        }
                        stridei += paddingi;
                    }
                } else if ((bytesPerSample & 0xFFFFFFFFL) == 2) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            // The value is cut to 16 bits, then written low byte first.
                            short b = (short) tileInt.getValue(stridei++);
                            outValue[samplesOffset] = (byte) (b & 0xFF);
                            outValue[samplesOffset + 1] = (byte) (b >> 8 & 0xFF);
                            samplesOffset += 2;
                        }
                        stridei += paddingi;
                    }
                } else if ((bytesPerSample & 0xFFFFFFFFL) == 4) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            int b = tileInt.getValue(stridei++);
                            outValue[samplesOffset] = (byte) (b & 0xFF);
                            outValue[samplesOffset + 1] = (byte) (b >> (8) & 0xFF);
                            outValue[samplesOffset + 2] = (byte) (b >> (16) & 0xFF);
                            outValue[samplesOffset + 3] = (byte) (b >> (24) & 0xFF);
                            samplesOffset += 4;
                        }
                        stridei += paddingi;
                    }
                }

            } else {
                // Float samples go through the ObjectConverter conversion matching the output
                // width, then use the same little-endian layout as the int path.
                FloatArray a = tile_comp[i].getFloatArray();

                if ((bytesPerSample & 0xFFFFFFFFL) == 1) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            outValue[samplesOffset++] = ObjectConverter.floatToUnsignedByte(a.getValue(stridei++));
                        }
                        stridei += paddingi;
                    }
                } else if ((bytesPerSample & 0xFFFFFFFFL) == 2) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            short b = ObjectConverter.floatToShort(a.getValue(stridei++));
                            outValue[samplesOffset] = (byte) (b & 0xFF);
                            outValue[samplesOffset + 1] = (byte) (b >> 8 & 0xFF);
                            samplesOffset += 2;
                        }
                        stridei += paddingi;
                    }
                } else if ((bytesPerSample & 0xFFFFFFFFL) == 4) {
                    for (int j = 0; j < heighti; ++j) {
                        for (int n = 0; n < widthi; ++n) {
                            int b = ObjectConverter.floatToInt(a.getValue(stridei++));
                            outValue[samplesOffset] = (byte) (b & 0xFF);
                            outValue[samplesOffset + 1] = (byte) (b >> (8) & 0xFF);
                            outValue[samplesOffset + 2] = (byte) (b >> (16) & 0xFF);
                            outValue[samplesOffset + 3] = (byte) (b >> (24) & 0xFF);
                            samplesOffset += 4;
                        }
                        stridei += paddingi;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Drops the sample buffers of every part and, when the options are limited, also the byte
     * sources and cell values of every code block in all bands, then purges the option caches.
     */
    public final void releaseBuffers() {

        // Only the first band's parts carry sample buffers; initTile creates no other band.
        DocumentPart[] tcp = tile.getBands()[0].getParts();
        for (int i = 0; i < (header.getComponentCount() & 0xFFFFFFFFL); ++i) {
            tcp[i].setIntWriter((Int32PixelWriter) null);
            tcp[i].setFloatArray((FloatArray) null);
        }

        // Null entries at the band, part, portion, precinct and group levels are skipped during
        // the walk.
        if (getOptions().isLimited()) {
            // drop the code-block data of the whole tile before purging the caches
            if (tile != null) {
                if (tile.getBands() != null) {
                    for (Band tb : tile.getBands()) {
                        if (tb != null)
                            if (tb.getParts() != null)
                                for (DocumentPart tc : tb.getParts()) {
                                    if (tc != null && tc.getPortions() != null)
                                        for (PortionFormat tr : tc.getPortions()) {
                                            if (tr != null && tr.getPrecincts() != null)
                                                for (Precinct pr : tr.getPrecincts()) {
                                                    if (pr != null && pr.getCodeBlockGroups() != null)
                                                        for (DataPoint3 pi : pr.getCodeBlockGroups())
                                                            if (pi != null && pi.getCodeBlocks() != null)
                                                                for (CodeBlockData cblk : pi.getCodeBlocks()) {
                                                                    if (cblk != null) {
                                                                        cblk.setByteSource((ByteSource) null);
                                                                        if (cblk.getCells() != null) {
                                                                            for (Cell cell : cblk.getCells()) {
                                                                                cell.setValue(null);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                }
                                        }
                                }
                    }
                }
            }
            getOptions().purgeCaches();
        }
    }


    /**
     * Adds each component's level offset to the samples of its current resolution and clamps them
     * to the range its bits and signedness allow, in place on the part buffers. It either throws
     * DecodingException or returns true.
     */
    public final boolean shiftLevels() {
        Band tile4 = tile.getBands()[0];
        DocumentPart[] tcp = tile4.getParts();
        Segment[] cblk = codingStyle.getSegments();
        Component[] dstmgr = header.getComponents();

        for (long c = 0; (c & 0xFFFFFFFFL) < (tile4.getPartCount() & 0xFFFFFFFFL); ++c) {
            PortionFormat tr = tcp[(int) c].getPortions()[(int) dstmgr[(int) c].getResolutionIndex()];

            // wr and hr are the resolution's size; strider is the rest of the part's wider row,
            // skipped after each resolution row.
            long wr = (tr.getX1() - tr.getX0()) & 0xFFFFFFFFL;
            long hr = (tr.getY1() - tr.getY0()) & 0xFFFFFFFFL;
            long strider = (((tcp[(int) c].getX1() - tcp[(int) c].getX0()) & 0xFFFFFFFFL) - (wr & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

            // The row pitch wr + strider, which equals the part's width, must not exceed four
            // times the part's data size divided by hr; a zero hr skips the check and the loops
            // below then do nothing.
            if ((hr & 0xFFFFFFFFL) != 0 && (((wr & 0xFFFFFFFFL) + (strider & 0xFFFFFFFFL)) & 0xFFFFFFFFL) > ((((tcp[(int) c].getDataSize() & 0xFFFFFFFFL) * 4) & 0xFFFFFFFFL) / (hr & 0xFFFFFFFFL) & 0xFFFFFFFFL)) {
                throw new DecodingException("Error level shifting operation -> height == 0 or component size incompatibility");
            }
            int min;
            int max;
            // Signed components clamp to two's-complement range and unsigned ones to 0 up to
            // 2^bits - 1: 8 bits give -128..127 signed and 0..255 unsigned.
            if ((dstmgr[(int) c].getSignedFlag() & 0xFFFFFFFFL) > 0) {
                min = -(1 << ((int) ((dstmgr[(int) c].getQuantBits() & 0xFFFFFFFFL) - 1)));
                max = (1 << ((int) ((dstmgr[(int) c].getQuantBits() & 0xFFFFFFFFL) - 1))) - 1;
            } else {
                min = 0;
                max = (1 << (int) dstmgr[(int) c].getQuantBits()) - 1;
            }

            if ((cblk[(int) c].getKind() & 0xFFFFFFFFL) == 1L) {
                // When the writer's getArray result is an int[], that array is edited directly;
                // otherwise every sample goes through getValue and setValue on the writer.
                if (ObjectConverter.isInstanceOf(tcp[(int) c].getIntWriter().getArray(), int[].class)) {
                    long k = 0;
                    int[] a = ObjectConverter.coerceTo(tcp[(int) c].getIntWriter().getArray(), int[].class);
                    for (long j = 0; (j & 0xFFFFFFFFL) < (hr & 0xFFFFFFFFL); ++j) {
                        for (long i = 0; (i & 0xFFFFFFFFL) < (wr & 0xFFFFFFFFL); ++i) {
                            // Example: offset 128 on an 8-bit unsigned component turns -5 into
                            // 123, while 140 becomes 268 and is clamped to 255.
                            a[(int) k] = MathUtil2.clamp(a[(int) k] + (int) cblk[(int) c].getLevelOffset(), min, max);
                            k++;
                        }

                        // After wr samples, k skips strider entries, so each row starts a full
                        // part width after the previous one.
                        k = (k & 0xFFFFFFFFL) + (strider & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }
                } else {
                    int offset = 0;
                    Int32PixelWriter a = tcp[(int) c].getIntWriter();
                    for (long j = 0; (j & 0xFFFFFFFFL) < (hr & 0xFFFFFFFFL); ++j) {
                        for (long i = 0; (i & 0xFFFFFFFFL) < (wr & 0xFFFFFFFFL); ++i) {
                            a.setValue(offset, MathUtil2.clamp(a.getValue(offset) + (int) cblk[(int) c].getLevelOffset(),
                                    min, max));
                            offset++;
                        }

                        offset += (int) strider;
                    }
                }

            } else {
                // Float counterpart with the same direct-array and accessor variants as the int
                // path.
                if (ObjectConverter.isInstanceOf(tcp[(int) c].getFloatArray().getArray(), float[].class)) {
                    long k = 0;

                    float[] a = ObjectConverter.coerceTo(tcp[(int) c].getFloatArray().getArray(), float[].class);
                    int aLength = a.length;
                    for (long j = 0; (j & 0xFFFFFFFFL) < (hr & 0xFFFFFFFFL); ++j) {
                        for (long i = 0; (i & 0xFFFFFFFFL) < (wr & 0xFFFFFFFFL); ++i) {
                            // Indexes past the array end are not written, but k still advances so
                            // later rows keep their positions.
                            if ((k & 0xFFFFFFFFL) < aLength) {
                                float tmp = a[(int) k];
                                // The value is moved half a unit away from zero, 2.6 to 3.1 and
                                // -2.6 to -3.1, before floatToInt; the clamped integer is stored
                                // back into the float buffer.
                                a[(int) k] = MathUtil2.clamp(ObjectConverter.floatToInt(tmp > 0.0F ? tmp + .5f : tmp - .5f) + (int) cblk[(int) c].getLevelOffset(),
                                        min, max);
                            }
                            k++;
                        }

                        k = (k & 0xFFFFFFFFL) + (strider & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }
                } else {
                    int offset = 0;
                    FloatArray fa = tcp[(int) c].getFloatArray();
                    int faLength = fa.getLength();
                    for (long j = 0; (j & 0xFFFFFFFFL) < (hr & 0xFFFFFFFFL); ++j) {
                        for (long i = 0; (i & 0xFFFFFFFFL) < (wr & 0xFFFFFFFFL); ++i) {
                            if (offset < faLength) {
                                float tmp = fa.getValue(offset);
                                fa.setValue(offset, MathUtil2.clamp(ObjectConverter.floatToInt(tmp > 0.0F ? tmp + .5f : tmp - .5f)
                                        + (int) cblk[(int) c].getLevelOffset(), min, max));
                            }
                            offset++;
                        }
                        offset += (int) strider;
                    }

                }
            }
        }

        return true;
    }


    /**
     * Performs the inverse multiple component transform of the tile.
     */
    public final boolean inverseTransform() {

        // Works on the first three parts, whose areas must each reach part 0's area; returns false
        // when the tile has fewer than three parts or one of them is smaller.
        Band tile5 = tile.getBands()[0];
        final CodeBlock ctyp = codingStyle;
        final DocumentPart[] data = tile5.getParts();

        if ((ctyp.getMode() & 0xFFFFFFFFL) == 0L) { // nothing to do
            return true;
        }

        final int i = 0;
        // wt is part 0's width times height, so for a 64 by 32 part the transforms visit 2048
        // samples.
        final long wt = (data[i].getX1() - data[i].getX0()) * (data[i].getY1() - data[i].getY0()) & 0xFFFFFFFFL;

        // Mode 0 returned above, so every other mode needs at least three parts; with fewer, false
        // is returned even when a matrix is set.
        if ((tile5.getPartCount() & 0xFFFFFFFFL) >= 3) {
            if (((data[0].getX1() - data[0].getX0()) * (data[0].getY1() - data[0].getY0())) < (int) wt ||
                    ((data[1].getX1() - data[1].getX0()) * (data[1].getY1() - data[1].getY0())) < (int) wt ||
                    ((data[2].getX1() - data[2].getX0()) * (data[2].getY1() - data[2].getY0())) < (int) wt) {
                return false;
            }

            // Mode 2 applies the coding style's matrix across all parts; a null matrix leaves the
            // samples unchanged and still reports success.
            if ((ctyp.getMode() & 0xFFFFFFFFL) == 2L) {
                if (ctyp.getMatrix() == null) {
                    return true;
                }
                return multiplyMatrix(ctyp.getMatrix(), wt, data, tile5.getPartCount(), header.getComponents()[0].getSignedFlag());
            } else if ((ctyp.getSegments()[i].getKind() & 0xFFFFFFFFL) == 1L) {
                inverseRct(data, wt);
            } else {
                inverseIct(data, wt);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs the inverse wavelet transform on each part, integer or float by its segment kind. The
     * count passed is the resolution index plus one; because the transforms pre-decrement it,
     * index 2 yields two reconstruction levels and index 0 yields none. Returns false on the first
     * part that fails.
     */
    public final boolean decodeComponents() {

        Band band = tile.getBands()[0];
        DocumentPart[] part = band.getParts();
        Segment[] ords = codingStyle.getSegments();
        Component[] compTypes = header.getComponents();

        for (long i = 0; (i) < (band.getPartCount() & 0xFFFFFFFFL); ++(i)) {
            if ((ords[(int) i].getKind() & 0xFFFFFFFFL) == 1L) {
                if (!inverseWaveletInt(part[(int) i], (compTypes[(int) i].getResolutionIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)) {
                    return false;
                }
            } else if (!inverseWaveletFloat(part[(int) i], (compTypes[(int) i].getResolutionIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets up a single-band tile with one part per image component.
     */
    public final boolean initTile(Image2 img, TileGrid headerTile) {
        header = img;
        tileInfo = headerTile;
        tile = new Tile();
        tile.setBands(new Band[1]);
        tile.getBands()[0] = new Band();
        long bandCount = img.getComponentCount();
        // One part slot per component; partCount mirrors the same component count.
        tile.getBands()[0].setParts(new DocumentPart[(int) (bandCount & 0xFFFFFFFFL)]);
        tile.getBands()[0].setPartCount(img.getComponentCount());
        return true;
    }

    /**
     * Copies the raw samples of one component into the buffer of the target component,
     * clipped to the area the target covers.
     */
    private static boolean decodeBlock(Component[] targetComponents,
                                       int srcComp,
                                       Component[] srcComponents,
                                       DocumentPart[] tcp_data,
                                       byte[] s,
                                       int[] x,
                                       ImageOptions options) {
        // A target buffer sized from the component's width and height is created only when none
        // exists, so an existing buffer is written into.
        if (targetComponents[srcComp].getBuffer() == null) {
            targetComponents[srcComp].setBuffer(options.createIntStream(new DoubleIntPair(0, 0, (int) targetComponents[srcComp].getWidth(), (int) targetComponents[srcComp].getHeight()), true));
        }

        targetComponents[srcComp].setResolutionIndex(srcComponents[srcComp].getResolutionIndex());

        long bytesPerSample = (srcComponents[srcComp].getQuantBits() & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL;
        long reminder = (srcComponents[srcComp].getQuantBits() & 0xFFFFFFFFL) & 0x7 & 0xFFFFFFFFL;

        // The source area [X0, X1) by [Y0, Y1) at this resolution is the block of samples stored
        // for this component in s, row after row.
        final PortionFormat tilec = tcp_data[srcComp].getPortions()[(int) srcComponents[srcComp].getResolutionIndex()];

        if ((reminder & 0xFFFFFFFFL) > 0) {
            bytesPerSample++;
        }

        if ((bytesPerSample & 0xFFFFFFFFL) == 3) {
            bytesPerSample = 4;
        }
        long width = (tilec.getX1() - tilec.getX0()) & 0xFFFFFFFFL;
        long height = (tilec.getY1() - tilec.getY0()) & 0xFFFFFFFFL;

        // skipBandX and skipBandY are the target's start in the coordinates of the resolution
        // area, derived by MathUtil2.shiftCeil from subsampling and reduction level; adding the
        // target size gives the exclusive ends.
        long skipBandX = MathUtil2.shiftCeil((int) (targetComponents[srcComp].getSubsamplingX()), (int) (targetComponents[srcComp].getReductionLevel())) & 0xFFFFFFFFL;
        long skipBandY = MathUtil2.shiftCeil((int) (targetComponents[srcComp].getSubsamplingY()), (int) targetComponents[srcComp].getReductionLevel()) & 0xFFFFFFFFL;

        long end_tileX = ((skipBandX & 0xFFFFFFFFL) + (targetComponents[srcComp].getWidth() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        long end_tileY = ((skipBandY & 0xFFFFFFFFL) + (targetComponents[srcComp].getHeight() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

        if (tilec.getX0() >= 0 && tilec.getY0() >= 0) {
            // horizontal clipping: target offset, source offset, copied width, source skip at row end
            long relocationX;
            int skipTileX;
            long widthi;
            int skipEndX;
            // Resolution starting right of the target start: its samples land relocationX columns
            // into the target and no source columns are skipped at row start. Example: X0 = 10 and
            // skipBandX = 4 give relocationX = 6.
            if ((skipBandX & 0xFFFFFFFFL) < (tilec.getX0() & 0xFFFFFFFFL)) {
                relocationX = ((tilec.getX0() & 0xFFFFFFFFL) - (skipBandX & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                skipTileX = 0;
                if ((end_tileX & 0xFFFFFFFFL) >= (tilec.getX1() & 0xFFFFFFFFL)) {
                    widthi = width;
                    skipEndX = 0;
                } else {
                    widthi = ((end_tileX & 0xFFFFFFFFL) - (tilec.getX0() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    skipEndX = (int) ((width & 0xFFFFFFFFL) - widthi);
                }
            } else {
                // Target starting inside the resolution: skipTileX source columns are skipped per
                // row and filling starts at target column 0. Example: X0 = 10, X1 = 26, skipBandX
                // = 16 and target width 6 give an end of 22, skipTileX 6, widthi 6 and skipEndX 4.
                relocationX = 0;
                skipTileX = (int) skipBandX - tilec.getX0();
                if ((end_tileX & 0xFFFFFFFFL) >= (tilec.getX1() & 0xFFFFFFFFL)) {
                    widthi = ((width & 0xFFFFFFFFL) - (skipTileX & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    skipEndX = 0;
                } else {
                    widthi = targetComponents[srcComp].getWidth();
                    skipEndX = tilec.getX1() - (int) end_tileX;
                }
            }

            // vertical clipping, same scheme as above
            long relocationY;
            int skipTileY;
            long heighti;
            int skipEndY;
            if ((skipBandY & 0xFFFFFFFFL) < (tilec.getY0() & 0xFFFFFFFFL)) {
                relocationY = ((tilec.getY0() & 0xFFFFFFFFL) - (skipBandY & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                skipTileY = 0;
                if ((end_tileY & 0xFFFFFFFFL) >= (tilec.getY1() & 0xFFFFFFFFL)) {
                    heighti = height;
                    skipEndY = 0;
                } else {
                    heighti = ((end_tileY & 0xFFFFFFFFL) - (tilec.getY0() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    skipEndY = (int) ((height & 0xFFFFFFFFL) - heighti);
                }
            } else {
                relocationY = 0;
                skipTileY = (int) skipBandY - tilec.getY0();
                if ((end_tileY & 0xFFFFFFFFL) >= (tilec.getY1() & 0xFFFFFFFFL)) {
                    heighti = ((height & 0xFFFFFFFFL) - (skipTileY & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    skipEndY = 0;
                } else {
                    heighti = targetComponents[srcComp].getHeight();
                    skipEndY = tilec.getY1() - (int) end_tileY;
                }
            }

            // A negative skip or size means the two areas give no usable overlap; false is
            // returned and the shared cursor is left where it was.
            if (skipTileX >= 0 && skipTileY >= 0 && skipEndX >= 0 && skipEndY >= 0) {
                if ((int) widthi >= 0 && (int) heighti >= 0) {
                    // Bytes skipped before the first copied sample. For example, skipTileX=6,
                    // skipTileY=2, width=16 and 1-byte samples give 38.
                    int srcStart = (skipTileX + skipTileY * (int) width) * (int) bytesPerSample;
                    // After each copied row the source skips the columns cut at its end plus those
                    // cut at the next row's start; in the example above 4 + 6 = 10, so each
                    // 16-sample row is consumed in full.
                    int skipw = (skipEndX + skipTileX) * (int) bytesPerSample;
                    // After the last row the cursor sits skipTileX into the row after the copied
                    // ones; adding skipEndY rows minus skipTileX moves it to the end of this
                    // component's data, where the next component begins.
                    int skipTail = (skipEndY * (int) width - skipTileX) * (int) bytesPerSample;
                    // Target index of the first copied sample: relocationY target rows plus
                    // relocationX columns.
                    int dstStart = (int) ((relocationX & 0xFFFFFFFFL) + ((relocationY & 0xFFFFFFFFL) * (targetComponents[srcComp].getWidth() & 0xFFFFFFFFL) & 0xFFFFFFFFL));
                    // Target entries skipped after each row, so the next row starts one target
                    // width further on.
                    int paddingi = (int) ((targetComponents[srcComp].getWidth() & 0xFFFFFFFFL) - widthi);
                    x[0] += srcStart;
                    x[0] = copyBlockSamples(bytesPerSample, srcComponents, srcComp, heighti, widthi, s, x[0],
                            targetComponents[srcComp].getBuffer(), dstStart, paddingi, skipw, skipTail);
                    return true;
                }
                return false;
            }
            return false;
        } else {
            // Negative resolution origins are rejected before any clipping arithmetic.
            throw new DecodingException("Resolution X0 and Y0 must be non negative");
        }
    }

    /**
     * Reads heighti rows of widthi samples from s starting at s_, assembling each sample low byte
     * first, and writes them to tmp from index i onward; returns the source cursor after all
     * skips. Signed components sign-extend at their width, so bytes FF FF give -1 signed and 65535
     * unsigned. Widths other than 1, 2 or 4 copy nothing and return s_ unchanged.
     */
    private static int copyBlockSamples(long bytesPerSample,
                                        Component[] srcComponents,
                                        int srcComp,
                                        long heighti,
                                        long widthi,
                                        byte[] s,
                                        int s_,
                                        Int32PixelWriter tmp,
                                        int i,
                                        int paddingi,
                                        final int skipw,
                                        int skipTail) {
        int f = 0;
        if ((srcComponents[srcComp].getSignedFlag()) > 0) {
            switch ((int) bytesPerSample) { // signed 1, 2 or 4 bytes

                case 1:

                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {
                            // Widening a byte to int sign-extends, so 0x80 becomes -128.
                            f = s[s_++];
                            tmp.setValue(i++, f);
                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;

                    break;
                case 2:

                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {

                            // The short cast sign-extends the 16-bit value; bytes 34 12 give
                            // 0x1234.
                            tmp.setValue(i, (short) (((short) (s[s_ + 1] & 0xff)) << (8) | ((short) (s[s_] & 0xff))));
                            s_ += 2;
                            ++(i);

                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;

                    break;
                case 4:
                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {

                            tmp.setValue(i, ((int) (s[s_ + 3] & 0xff)) << (24) | ((int) (s[s_ + 2] & 0xff)) << (16) | ((int) (s[s_ + 1] & 0xff)) << (8) | ((int) (s[s_] & 0xff)));
                            s_ += 4;
                            ++i;

                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;
                    break;
                default:
                    break;
            }

        } else {
            switch ((int) bytesPerSample) { // unsigned 1, 2 or 4 bytes
                case 1:

                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {

                            f = s[s_++];
                            // Masking removes the sign extension, so 0x80 stays 128.
                            tmp.setValue(i++, f & 0xff);

                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;

                    break;
                case 2:

                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {

                            // The 16-bit mask keeps the two bytes as a value from 0 to 65535.
                            tmp.setValue(i, (((s[s_ + 1] & 0xff)) << (8) | ((s[s_] & 0xff))) & 0xffff);
                            s_ += 2;
                            ++i;

                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;

                    break;
                case 4:

                    for (int h = 0; h < heighti; ++h) {
                        for (int w = 0; w < widthi; ++w) {
                            tmp.setValue(i, ((s[s_ + 3] & 0xff) << 24) | ((s[s_ + 2] & 0xff) << 16) | ((s[s_ + 1] & 0xff) << 8) | ((s[s_] & 0xff)));
                            s_ += 4;
                            ++i;

                        }
                        i += paddingi;
                        s_ += skipw;
                    }
                    s_ += skipTail;
                    break;

                default:
                    break;
            }
        }
        return s_;
    }

    /**
     * Sums bytes per sample times sample count over all components, using the portion at index
     * decompLevels - 1 of each part, with 32-bit wraparound from the masks. Example: two 8-bit
     * components of 10 by 10 give 200.
     */
    private long totalSampleBytes() {
        long band_size = 0;

        DocumentPart[] tile_comp = tile.getBands()[0].getParts();
        Component[] imgComp = header.getComponents();

        for (int i = 0; i < header.getComponentCount(); ++i) {
            // calculating number of bytes for sample
            long bytesPerSample = (imgComp[i].getQuantBits() & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL;
            if (((imgComp[i].getQuantBits() & 0xFFFFFFFFL) & 0x7 & 0xFFFFFFFFL) > 0L) {
                bytesPerSample++;
            }

            if ((bytesPerSample & 0xFFFFFFFFL) == 3) {
                bytesPerSample = 4;
            }

            PortionFormat res = tile_comp[i].getPortions()[((int) tile_comp[i].getDecompLevels()) - 1];

            band_size = (band_size & 0xFFFFFFFFL)
                    + ((bytesPerSample & 0xFFFFFFFFL) * ((res.getX1() - res.getX0()) * (res.getY1() - res.getY0()) & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL;
        }
        return band_size;

    }

    /**
     * Performs the inverse reversible component transform back to RGB.
     */
    private static void inverseRct(final DocumentPart[] data,
                                   final long size) {
        // Works in place on the first three int buffers for size samples: part 0 holds Y and parts
        // 1 and 2 the two difference channels, and afterwards they hold red, green and blue.
        Int32PixelWriter dataRi = data[0].getIntWriter();
        Int32PixelWriter dataGi = data[1].getIntWriter();
        Int32PixelWriter dataBi = data[2].getIntWriter();

        for (int i = 0; i < size; ++i) {
            final int r = dataRi.getValue(i);
            final int g = dataGi.getValue(i);
            final int b = dataBi.getValue(i);
            // g + b >> 2 parses as (g + b) >> 2, an arithmetic shift that floors negatives.
            // Example: 100, 8 and -4 give val 99, so the parts become 95, 99 and 107.
            final int val = r - (g + b >> 2);
            dataRi.setValue(i, b + val);
            dataGi.setValue(i, val);
            dataBi.setValue(i, g + val);
        }
    }

    /**
     * Performs the inverse irreversible component transform of the tile
     * from the YCbCr colour space.
     */
    private static void inverseIct(final DocumentPart[] data,
                                   long size) {
        // Works in place on the first three float arrays: part 0 is Y, part 1 Cb and part 2 Cr,
        // and afterwards they hold red, green and blue.
        FloatArray dataR = data[0].getFloatArray();
        FloatArray dataG = data[1].getFloatArray();
        FloatArray dataB = data[2].getFloatArray();
        int t1Length = dataR.getLength();
        int t2Length = dataG.getLength();
        int t3Length = dataB.getLength();

        for (int i = 0; (i) < (size & 0xFFFFFFFFL); ++(i)) {
            // Indexes past the shortest of the three arrays are left untouched.
            if (i < t1Length && i < t2Length && i < t3Length) {
                float x = dataR.getValue(i);
                float y = dataG.getValue(i);
                float z = dataB.getValue(i);
                // Example: Y = 100, Cb = 10 and Cr = 0 give r = 100, g = 96.5587 and b = 117.72.
                float r = x + (z * 1.402f);
                float g = x - (y * 0.34413f) - (z * 0.71414f);
                float b = x + (y * 1.772f);
                dataR.setValue(i, r);
                dataG.setValue(i, g);
                dataB.setValue(i, b);
            }
        }

    }

    /**
     * Multiplies each sample's vector of component values by matrix, read row-major as band_count
     * by band_count, and writes the results back to the same index of each part. Values are read
     * as ints or floats by segment kind, and int outputs pass through floatToInt. Always returns
     * true.
     */
    private boolean multiplyMatrix(float[] matrix,
                                   long transformOffset,
                                   DocumentPart[] tcp_data,
                                   long band_count,
                                   long gst_decmgr) {
        final int bnd_cnt_length = (int) band_count;
        Segment[] cblk = codingStyle.getSegments();
        // first half holds the input samples, second half the transformed ones
        float[] order = (float[]) ArrayAllocator.forKind(1)
                                           .allocate(float.class, (2L * (band_count & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        // orderOff holds each part's write index; it advances once per sample, so it always equals
        // i.
        int[] orderOff = (int[]) ArrayAllocator.forKind(0)
                                         .allocate(int.class, band_count & 0xFFFFFFFFL);

        for (int b = 0; b < (band_count & 0xFFFFFFFFL); ++b) {
            orderOff[b] = 0;
        }

        for (long i = 0; (i & 0xFFFFFFFFL) < (transformOffset & 0xFFFFFFFFL); ++(i)) {
            // offset walks the matrix across all outputs of one sample, so it restarts at 0 and
            // ends at band_count squared.
            int offset = 0;
            for (long bnd_cnt = 0; (bnd_cnt & 0xFFFFFFFFL) < (band_count & 0xFFFFFFFFL); ++(bnd_cnt)) {
                if ((cblk[(int) bnd_cnt].getKind() & 0xFFFFFFFFL) == 1) {
                    // All inputs for sample i are loaded into the first half of order before any
                    // output is written, so each output uses untransformed values.
                    order[(int) bnd_cnt] = tcp_data[(int) bnd_cnt].getIntWriter().getValue((int) i);
                } else {
                    order[(int) bnd_cnt] = tcp_data[(int) bnd_cnt].getFloatArray().getValue((int) i);
                }
            }

            for (long j = 0; (j & 0xFFFFFFFFL) < (band_count & 0xFFFFFFFFL); ++(j)) {
                int result_offset = (int) ((j & 0xFFFFFFFFL) + bnd_cnt_length & 0xFFFFFFFFL);
                order[result_offset] = 0.0F;
                for (long bnd_cnt2 = 0; (bnd_cnt2 & 0xFFFFFFFFL) < (band_count & 0xFFFFFFFFL); ++(bnd_cnt2)) {
                    // Output j is matrix row j dotted with the inputs. Example with two parts,
                    // matrix {1, 1, 0, 1} and inputs 3 and 4: outputs 7 and 4.
                    order[result_offset] += matrix[offset++] * order[(int) bnd_cnt2];
                }

                if ((cblk[(int) j].getKind() & 0xFFFFFFFFL) == 1) {
                    tcp_data[(int) j].getIntWriter()
                            .setValue(orderOff[(int) j]++, ObjectConverter.floatToInt(order[result_offset]));
                } else {
                    tcp_data[(int) j].getFloatArray().setValue(orderOff[(int) j]++, order[result_offset]);
                }
            }
        }

        return true;
    }

    /**
     * Performs the inverse wavelet transform on floating point samples.
     */
    private static boolean inverseWaveletFloat(final DocumentPart tilec,
                                               long node_length) {
        // Rebuilds the part's float samples one resolution level at a time, from portion 0 upward,
        // with a horizontal and then a vertical lifting pass per level. node_length - 1 levels
        // run, each growing the active area in the top-left of the buffer to the next portion's
        // size.
        final int lines = 4;
        FloatLiftBuffer S_ = new FloatLiftBuffer();
        FloatLiftBuffer D_ = new FloatLiftBuffer();
        final PortionFormat[] portions = tilec.getPortions();
        int at = 0;
        int act_width = portions[at].getX1() - portions[at].getX0();
        int act_height = portions[at].getY1() - portions[at].getY0();
        int stride = (tilec.getX1() - tilec.getX0());
        // Scratch entries, AngleRange.maxLength plus five of them, each a float[4] so one entry
        // carries a position's values for four lines.
        float[][] nodes = ArrayAllocator.forKind(1).allocateRows(float[].class, AngleRange.maxLength(portions, node_length) + 5);
        S_.setRows(nodes);
        for (int i = 0; i < nodes.length; ++i) {
            nodes[i] = new float[lines];
        }

        // Both passes share the same scratch rows; the horizontal pass is written back before the
        // vertical pass loads.
        D_.setRows(S_.getRows());
        final FloatArray data = tilec.getFloatArray();
        int band_length = data.getLength();

        // Pre-decrement: node_length 3 gives two levels and 1 gives none.
        while (((--node_length) & 0xFFFFFFFFL) != 0) {
            int colm = 0;
            // t starts as the part's full sample count and shrinks by four rows per block,
            // tracking the samples from colm to the end of the part; it is passed to
            // loadFloatRows.
            int t = (tilec.getX1() - tilec.getX0()) * (tilec.getY1() - tilec.getY0());
            S_.setShift(act_width);
            D_.setShift(act_height);
            ++at;

            act_width = portions[at].getX1() - portions[at].getX0();
            act_height = portions[at].getY1() - portions[at].getY0();

            // shift holds the width of the level just rebuilt and offset the columns the new level
            // adds: a 15-wide level after an 8-wide one gives shift 8 and offset 7. Parity is the
            // new level's X0 modulo 2.
            S_.setOffset(act_width - S_.getShift());
            S_.setParity((portions[at].getX0()) % 2);

            // horizontal pass, four rows at a time
            for (int j = act_height; j > 3; j -= 4) {
                // Each block loads four rows and lifts them together; afterwards scratch entry
                // datap carries column datap of those four rows.
                AngleRange.loadFloatRows(S_, data, colm, stride, t);
                AngleRange.liftFloat(S_);

                nodes = S_.getRows();
                int datap = act_width;
                while (--datap >= 0) {
                    float[] tmp0 = nodes[datap];
                    int pos = datap + colm;
                    // Writes past the end of the float array are dropped; a deeper row is written
                    // only when the row above it was in range.
                    if (pos < band_length) {
                        data.setValue(pos, tmp0[0]);
                        pos += stride;
                        if (pos < band_length) {
                            data.setValue(pos, tmp0[1]);
                            pos += stride;
                            if (pos < band_length) {
                                data.setValue(pos, tmp0[2]);
                                pos += stride;
                                if (pos < band_length) {
                                    data.setValue(pos, tmp0[3]);
                                }
                            }
                        }
                    }
                }
                // Both colm and t move on by four rows.
                colm += stride << 2;
                t -= stride << 2;
            }

            // One to three rows remain when act_height is not a multiple of four, e.g. 7 rows
            // leave 3 after one block; they are lifted as one more block and only hrem rows are
            // written.
            if ((act_height & 0x3) > 0) {
                AngleRange.loadFloatRows(S_, data, colm, stride, t);
                AngleRange.liftFloat(S_);

                nodes = S_.getRows();
                int hrem = (act_height & 0x3);
                int datap = act_width;
                while (--datap >= 0) {
                    if ((colm + datap) < band_length)
                        data.setValue(colm + datap, nodes[datap][0]);

                    if (hrem > 1 && (colm + datap + stride) < band_length)
                        data.setValue(colm + datap + stride, nodes[datap][1]);

                    if (hrem == 3 && (colm + datap + stride * 2) < band_length)
                        data.setValue(colm + datap + stride * 2, nodes[datap][2]);
                }
            }

            // Vertical parameters come from heights the same way: shift is the previous height,
            // offset the added rows, parity Y0 modulo 2.
            D_.setOffset((int) (act_height - (D_.getShift() & 0xFFFFFFFFL) & 0xFFFFFFFFL));
            D_.setParity((portions[at].getY0()) % 2);

            // vertical pass, four columns at a time
            colm = 0;
            for (int j = act_width; j > 3; j -= 4) {
                AngleRange.loadFloatCols(D_, data, colm, stride, lines);
                AngleRange.liftFloat(D_);

                nodes = D_.getRows();

                for (int y = 0; (y) < act_height; ++(y)) {
                    float[] tmp0 = nodes[y];
                    int i = 0;
                    // Entry y carries row y of the four columns; the inner loop stops at the first
                    // index past the array end.
                    for (int pos = colm + y * stride; (i < lines) && (pos < band_length); ++i, ++pos) {
                        data.setValue(pos, tmp0[i]);
                    }
                }

                colm += lines;
            }

            // The last one to three columns, wrem of them, are lifted together and written back
            // row by row.
            if ((act_width & 0x3) > 0) {
                int wrem = (act_width & 0x3);
                AngleRange.loadFloatCols(D_, data, colm, stride, wrem);
                AngleRange.liftFloat(D_);

                nodes = D_.getRows();
                int covTS = colm;
                for (int y = 0; (y) < act_height; ++(y)) {
                    int pos = covTS;
                    for (int i = 0; (i < wrem) && (pos < band_length); ++i, ++pos) {
                        data.setValue(pos, nodes[y][i]);
                    }

                    covTS += stride;
                }
            }
        }
        return true;
    }

    /**
     * Performs the inverse wavelet transform on integer samples.
     */
    private static boolean inverseWaveletInt(final DocumentPart tilec,
                                             long node_length) {
        // Integer counterpart of the float transform: each level lifts every row of the active
        // area, then every column, one line at a time through a single shared int array.
        IntLiftBuffer S_ = new IntLiftBuffer();
        IntLiftBuffer D_ = new IntLiftBuffer();
        final PortionFormat[] portions = tilec.getPortions();
        int at = 0;
        int act_width = portions[at].getX1() - portions[at].getX0();
        int act_height = portions[at].getY1() - portions[at].getY0();
        int stride = (tilec.getX1() - tilec.getX0());
        // One int per position of the longest line; S_ and D_ share this array, and the code reads
        // lifted results straight from it.
        int[] nodes = (int[]) ArrayAllocator.forKind(0).allocate(int.class, AngleRange.maxLength(portions, node_length));
        final Int32PixelWriter inData = tilec.getIntWriter();

        S_.setValues(nodes);
        D_.setValues(S_.getValues());

        // Runs node_length - 1 levels, as in the float version.
        while (((--node_length) & 0xFFFFFFFFL) != 0) {
            ++at;
            S_.setShift(act_width & 0xFFFFFFFFL);
            D_.setShift(act_height & 0xFFFFFFFFL);

            act_width = portions[at].getX1() - portions[at].getX0();
            act_height = portions[at].getY1() - portions[at].getY0();

            // offset is the new width minus the previous one and parity is X0 modulo 2, as in the
            // float version.
            S_.setOffset((int) (act_width - (S_.getShift() & 0xFFFFFFFFL) & 0xFFFFFFFFL));
            S_.setParity((portions[at].getX0()) % 2);

            // horizontal pass, one row at a time
            for (int j = 0; j < act_height; ++j) {
                // Row j starts at j * stride in the part buffer; after lifting, its act_width
                // results are copied back to the same row.
                AngleRange.loadIntRows(S_, inData, j * stride);
                AngleRange.liftInt(S_);

                int datap = j * stride;
                for (int i = 0; i < act_width; ++i) {
                    inData.setValue(datap++, nodes[i]);
                }
            }

            D_.setOffset((int) (act_height - (D_.getShift() & 0xFFFFFFFFL) & 0xFFFFFFFFL));
            D_.setParity((portions[at].getY0()) % 2);

            // vertical pass, one column at a time
            for (int i = 0; i < act_width; ++i) {
                // Column i is loaded with stride spacing, and its act_height results are written
                // back down the same column.
                AngleRange.loadIntCols(D_, inData, i, stride);
                AngleRange.liftInt(D_);

                int datap = i;
                for (int j = 0; j < act_height; ++j) {
                    inData.setValue(datap, nodes[j]);
                    datap += stride;
                }
            }
        }

        return true;
    }

    /**
     * Scratch rows and level parameters handed to the AngleRange float routines; rows holds one
     * four-value entry per position, and shift, offset and parity are set per level by
     * inverseWaveletFloat.
     */
    public static class FloatLiftBuffer {
        private float[][] rows;
        private int offset;
        private int shift;
        private int parity;

        public final int getOffset() {
            return offset;
        }

        public final void setOffset(int InValue) {
            offset = InValue;
        }

        public final int getShift() {
            return shift;
        }

        public final void setShift(int InValue) {
            shift = InValue;
        }

        public final int getParity() {
            return parity;
        }

        public final void setParity(int InValue) {
            parity = InValue;
        }

        public final float[][] getRows() {
            return rows;
        }

        public final void setRows(float[][] InValue) {
            rows = InValue;
        }
    }

    /**
     * Integer counterpart holding a single line in values; inverseWaveletInt masks shift to 32
     * bits before setting it.
     */
    public static class IntLiftBuffer {
        private int[] values;
        private int offset;
        private long shift;
        private int parity;

        public final int[] getValues() {
            return values;
        }

        public final void setValues(int[] InValue) {
            values = InValue;
        }

        public final int getOffset() {
            return offset;
        }

        public final void setOffset(int InValue) {
            offset = InValue;
        }

        public final long getShift() {
            return shift;
        }

        public final void setShift(long InValue) {
            shift = InValue;
        }

        public final int getParity() {
            return parity;
        }

        public final void setParity(int InValue) {
            parity = InValue;
        }
    }
}
