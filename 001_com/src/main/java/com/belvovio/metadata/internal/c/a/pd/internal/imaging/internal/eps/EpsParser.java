/*
 * Reads a binary EPS wrapper: checks the header's section offsets, lengths and checksum, then cuts
 * out the PostScript, WMF and TIFF sections. The PostScript text goes line by line through the
 * base class's parseComment, which fills an ItemDictionary with header comments and any embedded
 * Photoshop thumbnail. The DSC structure is also parsed from that text. The result's PostScript
 * section is not the original text but a short comment block rebuilt by toPostScript from the
 * parsed fields. parseMetadata resets the shared parser state first, so one instance can read
 * several inputs one after another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.epsdata.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.epsdata.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc.DscParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StringInputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class EpsParser extends EpsParserBase {

    /**
     * The header fields end with the checksum at 0x1C..0x1D, so 30 bytes is the first offset past
     * them; a smaller PostScript offset would point into the header itself.
     */
    private static final long minHeaderSize = 30;

    /**
     * getSignature returns this array, so hasSignature in the base class compares the first four
     * input bytes against it before any parsing starts.
     */
    public static final byte[] epsMagic = new byte[]{(byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6};

    @Override
    public byte[] getSignature() {
        return epsMagic;
    }

    /**
     * Returns dict only when some line set the "%!" header; otherwise it returns null, and
     * parseMetadata passes that null on as its own result even though the binary signature
     * matched. The reader is disposed in the finally block on both paths.
     */
    public ItemDictionary parseText(final String data, final ItemDictionary dict) {
        StringInputSource reader = new StringInputSource(data);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // parseComment as shown returns true for every line, so the loop reads the text to
                // its end.
                if (!parseComment(line, dict))
                    break;
            }

            if (!StringHelper.isNullOrEmpty(dict.getPsHeader())) {
                return dict;
            }

            return null;
        } finally {
            reader.dispose();
        }
    }

    /**
     * Writes only the fields that are set, then always writes the fixed EndComments, Prolog and
     * Setup markers, with the page comment after them. A null dict resets the parser state before
     * the exception is thrown.
     */
    public String toPostScript(final ItemDictionary dict) {
        if (dict == null) {
            validateState();
            throw new ArgumentNullException("Can't get PostScript string from null EPS binary object");
        }

        TextBuilder str = new TextBuilder();

        // The header prefix is joined with no space, so a stored header "X" comes out as "%!X",
        // the same form parseComment strips it from.
        if (!StringHelper.isNullOrEmpty(dict.getPsHeader())) str.appendLine(StringHelper.concatAll(psHeaderPrefix, dict.getPsHeader()));
        if (!StringHelper.isNullOrEmpty(dict.getTitle()))
            str.appendLine(StringHelper.concatAll(titleComment, " ", dict.getTitle()));
        if (!StringHelper.isNullOrEmpty(dict.getCreator()))
            str.appendLine(StringHelper.concatAll(creatorComment, " ", dict.getCreator()));
        if (!StringHelper.isNullOrEmpty(dict.getCreationDateText()))
            str.appendLine(StringHelper.concatAll(creationDateComment, " ", dict.getCreationDateText()));
        if (dict.getUpperRight() != null && dict.getLowerLeft() != null) {
            // Side effect: the bounding box text is rewritten from the two points, so it always
            // matches what is emitted, e.g. lower-left (0,0) and upper-right (612,792) give "0 0
            // 612 792".
            dict.setBoundingBox(StringHelper.format("{0} {1} {2} {3}",
                    dict.getLowerLeft().getX(),
                    dict.getLowerLeft().getY(),
                    dict.getUpperRight().getX(),
                    dict.getUpperRight().getY()));
            str.appendLine(StringHelper.concatAll(boundingBoxComment, " ", dict.getBoundingBox()));
        }

        if (dict.getPages() != null) str.appendLine(StringHelper.concatObjects(pagesComment, " ", dict.getPages()));
        str.appendLine(endCommentsComment);
        str.appendLine(beginPrologComment);
        str.appendLine(endPrologComment);
        str.appendLine(beginSetupComment);
        str.appendLine(endSetupComment);

        if (dict.getPage() != null) {
            str.appendLine(StringHelper.concatObjects(pageComment, " ", dict.getPage()));
        }

        return str.toString();
    }

    @Override
    protected DxfHeaderKey parseMetadata(final byte[] data) {
        validateState();
        long postScriptOffset = readPostScriptOffset(data);
        // Offsets and lengths are masked to their unsigned 32-bit value before comparing or adding
        // them.
        if ((postScriptOffset & 0xFFFFFFFFL) < minHeaderSize) {
            throw new ArgumentException("EPS Binary PostScript offset is less than header size");
        }

        long psSize = readPostScriptLength(data);
        // Each section must fit inside data, e.g. offset 30 and length 100 end at 130, so data
        // needs at least 130 bytes; WMF and TIFF are checked the same way.
        long psEndPos = (postScriptOffset & 0xFFFFFFFFL) + (psSize & 0xFFFFFFFFL);
        if (data.length < psEndPos) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed PostScript section size and offset");
        }

        long wmfOffset = readWmfOffset(data);
        long wmfSize = readWmfLength(data);
        long wmfEndPos = (wmfOffset & 0xFFFFFFFFL) + (wmfSize & 0xFFFFFFFFL);
        if (data.length < wmfEndPos) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed WMF section size and offset");
        }

        long tiffOffset = readTiffOffset(data);
        long tiffSize = readTiffLength(data);
        long tiffEndPos = (tiffOffset & 0xFFFFFFFFL) + (tiffSize & 0xFFFFFFFFL);
        if (data.length < tiffEndPos) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed TIFF section size and offset");
        }

        int checksum = computeChecksum(data);
        int headerChecksum = readChecksum(data);
        // A header checksum of 0xFFFF or 0x0000 skips the comparison, so files that leave the
        // field unset still pass.
        if ((headerChecksum & 0xFFFF) != (checksum & 0xFFFF)
                && (headerChecksum & 0xFFFF) != 0xFFFF
                && (headerChecksum & 0xFFFF) != 0x0000) {
            throw new ArgumentException("EPS Binary header checksum is invalid");
        }

        ItemDictionary res = null;
        // Arrays are allocated even for zero lengths, so setSections receives empty arrays, never
        // null, for absent sections.
        byte[] postScript = new byte[(int) (psSize & 0xFFFFFFFFL)];
        byte[] wmf = new byte[(int) (wmfSize & 0xFFFFFFFFL)];
        byte[] tiff = new byte[(int) (tiffSize & 0xFFFFFFFFL)];

        if ((psSize & 0xFFFFFFFFL) > 0) {
            System.arraycopy(data, TypeConverter.toInt32(postScriptOffset), postScript, 0, TypeConverter.toInt32(psSize));
            String text = CodePageEncoding.getDefault().getString(postScript, 0, postScript.length);
            res = parseText(text, ItemDictionary.create(false));
            if (res == null) {
                return null;
            }

            res.acceptChanges();

            res.setDscStructure(DscParser.parse(text));
        }

        if ((wmfSize & 0xFFFFFFFFL) > 0) {
            System.arraycopy(data, TypeConverter.toInt32(wmfOffset), wmf, 0, TypeConverter.toInt32(wmfSize));
        }

        if ((tiffSize & 0xFFFFFFFFL) > 0) {
            System.arraycopy(data, TypeConverter.toInt32(tiffOffset), tiff, 0, TypeConverter.toInt32(tiffSize));
        }

        // When the PostScript section is empty, a fresh dictionary is used so the WMF and TIFF
        // bytes are still returned.
        res = res != null ? res : ItemDictionary.create(true);
        // toPostScript is handed a non-null res here, so its null-argument branch is not taken on
        // this path.
        res.setSections(toPostScript(res), wmf, tiff);

        return res;
    }

    @Override
    protected DxfHeaderKey parseMetadata(final DataStream stream) {
        // Reads the whole stream into memory in one buffer. readMetadata has already rewound it to
        // 0, and hasSignature put the position back, so the read starts at the magic bytes.
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.read(bytes, 0, bytes.length);
        return parseMetadata(bytes);
    }

    private static long readPostScriptOffset(final byte[] data) {
        // 0x04..0x07
        return ByteConverter.readUInt32(data, 4);
    }

    private static long readPostScriptLength(final byte[] data) {
        // 0x08..0x0B
        return ByteConverter.readUInt32(data, 8);
    }

    private static long readWmfOffset(final byte[] data) {
        // 0x0C..0x0F
        return ByteConverter.readUInt32(data, 0x0C);
    }

    private static long readWmfLength(final byte[] data) {
        // 0x10..0x13
        return ByteConverter.readUInt32(data, 0x10);
    }

    private static long readTiffOffset(final byte[] data) {
        // 0x14..0x17
        return ByteConverter.readUInt32(data, 0x14);
    }

    private static long readTiffLength(final byte[] data) {
        // 0x18..0x1B
        return ByteConverter.readUInt32(data, 0x18);
    }

    /**
     * The checksum is read as 16 bits and compared with computeChecksum's low 16 bits; its own
     * bytes lie just past the 0x00..0x1B range that computeChecksum covers.
     */
    private static int readChecksum(final byte[] data) {
        // 0x1C..0x1D
        return ByteConverter.readUInt16(data, 0x1C);
    }

    // XOR of the 16-bit words in data[0..27]
    private static int computeChecksum(final byte[] data) {
        int sum = 0;
        // Covers the fourteen 16-bit words at offsets 0, 2 through 26.
        for (int i = 0; i < 28; i += 2) {
            // Example: words 0x1234 then 0x00FF give 0x1234 ^ 0x00FF = 0x12CB; the masks keep the
            // running value within 16 bits.
            sum = (sum & 0xFFFF) ^ (ByteConverter.readUInt16(data, i) & 0xFFFF);
            sum &= 0xFFFF;
        }

        return sum;
    }
}
