/*
 * Acts as the parser listener for a font top dictionary. Each operator name arrives through
 * onOperator, which pops that operator's operands from the shared operand stack and stores them in
 * the TopDict given to the constructor. When hintsEnabled is true, the charset, Encoding,
 * CharStrings, Private, FDArray and FDSelect readers write their offset, shifted by a delta from
 * dictKeys, plus the operator code into the memory stream. They then call setDone(true) so
 * CharStringOperandHandler does not copy the original bytes. The handler copies every other token
 * unchanged into the same stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.shared.rendering.core.internal.matrices.ComponentTransform;
import com.belvovio.metadata.internal.shared.rendering.core.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.shared.rendering.core.internal.collections.ObjectList;
import com.belvovio.metadata.internal.shared.rendering.core.internal.fontdicts.TopDict;
import com.belvovio.metadata.internal.shared.rendering.core.internal.offsets.TableOffsets;
import com.belvovio.metadata.internal.shared.rendering.core.internal.readers.DictReader;
import com.belvovio.metadata.internal.shared.rendering.core.internal.readers.DictReaderContext;
import com.belvovio.metadata.internal.shared.rendering.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * PostScript program reader.
 */
public class FontProgramReader extends DictReader implements CategoryFunction {

    /**
     * Output buffer for the rewritten dictionary. It holds tokens copied by the handler and the
     * replacement bytes from the offset methods, in token order.
     */
    private MemoryStream stream;
    private ObjectList context;
    /**
     * Per-token flag: the handler clears it before each token and reads it afterwards.
     */
    private boolean done;
    private boolean hintsEnabled;
    /**
     * Holds the deltas added to each offset when rewriting; it stays null until setDictKeys is
     * called.
     */
    private TableOffsets dictKeys;
    /**
     * Receives every decoded value; this is the caller's own object, so the caller sees the
     * updates.
     */
    private TopDict fontInfo;

    /**
     * Creates the reader.
     *
     * @param parseContext Context.
     * @param fontProgramDict Program dictionary.
     * @param hintsEnabled Whether shifted table offsets are written to the output stream.
     */
    public FontProgramReader(DictReaderContext parseContext, TopDict fontProgramDict, boolean hintsEnabled) {
        super(parseContext);
        fontInfo = fontProgramDict;
        // Each reader gets a fresh buffer, so output from separate dictionaries is not mixed.
        stream = new MemoryStream();
        context = new ObjectList();
        this.hintsEnabled = hintsEnabled;
        init();
    }

    private void init() {
    }

    /**
     * A name's position in this table is its case number in onOperator, so inserting or reordering
     * names changes which method each operator reaches.
     */
    private static final KeywordTable operatorTable = new KeywordTable(
            "version", // 0
            "Notice", // 1
            "FullName", // 2
            "FamilyName", // 3
            "Weight", // 4
            "FontBBox", // 5
            "UniqueID", // 6
            "XUID", // 7
            "charset", // 8
            "Encoding", // 9
            "CharStrings", // 10
            "Private", // 11
            "Copyright", // 12
            "isFixedPitch", // 13
            "ItalicAngle", // 14
            "UnderlinePosition", // 15
            "UnderlineThickness", // 16
            "PaintType", // 17
            "CharstringType", // 18
            "FontMatrix", // 19
            "StrokeWidth", // 20
            "SyntheticBase", // 21
            "PostScript", // 22
            "BaseFontName", // 23
            "BaseFontBlend", // 24
            "ROS", // 25
            "CIDFontVersion", // 26
            "CIDFontRevision", // 27
            "CIDFontType", // 28
            "CIDCount", // 29
            "UIDBase", // 30
            "FDArray", // 31
            "FDSelect", // 32
            "FontName" // 33
    );

    /**
     * Reads key-value pairs.
     *
     * @param key Operator name.
     */
    @Override
    public void onOperator(String key) {
        // Operands are consumed only by the method that a case calls, so the number each method
        // pops must match the number the operator carries.
        switch (operatorTable.indexOf(key)) {
            case 0:
                readVersion();
                break;
            case 1:
                readNotice();
                break;
            case 2:
                readFullName();
                break;
            case 3:
                readFamilyName();
                break;
            case 4:
                readWeight();
                break;
            case 5:
                readFontBBox();
                break;
            case 6:
                readUniqueId();
                break;
            case 7:
                readXuid();
                break;
            case 8:
                readCharset();
                break;
            case 9:
                readEncoding();
                break;
            case 10:
                readCharStrings();
                break;
            case 11:
                readPrivate();
                break;
            case 12:
                readCopyright();
                break;
            case 13:
                readIsFixedPitch();
                break;
            case 14:
                readItalicAngle();
                break;
            case 15:
                readUnderlinePosition();
                break;
            case 16:
                readUnderlineThickness();
                break;
            case 17:
                readPaintType();
                break;
            case 18:
                readCharstringType();
                break;
            case 19:
                readFontMatrix();
                break;
            case 20:
                readStrokeWidth();
                break;
            case 21:
                readSyntheticBase();
                break;
            case 22:
                readBaseFontName();
                break;
            case 23:
                readBaseFontBlend();
                break;
            case 24:
                skipPostScript();
                break;
            case 25:
                readRos();
                break;
            case 26:
                readCidFontVersion();
                break;
            case 27:
                readCidFontRevision();
                break;
            case 28:
                readCidFontType();
                break;
            case 29:
                readCidCount();
                break;
            case 30:
                readUidBase();
                break;
            case 31:
                readFdArray();
                break;
            case 32:
                readFdSelect();
                break;
            case 33:
                readFontName();
                break;
        }
    }

    public final void readVersion() {
        // Each single-operand reader pops the value pushed just before its operator.
        double value = getOperands().popDouble();
        fontInfo.version = TypeConverter.toUInt32(value);
    }

    public final void readNotice() {
        double value = getOperands().popDouble();
        fontInfo.notice = TypeConverter.toUInt32(value);
    }

    public final void readFullName() {
        double value = getOperands().popDouble();
        fontInfo.fullName = TypeConverter.toUInt32(value);
    }

    public final void readFamilyName() {
        double value = getOperands().popDouble();
        fontInfo.familyName = TypeConverter.toUInt32(value);
    }

    public final void readWeight() {
        double value = getOperands().popDouble();
        fontInfo.weight = TypeConverter.toUInt32(value);
    }

    /**
     * Operands come off in reverse order, so value4 is the first one pushed. For example, -50 -200
     * 1000 900 FontBBox builds the box from (-50, -200, 1000, 900).
     */
    public final void readFontBBox() {
        BoundingBox fontBBox;
        double value1 = getOperands().popDouble();
        double value2 = getOperands().popDouble();
        double value3 = getOperands().popDouble();
        double value4 = getOperands().popDouble();
        fontBBox = new BoundingBox(value4, value3, value2, value1);
        fontInfo.fontBBox = fontBBox;
    }

    public final void readUniqueId() {
        double value = getOperands().popDouble();
        fontInfo.uniqueId = TypeConverter.toInt64(value);
    }

    public final void readXuid() {
        // Takes every operand on the stack as the XUID array, filling it from the end so the array
        // keeps push order. An empty stack gives an empty array.
        fontInfo.xuid = new double[getOperands().count()];
        for (int i = fontInfo.xuid.length - 1; i >= 0; i--) {
            fontInfo.xuid[i] = getOperands().popDouble();
        }
    }

    public final void readCharset() {
        double value = getOperands().popDouble();
        fontInfo.charsetOffset = TypeConverter.toInt64(value);
        // Write the shifted charset offset.
        if (hintsEnabled) {
            // The new offset is the original plus charsetDelta, written as five bytes and then
            // operator 15. With offset 500 and delta 20, the output is bytes 29, 0, 0, 2, 8 and
            // then 15.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value) + dictKeys.charsetDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 15);
            // Stops the handler from also copying the original operand and operator bytes, which
            // would write this entry twice.
            setDone(true);
        }
    }

    public final void readEncoding() {
        double value = getOperands().popDouble();
        fontInfo.encodingOffset = TypeConverter.toInt64(value);
        // Write the shifted encoding offset.
        if (hintsEnabled) {
            // Same rewrite as readCharset, using encodingDelta and operator 16.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value) + dictKeys.encodingDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 16);
            setDone(true);
        }
    }

    public final void readCharStrings() {
        double value = getOperands().popDouble();
        fontInfo.charStringsOffset = TypeConverter.toInt64(value);
        // Write the shifted CharStrings offset.
        if (hintsEnabled) {
            // Same rewrite, using charStringsDelta and operator 17.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value) + dictKeys.charStringsDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 17);
            setDone(true);
        }
    }

    public final void readPrivate() {
        // The offset is pushed last, so it pops first; value2 is the size.
        double value1 = getOperands().popDouble();
        double value2 = getOperands().popDouble();
        fontInfo.privateSize = TypeConverter.toInt64(value2);
        // Keeps only the low 32 bits, so the stored offset is never negative.
        fontInfo.privateOffset = TypeConverter.toUInt32(value1) & 0xFFFFFFFFL;
        // Write the shifted private dictionary offset.
        if (hintsEnabled) {
            // The size operand is written unchanged before the shifted offset.
            byte[] sizeBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value2));
            getStream().write(sizeBytes, 0, sizeBytes.length);
            // Only the offset is shifted. With size 300, offset 500 and delta 20, the output is
            // 29, 0, 0, 1, 44, then 29, 0, 0, 2, 8, then 18.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value1) + dictKeys.privateDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 18);
            setDone(true);
        }
    }

    public final void readCopyright() {
        double value = getOperands().popDouble();
        fontInfo.copyright = TypeConverter.toUInt32(value);
    }

    public final void readIsFixedPitch() {
        double value = getOperands().popDouble();
        fontInfo.isFixedPitch = NumericConverter.toBoolean(Double.valueOf(value));
    }

    public final void readItalicAngle() {
        double value = getOperands().popDouble();
        // The field receives an integer conversion of the operand, so a fractional angle is not
        // kept as written.
        fontInfo.italicAngle = TypeConverter.toInt64(value);
    }

    public final void readUnderlinePosition() {
        double value = getOperands().popDouble();
        fontInfo.underlinePosition = TypeConverter.toInt64(value);
    }

    public final void readUnderlineThickness() {
        double value = getOperands().popDouble();
        fontInfo.underlineThickness = TypeConverter.toInt64(value);
    }

    public final void readPaintType() {
        double value = getOperands().popDouble();
        fontInfo.paintType = TypeConverter.toInt32(value);
    }

    public final void readCharstringType() {
        double value = getOperands().popDouble();
        fontInfo.charstringType = TypeConverter.toInt32(value);
    }

    /**
     * Six operands come off in reverse, so the array is rebuilt in push order before it is wrapped
     * as the transform.
     */
    public final void readFontMatrix() {
        Double[] fontMatrix;
        double value1 = getOperands().popDouble();
        double value2 = getOperands().popDouble();
        double value3 = getOperands().popDouble();
        double value4 = getOperands().popDouble();
        double value5 = getOperands().popDouble();
        double value6 = getOperands().popDouble();
        fontMatrix = new Double[]{value6, value5, value4, value3, value2, value1};
        fontInfo.fontMatrix = new ComponentTransform(fontMatrix);
    }

    public final void readStrokeWidth() {
        double value = getOperands().popDouble();
        fontInfo.strokeWidth = TypeConverter.toInt64(value);
    }

    public final void readSyntheticBase() {
        double value = getOperands().popDouble();
        fontInfo.copyright = TypeConverter.toUInt32(value);
    }

    public final void readBaseFontName() {
        double value = getOperands().popDouble();
        fontInfo.postScript = TypeConverter.toUInt32(value);
    }

    public final void readBaseFontBlend() {
        double value = getOperands().popDouble();
        fontInfo.baseFontName = TypeConverter.toUInt32(value);
    }

    /**
     * Pops nothing.
     */
    public final void skipPostScript() {
    }

    /**
     * Registry, ordering and supplement are pushed in that order and popped in reverse. Seeing
     * this operator marks the font as CID-keyed.
     */
    public final void readRos() {
        double value1 = getOperands().popDouble();
        double value2 = getOperands().popDouble();
        double value3 = getOperands().popDouble();
        fontInfo.registry = TypeConverter.toUInt32(value3);
        fontInfo.ordering = TypeConverter.toUInt32(value2);
        // Same low-32-bit mask as the private offset.
        fontInfo.supplement = TypeConverter.toUInt32(value1) & 0xFFFFFFFFL;
        fontInfo.isCidFont = true;
    }

    public final void readCidFontVersion() {
        double value = getOperands().popDouble();
        fontInfo.cidFontVersion = TypeConverter.toInt64(value);
    }

    public final void readCidFontRevision() {
        double value = getOperands().popDouble();
        fontInfo.cidFontRevision = TypeConverter.toInt64(value);
    }

    public final void readCidFontType() {
        double value = getOperands().popDouble();
        fontInfo.cidFontType = TypeConverter.toInt64(value);
    }

    public final void readCidCount() {
        double value = getOperands().popDouble();
        fontInfo.cidCount = TypeConverter.toInt64(value);
    }

    public final void readUidBase() {
        double value = getOperands().popDouble();
        fontInfo.uidBase = TypeConverter.toInt64(value);
    }

    public final void readFdArray() {
        double value = getOperands().popDouble();
        fontInfo.fdArrayOffset = TypeConverter.toInt64(value);
        if (hintsEnabled) {
            // Same rewrite, using fdArrayDelta, followed by the two-byte escape operator 12 36.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value) + dictKeys.fdArrayDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 12);
            getStream().writeByte((byte) 36);
            setDone(true);
        }
    }

    public final void readFdSelect() {
        double value = getOperands().popDouble();
        fontInfo.fdSelectOffset = TypeConverter.toInt64(value);
        if (hintsEnabled) {
            // Same rewrite, using fdSelectDelta, followed by the two-byte escape operator 12 37.
            byte[] opBytes = CharStringReader.encodeInt32(TypeConverter.toInt32(value) + dictKeys.fdSelectDelta);
            getStream().write(opBytes, 0, opBytes.length);
            getStream().writeByte((byte) 12);
            getStream().writeByte((byte) 37);
            setDone(true);
        }
    }

    public final void readFontName() {
        double value = getOperands().popDouble();
        fontInfo.fontName = TypeConverter.toUInt32(value);
    }

    /**
     * Returns the field itself, so the handler's copies and these methods' writes go into the same
     * buffer.
     */
    @Override
    public final MemoryStream getStream() {
        return stream;
    }

    @Override
    public final ObjectList getContext() {
        return context;
    }

    @Override
    public final boolean isDone() {
        return done;
    }

    @Override
    public final void setDone(boolean done) {
        // Within this class, only the offset rewriters set it, to true, and only when hintsEnabled
        // is true.
        this.done = done;
    }

    public final TableOffsets getDictKeys() {
        return dictKeys;
    }

    /**
     * Must be called before parsing when hintsEnabled is true, because the offset methods read its
     * delta fields.
     */
    public final void setDictKeys(TableOffsets dictKeys) {
        this.dictKeys = dictKeys;
    }
}
