/*
 * Reads and writes a fixed record: a header followed by four 32-bit colors in the order fill,
 * line, shadow, 3-D. The template's record length of 0x10 is exactly the four 4-byte colors, so
 * write can emit a ready-made header without measuring the payload. Read and write must keep the
 * same field order, which differs from the order in which the getters and setters are declared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Container for the Fill, Line, Shadow and 3-D colors.
 * It contains only fixed-size fields.
 */
public class OfficeArtSplitMenuColorContainer extends FormatElement {
    private RecordHeader header = new RecordHeader();
    /**
     * OfficeArtRecordHeader
     */
    public RecordHeader getHeader()
    {
        return header;
    }

    private int fillColor;
    /**
     * Fill color.
     */
    public int getFillColor()
    {
        return fillColor;
    }
    public void setFillColor(int value)
    {
        fillColor = value;
    }

    private int shadowColor;
    /**
     * Color of a shadow.
     */
    public int getShadowColor()
    {
        return shadowColor;
    }
    public void setShadowColor(int value)
    {
        shadowColor = value;
    }

    private int threeDColor;
    /**
     * Color of 3-D.
     */
    public int getThreeDColor()
    {
        return threeDColor;
    }
    public void setThreeDColor(int value)
    {
        threeDColor = value;
    }

    private int lineColor;
    /**
     * Line color.
     */
    public int getLineColor()
    {
        return lineColor;
    }
    public void setLineColor(int value)
    {
        lineColor = value;
    }

    public static RecordTemplate createHeader()
    {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short)0x00);
        template.setInstance((short)0x00);
        template.setType(0xF00F);
        // 16 bytes, from four int colors of 4 bytes each; adding a field means changing this
        // length too.
        template.setLength(0x10L);
        return template;
    }

    /**
     * Builds a fresh header on every call, so write never depends on the header that read filled
     * in.
     */
    protected RecordHeader getHeaderTemplate()
    {
        return createHeader().createHeader();
    }

    /**
     * Reads a object using the specified reader.
     *
     * @param reader the reader
     */
    @Override
    protected void read(BinaryReader reader)
    {
        RecordTemplate.matchesTemplate(createHeader(), reader);
        getHeader().read(reader);
        // The colors follow the header in the order fill, line, shadow, 3-D, and write repeats
        // that order; swapping two of these lines would exchange those colors in the file.
        this.setFillColor(((int)(reader.readInt32())));
        this.setLineColor(((int)(reader.readInt32())));
        this.setShadowColor(((int)(reader.readInt32())));
        this.setThreeDColor(((int)(reader.readInt32())));
    }

    /**
     * Writes the object using the specified writer.
     *
     * @param writer the writer
     */
    @Override
    protected void write(BinaryWriter writer)
    {
        this.getHeaderTemplate().write(writer);
        writer.writeInt32(((int)(this.getFillColor())));
        writer.writeInt32(((int)(this.getLineColor())));
        writer.writeInt32(((int)(this.getShadowColor())));
        writer.writeInt32(((int)(this.getThreeDColor())));
    }

}
