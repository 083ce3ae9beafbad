/*
 * Merges the geometry of every item in a selection list. Each selection's value is routed to the
 * GeometryFactory overload for its type, SelectionValueShape or ShapeValue. The segments of each
 * non-null result are appended in selection order to one Geometry2. Values of other types add
 * nothing, so an empty or unmatched list gives empty geometry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faces;

import com.belvovio.metadata.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.SelectionList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ShapeValue;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape3d;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.SelectionValueShape;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class SelectionFaces implements FaceBuilder {
    /**
     * This method creates geometrical 3d segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toMeshFaces(Shape3d shape) {
        SelectionList selections = (SelectionList) shape;
        List<Curve2> segments = new List<Curve2>();
        Iterator iterator = selections.getSelections().iterator();
        try {
            while (iterator.hasNext()) {
                IIfcSelect selection = (IIfcSelect) iterator.next();
                Geometry2 geometry = null;
                // SelectionValueShape is tested first, so a value that is an instance of both
                // types goes through that overload; the explicit casts pick at compile time which
                // create method runs.
                if (TypeConverter.isInstanceOf(selection.getValue(), SelectionValueShape.class)) {
                    geometry = GeometryFactory.getInstance().create((SelectionValueShape) selection.getValue());
                } else if (TypeConverter.isInstanceOf(selection.getValue(), ShapeValue.class)) {
                    geometry = GeometryFactory.getInstance().create((ShapeValue) selection.getValue());
                }
                // A null geometry from the factory is skipped instead of stopping the loop, so one
                // unusable selection does not drop the others.
                if (geometry != null) {
                    segments.addRange(geometry.getSegments());
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a factory call throws.
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new Geometry2(segments);
    }
}
