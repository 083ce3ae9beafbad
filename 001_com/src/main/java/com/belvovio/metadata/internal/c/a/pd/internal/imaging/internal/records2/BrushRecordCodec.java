/*
 * Reads and writes the body of a brush record whose optional parts are selected by bits of a flags
 * value that the caller supplies. Bit 1 adds brush data, and bits 2 to 4 choose how many stop
 * records follow and which codec reads them. read and write walk the same decision tree, so write
 * must receive the same flags the record was read with, and the stop slots that the branch uses
 * must be filled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.ColorStopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.GradientStopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class BrushRecordCodec {
    private BrushRecordCodec() {
    }

    public static BrushRecord read(int flags, BinaryReader reader) {
        BrushRecord brushRecord = new BrushRecord();

        if ((flags & (1 << 1)) > 0) {
            brushRecord.setBrushData(BrushDataCodec.read(reader));
        }

        // There are two slots, and which one a stop lands in depends on the branch. For example,
        // 0x08 fills only slot 1 with a gradient stop, 0x18 fills both slots with gradient stops,
        // 0x04 fills slot 0 with a color stop, and 0x14 fills slot 0 with a gradient stop. With
        // bits 2 and 3 both set, or both clear, no stops are read.
        commands[] brushData = new commands[2];
        if ((flags & (1 << 2)) == 0) {
            if ((flags & (1 << 3)) != 0) {
                if ((flags & (1 << 4)) == 0) {
                    brushData[1] = GradientStopCodec.read(reader);
                } else {
                    brushData[0] = GradientStopCodec.read(reader);
                    brushData[1] = GradientStopCodec.read(reader);
                }
            }
        } else if ((flags & (1 << 3)) == 0) {
            if ((flags & (1 << 4)) == 0) {
                brushData[0] = ColorStopCodec.read(reader);
            } else {
                brushData[0] = GradientStopCodec.read(reader);
            }
        }

        // Stops stay null when neither slot was filled, so callers can test for absence without
        // inspecting the slots.
        brushRecord.setStops(brushData[0] == null && brushData[1] == null ? null : brushData);
        return brushRecord;
    }

    public static void write(BrushRecord brushRecord, int brushDefinition, BinaryWriter writer) {
        if ((brushDefinition & (1 << 1)) > 0) {
            BrushDataCodec.write(brushRecord.getBrushData(), writer);
        }

        commands[] brushData = brushRecord.getStops();

        if ((brushDefinition & (1 << 2)) == 0) {
            if ((brushDefinition & (1 << 3)) != 0) {
                if ((brushDefinition & (1 << 4)) == 0) {
                    GradientStopCodec.write(ValueConverter.tryCast(brushData[1], GradientStopRecord.class), writer);
                } else {
                    GradientStopCodec.write(ValueConverter.tryCast(brushData[0], GradientStopRecord.class), writer);
                    GradientStopCodec.write(ValueConverter.tryCast(brushData[1], GradientStopRecord.class), writer);
                }
            }
        } else if ((brushDefinition & (1 << 3)) == 0) {
            if ((brushDefinition & (1 << 4)) == 0) {
                ColorStopCodec.write(ValueConverter.tryCast(brushData[0], ColorStopRecord.class), writer);
            } else {
                GradientStopCodec.write(ValueConverter.tryCast(brushData[0], GradientStopRecord.class), writer);
            }
        }
    }
}
