/*
 * Builds an open PathShape from a point list. For operations of type 0, the first token character
 * chooses either an inline read of exactly two points or one of the inherited count-prefixed
 * readers. Any other type or character throws after the superclass parse has run.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.PathShape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.WhipOperation;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.AbsFunction;

public class DwfWhipPolyline extends DwfWhipPointSet {
    @Override
    public Shape createShape() {
        return new PathShape(false);
    }

    @Override
    public void parse(WhipOperation operation, AbsFunction reader) {
        super.parse(operation, reader);

        switch (operation.getType()) {
            case 0x0000:
                char code = operation.getToken().charAt(0);
                // Reads two 16-bit points. Here loaded is set before remapping, and both still
                // happen before the transform check.
                if (code == NumericConverter.toChar(Integer.valueOf(12))) {
                    for (DwfWhipLogicalPoint pt : reader.readPoints(2, 16)) {
                        points.addItem(pt);
                    }
                    setLoaded(true);
                    remapPoints(reader);
                    if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
                        transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
                    }
                } else if (code == 'L') {
                    // The box's min and max become the two endpoints. This path skips remapPoints,
                    // so the endpoints stay as read, and loaded is only set below.
                    DwfWhipLogicalBox box = reader.readBox();
                    points.addItem(box.getMin());
                    points.addItem(box.getMax());
                    if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
                        transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
                    }
                } else if (code == 'l') {
                    // Same as the 16-bit two-point form, but with 32-bit coordinates.
                    for (DwfWhipLogicalPoint point : reader.readPoints(2, 32)) {
                        points.addItem(point);
                    }
                    setLoaded(true);
                    remapPoints(reader);
                    if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
                        transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
                    }
                } else if (code == 'P') {
                    // These three branches read a count first, unless points already exist, and
                    // then handle remapping and the transform themselves.
                    super.readPointList(reader);
                } else if (code == 'p') {
                    super.readPoints32Bit(reader);
                } else if (code == NumericConverter.toChar(Integer.valueOf(16))) {
                    readPoints16Bit(reader);
                } else {
                    throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
                }
                // Marks the object as loaded for every branch, including the box path, which does
                // not set it itself.
                setLoaded(true);
                return;
        }
        // The switch has no default, so every type other than 0 falls through to this throw.
        throw new com.belvovio.metadata.internal.core.imaging.cad.internal.Exceptions.Exception("Operate is not valid for this object");
    }

}
