/*
 * Holds an AcDbVbaProject entity with an integer version, created under code 90, and a byte array
 * of project data under code 310, both read and replaced through getters and setters. accept hands
 * the entity to the visitor by its concrete type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ByteArrayParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.IntegerParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;

public class VbaProjectEntity extends DxfEntity {
    private final IntegerParameter version;
    private final ByteArrayParameter projectData;

    public VbaProjectEntity() {
        setTypeCode(79);
        this.version = (IntegerParameter) ParameterFactory.create(90, this, "AcDbVbaProject");
        // Unlike the version, the data parameter is built directly rather than through
        // ParameterFactory, and it is given an empty array at construction rather than none.
        this.projectData = new ByteArrayParameter(310, 1);
        this.projectData.setValue(new byte[0]);
    }

    public final int getVersion() {
        return this.version.getValue().intValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(value);
    }

    public final byte[] getProjectData() {
        return this.projectData.getData();
    }

    public final void setProjectData(byte[] value) {
        this.projectData.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
