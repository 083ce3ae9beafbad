/*
 * Writes a leader entity's body as group codes between a "LEADER_LINE{" marker under code 304 and
 * a "}" under code 305. The vertices of leaderLines go out as 10/20/30 triples. Then come the
 * group 90 parameter, an optional text point (11/21/31), an optional dogleg point (12/22/32), the
 * group 91 parameter, and last each annotation parameter under its own type code. writeBody writes
 * none of the CadEntity header codes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

import java.util.Iterator;

public class CadLeader2 extends CadEntity {
    /**
     * Written as stored; nothing here derives it from the size of leaderLines.
     */
    private IntegerParameter leaderLineCount; //Int32 90
    private IntegerParameter propertyOverrideFlags; //Int32 91
    private ObjectList<ParameterBase> annotationPoints;

    public CadLeader2() {
        // Both integer parameters come from ParameterFactory and are cast, so the factory must
        // return IntegerParameter for codes 90 and 91. Both lists start empty and both points
        // start null.
        leaderLineCount = (IntegerParameter)ParameterFactory.create(90, 1);
        propertyOverrideFlags = (IntegerParameter)ParameterFactory.create(91, 1);
        leaderLines = new ObjectList<Point3D2>();
        annotationPoints = new ObjectList<ParameterBase>();
    }

    public final ObjectList<ParameterBase> getPoints() { return annotationPoints; }
    public final void setPoints(ObjectList<ParameterBase> value) { annotationPoints = value; }

    /**
     * Null unless set, and writeBody skips codes 12/22/32 while it is null.
     */
    private Point3D2 doglegPoint;

    public final Point3D2 getDoglegPoint() { return doglegPoint; }
    public final void setDoglegPoint(Point3D2 value) { doglegPoint = value; }

    public final IntegerParameter getLeaderLineCount() { return leaderLineCount; }
    public final void setLeaderLineCount(IntegerParameter value) { leaderLineCount = value; }

    /**
     * Null unless set, and writeBody then omits codes 11/21/31.
     */
    private Point3D2 textPoint;

    public final Point3D2 getTextPoint() { return textPoint; }
    public final void setTextPoint(Point3D2 value) { textPoint = value; }

    public final IntegerParameter getPropertyOverrideFlags() { return propertyOverrideFlags; }
    public final void setPropertyOverrideFlags(IntegerParameter value) { propertyOverrideFlags = value; }

    /**
     * Vertices in write order. writeBody iterates this list directly, so it must not be null by
     * then.
     */
    private ObjectList<Point3D2> leaderLines;


    public final ObjectList<Point3D2> getLeaderLines() { return leaderLines; }
    public final void setLeaderLines(ObjectList<Point3D2> value) { leaderLines = value; }

    @Override
    public void writeBody(DwgObjectWriter objectWriter, DataStream streamBuffer) {
        // Opening marker. The closing "}" under code 305 is written last, so everything in between
        // belongs to the block.
        objectWriter.writeCodeString(streamBuffer, IntFormatter.format(304, CultureInfo.getCurrent()), "LEADER_LINE{");
        Iterator<Point3D2> ref = leaderLines.iterator();
        try {
            while (ref.hasNext()) {
                // Each vertex becomes three codes; for example, a vertex at (1, 2, 0) writes 10=1,
                // 20=2 and 30=0.
                Point3D2 vertex = (Point3D2) (ref.next());
                objectWriter.writeCodeString(streamBuffer, IntFormatter.format(10, CultureInfo.getCurrent()), vertex.getX());
                objectWriter.writeCodeString(streamBuffer, IntFormatter.format(20, CultureInfo.getCurrent()), vertex.getY());
                objectWriter.writeCodeString(streamBuffer, IntFormatter.format(30, CultureInfo.getCurrent()), vertex.getZCoordinate());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(ref, Disposable.class)) ((Disposable) ref).dispose();
        }
        // The count is written after the vertices, whatever number of vertices was actually
        // written.
        objectWriter.writeValue(streamBuffer, leaderLineCount);
        if (textPoint != null)
        {
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(11, CultureInfo.getCurrent()), textPoint.getX());
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(21, CultureInfo.getCurrent()), textPoint.getY());
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(31, CultureInfo.getCurrent()), textPoint.getZCoordinate());
        }
        if (doglegPoint != null)
        {
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(12, CultureInfo.getCurrent()), doglegPoint.getX());
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(22, CultureInfo.getCurrent()), doglegPoint.getY());
            objectWriter.writeCodeString(streamBuffer, IntFormatter.format(32, CultureInfo.getCurrent()), doglegPoint.getZCoordinate());
        }
        objectWriter.writeValue(streamBuffer, propertyOverrideFlags);
        Iterator<ParameterBase> ref2 = annotationPoints.iterator();
        try {
            while (ref2.hasNext())
            {
                ParameterBase parameter = (ParameterBase) (ref2.next());
                // The code comes from each parameter's own type, so a parameter of type 10 is
                // written under code 10; list order is output order.
                objectWriter.writeCodedValue(streamBuffer, IntFormatter.format(parameter.getParameterType()), parameter);
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if a write throws.
            if (ValueConverter.isEnumeratorOf(ref2, Disposable.class)) ((Disposable) (ref2)).dispose();
        }
        objectWriter.writeCodeString(streamBuffer, IntFormatter.format(305, CultureInfo.getCurrent()), "}");
    }
}
