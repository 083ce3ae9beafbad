/*
 * Reads and writes the optional tail of a brush record, whose presence and layout the caller's
 * flags decide entirely. Bit 1 adds brush data, bit 2 adds a border stop whose codec bit 3 picks,
 * and bit 6 adds extra data. Callers test hasExtraFlags first and pass the same flags to read and
 * to write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.ColorStopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.GradientStopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.OptionalFieldsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class OptionalFieldsCodec {
    private OptionalFieldsCodec() {
    }

    public static boolean hasExtraFlags(int flags) {
        // The mask 0xde covers bits 1, 2, 3, 4, 6 and 7, while read acts only on bits 1, 2, 3 and
        // 6. Flags carrying only bit 4 or bit 7 therefore return true, yet read consumes no bytes
        // and yields a record with null border data.
        return (flags & 0xde) != 0;
    }

    public static OptionalFieldsRecord read(int flags, BinaryReader reader) {
        OptionalFieldsRecord optionalFieldsRecord = new OptionalFieldsRecord();

        if ((flags & (1 << 1)) == (1 << 1)) {
            optionalFieldsRecord.setBrushData(BrushDataCodec.read(reader));
        }

        commands borderData = null;

        // Bit 3 matters only when bit 2 is set: 0x04 reads a color stop and 0x0C reads a gradient
        // stop.
        if ((flags & (1 << 2)) != 0) {
            if ((flags & (1 << 3)) == 0) {
                borderData = ColorStopCodec.read(reader);
            } else {
                borderData = GradientStopCodec.read(reader);
            }
        }

        optionalFieldsRecord.setBorderData(borderData);

        if ((flags & (1 << 6)) == (1 << 6)) {
            optionalFieldsRecord.setExtraData(ExtraFieldCodec.read(reader));
        }

        return optionalFieldsRecord;
    }

    public static void write(OptionalFieldsRecord optionalFieldsRecord, int flags, BinaryWriter writer) {
        if ((flags & (1 << 1)) == (1 << 1)) {
            BrushDataCodec.write(optionalFieldsRecord.getBrushData(), writer);
        }

        if ((flags & (1 << 2)) != 0) {
            if ((flags & (1 << 3)) == 0) {
                ColorStopCodec.write(ValueConverter.tryCast(optionalFieldsRecord.getBorderData(), ColorStopRecord.class), writer);
            } else {
                GradientStopCodec.write(ValueConverter.tryCast(optionalFieldsRecord.getBorderData(), GradientStopRecord.class), writer);
            }
        }

        if ((flags & (1 << 6)) == (1 << 6)) {
            ExtraFieldCodec.write(optionalFieldsRecord.getExtraData(), writer);
        }
    }
}
