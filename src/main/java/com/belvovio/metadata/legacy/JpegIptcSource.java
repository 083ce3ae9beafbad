package com.belvovio.metadata.legacy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * The IPTC-IIM source of a JPEG: image resource 0x0404 of the APP13 segment, a run of data sets
 * (0x1C, record, data set, 16-bit size or extended size, value).
 */
final class JpegIptcSource extends PhotoshopSegmentSource implements IptcSource {
    private static final int IPTC_RESOURCE_ID = 0x0404;

    JpegIptcSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public IptcDataSetCollection read() {
        ImageResourceBlock[] blocks = readBlocks();
        if (blocks == null) {
            return null;
        }
        for (ImageResourceBlock block : blocks) {
            if (block.getId() == IPTC_RESOURCE_ID) {
                return new IptcDataSetCollection(readDataSets(block.getData()));
            }
        }
        return null;
    }

    public void write(IptcDataSetCollection value) {
        rewrite(serialize(value.toPropertyArray()));
    }

    public boolean remove() {
        return rewrite(null);
    }

    /**
     * Writes the resource blocks with the IPTC block replaced (or left out when iim is null).
     */
    private boolean rewrite(byte[] iim) {
        ImageResourceBlock[] blocks = readBlocks();
        boolean found = false;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (blocks != null) {
            for (ImageResourceBlock block : blocks) {
                if (block.getId() == IPTC_RESOURCE_ID) {
                    found = true;
                } else {
                    writeBlock(output, block.getSignature(), (int) block.getId(), block.getPropertyName(), block.getData());
                }
            }
        }
        if (iim != null) {
            writeBlock(output, "8BIM", IPTC_RESOURCE_ID, null, iim);
        }
        if (output.size() == 0) {
            removeSegment();
        } else {
            writePayload(output.toByteArray());
        }
        return found;
    }

    /**
     * Numbers (record version, file format) are read as integers, the coded character set as
     * bytes, everything else as text in the coded character set (UTF-8 when it says ESC % G), or
     * as a date or a number where its record class reads one.
     */
    static IptcProperty[] readDataSets(byte[] data) {
        ItemList<IptcProperty> properties = new ItemList<IptcProperty>();
        Charset charset = StandardCharsets.ISO_8859_1;
        int position = 0;
        while (position + 5 <= data.length && data[position] == 0x1C) {
            int record = data[position + 1] & 0xFF;
            int dataSet = data[position + 2] & 0xFF;
            int length = (data[position + 3] & 0xFF) << 8 | data[position + 4] & 0xFF;
            position += 5;
            if ((length & 0x8000) != 0) {
                int lengthSize = length & 0x7FFF;
                length = 0;
                for (int i = 0; i < lengthSize; i++) {
                    length = length << 8 | data[position + i] & 0xFF;
                }
                position += lengthSize;
            }
            if (length < 0 || position + length > data.length) {
                break;
            }
            byte[] value = java.util.Arrays.copyOfRange(data, position, position + length);
            position += length;
            if (record == 1 && dataSet == 90) {
                if (value.length == 3 && value[0] == 0x1B && value[1] == '%' && value[2] == 'G') {
                    charset = StandardCharsets.UTF_8;
                }
                properties.add(new IptcProperty(record, dataSet, value));
            } else if (isNumber(record, dataSet) && length <= 4) {
                int number = 0;
                for (byte b : value) {
                    number = number << 8 | b & 0xFF;
                }
                properties.add(new IptcProperty(record, dataSet, number));
            } else {
                properties.add(typed(record, dataSet, new String(value, charset)));
            }
        }
        return properties.toArrayOf(new IptcProperty[0]);
    }

    private static boolean isNumber(int record, int dataSet) {
        return (record == 1 && (dataSet == 0 || dataSet == 20 || dataSet == 22)) || (record == 2 && dataSet == 0);
    }

    /**
     * Reads the dates (CCYYMMDD) and the numbers in digits that the record classes get as such; a
     * value not in that form stays text.
     */
    private static IptcProperty typed(int record, int dataSet, String text) {
        try {
            if ((record == 1 && dataSet == 70) || (record == 2 && (dataSet == 30 || dataSet == 47 || dataSet == 55))) {
                return new IptcProperty(record, dataSet, new SimpleDateFormat("yyyyMMdd").parse(text));
            }
            if ((record == 1 && (dataSet == 40 || dataSet == 60)) || (record == 2 && dataSet == 10)) {
                return new IptcProperty(record, dataSet, Integer.parseInt(text.trim()));
            }
        } catch (java.text.ParseException | NumberFormatException e) {
            // Not in IIM's form: kept as text.
        }
        return new IptcProperty(record, dataSet, text);
    }

    static byte[] serialize(IptcProperty[] properties) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Text is written as UTF-8, which readers take for ISO-8859-1 unless 1:90 says ESC % G.
        if (java.util.Arrays.stream(properties).noneMatch(p -> p.getDataSetNumber() == 1 && p.getTagId() == 90)
                && java.util.Arrays.stream(properties).anyMatch(p -> p.getPropertyType() == IptcPropertyType.String
                        && !StandardCharsets.US_ASCII.newEncoder().canEncode(p.getValue().toString()))) {
            output.write(new byte[] {0x1C, 1, 90, 0, 3, 0x1B, '%', 'G'}, 0, 8);
        }
        for (IptcProperty property : properties) {
            byte[] value;
            switch (property.getPropertyType()) {
                case IptcPropertyType.Integer:
                    int number = property.toInt();
                    // Binary where IIM says so, else in digits (eight for the envelope number 1:40).
                    value = isNumber(property.getDataSetNumber(), property.getTagId())
                            ? new byte[]{(byte) (number >> 8), (byte) number}
                            : String.format(property.getDataSetNumber() == 1 && property.getTagId() == 40 ? "%08d" : "%d", number)
                                    .getBytes(StandardCharsets.US_ASCII);
                    break;
                case IptcPropertyType.Date:
                    value = new SimpleDateFormat("yyyyMMdd").format(property.toDate()).getBytes(StandardCharsets.US_ASCII);
                    break;
                case IptcPropertyType.ByteArray:
                    value = property.toByteArray();
                    break;
                default:
                    value = property.getValue().toString().getBytes(StandardCharsets.UTF_8);
                    break;
            }
            output.write(0x1C);
            output.write(property.getDataSetNumber());
            output.write(property.getTagId());
            if (value.length < 0x8000) {
                output.write(value.length >> 8);
                output.write(value.length);
            } else {
                output.write(0x80);
                output.write(4);
                output.write(value.length >>> 24);
                output.write(value.length >> 16);
                output.write(value.length >> 8);
                output.write(value.length);
            }
            output.write(value, 0, value.length);
        }
        return output.toByteArray();
    }
}
