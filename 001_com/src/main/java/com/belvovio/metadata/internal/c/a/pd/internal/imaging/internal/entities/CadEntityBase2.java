/*
 * Entity record carrying three short-valued parameters with group codes 70, 71 and 72, split
 * between an "AcDbModelerGeometry" group and an "AcDbSurface" group. The constructor creates and
 * registers the three parameters. writeBody then writes the common entity data, both groups with
 * their subclass markers, and finally the record's entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/*******************************************************************************
Entity holding modeler geometry and surface parameters
*******************************************************************************/
public class CadEntityBase2 extends EntityRecord {
    private ShortParameter surface;
    private ShortParameter altSurface;
    private ShortParameter modelerGeometry;

    //Ctr
    public CadEntityBase2() {
        // Owner index 54 and all three parameters are set before anything is written, and both
        // code 71 and code 72 are registered under the same "AcDbSurface" group name.
        setOwnerIndex(54);
        modelerGeometry = (ShortParameter) ParameterFactory.create(70);
        surface = (ShortParameter) ParameterFactory.create(71);
        altSurface = (ShortParameter) ParameterFactory.create(72);
        addParameter("AcDbModelerGeometry", modelerGeometry);
        addParameter("AcDbSurface", surface);
        addParameter("AcDbSurface", altSurface);
    }

    public final ShortParameter getSurface() {
        return surface;
    }

    public final void setSurface(ShortParameter value) {
        this.surface = value;
    }

    public final ShortParameter getAltSurface() {
        return altSurface;
    }

    public final void setAltSurface(ShortParameter value) {
        this.altSurface = value;
    }

    public final ShortParameter getModelerGeometry() {
        return modelerGeometry;
    }

    public final void setModelerGeometry(ShortParameter value) {
        this.modelerGeometry = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes in a fixed order: marker "100"/"AcDbModelerGeometry", the code 70 value, the output
     * of writeLines, then marker "100"/"AcDbSurface" followed by codes 71 and 72. Moving
     * writeLines would put its output after the "AcDbSurface" marker.
     */
    public final void writeSurfaceData(DwgObjectWriter writer, DataStream output) {
        writer.writeTagString(output, "100", "AcDbModelerGeometry");
        writer.writeValue(output, modelerGeometry);
        writeLines(writer, output);
        writer.writeTagString(output, "100", "AcDbSurface");
        writer.writeValue(output, surface);
        writer.writeValue(output, altSurface);
    }

    /**
     * Common entity data comes first, then the surface groups, and getEntries() is written last.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream output) {
        writeEntity(writer, output);
        writeSurfaceData(writer, output);
        writer.writeValue(output, getEntries());
    }
}
