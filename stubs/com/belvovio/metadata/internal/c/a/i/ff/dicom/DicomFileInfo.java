/*
 * Stand-in for the imaging engine's DICOM file information (the engine stands nowhere in the
 * tree): it reads the data elements of a DICOM file up to the pixel data, in the transfer syntax
 * that the file meta information names (implicit or explicit VR, little- or big-endian). It keeps
 * the image parameters, the palettes and a "gggg,eeee: value" line for each text or number value.
 */
package com.belvovio.metadata.internal.c.a.i.ff.dicom;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DicomFileInfo {
    private static final String TEXT_VRS = "AE AS CS DA DS DT IS LO LT PN SH ST TM UC UI UR UT";
    private static final String LONG_VRS = "OB OD OF OL OV OW SQ SV UC UN UR UT UV";

    private final List<String> dicomInfo = new ArrayList<String>();
    private int width;
    private int height;
    private int bitsAllocated = 16;
    private int numberOfFrames;
    private byte[] reds;
    private byte[] greens;
    private byte[] blues;

    public DicomFileInfo(byte[] data) {
        // A file may start with a 128-byte preamble and "DICM"; the meta group (0002) is always
        // explicit VR little-endian.
        int position = data.length >= 132 && new String(data, 128, 4, StandardCharsets.US_ASCII).equals("DICM") ? 132 : 0;
        boolean explicitVr = true;
        boolean bigEndian = false;
        boolean metaGroup = true;
        while (position + 8 <= data.length) {
            if (metaGroup && uint16(data, position, false) != 2) {
                metaGroup = false;
            }
            boolean big = bigEndian && !metaGroup;
            int group = uint16(data, position, big);
            int element = uint16(data, position + 2, big);
            position += 4;
            String vr = null;
            long length;
            if (group == 0xFFFE) {
                // Item and delimitation headers: the items of a sequence of undefined length are
                // read as elements of their own.
                length = uint32(data, position, big);
                position += 4;
                if (element == 0xE000) {
                    continue;
                }
                length = 0;
            } else if (explicitVr || metaGroup) {
                vr = new String(data, position, 2, StandardCharsets.US_ASCII);
                if (LONG_VRS.contains(vr)) {
                    length = uint32(data, position + 4, big);
                    position += 8;
                } else {
                    length = uint16(data, position + 2, big);
                    position += 4;
                }
            } else {
                length = uint32(data, position, big);
                position += 4;
            }
            if (group == 0x7FE0 && element == 0x0010) {
                break;
            }
            if (length == 0xFFFFFFFFL) {
                continue;
            }
            if (position + length > data.length) {
                break;
            }
            byte[] value = Arrays.copyOfRange(data, position, position + (int) length);
            position += (int) length;
            if (group == 2 && element == 0x10) {
                String syntax = text(value);
                explicitVr = !syntax.equals("1.2.840.10008.1.2");
                bigEndian = syntax.equals("1.2.840.10008.1.2.2");
            }
            readElement(group << 16 | element, vr, value, big);
        }
    }

    private void readElement(int tag, String vr, byte[] value, boolean big) {
        String line = null;
        if (tag == 0x00280010 || tag == 0x00280011 || tag == 0x00280100) {
            int number = value.length >= 2 ? uint16(value, 0, big) : 0;
            if (tag == 0x00280010) {
                height = number;
            } else if (tag == 0x00280011) {
                width = number;
            } else {
                bitsAllocated = number;
            }
            line = Integer.toString(number);
        } else if (tag == 0x00281201) {
            reds = value;
        } else if (tag == 0x00281202) {
            greens = value;
        } else if (tag == 0x00281203) {
            blues = value;
        } else if (vr != null ? TEXT_VRS.contains(vr) : isText(value)) {
            line = text(value);
            if (tag == 0x00280008) {
                numberOfFrames = Integer.parseInt(line.trim());
            }
        } else if ("US".equals(vr) && value.length >= 2) {
            line = Integer.toString(uint16(value, 0, big));
        } else if ("UL".equals(vr) && value.length >= 4) {
            line = Long.toString(uint32(value, 0, big));
        }
        if (line != null && !line.isEmpty()) {
            dicomInfo.add(String.format("%04X,%04X: %s", tag >>> 16, tag & 0xFFFF, line));
        }
    }

    private static boolean isText(byte[] value) {
        for (byte b : value) {
            if ((b < 0x20 || b > 0x7E) && b != 0) {
                return false;
            }
        }
        return value.length > 0;
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
    }

    private static int uint16(byte[] data, int offset, boolean big) {
        return big ? (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF
                : data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8;
    }

    private static long uint32(byte[] data, int offset, boolean big) {
        long high = uint16(data, big ? offset : offset + 2, big);
        long low = uint16(data, big ? offset + 2 : offset, big);
        return high << 16 | low;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsAllocated() {
        return bitsAllocated;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    public byte[] getReds() {
        return reds;
    }

    public byte[] getGreens() {
        return greens;
    }

    public byte[] getBlues() {
        return blues;
    }

    public List<String> getDicomInfo() {
        return dicomInfo;
    }
}
