/*
 * Turns a layer channel's stored bytes into channel data, chosen by the channel's compression
 * code, and hands the result back to the ChannelInfo. decodeChannels is the entry point: code 0
 * leaves the channel alone, code 1 runs the bytes through an RLE row encoder, and codes 2 and 3 go
 * through a codec picked by bit depth. Each path writes back through setData or setRawData, so the
 * ChannelInfo is both input and output and its compression code may be rewritten.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.CompressionMethod;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelCodec;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelCodec16;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelCodec32;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ChannelCodec8;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.RowSizeHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BufferPair;
import com.belvovio.metadata.internal.external.imaging.psd.internal.compression.RleRowEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2;

final class ChannelDecoder {

    /// <summary>
    /// Decodes the channels.
    /// </summary>
    static void decodeChannels(ChannelInfo channel, byte[] data, ImageCanvas rect) {
        // process channel data, based on compression method
        switch (channel.getCompression()) {
            // Code 0 returns without touching the channel's data or compression.
            case 0:
                break;
            case 1:
                decodeRleChannel(data, channel, rect);
                break;
            case 2:
                decodeChannel(data, channel, rect, false);
                break;
            case 3:
                decodeRawChannels(data, channel, rect);
                break;
            default:
                // Any other code is rejected, and the message names it through the
                // CompressionMethod enum.
                throw new ReservedValueException(MessageFormatter.concat(new String[]{"The PSD channels compression ",
                        com.belvovio.metadata.internal.imaging.core.psd.system.Enum.toString(CompressionMethod.class, channel.getCompression()),
                        " is not supported at the moment."}));
        }
    }

    protected static void decodeRawChannels(byte[] data, ChannelInfo channel, ImageCanvas rect) {
        decodeChannel(data, channel, rect, true);
    }

    /**
     * Builds a codec for 8, 16 or 32 bits per sample over the image bounds, runs the whole buffer
     * through it and stores the result sized to the canvas width and height. The compression code
     * written back matches the caller: case 2 passes false and gets 2, and case 3 passes true and
     * gets 3, so the code ends as it was.
     */
    private static void decodeChannel(byte[] data, ChannelInfo channel, ImageCanvas rect, boolean updateFromRaw) {
        ChannelCodec decoder;
        switch (channel.getBitDepth()) {
            case 8:
                decoder = new ChannelCodec8(null, rect.getImageBounds());
                break;
            case 16:
                decoder = new ChannelCodec16(null, rect.getImageBounds());
                break;
            case 32:
                decoder = new ChannelCodec32(null, rect.getImageBounds());
                break;
            // Any other bit depth throws before the channel is changed.
            default:
                throw new FontNotFoundException("Unsupported bit depth");
        }

        decoder.process(data);

        channel.setData(decoder.getResult(), rect.getWidth(), rect.getHeight());
        channel.setCompression(updateFromRaw ? (short) 3 : (short) 2);
    }

    /// <summary>
    /// Decodes the RLE channel.
    /// </summary>
    /// <param name="data">The channel data.</param>
    /// <param name="channel">The channel.</param>
    /// <param name="rect">The rect.</param>
    private static void decodeRleChannel(byte[] data, ChannelInfo channel, ImageCanvas rect) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            ByteStream stream = new ByteStream(memoryStream, true);
            try {
                int pixelCount;
                // Row size comes from the left-to-right span when the channel uses bounds,
                // otherwise from the canvas width; RowSizeHelper turns that and the bit depth into
                // a byte count.
                if (channel.usesBounds())
                    pixelCount = RowSizeHelper.getRowSize(channel.getBitDepth(), rect.getRight() - rect.getLeft());
                else pixelCount = RowSizeHelper.getRowSize(channel.getBitDepth(), rect.getWidth());
                int rleBlockLength = RleRowEncoder.bytesForRows(pixelCount, rect.getHeight());
                // rowCount is twice the height, and format version 2 doubles it and the block
                // length again: a height of 100 gives 200, then 400.
                int rowCount = rect.getHeight() * 2;
                if (channel.getFormatVersion() == 2) {
                    rleBlockLength *= 2;
                    rowCount *= 2;
                }

                BufferPair.Buffer rlePixelCount = null, rleRowCount = null;
                // Single-element arrays act as out parameters for BufferPair.create, and the
                // buffers are read back out of them on the next lines.
                BufferPair.Buffer[] OutrlePixelCount = {rlePixelCount};
                BufferPair.Buffer[] OutrleRowCount = {rleRowCount};
                BufferPair.create(rowCount, rleBlockLength, OutrlePixelCount, OutrleRowCount);
                rlePixelCount = OutrlePixelCount[0];
                rleRowCount = OutrleRowCount[0];
                RleRowEncoder rleEncoder = new RleRowEncoder(rleBlockLength, pixelCount, rect.getHeight(), rect.getHeight(), rleRowCount, rlePixelCount, channel.getFormatVersion() == 2);

                // Encodes the whole input array, starting at offset 0.
                rleEncoder.encode(data, 0, data.length);

                // The buffer returned in the first out-argument is written before the second, so
                // the stream holds them in that order.
                rlePixelCount.writeTo(stream);
                rleRowCount.writeTo(stream);

                // An empty stream means nothing was produced, so the channel falls back to
                // compression 0 and keeps the input bytes as raw data over the image bounds.
                if (stream.getLength() > 0)
                    channel.setData(stream.toBytes(0, stream.getLength()), rect.getWidth(), rect.getHeight());
                else {
                    channel.setCompression((short) 0);
                    channel.setRawData(data, rect.getImageBounds(), rect);
                }
            } finally {
                // The ByteStream is disposed before the MemoryStream it wraps.
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }
}
