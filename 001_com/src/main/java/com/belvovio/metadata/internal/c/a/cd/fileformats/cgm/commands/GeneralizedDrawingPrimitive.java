/*
 * Models a CGM graphical primitive element (class GraphicalPrimitiveElements, element 10) that
 * carries an integer identifier, a list of points and a data-record string. readFromBinary fills
 * these in the order identifier, point count, points, data record. writeAsBinary emits the same
 * sequence, so a binary round trip keeps the layout. writeAsClearText puts a "GDP" keyword, the
 * identifier, every point and the data record on one line, ended by a semicolon. Both the
 * java.util accessors and the internal-list accessors read and replace the same points field.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * The Generalized Drawing Primitive (GDP) element allows using graphical primitives
 * that are available in a device but are not included in the set of CGM primitives.
 */
public class GeneralizedDrawingPrimitive extends Command {
    private int identifier;
    /**
     * Starts empty, so readFromBinary and the array constructor append to it; reading into an
     * element that already holds points adds to them rather than replacing them.
     */
    private List<CgmPoint> points = new List<CgmPoint>();
    private String dataRecord;

    public final int getIdentifier() {
        return this.identifier;
    }

    public final void setIdentifier(int value) {
        this.identifier = value;
    }

    public final java.util.List<CgmPoint> getPoints() {
        return List.toJava(getPointList());
    }

    public final List<CgmPoint> getPointList() {
        return this.points;
    }

    public final void setPoints(java.util.List<CgmPoint> value) {
        setPointList(List.fromJava(value));
    }

    public final void setPointList(List<CgmPoint> value) {
        // Replaces the list reference itself, so later reads and writes use the new list.
        this.points = value;
    }

    public final String getDataRecord() {
        return this.dataRecord;
    }

    public final void setDataRecord(String value) {
        this.dataRecord = value;
    }

    public GeneralizedDrawingPrimitive(CgmFile container) {
        // Every instance goes through this constructor, which fixes the class code and element
        // number 10 for the element.
        super(new CommandConstructorArguments(ClassCode.GraphicalPrimitiveElements, 10, container));
    }

    public GeneralizedDrawingPrimitive(CgmFile container, int identifier, CgmPoint[] points, String dataRecord) {
        this(container);
        setIdentifier(identifier);
        // The array's points are appended after the empty list is created by the delegating
        // constructor.
        getPointList().addRange(SystemArray.asGenericList(points));
        setDataRecord(dataRecord);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        setIdentifier(reader.readInt());
        // The count comes before the points, and the loop reads exactly that many; a count of zero
        // or less reads no points.
        int num = reader.readInt();
        int i = 0;
        while (i < num) {
            getPointList().addItem(reader.readPoint());
            i += 1;
        }

        // The data record is read only after all points, matching the order writeAsBinary uses.
        setDataRecord(reader.readString());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        writer.writeInt(getIdentifier());
        // The size goes out before the points so that readFromBinary knows how many points to read
        // back.
        writer.writeInt(getPointList().size());
        Iterator iterator = getPointList().iterator();
        try {
            while (iterator.hasNext()) {
                writer.writePoint((CgmPoint) iterator.next());
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Written last, mirroring readFromBinary.
        writer.writeString(getDataRecord());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        // Uses write, not writeLine, so the identifier, the points and the data record all stay on
        // one line until the writeLine below.
        writer.write(String.format(" GDP %s", writeInt(getIdentifier())));
        Iterator iterator = getPointList().iterator();
        try {
            while (iterator.hasNext()) {
                CgmPoint pointLoop = (CgmPoint) iterator.next();
                writer.write(String.format(" %s", writePoint(pointLoop)));
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeLine(String.format(" %s;", writeString(getDataRecord())));
    }
}
