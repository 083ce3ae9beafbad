/*
 * Turns RGB pixels into CCITT bilevel code words by splitting each row into alternating runs
 * wherever a pixel's weighted brightness moves away from the current color's limit. encode
 * switches on the compression value: 2 codes every row in 1D; 3 puts an EOL before each row, codes
 * the first row of each block in 1D and later rows in 2D against the previous row; 4 codes every
 * row in 2D, starting each strip from a one-run reference. Positions, the open run and a pending
 * horizontal pair are kept in fields, so a row may arrive split across any number of encode calls.
 * encodeRunPair picks pass or vertical modes, and writeRunLength emits the run codes.
 */
package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.tiff.strips.BitPacker;
import com.belvovio.metadata.internal.tiff.strips.CodeParams;
import com.belvovio.metadata.internal.tiff.strips.ParityCycle;
import com.belvovio.metadata.internal.c.a.b.internal.ffh.IPartialDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.CompressionNotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ImageException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.jjg.TypeSizes;
import com.belvovio.metadata.internal.c.a.b.internal.llg.CompressionType;
import com.belvovio.metadata.internal.c.a.b.internal.streams.FrameContext;
import com.belvovio.metadata.internal.imaging.internal.tiff.EncoderBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;

/**
 **CCITT RLE, group 3 or group 4 encoder.
 **/
public class CcittEncoder extends EncoderBase {
    /**
     * Tracks which color the current run has. It is built from the width and from whether the
     * photometric interpretation is 0, advanced after each run and reset at each row end.
     */
    private final ParityCycle codeState;
    /**
     * Run lengths of the reference row, in order. Summing them from the start gives the positions
     * of its changing elements. In group 4 a new strip begins with the single run {width}.
     */
    private int[] b;
    /**
     * Run lengths of the row being coded in 2D. They are swapped into b once that row ends, so the
     * row becomes the next reference.
     */
    private int[] b2;
    /**
     * Pixels consumed over all calls. Its remainder by the width is the column and its quotient
     * the row, and these drive the EOL, block and strip decisions.
     */
    private int aCount;
    /**
     * Next write index into the run-length array being filled. It is kept between calls so that a
     * row split across calls keeps appending.
     */
    private int a2Count;
    /**
     * Column of the next pixel within its row; reaching the width closes the row.
     */
    private int linePos;
    /**
     * Length of the run still open when a call ended, resumed by the next call.
     */
    private int runLength;
    /**
     * Read index into b, reset to 0 at each row start.
     */
    private int s1;
    /**
     * Position in the reference row reached by summing b up to s1, reset to 0 at each row end.
     */
    private int referencePos;
    private BitPacker bitWriter;
    /**
     * Set when encodeRunPair could use neither pass nor vertical mode, so the next color change
     * must write a horizontal pair.
     */
    private boolean pendingHorizontal;
    /**
     * First run of the pending horizontal pair.
     */
    private int heldRun;

    /**
     * Initializes a new instance of the {@link CcittEncoder} class.
     *
     * @param imageInfo The image info.
     * @param width The width.
     * @param height The height.
     */
    public CcittEncoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
        this.codeState = new ParityCycle(this.getWidth(), this.getImageInfo().getPhotometricInterpretation() == 0);
    }

    /**
     * Encodes the specified source.
     *
     * @param source The source pixels.
     * @param rect The source rectangle.
     * @param writer The data writer.
     */
    @Override
    public void encode(int[] source, IntRect rect, IPartialDataWriter writer) {
        // The packer is bound to the writer of the first call; later calls reuse it even if they
        // pass another writer.
        if (this.bitWriter == null) {
            this.bitWriter = new BitPacker(writer, getWidth());
        }

        switch (this.getCompression()) {
            case 2: {
                // Each line is encoded for itself (1D encoding)
                encodeRows1D(source, 0, source.length, getWidth(), bitWriter, null, 0);
                break;
            }

            case 3: {
                long code = getImageInfo().getT4Options();
                // Option bit 4 adds filler before each EOL. Bit 1 groups rows into blocks of
                // rows-per-strip rows, of which only the first is 1D. Bit 2 throws. Without bit 1,
                // blockHeight stays 1 and every row is 1D.
                boolean fill = (code & 4) == 4;
                int blockHeight = 1;
                if ((code & 1) == 1) {
                    blockHeight = this.getRowsPerStrip();
                } else if ((code & 2) == 2) {
                    // The uncompressed encoding is not supported.
                    throw new ImageException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int sp = 0, ep = 0; sp < source.length; sp = ep) {
                    // Each chunk ends at the current row's end or at the source end, so one pass
                    // never crosses a row. Example: width 100, aCount 250 and sp 0 give ep =
                    // min(length, 50), which finishes row 2.
                    ep = MathUtil.min(source.length, sp + this.getWidth() - this.aCount % this.getWidth());
                    // Handle beginning of the line/block
                    if (this.aCount % this.getWidth() == 0) {
                        if (fill) {
                            // Align to byte
                            int count = this.bitWriter.getBitCount();
                            // r is 4 minus count modulo 8, wrapped into 0..7. A count of 10 gives
                            // 2 and a count of 4 gives 0.
                            int r = 4 - (count % 8);
                            if (r < 0) {
                                r += 8;
                            }

                            CodeParams filler = new CodeParams();
                            filler.setLevel(0);
                            filler.setMode(r);
                            bitWriter.writeBits(filler);
                        }

                        // Write EOL
                        writeEol(bitWriter, code, blockHeight, this.aCount / this.getWidth());
                        this.s1 = 0;
                    }

                    // First line of a block is encoded in 1D
                    if (this.aCount % (this.getWidth() * blockHeight) < this.getWidth()) {
                        if (this.aCount % this.getWidth() == 0) {
                            this.b = new int[this.getWidth() + 1];
                        }

                        // At a row start the write index restarts at 0. Mid-row it continues from
                        // a2Count, which encodeRows1D stored at the end of the previous chunk.
                        this.aCount += this.encodeRows1D(source, sp, ep, this.getWidth(), this.bitWriter, this.b, this.aCount % this.getWidth() == 0 ? 0 : this.a2Count);
                    } else if (this.aCount % (this.getWidth() * blockHeight) < this.getWidth() * (blockHeight - 1)) {
                        if (this.aCount % this.getWidth() == 0) {
                            this.b2 = new int[this.getWidth() + 1];
                            this.a2Count = 0;
                        }

                        // One-element arrays let encodeRows2D update s1 and a2Count, which are
                        // copied back right after.
                        int[] s1Ref = { this.s1 };
                        int[] a2CountRef = { this.a2Count };
                        this.aCount += this.encodeRows2D(source, sp, ep, this.getWidth(), this.bitWriter, this.b, s1Ref, b2, a2CountRef, true);
                        this.s1 = s1Ref[0];
                        this.a2Count = a2CountRef[0];
                        // Only a completed row becomes the reference; a partial row keeps filling
                        // b2 on the next call.
                        if (this.aCount % this.getWidth() == 0)
                            this.b = this.b2;
                    } else {
                        int[] s1Ref = { this.s1 };
                        int[] a2CountRef = { this.a2Count };
                        this.aCount += this.encodeRows2D(source, sp, ep, this.getWidth(), this.bitWriter, this.b, s1Ref, null, a2CountRef, true);
                        this.s1 = s1Ref[0];
                        this.a2Count = a2CountRef[0];
                    }
                }
                break;
            }

            case 4: {
                int blockHeight = this.getRowsPerStrip();

                for (int sp = 0, ep = 0; sp < source.length; sp = ep) {
                    if (this.aCount % this.getWidth() == 0) {
                        this.s1 = 0;
                    }

                    ep = MathUtil.min(source.length, sp + this.getWidth() - this.aCount % this.getWidth());
                    // Handle beginning of the line/block
                    if (this.aCount % (this.getWidth() * blockHeight) == 0) {
                        // Each strip starts against a reference of one run spanning the whole
                        // width.
                        this.b = new int[1];
                        this.b[0] = this.getWidth();
                    }

                    // Lines that serve as reference for the next line
                    if (this.aCount < (this.getHeight() - 1) * this.getWidth() && this.aCount % (this.getWidth() * blockHeight) < this.getWidth() * (blockHeight - 1)) {
                        if (this.aCount % this.getWidth() == 0) {
                            this.b2 = new int[this.getWidth() + 1];
                            this.a2Count = 0;
                        }

                        int[] s1Ref = { this.s1 };
                        int[] a2CountRef = { this.a2Count };
                        this.aCount += this.encodeRows2D(source, sp, ep, this.getWidth(), this.bitWriter, this.b, s1Ref, b2, a2CountRef, false);
                        this.s1 = s1Ref[0];
                        this.a2Count = a2CountRef[0];
                        if (this.aCount % this.getWidth() == 0)
                            this.b = this.b2;
                    } else {
                        int[] s1Ref = { this.s1 };
                        int[] a2CountRef = { this.a2Count };
                        this.aCount += this.encodeRows2D(source, sp, ep, this.getWidth(), this.bitWriter, this.b, s1Ref, null, a2CountRef, true);
                        this.s1 = s1Ref[0];
                        this.a2Count = a2CountRef[0];
                    }
                }
                break;
            }

            default: {
                // Any other compression value throws, naming it through CompressionType.
                throw new CompressionNotSupportedException(StringUtils.format("Compression {0} is not supported", new Object[] { TypeNames.nameOf(CompressionType.class, getCompression()) }));
            }
        }
    }

    /**
     * Codes the run ending at actualA0 = a0 + width against the reference runs in b. pAcs2ByRef
     * holds the summed position b1 and s1 the next run index; runs are stepped back or forward in
     * pairs so b1 keeps its parity. While b2 (b1 plus the next run) lies before the run end, a
     * pass code is written and a0 moves to b2, shrinking the width. Example: a0 0, width 5, b
     * {3,4} gives b1 3 and b2 7, so no pass, and 3-5 = -2 gives a vertical code. Returns true when
     * horizontal mode is needed.
     */
    private static boolean encodeRunPair(int a0, int[] ppacswidthByRef, int[] pAcs2ByRef, int[] b, int[] s1, BitPacker bitWriter) {
        int width = ppacswidthByRef[0];
        boolean invalid = false;
        int actualA0 = a0 + width;
        boolean passed = true;
        while (passed) {
            passed = false;
            if (s1[0] < b.length) {
                pAcs2ByRef[0] += b[s1[0]++];
            }

            // Step back while an earlier changing element still lies past a0
            while (pAcs2ByRef[0] > a0 && s1[0] > 2 && pAcs2ByRef[0] - b[s1[0] - 1] - b[s1[0] - 2] > a0) {
                pAcs2ByRef[0] -= b[s1[0] - 1] + b[s1[0] - 2];
                s1[0] -= 2;
            }

            while (a0 > 0 && pAcs2ByRef[0] <= a0 && s1[0] < b.length - 1) {
                pAcs2ByRef[0] += b[s1[0]++];
                pAcs2ByRef[0] += b[s1[0]++];
            }

            // next is b2, the changing element after b1.
            int next = pAcs2ByRef[0];
            if (s1[0] < b.length) {
                next += b[s1[0]];
            }

            // Write Pass Code
            if (next < actualA0) {
                bitWriter.writeBits(CodeParams.createPass());
                ppacswidthByRef[0] -= next - a0;
                a0 = next;
                pAcs2ByRef[0] = next;
                s1[0]++;
                passed = true;
            }
        }

        // The offset b1 minus the run end; a value from -3 to 3 selects a vertical code.
        int a0a1 = pAcs2ByRef[0] - actualA0;
        if (a0a1 >= -3 && a0a1 <= 3) {
            // Write Vertical Code
            bitWriter.writeBits(CodeParams.fromIndex(a0a1));
        } else {
            // Horizontal codes have to be written by the caller
            pAcs2ByRef[0] -= b[--s1[0]];
            invalid = true;
        }

        return invalid;
    }

    /**
     * Writes the horizontal-mode prefix and then both runs. The first run uses the phase from
     * nextPhase and the second the phase from getPhase.
     */
    private static void writeRunTables(BitPacker writer, ParityCycle cycle, int white, int black) {
        writer.writeBits(CodeParams.createCompact());
        writeRunLength(writer, cycle.nextPhase(), white);
        writeRunLength(writer, cycle.getPhase(), black);
    }

    /**
     * State 0 selects the white table and any other state the black one. Widths at or above the
     * repeated makeup entry are reduced by it again and again. Next, one makeup entry chosen from
     * width/64 and one table entry above 63 may follow. A terminating entry indexed by the
     * leftover width ends the run. Each step subtracts the chosen code's extra value.
     */
    private static void writeRunLength(BitPacker writer, int state, int width) {
        int[] table;
        if (state == 0) {
            table = TypeSizes.whiteCodes();
        } else {
            table = TypeSizes.blackCodes();
        }

        CodeParams p = CodeParams.fromArray(TypeSizes.makeupCodes(), 12);
        while (width >= p.getExtra()) {
            width -= p.getExtra();
            writer.writeBits(p);
        }

        if (width >= CodeParams.fromArray(TypeSizes.makeupCodes(), 0).getExtra()) {
            p = CodeParams.fromArray(TypeSizes.makeupCodes(), (width >> 6) - 28);
            writer.writeBits(p);
            width -= p.getExtra();
        }

        if (width >= CodeParams.fromArray(table, 64).getExtra()) {
            p = CodeParams.fromArray(table, (width >> 6) + 63);
            writer.writeBits(p);
            width -= p.getExtra();
        }

        p = CodeParams.fromArray(table, width);
        writer.writeBits(p);
    }

    /**
     * Writes an EOL with level 1 and mode 12. When option bit 1 is set, the level becomes 2, or 3
     * for a row that starts a block, and the mode becomes 13.
     */
    private void writeEol(BitPacker writer, long options, int blockHeight, int y) {
        CodeParams eol = new CodeParams();
        eol.setLevel(1);
        eol.setMode(12);
        if ((options & 1) == 1) {
            eol.setLevel(eol.getLevel() * 2);
            if (y % blockHeight == 0) {
                eol.setLevel(eol.getLevel() + 1);
            }

            eol.setMode(eol.getMode() + 1);
        }

        writer.writeBits(eol);
    }

    /**
     * Codes rows in 1D. It writes each finished run, logs it into prev at index s1 when prev is
     * given, and returns the pixel count consumed. Each row end writes the last run, byte-aligns,
     * flushes and resets the phase.
     */
    private int encodeRows1D(int[] source, int sp, int ep, int width, BitPacker resultWriter, int[] prev, int s1) {
        int yellow = codeState.getPhaseLimit();
        int aCount = this.runLength;
        for (int a = sp; a < ep; a++) {
            int color = source[a];
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = (color >> 0) & 0xff;
            // Weighted brightness runs from 0 for black to 25500 for pure white. A pixel changes
            // color when it lies more than 12750 from the current phase's limit.
            int colorValue = (r * 30) + (g * 59) + (b * 11);
            colorValue -= yellow;
            if (colorValue < 0) {
                colorValue = -colorValue;
            }

            if (colorValue > (0xFF * 50)) {
                if (prev != null) {
                    // A zero-length run is written when a row's first pixel already differs, which
                    // keeps runs alternating from the reset phase.
                    prev[s1++] = aCount;
                }

                writeRunLength(resultWriter, codeState.getPhase(), aCount);
                codeState.advance();
                yellow = codeState.getPhaseLimit();
                aCount = 0;
            }

            aCount++;
            this.linePos++;
            if (this.linePos == width) {
                if (prev != null) {
                    prev[s1++] = aCount;
                }

                writeRunLength(resultWriter, this.codeState.getPhase(), aCount);
                resultWriter.finishByte();
                resultWriter.flush();
                codeState.resetPhase();
                yellow = this.codeState.getPhaseLimit();
                aCount = 0;
                this.linePos = 0;
            }
        }

        // The open run and the run index are saved so the next chunk continues both.
        this.runLength = aCount;
        this.a2Count = s1;
        return ep - sp;
    }

    /**
     * Codes rows in 2D against the reference b. On each color change it either completes a pending
     * horizontal pair or calls encodeRunPair. When that call fails, the remaining width is held as
     * the first run of a horizontal pair and written together with the next run. Recording into c
     * and the pending state carry across calls.
     */
    private int encodeRows2D(int[] source, int sp, int ep, int width, BitPacker resultWriter, int[] b, int[] s1Ref, int[] c, int[] a2CountRef, boolean byteAlign) {
        boolean invalid = this.pendingHorizontal;
        int yellow = codeState.getPhaseLimit();
        int white = this.heldRun;
        int aCount = this.runLength;
        for (int a = sp; a < ep; a++) {
            int color = source[a];
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b1 = (color >> 0) & 0xff;
            int colorValue = (r * 30) + (g * 59) + (b1 * 11);
            if (MathUtil.abs(colorValue - yellow) > (0xFF * 50)) {
                if (c != null) {
                    c[a2CountRef[0]++] = aCount;
                }

                if (invalid) {
                    writeRunTables(resultWriter, codeState, white, aCount);
                    invalid = false;
                } else {
                    int[] widthRef = { aCount };
                    int[] posRef = { this.referencePos };
                    // linePos minus the run length is the run's start a0, so a0 plus the width
                    // lands on the changing pixel.
                    invalid = encodeRunPair((this.linePos - widthRef[0]), widthRef, posRef, b, s1Ref, resultWriter);
                    int remaining = widthRef[0];
                    this.referencePos = posRef[0];
                    if (invalid) {
                        white = remaining;
                    }
                }

                codeState.advance();
                yellow = this.codeState.getPhaseLimit();
                aCount = 0;
            }

            aCount++;
            this.linePos++;
            if (this.linePos == width) {
                if (c != null) {
                    c[a2CountRef[0]++] = aCount;
                }

                if (invalid) {
                    writeRunTables(resultWriter, codeState, white, aCount);
                    invalid = false;
                } else {
                    int[] widthRef = { aCount };
                    int[] posRef = { this.referencePos };
                    invalid = encodeRunPair((this.linePos - widthRef[0]), widthRef, posRef, b, s1Ref, resultWriter);
                    int remaining = widthRef[0];
                    this.referencePos = posRef[0];
                    if (invalid) {
                        // The last run of a row has no following change, so a failed run is closed
                        // as a horizontal pair with a zero-length second run.
                        codeState.advance();
                        writeRunTables(resultWriter, codeState, remaining, 0);
                        invalid = false;
                    }
                }

                codeState.resetPhase();
                yellow = this.codeState.getPhaseLimit();
                // Byte alignment happens only when the caller asks for it; the flush happens on
                // every row.
                if (byteAlign) {
                    resultWriter.finishByte();
                }

                resultWriter.flush();
                aCount = 0;
                this.linePos = 0;
                this.referencePos = 0;
            }
        }

        this.runLength = aCount;
        this.pendingHorizontal = invalid;
        this.heldRun = white;
        return ep - sp;
    }

    /**
     * Decoding is not supported.
     *
     * @param source The source data.
     * @param rect The source rectangle.
     * @param writer The data writer.
     * @param frame The frame context.
     */
    @Override
    public void decode(byte[] source, IntRect rect, IPartialDataWriter writer, FrameContext frame) {
        // Decoding always throws.
        throw new NotSupportedException();
    }
}
