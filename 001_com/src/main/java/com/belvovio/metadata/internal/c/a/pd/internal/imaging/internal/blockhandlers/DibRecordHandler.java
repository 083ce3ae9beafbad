/*
 * Parses and writes a bitmap header record. Its fixed part is two rectangles and a run of header
 * ints, which can be followed by three coefficients, two endpoint values and text decoded with
 * CodePageEncoding.getUnicode(). A chosen header size decides which record type is built: a
 * DibRecordBase, a SetFFunction, or a DibRecordExtended built on a SetFFunction. readImageRecord
 * does the full parse and, on success, leaves the stream at the record's end; tryReadHeader walks
 * the same layout mostly by seeking and returns only a DibRecordBase. Both turn any
 * RuntimeException into a logged null, and readRecord turns that null into false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecordBase;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecordExtended;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetFFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DibRecordHandler extends ElementHandler {
    /**
     * On null the caller's slot keeps its original block, and false tells the caller the record
     * could not be parsed.
     */
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        DibRecordBase readImageRecord = readImageRecord(recordArr[0], reader);
        if (readImageRecord == null) {
            return false;
        }
        recordArr[0] = readImageRecord;
        return true;
    }

    public static DibRecordBase readImageRecord(ByteBlock bytes, BinaryReader reader) {
        DibRecordBase record;
        try {
            // Blocks under 88 bytes are rejected before any read, so the stream does not move.
            if (bytes.getSize() < 88) {
                return null;
            }
            // Starts as the block's own size and is replaced below only when the Bitmap reports a
            // header size that fits.
            int headerSize = bytes.getSize();
            // start of the record, before its type and size fields
            long position = reader.getBaseStream().getPosition() - 8;
            DibRecordBase bases = new DibRecordBase(bytes);
            Rectangle2 rectangle = new Rectangle2();
            rectangle.setLeft(reader.readInt());
            rectangle.setTop(reader.readInt());
            rectangle.setRight(reader.readInt());
            rectangle.setBottom(reader.readInt());
            Rectangle2 rectangle2 = new Rectangle2();
            rectangle2.setLeft(reader.readInt());
            rectangle2.setTop(reader.readInt());
            rectangle2.setRight(reader.readInt());
            rectangle2.setBottom(reader.readInt());
            Bitmap bitmap = new Bitmap();
            bitmap.setBounds(rectangle);
            bitmap.setClip(rectangle2);
            bitmap.setPlanes(reader.readInt());
            bitmap.setBitCount(reader.readInt());
            bitmap.setCompression(reader.readInt());
            bitmap.setSizeImage(reader.readInt());
            bitmap.setXPelsPerMeter(reader.readShort());
            bitmap.setYPelsPerMeter(reader.readShort());
            bitmap.setColorsUsed(reader.readInt());
            bitmap.setColorsImportant(reader.readInt());
            bitmap.setRenderingIntent(reader.readInt());
            bitmap.setSize1(new Size2(reader.readInt(), reader.readInt()));
            bitmap.setSize2(new Size2(reader.readInt(), reader.readInt()));
            // The Bitmap's header size is used only if it is at least 88 and the header plus two
            // bytes per color still fits in the block. With a 120-byte block, a header of 100 and
            // 8 colors give 100 + 16 = 116 ≤ 120, so headerSize becomes 100; with 12 colors the
            // sum is 124 and the block size stays.
            if (bitmap.getHeaderSize() >= 88 && bitmap.getHeaderSize() + (bitmap.getColorCount() * 2) <= bytes.getSize()) {
                headerSize = bitmap.getHeaderSize();
            }
            // Below 100 the plain DibRecordBase is kept. At 100 or more, three coefficient ints
            // are added. At 108 or more, the record is also wrapped as a DibRecordExtended for two
            // endpoint ints.
            if (headerSize >= 100) {
                record = new SetFFunction(bases);
                SimpleList coefficients = ValueConverter.tryCast(record, SetFFunction.class).getCoefficients();
                coefficients.setFirst(reader.readInt());
                coefficients.setSecond(reader.readInt());
                coefficients.setThird(reader.readInt());
                if (headerSize >= 108) {
                    record = new DibRecordExtended((SetFFunction) record);
                    textQuoteMap endpoints = ValueConverter.tryCast(record, DibRecordExtended.class).getEndpoints();
                    endpoints.setFirst(reader.readInt());
                    endpoints.setSecond(reader.readInt());
                }
                if (bitmap.getColorCount() > 0) {
                    // Origin 0 seeks from the start of the stream to the record start plus the
                    // Bitmap's header size. The text is therefore read from that offset however
                    // many optional ints were consumed, and it spans two bytes per color.
                    reader.getBaseStream().seek(position + bitmap.getHeaderSize(), 0);
                    byte[] bArr = reader.readBytes(bitmap.getColorCount() * 2);
                    record.set(CodePageEncoding.getUnicode().getString(bArr));
                }
            } else {
                record = bases;
            }
            // Remaining bytes = block size + record start − current position. Size 120, start 1000
            // and current 1112 give 8, which origin 1 skips from the current position so the next
            // read begins at the record's end. A negative result means the parse ran past the
            // record; it throws, and the catch below turns that into null.
            int position2 = (int) ((bytes.getSize() + position) - reader.getBaseStream().getPosition());
            if (position2 > 0) {
                reader.getBaseStream().seek(position2, 1);
            } else if (position2 < 0) {
                throw new ImageReadException("Readed more bytes than the record size.");
            }
            // The Bitmap is attached last, to whichever record type was chosen.
            record.set(bitmap);
            return record;
        } catch (RuntimeException e) {
            Trace.writeError(StringHelper.concatAll(new String[]{ValueConverter.getTypeDescriptor(DibRecordBase.class).getName(), " Exception: ", e.getMessage()}));
            return null;
        }
    }

    /**
     * Checks a header without building its optional parts. It uses the same 88-byte minimum, then
     * skips fixed widths through the layout and checks two values on the way. An overrun returns
     * null here instead of throwing.
     */
    public static DibRecordBase tryReadHeader(ByteBlock bytes, BinaryReader reader) {
        try {
            if (bytes.getSize() < 88) {
                return null;
            }
            int headerSize = bytes.getSize();
            DataStream baseStream = reader.getBaseStream();
            long position = baseStream.getPosition() - 8;
            DibRecordBase bases = new DibRecordBase(bytes);
            Bitmap bitmap = new Bitmap();
            // Skips 32 bytes, the width of the two four-int rectangles that readImageRecord reads.
            baseStream.seek(32, 1);
            int signature = reader.readInt();
            bitmap.setPlanes(signature);
            // header signature and version checks
            if (signature != 1179469088) {
                return null;
            }
            if (reader.readInt() != 65536) {
                return null;
            }
            baseStream.seek(12, 1);
            bitmap.setColorsUsed(reader.readInt());
            bitmap.setColorsImportant(reader.readInt());
            baseStream.seek(20, 1);
            // Same header-size rule as readImageRecord. The seeks below match its optional reads:
            // 12 bytes for three ints, 8 for two, then a jump to the text offset and two bytes per
            // color past it.
            if (bitmap.getHeaderSize() >= 88 && bitmap.getHeaderSize() + (bitmap.getColorCount() * 2) <= bytes.getSize()) {
                headerSize = bitmap.getHeaderSize();
            }
            if (headerSize >= 100) {
                baseStream.seek(12, 1);
                if (headerSize >= 108) {
                    baseStream.seek(8, 1);
                }
                if (bitmap.getColorCount() > 0) {
                    baseStream.seek(position + bitmap.getHeaderSize(), 0);
                    baseStream.seek(bitmap.getColorCount() * 2L, 1);
                }
            }
            // No remaining bytes are skipped, so the stream stays where the walk ended rather than
            // at the record's end.
            if ((int) ((bytes.getSize() + position) - baseStream.getPosition()) < 0) {
                return null;
            }
            // Only the base record is returned, whatever headerSize selected.
            bases.set(bitmap);
            return bases;
        } catch (RuntimeException e) {
            Trace.writeError(StringHelper.concatAll(new String[]{ValueConverter.getTypeDescriptor(DibRecordHandler.class).getName(), ".TryRead throw exception: ", e.getMessage()}));
            return null;
        }
    }

    /**
     * Writes the two rectangles, the header fields and the two sizes from the record's Bitmap. The
     * coefficients and endpoints follow only when the null checks on tryCast's result find the
     * matching record type.
     */
    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        DibRecordBase dibRecordBase = (DibRecordBase) ValueConverter.tryCast(record, DibRecordBase.class);
        Bitmap header = dibRecordBase.getHeader();
        Rectangle2 bounds = header.getBounds();
        writer.writeInt(bounds.getLeft());
        writer.writeInt(bounds.getTop());
        writer.writeInt(bounds.getRight());
        writer.writeInt(bounds.getBottom());
        Rectangle2 clip = header.getClip();
        writer.writeInt(clip.getLeft());
        writer.writeInt(clip.getTop());
        writer.writeInt(clip.getRight());
        writer.writeInt(clip.getBottom());
        writer.writeInt(header.getCompression());
        writer.writeInt(header.getSizeImage());
        writer.writeInt(header.getColorsUsed());
        writer.writeInt(header.getColorsImportant());
        writer.write(header.getRenderingIntent());
        writer.write(header.getMaskFlags());
        writer.writeInt(header.getColorCount());
        writer.writeInt(header.getHeaderSize());
        writer.writeInt(header.getReserved());
        writer.writeInt(header.getSize1().getWidth());
        writer.writeInt(header.getSize1().getHeight());
        writer.writeInt(header.getSize2().getWidth());
        writer.writeInt(header.getSize2().getHeight());
        SetFFunction setFFunction = (SetFFunction) ValueConverter.tryCast(dibRecordBase, SetFFunction.class);
        if (setFFunction != null) {
            SimpleList coefficients = setFFunction.getCoefficients();
            writer.writeInt(coefficients.getFirst());
            writer.writeInt(coefficients.getSecond());
            writer.writeInt(coefficients.getThird());
            DibRecordExtended dibRecordExtended = (DibRecordExtended) ValueConverter.tryCast(setFFunction, DibRecordExtended.class);
            if (dibRecordExtended != null) {
                textQuoteMap endpoints = dibRecordExtended.getEndpoints();
                writer.writeInt(endpoints.getFirst());
                writer.writeInt(endpoints.getSecond());
            }
            // Text is written only for a SetFFunction record with a positive color count, which
            // matches where readImageRecord reads it.
            if (header.getColorCount() > 0) {
                writer.write(CodePageEncoding.getUnicode().getBytes(dibRecordBase.getText()));
            }
        }
    }
}
