/*
 * Compresses and expands pixel data with a run-length scheme in which each packet starts with one
 * header byte. The low seven bits of that byte hold the pixel count minus one, and the top bit
 * marks a run. encodeRle works row by row, so no packet crosses a row end. decodeRle reads packets
 * from a stream until the requested number of bytes is filled, taking the pixel size as an
 * argument where the encoder derives it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class RleCodec {
    private RleCodec() {
    }

    public static byte[] encodeRle(byte[] imageData, int width, int height) {
        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        } else if (width > 0 && height > 0) {

            // Pixel size comes from the length: for example, 30 bytes at 5×2 gives 3. The check
            // below rejects lengths that are not width×height times that size.
            int bytesPerPixel = imageData.length / width / height;
            int rowLength = width * bytesPerPixel;

            if (rowLength * height != imageData.length) {
                throw new ArgumentOutOfRangeException("ImageData has wrong Length.");
            } else {
                ByteList output;

                try {
                    output = new ByteList();
                    byte[] row = new byte[rowLength];

                    for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
                        for (int position = 0; position < rowLength; ) {
                            System.arraycopy(imageData, rowIndex * rowLength, row, 0, rowLength);
                            if (position >= rowLength - bytesPerPixel) {
                                // last pixel
                                output.append((byte) 0);
                                output.addRange(row, position, bytesPerPixel);
                                break;
                            }
                            int repeatCount = 0;

                            boolean isRun = ArrayUtils.regionEquals(row, position, position + bytesPerPixel, bytesPerPixel);

                            // The scan stops one pixel before the end of a 128-pixel window or of
                            // the row. This keeps repeatCount at most 126, and a packet never
                            // takes the row's last pixel, which the branch above always writes as
                            // its own one-pixel raw packet.
                            long limit = MathUtils.min(position + 128L * bytesPerPixel, rowLength) - bytesPerPixel;

                            for (int next = position + bytesPerPixel; next < limit; next += bytesPerPixel) {
                                // A run keeps comparing its first pixel with the one after next; a
                                // raw stretch compares neighbours. Either loop stops when that
                                // equality flips. Trace with one byte per pixel and the row
                                // 5,5,5,7,8: the output is 81 05, then 01 05 07, then 00 08.
                                if (isRun ^ ArrayUtils.regionEquals(row, isRun ? position : next, next + bytesPerPixel, bytesPerPixel)) {
                                    break;
                                }
                                ++repeatCount;
                            }
                            int nPixels = (repeatCount + 1) * bytesPerPixel;

                            output.append((byte) (repeatCount | (isRun ? 0x80 : 0)));
                            output.addRange(row, position, isRun ? bytesPerPixel : nPixels);
                            position += nPixels;
                        }

                    }

                    return output.toArray();
                } catch (RuntimeException e) {
                    // Any runtime failure while encoding yields null instead of a partial array.
                    return null;
                }
            }
        } else {
            throw new ArgumentOutOfRangeException("width and height must be > 0.");
        }
    }

    public static byte[] decodeRle(DataStream stream, int length, int bytesPerPixel) {
        if (bytesPerPixel < 1) {
            throw new ArgumentOutOfRangeException("bytesPerPixel");
        }
        int position = 0;
        byte[] header = new byte[1];
        byte[] pixel = new byte[bytesPerPixel];
        byte[] result = new byte[length];

        // A do-while, so at least one header is read even when length is zero.
        do {
            stream.read(header, 0, 1);
            byte[] packet = new byte[((header[0] & 0xFF & 127) + 1) * bytesPerPixel];
            if ((header[0] & 0xFF) >= 128) {
                stream.read(pixel, 0, bytesPerPixel);

                for (int index = 0; index < packet.length; ++index) {
                    packet[index] = pixel[index % bytesPerPixel];
                }
            } else {
                stream.read(packet, 0, packet.length);
            }

            // A packet may run past the requested length; only the part that fits is copied.
            // position still advances by the full packet, so the loop ends.
            int copyLength = Math.min(packet.length, length - position);
            if (copyLength > 0) {
                System.arraycopy(packet, 0, result, position, copyLength);
            }
            position += packet.length;
        } while (position < length);

        return result;
    }
}
