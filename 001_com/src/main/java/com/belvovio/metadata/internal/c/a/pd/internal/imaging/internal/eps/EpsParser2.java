/*
 * Reads and writes the DSC comment header of an EPS file together with its optional hex-encoded
 * preview bitmap. Parsing walks the text line by line: parseLine handles the BeginPreview, hex and
 * EndPreview lines, parseComment from the base class handles the other comments, and the first
 * line claimed by neither ends the scan. The three preview fields carry that scan's state on the
 * instance, so they must be cleared through validateState before reuse; every error path does
 * this, and so does EpsPools.returnParser. Writing goes the other way: buildCommentLines turns a
 * LineLinker back into comment lines.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bits.BitArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc.DscParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StringInputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class EpsParser2 extends EpsParserBase {
    public static final String BEGIN_PREVIEW_TAG = "%%BeginPreview:";
    public static final String END_PREVIEW_TAG = "%%EndPreview";
    public static final byte[] headerBytes = new byte[]{0x25, 0x21};

    @Override
    public byte[] getSignature() {
        return EpsParser2.headerBytes;
    }

    /**
     * Counts the hex lines read since BeginPreview. It is checked against the declared line count
     * at EndPreview and sets where the next hex line writes.
     */
    private int previewLineCount;
    /**
     * Set once a valid BeginPreview line is parsed. Together with previewEnded it tells an open
     * section (true, false) apart from a closed one (true, true).
     */
    private boolean inPreview;
    private boolean previewEnded;

    public EpsParser2() {
        this.previewLineCount = 0;
        this.inPreview = false;
        this.previewEnded = false;
    }

    @Override
    public void validateState() {
        // The base state is reset first and then the preview scan state, so the next parse starts
        // with no preview section open.
        super.validateState();
        this.previewLineCount = 0;
        this.inPreview = false;
        this.previewEnded = false;
    }

    public String finishPhotoshop(DxfHeaderKey item) {
        // Only a LineLinker is accepted; anything else is rejected with ArgumentException.
        if (!ValueConverter.isInstanceOf(item, LineLinker.class)) {
            throw new ArgumentException("Can't get lines from null or wrong typed EPS Interchange object");
        }
        TextBuilder builder = new TextBuilder();
        String[] lines = buildCommentLines(item);
        // Lines are joined through appendLine in the order buildCommentLines produced them.
        for (String line : lines) {
            builder.appendLine(line);
        }
        return builder.toString();
    }

    /**
     * Emits comments in a fixed order, and each optional field is written only when it is set.
     * %%EndComments, the empty prolog and setup pairs and the base class comments are written even
     * for an otherwise empty object.
     */
    public String[] buildCommentLines(DxfHeaderKey commentsContainer) {
        LineLinker internalValue = ValueConverter.tryCast(commentsContainer, LineLinker.class);
        if (internalValue == null) {
            throw new ArgumentException("Can't get EPS Interchange lines from null or wrong typed value");
        }
        ObjectList result = new ObjectList();
        if (!StringHelper.isNullOrEmpty(internalValue.getHeaderLine())) {
            result.addItem(StringHelper.concatAll("%!", internalValue.getHeaderLine()));
        }
        if (!StringHelper.isNullOrEmpty(internalValue.getTitle())) {
            result.addItem(StringHelper.concatAll("%%Title:", " ", internalValue.getTitle()));
        }
        if (!StringHelper.isNullOrEmpty(internalValue.getCreator())) {
            result.addItem(StringHelper.concatAll("%%Creator:", " ", internalValue.getCreator()));
        }
        if (!StringHelper.isNullOrEmpty(internalValue.getCreationDate())) {
            result.addItem(StringHelper.concatAll("%%CreationDate:", " ", internalValue.getCreationDate()));
        }
        if (internalValue.getLowerLeft() != null && internalValue.getUpperRight() != null) {
            // The bounding box text is rebuilt and stored back on the object, so this call changes
            // its BoundingBox value. Upper-right X and Y come first, then lower-left: upper-right
            // (612, 792) with lower-left (0, 0) gives "%%BoundingBox: 612 792 0 0".
            internalValue.setBoundingBox(StringHelper.format("{0} {1} {2} {3}",
                    internalValue.getUpperRight().getX(),
                    internalValue.getUpperRight().getY(),
                    internalValue.getLowerLeft().getX(),
                    internalValue.getLowerLeft().getY()));
            result.addItem(StringHelper.concatAll("%%BoundingBox:", " ", internalValue.getBoundingBox()));
        }
        if (internalValue.getPages() != null) {
            result.addItem(StringHelper.concatObjects("%%Pages:", " ", internalValue.getPages()));
        }
        result.addItem("%%EndComments");
        if (internalValue.getPreviewData() != null && internalValue.getPreviewData().length > 0) {
            // The BeginPreview line lists width, height, a fixed 1 and the line count, and the hex
            // rows and the end tag follow it. Absent or empty preview data leaves out the whole
            // block.
            result.addItem(StringHelper.format(StringHelper.concatAll(BEGIN_PREVIEW_TAG, " {0} {1} {2} {3}"), internalValue.getWidth(), internalValue.getHeight(), 1, internalValue.getLines()));
            result.addRange(SystemArray.asList(buildPreviewHexLines(internalValue)));
            result.addItem(END_PREVIEW_TAG);
        }
        result.addItem("%%BeginProlog");
        result.addItem("%%EndProlog");
        result.addItem("%%BeginSetup");
        result.addItem("%%EndSetup");
        if (internalValue.getCurrentPage() != null) {
            result.addItem(StringHelper.concatObjects("%%Page:", " ", internalValue.getCurrentPage()));
        }
        result.addRange(buildComments(internalValue));
        return (String[]) result.toArray(new String[0]);
    }

    /**
     * Turns the one-bit pixel buffer into ARGB pixels, reading bit i + j * width for column i and
     * row j; a set bit becomes black and a clear bit white. For width 3, the pixel at column 1,
     * row 2 comes from bit 7.
     */
    public static ImageSource renderBitmap(LineLinker imageContainer) {
        int width = imageContainer.getWidth();
        int height = imageContainer.getHeight();
        BitArray bitArray = new BitArray(imageContainer.getPixelBuffer());
        int[] argb32Buffer = new int[width * height];
        int color1 = Color.getBlack().toArgb();
        int color2 = Color.getWhite().toArgb();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bitArray.getBit(i + j * width)) {
                    argb32Buffer[i + j * width] = color1;
                } else {
                    argb32Buffer[i + j * width] = color2;
                }
            }
        }
        // The image is created with a fresh color profile as its source and filled over its full
        // bounds. The options object is closed once the pixels are saved.
        ColorProfile profile = new ColorProfile();
        ImageOptions createOptions = new ImageOptions(0);
        createOptions.setSource(profile);

        ImageSource imageInterface = (com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffImage) Image.create(createOptions, width, height);
        imageInterface.saveArgb32Pixels(imageInterface.getBounds(), argb32Buffer);
        createOptions.close();
        return imageInterface;
    }

    @Override
    protected DxfHeaderKey parseMetadata(byte[] data) {
        // The bytes are decoded as ASCII before the line scan.
        String inputStr = CodePageEncoding.getAscii().getString(data, 0, data.length);
        StringInputSource stringReader = new StringInputSource(inputStr);
        try {
            String line;
            boolean completed = false;
            LineLinker result = LineLinker.create(false);
            try {
                while ((line = stringReader.readLine()) != null) {
                    // A line that neither parser claims ends the scan. After a BeginPreview it is
                    // taken as the start of the body and the loop stops; before any preview it
                    // means the data is not this subformat, so null is returned.
                    if (!(parseLine(line, result) || parseComment(line, result))) {
                        if (inPreview || previewEnded) {
                            break;
                        }
                        return null;
                    }
                }
                completed = true;
            } finally {
                // the partly read object is released when reading was aborted
                if (!completed)
                    result.close();
            }
            // Data without a header line is refused, even when other comments were read.
            if (StringHelper.isNullOrEmpty(result.getHeaderLine())) {
                result.close();
                return null;
            }
            // BeginPreview was seen but EndPreview was missing. The state is reset before throwing
            // so the instance can be reused.
            if (inPreview != previewEnded) {
                validateState();
                result.close();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }
            return result;
        } finally {
            stringReader.dispose();
        }
    }

    @Override
    protected DxfHeaderKey parseMetadata(DataStream streamContainer) {
        boolean completed = false;
        LineLinker result = LineLinker.create(false);
        try {
            String inputStr = new LineReader(streamContainer).readToEnd();
            // DSC comments come from a separate parse of the full text, independent of the line
            // scan below.
            result.setDscComments(DscParser.parse(inputStr));
            StringInputSource stringReader = new StringInputSource(inputStr);
            String line;
            try {
                while ((line = stringReader.readLine()) != null) {
                    if (!(parseLine(line, result) || parseComment(line, result))) {
                        if (inPreview || previewEnded) {
                            break;
                        }
                        return null;
                    }
                }
            } finally {
                stringReader.dispose();
            }
            if (StringHelper.isNullOrEmpty(result.getHeaderLine())) {
                return null;
            }
            if (inPreview != previewEnded) {
                validateState();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }
            // The preview flags stay on the instance between calls, so they are cleared on success
            // as well.
            validateState();
            completed = true;
        } finally {
            // the object is only handed out when parsing succeeded
            if (!completed)
                result.close();
        }
        return result;
    }

    /**
     * Splits the preview bytes into output lines, with the row size derived from the declared line
     * count. Each line is a '%' followed by two uppercase hex digits per byte.
     */
    private static String[] buildPreviewHexLines(LineLinker internal) {
        byte[] preview = internal.getPreviewData();
        int linesCount = internal.getLines();
        int imageDataSize = preview.length;
        // Rows are split evenly over the declared line count but trimmed to an even byte count,
        // except a row of one byte. Example: 30 bytes over 4 lines gives row 7, trimmed to 6, so
        // 5 lines; a remainder adds one more line.
        int rowSize = imageDataSize / linesCount;
        if (rowSize % 2 > 0 && rowSize > 1) {
            rowSize--;
            linesCount = imageDataSize / rowSize;
        }
        if (imageDataSize % rowSize > 0) {
            linesCount++;
        }
        ObjectList result = new ObjectList();
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < linesCount; i++) {
            int startIndex = i * rowSize;
            // The last line always runs to the end of the data, so it takes any bytes left after
            // the full rows.
            int endIndex = i == linesCount - 1 ? imageDataSize : (i + 1) * rowSize;
            // The same builder is cleared and reused for each row.
            builder.remove(0, builder.length());
            builder.append("%");
            for (int j = startIndex; j < endIndex; j++) {
                builder.append(ByteHash.formatByte(preview[j], "X2"));
            }
            result.addItem(builder.toString());
        }
        return (String[]) result.toArray(new String[0]);
    }

//region parsing, decoding

    private boolean parseLine(String line, LineLinker internal) {
        // Returns true only for a BeginPreview line or a hex line. An EndPreview line is processed
        // here but still returns false, so the caller also offers it to parseComment.
        if (!inPreview && StringHelper.equalsCurrent(line, BEGIN_PREVIEW_TAG)) {
            return parseBeginPreview(line, internal);
        } else if (inPreview && !previewEnded && !StringHelper.equalsCurrent(line, "%!") && !StringHelper.equalsCurrent(line, "%%") && StringHelper.equalsCurrent(line, "%")) {
            return parseHexLine(line, internal);
        } else if (StringHelper.equalsCurrent(line, END_PREVIEW_TAG)) {
            // A BeginPreview that declares 4 lines followed by only 3 hex lines fails here. This
            // count check runs before the check for an open preview.
            if (previewLineCount != internal.getLines()) {
                validateState();
                throw new ArgumentException("Lines count provided for BeginPreview and actual lines count are not equal");
            }
            if (!inPreview) {
                validateState();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }
            previewEnded = true;
            decodePreview(internal);
        } else if (inPreview && !previewEnded && (!StringHelper.equalsCurrent(line, "%") || StringHelper.equalsCurrent(line, "%%"))) {
            return false;
        }
        return false;
    }

    /**
     * At depth 1, the raw bytes become the pixels and the preview data gives the mask. At other
     * depths the mask array has one entry per depth bits of raw data: entries at multiples of
     * depth are read from bit i + depth - 1, and the rest stay false. The pixel bytes are sized to
     * cover the mask, so 20 raw bits at depth 2 give a 10-entry mask and 2 pixel bytes.
     */
    private static void decodePreview(LineLinker internal) {
        if (internal.getDepth() == 1) {
            internal.setPixels(internal.getRawData());
            internal.setMask(new BitArray(internal.getPreviewData()));
        } else {
            int depth = internal.getDepth();
            int maskPointer = depth - 1;
            BitArray packedData = new BitArray(internal.getRawData());
            boolean[] rawMask = new boolean[packedData.getLength() / depth];
            for (int i = 0; i < rawMask.length; i += depth) {
                rawMask[i] = packedData.getBit(i + maskPointer);
            }
            internal.setMask(new BitArray(rawMask));
            int rowSize = (int) (rawMask.length / 8);
            if (rawMask.length % 8 > 0) {
                rowSize++;
            }
            byte[] pixels = new byte[rowSize];
            internal.setPixels(pixels);
            internal.getPixelBuffer().fill(pixels, 0);
        }
    }

    private boolean parseBeginPreview(String line, LineLinker internal) {
        // The tag is removed and the rest is split on spaces into depth, lines, width and height,
        // in that order. Fewer than four values throws, and values after the fourth are ignored.
        String[] args = StringHelper.splitByChar(StringHelper.trim(StringHelper.replaceText(line, BEGIN_PREVIEW_TAG, "")), ' ');
        int argsLen = args.length;
        if (argsLen < 4) {
            validateState();
            throw new ArgumentException(StringHelper.concatAll("BeginPreview arguments are not valid. BeginPreview line: ", line));
        }
        for (int i = 0; i < argsLen; i++) {
            switch (i) {
                case 0:
                    internal.setDepth(IntegerFormatter.parseInt(StringHelper.trim(args[i])));
                    break;
                case 1:
                    internal.setLines(IntegerFormatter.parseInt(StringHelper.trim(args[i])));
                    break;
                case 2:
                    internal.setWidth(IntegerFormatter.parseInt(StringHelper.trim(args[i])));
                    break;
                case 3:
                    internal.setHeight(IntegerFormatter.parseInt(StringHelper.trim(args[i])));
                    break;
            }
        }
        // Zero is allowed; only negative values are rejected.
        if (internal.getDepth() < 0 || internal.getLines() < 0 || internal.getWidth() < 0 || internal.getHeight() < 0) {
            validateState();
            throw new ArgumentException(StringHelper.concatAll("BeginPreview arguments are not valid. BeginPreview line: ", line));
        }
        // The bit count depth * height * width is built in a long and checked after each
        // multiplication, so no int overflow gets through. Depth 1, width 10 and height 1 give 10
        // bits, rounded up to 2 bytes.
        long totalBits = (long) internal.getDepth() * internal.getHeight();
        if (totalBits > Integer.MAX_VALUE) {
            validateState();
            throw new ArgumentException(StringHelper.concatAll("BeginPreview arguments are not valid. BeginPreview line: ", line));
        }
        totalBits *= internal.getWidth();
        if (totalBits > Integer.MAX_VALUE) {
            validateState();
            throw new ArgumentException(StringHelper.concatAll("BeginPreview arguments are not valid. BeginPreview line: ", line));
        }
        int imageDataSize = (int) totalBits;
        int rowSize = (int) (imageDataSize / 8);
        if (imageDataSize % 8 > 0) {
            rowSize++;
        }
        // The buffer is allocated before any hex line arrives, and setting inPreview now lets hex
        // lines through parseLine.
        internal.setData(new byte[rowSize]);
        inPreview = true;
        return true;
    }

    /**
     * Writes one line of hex digits into the raw data at an offset computed from the lines already
     * read and this line's length, which assumes all lines are equally long. For example, the
     * third line of 8 digits (count 2) starts at byte 8.
     */
    private boolean parseHexLine(String line, LineLinker internal) {
        String hexData = StringHelper.trim(StringHelper.replaceText(line, "%", StringHelper.empty));
        int hexStrLen = hexData.length();
        if (hexStrLen > 255) {
            validateState();
            throw new ArgumentOutOfRangeException(StringHelper.concatAll("Hex string length max value is 255, actual is ", IntegerFormatter.toString(hexStrLen)));
        }
        long offsetValue = (long) previewLineCount * hexStrLen / 2;
        byte[] rawData = internal.getRawData();
        // The write must fit: the offset plus half the digit count, rounded up, may not pass the
        // buffer end, and a missing buffer also fails.
        if (rawData == null || offsetValue + (hexStrLen + 1) / 2 > rawData.length) {
            validateState();
            throw new ArgumentOutOfRangeException("Preview data exceeds the size declared in BeginPreview");
        }
        int offset = (int) offsetValue;
        for (int i = 0; i < hexStrLen; i += 2) {
            rawData[offset + i / 2] = XfTriggerFunction.parseByte(StringHelper.substring(hexData, i, 2), 16);
        }
        // This count drives both the offset of the next line and the EndPreview check.
        previewLineCount++;
        return true;
    }

//endregion
}
