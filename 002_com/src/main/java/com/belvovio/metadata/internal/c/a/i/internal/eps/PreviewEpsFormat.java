/*
 * Loads the text EPS form that carries a "%%BeginPreview:" hex bitmap, and converts previews
 * between hex comment lines, a one-bit pixel mask and a rendered image. readPreview, called from
 * readDocument, decodes the hex into bytes and reduces multi-bit pixels to one bit each in a
 * BitPacker. renderPreview turns that mask into an image, and toHexLines writes the data back as
 * comment lines.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.EpsDocument;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.EpsPreview;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.PsDocument;
import com.belvovio.metadata.internal.fileformats.tiff.MultiPageTiffImage;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteFormatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.bits.BitPacker;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.signatures.EpsSignatures;
import com.belvovio.metadata.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.i.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.system.io.LineReader;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class PreviewEpsFormat extends EpsFormat {
    @Override
    public byte[] getSignature() {
        return EpsSignatures.PREVIEW_SIGNATURE;
    }

    /**
     * Pixel bits are stored row by row: pixel (x, y) is bit x + y*width, so in a 3-wide preview
     * pixel (1, 2) is bit 7. Set bits become the foreground colour and clear bits the background
     * colour.
     */
    public static AlphaImage renderPreview(EpsPreview epsPreview) {
        int width = epsPreview.getWidth();
        int height = epsPreview.getHeight();
        BitPacker bitPacker = new BitPacker(epsPreview.getBitPacker());
        int[] pixelData = new int[width * height];
        int argb0 = Color2.getForeground().toArgb();
        int argb1 = Color2.getBackground().toArgb();

        for (int i = 0; i < width; i++) {

            for (int j = 0; j < height; j++) {

                if (bitPacker.get(i + j * width))
                    pixelData[i + j * width] = argb0;
                else
                    pixelData[i + j * width] = argb1;
            }
        }

        // The image is created from an ImageOptions with code 0 and cast to MultiPageTiffImage,
        // whose active frame receives the pixels.
        ImageOptions options = new ImageOptions(0);
        options.setSource(new ImageSource());
        MultiPageTiffImage bmp = TypeUtils.castTo(Bitmap.create(options, width, height), MultiPageTiffImage.class);
        bmp.setPixels(bmp.getActiveFrame(), pixelData);
        return bmp;
    }

    @Override
    protected PsDocument parse(Stream2 stream) {
        // Unlike the binary form, the whole file is PostScript text, read from the start.
        stream.setPosition(0);
        return readDocument(stream, EpsPreview.create());
    }

    /**
     * Needs at least lineCount bytes; with fewer, bytesPerLine is 0 and the remainder check below
     * divides by zero.
     */
    public static String[] toHexLines(EpsPreview preview) {
        byte[] buffer = preview.getData();
        int lineCount = preview.getLineCount();
        int totalBytes = buffer.length;
        ObjectList lines;
        lines = new ObjectList();
        // Hex data is split into lineCount lines. A lineCount of 0 throws on division, and
        // one byte per line is kept as is.
        int bytesPerLine = totalBytes / lineCount;

        // keep an even number of bytes per line
        if (bytesPerLine % 2 > 0 && bytesPerLine > 1) {
            bytesPerLine--;
            // For 100 bytes over 3 lines, 33 bytes per line drops to 32, lineCount becomes 3, and
            // the remainder of 4 adds a fourth line: 32, 32, 32 and 4 bytes.
            lineCount = totalBytes / bytesPerLine;
        }

        if (totalBytes % bytesPerLine > 0)
            lineCount++;

        NumberStringBuilder stringBuilder = new NumberStringBuilder();

        for (int line = 0; line < lineCount; line++) {

            int startOffset = line * bytesPerLine;
            int endOffset;

            // The last line takes everything left, so no bytes are lost when the division is
            // uneven.
            if (line == lineCount - 1)
                endOffset = totalBytes;
            else
                endOffset = (line + 1) * bytesPerLine;

            // The builder is reused, so clearing it keeps each line to its own "%" followed by two
            // hex digits per byte.
            stringBuilder.removeRange(0, stringBuilder.getLength());
            stringBuilder.append("%");

            for (int i = startOffset; i < endOffset; i++) {
                stringBuilder.append(ByteFormatter.format(buffer[i], "X2"));
            }

            lines.addItem(stringBuilder.toString());
        }

        return (String[]) lines.toArray(new String[0]);
    }

    public static void readPreview(String line, LineReader reader, PsDocument doc) {
        // Only non-EPS documents get preview data. For an EpsDocument the block is skipped, and
        // its lines are read as ordinary comments.
        if (StringHelper.startsWith(line, "%%BeginPreview:") && !TypeUtils.isInstanceOf(doc, EpsDocument.class)) {

            String prLine = StringHelper.trim(StringHelper.replaceValue(line, "%%BeginPreview:", ""));
            String[] args = StringHelper.split(prLine, ' ');

            if (args.length < 4)
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException(StringHelper.concatAll(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ", line}));

            EpsPreview preview = TypeUtils.castTo(doc, EpsPreview.class);

            // The arguments are width, height, depth and line count, in that order. Extra
            // arguments are still parsed, so a non-integer one throws, but their values are
            // ignored.
            for (int i = 0; i < args.length; i++) {

                int arg = IntegerHelper.parse(StringHelper.trim(args[i]));

                switch (i) {
                    case 0:
                        preview.setWidth(arg);
                        break;
                    case 1:
                        preview.setHeight(arg);
                        break;
                    case 2:
                        preview.setDepth(arg);
                        break;
                    case 3:
                        preview.setLineCount(arg);
                        break;
                    default:
                        break;
                }
            }
            if (preview.getDepth() < 0 || preview.getHeight() < 0 || preview.getWidth() < 0)
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException(StringHelper.concatAll(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ", line}));

            // The byte size is the bit count rounded up: 10 x 10 at depth 1 is 100 bits, which is
            // 12 full bytes plus one, so 13. Working in long lets an oversized product be rejected
            // below instead of wrapping.
            long longBitCount = (long) preview.getDepth() * preview.getHeight() * preview.getWidth();
            long longSize = longBitCount / 8;
            if (longBitCount % 8 > 0)
                longSize++;

            if (longBitCount > Integer.MAX_VALUE || longSize > Integer.MAX_VALUE)
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException(StringHelper.concatAll(new String[]{"BeginPreview arguments are not valid. BeginPreview line: ", line}));

            int size = (int) longSize;

            byte[] data = new byte[size];
            preview.setData(data);

            int dataPos = 0;
            int lineCount = 0;

            // Every line before "%%EndPreview" counts toward the line total, whatever its length.
            // An end of stream stops reading and leaves the count check to decide.
            while (!"%%EndPreview".equals(line = reader.readLine())) {

                if (line == null)
                    break;

                line = StringHelper.trim(StringHelper.replaceValue(line, "%", StringHelper.EMPTY));

                for (int i = 0; i < line.length(); i += 2) {

                    // Hex beyond the computed size throws instead of writing past the array;
                    // shorter data leaves the trailing bytes zero.
                    if (dataPos >= data.length)
                        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("Invalid data length in EPS preview comment");

                    String hex = StringHelper.substring(line, i, 2);
                    data[dataPos++] = ObjectConverter.parseByte(hex, 16);
                }

                lineCount++;
            }

            // The declared line count must match the number of lines actually read.
            if (lineCount != preview.getLineCount())
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("Invalid line count in EPS preview comment");

            if (preview.getDepth() == 1) {
                preview.setRawData(preview.getRawData());
                preview.setBitPacker(new BitPacker(preview.getData()));
            } else {

                // keep the last bit of each pixel
                int dd = preview.getDepth() - 1;
                // Pixel i occupies bits i*depth through i*depth+depth-1, and only the bit at
                // offset depth-1 is kept: at depth 8, pixel 2 keeps bit 23. Bits after the last
                // whole pixel are ignored.
                BitPacker bitPacker = new BitPacker(preview.getRawData());

                boolean[] packedData = new boolean[bitPacker.getLength() / preview.getDepth()];
                for (int i = 0; i < bitPacker.getLength() / preview.getDepth(); i++)
                    packedData[i] = bitPacker.get(i * preview.getDepth() + dd);

                preview.setBitPacker(new BitPacker(packedData));
                // The one-bit mask is packed back into a rounded-up byte count, so 100 pixels take
                // 13 bytes, and is then copied out of the packer.
                int newSize = packedData.length / 8;

                if (packedData.length % 8 > 0)
                    newSize++;

                preview.setRawData(new byte[newSize]);
                preview.getBitPacker().copyTo(preview.getData(), 0);
            }
        }
    }
}
