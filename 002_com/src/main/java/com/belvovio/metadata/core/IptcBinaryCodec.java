/*
 * Reads and writes IPTC data in the legacy block layout, where each dataset is marker byte 28, a
 * record number, a dataset number, a two-byte length and the payload. readDataSets scans blocks
 * from an offset until the marker is missing or the data runs short. It then hands the blocks to
 * IptcBlockConverter, which turns them into typed datasets. serialize runs the reverse path: the
 * converter produces blocks, and writeBlocks emits each one with the same header. The charset
 * given to the constructor drives the BinaryStreamHelper used in both directions.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Parser for IPTC legacy block-style data.
 */
final class IptcBinaryCodec implements IptcCodec {
    private final IptcBlockConverter dataSetParser;
    private final r charset;

    /**
     * Iptc block parsing handler constructor
     *
     * @param charset Charset used for reading and writing the data.
     */
    public IptcBinaryCodec(r charset) {
        this.charset = charset;
        this.dataSetParser = new IptcBlockConverter(true);
    }

    /**
     * Get raw IPTC DataSets from buffer.
     *
     * @param start  Start offset of the IPTC data
     * @return IPTC DataSets array
     */
    @Override
    public final IptcDataSet[] readDataSets(p stream, long start) {
        BinaryStreamHelper reader = new BinaryStreamHelper(this.charset, true);
        stream.seek(start, 0);

        l<IptcBlock> blocks = new l<IptcBlock>();
        // At least 5 bytes must remain for a header. The condition also consumes the marker, so
        // any byte other than 28 stops the scan.
        while (stream.getPosition() <= stream.getLength() - 5 && stream.readByte() == 28) {
            byte rNumber = (byte) stream.readByte();
            byte dNumber = (byte) stream.readByte();
            int length = c.toInt32(reader.readUInt16(stream, 2), 8);
            // extended dataset: the lower bits give the size of the length field that follows
            if (length >= 0x8000) {
                // For example, 0x8004 gives amount 4, so the next 4 bytes hold the real length.
                int amount = length & 0x7FFF;
                // A truncated length field ends parsing quietly, and blocks already read are kept.
                if (stream.getLength() - stream.getPosition() < amount) {
                    break;
                }

                byte[] rawLength = reader.readBytes(stream, amount);

                // up to 4 bytes length
                if (rawLength.length > 4) {
                    throw new ae("The encountered IPTC dataset is too large and cannot be processed properly");
                }

                length = 0;
                for (int i = 0; i < rawLength.length; i++) {
                    // Bytes are combined most-significant first. For example, [0x00, 0x01, 0x00,
                    // 0x00] puts 0x01 at i=2, giving 1 << 16 = 65536.
                    length |= ((int) c.toInt32(rawLength[rawLength.length - 1 - i], 6)) << (i * 8);
                }
            }

            // A payload shorter than its declared length ends the scan, and that partial dataset
            // is dropped.
            if (stream.getLength() - stream.getPosition() < length) {
                break;
            }

            byte[] bytesData = reader.readBytes(stream, length);

            // construct block
            IptcBlock block = new IptcBlock(rNumber, dNumber, length, bytesData);
            blocks.addItem(block);
        }

        return this.dataSetParser.parseBlocks((IptcBlock[]) blocks.toArray(new IptcBlock[0]));
    }

    /**
     * Serialize datasets into bytearray
     *
     * @param dataSets IPTC data set list.
     * @return Iptc bytearray.
     */
    @Override
    public final byte[] serialize(Iterable<IptcDataSet> dataSets) {
        m stream = new m();
        try {
            this.writeDataSets(stream, dataSets);

            return stream.toArray();
        } finally {
            // Disposal sits in finally, so the stream is released even when encoding throws.
            if (stream != null) {
                (stream).dispose();
            }
        }
    }

    private void writeDataSets(p stream, Iterable<IptcDataSet> dataSets) {
        IptcBlock[] blocks = this.dataSetParser.encodeAll(dataSets);
        this.writeBlocks(stream, blocks);
    }

    private void writeBlocks(p stream, IptcBlock[] blocks) {
        BinaryStreamHelper writer = new BinaryStreamHelper(this.charset, true);
        for (IptcBlock block : blocks) {
            stream.writeByte((byte) 28);
            stream.writeByte(block.getRecordNumber());
            stream.writeByte(block.getDataSetNumber());
            // Lengths below 32768 fit the plain two-byte field. Larger ones write 32772 (0x8004),
            // which marks an extended header with a 4-byte length, and readDataSets decodes that
            // same form.
            if (block.getLength() < 32768) {
                writer.writeUInt16(stream, c.toUInt16(block.getLength(), 9));
            } else {
                writer.writeUInt16(stream, c.toUInt16(32772, 9));
                writer.writeInt32(stream, block.getLength());
            }
            writer.writeBytes(stream, block.getData());
        }
    }

}
