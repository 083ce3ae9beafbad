/*
 * Defines the contract each geometry converter here implements, plus shared lookups on a geometry
 * node. convertEntity appends drawable elements for a node, and tryComputePoints reports bounds
 * through the first slot of its two arrays and returns whether it succeeded. The helper methods
 * fetch a transform, bind material, curves or surfaces from optional parts of the node, returning
 * null when the part is absent. resolveColor picks a draw color either from the draw settings or
 * from the node's materials.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.collada.geometry.MaterialResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.CurveElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.MaterialElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.SurfaceElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.TransformElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.arrays.StringHelper;

public abstract class ConverterBase {
    public abstract void convertEntity(GeometryNode node, ElementList elements, DrawContext drawContext, Collada dae);

    public abstract boolean tryComputePoints(GeometryNode node, Collada dae, Vector3D[] vector3dArr, Vector3D[] vector3dArr2);

    protected final Color2 resolveColor(DrawContext dc, GeometryNode geometryNode, String materialName,
            Collada dae) {
        // When the settings choose UseDrawColor, the context's draw color wins over any material;
        // the settings read and the color read both happen while holding dc's monitor.
        if (dc != null) {
            synchronized (dc) {
                if (dc.getSettings() != null && dc.getSettings().getDrawType() == CadDrawTypeMode.UseDrawColor) {
                    return dc.getDrawColor();
                }
            }
        }
        Color2 color = null;
        MaterialElement materialElement = TypeConverter.cast(geometryNode, MaterialElement.class);
        if (materialElement == null) {
            return Color2.DEFAULT_COLOR;
        }
        // A material is looked up only when the node has a bind material and a non-empty name is
        // given. Every path that fails to resolve a color returns Color2.DEFAULT_COLOR instead of
        // null.
        if (materialElement.getBindMaterial() != null && !StringHelper.isNullOrEmpty(materialName)) {
            color = MaterialResolver.resolve(materialElement.getBindMaterial(), materialName, dae);
            if (color == null) {
                return Color2.DEFAULT_COLOR;
            }
            return color;
        }
        return Color2.DEFAULT_COLOR;
    }

    protected final TransformationMatrix getTransform(GeometryNode geometryNode) {
        // Null here means the node has no transform part; the callers shown treat a null matrix as
        // no transformation.
        TransformElement transformElement = TypeConverter.cast(geometryNode, TransformElement.class);
        if (transformElement == null) {
            return null;
        }
        return transformElement.getMatrix();
    }

    protected final BindMaterial getBindMaterial(GeometryNode geometryNode) {
        // Returns null both when the node has no material part and when that part holds no bind
        // material.
        MaterialElement materialElement = TypeConverter.cast(geometryNode, MaterialElement.class);
        if (materialElement == null) {
            return null;
        }
        return materialElement.getBindMaterial();
    }

    protected final Curves getCurves(GeometryNode geometryNode) {
        // Curves and surfaces follow the same pattern and are null when the node lacks the
        // matching part.
        CurveElement curveElement = TypeConverter.cast(geometryNode, CurveElement.class);
        if (curveElement == null) {
            return null;
        }
        return curveElement.getCurves();
    }

    protected final Surfaces getSurfaces(GeometryNode geometryNode) {
        SurfaceElement surfaceElement = TypeConverter.cast(geometryNode, SurfaceElement.class);
        if (surfaceElement == null) {
            return null;
        }
        return surfaceElement.getSurfaces();
    }
}
