/*
 * Turns top-level CFF DICT operators, received by name, into FontBuilder settings, and can also
 * re-emit the offset entries into its own byte stream with shifted offsets. CffTokenProcessor
 * pushes integer and real operands onto the operand stack and calls dispatchOperator when it reads
 * an operator token. After each token it copies that token's raw bytes into getStream(), unless
 * the handler called setFinished(true) while handling it. dispatchOperator finds the name's
 * position in OPERATORS, and the matching reader pops its operands, last pushed first. With
 * writeToStream set, the charset, Encoding, CharStrings, Private, FDArray and FDSelect readers
 * write a 5-byte integer holding the operand plus the matching getOffsets() field, then the
 * operator byte or bytes, so setOffsets must be called before such operators arrive.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;

class CffCharStringHandler extends TokenHandler implements CffCharStringSink {
    /**
     * The stream starts empty, finished starts false, and offsets stays null until setOffsets is
     * called.
     */
    public CffCharStringHandler(final CharStringContext context, final FontBuilder fontBuilder, final boolean writeToStream) {
        super(context);
        this.fontBuilder = fontBuilder;
        this.stream = new ByteStream();
        this.operands = new ObjectList<Integer>();
        this.writeToStream = writeToStream;
        this.initialize();
    }

    private ByteStream stream;
    private ObjectList<Integer> operands;
    /**
     * The offset readers set this after writing their replacement bytes, and CffTokenProcessor
     * clears it before every token, so it only ever covers the token being handled.
     */
    private boolean finished;
    /**
     * Fixed at construction; when false the handler only fills the FontBuilder and writes nothing
     * to the stream itself.
     */
    private boolean writeToStream;
    /**
     * Holds the shifts added to each re-emitted offset; only the writeToStream branches read it.
     */
    private FontOffsets offsets;
    private FontBuilder fontBuilder;

    private void initialize() {
    }

    @Override
    public void dispatchOperator(final String data) {
        // The case labels are positions in OPERATORS, so the two must keep the same order. The
        // default branch pops nothing, so the operands of an unhandled operator stay on the stack.
        switch (OPERATORS.indexOf(data)) {
            case 0: {
                this.readVersion();
                break;
            }
            case 1: {
                this.readNotice();
                break;
            }
            case 2: {
                this.readFullName();
                break;
            }
            case 3: {
                this.readFamilyName();
                break;
            }
            case 4: {
                this.readWeight();
                break;
            }
            case 5: {
                this.readFontBBox();
                break;
            }
            case 6: {
                this.readUniqueID();
                break;
            }
            case 7: {
                this.readXUID();
                break;
            }
            case 8: {
                this.readCharset();
                break;
            }
            case 9: {
                this.readEncoding();
                break;
            }
            case 10: {
                this.readCharStrings();
                break;
            }
            case 11: {
                this.readPrivate();
                break;
            }
            case 12: {
                this.readCopyright();
                break;
            }
            case 13: {
                this.readFixedPitch();
                break;
            }
            case 14: {
                this.readItalicAngle();
                break;
            }
            case 15: {
                this.readUnderlinePosition();
                break;
            }
            case 16: {
                this.readUnderlineThickness();
                break;
            }
            case 17: {
                this.readPaintType();
                break;
            }
            case 18: {
                this.readCharstringType();
                break;
            }
            case 19: {
                this.readFontMatrix();
                break;
            }
            case 20: {
                this.readStrokeWidth();
                break;
            }
            case 21: {
                this.readSyntheticBase();
                break;
            }
            case 22: {
                this.readPostScript();
                break;
            }
            case 23: {
                this.readBaseFontName();
                break;
            }
            case 24: {
                this.readBaseFontBlend();
                break;
            }
            case 25: {
                this.readROS();
                break;
            }
            case 26: {
                this.readCIDFontVersion();
                break;
            }
            case 27: {
                this.readCIDFontRevision();
                break;
            }
            case 28: {
                this.readCIDFontType();
                break;
            }
            case 29: {
                this.readCIDCount();
                break;
            }
            case 30: {
                this.readUIDBase();
                break;
            }
            case 31: {
                this.readFDArray();
                break;
            }
            case 32: {
                this.readFDSelect();
                break;
            }
            case 33: {
                this.readFontName();
                break;
            }
            default: {
                break;
            }
        }
    }

    public void readVersion() {
        fontBuilder.setVersion(this.popInt());
    }

    public void readNotice() {
        fontBuilder.setNotice(this.popInt());
    }

    public void readFullName() {
        fontBuilder.setFullName(this.popInt());
    }

    public void readFamilyName() {
        fontBuilder.setFamilyName(this.popInt());
    }

    public void readWeight() {
        fontBuilder.setWeight(this.popInt());
    }

    public void readFontBBox() {
        // Operands pop in reverse, so the constructor gets them in DICT order: operands 0 -200
        // 1000 900 pop as 900, 1000, -200, 0 and give BoundingBox(0, -200, 1000, 900).
        final double y0 = this.getOperandStack().popDouble();
        final double x0 = this.getOperandStack().popDouble();
        final double y1 = this.getOperandStack().popDouble();
        final double x1 = this.getOperandStack().popDouble();
        fontBuilder.setFontBBox(new BoundingBox(x1, y1, x0, y0));
    }

    public void readUniqueID() {
        fontBuilder.setUniqueId(this.popInt());
    }

    public void readXUID() {
        fontBuilder.setXuid(this.popArray());
    }

    public void readCharset() {
        // With writeToStream, an operand of 2000 and a charsetOffset of 64 are written as 2064,
        // that is 29 0 0 8 16, followed by operator byte 15.
        final long offset = this.popInt();
        fontBuilder.setCharsetOffset(offset);
        if (this.writeToStream) {
            final byte[] bytes = CffDictToken.encodeInteger((int) offset + this.getOffsets().charsetOffset);
            this.getStream().write(bytes, 0, bytes.length);
            // Byte 15 is the code readOperatorName maps to charset, so the rewritten entry reads
            // back under the same name.
            this.getStream().writeByte((byte) 15);
            // Marks the token as handled, so CffTokenProcessor does not also copy the original
            // operator byte.
            this.setFinished(true);
        }
    }

    public void readEncoding() {
        final long offset = this.popInt();
        fontBuilder.setEncodingOffset(offset);
        if (this.writeToStream) {
            final byte[] bytes = CffDictToken.encodeInteger((int) offset + this.getOffsets().encodingOffset);
            this.getStream().write(bytes, 0, bytes.length);
            // Byte 16 is the code readOperatorName maps to Encoding.
            this.getStream().writeByte((byte) 16);
            this.setFinished(true);
        }
    }

    /**
     * Written back with operator byte 17, which readOperatorName maps to CharStrings.
     */
    public void readCharStrings() {
        final long offset = this.popInt();
        fontBuilder.setCharStringsOffset(offset);
        if (this.writeToStream) {
            // Only the offset is shifted, by charStringsOffset; the value stored in the
            // FontBuilder stays unshifted.
            final byte[] bytes = CffDictToken.encodeInteger((int) offset + this.getOffsets().charStringsOffset);
            this.getStream().write(bytes, 0, bytes.length);
            this.getStream().writeByte((byte) 17);
            this.setFinished(true);
        }
    }

    public void readPrivate() {
        // Private takes two operands, size then offset, so the offset is on top and pops first.
        final long offset = this.popInt();
        final long size = this.popInt();
        fontBuilder.setPrivateSize(size);
        // The mask reads the popped value as unsigned 32 bits, so a popped -1 is stored as
        // 4294967295.
        fontBuilder.setPrivateOffset(offset & 0xffffffffL);
        if (this.writeToStream) {
            // The size is written back unchanged and ahead of the shifted offset, keeping the
            // size-then-offset order before byte 18.
            final byte[] sizeBytes = CffDictToken.encodeInteger((int) size);
            this.getStream().write(sizeBytes, 0, sizeBytes.length);
            final byte[] bytes = CffDictToken.encodeInteger((int) offset + this.getOffsets().privateOffset);
            this.getStream().write(bytes, 0, bytes.length);
            this.getStream().writeByte((byte) 18);
            this.setFinished(true);
        }
    }

    public void readCopyright() {
        fontBuilder.setCopyright(this.popInt());
    }

    public void readFixedPitch() {
        final double isFixedPitch = this.getOperandStack().popDouble();
        fontBuilder.setFixedPitch(ObjectExtensions.toBoolean(Double.valueOf(isFixedPitch)));
    }

    public void readItalicAngle() {
        fontBuilder.setItalicAngle((long) this.popInt());
    }

    public void readUnderlinePosition() {
        fontBuilder.setUnderlinePosition((long) this.popInt());
    }

    public void readUnderlineThickness() {
        fontBuilder.setUnderlineThickness((long) this.popInt());
    }

    public void readPaintType() {
        fontBuilder.setPaintType(this.popInt());
    }

    public void readCharstringType() {
        fontBuilder.setCharstringType(this.popInt());
    }

    public void readFontMatrix() {
        // Six operands pop last first, so m0 is the first one pushed and the array keeps the
        // operands' DICT order.
        final double m5 = this.getOperandStack().popDouble();
        final double m4 = this.getOperandStack().popDouble();
        final double m3 = this.getOperandStack().popDouble();
        final double m2 = this.getOperandStack().popDouble();
        final double m1 = this.getOperandStack().popDouble();
        final double m0 = this.getOperandStack().popDouble();
        fontBuilder.setFontMatrix(new Matrix2D(new double[]{m0, m1, m2, m3, m4, m5}));
    }

    public void readStrokeWidth() {
        fontBuilder.setStrokeWidth(this.popInt());
    }

    public void readSyntheticBase() {
        fontBuilder.setCopyright(this.popInt());
    }

    public void readPostScript() {
        fontBuilder.setPostScript(this.popInt());
    }

    public void readBaseFontName() {
        fontBuilder.setBaseFontName(this.popInt());
    }

    public void readBaseFontBlend() {
    }

    public void readROS() {
        // The operands arrive as registry, ordering, supplement and pop in reverse. Any ROS entry
        // also marks the font as CID-keyed.
        final int z = this.popInt();
        final int y = this.popInt();
        final int x = this.popInt();
        fontBuilder.setRegistry(x);
        fontBuilder.setOrdering(y);
        fontBuilder.setSupplement(z);
        fontBuilder.setCidFont(true);
    }

    public void readCIDFontVersion() {
        fontBuilder.setCidFontVersion(this.popInt());
    }

    public void readCIDFontRevision() {
        fontBuilder.setCidFontRevision(this.popInt());
    }

    public void readCIDFontType() {
        fontBuilder.setCidFontType(this.popInt());
    }

    public void readCIDCount() {
        fontBuilder.setCidCount(this.popInt());
    }

    public void readUIDBase() {
        fontBuilder.setUidBase(this.popInt());
    }

    public void readFDArray() {
        final int offset = this.popInt();
        fontBuilder.setFdArrayOffset(offset);
        if (this.writeToStream) {
            final byte[] bytes = CffDictToken.encodeInteger(offset + this.getOffsets().fdArrayOffset);
            this.getStream().write(bytes, 0, bytes.length);
            // FDArray is the two-byte operator 12 36, the escape form readOperatorName decodes.
            this.getStream().writeByte((byte) 12);
            this.getStream().writeByte((byte) 36);
            this.setFinished(true);
        }
    }

    public void readFDSelect() {
        final int offset = this.popInt();
        fontBuilder.setFdSelectOffset(offset);
        if (this.writeToStream) {
            final byte[] bytes = CffDictToken.encodeInteger(offset + this.getOffsets().fdSelectOffset);
            this.getStream().write(bytes, 0, bytes.length);
            // FDSelect is the two-byte operator 12 37, the escape form readOperatorName decodes.
            this.getStream().writeByte((byte) 12);
            this.getStream().writeByte((byte) 37);
            this.setFinished(true);
        }
    }

    public void readFontName() {
        fontBuilder.setFontName(this.popInt());
    }

    /**
     * This order fixes the case numbers in dispatchOperator, and the names must match the strings
     * CffDictToken.readOperatorName returns.
     */
    private static final StringIndexMap OPERATORS = new StringIndexMap("version", "Notice", "FullName", "FamilyName", "Weight", "FontBBox", "UniqueID",
            "XUID", "charset", "Encoding", "CharStrings", "Private", "Copyright", "isFixedPitch", "ItalicAngle", "UnderlinePosition",
            "UnderlineThickness", "PaintType", "CharstringType", "FontMatrix", "StrokeWidth", "SyntheticBase", "PostScript",
            "BaseFontName", "BaseFontBlend", "ROS", "CIDFontVersion", "CIDFontRevision", "CIDFontType", "CIDCount", "UIDBase", "FDArray",
            "FDSelect", "FontName");

    @Override
    public ByteStream getStream() {
        // The stream holds both the raw token bytes copied by CffTokenProcessor and the bytes the
        // offset readers write.
        return stream;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean value) {
        finished = value;
    }

    /**
     * Returns null until setOffsets runs.
     */
    public FontOffsets getOffsets() {
        return offsets;
    }

    public void setOffsets(FontOffsets value) {
        offsets = value;
    }
}
