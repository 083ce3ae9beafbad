/*
 * Decodes a hex-encoded Photoshop block in EPS comments, in the layout EpsFormat.toPostScript
 * writes, into image resource blocks. It stores the first suitable block on the document, together
 * with a JPEG preview decoded from that block and regenerated PostScript bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.PsDocument;
import com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.photoshop.PhotoshopData;
import com.belvovio.metadata.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.system.io.LineReader;

import java.io.ByteArrayOutputStream;

public final class EpsPhotoshopReader {
    public static void readPhotoshop(String line, LineReader reader, PsDocument doc) {
        if (!StringHelper.startsWith(line, "%BeginPhotoshop:"))
            return;

        // The declared byte count bounds the decoding; a count that is not an integer throws.
        int length = IntegerHelper.parse(StringHelper.trim(StringHelper.replaceValue(line, "%BeginPhotoshop:", StringHelper.EMPTY)));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        while (!"%EndPhotoshop".equals(line = reader.readLine()))
        {
            if (line == null)
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("Photoshop comment is invalid");

            // Removing every "%" and trimming leaves only hex digits, so "% 0A" and "0B" each give
            // one byte.
            line = StringHelper.trim(StringHelper.replaceValue(line, "%", StringHelper.EMPTY));

            for (int i = 0; i < line.length(); i += 2)
            {
                // Decoding more bytes than declared fails with the same error as an early end of
                // stream or a short total.
                if (buffer.size() >= length)
                    throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("Photoshop comment is invalid");

                String hex = StringHelper.substring(line, i, 2);
                buffer.write(ObjectConverter.parseByte(hex, 16));
            }
        }

        if (buffer.size() != length)
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("Photoshop comment is invalid");

        byte[] data = buffer.toByteArray();

        ObjectList blocks = ImageResourceSerializer.parseBlocks(data);

        for (int i = 0; i < blocks.size(); i++)
        {
            ImageResourceBlock block = (ImageResourceBlock) blocks.get_Item(i);

            // only the first resource block with id 1033 or 1036 is used
            if (block.getId() == 1033 || block.getId() == 1036)
            {
                PhotoshopData photoshopData = PhotoshopData.fromBytes(block.getData());
                doc.setPhotoshopData(photoshopData);

                LoadOptions2 options = new LoadOptions2();
                options.setKeepOpen(true);

                // The preview is loaded from the Photoshop data stream with keep-open set, and the
                // result is cast to JpegImage.
                doc.setPreview(TypeUtils.castTo(Bitmap.load(new ByteStream(photoshopData.getStream()), options), JpegImage.class));
                // The PostScript bytes are rebuilt through toPostScript as ASCII, which writes the
                // block as id 1036 even when it was read as 1033.
                doc.setPostScriptBytes(Encoding.getAscii().getBytes(EpsFormat.toPostScript(doc)));
                break;
            }
        }
    }
}
