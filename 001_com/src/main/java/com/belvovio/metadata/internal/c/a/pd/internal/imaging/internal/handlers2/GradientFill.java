/*
 * Reads gradient geometry and colour stops into the Frame of a BrushStyle and applies the brush
 * with style 3. The two-argument read takes the full header followed by the stop list. Block 1
 * reads a longer header with angle and opacity but no stops, and block 2 reads only stops. The int
 * read marks the brush as style 3 and passes it to the renderer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Frame;

public class GradientFill extends BlockDecoder implements ChunkHandler<BrushStyle> {
    @Override
    public final void read(LayerContext context, BrushStyle target) {
        writeGradient(context, target);
    }

    @Override
    public final void read(LayerContext context, BrushStyle target, byte blockId, int blockSize) {
        if (blockId == 1)
            writePattern(context, target);
        else if (blockId == 2)
            writeColorStops(context, target);

    }

    @Override
    public final void read(LayerContext context, BrushStyle target, int blockId) {
        target.setStyle(3);
        context.getRenderer().apply(target);
    }

    /**
     * Every field is read in this exact order to keep the stream aligned; seek(2, 1) sits between
     * the fourth and fifth values, and width is masked to unsigned, so 0xFFFF gives 65535.
     */
    private void writeGradient(LayerContext context, BrushStyle target) {
        BinaryReader reader = context.getSource();
        Frame frame = getGradientData(target);
        frame.setWidth(reader.readInt16() & 0xFFFF);
        frame.setHeight(reader.readInt16());
        frame.setValue(reader.readInt16());
        frame.setValue(reader.readUInt16());
        context.getSourceStream().seek(2L, 1);
        frame.setValue(reader.readUInt32());
        frame.setFactor(reader.readUInt32());
        frame.setScale(reader.readInt16());
        frame.setFactor(reader.readInt16());

        writeColorStops(context, target);
    }

    /**
     * Uses the same order as the header in writeGradient but without the seek, and adds two more
     * fields, angle and opacity, at the end.
     */
    private static void writePattern(LayerContext context, BrushStyle target) {
        BinaryReader reader = context.getSource();
        Frame frame = getGradientData(target);
        frame.setWidth(reader.readInt16() & 0xFFFF);
        frame.setHeight(reader.readInt16());
        frame.setValue(reader.readInt16());
        frame.setValue(reader.readUInt16());
        frame.setValue(reader.readUInt32());
        frame.setFactor(reader.readUInt32());
        frame.setScale(reader.readInt16());
        frame.setFactor(reader.readInt16());
        frame.setAngle(reader.readInt16());
        frame.setOpacity(reader.readInt16());
    }

    private void writeColorStops(LayerContext context, BrushStyle target) {
        BinaryReader reader = context.getSource();
        Frame frame = getGradientData(target);

        // The count travels in a one-element array so clampLength can write back a changed value.
        int[] m_TotalStops = new int[]{reader.readInt16()};
        clampLength(context, m_TotalStops, 4);

        // Both arrays take the count as unsigned, so -1 read from the stream means 65535 stops.
        frame.setStops(new ByteSink[m_TotalStops[0] & 0xffff]);
        frame.setOffsets(new float[m_TotalStops[0] & 0xffff]);
        ByteSink[] stops = frame.getStops();
        float[] offsets = frame.getOffsets();
        ResourceMap colors = context.getCache().getColorTable();
        for (int i = 0; (i & 0xffff) < (m_TotalStops[0] & 0xffff); ++i) {
            int colorIndex = reader.readInt16();
            int location = reader.readInt16();
            stops[i & 0xffff] = (ByteSink) colors.get(colorIndex & 0xffff);
            // Locations are percentages: 25 gives an offset of 0.25 and 100 gives 1.0.
            offsets[i & 0xffff] = (float) ((location & 0xffff)) / (float) (100);
        }
    }

    /**
     * Creates the frame on first use, so a header read and a later stop block share it.
     */
    private static Frame getGradientData(BrushStyle target) {
        Frame gradient = target.getFrame();
        if (gradient == null) {
            gradient = new Frame();
            target.setFrame(gradient);
        }
        return gradient;
    }
}
