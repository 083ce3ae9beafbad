/*
 * Rebuilds an icon file from a run-length-encoded blip. A small header in the blip gives the
 * width, the height and the encoded length. The payload is expanded into a mask followed by 4-bit
 * colour data, and masked pixels get their colour cleared. The parts are then laid out behind a
 * fixed header template whose size fields are patched. Returns null for a missing or too short
 * blip, for negative sizes, or when the result is too large for an array.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.shared.diagram.runtime.system.io.MemoryStream;

class IconDecoder {
    // icon file header, directory entry and bitmap info header of a 4-bit icon, followed by its 16-colour palette
    private static final byte[] iconHeaderTemplate =
            {0, 0, 1, 0, 1, 0, 32, 32, 16, 0, 0, 0, 0, 0, -24, 2, 0, 0, 22, 0, 0, 0, 40, 0, 0,
                    0, 32, 0, 0, 0, 64, 0, 0, 0, 1, 0, 4, 0, 0, 0, 0, 0, -128, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, -128, 0, 0, -128, 0, 0, 0, -128, -128, 0, -128, 0, 0, 0, -128, 0, -128, 0, -128,
                    -128, 0, 0, -128, -128, -128, 0, -64, -64, -64, 0, 0, 0, -1, 0, 0, -1, 0, 0, 0, -1, -1, 0, -1, 0, 0, 0, -1,
                    0, -1, 0, -1, -1, 0, 0, -1, -1, -1, 0};

    public static byte[] decodeIcon(BlipRecord blip) throws Exception {
        byte[] deciphered;

        if (blip == null || blip.getContent().getBytes().length <= 12) {
            return null;
        }

        MemoryStream reader = new MemoryStream(blip.getContent().getBytes());
        try {
            // The blip header is read in this order: 2 skipped bytes, 16-bit width and height, an
            // unused 16-bit value, a 32-bit count of encoded bytes that bounds the decode loop,
            // then 2 more skipped bytes.
            ByteReader.skipBytes(reader, 2);
            int width = ByteReader.readNumber(reader, 2);
            int height = ByteReader.readNumber(reader, 2);
            ByteReader.readNumber(reader, 2);
            int end = ByteReader.readInt32(reader);
            ByteReader.skipBytes(reader, 2);

            if (width < 0 || height < 0) {
                return null;
            }
            long pixels = (long) width * height;
            if (iconHeaderTemplate.length + pixels / 8 + pixels / 2 > Integer.MAX_VALUE) {
                return null;
            }

            // There is one mask bit and one colour nibble per pixel. A 32x32 icon gives 128 mask
            // bytes and 512 colour bytes, 640 in total.
            int and = (int) (pixels / 8);
            int xor = (int) (pixels / 2);
            int total = xor + and;
            deciphered = new byte[iconHeaderTemplate.length + total];
            System.arraycopy(iconHeaderTemplate, 0, deciphered, 0, iconHeaderTemplate.length);

            // set up a new height and width in the directory entry
            deciphered[6] = (byte) height;
            deciphered[7] = (byte) width;

            // set the image data size in the directory entry
            ByteReader.writeInt32(deciphered.length - 22, deciphered, 14);

            // set biWidth
            ByteReader.writeInt32(height, deciphered, 26);

            // set biHeight, doubled to cover the colour and mask bitmaps
            ByteReader.writeInt32(width * 2, deciphered, 30);

            // set biSizeImage
            ByteReader.writeInt32(total, deciphered, 42);

            byte[] decoded = new byte[total];
            // decode RLE
            int decodedIndex = 0;
            int sourceIndex = 0;
            // A count byte with the high bit set means the next byte is repeated count & 0x7F
            // times; otherwise count literal bytes follow. Output is capped at total, and a -1
            // count or run value ends decoding. The loop also stops once total bytes are produced
            // or end encoded bytes are consumed.
            do {
                int count = reader.readByte();
                if (count == -1)
                    break;
                sourceIndex++;
                if ((count & 0x80) != 0) {
                    count &= (~0x80);
                    int value = reader.readByte();
                    if (value == -1)
                        break;
                    sourceIndex++;
                    for (int j = 0; j < count && decodedIndex < total; j++) {
                        decoded[decodedIndex] = (byte) value;
                        decodedIndex++;
                    }
                } else {
                    for (int j = 0; j < count && decodedIndex < total; j++) {
                        decoded[decodedIndex] = (byte) reader.readByte();
                        decodedIndex++;
                        sourceIndex++;
                    }
                }
            } while (decodedIndex < total && sourceIndex < end);

            // clear the colour nibbles covered by the bitmask
            int maskHigh4 = 0xf0;
            int maskLow4 = 0x0f;
            int bitMask = 0x80;
            for (int i = 0; i < and; i++) {
                bitMask = 0x80;
                byte b = decoded[i];
                for (int j = 0; j < 8; j++) {
                    if (((int) b & 0xFF & bitMask) != 0) {
                        // Each mask byte covers eight pixels, that is, four colour bytes. For mask
                        // byte 0, bit j=3 gives index and + 1, and because j is odd the low nibble
                        // of that byte is cleared.
                        int index = and + i * 4 + j / 2;
                        if (j % 2 == 0) {
                            decoded[index] = (byte) (decoded[index] & maskLow4); // keep low 4 bits
                        } else {
                            decoded[index] = (byte) (decoded[index] & maskHigh4); // keep high 4 bits
                        }
                    }
                    bitMask = bitMask >> 1;
                }
            }

            // place bitmask
            System.arraycopy(decoded, 0, deciphered, deciphered.length - and, and);
            // place colours
            System.arraycopy(decoded, and, deciphered, iconHeaderTemplate.length, xor);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return deciphered;
    }

}
