/*
 * Stand-in for the imaging engine's PSD image (the engine stands nowhere in the tree and the JDK
 * has no PSD reader): it reads the file header, the compression of the image data section and
 * the layer records of the layer and mask information section, without decoding pixels.
 */
package com.belvovio.metadata.internal.c.a.i.ff.psd;

import java.nio.charset.StandardCharsets;

public class PsdImage extends com.belvovio.metadata.internal.c.a.i.Image {
    private final int version;
    private final int channelsCount;
    private final short colorMode;
    private final short compression;
    private final Layer[] layers;

    public PsdImage(byte[] data) {
        super(int32(data, 18), int32(data, 14));
        version = uint16(data, 4);
        channelsCount = uint16(data, 12);
        int depth = uint16(data, 22);
        colorMode = (short) uint16(data, 24);
        // The color mode data and the image resources sections, each with a 32-bit length.
        int position = 26;
        position += 4 + int32(data, position);
        position += 4 + int32(data, position);
        // The layer and mask information section; its lengths take 64 bits in a PSB (version 2).
        int lengthSize = version == 2 ? 8 : 4;
        long sectionLength = length(data, position, lengthSize);
        int layerInfo = position + lengthSize;
        layers = sectionLength > 0 ? readLayers(data, layerInfo, lengthSize, depth) : new Layer[0];
        position = (int) (layerInfo + sectionLength);
        compression = position + 2 <= data.length ? (short) uint16(data, position) : 0;
    }

    public int getVersion() {
        return version;
    }

    public int getChannelsCount() {
        return channelsCount;
    }

    public short getColorMode() {
        return colorMode;
    }

    public short getCompression() {
        return compression;
    }

    public Layer[] getLayers() {
        return layers;
    }

    private static Layer[] readLayers(byte[] data, int position, int lengthSize, int depth) {
        if (length(data, position, lengthSize) == 0) {
            return new Layer[0];
        }
        position += lengthSize;
        // A negative count means that the first alpha channel holds the merged transparency.
        int count = Math.abs((short) uint16(data, position));
        position += 2;
        Layer[] result = new Layer[count];
        for (int i = 0; i < count; i++) {
            Layer layer = new Layer();
            layer.top = int32(data, position);
            layer.left = int32(data, position + 4);
            layer.bottom = int32(data, position + 8);
            layer.right = int32(data, position + 12);
            layer.channelsCount = uint16(data, position + 16);
            position += 18;
            for (int channel = 0; channel < layer.channelsCount; channel++) {
                layer.length += length(data, position + 2, lengthSize);
                position += 2 + lengthSize;
            }
            layer.bitsPerPixel = depth * layer.channelsCount;
            // Blend mode signature and key, then opacity, clipping, flags and a filler byte.
            layer.opacity = data[position + 8];
            layer.flags = data[position + 10];
            int extraLength = int32(data, position + 12);
            position += 16;
            int extraEnd = position + extraLength;
            position += 4 + int32(data, position);
            position += 4 + int32(data, position);
            int nameLength = data[position] & 0xFF;
            layer.name = new String(data, position + 1, nameLength, StandardCharsets.ISO_8859_1);
            position = extraEnd;
            result[i] = layer;
        }
        return result;
    }

    private static long length(byte[] data, int position, int size) {
        return size == 8 ? (long) int32(data, position) << 32 | int32(data, position + 4) & 0xFFFFFFFFL : int32(data, position) & 0xFFFFFFFFL;
    }

    private static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF;
    }

    private static int int32(byte[] data, int offset) {
        return uint16(data, offset) << 16 | uint16(data, offset + 2);
    }

    /**
     * A layer record: its bounds, channels, blending values and name.
     */
    public static class Layer {
        private int top;
        private int left;
        private int bottom;
        private int right;
        private int channelsCount;
        private int bitsPerPixel;
        private long length;
        private byte opacity;
        private byte flags;
        private String name;

        public int getTop() {
            return top;
        }

        public int getLeft() {
            return left;
        }

        public int getBottom() {
            return bottom;
        }

        public int getRight() {
            return right;
        }

        public int getWidth() {
            return right - left;
        }

        public int getHeight() {
            return bottom - top;
        }

        public int getChannelsCount() {
            return channelsCount;
        }

        public int getBitsPerPixel() {
            return bitsPerPixel;
        }

        public long getLength() {
            return length;
        }

        public byte getOpacity() {
            return opacity;
        }

        public byte getFlags() {
            return flags;
        }

        public String getName() {
            return name;
        }
    }
}
