/*
 * Converts a gradient stop collection to and from a flat byte layout: a 6-byte header, then one
 * 8-byte entry per stop. Each entry holds three colour bytes, a spare byte and the position as
 * fixed point. encodeStops resolves each stop's colour through the collection's document context.
 * decodeStops adds the decoded stops to a collection it is given. getPresetBytes maps a preset
 * index to a stored byte array.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.common.shapes.platform.system.ByteConverter;
import com.belvovio.metadata.internal.graphics.common.shapes.render.color.ColorBytes;

class GradientStopCodec {
    static byte[] encodeStops(GradientStopCollection stops) {
        DocumentContext documentContext = stops.getModuleContext().documentContext;
        // Size is 6 header bytes plus 8 per stop, so 3 stops need 30 bytes; bytes not written,
        // such as byte 5 and the fourth byte of each entry, stay zero.
        byte[] data = new byte[stops.getCount() * 8 + 6];
        int offset = 0;
        // Header: stop count twice, then the entry size at byte 4.
        System.arraycopy(ByteConverter.toBytes(stops.getCount()), 0, data, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter.toBytes(stops.getCount()), 0, data, offset, 2);
        offset += 2;
        data[offset] = 8;
        offset += 2;
        for (int i = 0; i < stops.getCount(); ++i) {
            GradientStop stop = stops.getStop(i);
            DrawingColor c = stop.colorSource.resolveColor(documentContext);
            data[offset + 0] = ColorBytes.channel0(c);
            data[offset + 1] = ColorBytes.channel1(c);
            data[offset + 2] = ColorBytes.channel2(c);
            // Position / 100 as 16.16 fixed point: fractional bits first, then the integer part.
            int fraction = (int) (stop.getPosition() / 100.0);
            // Here fraction holds the whole part and fractionPart the remainder times 65536, so
            // position 150 gives 1 and 32768.
            int fractionPart = (int) ((stop.getPosition() / 100.0 - fraction) * 65536.0);
            System.arraycopy(ByteConverter.toBytes(fractionPart), 0, data, offset + 4, 2);
            System.arraycopy(ByteConverter.toBytes(fraction), 0, data, offset + 6, 2);
            offset += 8;
        }
        return data;
    }

    /**
     * Returns null without touching stops when the header is short, the entry size is not 8, or
     * the data holds fewer than count entries; for example, count 3 needs at least 30 bytes.
     * Otherwise the given collection is filled in place, keeping any stops it already had, and
     * returned.
     */
    static GradientStopCollection decodeStops(GradientStopCollection stops, byte[] data, boolean reverse) {
        int offset = 0;
        if (data.length < 6) {
            return null;
        }
        int count = ByteConverter.readUInt16(data, offset) & 65535;
        // Skips the second copy of the count written by encodeStops and reads the entry size at
        // byte 4.
        offset += 4;
        int size = ByteConverter.readUInt16(data, offset) & 65535;
        offset += 2;
        if (size != 8 || (count * size > data.length - 6)) {
            return null;
        }
        for (int i = 0; i < count; ++i) {
            GradientStop stop = new GradientStop(stops);
            // The three colour bytes are packed into one int, first byte highest, and the fourth
            // byte of the entry is skipped.
            stop.colorSource.setValue(2, (data[offset + 0] & 0xff) << 16
                    | (data[offset + 1] & 0xff) << 8
                    | (data[offset + 2] & 0xff));
            offset += 4;
            // Reads the first byte of the whole-part field plus the 16-bit fraction field over
            // 65536, then scales by 100: a whole byte of 1 and a fraction of 32768 give (1 + 0.5)
            // * 100 = 150.
            stop.setPosition(((data[offset + 2] & 0xff) + ((ByteConverter.readUInt16(data, offset) & 65535) / (float) 65536)) * 100);
            offset += 4;
            // Reverse mirrors each position and inserts at the front, so stored stops at 0, 30 and
            // 100 come out as 0, 70 and 100 in that order.
            if (reverse) {
                stop.setPosition(100.0 - stop.getPosition());
                stops.insert(0, stop);
            } else {
                stops.add(stop);
            }
        }
        return stops;
    }

    /**
     * Indexes 0 to 23 each map to one preset array; any other index returns null.
     */
    static byte[] getPresetBytes(int presetIndex) {
        switch (presetIndex) {
            case 0:
                return GradientPresets.getPreset0();
            case 1:
                return GradientPresets.getPreset1();
            case 2:
                return GradientPresets.getPreset2();
            case 3:
                return GradientPresets.getPreset3();
            case 4:
                return GradientPresets.getPreset4();
            case 5:
                return GradientPresets.getPreset5();
            case 6:
                return GradientPresets.getPreset6();
            case 7:
                return GradientPresets.getPreset7();
            case 8:
                return GradientPresets.getPreset8();
            case 9:
                return GradientPresets.getPreset9();
            case 10:
                return GradientPresets.getPreset10();
            case 11:
                return GradientPresets.getPreset11();
            case 12:
                return GradientPresets.getPreset12();
            case 13:
                return GradientPresets.getPreset13();
            case 14:
                return GradientPresets.getPreset14();
            case 15:
                return GradientPresets.getPreset15();
            case 16:
                return GradientPresets.getPreset16();
            case 17:
                return GradientPresets.getPreset17();
            case 18:
                return GradientPresets.getPreset18();
            case 19:
                return GradientPresets.getPreset19();
            case 20:
                return GradientPresets.getPreset20();
            case 21:
                return GradientPresets.getPreset21();
            case 22:
                return GradientPresets.getPreset22();
            case 23:
                return GradientPresets.getPreset23();
            default:
                return null;
        }
    }
}
