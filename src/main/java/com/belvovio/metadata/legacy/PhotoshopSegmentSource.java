package com.belvovio.metadata.legacy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the JPEG sources that live in the APP13 segment "Photoshop 3.0\0": a run of image
 * resource blocks ("8BIM", 16-bit id, even-padded Pascal name, 32-bit size, even-padded data).
 */
abstract class PhotoshopSegmentSource extends JpegSegmentSource {
    private static final byte[] PHOTOSHOP_IDENTIFIER = "Photoshop 3.0\0".getBytes(StandardCharsets.US_ASCII);

    PhotoshopSegmentSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, 0xED, PHOTOSHOP_IDENTIFIER);
    }

    /**
     * Reads the resource blocks, or null when the segment is absent.
     */
    final ImageResourceBlock[] readBlocks() {
        byte[] payload = readPayload();
        if (payload == null) {
            return null;
        }
        return readBlocks(payload, findPayload());
    }

    /**
     * Reads the resource blocks of a run that starts at payloadOffset in the stream.
     */
    static ImageResourceBlock[] readBlocks(byte[] payload, long payloadOffset) {
        ItemList<ImageResourceBlock> blocks = new ItemList<ImageResourceBlock>();
        int position = 0;
        while (position + 12 <= payload.length) {
            int start = position;
            String signature = new String(payload, position, 4, StandardCharsets.US_ASCII);
            int id = (payload[position + 4] & 0xFF) << 8 | payload[position + 5] & 0xFF;
            int nameLength = payload[position + 6] & 0xFF;
            String name = nameLength > 0 ? new String(payload, position + 7, nameLength, StandardCharsets.ISO_8859_1) : null;
            // The name with its length byte is padded to an even size.
            position += 6 + ((nameLength + 2) & ~1);
            int size = (payload[position] & 0xFF) << 24 | (payload[position + 1] & 0xFF) << 16
                    | (payload[position + 2] & 0xFF) << 8 | payload[position + 3] & 0xFF;
            position += 4;
            if (size < 0 || position + size > payload.length) {
                throw new InvalidFormatException("Invalid image resource block");
            }
            byte[] data = java.util.Arrays.copyOfRange(payload, position, position + size);
            blocks.add(new ImageResourceBlock(signature, id, name, size, data, payloadOffset + position, position - start));
            position += (size + 1) & ~1;
        }
        return blocks.toArrayOf(new ImageResourceBlock[0]);
    }

    /**
     * Writes the resource blocks as the segment; no blocks remove it.
     */
    final void writeBlocks(ImageResourceBlock[] blocks) {
        if (blocks.length == 0) {
            removeSegment();
            return;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (ImageResourceBlock block : blocks) {
            writeBlock(output, block.getSignature(), (int) block.getId(), block.getPropertyName(), block.getData());
        }
        writePayload(output.toByteArray());
    }

    static void writeBlock(ByteArrayOutputStream output, String signature, int id, String name, byte[] data) {
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.ISO_8859_1);
        output.write(signature.getBytes(StandardCharsets.US_ASCII), 0, 4);
        output.write(id >> 8);
        output.write(id);
        output.write(nameBytes.length);
        output.write(nameBytes, 0, nameBytes.length);
        if (nameBytes.length % 2 == 0) {
            output.write(0);
        }
        output.write(data.length >>> 24);
        output.write(data.length >> 16);
        output.write(data.length >> 8);
        output.write(data.length);
        output.write(data, 0, data.length);
        if (data.length % 2 != 0) {
            output.write(0);
        }
    }
}
