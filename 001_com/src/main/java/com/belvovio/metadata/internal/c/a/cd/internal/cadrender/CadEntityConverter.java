/*
 * Converts a CAD entity into vector geometry by replaying, in order, a list of draw commands that
 * a subclass supplies, and can flatten the same commands into a point list. renderEntity keeps a
 * running layer name, line type name and pen color; state commands change them, and any primitive
 * that yields segments puts them back to the entity's own values. A stack of transformation
 * matrices, pushed and popped by transform commands, is applied to polylines, solids and text. A
 * stack of paths lets solid commands open and close nested paths, and the point producers map CAD
 * coordinates to screen points with the context's scale and origin.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadrender;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.LayoutHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextNormalizer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.AngleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ColorBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ArcCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.CircleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.TextEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ShapeFontEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.LayerReference;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.LineTypeReference;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.Angle360Function;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ColorCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.DrawCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.PointSeries;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.VertexSeries;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ControlPointSeries;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.PaletteLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.ColorIndexLookup;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.shx.CadFontFile;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Stack;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Subclasses supply the command list and the pen color. The rendering and flattening loops here
 * turn those commands into paths or points.
 */
public abstract class CadEntityConverter extends EntityConverterBase {
    @Override
    public Geometry2 renderEntity(CadEntityBase entity, CadDrawContext context, ConversionContext pen) {
        // Commands are read once, up front, and replayed in list order, because later commands
        // depend on state left by earlier ones.
        List<DrawCommand> entityCommand = getEntityCommands(entity, context);
        // These two locals start from the entity and are changed by layer and line type commands.
        // buildPrimitive writes them back to the entity's values after each primitive that draws
        // something.
        String lineTypeName = entity.getLineTypeName();
        String layerName = entity.getLayerName();

        boolean useBackground = false;
        // With no settings object the flag stays false, so resolveColor keeps the current pen
        // color for every color and layer command.
        if (context.getSettings() != null) useBackground = context.getSettings().getDrawType() != CadDrawTypeMode.UseDrawColor;
        // A color id of 256 keeps the incoming pen's color; any other id asks the subclass for
        // one. The width always comes from the incoming pen, and this copy is the pen that state
        // commands mutate.
        ConversionContext localPen = new ConversionContext(entity.getColorId() == 256 ? pen.getColor() : createPen(context, pen), pen.getWidth());

        // Layer commands carry a position into this sorted handle list, not a raw index into the
        // layer table. The list is therefore built and sorted once, before the loop, with the same
        // comparator findLayer relies on.
        List<String> layersIds = new List<String>();
        for (CadLayerTable layerTable : context.getDocument().getLayers()) {
            layersIds.addItem(layerTable.getObjectHandle());
        }
        // Sorting orders the handles; findLayer then maps the command's index to the handle at
        // that position, not to the table entry at that index.
        layersIds.sort(new RasterImage2());

        // Same scheme for line types: handles collected and sorted so a line type command's index
        // selects a handle by sorted position.
        List<String> lineTypeId = new List<String>();
        Iterator<CadLineTypeTableObject> iterator = context.getDocument().getLineTypes().getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadLineTypeTableObject lineType = iterator.next();
                lineTypeId.addItem(lineType.getObjectHandle());
            }
        } finally {
            // The finally block disposes the iterator only when it implements Disposable,
            // including when the loop exits early.
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        lineTypeId.sort(new RasterImage2());

        // The outer path uses the incoming pen and the entity's own line type and layer, not the
        // running values; every primitive and nested solid path hangs below it.
        VectorPath root = GeometryUtils.createPath(pen, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), context);
        // The bottom entry of the geometry stack is the outer path; solid commands push nested
        // paths onto it and close commands return to the path below.
        Stack<Geometry2> geometryStack = new Stack<Geometry2>();
        geometryStack.push(root);

        // The identity matrix sits at the bottom; each pop command must match an earlier push so
        // that a matrix remains for peek to return.
        Stack<TransformationMatrix> matrixStack = new Stack<TransformationMatrix>();
        TransformationMatrix matrix = new TransformationMatrix();
        matrixStack.push(matrix);

        Iterator<DrawCommand> iterator2 = entityCommand.iterator();
        try {
            while (iterator2.hasNext()) {
                DrawCommand command = iterator2.next();

                switch (command.getType()) {
                    // Layer change: an index outside the layer table or an unknown handle leaves
                    // the layer name and color unchanged.
                    case 16: {
                        // layer change
                        CadLayerTable layer = findLayer(context, command, layersIds);

                        if (layer != null) {
                            layerName = layer.getName();
                            // The layer's color goes through resolveColor, so with useBackground
                            // false, or a layer color id of 0, the pen keeps its current color.
                            localPen.setColor(resolveColor(layer.getColorId(), useBackground, context.getBackground(), context.getPalette(), localPen.getColor()));
                        }

                        break;
                    }

                    case 18:
                        // line type change
                        String newType = findLineType(context, command, lineTypeId);
                        // A null result, such as an out-of-range index or a handle with no
                        // matching line type, keeps the previous line type name.
                        lineTypeName = newType == null ? lineTypeName : newType;
                        break;

                    case 22:
                        // color change
                        localPen.setColor(resolveColor(((ColorCommand) command).getIndex(), useBackground, context.getBackground(), context.getPalette(), localPen.getColor()));
                        break;

                    // Starts a nested path for a solid. The new path is added to the current root
                    // before it becomes the root, so later primitives nest inside it until a close
                    // command.
                    case 27: {
                        // open a nested path holding the solid outline
                        VectorPath newRoot = GeometryUtils.createPath(pen, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), context);
                        root.addGeometry(newRoot);
                        root = newRoot;
                        geometryStack.push(newRoot);
                        // The solid outline is built with the current matrix, so transforms pushed
                        // earlier in the list apply to it.
                        root.addPath(buildSolid(context, (RectangleF2) command, matrix));
                        break;
                    }

                    case 28:
                        // close the nested path
                        geometryStack.pop();
                        // After popping, the path below becomes the root again, so later
                        // primitives are added to the enclosing path.
                        root = (VectorPath) geometryStack.peek();
                        break;

                    case 29:
                    case 30:
                        // push a transformation
                        matrix = TransformationMatrix.op_Multiply(matrix, ((Angle360Function) command).getMatrix());
                        matrixStack.push(matrix);
                        break;

                    case 31:
                        // pop a transformation
                        matrixStack.pop();
                        // Popping restores the matrix that was current before the matching push,
                        // because peek returns the product stored one level down.
                        matrix = (TransformationMatrix) matrixStack.peek();
                        break;

                    default: {
                        // build primitive
                        String[] resultLineType = new String[]{lineTypeName};
                        String[] resultLayerName = new String[]{layerName};
                        root.addGeometry(buildPrimitive(entity, context, pen, command, localPen, matrix, resultLineType, resultLayerName));
                        lineTypeName = resultLineType[0];
                        layerName = resultLayerName[0];
                        break;
                    }
                }
            }
        } finally {
            if (TypeConverter.is(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

        // An entity whose commands produce no segments in the final root yields null instead of an
        // empty path.
        return root.getSegmentCount() > 0 ? root : null;
    }

    /**
     * Returns the color used for the entity's stroke and fills. renderEntity, buildPrimitive,
     * buildPolyline, buildSpline and buildPolygon all call it with the pen at hand.
     */
    protected abstract Color2 createPen(CadDrawContext context, ConversionContext pen);

    @Override
    public List<Vector3D> flattenEntity(CadEntityBase entity, CadDrawContext context) {
        List<Vector3D> flattenedPoints = new List<Vector3D>();
        // Flattening only produces points when the document mode is 1; for any other mode the
        // empty list is returned without reading the commands.
        if (context.getDocument().getMode() != 1) {
            return flattenedPoints;
        }

        List<DrawCommand> entityCommand = getEntityCommands(entity, context);
        // The transform stack follows the same push and pop rules as in renderEntity. Layer, line
        // type, color and solid commands are ignored here, as is any other type not listed,
        // including 9 and 32.
        Stack<TransformationMatrix> tStack = new Stack<TransformationMatrix>();
        TransformationMatrix matrix = new TransformationMatrix();
        tStack.push(matrix);
        Iterator<DrawCommand> iterator = entityCommand.iterator();

        try {
            while (iterator.hasNext()) {
                DrawCommand command = iterator.next();

                switch (command.getType()) {
                    case 2:
                        flattenedPoints.addRange(SystemArray.asGenericList(getCirclePoints(context, command)));
                        break;

                    case 4:
                        flattenedPoints.addRange(SystemArray.asGenericList(getArcPoints(context, command)));
                        break;

                    case 6:
                        // Only polyline vertices and text outlines receive the current matrix;
                        // circle, arc and spline points are converted straight to screen space.
                        flattenedPoints.addRange(SystemArray.asGenericList(getPolylinePoints(context, command, matrix)));
                        break;

                    case 7:
                        flattenedPoints.addRange(SystemArray.asGenericList(getSplinePoints(context, command)));
                        break;

                    case 10:
                    case 11:
                    case 36:
                    case 38:
                        flattenedPoints.addRange(getTextOutline(context, (TextEntity) command, matrix));
                        break;

                    case 29:
                    case 30:
                        matrix = TransformationMatrix.op_Multiply(matrix, ((Angle360Function) command).getMatrix());
                        tStack.push(matrix);
                        break;

                    case 31:
                        tStack.pop();
                        matrix = (TransformationMatrix) tStack.peek();
                        break;
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return flattenedPoints;
    }

    /**
     * Supplies the ordered commands for one entity. Both renderEntity and flattenEntity replay
     * this list, and the command type codes decide which cast each handler applies.
     */
    protected abstract List<DrawCommand> getEntityCommands(CadEntityBase entity, CadDrawContext context);

    /**
     * Each command type is cast to the class its builder expects. A command whose type code does
     * not match its class fails the cast, and any type not listed adds nothing.
     */
    private VectorPath buildPrimitive(CadEntityBase entity, CadDrawContext context, ConversionContext pen, DrawCommand command, ConversionContext localPen, TransformationMatrix matrix, String[] resultLineType, String[] resultLayerName) {

        VectorPath root = new VectorPath();

        switch (command.getType()) {
            case 2:
                // Primitive builders receive the running line type and layer from the arrays, so a
                // preceding line type or layer command affects exactly this primitive.
                root.addGeometry(buildCircle(context, localPen, resultLineType[0], resultLayerName[0], entity, command, matrix));
                break;

            case 4:
                root.addGeometry(buildArc(context, localPen, resultLineType[0], resultLayerName[0], entity, command, matrix));
                break;

            case 6:
            case 32:
                root.addGeometry(buildPolyline(context, command, localPen, resultLineType[0], resultLayerName[0], entity, matrix));
                break;

            case 7:
                root.addGeometry(buildSpline(context, command, localPen, resultLineType[0], resultLayerName[0], entity, matrix));
                break;

            case 9:
                root.addGeometry(buildPolygon(context, command, localPen, resultLineType[0], resultLayerName[0], entity, matrix));
                break;

            case 10:
            case 11:
            case 36:
            case 38:
                root.addGeometry(renderText(context, (TextEntity) command, localPen, matrix));
                break;

            default:
                break;
        }

        // When the primitive drew something, the pen color, line type and layer are reset to the
        // entity's own values. A state change therefore holds only up to the next primitive that
        // produces segments.
        if (root.getSegmentCount() > 0) {
            // The reset pen color is derived the same way as at the start of renderEntity: color
            // id 256 takes the incoming pen's color, any other id calls createPen.
            copyEntityState(entity, new ConversionContext(entity.getColorId() == 256 ? pen.getColor() : createPen(context, pen), pen.getWidth()), localPen, resultLineType, resultLayerName);

            return root;
        }

        // Returning null rather than an empty path also skips the state reset, so a state change
        // survives primitives that draw nothing.
        return null;
    }

    /**
     * Writes the entity's pen color into the shared local pen and the entity's line type and layer
     * into the caller's one-element arrays.
     */
    private static void copyEntityState(CadEntityBase entity, ConversionContext pen, ConversionContext localPen, String[] resultLineType, String[] resultLayerName) {
        {
            localPen.setColor(pen.getColor());
            resultLineType[0] = entity.getLineTypeName();
            resultLayerName[0] = entity.getLayerName();
        }
    }

    /**
     * Resolves a layer command by position in the sorted handle list and then by handle. Negative
     * indexes and indexes at or past the layer count return null.
     */
    private static CadLayerTable findLayer(CadDrawContext context, DrawCommand command, List<String> layersId) {
        LayerReference lref = (LayerReference) command;

        if (lref.getIndex() < 0) {
            return null;
        } else if (lref.getIndex() >= context.getDocument().getLayers().size()) {
            return null;
        }

        CadLayerTable layer = context.getDocument().getLayers().get_Item(lref.getIndex());
        // The index selects a handle from the sorted list, so layer 0 means the smallest handle by
        // the comparator, not the first table entry.
        String layerId = layersId.get_Item(lref.getIndex());

        for (CadLayerTable x : context.getDocument().getLayers()) {
            if (StringHelper.equals(x.getObjectHandle(), layerId)) {
                // The matching layer is fetched again by name from the table, so the result is
                // whatever the table returns for that name.
                return context.getDocument().getLayers().getLayer(x.getName());
            }
        }

        // Reached only when no layer carries the selected handle; it falls back to the table entry
        // at the raw index.
        return layer;
    }

    private static String findLineType(CadDrawContext context, DrawCommand command, List<String> lineTypeId) {
        LineTypeReference lref = (LineTypeReference) command;

        // Masking with 0xFFFFFFFFL reads the index as an unsigned 32-bit value. An index of -1
        // becomes 4294967295 and fails the size check, so negative indexes return null without a
        // separate test.
        if (lineTypeId.size() > (lref.getIndex() & 0xFFFFFFFFL)) {
            String lineTypeHandle = lineTypeId.get_Item((int) lref.getIndex());
            Iterator<CadLineTypeTableObject> iterator = context.getDocument().getLineTypes().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    CadLineTypeTableObject type = iterator.next();
                    if (StringHelper.equals(type.getObjectHandle(), lineTypeHandle)) {
                        return type.getName();
                    }
                }
            } finally {
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    /**
     * Returns the original color when the index is 0 or when background handling is off. Otherwise
     * the palette entry for the index is blended with the background by ColorBlender.
     */
    private static Color2 resolveColor(int colorIndex, boolean useBackground, Color2 background, PaletteLoader palette, Color2 original) {
        ColorIndexLookup uint = new ColorIndexLookup((short) colorIndex, palette);
        if (colorIndex != 0 && useBackground) {
            Color2 blend = Color2.fromNative(uint.getEntry().getNativeValue());
            return ColorBlender.blend(blend, background, palette, colorIndex);
        } else {
            return original;
        }
    }

    /**
     * The text matrix combines the current transform with the text's insertion point, direction
     * and width factor before either drawing path uses it.
     */
    private static Geometry2 renderText(CadDrawContext context, TextEntity text, ConversionContext pen, TransformationMatrix matrix) {
        TransformationMatrix textMatrix = computeTextMatrix(text, matrix);

        boolean boolVar = text.getFontName() != null && StringHelper.endsWith(text.getFontName(), ".shx");

        // .shx fonts are drawn from the loaded shape font files
        if (boolVar && context.fontFiles != null && context.fontFiles.length != 0 && TypeConverter.isInstanceOf(text, ShapeFontEntity.class)) {
            return renderShapeText(text, context, pen, textMatrix);
        } else {
            return TextPathConverter.createTextShape(context, pen, "Arial", text.getText(), text.getHeight(), textMatrix, true);
        }
    }

    /**
     * Flattening always uses the Arial outline, even for .shx text, and applies the same text
     * matrix as rendering.
     */
    private static IGenericEnumerable<Vector3D> getTextOutline(CadDrawContext context, TextEntity text, TransformationMatrix matrix) {
        TransformationMatrix textMatrix = computeTextMatrix(text, matrix);
        return TextPathConverter.createTextOutline(context, "Arial", text.getText(), text.getHeight(), true, textMatrix);
    }

    /**
     * Lays out text with the resolved shape fonts onto a fresh canvas, falling back to Arial
     * canvas text when no font resolves or layout fails.
     */
    private static Geometry2 renderShapeText(TextEntity text, CadDrawContext context, ConversionContext pen, TransformationMatrix matrix) {
        CanvasShape canvas = new CanvasShape();
        context.getScale();

        String fontFilePath = text.getFontName();
        String bigFontPath = (TypeConverter.cast(text, ShapeFontEntity.class)).getBigFontName();

        // Names are normalized before lookup; a null big font name is passed as null. The result
        // is read as a two-slot array: regular font at index 0, big font at index 1.
        CadFontFile[] families = LayoutHelper.resolveFonts(context.fontFiles, StringHelper.normalize(fontFilePath), bigFontPath == null ? null : StringHelper.normalize(bigFontPath));

        CadFontFile fontFile = families[0];
        CadFontFile bigFont = families[1];

        if (fontFile == null && bigFont == null) {
            // create canvas text
            return TextPathConverter.createTextShape(context, pen, "Arial", text.getText(), text.getHeight(), matrix, true);
        } else {
            // The big font takes priority as the primary font when present; otherwise the regular
            // font is primary. Either of the first two slots may still be null.
            CadFontFile primary = bigFont == null ? fontFile : bigFont;
            double currentWidth = text.getHeight();

            String interpret = TextNormalizer.normalize(text.getText());
            // The layout start point is the translation part of the text matrix, column 3 of rows
            // 0 and 1, so it already includes the insertion point.
            Cad3DPoint point = new Cad3DPoint(matrix.getMatrix()[0][3], matrix.getMatrix()[1][3]);

            double length = LayoutHelper.layoutText(interpret, currentWidth, context, new CadFontFile[]{fontFile, bigFont, primary}, pen, point, text.getWidthFactor(), canvas);

            // A layout length of -1 signals that the shape fonts could not lay out the text, and
            // the Arial canvas path is used instead.
            if (length == -1) {
                return TextPathConverter.createTextShape(context, pen, "Arial", text.getText(), text.getHeight(), matrix, true);
            }

            return canvas;
        }
    }

    private static TransformationMatrix computeTextMatrix(TextEntity text, TransformationMatrix matrix) {
        // The insertion point is translated first, so scaling and rotation below act around the
        // insertion point rather than the drawing origin.
        TransformationMatrix result = TransformationMatrix.op_Multiply(matrix, TransformationMatrix.translate(text.getInsertion().getX(), text.getInsertion().getY(), text.getInsertion().getZ()));
        // The rotation comes from the direction vector via atan2(y, x); for a direction of (0, 1)
        // atan2 gives π/2 before AngleConverter.toFloat converts it.
        float angle = AngleConverter.toFloat(MathUtils.atan2(text.getDirection().getY(), text.getDirection().getX()));
        // Width factor scaling is combined with the rotation before being multiplied onto the
        // translated matrix.
        result = TransformationMatrix.op_Multiply(result, TransformationMatrix.op_Multiply(TransformationMatrix.scale(text.getWidthFactor(), 1, 1), TransformationMatrix.rotateZ(angle)));
        return result;
    }

    private static VectorPath buildArc(CadDrawContext context, ConversionContext pen, String lineType, String layer, CadEntityBase entity, DrawCommand command, TransformationMatrix matrix) {
        VectorPath line = GeometryUtils.createPath(pen, lineType, layer, entity.getLineScale(), context);
        // Arc points are not passed through the current transform matrix; they are already in
        // screen space when they reach the path, which is left open.
        line.addGeometry(PolyPath.fromPoints(getArcPoints(context, command), false));
        return line;
    }

    private static Vector3D[] getArcPoints(CadDrawContext context, DrawCommand command) {
        ArcCommand arcCommand = (ArcCommand) command;
        Cad3DPoint ocs_center = new Cad3DPoint(arcCommand.getCenter().getX(), arcCommand.getCenter().getY(), arcCommand.getCenter().getZ());
        float deltaAngleStep = 0;

        float radius = 1;
        // Center components with magnitude below about 1e-4 are snapped to zero so computeArcAngle
        // takes its axis cases instead of dividing by a tiny value.
        if (MathUtils.abs(ocs_center.getX()) < 9.999999747378752e-05) ocs_center.setX(0);
        if (MathUtils.abs(ocs_center.getY()) < 9.999999747378752e-05) ocs_center.setY(0);

        float startAngle = AngleConverter.toFloat(arcCommand.getStartAngle());

        Point3D normal_dxf = new Point3D(arcCommand.getNormal().getX(), arcCommand.getNormal().getY(), arcCommand.getNormal().getZ());

        Cad3DPoint majorAxis = arcCommand.getMajorAxis();
        Point3D majorAxis_dxf = new Point3D(majorAxis.getX(), majorAxis.getY(), majorAxis.getZ());
        // The same ratio is passed for both radii to the sampler, and the major axis is passed in
        // the position where getCirclePoints passes the center.
        float ratio = (float) arcCommand.getRatio();

        // direction of the OCS X axis in world coordinates
        TransformationMatrix matr = TransformationMatrix.op_Multiply(TransformationMatrix.oCStoWCS(normal_dxf), TransformationMatrix.scale(radius, 1, 1));
        Point3D wcsDirection_dxf = new Point3D(matr.getMatrix()[0][0], matr.getMatrix()[0][1], matr.getMatrix()[0][2], 1);

        // The start angle comes from the command and the second angle from computeArcAngle. A step
        // of 0 and the arc quality (Medium when no settings exist) are passed to the sampler.
        Point3D[] arcPoints = ArcSampler.sample(ratio, ratio, majorAxis_dxf, wcsDirection_dxf, normal_dxf, startAngle, CadEntityConverter.computeArcAngle(ocs_center, wcsDirection_dxf), deltaAngleStep, context.getSettings() == null ? RasterizationQualityValue.Medium : context.getSettings().getQuality().getArc());

        Vector3D[] result = new Vector3D[arcPoints.length];

        for (int i = 0; i < arcPoints.length; ++i) {
            result[i] = toScreenPoint(arcPoints[i], context.getScale(), context.getOrigin());
        }

        return result;
    }

    /**
     * Derives an angle from the center's position and the sign of the world X direction. For
     * example, center (1, 1) with X direction ≥ 0 gives atan(1) = π/4, while direction < 0 gives π
     * − π/4 = 3π/4.
     */
    private static float computeArcAngle(Cad3DPoint ocs_center, Point3D wcsDirection_dxf) {
        double angle = 0;

        if (MathUtils.abs(ocs_center.getX()) <= 9.999999747378752e-05
                && MathUtils.abs(ocs_center.getY()) <= 9.999999747378752e-05) {
            // A center at the origin, within the tolerance, gives angle 0.
            angle = 0.0;
        } else if (MathUtils.abs(ocs_center.getX()) <= 9.999999747378752e-05) {
            // A center on the Y axis gives ±π/2 by the sign of Y; center (0, 2) gives π/2.
            if (ocs_center.getY() > 0.0)
                angle = Math.PI / 2.0;
            else
                angle = -Math.PI / 2.0;
        } else if (MathUtils.abs(ocs_center.getY()) <= 9.999999747378752e-05) {
            // A center on the X axis gives 0 or −π: positive X with non-negative direction gives
            // 0, and each sign flip switches between 0 and −π.
            if (ocs_center.getX() > 0.0) {
                if (wcsDirection_dxf.getX() < 0.0) {
                    angle = -Math.PI;
                } else {
                    angle = 0.0;
                }
            } else {
                if (wcsDirection_dxf.getX() < 0.0) {
                    angle = 0.0;
                } else {
                    angle = -Math.PI;
                }
            }
        } else {
            if (ocs_center.getX() > 0.0) {
                if (wcsDirection_dxf.getX() < 0.0)
                    angle = Math.PI - MathUtils.atan(ocs_center.getY() / ocs_center.getX());
                else
                    angle = MathUtils.atan(ocs_center.getY() / ocs_center.getX());
            } else {
                // For negative X, center (−1, 1) with direction ≥ 0 gives −(π − atan(−1)) = −5π/4,
                // while direction < 0 gives −atan(−1) = π/4.
                if (wcsDirection_dxf.getX() < 0.0)
                    angle = -MathUtils.atan(ocs_center.getY() / ocs_center.getX());
                else
                    angle = -(Math.PI - MathUtils.atan(ocs_center.getY() / ocs_center.getX()));
            }
        }

        return AngleConverter.toFloat(angle);
    }

    private static VectorPath buildCircle(CadDrawContext context, ConversionContext pen, String lineType, String layer, CadEntityBase entity, DrawCommand command, TransformationMatrix matrix) {
        VectorPath poly = GeometryUtils.createPath(pen, lineType, layer, entity.getLineScale(), context);

        poly.addGeometry(PolyPath.fromPoints(getCirclePoints(context, command), false));
        return poly;
    }

    /**
     * Samples a full circle around the command's center using its radius for both semi-axes. The
     * angles are passed as 360 then 0 in the positions the arc code uses for its two angles.
     */
    private static Vector3D[] getCirclePoints(CadDrawContext context, DrawCommand command) {

        CircleCommand circle = (CircleCommand) command;
        float start = 0.0f;
        float end = 360.0f;
        float radius = 1;
        float step = 0;

        Point3D normal_dxf = new Point3D(circle.getNormal().getX(), circle.getNormal().getY(), circle.getNormal().getZ());
        Cad3DPoint ocs_center = circle.getCenter();
        Point3D ocs_center_dxf = new Point3D(ocs_center.getX(), ocs_center.getY(), ocs_center.getZ());

        // Despite the variable name, this holds the circle's radius; it is passed as both radii to
        // the sampler.
        float ratio = (float) circle.getRadius();

        TransformationMatrix matr = TransformationMatrix.op_Multiply(TransformationMatrix.oCStoWCS(normal_dxf), TransformationMatrix.scale(radius, 1, 1));
        Point3D wcsDirection_dxf = new Point3D(matr.getMatrix()[0][0], matr.getMatrix()[0][1], matr.getMatrix()[0][2], 1);

        Point3D[] circlePoints = ArcSampler.sample(ratio, ratio, ocs_center_dxf, wcsDirection_dxf, normal_dxf, end, start, step, context.getSettings() == null ? RasterizationQualityValue.Medium : context.getSettings().getQuality().getArc());

        Vector3D[] result = new Vector3D[circlePoints.length];
        for (int i = 0; i < circlePoints.length; i++) {
            result[i] = toScreenPoint(circlePoints[i], context.getScale(), context.getOrigin());
        }
        return result;
    }

    private VectorPath buildPolyline(CadDrawContext context, DrawCommand command, ConversionContext localPen, String lineType, String layer, CadEntityBase entity, TransformationMatrix matrix) {
        VectorPath line = GeometryUtils.createPath(localPen, lineType, layer, entity.getLineScale(), context);

        // A fill brush is added only when the subclass color equals the background and the
        // entity's color id is not 256; otherwise the path is stroked only.
        if (Color2.isEqual(createPen(context, localPen), context.getBackground()) && entity.getColorId() != 256) {
            line.setBrush(new SolidBrush(createPen(context, localPen)));
        }

        PolyPath poly = new PolyPath();
        // The transformed screen points are handed to the PolyPath through setClosed, not through
        // fromPoints as the other builders do.
        poly.setClosed(getPolylinePoints(context, command, matrix));
        line.addGeometry(poly);

        return line;
    }

    private static Vector3D[] getPolylinePoints(CadDrawContext context, DrawCommand command, TransformationMatrix matrix) {
        VertexSeries lwpolyline = (VertexSeries) command;
        // An empty vertex list gives an empty array; each vertex is transformed by the current
        // matrix before scaling and offsetting to screen space.
        Vector3D[] points = new Vector3D[lwpolyline.getPoints().size()];

        for (int i = 0; i <= lwpolyline.getPoints().size() - 1; ++i) {
            Cad3DPoint item = lwpolyline.getPoints().get_Item(i);
            Point3D point3D = new Point3D(item.getX(), item.getY(), item.getZ());
            point3D.transform(matrix);
            points[i] = toScreenPoint(point3D, context.getScale(), context.getOrigin());
        }

        return points;
    }

    private VectorPath buildSpline(CadDrawContext context, DrawCommand command, ConversionContext localPen, String lineType, String layer, CadEntityBase entity, TransformationMatrix matrix) {
        VectorPath line = GeometryUtils.createPath(localPen, lineType, layer, entity.getLineScale(), context);
        Color2 color = createPen(context, localPen);
        // Splines are always filled with the subclass color and built as a closed path; their
        // points ignore the current matrix.
        line.setBrush(new SolidBrush(color));
        line.addGeometry(PolyPath.fromPoints(getSplinePoints(context, command), true));
        return line;
    }

    private static Vector3D[] getSplinePoints(CadDrawContext context, DrawCommand command) {
        // Control points go through cadPointToScreenPoint directly, so nested transforms have no
        // effect on splines.
        PointSeries spline = (PointSeries) command;
        Vector3D[] output = new Vector3D[spline.getPoints().size()];

        for (int i = 0; i < spline.getPoints().size(); ++i) {
            output[i] = cadPointToScreenPoint(spline.getPoints().get_Item(i), context.getScale(), context.getOrigin());
        }

        return output;
    }

    private VectorPath buildPolygon(CadDrawContext context, DrawCommand command, ConversionContext localPen, String lineType, String layer, CadEntityBase entity, TransformationMatrix matrix) {
        VectorPath line = GeometryUtils.createPath(localPen, lineType, layer, entity.getLineScale(), context);
        Color2 color = createPen(context, localPen);
        // Polygons, like splines, are closed and filled with the subclass color, and their points
        // ignore the current matrix.
        line.setBrush(new SolidBrush(color));
        line.addGeometry(PolyPath.fromPoints(getPolygonPoints(context, command), true));
        return line;
    }

    private static Vector3D[] getPolygonPoints(CadDrawContext context, DrawCommand command) {
        ControlPointSeries polygon = (ControlPointSeries) command;
        Vector3D[] output = new Vector3D[polygon.getPoints().size()];

        for (int i = 0; i < polygon.getPoints().size(); ++i) {
            output[i] = cadPointToScreenPoint(polygon.getPoints().get_Item(i), context.getScale(), context.getOrigin());
        }

        return output;
    }

    private static VectorPath buildSolid(CadDrawContext context, RectangleF2 solid, TransformationMatrix wcs2ocs) {
        Vector3D[] points;

        // Exactly two points are read as opposite corners of a rectangle. For (0, 0) and (2, 1),
        // the corners are (0, 0), (0, 1), (2, 1), (2, 0), with Z forced to 0.
        if (solid.getPoints().size() == 2) {
            Point3D start = new Point3D(solid.getPoints().get_Item(0).getX(), solid.getPoints().get_Item(0).getY());
            Point3D end = new Point3D(solid.getPoints().get_Item(1).getX(), solid.getPoints().get_Item(1).getY());

            // Both corners are transformed before the rectangle is built, so a rotation yields an
            // axis-aligned box through the transformed corners, not a rotated one.
            start.transform(wcs2ocs);
            end.transform(wcs2ocs);

            points = new Vector3D[]{
                    coordinatesToScreenPoint(start.getX(), start.getY(), 0, context.getScale(), context.getOrigin()),
                    coordinatesToScreenPoint(start.getX(), end.getY(), 0, context.getScale(), context.getOrigin()),
                    coordinatesToScreenPoint(end.getX(), end.getY(), 0, context.getScale(), context.getOrigin()),
                    coordinatesToScreenPoint(end.getX(), start.getY(), 0, context.getScale(), context.getOrigin())
            };
        } else {
            // Any other count uses the points as given, each transformed and mapped to screen
            // space; only X and Y of each input point are read.
            points = new Vector3D[solid.getPoints().size()];
            for (int i = 0; i < solid.getPoints().size(); ++i) {
                Point3D start = new Point3D(solid.getPoints().get_Item(i).getX(), solid.getPoints().get_Item(i).getY());
                start.transform(wcs2ocs);
                points[i] = toScreenPoint(start, context.getScale(), context.getOrigin());
            }
        }

        // The outline is returned as a closed path, and renderEntity adds it to the newly opened
        // nested path.
        return VectorPath.fromPoints(points, true);
    }
}
