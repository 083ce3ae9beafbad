/*
 * Declares the getter and setter contract for vertex properties. SimpleVertex backs it with plain
 * fields and VertexBase with parameter objects, so the same getter may read a field or unbox a
 * parameter's value. The bulge alone is exposed as a DoubleParameter object rather than as a
 * number, so callers get the live object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;

public interface Vertex extends IEntityProperties {
    Point3D2 getPosition();

    void setPosition(Point3D2 point3D2);

    double getTangent();

    void setTangent(double d);

    double getEndWidth();

    void setEndWidth(double d);

    short getFlags4();

    void setFlags4(short s);

    short getVertexIndex1();

    void setVertexIndex1(short s);

    short getVertexIndex2();

    void setVertexIndex2(short s);

    short getVertexIndex3();

    void setVertexIndex3(short s);

    short getVertexIndex4();

    void setVertexIndex4(short s);

    double getStartWidth();

    void setStartWidth(double d);

    int getIdentifier();

    void setIdentifier(int i);

    DoubleParameter getBulge();

    void setBulge(DoubleParameter doubleParameter);
}
