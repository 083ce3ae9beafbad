/*
 * Turns the raw sample stream of a camera image into 16-bit pixel values, with one static method
 * per storage layout. Each public RawUnpackAction constant forwards the shared arrays of
 * ImageContext, ImageData and ShotSession to one of those methods, and only element 0 of each
 * array is used. The methods read from the context's primary stream, take offset, bit depth,
 * flags, channels and tile sizes from the window, and take image and crop dimensions from the
 * ImageData header. Results go into the ImageData buffers directly or through PixelWriter. Several
 * methods start reading at the current stream position, so the stream must already sit where their
 * data begins.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.buffers.ShortMatrix;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.buffers.ShortVector;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.io.ByteSource;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiff.RawReader;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiff.TiffDataType;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.rawimage.ImageData;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.runtime.OperationInterruptedException2;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.threading.CancellationToken;

public final class RawUnpacker {
    /**
     * The private constructor keeps this holder of static actions from being instantiated.
     */
    private RawUnpacker() {
    }

    /**
     * Bit-packed rows; the ShotSession array is not passed on.
     */
    public static final RawUnpackAction packedUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackPacked(context, imageData);
        }
    };

    public static final RawUnpackAction canonRawUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            throw new NotImplementedException("Canon raw loading not implemented");
        }
    };

    /**
     * Row-by-row reading that passes the ShotSession on to the bit reader and pixel writer.
     */
    public static final RawUnpackAction tiledUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackWithLookup(context, imageData, shotData);
        }
    };
    /**
     * Four planes found through a pointer table.
     */
    public static final RawUnpackAction linearUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackLinear(context, imageData);
        }
    };
    /**
     * Whole 16-bit samples shifted down by a count taken from the window flags.
     */
    public static final RawUnpackAction shiftUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackShifted(context, imageData);
        }
    };
    public static final RawUnpackAction lossyDngUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            throw new NotImplementedException("Lossy dng unpacking not implemented");
        }
    };

    /**
     * Tile-by-tile decoding through TileDecoder and PixelWriter.
     */
    public static final RawUnpackAction tiledStateUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackTiled(context, imageData, shotData);
        }
    };

    /**
     * Samples descrambled with two keys read from the stream.
     */
    public static final RawUnpackAction xorUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackXor(context, imageData);
        }
    };
    /**
     * Builds the row and column tables and the tone curve; it reads no samples.
     */
    public static final RawUnpackAction tableUnpacker = new RawUnpackAction() {
        @Override
        public void unpack(ImageContext[] context, ImageData[] imageData, ShotSession[] shotData) {
            unpackTables(context, imageData);
        }
    };

    // Reads rows of tightly packed samples through a bit buffer.
    public static void unpackPacked(ImageContext[] context, ImageData[] session) {
        // buffer counts the unread bits held in the 64-bit accumulator max, which is refilled
        // vbits at a time.
        int buffer = 0;
        long max = 0L;
        RawImageHeader metaData;
        TiffDataType decoder_name;
        ByteSource save;
        int col, row, brow, crow, half, irow, thumb;
        int vbits;
        int dmp;
        metaData = session[0].getHeader();
        decoder_name = context[0].getWindow();

        int width = metaData.getWidth() & 0xffff;

        // rl is the packed row length in bytes, for example 4000 pixels at 12 bits gives 48000
        // bits, which is 6000 bytes.
        int rl = (int) ((width * (decoder_name.getBitsPerSample() & 0xffffffffL) & 0xffffffffL) / 8);
        // The flags value shifted right by 7 acts as a mask on rl; with only bit 7 set, it adds
        // one byte when rl is odd, so 6001 becomes 6002.
        int rowBytes = rl + (rl & (int) decoder_name.getFlags() >> 7);
        // w is the number of padding bits per row, dropped from buffer after each row; with 4000
        // 12-bit pixels and rowBytes 6002 it is 16.
        int w = rowBytes * 8 - (int) (width * (decoder_name.getBitsPerSample() & 0xffffffffL));

        // Flag bit 1 scales rowBytes by 16/15 to cover the extra byte read after every tenth
        // sample below; ten 12-bit samples take 15 bytes.
        if ((decoder_name.getFlags() & 0xffffffffL & 1L & 0xffffffffL) > 0) {
            rowBytes = rowBytes * 16 / 15;
        }
        // Flag bits 3 and 4 add 8 or 16, so each refill loads 8, 16, 24 or 32 bits.
        vbits = 8 + (int) (decoder_name.getFlags() & 0xffffffffL & 0x18L);
        int height = metaData.getHeight() & 0xffff;
        // half is the row count of the first field when rows are interlaced, for example 5 for a
        // height of 9.
        half = (height + 1) >> 1;

        save = context[0].getPrimary().getStream();
        for (row = 0; row < height; row = row + 1 & 0xffff) {
            irow = row;
            // Flag bit 2 selects interlaced order: irow = (row % half) * 2 + row / half, so with
            // height 9, rows 0 to 4 fill rows 0, 2, 4, 6, 8 and rows 5 to 8 fill rows 1, 3, 5, 7.
            if ((decoder_name.getFlags() & 0xffffffffL & 2L & 0xffffffffL) > 0) {
                // Interlaced rows: the second field starts at a new position in the stream.
                irow = (row % half) * 2 + row / half;
                // irow 1 marks the start of the second field; with flag bit 4 the bit buffer is
                // emptied before the stream is repositioned.
                if (irow == 1 && (decoder_name.getFlags() & 0xffffffffL & 4L & 0xffffffffL) > 0) {
                    buffer = 0;
                    if ((decoder_name.getMode() & 0xffffffffL) > 0) {
                        // The masked negative product rounds half * rowBytes up to a multiple of
                        // 2048, for example 3000 becomes 4096, added to the window offset.
                        save.seek(decoder_name.getOffset() - ((long) -half * rowBytes & ~0x7ffL), 0);
                    } else {
                        // The position comes from tell() after seek(0, 2), shifted right by 3 then
                        // left by 2, for example 1003 gives 500.
                        save.seek(0, 2);
                        save.seek(save.tell() >> 3 << 2, 0);
                    }
                }
            }

            ShortVector info = session[0].getImageData().getInfo();
            thumb = (int) decoder_name.getBitsPerSample();
            // brow and crow are the bottom and right edges of the crop area, used only by the
            // check on the byte read after every tenth sample.
            brow = (metaData.getCropHeight() & 0xffff) + (metaData.getCropTop() & 0xffff);
            crow = (metaData.getCropWidth() & 0xffff) + (metaData.getCropLeft() & 0xffff);
            for (col = 0; col < width; col++) {
                // Each sample consumes thumb bits; while the count is negative, a new group is
                // shifted into max with its first byte in the lowest bits.
                buffer -= thumb;
                while (buffer < 0) {
                    max <<= vbits;
                    for (dmp = 0; dmp < vbits; dmp += 8) {
                        max |= (long) save.readByte() << dmp & 0xffffffffL;
                    }
                    buffer += vbits;
                }

                // Takes the bitsPerSample bits lying just above the buffer bits still unread: with
                // 12 bits and buffer 4, shifting left 48 then unsigned right 52 leaves bits 4 to
                // 15.
                int threshold = (int) (max << (int) ((64L - (decoder_name.getBitsPerSample() & 0xffffffffL) & 0xffffffffL) - buffer & 0xffffffffL)
                        >>> (int) (64L - (decoder_name.getBitsPerSample() & 0xffffffffL)));

                // Flag bit 6 XORs the column with 1, swapping each pair of adjacent samples where
                // they are stored.
                int idx = (int) (irow * width + ((col ^ (decoder_name.getFlags() & 0xffffffffL) >> 6 & 0xffffffffL & 1L & 0xffffffffL) & 0xffffffffL));
                info.setElement(idx, threshold & 0xffff);

                // With flag bit 1, a byte is read from the stream after every tenth sample, and a
                // positive value inside the crop area fails with a dimension error.
                if ((decoder_name.getFlags() & 0xffffffffL & 1L & 0xffffffffL) > 0) {
                    if (col % 10 == 9) {
                        if (save.readByte() > 0) {
                            if (irow < brow && col < crow) {
                                throw new ImageFormatException("Dimension error");
                            }
                        }
                    }
                }
            }
            // Discards the row's padding bits so the next row starts on fresh data.
            buffer -= w;
        }
    }

    // Reads each row either as 16-bit words or through the bit reader, then hands it to the pixel writer.
    public static void unpackWithLookup(ImageContext[] context, ImageData[] session, ShotSession[] imageAttr) {
        // The token is polled every 100 rows, so a cancel takes effect between rows, not within
        // one.
        CancellationToken token = Cancellation.getCurrentToken();
        // bits holds the number of samples per row, width times channels.
        int bits = (int) ((session[0].getHeader().getWidth() & 0xffff) * (context[0].getWindow().getChannels() & 0xffffffffL));
        int height = session[0].getHeader().getHeight() & 0xffff;
        int[] dst = new int[bits];
        long bps = context[0].getWindow().getBitsPerSample() & 0xffffffffL;
        int bitsPerSample = (int) (context[0].getWindow().getBitsPerSample() & 0xffffffffL);// for bitreading loop
        for (int row = 0; row < height; row++) {
            if (row % 100 == 0) {
                if (token.isCancelled()) throw new OperationInterruptedException2("The operation has been interrupted.");
            }
            // 16-bit samples are read whole into a new array for each row; other depths go through
            // RawReader.readBits.
            if (bps == 16) {
                int[] arr = new int[bits];
                int[][] temp = new int[][]{arr};
                RawReader.readInts(temp, 0, bits, context);
                dst = temp[0];
            } else {
                RawReader.readBits(-1, context, session, imageAttr);
                for (int col = 0; col < bits; col++) {
                    long bits1 = RawReader.readBits(bitsPerSample, context, session, imageAttr);
                    // Each value from the bit reader is masked to 16 bits before it is stored.
                    dst[col] = (int) (bits1 & 0xffff);
                }
            }
            // In the bit path the same dst array is refilled for every row, so each row is handed
            // over before the next iteration overwrites it.
            PixelWriter.writeRow(row, dst, context[0], session[0]);
        }
    }

    // Reads four interleaved planes, each addressed by a pointer table at the window offset.
    public static void unpackLinear(ImageContext[] context, ImageData[] session) {
        Object data = session[0].getImageData().getInfo();
        ByteSource save = context[0].getPrimary().getStream();

        // When the image data already holds a sample vector, one pointer-table entry chosen
        // through MathUtils is followed and the work is passed to unpackShifted instead of reading
        // planes.
        if (data != null) {
            long lastIndex = (MathUtils.pow(1, MathUtils.scaleBy(3, 4)) & 0xffffffffL) - 1L & 0xffffffffL;
            save.seek(context[0].getWindow().getOffset() + ((lastIndex & 0xffffffffL) * 4L & 0xffffffffL), 0);
            save.seek(RawReader.readPointer(context), 0);
            unpackShifted(context, session);
            return;
        }

        int r, col, dummy = 0;
        ShortMatrix dst;
        RawImageHeader metaData = session[0].getHeader();
        int[] time = new int[metaData.getWidth()];
        dst = session[0].getMatrix();
        int height = metaData.getHeight() & 0xffff;
        int width = metaData.getWidth() & 0xffff;
        int y_offset = metaData.getCropTop() & 0xffff;
        int x_offset = metaData.getCropLeft() & 0xffff;
        int crop_height = metaData.getCropHeight() & 0xffff;
        int crop_width = metaData.getCropWidth() & 0xffff;
        long offset = context[0].getWindow().getOffset();
        // Four passes, one for each pointer at offset + r * 4; bit 1 of r moves the target row up
        // by one and bit 0 moves the target column left by one.
        for (r = 0; r < 4; r = r + 1 & 0xffffffff) {
            save.seek(offset + (r & 0xffffffffL) * 4, 0);
            save.seek(RawReader.readPointer(context), 0);
            for (int row = 0; row < height; row = row + 1 & 0xffffffff) {
                int[][] tmp = {time};
                RawReader.readInts(tmp, dummy, width, context);
                time = tmp[0];
                // The difference is masked to an unsigned 32-bit value, so a row above the crop
                // top wraps to a huge value and fails the crop-height test, for example row 1,
                // y_offset 2, r 2 gives 0xfffffffe.
                if (((row - y_offset & 0xffffffffL) - ((r & 0xffffffffL) >> 1 & 0xffffffffL & 1L & 0xffffffffL)
                        & 0xffffffffL) < (crop_height & 0xffffffffL)) {
                    for (col = 0; col < width; col = col + 1 & 0xffffffff) {
                        // The same unsigned wrap skips columns left of the crop and columns at or
                        // beyond the crop width.
                        if (((col - x_offset & 0xffffffffL) - (r & 0xffffffffL & 1L & 0xffffffffL)
                                & 0xffffffffL) >= (crop_width & 0xffffffffL)) {
                            continue;
                        }
                        // The target index is (row - y_offset - bit 1 of r) * crop_width + (col -
                        // x_offset - bit 0 of r); the channel is (row & 1) * 3 XOR (~col & 1),
                        // which gives 1 and 0 on even rows and 2 and 3 on odd rows for even and
                        // odd columns.
                        dst.setElement((int) ((((row - y_offset & 0xffffffffL) - ((r & 0xffffffffL) >> 1 & 0xffffffffL & 1L & 0xffffffffL)
                                & 0xffffffffL) * (crop_width & 0xffffffffL) & 0xffffffffL)
                                + ((col - x_offset & 0xffffffffL) - (r & 0xffffffffL & 1L & 0xffffffffL)
                                & 0xffffffffL)), (int) (((row & 0xffffffffL & 1L & 0xffffffffL) * 3L ^ ~(col & 0xffffffffL) & 0xffffffffL & 1L) & 0xffffffffL), time[col]);
                    }
                }
            }
        }
    }

    // Reads 16-bit samples, shifts them down and rejects values above the maximum inside the visible area.
    public static void unpackShifted(ImageContext[] context, ImageData[] session) {
        int r, c, shift = 0;
        // shift ends as the smallest value of at least 1 with 2^shift not below max, for example
        // 12 for both 4095 and 4096, and 1 when max is 0 or 1.
        long max = session[0].getState().getOffsetHigh();
        do {
            shift++;
        } while ((1L << shift) < max);
        ShortVector info = session[0].getImageData().getInfo();
        short[] pixel1 = info.getData();
        short[][] pixel1_ptr = new short[][]{pixel1};
        RawImageHeader metaData = session[0].getHeader();
        int width = metaData.getWidth() & 0xffff;
        int height = metaData.getHeight() & 0xffff;
        // Reads all width * height 16-bit samples from the current stream position.
        RawReader.readShorts(pixel1_ptr, 0, width * height, context);
        int top_margin = metaData.getCropTop();
        int left_margin = metaData.getCropLeft();
        int height1 = metaData.getCropHeight();
        int width1 = metaData.getCropWidth();
        // The low 16 bits of the window flags give the right shift applied to every sample.
        int shiftTable = (int) context[0].getWindow().getFlags() & 0xffff;
        for (r = 0; r < height; r++) {
            int startIndex = r * width;
            for (c = 0; c < width; c++) {
                int index = startIndex + c;
                int channel = info.getElement(index) >> shiftTable;
                info.setElement(index, channel);
                // A shifted sample that needs more than shift bits fails only inside the crop
                // area; the 0xffff wrap makes positions above or left of the crop compare as large
                // and skip the check.
                if (channel >> shift > 0 && (r - top_margin & 0xffff) < height1 && (c - left_margin & 0xffff) < width1) {
                    throw new ImageFormatException("Unpacking raw data error");
                }
            }
        }
    }

    // Decodes the image tile by tile; tiles are placed left to right, then top to bottom.
    public static void unpackTiled(ImageContext[] imageData, ImageData[] imageAttr, ShotSession[] shotMeta) {
        // offset carries decoder state from one TileDecoder call to the next; the one-element
        // arrays let the callee replace it.
        DecodeState offset = new DecodeState();
        long top = 0, left = 0;
        int height = imageAttr[0].getHeader().getHeight() & 0xffff;
        ByteSource save = imageData[0].getPrimary().getStream();
        int width = imageAttr[0].getHeader().getWidth() & 0xffff;
        long teff = imageData[0].getWindow().getTileWidth() & 0xffffffffL;
        int cnmb = (int) imageData[0].getWindow().getChannels(); // cpp
        long height1 = imageData[0].getWindow().getTileHeight() & 0xffffffffL;

        long pH = 0, pW = 0;

        long row, cn, i;
        int pc;

        // Tiles advance left by the tile width and wrap to the next tile row at the image width,
        // until top reaches the height.
        while ((top & 0xffffffffL) < height) {
            // off remembers the current pointer-table entry, and the stream returns to off + 4
            // after each tile so the next 4-byte entry is read.
            long off = save.tell();

            // A tile height below Integer.MAX_VALUE means the tile's data is reached through a
            // pointer; otherwise reading continues where the stream is.
            if (height1 < 2147483647) {
                save.seek(RawReader.readPointer(imageData), 0);
            }

            DecodeState[] offset_buf = new DecodeState[]{offset};
            pc = TileDecoder.nextTile(imageData, imageAttr, shotMeta, offset_buf, 0);
            // A result of zero or less from nextTile ends decoding, even if top has not reached
            // the height.
            if (pc <= 0) break;
            offset = offset_buf[0];

            // With a positive row-info count, the byte count is the sample count times the state's
            // factor.
            int bytes = offset.getCount();
            if ((imageAttr[0].getRowInfo().getCount() & 0xffffffffL) > 0) {
                bytes = offset.getCount() * offset.getFactor();
            }
            // symbols is the byte count divided by MathUtils.scaleBy of the row-info size and the
            // channel count.
            int symbols = bytes / MathUtils.scaleBy((int) imageAttr[0].getRowInfo().getSize(), cnmb);

            // Only tiles whose state type is 195 are written; others are skipped but still advance
            // the tile position.
            if (offset.getType() == 195) {
                // rowLength 1 marks the single-channel case where factor * symbols equals the
                // image width, in which each decodeTile result is written as symbols * factor
                // blocks instead of symbols.
                int rowLength = (cnmb == 1 && offset.getFactor() > 1 && offset.getFactor() * symbols == width) ? 1 : 0;
                // pW and pH give the block position inside the tile and restart at zero for every
                // tile.
                pW = pH = 0;
                for (cn = 0; (cn & 0xffffffffL) < offset.getLength(); cn = cn + 1 & 0xffffffffL) {
                    offset_buf[0] = offset;
                    int offset1 = TileDecoder.decodeTile((int) cn, offset_buf, imageData, imageAttr, shotMeta);
                    offset = offset_buf[0];

                    int[] pixels = offset.getSamples();
                    if (rowLength == 1) {
                        for (i = 0; (i & 0xffffffffL) < (long) symbols * offset.getFactor(); i += 1) {
                            int[][] pixels_ptr = new int[][]{pixels};
                            int[] offset_ptr = new int[]{offset1};
                            PixelWriter.writeBlock((int) ((top & 0xffffffffL) + (pH & 0xffffffffL)),
                                    (int) ((left & 0xffffffffL) + (pW & 0xffffffffL)), pixels_ptr, offset_ptr, imageData, imageAttr);
                            pixels = pixels_ptr[0];
                            offset1 = offset_ptr[0];

                            // pW wraps to 0 at the tile width or the image width, and pH then
                            // moves down one row.
                            pW = pW + 1 & 0xffffffffL;
                            if (((pW & 0xffffffffL) >= teff) || (pW & 0xffffffffL) >= (width & 0xffffffffL)) {
                                pW = 0;
                                pH = (pH & 0xffffffffL) + (1 + (0 & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
                            }
                        }
                    } else {
                        for (row = 0; (row & 0xffffffffL) < symbols; row = row + 1 & 0xffffffffL) {
                            int[][] pixels_ptr = new int[][]{pixels};
                            int[] offset_ptr = new int[]{offset1};
                            PixelWriter.writeBlock((int) ((top & 0xffffffffL) + (pH & 0xffffffffL)),
                                    (int) ((left & 0xffffffffL) + (pW & 0xffffffffL)), pixels_ptr, offset_ptr, imageData, imageAttr);
                            pixels = pixels_ptr[0];
                            offset1 = offset_ptr[0];
                            // Same wrap as in the single-channel case.
                            pW = pW + 1 & 0xffffffffL;
                            if (((pW & 0xffffffffL) >= teff) || (pW & 0xffffffffL) >= (width & 0xffffffffL)) {
                                pW = 0;
                                pH = (pH & 0xffffffffL) + (1 + (0 & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
                            }
                        }
                    }
                }
            }
            save.seek(off + 4, 0);
            left = (left & 0xffffffffL) + teff & 0xffffffffL;
            if ((left & 0xffffffffL) >= width) {
                left = 0;
                top = (top & 0xffffffffL) + (height1 + (0 & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
            }
        }
    }

    // Reads optional row and column tables and the samples, then descrambles the samples with two XOR keys.
    public static void unpackXor(ImageContext[] imageData, ImageData[] imageAttr) {
        ByteSource save = imageData[0].getPrimary().getStream();
        RawSegment seg_ptr = imageAttr[0].getState().getTransform();
        save.seek(seg_ptr.getOffset(), 1);
        // Two keys are read before any tables; they are applied only when the segment kind is
        // positive.
        int code0 = (int) RawReader.readValue(imageData);
        int code1 = (int) RawReader.readValue(imageData);
        int mask = (seg_ptr.getKind() == 1) ? 0x5555 : 0x1354;
        int height = imageAttr[0].getHeader().getHeight() & 0xffff;
        int width = imageAttr[0].getHeader().getWidth() & 0xffff;
        int top = seg_ptr.getRowOffset();
        int left = seg_ptr.getColOffset();
        ImageDataHolder data = imageAttr[0].getImageData();
        // Tables are read only when their offsets are positive; each holds two ints per row or
        // column stored as pairs, for example height 3 reads 6 ints into rowData[0] to rowData[2].
        if (top > 0 || left > 0) {
            data.setRowData(new int[height * 2][2]);
            data.setColumnData(new int[width * 2][2]);
            if (top > 0) {
                save.seek(top, 1);
                int[] rows = new int[height * 2];
                int[][] rows_ptr = {rows};
                RawReader.readInts(rows_ptr, 0, height * 2, imageData);
                rows = rows_ptr[0];
                int[][] rowData = data.getRowData();
                for (int k = 0; k < rows.length; k += 2) {
                    rowData[k / 2][0] = rows[k];
                    rowData[k / 2][1] = rows[k + 1];
                }
            }
            if (left > 0) {
                save.seek(left, 1);
                int[] cols = new int[width * 2];
                int[][] cols_ptr = {cols};
                RawReader.readInts(cols_ptr, 0, width * 2, imageData);
                cols = cols_ptr[0];
                int[][] columnData = data.getColumnData();
                for (int k = 0; k < cols.length; k += 2) {
                    columnData[k / 2][0] = cols[k];
                    columnData[k / 2][1] = cols[k + 1];
                }
            }
        }
        save.seek(imageData[0].getWindow().getOffset(), 1);
        short[] pixels = new short[width * height];
        short[][] pixels_ptr = {pixels};
        RawReader.readShorts(pixels_ptr, 0, width * height, imageData);
        pixels = pixels_ptr[0];
        // The new vector replaces the image data's info, so later steps see these samples.
        ShortVector info = new ShortVector(pixels);
        data.setInfo(info);
        // Samples are handled in pairs at k and k + 1; where the mask has 1 bits a sample keeps
        // its own bits, and elsewhere it takes the other sample's bits.
        if (seg_ptr.getKind() > 0) {
            // Each sample pair swaps the bits selected by the mask after the keys are removed.
            for (int k = 0; k < width * height; k += 2) {
                // & binds before ^, so only the low 16 bits of each key are XORed into the sample.
                int even = info.getElement(k) ^ code0 & 0xffff;
                int odd = info.getElement(k + 1) ^ code1 & 0xffff;
                info.setElement(k, even & (mask & 0xffff) | odd & ~mask);
                info.setElement(k + 1, odd & (mask & 0xffff) | even & ~mask);
            }
        }
    }

    // Reads the row and column tables, builds the tone curve and sets the maximum value.
    static void unpackTables(ImageContext[] imageData, ImageData[] imageAttr) {
        // The shared state receives the curve and the maximum for later steps.
        RawState state = imageAttr[0].getState();
        RawSegment seg_ptr = state.getTransform();
        // Segment kind 6 is rejected before anything is read.
        if (seg_ptr.getKind() == 6) {
            throw new ImageFormatException("IO corrupt");
        }
        RawImageHeader metaData = imageAttr[0].getHeader();
        // One scratch table holds the per-row pointer values, then the row pairs, then the column
        // pairs, sized width * 3 + height * 4.
        int[] table = new int[(metaData.getWidth() & 0xffff) * 3 + (metaData.getHeight() & 0xffff) * 4];
        int width = metaData.getWidth() & 0xffff;
        ByteSource save = imageData[0].getPrimary().getStream();
        save.seek(imageData[0].getWindow().getDataOffset(), 0);
        int height = metaData.getHeight() & 0xffff;
        // The first height entries take the low 16 bits of one pointer per row, read from the
        // window's data offset.
        for (int k = 0; k < height; k++) {
            table[k] = (int) (RawReader.readPointer(imageData) & 0xffffL);
        }
        // Row pairs start after width + height entries, for example 150 for width 100 and height
        // 50, and column pairs start height * 2 entries later, at 250.
        int rowStart = width + (metaData.getHeight() & 0xffff);
        save.seek(seg_ptr.getRowOffset(), 0);
        int rowCount = (metaData.getHeight() & 0xffff) * 2;
        if (seg_ptr.getRowOffset() > 0) {
            int[] rows = new int[rowCount];
            int[][] rows_ptr = {rows};
            RawReader.readInts(rows_ptr, 0, rowCount, imageData);
            rows = rows_ptr[0];
            for (int k = 0; k < rows.length; k++) {
                table[rowStart + k] = rows[k];
            }
        }
        int colStart = rowStart + rowCount;
        if (seg_ptr.getColOffset() > 0) {
            int[] cols = new int[(metaData.getWidth() & 0xffff) * 2];
            int[][] cols_ptr = {cols};
            RawReader.readInts(cols_ptr, 0, (metaData.getWidth() & 0xffff) * 2, imageData);
            cols = cols_ptr[0];
            for (int k = 0; k < cols.length; k++) {
                table[colStart + k] = cols[k];
            }
        }
        // The tables reach the image data only if an offset is positive; otherwise the holder's
        // row and column data are left as they were.
        if (seg_ptr.getRowOffset() > 0 || seg_ptr.getColOffset() > 0) {
            ImageDataHolder data = imageAttr[0].getImageData();
            data.setRowData(new int[rowCount][2]);
            int[][] rowData = data.getRowData();
            for (int k = 0; k < rowCount; k += 2) {
                rowData[k][0] = table[rowStart + k];
                rowData[k][1] = table[rowStart + k + 1];
            }
            data.setColumnData(new int[(metaData.getWidth() & 0xffff) * 2][2]);
            for (int k = 0; k < (metaData.getWidth() & 0xffff) * 2; k += 2) {
                data.getColumnData()[k][0] = table[colStart + k];
                data.getColumnData()[k][1] = table[colStart + k + 1];
            }
        }
        // The first 256 curve entries are k * k / 3.969 plus 0.5, passed to
        // NumberConverter.truncate, for example 25.69 for k 10 and 16383.72 for k 255.
        for (int k = 0; k < 256; k++) {
            state.getCurve()[k] = NumberConverter.truncate(k * k / 3.969 + 0.5);
        }
        // The maximum is 65532 minus the segment's black level, masked to an unsigned 32-bit
        // value, for example 65020 for a black level of 512.
        state.setMaximum(65532 - seg_ptr.getBlackLevel() & 0xffffffffL);
    }

}
