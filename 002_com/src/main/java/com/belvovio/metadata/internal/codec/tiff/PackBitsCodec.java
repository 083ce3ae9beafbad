/*
 * PackBits-compresses rows strip by strip. A row buffer produces each strip's bytes and hands them
 * to PackBitsRowSink, which forwards them to PackBitsEncoder and counts rows. When a strip's rows
 * are done, the encoder writes its buffered output to the outer sink and starts a new buffer. Each
 * row is packed on its own, so runs never cross a row boundary.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;

public class PackBitsCodec extends TiffRowProcessor
{
    private PackBitsRowSink rowSink;

    private RowBuffer stripCodec;

    public PackBitsCodec(TiffOptions options, int width, int height)
    {
        super(options, width, height);
    }

    @Override
    public void encode(int[] data, Rectangle2 bounds, RowSink sink)
    {
        // Built on the first call with that call's sink; sinks passed later are not used.
        if (stripCodec == null)
        {
            int rowsPerStrip = getRowsPerStrip();
            stripCodec = createRowBuffer(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            var packBitsEncoder = new PackBitsEncoder(sink, rowsPerStrip, getOptions().getBitsPerPixel(), getWidth());
            packBitsEncoder.start();
            rowSink = new PackBitsCodec.PackBitsRowSink(packBitsEncoder, getHeight(), rowsPerStrip);
        }
        stripCodec.encode(data, rowSink);
    }

    private static class PackBitsEncoder
    {
        public PackBitsEncoder(RowSink sink, int rowsCount, int bitsPerPixel, int width)
        {
            // Row length rounds bits up to whole bytes, and the buffer adds one header byte per
            // started 128-byte block of a row: 8 bits and width 300 give 300 + 3 = 303 bytes per
            // row, times rowsCount.
            this.sink = sink;
            /** 行长度 **/
            int rowLength = (bitsPerPixel * width + 7) / 8;
            /** 本块所需缓冲区的长度 **/
            bufferSize = (rowLength + (rowLength + 127) / 128) * rowsCount;
            bytesPerRow = rowLength;
        }

        public void start()
        {
            // A fresh buffer for each strip; position is the write offset into it.
            buffer = new byte[bufferSize];
            position = 0;
        }

        /**
         * Writes only the bytes filled so far, then reports the strip's rows.
         */
        public void finish(int stripLength)
        {
            sink.write(buffer, position);
            sink.advance(stripLength);
        }

        public void write(byte[] strip, int stripLength)
        {
            int offset = 0;

            // Packs at least one row before testing the length, then one row per bytesPerRow
            // bytes: 900 bytes at 300 per row make three rows and leave 0.
            do
            {
                // 编码一行数据
                position = PackBitsEncoder.packBits(strip, offset, bytesPerRow, buffer, position);
                offset += bytesPerRow;
                stripLength -= bytesPerRow;
            } while (stripLength >= bytesPerRow);

            // 剩余数据长度不为零时，说明数据已损坏
            if (stripLength != 0)
            {
                throw new ImageFormatException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs one row from row[position..] into strip at buffPos and returns the new write
         * offset. A repeated byte becomes a header holding -(count - 1) followed by the byte;
         * other bytes become literal groups headed by count - 1.
         */
        private static int packBits(byte[] row, int position, int rowBytes, byte[] strip, int buffPos)
        {
            int lastPos = position + rowBytes - 1; /* 获取一行像素的最后一个字节的位置(与照片无关) */
            int beforeLastPos = lastPos - 1;
            while (position <= lastPos)
            {
                // Counts up to 127 equal bytes; four equal bytes give the header -(3) & 255 = 253.
                int runLength = 1;
                byte value = row[position];
                // 统计连续相同字节的个数
                for (; runLength < 127 && position < lastPos && (row[position] & 255) == (row[position + 1] & 255); runLength++, position++)
                {
                }
                if (runLength > 1)
                {
                    // Steps past the run's last byte, which the counting loop leaves in place.
                    position++;
                    strip[buffPos++] = (byte)(-(runLength - 1) & 255);
                    strip[buffPos++] = value;
                }
                // Literals continue while the next byte differs, or the one after it does, so a
                // pair of equal bytes between others stays literal instead of becoming a two-byte
                // run; each group holds at most 128 bytes.
                int literalCount = 0;
                // literalStart reserves the header byte; data follows from literalStart + 1, and
                // the header is filled once the count is known.
                int literalStart = buffPos;
                while (literalCount < 128 && ((position < lastPos && (row[position] & 255) != (row[position + 1] & 255))
                        || (position < beforeLastPos && (row[position] & 255) != (row[position + 2] & 255))))
                {
                    literalCount++;
                    buffPos++;
                    strip[buffPos] = row[position++];
                }
                if (literalCount > 0)
                {
                    strip[literalStart] = (byte)(literalCount - 1 & 255);
                    buffPos++;
                }
                // With one byte left at the row end, it joins the open literal group when there is
                // room, raising that header by one; otherwise it gets its own group with header 0.
                if (position == lastPos)
                {
                    if (literalCount > 0 && literalCount < 128)
                    {
                        strip[literalStart]++;
                        strip[buffPos++] = row[position++];
                        continue;
                    }
                    strip[buffPos++] = 0;
                    strip[buffPos++] = row[position++];
                }
            }
            return buffPos;
        }

        private final RowSink sink;

        private final int bytesPerRow;

        private final int bufferSize;

        private byte[] buffer;

        private int position;
    }

    private static class PackBitsRowSink implements RowSink
    {
        /**
         * rowBytes receives rowsPerStrip; bytesLeft counts the rows left in the current strip and
         * starts at rowsPerStrip without a cap by height.
         */
        public PackBitsRowSink(PackBitsCodec.PackBitsEncoder packBitsEncoder, int encoderCount, int rowBytes)
        {
            encoder = packBitsEncoder;
            this.rowBytes = rowBytes;
            rowsLeft = encoderCount;
            bytesLeft = rowBytes;
        }

        /** 处理完一行数据 **/
        @Override
        public void nextRow()
        {
            // Closes the current strip early if any of its rows remain.
            if (bytesLeft > 0)
            {
                advance(bytesLeft);
            }
        }

        @Override
        public void advance(int pos)
        {
            // The strip completes only when the count reaches exactly zero; its rows, capped by
            // what remains of the image, are then reported, and a new buffer starts if rows
            // remain.
            bytesLeft -= pos;
            if (bytesLeft == 0)
            {
                // 记录需要处理的行数
                int rows = rowsLeft;
                int stripRows = MathHelper.min(rowBytes, rows);
                // 完成一块数据的处理，并写入数据区
                encoder.finish(stripRows);
                rowsLeft -= stripRows;
                if (rowsLeft > 0)
                {
                    bytesLeft = MathHelper.min(rowBytes, rowsLeft);
                    encoder.start();
                }
            }
        }

        @Override
        public void write(byte[] strip, int pos)
        {
            encoder.write(strip, pos);
        }

        private final PackBitsCodec.PackBitsEncoder encoder;

        private final int rowBytes;

        private int rowsLeft;

        private int bytesLeft;
    }
}
