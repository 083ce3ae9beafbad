/*
 * Shared base for EPS parsers: it holds the DSC comment prefixes, checks a subclass's signature on
 * byte arrays or streams, and turns PostScript comment lines into DxfHeaderKey fields. A Photoshop
 * thumbnail embedded as hex lines between "%BeginPhotoshop:" and "%EndPhotoshop" is collected into
 * a buffer, checked against the declared size, split into image resource blocks and loaded as a
 * JPEG. buildComments runs the reverse, writing the thumbnail back out as hex comment lines. The
 * Photoshop state lives in instance fields, and validateState clears it at the start of each read
 * and before each exception it throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.epsdata.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageresources.ImageResourceBlockCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.thumbnail.ThumbnailResource;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.text.DateFormat;
import java.text.ParseException;

public abstract class EpsParserBase {

    /**
     * Limit on one hex line after its "%" is removed; buildComments writes 64 hex characters per
     * line, well under it.
     */
    public static final int maxHexLength = 255;

    public static final String dscPrefix = "%%";

    public static final String psHeaderPrefix = "%!";

    public static final String titleComment = dscPrefix + "Title:";

    public static final String creatorComment = dscPrefix + "Creator:";

    public static final String creationDateComment = dscPrefix + "CreationDate:";

    public static final String boundingBoxComment = dscPrefix + "BoundingBox:";

    public static final String pagesComment = dscPrefix + "Pages:";

    public static final String pageComment = dscPrefix + "Page:";

    public static final String percentPrefix = "%";

    public static final String endCommentsComment = dscPrefix + "EndComments";

    public static final String beginPrologComment = dscPrefix + "BeginProlog";

    public static final String endPrologComment = dscPrefix + "EndProlog";

    public static final String beginSetupComment = dscPrefix + "BeginSetup";

    public static final String endSetupComment = dscPrefix + "EndSetup";

    public static final String eofComment = dscPrefix + "EOF";

    public static final String beginPhotoshopComment = percentPrefix + "BeginPhotoshop:";

    public static final String endPhotoshopComment = percentPrefix + "EndPhotoshop";

    /**
     * Bytes decoded from the hex lines of the current Photoshop block; at the end marker their
     * count must equal photoshopExpectedSize.
     */
    private final ByteList photoshopBuffer = new ByteList();
    /**
     * These two flags make the Begin marker valid only once, and the End marker valid once and
     * only after Begin; reset clears both.
     */
    private boolean beginPhotoshopSeen = false;
    private boolean endPhotoshopSeen = false;
    private int photoshopExpectedSize = 0;

    public abstract byte[] getSignature();

    /**
     * Does nothing but reset the Photoshop state. It is called at the start of each read and
     * before each thrown exception, so a failed parse leaves no half-filled block behind.
     */
    public void validateState() {
        reset();
    }

    public boolean hasSignature(byte[] data) {
        byte[] signature = getSignature();
        final int signatureLength = signature.length;
        if (data.length < signatureLength) {
            return false;
        }

        for (int i = 0; i < signatureLength; i++) {
            if ((signature[i] & 0xFF) != (data[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the bytes at the current position, not at 0, and puts the position back on every path
     * that reads.
     */
    public boolean hasSignature(DataStream stream) {
        long initialPos = stream.getPosition();
        byte[] signature = getSignature();
        final int signatureLength = signature.length;

        // Example: position 0, length 3 and a four-byte signature returns false without reading
        // anything.
        if (stream.getPosition() + signatureLength > stream.getLength()) {
            return false;
        }

        for (int i = 0; i < signatureLength; i++) {
            if ((signature[i] & 0xFF) != stream.readByte()) {
                stream.setPosition(initialPos);
                return false;
            }
        }

        stream.setPosition(initialPos);
        return true;
    }

    /**
     * Returns null when the signature is missing, so callers can tell "not this format" from a
     * parse failure, which throws.
     */
    public DxfHeaderKey readMetadata(byte[] data) {
        validateState();
        DxfHeaderKey epsBin = null;
        if (hasSignature(data)) {
            epsBin = parseMetadata(data);
        }

        return epsBin;
    }

    public DxfHeaderKey readMetadata(DataStream stream) {
        validateState();
        // The stream is rewound to 0 whatever the caller's position, so the signature is always
        // checked at the start.
        stream.setPosition(0);
        DxfHeaderKey epsBin = null;
        if (hasSignature(stream)) {
            epsBin = parseMetadata(stream);
        }

        return epsBin;
    }

    /**
     * Photoshop block handling comes first; other lines fill one header field each. A field is set
     * only while it is still empty, so the first occurrence wins.
     */
    public boolean parseComment(final String line, final DxfHeaderKey dict) {
        if (parseDscComment(line, dict)) {
            return true;
        }

        if (StringHelper.isNullOrEmpty(dict.getPsHeader()) && StringHelper.equalsCurrent(line, psHeaderPrefix)) {
            String val = StringHelper.trim(StringHelper.replaceText(line, psHeaderPrefix, StringHelper.empty));
            // "(atend)" leaves the field empty, so a later line with the same comment can still
            // fill it.
            if (!isAtEnd(val)) {
                dict.setPsHeader(val);
            }
        } else if (StringHelper.isNullOrEmpty(dict.getCreationDateText()) && StringHelper.equalsCurrent(line, creationDateComment)) {
            String val = StringHelper.trim(StringHelper.replaceText(line, creationDateComment, StringHelper.empty));
            if (!isAtEnd(val)) {
                dict.setCreationDateText(val);
                // Parentheses are stripped and the rest is parsed with the default locale's date
                // format.
                String text = StringHelper.replaceText(StringHelper.replaceText(val, "(", StringHelper.empty), ")", StringHelper.empty);
                DateTimeValue alternativeDate = DateTimeValue.createDefault();
                try {
                    dict.setCreationDate(DateTimeValue.fromDate(DateFormat.getDateInstance().parse(text)));
                } catch (FormatException | ParseException e) {
                    dict.setCreationDate(alternativeDate);
                    dict.setCreationDateText(alternativeDate.toString());
                }
            }
        } else if (StringHelper.isNullOrEmpty(dict.getTitle()) && StringHelper.equalsCurrent(line, titleComment)) {
            String val = StringHelper.trim(StringHelper.replaceText(line, titleComment, StringHelper.empty));
            if (!isAtEnd(val)) {
                dict.setTitle(val);
            }
        } else if (StringHelper.isNullOrEmpty(dict.getCreator()) && StringHelper.equalsCurrent(line, creatorComment)) {
            String val = StringHelper.trim(StringHelper.replaceText(line, creatorComment, StringHelper.empty));
            if (!isAtEnd(val)) {
                dict.setCreator(val);
            }
        } else if (dict.getPages() == null && StringHelper.equalsCurrent(line, pagesComment)) {
            String val = StringHelper.trim(StringHelper.replaceText(line, pagesComment, StringHelper.empty));
            if (!isAtEnd(val)) {
                dict.setPages(IntFormatter.parse(val));
            }
        } else if (dict.getLowerLeft().isEmpty() && dict.getUpperRight().isEmpty() && StringHelper.equalsCurrent(line, boundingBoxComment)) {
            parseBoundingBox(line, dict);
        }

        // Lines that match nothing also return true.
        return true;
    }

    protected abstract DxfHeaderKey parseMetadata(byte[] data);

    protected abstract DxfHeaderKey parseMetadata(DataStream stream);

    /**
     * Joins buildComments' lines with line breaks and encodes them in the default code page.
     */
    protected byte[] encodeMetadata(final DxfHeaderKey dict) {
        TextBuilder textBuilder = new TextBuilder();
        String[] comments = buildComments(dict);
        for (String comment : comments) {
            textBuilder.appendLine(comment);
        }

        return CodePageEncoding.getDefault().getBytes(textBuilder.toString());
    }

    protected String[] buildComments(final DxfHeaderKey dict) {
        ObjectList comments = new ObjectList();
        if (dict.getThumbnailImage() != null) {
            ThumbnailResource psb = new ThumbnailResource(dict.getThumbnailImage());
            // Block id 0x040C is one of the two ids finishPhotoshop accepts, so this output parses
            // back into the same thumbnail.
            ImageResourceBlock irb = new ImageResourceBlock((short) 0x040C, psb.toByteArray());
            byte[] bytes = ImageResourceBlockCodec.serializeBlock(irb);
            int size = bytes.length;

            // The declared size is the serialized byte count, which is what finishPhotoshop
            // compares the decoded buffer against.
            comments.addItem(StringHelper.concatAll(beginPhotoshopComment, " ", IntFormatter.format(size)));
            // index of current section
            int cur = 0;

            for (int i = 0; i < size; i++) {
                String hex = ByteHash.format(bytes[i], "X2");
                // A new "% " line starts every 32 bytes and cur tracks it, with the Begin line at
                // index 0. Example: 70 bytes give lines starting at bytes 0, 32 and 64, holding
                // 64, 64 and 12 hex characters.
                if (i % 32 == 0) {
                    comments.addItem(StringHelper.concatAll("% ", hex));
                    cur++;
                } else {
                    comments.set_Item(cur, (String) comments.get_Item(cur) + hex);
                }
            }

            comments.addItem(endPhotoshopComment);
        }

        return (String[]) comments.toArray(new String[0]);
    }

    /**
     * Expects four whitespace-separated integers: lower-left x and y, then upper-right x and y.
     */
    private void parseBoundingBox(final String line, final DxfHeaderKey dict) {
        String val = StringHelper.trim(StringHelper.replaceText(line, boundingBoxComment, StringHelper.empty));
        if (isAtEnd(val)) {
            return;
        }

        dict.setBoundingBox(val);

        // length of coords are assumed to be 4 and we initialize array with such a size
        String[] coords = new String[4];
        int index = 0;
        // Empty tokens from repeated spaces are skipped, so "0  0 612 792" still yields four
        // values.
        for (String coord : StringHelper.splitByChar(val, ' ')) {
            if (!StringHelper.isNullOrEmpty(coord)) {
                coords[index++] = coord;
            }
        }

        // Fewer than four values, e.g. "0 0 612", resets state and throws.
        if (index < 4) {
            validateState();
            throw new ArgumentException(StringHelper.concatAll("BoundingBox arguments are not valid. BoundingBox line: ", line));
        }

        dict.setLowerLeft(new Point2(IntFormatter.parse(coords[0]), IntFormatter.parse(coords[1])));
        dict.setUpperRight(new Point2(IntFormatter.parse(coords[2]), IntFormatter.parse(coords[3])));
    }

    private boolean isAtEnd(final String value) {
        return "(atend)".equals(value);
    }

    /**
     * Returns true only when the line was used by Photoshop block handling; false sends it on to
     * ordinary header parsing.
     */
    private boolean parseDscComment(final String line, final DxfHeaderKey dict) {
        if (StringHelper.equalsCurrent(line, beginPhotoshopComment)) {
            return beginPhotoshop(line);
        } else if (StringHelper.equalsCurrent(line, endPhotoshopComment)) {
            if (!beginPhotoshopSeen) {
                validateState();
                throw new ArgumentException("EndPhotoshop DSC comment appeared, but BeginPhotoshop hadn't");
            } else if (endPhotoshopSeen) {
                validateState();
                throw new ArgumentException("EndPhotoshop DSC comment appears more than once");
            } else {
                endPhotoshopSeen = true;
                // An End marker with no hex lines before it is rejected.
                if (photoshopBuffer.getSize() == 0) {
                    validateState();
                    throw new ArgumentException("Begin(End)Photoshop DSC comments appeared, but Image resource block is invalid");
                } else {
                    finishPhotoshop(dict);
                    return true;
                }
            }
        } else if (beginPhotoshopSeen && !endPhotoshopSeen) {
            // Inside a block, only lines starting with "%" that are not "%!" or "%%" are hex data;
            // any other line is left to ordinary parsing.
            if (StringHelper.equalsCurrent(line, percentPrefix)
                    && !StringHelper.equalsCurrent(line, psHeaderPrefix)
                    && !StringHelper.equalsCurrent(line, dscPrefix)) {
                return parseHexLine(line, dict);
            }
        }

        return false;
    }

    private void reset() {
        photoshopExpectedSize = 0;
        beginPhotoshopSeen = false;
        endPhotoshopSeen = false;
        photoshopBuffer.clear();
    }

    private boolean beginPhotoshop(final String line) {
        if (beginPhotoshopSeen) {
            validateState();
            throw new ArgumentException("BeginPhotoshop DSC comment appears more than once");
        }

        // The number after "%BeginPhotoshop:" becomes the byte count that finishPhotoshop
        // requires.
        photoshopExpectedSize = IntFormatter.parse(StringHelper.trim(StringHelper.replaceText(line, beginPhotoshopComment, StringHelper.empty)));
        photoshopBuffer.clear();
        beginPhotoshopSeen = true;
        return true;
    }

    private boolean parseHexLine(final String line, final DxfHeaderKey dict) {
        String hex = StringHelper.trim(StringHelper.replaceText(line, percentPrefix, StringHelper.empty));
        int length = hex.length();
        if (length > maxHexLength) {
            validateState();
            throw new ArgumentOutOfRangeException(StringHelper.concatAll("Hex string length max value is 255, actual is ",
                    IntFormatter.format(length)));
        }

        // Every two characters become one byte, e.g. "% 0A1B" gives "0A1B", then 0x0A and 0x1B.
        for (int i = 0; i < length; i += 2) {
            photoshopBuffer.append(TypeConverter.parseByte(StringHelper.substring(hex, i, 2), 16));
        }

        return true;
    }

    private void finishPhotoshop(final DxfHeaderKey dict) {
        // The decoded byte count must equal the declared size exactly, or the state is reset and
        // an exception is thrown.
        if (photoshopBuffer.getSize() != photoshopExpectedSize) {
            validateState();
            throw new ArgumentException(StringHelper.format("BeginPhotoshop metadata size argument was {0}, but actual size is {1}", photoshopExpectedSize, photoshopBuffer.getSize()));
        }

        ObjectList resourceBlocks = ImageResourceBlockCodec.deserialize(photoshopBuffer.toArray());
        for (int i = 0, resourceBlocksSize = resourceBlocks.size(); i < resourceBlocksSize; i++) {
            ImageResourceBlock irb = (ImageResourceBlock) resourceBlocks.get_Item(i);
            // Only the first block with id 0x0409 or 0x040C is used; break ignores any later ones.
            if (irb.getResourceId() == 0x0409 || irb.getResourceId() == 0x040C) {
                ThumbnailResource photoshop = ThumbnailResource.fromBytes(irb.getData());
                dict.setThumbnailResource(photoshop);
                JpegImage jpegImage = ValueConverter.tryCast(Image2.load(new MemoryStream2(photoshop.getJpegData())), JpegImage.class);
                dict.setThumbnailImage(jpegImage);
                // The thumbnail image is set before this call because buildComments reads it to
                // produce the hex lines.
                dict.setPhotoshopComments(encodeMetadata(dict));
                break;
            }
        }
    }
}
