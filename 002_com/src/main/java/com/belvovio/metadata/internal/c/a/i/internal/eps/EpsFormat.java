/*
 * Provides the base for both EPS loaders and the comment-line parser they share. tryLoad rewinds
 * the stream, checks the subclass signature without moving the stream, and then calls the subclass
 * parse. Each parse calls readDocument, which scans "%" comment lines and fills in the title,
 * creator, date, pages, bounding box and orientation. It hands preview and Photoshop blocks to
 * PreviewEpsFormat and EpsPhotoshopReader. toPostScript works in the other direction for the
 * Photoshop block: it writes the text that EpsPhotoshopReader reads back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.EpsDocument;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.PsDocument;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteFormatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.collections.StringCounter;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.c.a.i.internal.globalization3.CultureInfo3;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.photoshop.PhotoshopData;
import com.belvovio.metadata.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.i.system.io.LineReader;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public abstract class EpsFormat {
    /**
     * Format code 0 selects the binary-header loader and code 1 the plain-text preview loader. Any
     * other code yields null, which callers must check for.
     */
    public static EpsFormat create(short format) {
        switch (format)
        {
            case 0:
                return new BinaryEpsFormat();
            case 1:
                return new PreviewEpsFormat();
            default:
                return null;
        }
    }

    public abstract byte[] getSignature();

    /**
     * Compares the signature byte by byte from the current position and always puts the position
     * back, so a following parse starts where it would have. A stream too short for the signature
     * is rejected before any byte is read.
     */
    public final boolean matchesSignature(Stream2 stream) {
        long pos = stream.getPosition();
        byte[] sig = getSignature();
        if (stream.getPosition() + sig.length > stream.getLength())
            return false;

        for (byte b: sig) {
            // Masking with 0xff turns the signed signature byte into the range 0–255 before the
            // comparison.
            if ((b & 0xff) != stream.readByte()) {
                stream.setPosition(pos);
                return false;
            }
        }

        stream.setPosition(pos);
        return true;
    }

    public final PsDocument tryLoad(Stream2 stream) {
        // Rewinding first makes the signature check and the parse independent of where earlier
        // reads left the stream.
        stream.setPosition(0);

        if (matchesSignature(stream))
            return parse(stream);
        else
            return null;
    }

    protected abstract PsDocument parse(Stream2 stream);

    /**
     * Emits only the Photoshop block, as resource id 1036 wrapped in "%BeginPhotoshop:" and
     * "%EndPhotoshop" lines. A document without Photoshop data yields an empty string.
     */
    public static String toPostScript(PsDocument doc) {
        NumberStringBuilder sb = new NumberStringBuilder();

        if (doc.getPhotoshopData() != null)
        {
            PhotoshopData psData = new PhotoshopData(doc.getPhotoshopData());
            byte[] bytes = ImageResourceSerializer.serializeBlock(new ImageResourceBlock((short) 1036, psData.getBytes()));

            int length = bytes.length;
            // The header line carries the byte count, which EpsPhotoshopReader compares with the
            // number of decoded bytes.
            sb.appendLine(StringHelper.concatAll(new String[]{"%BeginPhotoshop:", " ", IntegerHelper.toString(length)}));

            for (int i = 0; i < length; i++)
            {
                String hex = ByteFormatter.format(bytes[i], "X2");

                // Each byte is written as its own two-digit hex line. The byte at index 0 and
                // every 32nd byte after it (32, 64, …) get a "% " prefix, so with 40 bytes only
                // the lines for bytes 0 and 32 start with "% ".
                if (i % 32 == 0)
                    sb.appendLine(StringHelper.concatAll(new String[]{"% ", hex}));
                else
                    sb.appendLine(hex);
            }

            sb.appendLine("%EndPhotoshop");
        }

        return sb.toString();
    }

    /**
     * readDocument calls this only while the document has no bounding box, so the first usable
     * line wins. A later line replaces an "(atend)" placeholder.
     */
    private static void parseBoundingBox(String line, PsDocument doc) {
        // The value after the key may be "(atend)", meaning the box is given later in the file;
        // the line is then skipped and the later one read.
        String val = StringHelper.trim(StringHelper.replaceValue(line, "%%BoundingBox:", StringHelper.EMPTY));

        if (isAtEnd(val))
            return;

        // Exactly four values are needed: lower-left x and y, then upper-right x and y.
        String[] coords = StringHelper.splitCharsOption(val, new char[]{' '}, (short) 1);
        float[] numCoords = new float[coords.length];

        for (int i = 0; i < coords.length; i++)
            numCoords[i] = parseCoordinate(coords[i]);

        // The count is checked only after every value has been parsed, so a malformed number
        // throws from parseCoordinate first.
        if (numCoords.length != 4)
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException(StringHelper.concatAll(new String[]{"BoundingBox arguments are invalid. BoundingBox: ", line}));

        PointF left = new PointF(numCoords[0], numCoords[1]);
        PointF right = new PointF(numCoords[2], numCoords[3]);

        // Width and height are the differences between the corners: "0 0 612 792" gives x 0, y 0,
        // width 612 and height 792.
        doc.setBoundingBox(new RectangleF(left.getX(), left.getY(), right.getX() - left.getX(), right.getY() - left.getY()));
    }

    private static boolean isAtEnd(String opt)
    {
        return "(atend)".equals(opt);
    }

    /**
     * Accepts either a comma or a dot as the decimal mark. "12,5" gives 12.5 and "1.000.000" gives
     * 1000000. "1,000,000.25" gives 1000000.25, because the comma seen twice is dropped and the
     * single dot is kept.
     */
    private static float parseCoordinate(String str) {
        String orig = str;
        StringCounter<String, Integer> separators = new StringCounter<>();

        for (int i = 0, len = str.length(); i < len; i++)
        {
            String chToStr = CharUtils.toString(str.charAt(i));

            if (",".equals(chToStr) || ".".equals(chToStr))
            {
                if (separators.containsKey(chToStr))
                    separators.put(chToStr, separators.get(chToStr) + 1);
                else
                    separators.add(chToStr, 1);
            }
        }

        // A separator that occurs exactly once is taken as the decimal point; the others are dropped
        String exactSeparator = null;

        for (StringCounter.Entry<String, Integer> pair : separators)
        {
            if (pair.getValue() == 1)
                exactSeparator = pair.getKey();
            else
                str = StringHelper.replaceValue(str, pair.getKey(), "");
        }

        if (exactSeparator != null)
            str = StringHelper.replaceValue(str, exactSeparator, ".");

        // If the rewritten string still fails to parse, the original text is parsed as a double
        // under invariant-culture rules, and any failure there propagates.
        try {
            return Float.parseFloat(str);
        } catch (RuntimeException thrown) {
            return (float) DoubleHelper.parseDouble(orig, CultureInfo2.getInvariant());
        }
    }

    /**
     * Reads lines to the end of the stream and examines only those starting with "%", matching
     * each against the keys in order. The given document is filled in place and returned, and the
     * read throws if no "%!" version line supplied a value.
     */
    public static PsDocument readDocument(Stream2 stream, PsDocument doc) {
        // EPS documents are decoded as ASCII; any other document is decoded as UTF-8.
        Encoding encoding = TypeUtils.isInstanceOf(doc, EpsDocument.class) ? Encoding.getAscii() : Encoding.getUtf8();
        LineReader reader = new LineReader(stream, encoding);
        String line;

        while ((line = reader.readLine()) != null)
        {
            if (!StringHelper.startsWith(line, "%"))
                continue;

            // This key is tested first; the "%%" keys do not start with "%!", so they fall through
            // to the branches below.
            if (StringHelper.startsWith(line, "%!"))
            {
                String psVer = StringHelper.trim(StringHelper.replaceValue(line, "%!", StringHelper.EMPTY));

                // For every key, the value "(atend)" means the real value comes later in the file,
                // so it is skipped and a later line with the same key supplies it.
                if (!isAtEnd(psVer))
                    doc.setPostScriptVersion(psVer);
            }
            else if (StringHelper.startsWith(line, "%%BeginPreview:"))
                PreviewEpsFormat.readPreview(line, reader, doc);
            else if (StringHelper.startsWith(line, "%BeginPhotoshop:"))
                EpsPhotoshopReader.readPhotoshop(line, reader, doc);
            else if (StringHelper.startsWith(line, "%%CreationDate:"))
            {
                String str = StringHelper.trim(StringHelper.replaceValue(line, "%%CreationDate:", StringHelper.EMPTY));

                if (!isAtEnd(str))
                {
                    str = StringHelper.replaceValue(str, "(", StringHelper.EMPTY);
                    str = StringHelper.replaceValue(str, ")", StringHelper.EMPTY);

                    try {
                        doc.setCreationDate(DateTime.parse(str, CultureInfo3.getInvariant()));
                    } catch (RuntimeException thrown) {
                        // an unparsable creation date is ignored
                    }
                }
            }
            else if (StringHelper.startsWith(line, "%%Title:"))
            {
                String title = StringHelper.trim(StringHelper.replaceValue(line, "%%Title:", StringHelper.EMPTY));

                if (!isAtEnd(title))
                    doc.setTitle(title);
            }
            else if (StringHelper.startsWith(line, "%%Creator:"))
            {
                String creator = StringHelper.trim(StringHelper.replaceValue(line, "%%Creator:", StringHelper.EMPTY));

                if (!isAtEnd(creator))
                    doc.setCreator(creator);
            }
            else if (StringHelper.startsWith(line, "%%Pages:") && doc.getPages() == null)
            {
                // Only the first page count is kept, because the branch is skipped once pages is
                // set. A value that is not an integer throws from IntegerHelper.parse.
                String pages = StringHelper.trim(StringHelper.replaceValue(line, "%%Pages:", StringHelper.EMPTY));

                if (!isAtEnd(pages))
                    doc.setPages(IntegerHelper.parse(pages));
            }
            else if (StringHelper.startsWith(line, "%%BoundingBox:") && doc.getBoundingBoxes().isEmpty())
                parseBoundingBox(line, doc);
            else if (StringHelper.startsWith(line, "%BeginDefaults:"))
            {
                // Becomes true if any line inside the defaults block mentions ViewingOrientation,
                // and stays false otherwise.
                boolean vertOrientation = false;

                // Reads lines up to %EndDefaults. If the stream ends first, reading stops at the
                // end of the stream.
                while (!"%EndDefaults".equals(line = reader.readLine()))
                {
                    if (line == null)
                        break;

                    if (StringHelper.contains(line, "ViewingOrientation"))
                        vertOrientation = true;
                }

                doc.setViewingOrientation(vertOrientation);
            }
        }

        // Every document must declare a PostScript version; without one the whole read fails with
        // ArgumentException.
        if (StringHelper.isNullOrEmpty(doc.getPostScriptVersion()))
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("PostScript version");

        return doc;
    }
}
