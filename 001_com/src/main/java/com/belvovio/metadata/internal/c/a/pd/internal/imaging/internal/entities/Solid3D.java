/*
 * Models a 3D solid record with a double parameter on group code 70 under AcDbModelerGeometry and
 * a string name on group code 350 under AcDb3dSolid. writeBody emits the entity header named
 * 3DSOLID and each subclass marker followed by its group. The text lines go between the two
 * markers and the entries come last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Represents an ACIS 3D solid.
 */
public class Solid3D extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityRecord {
    private final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter precision;
    private final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter solidName;

    public Solid3D() {
        this.precision = new com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter(70);
        // create is called here with only the code, with no owner, and the parameter is added by
        // the addParameter call below.
        solidName = (com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter) com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(350);
        addParameter("AcDbModelerGeometry", precision);
        addParameter("AcDb3dSolid", solidName);
        setOwnerIndex(2);
    }

    public final double decodeData() {
        return precision.getValue();
    }

    public final void setPrecision(double value) {
        precision.setValue((Double) value);
    }

    public final String getSolidName() {
        return solidName.getValue();
    }

    public final void setSolidName(String value) {
        solidName.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 38;
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter writer, com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream stream) {
        writeEntityWithName(writer, stream, "3DSOLID");
        writer.writeTagged(stream, "100", "AcDbModelerGeometry");
        // The code is formatted with the invariant culture, so it is always the text 70; the value
        // written is the fixed string of four spaces then 1.
        writer.writeTagged(stream, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter.format(70, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo.getInvariant()), "    1");

        writeLines(writer, stream);

        writer.writeTagged(stream, "100", "AcDb3dSolid");
        // A null or empty name is written as four spaces then 0; any other name, such as Body, is
        // written unchanged.
        String name = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.isNullOrEmpty(getSolidName()) ? "    0" : getSolidName();
        writer.writeTagged(stream, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter.format(350, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo.getInvariant()), name);

        writer.writeValue(stream, getEntries());
    }
}
