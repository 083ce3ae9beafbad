/*
 * Turns an INSERT entity into drawable shapes by expanding the named block from the image's block
 * dictionary, in one of three ways: load an external DWG/DXF reference when the block has no
 * entities, repeat the block over a row/column grid, or expand it once with its visible attributes
 * drawn as text. Each expansion pushes the insert onto the draw context's insert stack, renders
 * the block entities, collects them into a CanvasShape, then pops the insert and notifies the
 * renderer. When the insert carries an extension dictionary, a spatial-filter clip outline is
 * added to the result. getBounds and markInsertVisited reuse the same lookup and push/expand/pop
 * order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.DxfOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.handlers.CadEntityHandler;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PathHelper;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.path.ShapeGroup;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.AttribColorResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.EntityFilters;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * INSERT block expansion strategy.
 */
public class InsertBlockExpander extends CadEntityHandler {
    @Override
    public CadEntityTypeName getEntityTypeName() {
        return CadEntityTypeName.INSERT;
    }

    @Override
    public boolean isBlockExpandable() {
        return true;
    }

    @Override
    public ElementList expandInsert(CadEntityBase entity, CadDrawContext drawContext, ConversionContext context) {
        CadInsertObject insert = (CadInsertObject) entity;
        // An insert that is already active means this one is nested, which the context records in
        // inInsert; the flag is cleared again just before the normal return.
        if (drawContext.getActiveInsert() != null) {
            drawContext.inInsert = true;
        }

        CadBlockDictionary blockDictionary = drawContext.getImage().getBlockEntitiesRef();
        // A nonzero row or column count marks an array insert, which pushes its own inserts inside
        // its branch, so the single push and pop around the whole method are skipped.
        boolean arrayInsert = insert.getRowCount() > 0 || insert.getColumnCount() > 0;

        // Returns null, with no push or render, when the insert has no name, the image has no
        // block dictionary, or the named block is absent.
        if (StringHelper.isNullOrEmpty(insert.getName()) || blockDictionary == null || !blockDictionary.containsKey(insert.getName())) {
            return null;
        }

        CadBlockEntity block = blockDictionary.get_Item(insert.getName());
        // For a plain insert this push is matched by the pop near the end of the method, after the
        // clip outline has been added.
        if (!arrayInsert) {
            drawContext.addInsertObject(insert);
            drawContext.getRenderer().renderEntities(block.getEntities(), drawContext);
        }

        CanvasShape target = new CanvasShape();
        // A block with no entities is taken to be an external reference; the loaded drawing's
        // shape loses its transform, and a null result is passed on to the caller.
        if (block.getEntities().length == 0) {
            target = InsertBlockExpander.loadExternalReference(drawContext.getImage().fileName, drawContext, block.getXRefPathName());
            if (target != null) {
                target.setTransform((Matrix2) null);
            }
        } else if (arrayInsert) {
            short rows = insert.getRowCount();
            short columns = insert.getColumnCount();
            double columnSpacing = insert.getColumnSpacing();
            double rowSpacing = insert.getRowSpacing();
            double scaleX = insert.getScaleX();
            double scaleY = insert.getScaleY();
            double scaleZ = insert.getScaleZ();
            // The parent is pushed with unit scale while each child below carries the real scale,
            // so the scale is applied once per copy rather than twice; the original values are
            // restored after the loop.
            insert.setScaleX(1.0);
            insert.setScaleY(1.0);
            insert.setScaleZ(1.0);
            drawContext.addInsertObject(insert);
            drawContext.getRenderer().renderEntities(block.getEntities(), drawContext);

            // Each grid cell gets a child insert offset by its index times the spacing, e.g.
            // columnSpacing 10 and rowSpacing 5 put column 1, row 2 at (10, 10).
            for (int column = 0; column < columns; ++column) {
                for (int row = 0; row < rows; ++row) {
                    CadInsertObject child = new CadInsertObject();
                    child.getInsertionPoint().setX((double) column * columnSpacing);
                    child.getInsertionPoint().setY((double) row * rowSpacing);
                    child.setLayerName(insert.getLayerName());
                    child.setName(insert.getName());
                    child.setScaleX(scaleX);
                    child.setScaleY(scaleY);
                    child.setScaleZ(scaleZ);
                    child.setColorId(insert.getColorId());
                    child.setColorValue(insert.getColorValue());
                    child.setColorName(insert.getColorName());
                    child.setLineTypeName(insert.getLineTypeName());
                    child.setLineWeight(insert.getLineWeight());
                    // The child copies layer, colour, line style and handle from the parent so
                    // colour and layer resolution for the copy match the parent.
                    child.setObjectHandle(insert.getObjectHandle());
                    drawContext.addInsertObject(child);
                    drawContext.getRenderer().renderEntities(block.getEntities(), drawContext);
                    // collectEntities reports a count through this one-element array; it is not
                    // read here.
                    int[] count = new int[]{0};
                    CanvasShape shape = drawContext.collectEntities(block.getEntities(), block.getSoftOwner(), null, count);
                    target.addShape(shape);
                    // The child is popped right after its shape is collected, so the parent stays
                    // on top of the stack for the next cell.
                    drawContext.popInsertObject();
                    drawContext.getRenderer().renderInsert(insert);
                }
            }

            // Matches the parent push made before the loop.
            drawContext.popInsertObject();
            drawContext.getRenderer().renderInsert(insert);
            insert.setScaleX(scaleX);
            insert.setScaleY(scaleY);
            insert.setScaleZ(scaleZ);
        } else {
            int[] count = new int[]{0};
            CanvasShape collected = drawContext.collectEntities(block.getEntities(), block.getSoftOwner(), null, count);
            target = collected;
            // Attributes are drawn as text only when the block holds non-simple entities or the
            // renderer still has pending work; otherwise the collected block shape is returned as
            // is.
            if (!EntityFilters.isSimple(block.getEntities()) || drawContext.getRenderer().isPending()) {
                // The insert returned here is remembered so it can be pushed back if one is popped
                // for attribute placement.
                CadInsertObject visibleInsert = drawContext.nextInsertObject();
                CadInsertObject targetInsert = null;
                Iterator iterator = insert.getAttributes().iterator();

                try {
                    while (iterator.hasNext()) {
                        CadEntityBase attributeEntity = (CadEntityBase) iterator.next();
                        // Only ATTRIB entries are turned into text; other attribute entities are
                        // skipped.
                        if (attributeEntity.getTypeName() != CadEntityTypeName.ATTRIB) {
                            continue;
                        }

                        CadAttrib attribute = (CadAttrib) attributeEntity;
                        if (drawContext.getRenderer().accepts(attribute) && !StringHelper.isNullOrEmpty(attribute.getDefaultText()) && target != null) {
                            // The top insert is popped once, on the first accepted attribute, and
                            // then used for every later attribute's matrix and colour.
                            if (visibleInsert != null && targetInsert == null) {
                                targetInsert = drawContext.popInsertObject();
                            }

                            TransformationMatrix transform = AttribMatrixResolver.resolveMatrix(attribute, null, targetInsert, null, null);
                            double textHeight = attribute.getTextHeight();
                            String style = attribute.getStyleType();
                            Color2 attributeColor = AttribColorResolver.resolveColor(attribute, drawContext, targetInsert);
                            // Each attribute gets its own conversion context carrying its resolved
                            // colour but the caller's options; the returned text shape is added
                            // beside the block geometry.
                            ElementList textShape = (ElementList) TextPathConverter.createTextShape(drawContext, new ConversionContext(attributeColor, context.getOptions()), style, attribute.getDefaultText(), textHeight, transform, true);
                            target.addShape(textShape);
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable; the same
                    // pattern is used for every iterator in this class.
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Restores the stack depth after the earlier pop by pushing the remembered insert
                // back.
                if (targetInsert != null) {
                    drawContext.addInsertObject(visibleInsert);
                }
            }
        }

        // Clip lookup is only attempted when the insert has application codes, and the outline is
        // only added to a non-null, non-empty block shape.
        if (insert.getApplicationCodesContainer().getCodes().size() > 0) {
            List<Vector3D> points = InsertBlockExpander.getClipPoints(insert, drawContext);
            if (target != null && block.getEntities().length > 0 && points != null && points.size() > 0) {
                // The clip points are added as a closed path on top of the block geometry.
                target.addShape(VectorPath.fromPoints(points.toArray(new Vector3D[0]), true));
            }
        }

        if (!arrayInsert) {
            drawContext.popInsertObject();
            drawContext.getRenderer().renderInsert(insert);
        }

        drawContext.inInsert = false;
        return target;
    }

    @Override
    public List<Vector3D> getBounds(CadEntityBase entity, CadDrawContext drawContext) {
        // Bounds come from running the full expansion, so the same pushes, pops and renderer calls
        // happen here; the result is cast to ShapeGroup.
        ShapeGroup shape = (ShapeGroup) this.expandInsert(entity, drawContext, drawContext.createContext(entity));
        if (shape != null && shape.getCount() != 0) {
            // min starts at the largest double and max at the most negative finite double, so any
            // real coordinate replaces them.
            Vector3D min = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3D max = new Vector3D(-1.7976931348623157E308, -1.7976931348623157E308);
            Vector3D[] minRef = new Vector3D[]{min};
            Vector3D[] maxRef = new Vector3D[]{max};
            // computeBounds writes its results through the one-element arrays, which are read back
            // into min and max.
            shape.computeBounds(minRef, maxRef, null, false);
            min = minRef[0];
            max = maxRef[0];
            // The result is a two-item list, minimum corner first; null is returned when expansion
            // produced nothing or an empty group.
            List<Vector3D> bounds = new List<>();
            bounds.addItem(min);
            bounds.addItem(max);
            return bounds;
        } else {
            return null;
        }
    }

    @Override
    public List<Vector3D[]> markInsertVisited(CadEntityBase entity, CadLayoutRasterizer rasterizer) {
        CadInsertObject insertObject = (CadInsertObject) entity;
        // Uses the same name and dictionary checks as expandInsert and returns null in those
        // cases.
        CadBlockDictionary blocks = rasterizer.getCadImage().getBlockEntitiesRef();
        if (StringHelper.isNullOrEmpty(insertObject.getName()) || blocks == null || !blocks.containsKey(insertObject.getName())) {
            return null;
        }

        CadBlockEntity block = blocks.get_Item(insertObject.getName());
        // The insertExpanding flag is raised only when the rasterizer has a dimension, but it is
        // always cleared after the expansion.
        if (rasterizer.getDimension() != null) {
            rasterizer.insertExpanding = true;
        }

        // Push, expand and pop keep the insert on the rasterizer's stack only while the block
        // entities are expanded; the method always returns null.
        rasterizer.addInsertObject(insertObject);
        rasterizer.expandEntities(block.getEntities(), block.getSoftOwner());
        rasterizer.popInsertObject();
        rasterizer.getViewSettings().renderInsert(insertObject);
        rasterizer.insertExpanding = false;
        return null;
    }

    private static List<Vector3D> getClipPoints(CadInsertObject insert, CadDrawContext drawContext) {
        // Only the code group tagged ACAD_XDICTIONARY is read; without it there is no clip.
        CadApplicationCodes codes = insert.getApplicationCodesContainer().getCodes("", "ACAD_XDICTIONARY");
        if (codes == null) {
            return null;
        }

        String dictHandle = StringHelper.Empty;
        Iterator iterator = codes.getCodeValues().iterator();

        try {
            // The first code 360 entry holds the extension dictionary handle.
            while (iterator.hasNext()) {
                CadCodeValue codeValue = (CadCodeValue) iterator.next();
                if (codeValue.getCode() == 360) {
                    dictHandle = codeValue.getValue();
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Follows two dictionary hops, first the ACAD_FILTER entry of the extension dictionary,
        // then its SPATIAL entry, to get the handle of the spatial filter object.
        String filterHandle = findDictionaryEntryHandle(drawContext, findDictionaryEntryHandle(drawContext, dictHandle, CadObjectTypeName.DICTIONARY, "ACAD_FILTER"), CadObjectTypeName.DICTIONARY, "SPATIAL");
        // The first SPATIAL_FILTER object whose handle matches supplies the clip; null is returned
        // when none matches.
        for (CadBaseObject cadBaseObject : drawContext.getImage().getObjects()) {
            if (cadBaseObject.getTypeName() == CadObjectTypeName.SPATIAL_FILTER && StringHelper.equals(cadBaseObject.getObjectHandle(), filterHandle)) {
                return computeClipPolygon((CadSpatialFilter) cadBaseObject, drawContext.getTransformMatrix(), drawContext.getRasterizationQuality());
            }
        }

        return null;
    }

    private static List<Vector3D> computeClipPolygon(CadSpatialFilter spatialFilter, TransformationMatrix transformMatrix, RasterizationQualityValue quality) {
        List<Cad2DPoint> sourcePoints = spatialFilter.getPoints();
        // Two points are treated as opposite corners of a rectangle and expanded to four, e.g.
        // (5,1) and (2,4) become (2,1), (2,4), (5,4), (5,1).
        if (sourcePoints.size() == 2) {
            double minX = MathUtils.min((sourcePoints.get_Item(0)).getX(), (sourcePoints.get_Item(1)).getX());
            double minY = MathUtils.min((sourcePoints.get_Item(0)).getY(), (sourcePoints.get_Item(1)).getY());
            double maxX = MathUtils.max(sourcePoints.get_Item(0).getX(), sourcePoints.get_Item(1).getX());
            double maxY = MathUtils.max(sourcePoints.get_Item(0).getY(), sourcePoints.get_Item(1).getY());
            List<Cad2DPoint> expanded = new List<>();
            expanded.addItem(new Cad2DPoint(minX, minY));
            expanded.addItem(new Cad2DPoint(minX, maxY));
            expanded.addItem(new Cad2DPoint(maxX, maxY));
            expanded.addItem(new Cad2DPoint(maxX, minY));
            sourcePoints = expanded;
        }

        List<Vector3D> clipPoints = new List<>();
        double[] matrixValues = new double[12];

        // The filter's first twelve matrix values are copied into the array used to build its
        // transformation matrix.
        for (int index = 0; index < 12; ++index) {
            matrixValues[index] = (Double) spatialFilter.getMatrixValues().get_Item(index);
        }

        TransformationMatrix worldMatrix = new TransformationMatrix(matrixValues, false);
        // The entry at row 1, column 3 of the filter matrix has its sign flipped before the matrix
        // is combined with the draw context transform.
        worldMatrix.getMatrix()[1][3] *= -1.0;
        // The filter matrix is multiplied with the current draw transform, so clip points land in
        // the same space as the expanded geometry.
        TransformationMatrix product = TransformationMatrix.op_Multiply(worldMatrix, transformMatrix);
        Iterator iterator = sourcePoints.iterator();

        try {
            while (iterator.hasNext()) {
                Cad2DPoint point = (Cad2DPoint) iterator.next();
                // Clip points are flat, so each one is transformed with z = 0 at the context's
                // rasterization quality.
                clipPoints.addItem(InsertBlockExpander.transformPoint(point.getX(), point.getY(), 0.0, product, quality));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return clipPoints;
    }

    /**
     * Scans every image object of the expected type for a dictionary whose handle matches, and
     * returns the handle stored under key only when that entry's code is 360.
     */
    private static String findDictionaryEntryHandle(CadDrawContext drawContext, String dictionaryHandle, CadObjectTypeName expectedType, String key) {
        for (CadBaseObject cadBaseObject : drawContext.getImage().getObjects()) {
            if (cadBaseObject.getTypeName() == expectedType) {
                CadDictionary cadDictionary = (CadDictionary) cadBaseObject;
                int[] entryCode = new int[]{0};
                String[] entryHandle = new String[]{null};
                boolean matches = StringHelper.equals(cadDictionary.getObjectHandle(), dictionaryHandle) && cadDictionary.tryGetValue(key, entryCode, entryHandle) && entryCode[0] == 360;
                if (matches) {
                    return entryHandle[0];
                }
            }
        }

        // StringHelper.Empty is returned when no dictionary matches, and that value is passed on
        // as the next lookup's handle.
        return StringHelper.Empty;
    }

    private static CanvasShape loadExternalReference(String parentPath, CadDrawContext drawContext, String referenceName) {
        // Only references whose extension is .dwg or .dxf are loaded; the comparison lowercases
        // the extension, so .DWG also qualifies.
        if (!StringHelper.isNullOrEmpty(referenceName) && (StringHelper.equals(StringHelper.toLower(PathHelper.getExtension(referenceName)), ".dwg") || StringHelper.equals(StringHelper.toLower(PathHelper.getExtension(referenceName)), ".dxf"))) {
            String resolvedPath = referenceName;
            // A relative reference is resolved against the parent drawing's directory, e.g. parent
            // plans/main.dwg and reference sub/x.dxf give plans/sub/x.dxf.
            if (!PathHelper.isRooted(referenceName)) {
                String directory = PathHelper.getDirectoryName(parentPath);
                if (directory == null) {
                    directory = StringHelper.Empty;
                }

                resolvedPath = PathHelper.combine(directory, referenceName);
            }

            // If that path does not exist, only the file name is kept and joined to the parent
            // directory, so the example falls back to plans/x.dxf.
            if (!FileHelper.fileExists(resolvedPath)) {
                String directory = PathHelper.getDirectoryName(parentPath);
                if (directory == null) {
                    directory = StringHelper.Empty;
                }

                resolvedPath = PathHelper.combine(directory, PathHelper.getFileName(resolvedPath));
            }

            if (FileHelper.fileExists(resolvedPath)) {
                CadImage referenceImage = (CadImage) Image.load(resolvedPath);

                try {
                    // The child context is built from the parent context, with caching off and
                    // pass-through on.
                    CadDrawContext childContext = new CadDrawContext(referenceImage, 0, drawContext);
                    childContext.cached = false;
                    childContext.setPassThrough(true);
                    ImageOptionsBase options = drawContext.getImageOptions();
                    // Without image options from the parent, default DXF options with fresh CAD
                    // rasterization options are used.
                    if (options == null) {
                        DxfOptions dxfOptions = new DxfOptions();
                        dxfOptions.setVectorRasterizationOptions(new CadRasterizationOptions());
                        options = dxfOptions;
                    }

                    childContext.rasterize(options, 0);
                    // The first element produced by rasterizing the referenced drawing is
                    // returned; the loaded image is disposed in the finally block even when
                    // rasterizing throws.
                    return (CanvasShape) childContext.getElements().get_Item(0);
                } finally {
                    if (referenceImage != null) {
                        referenceImage.dispose();
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
