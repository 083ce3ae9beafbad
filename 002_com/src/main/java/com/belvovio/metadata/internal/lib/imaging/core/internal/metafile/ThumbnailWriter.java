/*
 * Produces and mines preview images held in WMF and EMF metafiles. The two render methods gather
 * replacement image data: either a 256 by 256 rendering of an image, or shader sources taken from
 * another WMF. They hand it to writeThumbnailRecords, which rewrites a template WMF read from a
 * stream. It swaps gradient shader data, fills the text records with up to two wrapped lines in a
 * chosen code page, removes records it does not need and saves the result as bytes. The two
 * extract methods go the other way, pulling text and embedded bitmaps out of a WMF or EMF and
 * returning either PNG bytes or the metafile's own bytes.
 */
package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.DrawingHelper;
import com.belvovio.metadata.internal.metafile.EmfDocument;
import com.belvovio.metadata.internal.lib.imaging.core.internal.encodings.CodePages;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.AbstractImageWriter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Brush2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Canvas;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.ColorValue;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Font2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Graphics;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.PointF;
import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagedata.Encoder;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagedata.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.BitmapInfoHeader;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.SymbolFontInfo;
import com.belvovio.metadata.internal.lib.imaging.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memory.BlockCopy;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.AlphaBlendRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfTextRecord;
import com.belvovio.metadata.internal.lib.imaging.core.internal.readers.EmfReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.readers.WmfReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.lib.imaging.core.internal.text.DecoderOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.text.EncodingFailureException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.text.FallbackStrategy;
import com.belvovio.metadata.internal.lib.imaging.core.internal.types.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.wmf.CodePageEntry;
import com.belvovio.metadata.internal.lib.imaging.core.internal.wmf.DrawOperation;
import com.belvovio.metadata.internal.lib.imaging.core.internal.wmf.GradientOperation;
import com.belvovio.metadata.internal.lib.imaging.core.internal.wmf.TextEntry;
import com.belvovio.metadata.internal.lib.imaging.core.internal.wmfmodel.WmfImage;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.IDisposable;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.StringHelper;

import java.util.Iterator;

public class ThumbnailWriter {
    /**
     * Draws the image, when given, scaled to fill a 256 by 256 bitmap, then writes that bitmap
     * into the template WMF read from seekableStream. A null image passes a null bitmap with null
     * shaders, so the template keeps its own image data.
     */
    public static byte[] renderBitmapThumbnail(AbstractImageWriter image, String text, SeekableStream seekableStream, int codePage) {
        Bitmap bmp = null;
        if (image != null) {
            int mapSize = 256;
            bmp = new Bitmap(mapSize, mapSize, 2498570);
            Canvas g = Canvas.fromImage(bmp);
            try {
                // Clearing first fills any part the drawn image leaves uncovered with the default
                // color.
                g.clear(new Graphics(ColorValue.getDefault().getValue()), new Rectangle2(0, 0, mapSize, mapSize));
                g.drawImage(image, new Rectangle2(0, 0, mapSize, mapSize), new Rectangle2(0, 0, image.getWidth10(), image.getHeight8()), 2);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        }
        return writeThumbnailRecords(bmp, text, seekableStream, null, null, codePage);
    }

    /**
     * Takes shader sources from the type 2881 records of the WMF in metaFileStream and writes them
     * into the template read from seekableStream. One-bit sources go to the black-and-white slot
     * and all others to the color slot; when several match, the last one read wins.
     */
    public static byte[] renderPreviewFromStream(String text, SeekableStream metaFileStream, SeekableStream seekableStream, int codePage) {
        ShaderSource bwShader = null;
        ShaderSource bitShader = null;
        WmfReader metaFileReader = new WmfReader(metaFileStream);
        try {
            WmfImage metaFile = (WmfImage) metaFileReader.read();
            Iterator iterator = metaFile.getRecords().getRecordIterator();
            try {
                while (iterator.hasNext()) {
                    DrawOperation op = (DrawOperation) iterator.next();
                    if (op.getRecordType() == 2881) {
                        GradientOperation ext = TypeConverter.castTo(op, GradientOperation.class);
                        if (ext.getShaderSource().getHeader().getBitCount() == 1) {
                            bwShader = ext.getShaderSource();
                        } else {
                            bitShader = ext.getShaderSource();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } finally {
            if (metaFileReader != null) {
                metaFileReader.dispose();
            }
        }
        // No bitmap is passed, so writeThumbnailRecords uses these shaders; a slot left null keeps
        // the template's own data.
        return writeThumbnailRecords(null, text, seekableStream, bwShader, bitShader, codePage);
    }

    /**
     * Pulls text and images out of a WMF. text[0] receives the joined text, or stays empty when
     * more than two text records decode to non-empty strings.
     */
    public static byte[] extractPropertyData(MemoryStream2 metaFileStream, String[] text) {
        text[0] = "";
        ItemList<Bitmap> images = new ItemList();
        ItemList<String> texts = new ItemList();
        WmfReader metaFileReader = new WmfReader(metaFileStream);
        try {
            SymbolFontInfo fontInfo = null;
            WmfImage metaFile = (WmfImage) metaFileReader.read();
            Iterator iterator = metaFile.getRecords().getRecordIterator();
            try {
                while (iterator.hasNext()) {
                    DrawOperation op = (DrawOperation) iterator.next();
                    GradientOperation gradientOperation;
                    if (op.getRecordType() == 2881) {
                        gradientOperation = TypeConverter.castTo(op, GradientOperation.class);
                        images.addItem(gradientOperation.getShaderSource().toBitmap(null));
                    }
                    // The latest code-page record sets the font used to decode every text record
                    // after it, until another one appears.
                    CodePageEntry codePageEntry = TypeConverter.castTo(op, CodePageEntry.class);
                    if (codePageEntry != null) {
                        fontInfo = codePageEntry.getFontInfo();
                    }
                    if (op.getRecordType() == 2610) {
                        TextEntry textEntry = TypeConverter.castTo(op, TextEntry.class);
                        String codeString;
                        if (fontInfo != null) {
                            codeString = DrawingHelper.getEncoding(fontInfo.getPanoseProportion(), fontInfo.toStyle()).decodeToString(textEntry.getTextBytes());
                        } else {
                            // Before any code-page record, text is decoded as code page 1252.
                            codeString = CodePages.forCodePage(1252).decodeToString(textEntry.getTextBytes());
                        }
                        if (!StringHelper.isNullOrEmpty(codeString)) {
                            // One trailing NUL character is dropped, so a decoded "AB" followed by
                            // NUL becomes "AB".
                            if (codeString.charAt(codeString.length() - 1) == 0) {
                                codeString = StringHelper.substringRange(codeString, 0, codeString.length() - 1);
                            }

                            texts.addItem(codeString);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } finally {
            if (metaFileReader != null) {
                metaFileReader.dispose();
            }
        }
        if (texts.size() <= 2) {
            Iterator iterator = texts.createIterator();
            try {
                while (iterator.hasNext()) {
                    String s = (String) iterator.next();
                    text[0] = StringHelper.concat(text[0], s);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // With no images or more than two, all bitmaps are disposed and the metafile's own bytes
        // are returned. With one or two, the last image read is returned as PNG bytes.
        if (images.size() > 2 || images.size() == 0) {
            Iterator iterator = images.createIterator();
            try {
                while (iterator.hasNext()) {
                    ((Bitmap) iterator.next()).dispose();
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return metaFileStream.toArray();
        } else {
            MemoryStream2 stream = new MemoryStream2();
            // Encoding happens before the disposal loop below, which also frees this bitmap.
            images.get_Item(images.size() - 1).saveToStream(stream, Encoder.getPngEncoder());
            Iterator iterator = images.createIterator();
            try {
                while (iterator.hasNext()) {
                    ((Bitmap) iterator.next()).dispose();
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return stream.toArray();
        }
    }

    /**
     * Works like extractPropertyData but on an EMF. Record type 114 yields the source bitmap of an
     * alpha-blend record, and type 84 yields text decoded with the Unicode encoding. text[0]
     * follows the same at-most-two rule.
     */
    public static byte[] extractTagData(MemoryStream2 metaFileStream, String[] text) {
        text[0] = "";
        ItemList<Bitmap> images = new ItemList();
        ItemList<String> texts = new ItemList();
        EmfReader metaFileReader = new EmfReader(metaFileStream);
        try {
            EmfDocument metaFile = (EmfDocument) metaFileReader.read();
            Iterator iterator = metaFile.getRecords().getRecordIterator();
            try {
                while (iterator.hasNext()) {
                    EmfRecord op = (EmfRecord) iterator.next();
                    if (op.getType() == 114L) {
                        AlphaBlendRecord alphaBlend = TypeConverter.castTo(op, AlphaBlendRecord.class);
                        images.addItem(alphaBlend.getSourceBitmap().toBitmap(null));
                    }
                    if (op.getType() == 84L) {
                        EmfTextRecord textOp = TypeConverter.castTo(op, EmfTextRecord.class);
                        String textContent = CodePageEncoding.getUnicode().decodeToString(textOp.getText().getBytes());
                        texts.addItem(textContent);
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } finally {
            if (metaFileReader != null) {
                metaFileReader.dispose();
            }
        }
        if (texts.size() <= 2) {
            Iterator iterator = texts.createIterator();
            try {
                while (iterator.hasNext()) {
                    String t = (String) iterator.next();
                    text[0] = StringHelper.concat(text[0], t);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Only exactly one image is turned into PNG, after normalize; any other count returns the
        // original EMF bytes.
        if (images.size() == 1) {
            MemoryStream2 stream = new MemoryStream2();
            images.get_Item(images.size() - 1).normalize();
            images.get_Item(images.size() - 1).saveToStream(stream, Encoder.getPngEncoder());
            return stream.toArray();
        } else {
            return metaFileStream.toArray();
        }
    }

    /**
     * Rewrites the template WMF read from metaFileStream. A non-null bitmap takes precedence over
     * both shader arguments. The text is wrapped into at most two lines, which fill the template's
     * text records in order.
     */
    private static byte[] writeThumbnailRecords(Bitmap bitmap, String text, SeekableStream metaFileStream, ShaderSource bwShader, ShaderSource bitShader, int codePage) {
        ItemList<TextEntry> textRecords = new ItemList();
        CodePageEntry codePage2 = null;
        GradientOperation bwGradient = null;
        WmfReader metaFileReader = new WmfReader(metaFileStream);
        try {
            WmfImage metaFile = (WmfImage) metaFileReader.read();
            // The header's rotation value plus two is the width limit for wrapping. The lines are
            // computed before any record is visited.
            ItemList<String> lines = wrapTextLines(text, metaFile.getCache().getHeaderInfo().getRotation());
            Iterator iterator = metaFile.getRecords().getRecordIterator();
            try {
                while (iterator.hasNext()) {
                    DrawOperation op = (DrawOperation) iterator.next();
                    GradientOperation ext = TypeConverter.castTo(op, GradientOperation.class);
                    if (ext != null) {
                        if (bitmap != null) {
                            // With a bitmap, one-bit gradients are marked for removal; the last
                            // one seen is removed after the loop. Every other gradient gets the
                            // bitmap's pixel data.
                            if (ext.getShaderSource().getHeader().getBitCount() == 1) {
                                bwGradient = ext;
                            } else {
                                int sourceLength = ext.getShaderSource().getPixelData().length;
                                ShaderSource shader = buildImageData(bitmap);
                                int padding = shader.getPixelData().length - sourceLength;
                                // Left grows by half the change in pixel data size, kept as an
                                // unsigned 32-bit value. For 256 by 256 the new data is 196608
                                // bytes; against 100000 source bytes, padding is 96608 and left
                                // rises by 48304. A negative padding wraps through the mask into a
                                // plain subtraction.
                                ext.setLeft((ext.getLeft() & 4294967295L) + (padding / 2 & 4294967295L) & 4294967295L);
                                ext.setShaderSource(shader);
                                ext.setTop(204L);
                                ext.setWidth((short) bitmap.getWidth10());
                                ext.setHeight((short) bitmap.getHeight8());
                            }
                            // This continue skips the option update below, so that update applies
                            // only when no bitmap was given.
                            continue;
                        } else if (ext.getShaderSource().getHeader().getBitCount() == 1) {
                            if (bwShader != null) {
                                ShaderSource shader2 = bwShader;
                                ext.setShaderSource(shader2);
                            } else {
                                continue;
                            }
                        } else if (bitShader != null) {
                            ShaderSource shader3 = bitShader;
                            ext.setShaderSource(shader3);
                        }
                        // Empty text sets the three option fields of each gradient that reaches
                        // this point.
                        if (StringHelper.isNullOrEmpty(text)) {
                            ext.setOption1((short) 82);
                            ext.setOption2((short) 96);
                            ext.setOption3((short) 0);
                        }
                    } else {
                        // Non-gradient records feed the text pass: the last code-page record seen
                        // and every text record, in order.
                        CodePageEntry codePageEntry = TypeConverter.castTo(op, CodePageEntry.class);
                        if (codePageEntry != null) {
                            codePage2 = codePageEntry;
                        }
                        TextEntry textEntry = TypeConverter.castTo(op, TextEntry.class);
                        if (textEntry != null) {
                            textRecords.addItem(textEntry);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // No lines, which happens only for null or empty text, removes every template text
            // record.
            if (lines.size() == 0) {
                Iterator textIterator = textRecords.createIterator();
                try {
                    while (textIterator.hasNext()) {
                        TextEntry te = (TextEntry) textIterator.next();
                        metaFile.getRecords().removeRecord(te);
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(textIterator, IDisposable.class)) {
                        ((IDisposable) textIterator).dispose();
                    }
                }
            } else {
                // The template needs at least as many text records as lines, and at least two when
                // there is one line, because record 1 is removed below.
                for (int i = 0; i < lines.size(); i++) {
                    writeTextEntry(textRecords.get_Item(i), codePage2, lines.get_Item(i), codePage);
                }
                if (lines.size() == 1) {
                    metaFile.getRecords().removeRecord(textRecords.get_Item(1));
                }
            }
            // bwGradient is only set when a bitmap was given.
            if (bwGradient != null) {
                metaFile.getRecords().removeRecord(bwGradient);
            }
            MemoryStream2 stream = new MemoryStream2();
            try {
                // The edited record list is serialized; the stream is disposed after toArray
                // returns its bytes.
                metaFile.save(stream);
                byte[] array = stream.toArray();
                return array;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (metaFileReader != null) {
                metaFileReader.dispose();
            }
        }
    }

    // Splits the text into at most two lines that fit the available width.
    private static ItemList<String> wrapTextLines(String text, int rotation) {
        // Returns an empty list for null or empty text, one line when the whole text fits, and
        // otherwise two lines; text past the second break is dropped. Width is measured for a
        // growing prefix in Segoe UI 8 on a 200 by 200 scratch canvas.
        ItemList<String> texts = new ItemList();
        String s = "";
        float maxWidth = rotation + 2;
        float width = 0.0f;
        if (StringHelper.isNullOrEmpty(text)) {
            return texts;
        }
        Bitmap systemRTBitmap = new Bitmap(200, 200);
        Canvas systemRT = Canvas.fromImage(systemRTBitmap);
        Brush2 brush = new Brush2(Brush2.createDefault());
        brush.setFlags(brush.getFlags() | 2048);
        Font2 font = new Font2("Segoe UI", 8.0f);
        int i = 0;
        while (i < text.length()) {
            s = StringHelper.concatChar(s, text.charAt(i));
            if (systemRT.measureString(s, font, new PointF(0.0f, 0.0f), brush).getWidth() > maxWidth) {
                // Only the first line breaks at a space. If the overflowing character is itself a
                // space, the line ends just before it and the next line starts with that space.
                // Otherwise i walks back to the nearest space, which the line keeps. The walk
                // cannot pass index 0, because s then holds text from the start and contains a
                // space.
                if (StringHelper.containsString(s, " ") && texts.size() == 0) {
                    if (text.charAt(i) == ' ') {
                        i--;
                    } else {
                        while (text.charAt(i) != ' ') {
                            i--;
                        }
                    }
                } else {
                    // Without a space, or on the second line, the overflowing character is left
                    // off this line.
                    i--;
                }
                if (texts.size() == 0) {
                    // i ends on the last character of the line, so the i++ below restarts the
                    // prefix at the next character.
                    texts.addItem(StringHelper.substringRange(text, 0, i + 1));
                    s = "";
                    width = 0.0f;
                } else {
                    // s holds the characters after the first line up to the overflow. The length,
                    // i minus the first line's length plus one, keeps all but the last of them,
                    // and the loop then stops.
                    texts.addItem(StringHelper.substringRange(s, 0, i - texts.get_Item(0).length() + 1));
                    break;
                }
            }
            i++;
        }
        // A prefix that never overflowed becomes the final line.
        if (texts.size() == 0) {
            texts.addItem(s);
        } else if (texts.size() == 1) {
            texts.addItem(s);
        }
        return texts;
    }

    /**
     * Wraps the bitmap's pixels as an uncompressed 24-bit image. It has a 40-byte header offset,
     * one plane, no color table and an image size equal to the pixel byte count.
     */
    private static ShaderSource buildImageData(Bitmap bitmap) {
        ShaderSource shader = new ShaderSource();
        byte[] data = extractPixelBytes(bitmap);
        BitmapInfoHeader header = new BitmapInfoHeader();
        header.setBitCount(24);
        header.setOffset(40L);
        header.setPlanes(1);
        header.setWidth(bitmap.getWidth10());
        header.setHeight(bitmap.getHeight8());
        header.setImageSize(data.length & 4294967295L);
        shader.setHeader(header);
        shader.setColorTable(new byte[0]);
        shader.setPixelData(data);
        return shader;
    }

    private static byte[] extractPixelBytes(Bitmap bitmap) {
        PixelRegion accessor = null;
        try {
            // The whole bitmap is locked in its own format; the finally block unlocks it even when
            // copying fails.
            accessor = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight8()), 1, bitmap.getPixelFormat());
            byte[] rawData = new byte[accessor.getStride() * bitmap.getHeight8()];
            // Four source bytes per pixel become three. A 256 by 256 bitmap with a 1024-byte
            // stride gives 262144 raw bytes and 196608 output bytes.
            byte[] temp = new byte[(rawData.length / 4) * 3];
            BlockCopy.readBytes(accessor.getBuffer(), rawData, 0, rawData.length);
            // Copy 4-byte pixels into 3-byte pixels with the row order reversed
            for (int y = 0, y2 = bitmap.getHeight8() - 1; y < bitmap.getHeight8(); y++, y2--) {
                for (int x = 0; x < bitmap.getWidth10(); x++) {
                    // Row offsets use the height as the row length, so this layout holds for
                    // square images such as the 256 by 256 thumbnail. Output row 0 takes source
                    // row 255, starting at raw index 261120. The fourth byte of each source pixel
                    // is not copied.
                    temp[((y * bitmap.getHeight8()) + x) * 3] = rawData[((y2 * bitmap.getHeight8()) + x) * 4];
                    temp[(((y * bitmap.getHeight8()) + x) * 3) + 1] = rawData[(((y2 * bitmap.getHeight8()) + x) * 4) + 1];
                    temp[(((y * bitmap.getHeight8()) + x) * 3) + 2] = rawData[(((y2 * bitmap.getHeight8()) + x) * 4) + 2];
                }
            }
            return temp;
        } finally {
            if (accessor != null) {
                bitmap.unlockRegion(accessor);
            }
        }
    }


    /**
     * Sets the entry's text and its encoded bytes, then its byte count and offset. codePageEntry
     * is read only for code pages other than 1252, where it must be non-null.
     */
    private static void writeTextEntry(TextEntry entry, CodePageEntry codePageEntry, String text, int codePage) {
        int headerSize = 22;
        entry.setText(text);
        CodePageEncoding encoding = CodePages.forCodePage(1252);
        if (codePage != 1252) {
            try {
                // Unmappable characters follow the replacement fallback, and the font charset is
                // updated to match the code page.
                entry.setTextBytes(CodePageEncoding.forCodePageWithFallbacks(codePage, DecoderOptions.getDefault(), FallbackStrategy.getReplacement()).encodeString(text));
                codePageEntry.getFontInfo().setPanoseProportion(DrawingHelper.charsetOf(codePage));
            } catch (EncodingFailureException e) {
                // If encoding fails, the 1252 bytes are used and the font charset is left as it
                // was.
                entry.setTextBytes(encoding.encodeString(text));
            }
        } else {
            entry.setTextBytes(encoding.encodeString(text));
        }
        int dataSize = entry.getTextBytes().length;
        // The byte count keeps the unpadded length, cast to short.
        entry.setByteCount((short) dataSize);
        // An odd byte count is padded up to even before the offset is derived.
        if (dataSize % 2 > 0) {
            dataSize++;
        }
        // The offset is the padded length plus the 22-byte header, halved. For example, 5 bytes of
        // text pad to 6, and (6 + 22) / 2 = 14.
        entry.setOffset(((dataSize + headerSize) & 4294967295L) / 2 & 4294967295L);
    }
}
