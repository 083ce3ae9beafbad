/*
 * Renders an underlay entity that references an external image file. loadUnderlay resolves the
 * referenced path, accepting it only when its lowercased extension matches the subclass's expected
 * extension and FileValidator approves it. It then loads the image, lets the subclass build a page
 * whose first element is a canvas shape, and rewrites that shape's polyline points in place with a
 * matrix built from the draw transform, insertion point, scale and rotation. toGraphics returns
 * that shape, and toPoints walks it again to gather a point list. Once loaded, the image is
 * disposed before loadUnderlay returns, whether or not a shape is produced.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadrender;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.LoadOptions;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.io.FileValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.canvas.TransformableBrush;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public abstract class ImageUnderlayConverter extends CadEntityConverter2 {
    /**
     * The default null makes loadUnderlay return null after the image has been loaded and
     * disposed.
     */
    protected Page2 createImageGroup(Image image, ImageOptionsBase imageOptionsBase) {
        return null;
    }

    /**
     * Compared with the lowercased extension of the underlay path; subclasses return the extension
     * they handle.
     */
    protected String getExpectedExtension() {
        return null;
    }

    /**
     * Multiplied into the underlay's ScaleX, so the default of 1 leaves ScaleX unchanged.
     */
    protected float getImageScale(Image image) {
        return 1.0f;
    }

    protected String resolveUnderlayPath(CadEntityBase cadEntityBase, CadImage cadImage) {
        String underlayPath = ((CadUnderlay) cadEntityBase).getUnderlayPath();
        // Only non-empty paths whose lowercased extension equals getExpectedExtension are
        // resolved. Because only the path side is lowercased, an upper-case extension on disk
        // still matches a lower-case expected one.
        if (!StringHelper.isNullOrEmpty(underlayPath) && StringHelper.areEqual(StringHelper.toLower(PathUtils.getExtension(underlayPath)), getExpectedExtension())) {
            return resolvePath(underlayPath, cadImage);
        }
        return null;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public Geometry2 toGraphics(CadEntityBase entity, CadDrawContext drawContext, ConversionContext conversionContext) {
        TransformationMatrix[] pDrawMatrix = new TransformationMatrix[1];
        // The returned shape already has its points rewritten with the draw matrix and its own
        // matrix reset. It is null when the path cannot be resolved or no image group is built.
        CanvasShape canvasShape = loadUnderlay(entity, drawContext, conversionContext, pDrawMatrix);
        TransformationMatrix drawMatrix = pDrawMatrix[0];
        return canvasShape;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext drawContext) {
        TransformationMatrix[] pDrawMatrix = new TransformationMatrix[1];
        // A null conversion context is passed, since loadUnderlay reads only entity and
        // drawContext.
        Geometry2 geometry = loadUnderlay(entity, drawContext, null, pDrawMatrix);
        // loadUnderlay has already replaced the polyline points with transformed ones, so this
        // pass applies only a unit scale matrix before collecting them.
        TransformationMatrix transform = TransformationMatrix.scale(1.0f, 1.0f, 1.0f);
        return collectPoints(geometry, transform, drawContext.getQuality());
    }

    protected final CanvasShape loadUnderlay(CadEntityBase entity, CadDrawContext drawContext, ConversionContext conversionContext, TransformationMatrix[] pDrawMatrix) {
        // Cleared first so that the early returns leave the caller holding null.
        pDrawMatrix[0] = null;
        CadUnderlay cadUnderlay = (CadUnderlay) entity;
        String str = resolveUnderlayPath(entity, drawContext.getCadImage());
        if (StringHelper.isNullOrEmpty(str)) {
            return null;
        }
        ImageOptionsBase imageOptionsBase = drawContext.getImageOptions();
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setInterruptRequested(false);
        Image image = Image.load(str, loadOptions);
        try {
            Page2 imageGroup = createImageGroup(image, imageOptionsBase);
            float scaleX = ((float) cadUnderlay.getScaleX()) * getImageScale(image);
            Cad3DPoint cad3DPoint = cadUnderlay.getInsertionPoint();
            Point3D p = new Point3D(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint.getZ());
            // Product of the draw transform, a translation to the insertion point, a uniform scale
            // by scaleX on all three axes, and a Z rotation by the underlay's rotation angle. For
            // example, ScaleX 2 with an image scale of 1.5 gives a uniform factor of 3.
            TransformationMatrix transformationMatrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(drawContext.getTransform(), TransformationMatrix.translate(p.getX(), p.getY(), p.getZ())), TransformationMatrix.scale(scaleX, scaleX, scaleX)), TransformationMatrix.rotateZ((float) cadUnderlay.getRotationAngle()));
            pDrawMatrix[0] = transformationMatrix;
            if (imageGroup == null) {
                return null;
            }
            // Only the first element of the group is used, and the cast requires it to be a
            // CanvasShape.
            CanvasShape polyLine = (CanvasShape) imageGroup.get(0);
            // The shape's own matrix is reset because collectPoints bakes the draw matrix into its
            // points on the next line. The returned list is discarded; only the in-place rewrite
            // matters.
            polyLine.setMatrix(new Matrix2());
            collectPoints(polyLine, pDrawMatrix[0], drawContext.getQuality());
            return polyLine;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    protected final String resolvePath(String candidate, CadImage cadImage) {
        String filePath = candidate;
        // relative paths are resolved against the drawing's directory
        if (!PathUtils.isRooted(filePath)) {
            filePath = StringHelper.concat(new Object[]{PathUtils.getDirectory(cadImage.fileName), Character.valueOf(PathUtils.separatorChar), filePath});
        }
        // For example, ref.pdf referenced from a drawing in directory D becomes D, the separator
        // and ref.pdf. Paths that FileValidator rejects yield null, which loadUnderlay treats like
        // a missing path.
        return FileValidator.isValidPath(filePath) ? filePath : null;
    }

    protected final List<Vector3D> collectPoints(Geometry2 geometry, TransformationMatrix transform, RasterizationQualityValue quality) {
        List<Vector3D> vectorCollection = new List<>();
        // Lists are walked recursively, and each child's points are appended in element order.
        if (TypeConverter.isInstanceOf(geometry, ElementList.class)) {
            ElementList list = TypeConverter.cast(geometry, ElementList.class);
            int i = 0;
            while (i < list.count()) {
                vectorCollection.addRange(collectPoints(list.get(i), transform, quality));
                i++;
            }
            // This check sits inside the ElementList branch, so a brush's geometry is visited only
            // when the brush is also an ElementList.
            if (TypeConverter.isInstanceOf(geometry, TransformableBrush.class)) {
                TransformableBrush brush = TypeConverter.cast(geometry, TransformableBrush.class);
                vectorCollection.addRange(collectPoints(brush.getGeometry(), transform, quality));
            }
        }
        // Independent of the list branch. Each point is converted with toPoint, written back into
        // the segment in place, and also appended to the result.
        if (TypeConverter.isInstanceOf(geometry, PolyLineSegment.class)) {
            PolyLineSegment polyLine = TypeConverter.cast(geometry, PolyLineSegment.class);
            int i = 0;
            while (i < polyLine.getPoints().size()) {
                Vector3D point2d = toPoint(polyLine.getPoints().get_Item(i), transform, quality);
                polyLine.getPoints().set_Item(i, point2d);
                vectorCollection.addItem(point2d);
                i++;
            }
        }
        return vectorCollection;
    }
}
