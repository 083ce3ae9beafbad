/*
 * Holds the corner points of a text's bounding box. load reads four points, packed in the binary
 * form or as ASCII points, and keeps them in stream order. Later the points are remapped in place,
 * either by the reading context or by a PointTransform, with order preserved.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.PointTransform;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class DwfWhipTextOptionBounds extends DwfWhipObject {
    /**
     * Starts with room for two entries but load appends four. A second load appends four more,
     * since the list is not cleared there.
     */
    private final List<DwfWhipLogicalPoint> points = new List<>(2);

    public final DwfWhipLogicalPoint[] getPoints() {
        // Empty before load.
        return points.toArray(new DwfWhipLogicalPoint[0]);
    }

    @Override
    public void load(Operation operation, AbsFunction context) {
        super.load(operation, context);
        // Any format other than 1 is read as binary.
        if (operation.getFormat() != 1) {
            for (DwfWhipLogicalPoint point : context.readLogicalPoints(4, 32)) {
                points.addItem(point);
            }
        } else {
            for (int i = 0; i < 4; ++i) {
                final DwfWhipLogicalPoint point = context.readAsciiPoint();
                points.addItem(point);
            }
            // Skips whatever follows the four points in the operation.
            operation.skipToEnd(context);
        }
        setLoaded(true);
    }

    public void transformPoints(AbsFunction context) {
        // Takes a snapshot before clearing, because the loop appends to the same list it would
        // otherwise be reading.
        final DwfWhipLogicalPoint[] current = points.toArray(new DwfWhipLogicalPoint[0]);
        points.clear();
        for (DwfWhipLogicalPoint point : current) {
            points.addItem(context.transformPoint(point));
        }
    }

    @Override
    public void applyTransform(AbsFunction context, PointTransform transform) {
        // The null check is left to transform, which returns early after the base class has run.
        super.applyTransform(context, transform);
        transform(transform);
    }

    @Override
    public void transform(PointTransform transform) {
        super.transform(transform);
        if (transform == null)
            return;
        // Each point is replaced at its own index, so corner order is kept.
        for (int i = 0; i < points.size(); i++) {
            points.set_Item(i, transform.apply(points.get_Item(i)));
        }
    }
}
