/*
 * Models an entity in the AcDbModelerGeometry subclass that keeps one short flags value, created
 * under group code 70, inside a parameter object. Callers read and change that value through the
 * getter and setter. writeTo writes the common entity data, the subclass marker, the flags,
 * whatever writeLines emits and then the extension data, in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ModelerGeometry2 extends EntityRecord {
    private final ShortParameter flags;

    public ModelerGeometry2() {
        // The factory result is cast to ShortParameter, so the factory must return that type for
        // code 70, or construction fails with a ClassCastException.
        this.flags = (ShortParameter) ParameterFactory.create(70, this, "AcDbModelerGeometry");
        setOwnerIndex(7);
    }

    public final short getFlags() {
        return this.flags.getValue().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter dwgObjectWriter, DataStream dataStream) {
        // Every step writes to one stream in sequence, so moving a step changes where each field
        // lands in the output. The flags are read through getFlags at write time, so the latest
        // setFlags value is the one written.
        writeEntity(dwgObjectWriter, dataStream);
        dwgObjectWriter.writeSubclassMarker(dataStream, "100", "AcDbModelerGeometry");
        dwgObjectWriter.writeMappedShort(this.codeMapping, dataStream, 70, getFlags(), "AcDbModelerGeometry");
        writeLines(dwgObjectWriter, dataStream);
        dwgObjectWriter.writeValue(dataStream, getExtensionData());
    }
}
