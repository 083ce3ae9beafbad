/*
 * Serializes one view object (picture shape, chart, axis, series, series text, frame or formula)
 * into the byte buffer inherited from BiffRecord, plus 8228-byte overflow blocks when a label list
 * is too long. writeRecord picks a writer from recordType(). Each writer first grows the total
 * with reserve() calls, then allocates buffer at size(), writes the 22-byte header with
 * writeHeader and appends sub-blocks at a running pos. Picture bytes for drawing objects go
 * straight to the SeekableStream given to the constructor, and their stream offset is recorded
 * inside the record. writeTo must run after a writer: it emits id, size and buffer, then any
 * continuation blocks.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ByteWriter;
import com.belvovio.metadata.internal.office.formats.shapes.runtime.system.ArrayUtil;
import com.belvovio.metadata.internal.office.formats.shapes.runtime.system.ByteConverter;
import com.belvovio.metadata.internal.office.formats.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each reserve call here is passed an absolute total, often size() plus an increment, and buffer
 * is then allocated at size(). So every increment must be in place before the allocation, or the
 * later writes run past the end of the array.
 */
class RecordWriter extends BiffRecord
{
    /**
     * Receives raw picture bytes in buildTextRecord, and its position just before that write is
     * stored in the record. A non-null value is also required by writeRecord's drawing-object path
     * and by the offset branch in writeHeader.
     */
    private SeekableStream stream;
    /**
     * Stays null unless writeTextRecord runs out of room in buffer while writing labels. writeTo
     * then writes each block after the main record.
     */
    private ArrayList continueBlocks;

    /**
     * The stream may be null; then pictures with text fall through to the generic path and
     * writeHeader always stores the plain length.
     */
    RecordWriter(SeekableStream stream)
    {
        setId(0x5d);
        this.stream = stream;
    }

    /**
     * Two-phase use. On the first call (buffer null) it builds a 70-byte record: 22-byte header, a
     * 24-byte range block, and for type 20 a 20-byte template at offset 46, so 46 + 20 = 66 fits
     * in 70. On later calls only numSize is patched in, and numSize is ignored on the first call.
     */
    void initRecord(ViewContext view, int numSize)
    {
        if (buffer == null)
        {
            reserve(70);
            buffer = new byte[size()];
            int pos = this.writeHeader(view);
            // Bytes 8 and 9 are the flag bytes writeHeader sets from isLocked, isHidden and the
            // extra() flags. These two stores overwrite them with fixed values.
            buffer[8] = 1;
            buffer[9] = 0x21;
            // writeRange always returns 24, so index is 22 + 24 = 46.
            int index = pos + writeRange(pos, 100, 10);
            // Only type 20 gets a template. Any other type, or a source that is none of the three
            // classes, leaves bytes 46 to 69 zero.
            switch (view.recordType())
            {
                case 20:
                    {
                        SeriesRecord seriesRecord = (SeriesRecord) view;
                        Object obj = seriesRecord.source();
                        if (obj instanceof ShapeData)
                        {
                            // The three templates differ only at offsets 8, 11 and 18. They open
                            // with the same four bytes that writeTextRecord puts at the start of
                            // its block.
                            byte[] initData = {0x13, 0x00, -18, 0x1f, 0x00, 0x00, 0x00, 0x00, 0x04, 0x00, 0x01, 0x03,
                                               0x00, 0x00, 0x02, 0x00, 0x08, 0x00, 0x6c, 0x00
                            };
                            System.arraycopy(initData, 0, buffer, index, initData.length);
                        }
                        else if (obj instanceof PictureData)
                        {
                            byte[] initData = {0x13, 0x00, -18, 0x1f, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x06,
                                               0x00, 0x00, 0x02, 0x00, 0x08, 0x00, 0x40, 0x00
                            };
                            System.arraycopy(initData, 0, buffer, index, initData.length);
                        }
                        else if (obj instanceof ChartData)
                        {
                            byte[] initData = {0x13, 0x00, -18, 0x1f, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x01,
                                               0x00, 0x00, 0x02, 0x00, 0x08, 0x00, 0x00, 0x00
                            };
                            System.arraycopy(initData, 0, buffer, index, initData.length);
                        }
                    }
                    break;
            }
        }
        else
        {
            // Overwrites offsets 6 and 7, the length field writeHeader filled on the first call,
            // with the first two bytes of ByteConverter.toBytes(numSize).
            System.arraycopy(ByteConverter.toBytes(numSize), 0, buffer, 6, 2);
        }
    }

    /**
     * Handles inline pictures along three paths. With no chunks but raw body bytes, the stored
     * bytes are replayed. With neither, a 26-byte record is built (22-byte header plus 4 zero
     * bytes), followed by the wrapped feature data. With chunks, any chunk starting with 9 is
     * rewritten in place inside pict.extra().chunks before replay, so the shape's own chunk list
     * is changed.
     */
    void writeTextObject(PictureShape pict)
    {
        if ((pict.extra().chunks == null) || (pict.extra().chunks.size() == 0))
        {
            if (pict.body.bytes != null)
            {
                this.writeContinued(pict);
            }
            else
            {
                reserve(26);
                byte[] fdata = null;
                if (pict.featureData != null)
                {
                    fdata = wrapFeatureData(null, pict.featureData);
                    // The wrapped block is 4 + pdata.length bytes. For 5 bytes of feature data,
                    // pdata is 14 bytes, the block is 18 and the record grows from 26 to 44.
                    reserve(size() + (short) fdata.length);
                }
                buffer = new byte[size()];
                int pos = writeHeader(pict);
                if (fdata != null)
                {
                    // pos is 22 here, so the block sits right after the header and fills the rest
                    // of the buffer.
                    System.arraycopy(fdata, 0, buffer, pos, fdata.length);
                }
            }
        }
        else
        {
            // put the FEATURE extended data into the textbox chunks
            if (pict.featureData != null)
            {
                for (int i = 0; i < pict.extra().chunks.size(); i++)
                {
                    byte[] chunk = (byte[]) pict.extra().chunks.get(i);
                    // Only chunks whose first byte is 9 are merged. set() replaces by index
                    // without changing the list size, so the loop bounds stay valid.
                    if (chunk[0] == 9)
                    {
                        byte[] newChunk = wrapFeatureData(chunk, pict.featureData);
                        pict.extra().chunks.set(i, newChunk);
                    }
                }
            }
            this.writeContinued(pict);
        }
    }

    /**
     * Builds a type-9 chunk that carries fdata and keeps the tail of an existing chunk. Returns
     * chunk untouched when fdata is null. Example: fdata of 5 bytes and a 20-byte chunk whose
     * short at offset 4 is 6. Then align is 1, pdata is 14 bytes, txtOff is 12 and the result is 4
     * + 20 + 14 - 12 = 26 bytes. Its length field is 22, pdata fills offsets 4 to 17 and
     * chunk[12..19] fills 18 to 25.
     */
    byte[] wrapFeatureData(byte[] chunk, byte[] fdata)
    {
        if (fdata == null)
        {
            return chunk;
        }
        // write feature header copy
        int align = fdata.length % 2;
        // pdata holds a 2-byte block length, a 2-byte data length, 4 zero bytes, the data and an
        // optional pad byte. The pad keeps the total even.
        byte[] pdata = new byte[2 + 6 + fdata.length + align];
        int pos = 0;
        // The stored block length counts everything after this 2-byte field: the data length, the
        // four zero bytes, the data and the pad.
        System.arraycopy(ByteConverter.toBytes(fdata.length + 6 + align), 0, pdata, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(fdata.length), 0, pdata, pos, 2);
        pos += 2;
        pos += 4; // spContentsMarker
        System.arraycopy(fdata, 0, pdata, pos, fdata.length);

        byte[] ntextData = null;
        pos = 0;
        int txtOff = 6; // initial position of textboxData structure, shifted by the length stored in the chunk
        if (chunk == null)
        {
            ntextData = new byte[4 + pdata.length];
        }
        else
        {
            // The first txtOff bytes of the old chunk are dropped: its 4-byte head, the 2-byte
            // length and the bytes that length counts. pdata takes their place.
            txtOff += ByteConverter.readShort(chunk, 4);
            ntextData = new byte[4 + chunk.length + pdata.length - txtOff];
        }

        ntextData[pos] = 9;
        pos += 2;
        // The length excludes the 4-byte head: the type byte, a zero byte and this field.
        System.arraycopy(ByteConverter.toBytes(ntextData.length - 4), 0, ntextData, pos, 2);
        pos += 2;
        System.arraycopy(pdata, 0, ntextData, pos, pdata.length);
        // pdata already ends with its pad byte, so the copied tail follows it directly.
        pos += pdata.length;

        // If txtOff reaches or passes the end of the old chunk, nothing of it is kept.
        if (chunk != null && (chunk.length - txtOff) > 0)
        {
            System.arraycopy(chunk, txtOff, ntextData, pos, chunk.length - txtOff);
        }
        return ntextData;
    }

    /**
     * Used for non-inline pictures that have text and picture data while a stream is set. A fresh
     * build is 38 bytes: a 22-byte header, two 6-byte blocks and 4 zero bytes, plus the text
     * record. The text record is built before buffer is allocated, so the image is written to the
     * stream before this record exists in memory.
     */
    private void writeDrawingObject(PictureShape ppict) throws Exception
    {
        if ((ppict.extra().chunks == null) || (ppict.extra().chunks.size() == 0))
        {
            if (ppict.body.bytes != null)
            {
                this.writeContinued(ppict);
            }
            else
            {
                reserve(38);

                byte[] texto = buildTextRecord(ppict);

                byte[] spgr = new byte[] {7, 0x00, 0x02, 0x00, 2, 0x00};
                byte[] spo = new byte[] {8, 0x00, 0x02, 0x00, 0, 0x00};

                // Replaces the zero at offsets 4 and 5 of the block with the shape flags, with bit
                // 0x20 always set.
                ByteWriter.writeShort(spo, 4, (short) (ppict.flags | 0x20));

                if (texto != null)
                {
                    // The text record bytes are added to the 38-byte base before allocation.
                    reserve(size() + (short) texto.length);
                }

                buffer = new byte[size()];
                int pos = writeHeader(ppict);
                ArrayUtil.copy(spgr, 0, buffer, pos, spgr.length);
                pos += spgr.length;
                ArrayUtil.copy(spo, 0, buffer, pos, spo.length);
                pos += spo.length;
                if (texto != null)
                {
                    ArrayUtil.copy(texto, 0, buffer, pos, texto.length);
                }
            }
        }
        else
        {
            for (int i = 0; i < ppict.extra().chunks.size(); i++)
            {
                byte[] chunk = (byte[]) ppict.extra().chunks.get(i);
                // When stored chunks exist, a chunk of type 9 is replaced by a rebuilt text
                // record, and each rebuild writes the image to the stream again. A chunk of type 8
                // gets the same 0x20 bit that the fresh path sets in its block of type 8.
                if (chunk[0] == 9)
                {
                    byte[] texto = this.buildTextRecord(ppict);
                    ppict.extra().chunks.set(i, texto);
                }
                else if (chunk[0] == 8)
                {
                    chunk[4] = (byte) (chunk[4] | 0x20);
                }
            }
            this.writeContinued(ppict);
        }
    }

    /**
     * Layout: a 4-byte head (9, then the length minus the head), a 2-byte length covering the
     * 12-byte template and the padded text, the template, the padded text, 12 bytes giving the
     * stream offset, the image length and 4 zero bytes, then two optional blocks. For text that
     * encodes to 5 bytes, textSize is 8 and the total is 6 + 12 + 8 + 12 + 2 + 2 = 42.
     */
    private byte[] buildTextRecord(PictureShape ppict) throws Exception
    {
        byte[] imldaData = new byte[12]; // iMLDataChunk
        imldaData[0] = 5;
        imldaData[6] = 2;
        imldaData[11] = 3;

        String text = ppict.text();
        byte[] textBytes = StringDecoder.encode(text);
        int textSize = 3 + textBytes.length;
        // Adds one byte when textSize is odd, so the text part always has an even length.
        int paddedTextSize = textSize + textSize % 2;
        // The two trailing 2s are the minimum size of the two optional blocks. A present block
        // adds 6 + length + pad on top of its 2, and writeOptionalBlock writes 8 + length + pad
        // bytes in all.
        int totalSize = 6 + imldaData.length + paddedTextSize + 12 + 2 + 2;
        if (ppict.optionalData != null)
        {
            totalSize += 6 + ppict.optionalData.length + ppict.optionalData.length % 2;
        }
        if (ppict.auxData != null)
        {
            totalSize += 6 + ppict.auxData.length + ppict.auxData.length % 2;
        }

        byte[] textData = new byte[totalSize];
        int pos = 0;
        textData[pos] = 9;
        ByteWriter.writeShort(textData, pos + 2, (short) (totalSize - 4));
        pos += 4;
        ByteWriter.writeShort(textData, pos, (short) (imldaData.length + paddedTextSize));
        pos += 2;
        ArrayUtil.copy(imldaData, 0, textData, pos, imldaData.length);
        pos += imldaData.length;
        // paddedTextSize bytes are set aside at pos for the text.
        StringDecoder.copyInto(textData, pos, textBytes, text);
        pos += paddedTextSize;
        byte[] dataPic = ppict.pictureData().getData();
        // write offset
        ByteWriter.writeInt(textData, pos, (int) stream.position());
        // write length
        ByteWriter.writeInt(textData, pos + 4, dataPic.length);
        // write image data
        pos += 12;
        // Writing the image here means the order of images in the stream follows the order in
        // which records are built.
        this.stream.write(dataPic, 0, dataPic.length);

        pos = writeOptionalBlock(textData, ppict.optionalData, pos);
        pos = writeOptionalBlock(textData, ppict.auxData, pos);

        return textData;
    }

    /**
     * Absent data takes 2 zero bytes. Present data is written as: a 2-byte block length, a 2-byte
     * data length, 4 zero bytes, the data and one pad byte when the length is odd. For 3 bytes it
     * writes 10, 3, four zeros, the data and a pad, so pos advances by 12.
     */
    private int writeOptionalBlock(byte[] textData, byte[] optionalData, int pos)
    {
        if (optionalData == null)
        {
            pos += 2;
        }
        else
        {
            ByteWriter.writeShort(textData, pos, (short) (6 + optionalData.length + (optionalData.length % 2)));
            pos += 2;
            ByteWriter.writeShort(textData, pos, (short) optionalData.length);
            pos += 6;
            ArrayUtil.copy(optionalData, 0, textData, pos, optionalData.length);
            pos += optionalData.length;
            // buffer was just allocated, so the pad byte is already zero. The store only makes the
            // layout explicit.
            if (optionalData.length % 2 != 0)
            {
                // the padding byte is zero
                textData[pos] = 0;
                pos += (optionalData.length % 2);
            }
        }
        return pos;
    }

    /**
     * Types 0x12, 0x10, 0x11, 0x14, 12 and 0x0b always return from their own writer. Type 0x08
     * returns only when inline or when it qualifies as a drawing object. Type 24 returns only when
     * needsArrayRecord() is true. Everything else falls through to the generic path below.
     */
    void writeRecord(ViewContext record) throws Exception
    {
        switch (record.recordType())
        {
            case 0x08:
                if (((PictureShape) record).inline)
                {
                    this.writeTextObject((PictureShape) record);
                    return;
                }

                // All four conditions must hold. A picture with text but no stream or no image
                // bytes is written by the generic path.
                if (this.stream != null && ((PictureShape) record).hasText() && ((PictureShape) record).pictureData() !=
                    null && ((PictureShape) record).pictureData().getData() != null)
                {
                    this.writeDrawingObject((PictureShape) record);
                    return;
                }
                break;
            case 0x12:
                this.writeSeriesText((SeriesTextRecord2) record);
                return;
            case 0x10:
            case 0x11:
                this.writeDataRecord(record);
                return;
            case 0x14:
                // With an empty font list, the series is replayed from its stored bytes instead of
                // being rebuilt.
                if (!record.book().fonts().isEmpty())
                {
                    this.writeSeriesRecord((SeriesRecord) record);
                }
                else
                {
                    this.writeContinued(record);
                }
                return;
            case 12:
                this.writeChartRecord((ChartRecord) record);
                return;
            case 24:
                {
                    FormulaRecord frm = (FormulaRecord) record;
                    if (frm.needsArrayRecord())
                    {
                        this.writeFormulaRecord(frm);
                        return;
                    }
                }
                // A formula that needs no array record may still reach writeFormulaRecord below,
                // but only when it has no stored body or chunks.
                break;
            case 0x0b:
                this.writeAxisRecord((AxisRecord) record);
                return;
        }
        // Stored bytes take priority: any body or any chunk means the record is replayed as
        // stored.
        if ((record.body.bytes != null) || ((record.extra().chunks != null) && (record.extra().chunks.size() != 0)))
        {
            this.writeContinued(record);
        }
        else
        {
            // A 26-byte base (the 22-byte header plus 4 zero bytes). The writers below add to it
            // with size() + n, so the order of these two steps matters.
            reserve(26);
            switch (record.recordType())
            {
                case 0:
                    this.writeSimpleRecord((ContainerNode) record);
                    break;
                case 19:
                    this.writeBoolRecord((BoolRecord) record);
                    break;
                case 24:
                    this.writeFormulaRecord((FormulaRecord) record);
                    break;
                default:
                    buffer = new byte[size()];
                    writeHeader(record);
                    break;
            }
        }
    }

    /**
     * Replays stored content after a fresh header: the body bytes, then every chunk in list order.
     * When there are no chunks, 4 zero bytes are added instead. A 10-byte body with no chunks
     * gives 22 + 10 + 4 = 36 bytes.
     */
    void writeContinued(ViewContext viewContext)
    {
        reserve(22);
        if (viewContext.body.bytes != null)
        {
            reserve(size() + (short) viewContext.body.bytes.length);
        }
        if ((viewContext.extra().chunks == null) || (viewContext.extra().chunks.size() == 0))
        {
            reserve(size() + 4);
        }
        else
        {
            for (byte[] bt : (ArrayList<byte[]>) viewContext.extra().chunks)
            {
                // Each chunk length is cast to short before being added, so the reserved total
                // matches the copy loop below only while chunks stay within that range.
                reserve(size() + (short) bt.length);
            }
        }
        buffer = new byte[size()];
        int pos = writeHeader(viewContext);
        if (viewContext.body.bytes != null)
        {
            System.arraycopy(viewContext.body.bytes, 0, buffer, pos, viewContext.body.bytes.length);
            pos += viewContext.body.bytes.length;
        }
        if ((viewContext.extra().chunks != null) && (viewContext.extra().chunks.size() != 0))
        {
            for (byte[] ks : (ArrayList<byte[]>) viewContext.extra().chunks)
            {
                System.arraycopy(ks, 0, buffer, pos, ks.length);
                pos += ks.length;
            }
        }
    }

    /**
     * Produces 36 bytes: the 26-byte base plus a 10-byte block. The block's 6-byte body is zero,
     * except offset 4 of that body is 1 when the record is disabled.
     */
    void writeBoolRecord(BoolRecord boolRecord)
    {
        reserve(size() + 10);
        buffer = new byte[size()];
        int pos = writeHeader(boolRecord);
        buffer[pos] = 15; // sid 0x000f
        buffer[pos + 2] = 6; // 6b size
        pos += 4;
        if (!boolRecord.isEnabled())
        {
            buffer[pos + 4] = 1;
        }
        pos += 6;
    }

    /**
     * Produces 32 bytes: the 26-byte base plus a 6-byte block whose declared size is 2.
     */
    void writeSimpleRecord(ContainerNode containerNode)
    {
        reserve(size() + 6);
        buffer = new byte[size()];
        int pos = writeHeader(containerNode);
        buffer[pos] = 6; // marker, size is 2b
        buffer[pos + 2] = 2;
        pos += 6;
    }

    /**
     * Fixed layout from offset 22: block 10 (16 bytes), block 11 (10 bytes), optional data (11 +
     * length), block 18 (12 bytes), block 17 (8 bytes). That ends at offset 68 plus the optional
     * data, inside the 72 reserved, followed by the body and chunks. The last 4 bytes remain zero.
     */
    void writeChartRecord(ChartRecord crt)
    {
        reserve(72);
        byte[] optionalData = crt.optionalData;
        if (optionalData != null)
        {
            reserve(size() + (short) (11 + optionalData.length));
        }
        if (crt.body.bytes != null)
        {
            reserve(size() + (short) crt.body.bytes.length);
        }
        if ((crt.extra().chunks != null) && (crt.extra().chunks.size() > 0))
        {
            for (byte[] chunk : (ArrayList<byte[]>) crt.extra().chunks)
            {
                reserve(size() + (short) chunk.length);
            }
        }
        buffer = new byte[size()];
        int pos = writeHeader(crt);
        buffer[pos] = 10; // marker, size is 12b
        buffer[pos + 2] = 12;
        pos += 4;
        // isReversed affects three places: the first data byte of block 10, the 2-byte value
        // chosen for block 11 and the first data byte of block 18.
        if (crt.isReversed())
        {
            buffer[pos] = 1;
        }
        if (optionalData != null)
        {
            buffer[pos + 2] = 12;
            buffer[pos + 4] = 108;
            buffer[pos + 5] = 1;
        }
        buffer[pos + 10] = 3;
        pos += 12;
        buffer[pos] = 11; // marker, size is 6b
        buffer[pos + 2] = 6;
        pos += 4;
        if (crt.isReversed())
        {
            buffer[pos] = 0x58;
            buffer[pos + 1] = 0x0e;
        }
        else
        {
            buffer[pos] = -16;
            buffer[pos + 1] = 37;
        }
        buffer[pos + 2] = -54;
        buffer[pos + 3] = 1;
        buffer[pos + 4] = 1;
        pos += 6;
        // save optional data
        if (optionalData != null)
        {
            // writeDataBytes returns 11 + length, which matches the 11 + length reserved above.
            pos += this.writeDataBytes(pos, optionalData);
        }
        buffer[pos] = 18; // marker, size is 8b
        buffer[pos + 2] = 8;
        pos += 4;
        if (crt.isReversed())
        {
            buffer[pos] = 1;
        }
        if (crt.isEnabled())
        {
            buffer[pos + 6] = 2;
        }
        else
        {
            buffer[pos + 6] = 3;
        }
        pos += 8;
        buffer[pos] = 17; // marker, size is 4b
        buffer[pos + 2] = 4;
        pos += 4;
        buffer[pos + 2] = 1;
        pos += 4;
        if (crt.body.bytes != null)
        {
            System.arraycopy(crt.body.bytes, 0, buffer, pos, crt.body.bytes.length);
            pos += crt.body.bytes.length;
        }
        if ((crt.extra().chunks != null) && (crt.extra().chunks.size() > 0))
        {
            for (byte[] chunk : (ArrayList<byte[]>) crt.extra().chunks)
            {
                System.arraycopy(chunk, 0, buffer, pos, chunk.length);
                pos += (short) chunk.length;
            }
        }
    }

    /**
     * Unlike the other writers, the base here is added to the current size() instead of replacing
     * it. The layout is: header, block 10 (16 bytes), optional data, body, block 18 (12 bytes),
     * chunks. The fixed part is 50 of the 54 reserved bytes, and unlike the chart writer the body
     * sits before block 18.
     */
    void writeAxisRecord(AxisRecord axisRecord)
    {
        reserve(size() + 22 + 4 + 28);
        int axisKind = axisRecord.axisType();
        byte[] optionalData = axisRecord.optionalData;
        if (optionalData != null)
        {
            reserve(size() + (short) (11 + optionalData.length));
        }
        if (axisRecord.body.bytes != null)
        {
            reserve(size() + (short) axisRecord.body.bytes.length);
        }
        if ((axisRecord.extra().chunks != null) && (axisRecord.extra().chunks.size() > 0))
        {
            for (byte[] chunk : (ArrayList<byte[]>) axisRecord.extra().chunks)
            {
                reserve(size() + (short) chunk.length);
            }
        }
        buffer = new byte[size()];
        int pos = writeHeader(axisRecord);
        buffer[pos] = 10; // marker, size is 12b
        buffer[pos + 2] = 12;
        pos += 4;
        // The axis kind is cast to a byte and stored as the first data byte of both block 10 and
        // block 18.
        buffer[pos] = (byte) axisKind;
        if (optionalData != null)
        {
            buffer[pos + 2] = 12;
            buffer[pos + 4] = -55;
            buffer[pos + 5] = 1;
        }
        pos += 12;
        if (optionalData != null)
        {
            pos += this.writeDataBytes(pos, optionalData);
        }
        if (axisRecord.body.bytes != null)
        {
            System.arraycopy(axisRecord.body.bytes, 0, buffer, pos, axisRecord.body.bytes.length);
            pos += axisRecord.body.bytes.length;
        }
        buffer[pos] = 18; // marker, size is 8b
        buffer[pos + 2] = 8;
        pos += 4;
        buffer[pos] = (byte) axisKind;
        if (axisRecord.isEnabled())
        {
            buffer[pos + 6] = 2;
        }
        else
        {
            buffer[pos + 6] = 3;
        }
        pos += 8;
        if ((axisRecord.extra().chunks != null) && (axisRecord.extra().chunks.size() > 0))
        {
            for (byte[] chunk : (ArrayList<byte[]>) axisRecord.extra().chunks)
            {
                System.arraycopy(chunk, 0, buffer, pos, chunk.length);
                pos += chunk.length;
            }
        }
    }

    /**
     * The 70-byte base is 22 for the header, 24 for the range block and 24 for the fixed part of
     * writeTextRecord (4 head, 4 count, 6 flags, 10 for the cell counter). Labels data adds 7 +
     * length, because writeTextRecord writes 15 + length in place of the 8-byte count area.
     */
    void writeSeriesRecord(SeriesRecord serRecord)
    {
        reserve(70);
        if (serRecord.body.bytes != null)
        {
            reserve(size() + (short) serRecord.body.bytes.length);
        }
        if ((serRecord.extra().chunks != null) && (serRecord.extra().chunks.size() != 0))
        {
            for (byte[] chunk : (ArrayList<byte[]>) serRecord.extra().chunks)
            {
                reserve(size() + (short) chunk.length);
            }
        }
        byte[] optionalData = serRecord.optionalData;
        if (optionalData != null)
        {
            reserve(size() + (short) (11 + optionalData.length));
        }
        byte[] labelsData = serRecord.auxData;
        int labelsDataSize = 0;
        if (labelsData != null)
        {
            labelsDataSize = serRecord.offset();
            reserve(size() + (short) (7 + labelsData.length));
        }

        short len = 3 + 2;
        int count = 0;
        if (serRecord.labels != null)
        {
            for (int i = 0; i < serRecord.labels.length; i++)
            {
                // Each label needs 3 + 2 × its character count. "Total" needs 13 bytes.
                len = (short) (3 + (serRecord.labels[i].length() * 2));
                // stop when the next string does not fit in this block; the rest goes to continuation blocks
                if ((size() + len) > 8224)
                {
                    break;
                }
                reserve(size() + len);
            }
        }
        buffer = new byte[size()];
        int pos = writeHeader(serRecord);
        // The range block is written with 0 and 8 here, and with 100 and 10 in initRecord.
        pos += this.writeRange(pos, 0, 8);
        if (serRecord.body.bytes != null)
        {
            System.arraycopy(serRecord.body.bytes, 0, buffer, pos, serRecord.body.bytes.length);
            pos += serRecord.body.bytes.length;
        }
        if (optionalData != null)
        {
            pos += this.writeBytesField(pos, optionalData);
        }
        if ((serRecord.extra().chunks != null) && (serRecord.extra().chunks.size() > 0))
        {
            for (byte[] ks : (ArrayList<byte[]>) serRecord.extra().chunks)
            {
                System.arraycopy(ks, 0, buffer, pos, ks.length);
                pos += ks.length;
            }
        }

        // The series passes kind 0, its cell counter and its label strings, and passes no cell
        // list. labelsDataSize holds offset() and is written after the labels data only when
        // nonzero.
        pos += writeTextRecord(pos, labelsData, labelsDataSize, serRecord.getSelectedIndex(), serRecord.isEnabled(), (byte) 0,
            serRecord.cellsCounter(), null, serRecord.labels);
    }

    /**
     * The 60-byte base is 22 for the header, 24 for the area block and 14 for writeTextRecord's
     * fixed part (no cell counter, since -1 is passed). For a nonzero kind, entryCount() extra
     * bytes are reserved. writeTextRecord marks item positions inside those bytes and then skips
     * them.
     */
    void writeSeriesText(SeriesTextRecord2 stRecord)
    {
        reserve(60);
        byte[] optionalData = stRecord.optionalData;
        if (optionalData != null)
        {
            reserve(size() + (short) (11 + optionalData.length));
        }
        byte[] labelsData = stRecord.auxData;
        int labelsDataSize = 0;
        if (labelsData != null)
        {
            labelsDataSize = stRecord.entryCount();
            reserve(size() + (short) (7 + labelsData.length));
            if (stRecord.kind() != 0)
            {
                reserve(size() + (short) labelsDataSize);
            }
        }
        buffer = new byte[size()];
        int pos = writeHeader(stRecord);
        pos += this.writeArea(pos, stRecord.x(), stRecord.y(), stRecord.width(), stRecord.height(), stRecord.flags(), stRecord.isEnabled());
        if (optionalData != null)
        {
            pos += this.writeBytesField(pos, optionalData);
        }
        pos += writeTextRecord(pos, labelsData, labelsDataSize, stRecord.getSelectedIndex(), stRecord.isEnabled(), (byte) stRecord.kind(),
            -1, stRecord.items(), null);
    }

    /**
     * The 50-byte base holds the header and the 24-byte frame block, with 4 bytes to spare. Type
     * 17 is cast to FrameRecordExt and any other type reaching here to FrameRecord.
     */
    void writeDataRecord(ViewContext viewContext)
    {
        reserve(50);
        byte[] optionalData = viewContext.optionalData;
        if (optionalData != null)
        {
            reserve(size() + (short) (11 + optionalData.length));
        }
        if (viewContext.body.bytes != null)
        {
            reserve(size() + (short) viewContext.body.bytes.length);
        }
        buffer = new byte[size()];
        int pos = writeHeader(viewContext);

        if (viewContext.recordType() == 17)
        {
            pos += this.writeFrameExt(pos, (FrameRecordExt) viewContext);
        }
        else
        {
            pos += this.writeFrame(pos, (FrameRecord) viewContext);
        }
        if (optionalData != null)
        {
            pos += this.writeBytesField(pos, optionalData);
        }
        if (viewContext.body.bytes != null)
        {
            System.arraycopy(viewContext.body.bytes, 0, buffer, pos, viewContext.body.bytes.length);
            pos += viewContext.body.bytes.length;
        }
    }

    /**
     * Fills a 24-byte block: marker 12 with declared size 20, 4 zero bytes, left, top, right,
     * bottom and stretch as 2-byte values, a vertical flag, then a sub-block marked 16 whose value
     * is 1 when enabled and 9 otherwise. It always returns 24 whatever the values.
     */
    private int writeFrame(int pos, FrameRecord tftRecord)
    {
        buffer[pos] = 12; // FrameCells record marker
        buffer[pos + 2] = 20;
        pos += 4;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(tftRecord.left()), 0, buffer, pos, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.top()), 0, buffer, pos + 2, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.right()), 0, buffer, pos + 4, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.bottom()), 0, buffer, pos + 6, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.stretch()), 0, buffer, pos + 8, 2);
        if (tftRecord.isVertical())
        {
            buffer[pos + 10] = 1;
        }
        buffer[pos + 12] = 16; // ShapeProperties marker
        if (tftRecord.isEnabled())
        {
            buffer[pos + 14] = 1;
        }
        else
        {
            buffer[pos + 14] = 9;
        }
        return 24;
    }

    /**
     * Same 24-byte layout as writeFrame, except offset 8 of the data holds flags() where
     * writeFrame puts stretch().
     */
    private int writeFrameExt(int pos, FrameRecordExt tftRecord)
    {
        buffer[pos] = 12; // FrameCells record marker
        buffer[pos + 2] = 20;
        pos += 4;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(tftRecord.left()), 0, buffer, pos, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.top()), 0, buffer, pos + 2, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.right()), 0, buffer, pos + 4, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.bottom()), 0, buffer, pos + 6, 2);
        System.arraycopy(ByteConverter.toBytes(tftRecord.flags()), 0, buffer, pos + 8, 2);
        if (tftRecord.isVertical())
        {
            buffer[pos + 10] = 1;
        }
        buffer[pos + 12] = 16; // ShapeProperties marker
        if (tftRecord.isEnabled())
        {
            buffer[pos + 14] = 1;
        }
        else
        {
            buffer[pos + 14] = 9;
        }
        return 24;
    }

    /**
     * Same 24-byte shape as writeFrame, but the four coordinates stay zero. minVal goes 12 bytes
     * into the block, a 1 at 14, maxVal at 16, and the trailing sub-block always takes the value
     * 1.
     */
    private int writeRange(int pos, int minVal, int maxVal)
    {
        buffer[pos] = 12; // FrameCells record marker
        buffer[pos + 2] = 20;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(minVal), 0, buffer, pos + 8, 2);
        buffer[pos + 10] = 1;
        System.arraycopy(ByteConverter.toBytes(maxVal), 0, buffer, pos + 12, 2);
        buffer[pos + 16] = 16; // ShapeProperties marker
        buffer[pos + 18] = 1;
        return 24;
    }

    /**
     * Same layout as writeFrame, taking row, col, width, height and flags as parameters instead of
     * reading them from a frame record.
     */
    private int writeArea(int pos, int row, int col, int width, int height, int flags, boolean isShow)
    {
        buffer[pos] = 12; // Area Cells record marker
        buffer[pos + 2] = 20;
        pos += 4;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(row), 0, buffer, pos, 2);
        System.arraycopy(ByteConverter.toBytes(col), 0, buffer, pos + 2, 2);
        System.arraycopy(ByteConverter.toBytes(width), 0, buffer, pos + 4, 2);
        System.arraycopy(ByteConverter.toBytes(height), 0, buffer, pos + 6, 2);
        System.arraycopy(ByteConverter.toBytes(flags), 0, buffer, pos + 8, 2);
        buffer[pos + 12] = 16; // ShapeProperties marker
        if (isShow)
        {
            buffer[pos + 14] = 1;
        }
        else
        {
            buffer[pos + 14] = 9;
        }
        return 24;
    }

    /**
     * Writes marker 14, a one-byte block length of 7 + length, a 6-byte part starting with the
     * one-byte data length, then the data. The return value of 11 + length equals the bytes
     * written and the amount callers reserved.
     */
    private int writeBytesField(int pos, byte[] picData)
    {
        buffer[pos] = 14;
        buffer[pos + 2] = (byte) (7 + picData.length);
        pos += 4;
        buffer[pos] = (byte) (picData.length);
        buffer[pos + 2] = 0x68;
        buffer[pos + 3] = 42;
        buffer[pos + 4] = -54;
        buffer[pos + 5] = 1;
        pos += 6;
        System.arraycopy(picData, 0, buffer, pos, picData.length);
        pos += picData.length;

        return (7 + (2 + 2 + picData.length));
    }

    /**
     * Writes the block that starts with 0x13. Next come either the labels data with its trailer or
     * a label count, then the selected index, a flags byte, an optional cell counter, each label
     * as a 2-byte character count, a 1 and UTF-16 bytes, and finally the item marks. It returns
     * the bytes written into buffer. Labels that reach the end of buffer go to continuation blocks
     * instead.
     */
    private int writeTextRecord(int pos, byte[] labelsData, int labelsDataSize, int selectedIndex, boolean isEnabled, byte kind,
        int cellsCounter, ArrayList cells, String[] labels)
    {
        int startPos = pos;
        buffer[pos] = 0x13;
        buffer[pos + 2] = -18;
        buffer[pos + 3] = 0x1f;
        pos += 4;
        if (labelsData != null)
        {
            // With labels data, the 2-byte fields hold length + 7 and length. Four fixed bytes,
            // the data, 0xf0 and a 2-byte size follow, 15 + length bytes in all.
            System.arraycopy(ByteConverter.toBytes(labelsData.length + 7), 0, buffer, pos, 2);
            System.arraycopy(ByteConverter.toBytes(labelsData.length), 0, buffer, pos + 2, 2);
            pos += 4;
            buffer[pos++] = 0x68;
            buffer[pos++] = 42;
            buffer[pos++] = -64; // 0xc0
            buffer[pos++] = 1;
            System.arraycopy(labelsData, 0, buffer, pos, labelsData.length);
            pos += labelsData.length;
            buffer[pos++] = -16; // 0xf0
            if (labelsDataSize != 0)
            {
                System.arraycopy(ByteConverter.toBytes(labelsDataSize), 0, buffer, pos, 2);
            }
            pos += 2;
        }
        else
        {
            if (labels != null)
            {
                System.arraycopy(ByteConverter.toBytes(labels.length), 0, buffer, pos + 2, 2);
            }
            pos += 4;
        }

        // The stored index is one higher than selectedIndex, so index 0 is written as 1. With -1
        // the field stays zero.
        if (kind == 0 && selectedIndex != -1)
        {
            System.arraycopy(ByteConverter.toBytes(selectedIndex + 1), 0, buffer, pos, 2); // selected segment
        }

        // The flags byte holds the kind in its high nibble, 2 when plain labels are written and 8
        // when disabled. A disabled series text with kind 1 gives 0x18.
        byte flags = (byte) ((kind & 0xFF) << 4);
        if (labels != null && labelsData == null)
        {
            flags |= 2;
        }

        if (!isEnabled)
        {
            flags |= 8;
        }
        buffer[pos + 2] = flags;
        pos += 6;
        // When counted, this adds 10 bytes: 6 for the counter field and 4 for the pad.
        if (cellsCounter != -1) // indicator of number of individual label cells
        {
            System.arraycopy(ByteConverter.toBytes(cellsCounter), 0, buffer, pos + 2, 2);
            pos += 6;
            pos += 4; // pad
        }
        if (labels != null)
        {
            for (int i = 0; i < labels.length; i++)
            {
                // if we can write no more in current block
                if (pos >= size())
                {
                    // over last header len
                    System.arraycopy(ByteConverter.toBytes(size() - (startPos + 4) - 1), 0, buffer, startPos + 2, 2);
                    continueBlocks = new ArrayList();
                    // Each block is a 4-byte head (0x3c at byte 0, the data length at byte 2) plus
                    // 8224 bytes of data.
                    byte[] continueData = new byte[8228];
                    continueData[0] = 0x3c;
                    ListUtil.add(continueBlocks, continueData);
                    int blockPos = 4;
                    // the remaining labels go to continuation blocks
                    for (; i < labels.length; i++)
                    {
                        // if data is more than current block, write it to new block
                        if (blockPos + 3 + 2 * labels[i].length() > continueData.length)
                        {
                            System.arraycopy(ByteConverter.toBytes(blockPos - 4), 0, continueData, 2, 2);
                            continueData = new byte[8228];
                            continueData[0] = 0x3c;
                            ListUtil.add(continueBlocks, continueData);
                            blockPos = 4;
                        }
                        System.arraycopy(ByteConverter.toBytes(labels[i].length()), 0, continueData, blockPos, 2);
                        continueData[blockPos + 2] = 1;
                        byte[] unicode = EncodingProvider.getUnicode().encode(labels[i]);
                        System.arraycopy(unicode, 0, continueData, blockPos + 3, 2 * labels[i].length());
                        blockPos += 3 + (2 * labels[i].length());
                    }
                    // The length of the last block is stored here, because the loop above records
                    // a block's length only when it opens the next block.
                    if (blockPos > 4)
                    {
                        System.arraycopy(ByteConverter.toBytes(blockPos - 4), 0, continueData, 2, 2);
                    }
                    // The inner loop has consumed every label, so continue ends the outer loop as
                    // well.
                    continue;
                }

                System.arraycopy(ByteConverter.toBytes(labels[i].length()), 0, buffer, pos, 2);
                buffer[pos + 2] = 1; // UTF-16LE encoding
                byte[] unicode = EncodingProvider.getUnicode().encode(labels[i]);
                System.arraycopy(unicode, 0, buffer, pos + 3, 2 * labels[i].length());
                pos += 3 + (2 * labels[i].length());
            }
        }

        // Each item's low 16 bits are an offset from pos where a 1 is stored. The offsets must be
        // below labelsDataSize to stay inside the bytes the caller reserved, and pos then skips
        // that whole area.
        if (kind != 0 && cells != null && cells.size() != 0)
        {
            for (Iterator it = cells.iterator(); it.hasNext();)
            {
                int point = (Integer) it.next();
                buffer[pos + (point & 0xffff)] = 1;
            }
            pos += labelsDataSize;
        }

        return pos - startPos;
    }

    /**
     * Same shape as writeBytesField but with marker 20 and a different fixed 4-byte group. It also
     * returns 11 + length.
     */
    private int writeDataBytes(int pos, byte[] optionalData)
    {
        buffer[pos] = 20;
        buffer[pos + 2] = (byte) (7 + optionalData.length);
        pos += 4;
        buffer[pos] = (byte) (optionalData.length);
        buffer[pos + 2] = -72;
        buffer[pos + 3] = 44;
        buffer[pos + 4] = -54;
        buffer[pos + 5] = 1;
        pos += 6;
        System.arraycopy(optionalData, 0, buffer, pos, optionalData.length);
        pos += optionalData.length;

        return (7 + (2 + 2 + optionalData.length));
    }

    /**
     * Header, two 6-byte blocks (types 7 and 8, the second carrying the low byte of options()),
     * then either the 20-byte shared template or a type-9 block, then the body and chunks. The
     * reserve is 26 + 12 + mainSize + 4 while the fixed content is 34 + mainSize + 4, leaving 4
     * spare bytes.
     */
    void writeFormulaRecord(FormulaRecord frmRecord) throws Exception
    {
        reserve(26);
        byte[] bFormula = null;
        int mainSize = 0, alignPad = 0;
        int sharedRow = -1, sharedCol = -1;
        byte[] sharedFormulaData = null;
        boolean isShared = frmRecord.isShared();
        if (isShared)
        {
            sharedFormulaData = new byte[] {9, 0, 16, 0, 14, 0, 7, 0, -24, 72, -26, 4, 89, 0, 0, 0, 0, 0, 0, 0};
            // base row
            sharedRow = frmRecord.row();
            // If the row or the column is -1, shared mode is dropped and the formula text is
            // encoded instead.
            if (sharedRow != -1)
            {
                // base column
                sharedCol = frmRecord.column();
                if ((sharedRow != -1) && (sharedCol != -1))
                {
                    System.arraycopy(ByteConverter.toBytes(sharedRow), 0, sharedFormulaData, 13, 2);
                    // The column is stored one higher than column(). mainSize becomes 16, so
                    // mainSize + 4 matches the 20-byte template.
                    System.arraycopy(ByteConverter.toBytes(sharedCol + 1), 0, sharedFormulaData, 15, 2);
                    mainSize = sharedFormulaData.length - 4;
                }
                else
                {
                    isShared = false;
                }
            }
            else
            {
                isShared = false;
            }
        }

        if (!isShared)
        {
            bFormula = StringDecoder.encode(frmRecord.formulaText());
            // For a formula encoding to 10 bytes, mainSize is 31, padded to 32. The type-9 block
            // then stores 32 and 26 as its two lengths and takes 36 bytes.
            mainSize = 21 + ((bFormula == null) ? 0 : bFormula.length);
            if ((mainSize % 2) != 0)
            {
                alignPad = 1;
            }
            mainSize += alignPad;
        }

        reserve(size() + (short) (12 + mainSize + 4));
        if (frmRecord.body.bytes != null)
        {
            reserve(size() + (short) frmRecord.body.bytes.length);
        }
        if ((frmRecord.extra().chunks != null) && (frmRecord.extra().chunks.size() != 0))
        {
            for (byte[] bt : (ArrayList<byte[]>) frmRecord.extra().chunks)
            {
                reserve(size() + (short) bt.length);
            }
        }
        buffer = new byte[size()];

        int pos = writeHeader(frmRecord);
        buffer[pos] = 7;
        buffer[pos + 2] = 2;
        buffer[pos + 4] = 2;
        pos += 4 + 2;
        buffer[pos] = 8;
        buffer[pos + 2] = 2;
        System.arraycopy(ByteConverter.toBytes((short) (frmRecord.options() & 0xFF)), 0, buffer, pos + 4, 2);
        pos += 4 + 2;

        if (isShared)
        {
            System.arraycopy(sharedFormulaData, 0, buffer, pos, sharedFormulaData.length);
            pos += sharedFormulaData.length;

        }
        else if (frmRecord.isArray() || frmRecord.resultRef != null)
        {
            buffer[pos] = 9;
            System.arraycopy(ByteConverter.toBytes(mainSize), 0, buffer, pos + 2, 2);
            pos += 4;
            System.arraycopy(ByteConverter.toBytes(mainSize - 6), 0, buffer, pos, 2);
            pos += 2;
            byte[] arrayData = new byte[] {5, 0, -108, 14, -54, 1, 2, -36, 19, -88, 1, 3};
            System.arraycopy(arrayData, 0, buffer, pos, arrayData.length);
            pos += arrayData.length;

            System.arraycopy(ByteConverter.toBytes(frmRecord.formulaText().length()), 0, buffer, pos, 2);
            if (bFormula != null)
            {
                // 0 means the encoded byte count equals the character count, and 1 means it does
                // not.
                buffer[pos + 2] = (byte) (bFormula.length == frmRecord.formulaText().length() ? 0 : 1);
            }
            pos += 3;

            if (bFormula != null)
            {
                System.arraycopy(bFormula, 0, buffer, pos, bFormula.length);
                pos += bFormula.length;
            }

            if (alignPad != 0)
            {
                // The pad byte is skipped, not written, and keeps its zero from allocation.
                pos += alignPad;
            }

            System.arraycopy(ByteConverter.toBytes(frmRecord.stamp()), 0, buffer, pos, 4);
            pos += 4;
        }

        if (frmRecord.body.bytes != null)
        {
            System.arraycopy(frmRecord.body.bytes, 0, buffer, pos, frmRecord.body.bytes.length);
            pos += frmRecord.body.bytes.length;
        }
        if ((frmRecord.extra().chunks != null) && (frmRecord.extra().chunks.size() != 0))
        {
            // The check, the reserve and the copy all use extra().chunks.
            for (byte[] ks : (ArrayList<byte[]>) frmRecord.extra().chunks)
            {
                System.arraycopy(ks, 0, buffer, pos, ks.length);
                pos += ks.length;
            }
        }
    }

    /**
     * Writes the common 22-byte header and returns 22. Offset 0 is 21, offset 2 is 18, offset 4 is
     * the type code, offsets 6 and 7 hold the length, offset 8 holds the locked (1) and hidden
     * (16) bits, and offset 9 the linked (1), shaded (32) and inverted (64) bits.
     */
    int writeHeader(ViewContext viewContext)
    {
        int pos = 0;
        buffer[pos] = 21; // 0x0015
        pos += 2;
        buffer[pos] = 0x12; // size is 18 bytes
        pos += 2;

        switch (viewContext.recordType())
        {
            case 0x18:
                buffer[pos] = 8;
                break;
            case 0x1f:
            case 0x20:
            case 0x21:
            case 0x22:
            case 0x23:
                buffer[pos] = 30;
                // For codes 0x1f to 0x23 the stored code is 30, unless the record has a picture
                // and the name lookup returns an index above 0, in which case it is 8.
                if (viewContext.hasPicture())
                {
                    int index = viewContext.book().names().find(16644, 0);
                    buffer[pos] = (index > 0) ? (byte) 8 : (byte) 30;
                }
                break;
            default:
                buffer[pos] = (byte) viewContext.recordType();
                break;
        }

        // With a stream, a length above 1024 and a linked chart, the length is stored relative to
        // the owner's index offset. A length of 1500 with offset 1200 stores 300. With offset 1600
        // the difference is not positive, so 1500 & 0xff = 220 is stored.
        if (this.stream != null && viewContext.length() > 1024 && viewContext.linkedChart != null)
        {
            int m_iOffset = viewContext.length() - viewContext.owner().index().offset();
            if (m_iOffset > 0)
            {
                System.arraycopy(ByteConverter.toBytes(m_iOffset), 0, buffer, pos + 2, 2);
            }
            else
            {
                System.arraycopy(ByteConverter.toBytes(viewContext.length() & 0xff), 0, buffer, pos + 2, 2);
            }
        }
        else
        {
            System.arraycopy(ByteConverter.toBytes(viewContext.length()), 0, buffer, pos + 2, 2);
        }
        if (viewContext.isLocked())
        {
            buffer[pos + 4] = (byte) (buffer[pos + 4] | 1);
        }

        if (viewContext.isHidden())
        {
            buffer[pos + 4] = (byte) (buffer[pos + 4] | 16);
        }

        if (viewContext.extra().isLinked())
        {
            buffer[pos + 5] = (byte) (buffer[pos + 5] | 1);
        }
        if (viewContext.extra().isShaded())
        {
            buffer[pos + 5] = (byte) (buffer[pos + 5] | 32);
        }
        if (viewContext.extra().isInverted())
        {
            buffer[pos + 5] = (byte) (buffer[pos + 5] | 64);
        }

        pos += 16 + 2;
        return pos;
    }

    /**
     * Writes the id and size() as 2-byte fields, then buffer. Each continuation block is passed
     * with its stored data length plus 4 as the count, so the unused tail of the 8228 bytes is not
     * among the bytes counted.
     */
    @Override
    void writeTo(ByteSink stream) throws Exception
    {
        byte[] recordData = new byte[buffer.length + 4];
        System.arraycopy(ByteConverter.toBytes(getId()), 0, recordData, 0, 2);
        System.arraycopy(ByteConverter.toBytes(size()), 0, recordData, 2, 2);

        System.arraycopy(buffer, 0, recordData, 4, buffer.length);

        stream.write(recordData);

        if (this.continueBlocks != null)
        {
            for (int i = 0; i < this.continueBlocks.size(); i++)
            {
                byte[] continueBlock = (byte[]) this.continueBlocks.get(i);
                stream.write(continueBlock, ByteConverter.readShort(continueBlock, 2) + 4);
            }
        }
    }
}
