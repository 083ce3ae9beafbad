/*
 * Models a DWG light entity whose content is kept as parameters plus a raw byte block. Field
 * initialisers create the width, height, depth and flags parameters before the constructor body
 * sets up empty raw data and owner index 59. buildEntries parses the bytes into data records for a
 * given PositionState. writeBody copies height, flags, depth and extended data into a LightWriter
 * with subclass "AcDbLight" and owner index 19, then writes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/// <summary>
/// Represents a lighting source in the drawing.
/// </summary>
public class Light extends CadEntity {
    /**
     * Public, and created directly with code 310 instead of through ParameterFactory, so code
     * outside this class can replace it.
     */
    public ByteArrayParameter rawData;
    /**
     * Field initialisers run after the CadEntity constructor and before the constructor body, so
     * these four parameters exist before rawData is created.
     */
    private IntegerParameter width = (IntegerParameter) ParameterFactory.create(90, this, "GraphicsDataContainer");
    private IntegerParameter height = (IntegerParameter) ParameterFactory.create(91, this, "GraphicsDataContainer");
    private IntegerParameter depth = (IntegerParameter) ParameterFactory.create(95, this, "GraphicsDataContainer");
    private ShortParameter flags = (ShortParameter) ParameterFactory.create(70, this, "GraphicsDataContainer");


    /// <summary>
    /// Initializes a new instance of the <see cref="Light"/> class.
    /// </summary>
    public Light() {
        this.rawData = new ByteArrayParameter(310, 1);
        // Sets an empty array so a fresh instance holds bytes before setRawData is called.
        this.rawData.setBytes(new byte[0]);
        this.setOwnerIndex(59);
    }

    /// <summary>
    /// Builds the entries.
    /// </summary>
    /// <returns>
    /// A collection of data records.
    /// </returns>
    public final ObjectList<DataRecord> buildEntries(PositionState state) {
        // A new RawDataReader is built on each call, so records are parsed again from the current
        // bytes every time and nothing is cached.
        return (new RawDataReader(rawData.getBytes(), state)).read();
    }

    /// <summary>
    /// Width
    /// </summary>
    public final int getWidth() {
        return width.getValue();
    }

    /// <summary>
    /// Height
    /// </summary>
    public final int getHeight() {
        return height.getValue();
    }

    public final void setHeight(int value) {
        height.setValue(value);
    }

    /// <summary>
    /// Gets the raw data.
    /// </summary>
    public final byte[] getRawData() {
        return rawData.getBytes();
    }

    public final void setRawData(byte[] value) {
        rawData.setBytes(value);
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    /// <summary>
    /// Depth
    /// </summary>
    public final int getDepth() {
        return depth.getValue();
    }

    public final void setDepth(int value) {
        depth.setValue(value);
    }


    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Owner index 19 here is separate from the 59 set in the constructor. Values are copied at
        // call time, so later setter changes need another writeBody call.
        LightWriter bodyWriter = new LightWriter();
        bodyWriter.setLight(this);
        bodyWriter.setOwnerIndex(19);
        bodyWriter.setHeight(getHeight());
        bodyWriter.setFlags3(getFlags());
        bodyWriter.setDepth(getDepth());
        bodyWriter.getExtendedDataWriter().setValue(getExtendedData());
        bodyWriter.setSubclass("AcDbLight");
        bodyWriter.write(writer, stream);
    }
}
