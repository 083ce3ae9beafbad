/*
 * Turns an attribute definition entity into drawable output in three forms: a shape drawn with a
 * pen, a flat point list, or a list with one point array per attribute text. The three public
 * overrides delegate to two private routines, which share one pattern. They look up the attribute
 * instances that match the current insert and hand multiline text to a converter chosen by type
 * name. Otherwise they lay out the single-line text of each attribute, or of the definition
 * itself, with a transform built from position, rotation, mirroring, oblique angle, width factor
 * and insert extrusion. Both routines may remove the owning insert from the context while drawing
 * and add it back at the end. Results come back through one-element arrays used as out-parameters,
 * and SHX glyph layout is used only when a matching SHX font file is loaded, with generic text
 * paths as the fallback.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.CadEntityConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.TextConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.TextConverterFactory;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.drawcontext.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.drawcontext.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.DrawColor;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FontSpec;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GraphicsElement;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.interop.TypeHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.math.AngleUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.rendercontext.RenderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ColorResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TextMeasure;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TextNormalizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.shx.CadFontFile;
import com.belvovio.metadata.internal.c.a.cd.internal.shx.GlyphRun;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Converts CAD ATTDEF entities to canvas shapes.
 */
public class AttDefConverter extends CadEntityConverter {
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.ATTDEF;
    }

    /**
     * Runs the shared conversion with the caller's pen, which selects geometry output. Only a
     * non-null element list holding zero elements is turned into null, so empty attribute output
     * draws nothing; any other geometry, including null, is returned as it came back.
     */
    @Override
    public GraphicsElement toGeometry(CadEntityBase entity, CadDrawContext context, Pen pen) {
        List<Vector3D> points = null;
        GraphicsElement geometry = null;
        // One-element arrays act as out-parameters; convertAttDef writes into slot 0 of each.
        GraphicsElement[] outGeom = {geometry};
        List[] outPoints = {points};
        convertAttDef(entity, context, pen, outGeom, outPoints);
        GraphicsElement inputGeom = outGeom[0];
        List result = outPoints[0];
        ElementList elementList = TypeHelper.castOrNull(inputGeom, ElementList.class);
        if (elementList != null && elementList.getElementCount() == 0) {
            return null;
        }
        return inputGeom;
    }

    /**
     * Passing a null pen is what switches the shared routine into point-collecting mode, so only
     * the points slot is filled and read here.
     */
    @Override
    public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext context) {
        List<Vector3D> points = null;
        GraphicsElement geometry = null;
        GraphicsElement[] outGeom = {geometry};
        List[] outPoints = {points};
        convertAttDef(entity, context, null, outGeom, outPoints);
        GraphicsElement inputGeom = outGeom[0];
        return (List<Vector3D>) outPoints[0];
    }

    /**
     * Turns on point collection on the rasterizer before converting. The result holds either one
     * point array per attribute text that was drawn, or whatever the multiline text converter
     * returns.
     */
    @Override
    public List<Vector3D[]> toPointArrays(CadEntityBase entity, CadLayoutRasterizer context) {
        List<Vector3D[]> arrays = null;
        context.setCollectPoints(true);
        List[] outArrays = {arrays};
        convertAttDefToArrays(entity, context, outArrays);
        return (List<Vector3D[]>) outArrays[0];
    }

    /**
     * Converts ATTDEF to canvas elements or points.
     */
    private static void convertAttDef(CadEntityBase entity, CadDrawContext context, Pen pen, GraphicsElement[] outGeom, List<Vector3D>[] outPoints) {
        // Both slots are cleared first, so the slot for the mode that is not produced stays null.
        outGeom[0] = null;
        outPoints[0] = null;
        // A null pen means points are collected; every later use of pen sits in the geometry
        // branch, where it is non-null.
        boolean collectPoints = (pen == null);
        CadAttDef def = (CadAttDef) entity;
        // Attributes are looked up for this definition within the insert currently on top of the
        // context. The returned list is appended to below when it is empty.
        List<CadAttrib> attribs = context.getDrawContext().findAttributes(def, context.peekInsertObject());
        List<CadAttrib> attribList = attribs;
        CadInsertObject ownerInsert = context.peekInsertObject();
        // Multiline text comes from the first found attribute, or from the definition itself when
        // none was found; the first list entry is dereferenced here, so it must not be null.
        CadMText mtext = (attribList.size() == 0) ? def.getMultiText() : attribList.get_Item(0).getMultiText();
        CadInsertObject pushedInsert = null;
        // Multiline text goes through the text converter only inside an insert; outside any
        // insert, or with no multiline text, the single-line loop below runs instead.
        if (ownerInsert != null && mtext != null) {
            // When a real attribute instance drives the text, the owning insert is removed from
            // the context while converting; it is added back at the end of the method.
            if (attribList.size() > 0 && attribList.get_Item(0) != null) {
                pushedInsert = context.removeInsertObject();
            }
            // The converter is chosen by the multiline text's type name; its point overload takes
            // no pen, its geometry overload does.
            TextConverter converter = TextConverterFactory.forTypeName(mtext.getTypeName());
            if (collectPoints) {
                outPoints[0] = converter.convert(mtext, context);
            } else {
                outGeom[0] = converter.convert(mtext, context, pen);
            }
        } else {
            // A null entry means the definition's own text is drawn. This way, an insert without
            // matching attributes, or a definition outside any insert, still runs the loop once,
            // and every attrib == null test below refers to this case.
            if (attribList.size() == 0) {
                attribList.addItem(null);
            }
            // The output container is created before looping, so text from all attributes
            // accumulates into the same list or shape.
            if (collectPoints) {
                outPoints[0] = new List<Vector3D>();
            } else {
                outGeom[0] = new CanvasShape();
            }
            Iterator iterator = attribList.iterator();
            try {
                while (iterator.hasNext()) {
                    CadAttrib attrib = (CadAttrib) iterator.next();
                    // Null or empty text means hidden or not applicable; such entries add nothing
                    // and do not remove the insert.
                    String text = resolveText(context, attrib, def);
                    if (StringHelper.isNullOrEmpty(text)) {
                        continue;
                    }
                    // The insert is removed at most once, on the first attribute that has text,
                    // and only when an attribute instance rather than the definition is drawn
                    // inside an insert.
                    if (ownerInsert != null && pushedInsert == null && attrib != null) {
                        pushedInsert = context.removeInsertObject();
                    }
                    // The transform places text at the attribute's start point under the removed
                    // insert's extrusion. For the definition itself it is rebuilt from the
                    // justified point given by computeAlignedPoint, with no insert.
                    TransformationMatrix matrix = buildTextTransform(attrib, def, pushedInsert, null, context.getBlockState().getOwnerAlignment());
                    if (attrib == null) {
                        matrix = buildTextTransform(null, def, null, computeAlignedPoint(def, context, text), context.getBlockState().getOwnerAlignment());
                    }
                    // Height and style come from the attribute instance when there is one,
                    // otherwise from the definition.
                    double height = (attrib == null) ? def.getTextHeight() : attrib.getTextHeight();
                    String styleName = (attrib == null) ? def.getStyleName() : attrib.getStyleType();
                    // Only for the definition itself, in an image with no entities, a supported
                    // version and no header, text with horizontal alignment 3 and vertical
                    // justification 0 is rescaled so its measured width matches the distance
                    // between the two alignment points. Example: points 10 apart and text measured
                    // 5 wide at height 2.5 give height 2.5 * 10 / 5 = 5.
                    if (attrib == null && context.getCadImage().getEntityCount() == 0 && context.isSupportedVersion() && context.getCadImage().getHeader() == null) {
                        Cad3DPoint firstPt = def.getFirstAlignment();
                        Cad3DPoint secondPt = def.getSecondAlignment();
                        if (def.getHorizontalAlignment() == 3 && def.getVerticalJustification() == 0) {
                            double alignDist = firstPt.distance(secondPt);
                            Font2 font = TextPathConverter.resolveFont(context, styleName, text);
                            float fontSize = (float) height;
                            float lineSpacing = font.getLineSpacing();
                            FontSpec fontSpec = new FontSpec(fontSize, lineSpacing, font);
                            double textWidth = TextPathConverter.measureTextWidth(context, fontSpec, text, (float) height, true);
                            height *= alignDist / textWidth;
                        }
                    }
                    // A height below about 0.0001 in magnitude is treated as unset. The header's
                    // TEXTSIZE value is used when present, otherwise 0.2.
                    if (MathUtils.abs(height) < 9.999999747378752E-5D) {
                        if (context.getCadImage().getHeader() != null && context.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.TEXTSIZE)) {
                            // Reads the first parameter stored for TEXTSIZE and expects it to be a
                            // double parameter.
                            height = ((CadDoubleParameter) context.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSIZE).get(0)).getValue();
                        } else {
                            height = 0.2D;
                        }
                    }
                    if (collectPoints) {
                        // In point mode, the outline points of each attribute text are appended to
                        // the one shared list.
                        outPoints[0].addRange(TextPathConverter.createTextOutline(context, styleName, text, height, true, matrix));
                    } else {
                        String[] styleOut = {null};
                        // Resolves the style to a font file name. A false result, or no loaded SHX
                        // fonts, sends the text to the generic path renderer instead of SHX glyph
                        // layout.
                        boolean styleMatch = LayoutHelper.resolveStyleName(context.getCadImage(), (attrib == null) ? def.getStyleName() : attrib.getStyleType(), styleOut);
                        String fontFileName = styleOut[0];
                        CanvasShape canvasShape;
                        if (!styleMatch || context.shxFonts == null || context.shxFonts.length <= 0) {
                            // An attribute instance gets its own resolved entity color under the
                            // removed insert, while the definition uses the pen color; the pen
                            // width is kept in both cases.
                            DrawColor color = (attrib == null) ? pen.getColor() : ColorResolver.resolveEntityColor(attrib, context, pushedInsert);
                            canvasShape = TypeHelper.castOrNull(outGeom[0], CanvasShape.class);
                            canvasShape.add((GraphicsElement) TextPathConverter.createTextShape(context, new Pen(color, pen.getWidth()), styleName, text, height, matrix, true));
                            continue;
                        }
                        // SHX layout takes the definition's X scale, or the attribute's relative
                        // scale, as width factor and starts glyphs at a fresh point; final
                        // placement comes from the text transform inside buildTextGeometry.
                        GraphicsElement geometry = buildTextGeometry(fontFileName, height, (attrib == null) ? def.getScaleX() : attrib.getRelativeScale(), text, def, attrib, pushedInsert, context, pen, new Cad3DPoint());
                        if (geometry != null) {
                            canvasShape = TypeHelper.castOrNull(outGeom[0], CanvasShape.class);
                            canvasShape.add(geometry);
                        } else {
                            DrawColor canvasColor = (attrib == null) ? pen.getColor() : ColorResolver.resolveEntityColor(attrib, context, pushedInsert);
                            canvasShape = TypeHelper.castOrNull(outGeom[0], CanvasShape.class);
                            canvasShape.add((GraphicsElement) TextPathConverter.createTextShape(context, new Pen(canvasColor, pen.getWidth()), styleName, text, height, matrix, true));
                        }
                    }
                }
            } finally {
                // Runs even when drawing throws; dispose is called only when the iterator
                // implements Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Restores the owning insert only if it was removed above; the object read at the start is
        // the one added back.
        if (pushedInsert != null) {
            context.addInsertObject(ownerInsert);
        }
    }

    /**
     * Converts ATTDEF to coordinate arrays.
     */
    private static void convertAttDefToArrays(CadEntityBase entity, CadLayoutRasterizer context, List<Vector3D[]>[] outPoints) {
        outPoints[0] = null;
        CadAttDef def = (CadAttDef) entity;
        // Attributes are looked up through the view settings for the rasterizer's next insert
        // object; as in convertAttDef, an empty list gets one null entry below.
        List<CadAttrib> attribs = context.getViewSettings().findAttributes(def, context.nextInsertObject());
        List<CadAttrib> attribList = attribs;
        CadInsertObject ownerInsert = context.nextInsertObject();
        CadMText mtext = (attribList.size() == 0) ? def.getMultiText() : attribList.get_Item(0).getMultiText();
        CadInsertObject pushedInsert = null;
        if (ownerInsert != null && mtext != null) {
            if (attribList.size() > 0 && attribList.get_Item(0) != null) {
                pushedInsert = context.popInsertObject();
            }
            // Multiline text output becomes the whole result, with no per-attribute array.
            outPoints[0] = TextConverterFactory.forTypeName(mtext.getTypeName()).convert(mtext, context);
        } else {
            // A null entry again means the definition's own text is drawn once.
            if (attribList.size() == 0) {
                attribList.addItem(null);
            }
            outPoints[0] = new List<Vector3D[]>();
            Iterator iterator = attribList.iterator();
            try {
                while (iterator.hasNext()) {
                    CadAttrib attrib = (CadAttrib) iterator.next();
                    // Visibility and text are resolved against the rasterizer's draw context,
                    // which also consumes any pending block attribute text or leader block text.
                    String text = resolveText(context.drawContext, attrib, def);
                    if (StringHelper.isNullOrEmpty(text)) {
                        continue;
                    }
                    // This starts from the insert transform taken from the view. For attribute
                    // instances that transform is used directly, without the per-attribute
                    // rotation, mirroring and scale that convertAttDef applies.
                    TransformationMatrix matrix = ViewTransforms.getInsertTransform(context, true, true, false);
                    if (attrib == null) {
                        // For the definition itself, the transform built from the justified point
                        // is multiplied on the right of the insert transform. A null owner
                        // alignment means no annotative scaling.
                        TransformationMatrix aligned = buildTextTransform(null, def, null, computeAlignedPoint(def, context, text), null);
                        matrix = TransformationMatrix.op_Multiply(matrix, aligned);
                    }
                    double height = (attrib == null) ? def.getTextHeight() : attrib.getTextHeight();
                    String styleName = (attrib == null) ? def.getStyleName() : attrib.getStyleType();
                    // Each attribute's outline is stored as its own array, so separate texts stay
                    // separate in the result.
                    List<Vector3D> transformed = TextPathConverter.createTextOutline(context, styleName, text, height, true, matrix);
                    Vector3D[] pointArr = new Vector3D[0];
                    Vector3D[] extracted = (Vector3D[]) transformed.toArray(pointArr);
                    outPoints[0].addItem(extracted);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Here only the multiline branch removes the insert, so only that branch triggers the
        // restore.
        if (pushedInsert != null) {
            context.addInsertObject(ownerInsert);
        }
    }

    /**
     * Resolves the text content for an ATTDEF or ATTRIB.
     */
    private static String resolveText(CadDrawContext context, CadAttrib attrib, CadAttDef def) {
        // Hidden text returns null before any pending attribute or leader text below is consumed,
        // so that pending text stays for a later call.
        if (!isTextVisible(def, context)) {
            return null;
        }
        String text = null;
        // Text source order: the attribute's own default text first. Outside any insert, the
        // definition's id is used. Inside an insert, the default string is used when flag bit 2 is
        // set, else the id when bit 1 is set, else nothing; with flags 3 the default string wins.
        if (attrib != null) {
            text = attrib.getDefaultText();
        } else if (context.peekInsertObject() == null) {
            text = def.getId();
        } else if ((def.getFlags() & 2) == 2) {
            text = def.getDefaultString();
        } else if ((def.getFlags() & 1) == 1) {
            text = def.getId();
        }
        // Pending attribute text on the block state overrides only the definition's own text, and
        // is cleared after one use so the next definition does not reuse it.
        if (attrib == null && context.getBlockState().getAttributeText() != null) {
            text = context.getBlockState().getAttributeText();
            context.getBlockState().setAttributeText((String) null);
        }
        // Leader block attribute text overrides any text chosen above, including an attribute's
        // own. Each call consumes the first leader block, so successive definitions take
        // successive blocks in order.
        if (context.getBlockState().getLeaderBlocks() != null && context.getBlockState().getLeaderBlocks().size() > 0) {
            text = ((CadMLeaderBlock) context.getBlockState().getLeaderBlocks().get_Item(0)).getBlockAttributeTextString();
            context.getBlockState().getLeaderBlocks().removeAt(0);
        }
        return text;
    }

    /**
     * Builds a text transform from attribute properties.
     */
    static TransformationMatrix buildTextTransform(CadAttrib attrib, CadAttDef def, CadInsertObject insertObj, Cad3DPoint alignedPoint, Cad3DPoint ownerAlignment) {
        double angleRad = (attrib == null) ? def.getRotationAngle() : attrib.getTextRotation();
        float xScale = (float) ((attrib == null) ? def.getScaleX() : attrib.getRelativeScale());
        short genFlags = (attrib == null) ? def.getGenerationFlag() : attrib.getTextFlags();
        // Generation flags 2 and 6 mirror along X, and 4 and 6 along Y. For example, 6 gives
        // scale(-1, -1, 1), while 0 or any other value leaves the text unmirrored.
        int xMirror = (genFlags == 2 || genFlags == 6) ? -1 : 1;
        int yMirror = (genFlags == 4 || genFlags == 6) ? -1 : 1;
        double oblique = (attrib == null) ? def.getObliqueAngle() : attrib.getObliqueAngle();
        double obliqueRad = AngleUtil.toRadians(oblique);
        TransformationMatrix shear = new TransformationMatrix();
        // The shear entry is the tangent of the oblique angle, which is given in degrees and
        // converted first; 15 degrees gives about 0.268.
        shear.getMatrix()[0][1] = (float) (MathUtils.sin(obliqueRad) / MathUtils.cos(obliqueRad));
        // An explicit aligned point wins; otherwise the attribute's start point or the
        // definition's first alignment point is used.
        Cad3DPoint pos = resolveInsertPoint(attrib, def, alignedPoint);
        TransformationMatrix ocs;
        // Without an insert, a fresh default matrix is used in place of the OCS conversion.
        if (insertObj == null) {
            ocs = new TransformationMatrix();
        } else {
            ocs = ViewTransforms.getOcsToWcsMatrix(insertObj.getExtrusionDirection());
        }
        // A negative extrusion Z additionally flips X, multiplied in front of the OCS matrix.
        if (insertObj != null && insertObj.getExtrusionDirection().getZ() < 0.0D) {
            ocs = TransformationMatrix.op_Multiply(TransformationMatrix.scale(-1.0D, 1.0D, 1.0D), ocs);
        }
        // The nested products run left to right as annotative scale, translation to the insert
        // point, mirroring, rotation, shear and width factor, all wrapped by the OCS matrix on the
        // left. A width factor below 1e-4, including zero or negative, is treated as 1.
        TransformationMatrix matrix = TransformationMatrix.op_Multiply(ocs, TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(buildAnnotativeScale(def, ownerAlignment), TransformationMatrix.translate(pos.getX(), pos.getY(), pos.getZ())), TransformationMatrix.scale((double) xMirror, (double) yMirror, 1.0D)), TransformationMatrix.rotateZ(angleRad)), shear), TransformationMatrix.scale((xScale < 1.0E-4F) ? 1.0D : (double) xScale, 1.0D, 1.0D)));
        return matrix;
    }

    /**
     * Builds annotative scale transform from attribute extended data.
     */
    private static TransformationMatrix buildAnnotativeScale(CadAttDef def, Cad3DPoint ownerAlignment) {
        CadXdata data;
        CadCodeValue code;
        // Scaling applies only with an owner alignment and AcadAnnotative extended data holding a
        // non-empty value under code 1070. That integer is divided by each owner alignment
        // component: value 2 with owner (4, 4, 1) gives scale (0.5, 0.5, 2). Every other case
        // returns a fresh default matrix.
        if (ownerAlignment != null) {
            data = def.getXdataContainer().getData("AcadAnnotative");
            if (data != null) {
                code = CadXdata.getFirstValue(data, 1070);
                if (code != null && !StringHelper.isNullOrEmpty(code.getValue())) {
                    int annotativeScale = NumericConverter.toInt32(code.getValue());
                    double scaleX = (double) annotativeScale / ownerAlignment.getX();
                    double scaleY = (double) annotativeScale / ownerAlignment.getY();
                    double scaleZ = (double) annotativeScale / ownerAlignment.getZ();
                    return TransformationMatrix.scale(scaleX, scaleY, scaleZ);
                }
            }
        }
        return new TransformationMatrix();
    }

    /**
     * Resolves the insert point for text placement.
     */
    private static Cad3DPoint resolveInsertPoint(CadAttrib attrib, CadAttDef def, Cad3DPoint alignedPoint) {
        if (alignedPoint != null) {
            return alignedPoint;
        } else {
            return attrib != null ? attrib.getTextStartPoint() : def.getFirstAlignment();
        }
    }

    /**
     * Computes the aligned point for text placement based on alignment mode.
     */
    private static Cad3DPoint computeAlignedPoint(CadAttDef def, RenderContext context, String text) {
        // Starts from a copy of the first alignment point, so the setters below never change the
        // definition's own point.
        Cad3DPoint pos = new Cad3DPoint(def.getFirstAlignment().getX(), def.getFirstAlignment().getY(), def.getFirstAlignment().getZ());
        // Justification applies when either code is non-zero and the horizontal code is 0, 1, 2 or
        // 4; the second alignment point is then the anchor. Code 3, or 5 and above, keeps the
        // first point unchanged.
        if ((def.getVerticalJustification() != 0 || def.getHorizontalAlignment() != 0)
                && (def.getHorizontalAlignment() < 3 || def.getHorizontalAlignment() == 4)) {
            pos = new Cad3DPoint(def.getSecondAlignment().getX(), def.getSecondAlignment().getY(), def.getSecondAlignment().getZ());
            text = TextPathConverter.prepareText(context, text);
            Font2 font = TextPathConverter.resolveFont(context, def.getStyleName(), text);
            // A width factor below about 1e-4 falls back to 1, matching buildTextTransform.
            float factor = (def.getScaleX() < 9.999999747378752E-5D) ? 1.0F : (float) def.getScaleX();
            double height = (double) TextMeasure.measureHeight(font, def.getTextHeight(), true);
            // Text length is the font's measured width at the measured height, times the width
            // factor.
            double length = (double) font.measureText(text, height) * (double) factor;
            // Horizontal code 1 shifts left by half the length and 2 by the whole length; with
            // vertical 0, horizontal 4 also moves down by half the text height. Example: length 8
            // and anchor x 20 give x 16 for code 1 and x 12 for code 2.
            if (def.getVerticalJustification() == 0 && def.getHorizontalAlignment() == 4) {
                pos.setY(pos.getY() - def.getTextHeight() / 2.0D);
                pos.setX(pos.getX() - length / 2.0D);
            }
            if (def.getHorizontalAlignment() == 1) {
                pos.setX(pos.getX() - length / 2.0D);
            }
            if (def.getHorizontalAlignment() == 2) {
                pos.setX(pos.getX() - length);
            }
            // Vertical code 1 raises the point by height times the font's ascent ratio, 2 lowers
            // it by half the height, and 3 lowers it by the full height.
            if (def.getVerticalJustification() == 1) {
                double ascent = TextPathConverter.getAscentRatio(font.getAscent());
                pos.setY(pos.getY() + def.getTextHeight() * ascent);
            }
            if (def.getVerticalJustification() == 2) {
                pos.setY(pos.getY() - def.getTextHeight() / 2.0D);
            }
            if (def.getVerticalJustification() == 3) {
                pos.setY(pos.getY() - def.getTextHeight());
            }
            // When rotated, the shifted point is turned around the second alignment point by the
            // definition's rotation; only X and Y are replaced, and Z is kept.
            if (MathUtils.abs(def.getRotationAngle()) > 9.999999747378752E-5D) {
                Vector3D subjectSrc = new Vector3D(pos.getX(), pos.getY());
                Vector3D center = new Vector3D(def.getSecondAlignment().getX(), def.getSecondAlignment().getY());
                Vector3D rotated = PointTransformer.rotatePoint(subjectSrc, def.getRotationAngle(), center, true);
                pos.setX(rotated.getX());
                pos.setY(rotated.getY());
            }
        }
        return pos;
    }

    /**
     * Determines whether attribute text should be visible.
     */
    private static boolean isTextVisible(CadAttDef def, CadDrawContext context) {
        boolean visible;
        // Outside any insert and block reference, the text is always shown.
        if (context.peekInsertObject() == null && context.getBlockState().getBlockReference() == null) {
            visible = true;
        } else {
            visible = false;
            // Inside one, flag bit 1 hides the text by default. The header ATTMODE value then
            // overrides this: 0 hides it, 2 shows it, and other values keep the flag-based result.
            if ((def.getFlags() & 1) != 1) {
                visible = true;
            }
            java.util.List values = GeometryUtils.getHeaderParameters(CadHeaderAttribute.ATTMODE, context.getCadImage());
            if (values != null && values.size() > 0) {
                short mode = ((CadShortParameter) values.get(0)).getValue();
                if (mode == 0) {
                    visible = false;
                }
                if (mode == 2) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * Builds a text geometry from SHX glyph data.
     */
    private static GraphicsElement buildTextGeometry(String fontName, double height, double scaleX, String text, CadAttDef def, CadAttrib attrib, CadInsertObject pushedInsert, CadDrawContext context, Pen pen, Cad3DPoint origin) {
        CanvasShape shape = new CanvasShape();
        // Font file names are compared with a .shx suffix, which is added when missing, ignoring
        // case.
        if (!StringHelper.endsWith(fontName, ".shx")) {
            fontName = StringHelper.concat(fontName, ".shx");
        }
        CadFontFile font1 = null;
        CadFontFile font2 = null;
        String bigName = StringHelper.empty;
        String styleName = (attrib != null) ? attrib.getStyleType() : def.getStyleName();
        CadStyleTableObject style = TextPathConverter.findStyle(context.getCadImage(), styleName, null);
        if (style != null && !StringHelper.isNullOrEmpty(style.getBigFontName())) {
            bigName = style.getBigFontName();
        }
        if (!StringHelper.endsWith(bigName, ".shx")) {
            bigName = StringHelper.concat(bigName, ".shx");
        }
        // Type 1 entries are big fonts, the others regular SHX fonts
        for (CadFontFile fontFile : context.shxFonts) {
            if (fontFile.getFontType() != 1 && StringHelper.equalsOrdinal(StringHelper.toLower(fontFile.getFileName()), StringHelper.toLower(fontName))) {
                font1 = fontFile;
            }
            if (fontFile.getFontType() == 1 && !StringHelper.isNullOrEmpty(bigName) && StringHelper.equalsOrdinal(StringHelper.toLower(fontFile.getFileName()), StringHelper.toLower(bigName))) {
                font2 = fontFile;
            }
            // Stops scanning once the regular font is found and, when a big font name is set, the
            // big font too; without the break, a later file with the same name would replace the
            // earlier match.
            if (font1 != null && (font2 != null || StringHelper.isNullOrEmpty(bigName))) {
                break;
            }
        }
        // Null makes the caller fall back to the generic path renderer.
        if (font1 == null && font2 == null) {
            return null;
        }
        // The big font, when found, decides the advance rule below; otherwise the regular font
        // does.
        CadFontFile activeFont = (font2 == null) ? font1 : font2;
        text = TextNormalizer.normalize(text);
        // With text thickness normalization on, the pen width drops to 1e-6 and the color is kept.
        if (context.getRasterizationOptions().getQuality().getTextThicknessNormalization()) {
            pen = new Pen(pen.getColor(), 1.0E-6F);
        }
        List<GlyphRun> glyphs = new List<GlyphRun>();
        double totalWidth = 0.0D;
        for (int i = 0; i < text.length(); ++i) {
            GlyphRun run = null;
            char c = text.charAt(i);
            int index = i;
            GlyphRun[] runOut = {run};
            int[] indexOut = {index};
            // matchGlyph returns the glyph run and the index of the last consumed character
            // through the out arrays.
            LayoutHelper.matchGlyph(text, i, height, context.getCadImage().getSpecifiedEncoding(), font1, font2, runOut, indexOut);
            run = runOut[0];
            index = indexOut[0];
            // When the index moved by exactly two, those characters are skipped without adding a
            // glyph or any width.
            if (index - i == 2) {
                i = index;
            } else {
                // Any other character without a glyph aborts SHX layout, and the caller falls back
                // to generic text.
                if (run == null) {
                    return null;
                }
                Vector3D size = new Vector3D(run.getSize().getX(), run.getSize().getY());
                // A space adds 0.6 of its glyph width, with no glyph and no width factor; a space
                // 1.0 wide advances 0.6.
                if (c == 32) {
                    totalWidth += size.getX() * 0.6D;
                } else {
                    // Each glyph sits at the running width on the origin's baseline, recorded
                    // before the width grows.
                    run.position = new Vector3D(origin.getX() + totalWidth, origin.getY() + 0.0D);
                    glyphs.addItem(run);
                    // The advance depends on the active font type, and each case is multiplied by
                    // scaleX. Type 0 uses width minus the run's advance X, and type 2 the full
                    // width. Type 1 uses left bearing plus advance for an overhanging glyph, else
                    // the full width. Example: type 2, width 0.8 and scaleX 1.5 advance 1.2.
                    if (activeFont.getFontType() == 0) {
                        totalWidth += scaleX * (size.getX() - run.advance.getX());
                    }
                    if (activeFont.getFontType() == 2) {
                        totalWidth += scaleX * size.getX();
                    }
                    if (activeFont.getFontType() == 1) {
                        if (run.hasOverhang) {
                            totalWidth += scaleX * (run.leftBearing.getX() + run.advance.getX());
                        } else {
                            totalWidth += scaleX * size.getX();
                        }
                    }
                }
                // Continues after the last character matchGlyph consumed; the loop increment then
                // moves to the next one.
                i = index;
            }
        }
        Cad3DPoint alignedPoint = new Cad3DPoint(def.getFirstAlignment().getX(), def.getFirstAlignment().getY(), def.getFirstAlignment().getZ());
        if (def.getVerticalJustification() != 0 || def.getHorizontalAlignment() != 0) {
            if (def.getHorizontalAlignment() < 3 || def.getHorizontalAlignment() == 4) {
                alignedPoint = new Cad3DPoint(def.getSecondAlignment().getX(), def.getSecondAlignment().getY(), def.getSecondAlignment().getZ());
            }
            if (def.getVerticalJustification() == 0 && def.getHorizontalAlignment() == 4) {
                alignedPoint.setY(alignedPoint.getY() - height / 2.0D);
                alignedPoint.setX(alignedPoint.getX() - totalWidth / 2.0D);
            }
            if (def.getHorizontalAlignment() == 1) {
                alignedPoint.setX(alignedPoint.getX() - totalWidth / 2.0D);
            }
            if (def.getHorizontalAlignment() == 2) {
                alignedPoint.setX(alignedPoint.getX() - totalWidth);
            }
            if (def.getVerticalJustification() == 1) {
                alignedPoint.setY(alignedPoint.getY() + height * 0.2D);
            }
            if (def.getVerticalJustification() == 2) {
                alignedPoint.setY(alignedPoint.getY() - height / 2.0D);
            }
            if (def.getVerticalJustification() == 3) {
                alignedPoint.setY(alignedPoint.getY() - height);
            }
        }
        // Only the translation entries of this full text transform are used below, as the base
        // point for every glyph and as the rotation pivot.
        TransformationMatrix matrix = buildTextTransform(attrib, def, pushedInsert, null, context.getBlockState().getOwnerAlignment());
        double angleRad = (attrib == null) ? def.getRotationAngle() : attrib.getTextRotation();
        for (int j = 0; j < glyphs.size(); ++j) {
            // layoutGlyph appends the glyph's paths to the end of shape. The inner loop relies on
            // this, treating the last getPaths().size() elements as this glyph's paths.
            LayoutHelper.layoutGlyph(glyphs.get_Item(j), new Cad3DPoint(matrix.getMatrix()[0][3], matrix.getMatrix()[1][3]), def.getScaleX(), ((GlyphRun) glyphs.get_Item(j)).position.getX(), ((GlyphRun) glyphs.get_Item(j)).position.getY(), shape, context, pen, activeFont.getFontType());
            for (int k = 0; k < ((GlyphRun) glyphs.get_Item(j)).getPaths().size(); ++k) {
                VectorPath path = (VectorPath) shape.getElement(shape.getElementCount() - 1 - k);
                // Each path gets a fresh transform, then a rotation by the text angle around the
                // base point.
                path.setTransformState(new Matrix2());
                path.getTransformMatrix().rotateAbout(angleRad, new Vector3D(matrix.getMatrix()[0][3], matrix.getMatrix()[1][3]));
            }
        }
        shape.setShapeTransform(new Matrix2());
        Vector3D minPoint = new Vector3D(3.4028234663852886E38D, 3.4028234663852886E38D);
        Vector3D maxPoint = new Vector3D(-3.4028234663852886E38D, -3.4028234663852886E38D);
        Vector3D[] minOut = {minPoint};
        Vector3D[] maxOut = {maxPoint};
        shape.computeExtent(minOut, maxOut, shape.getShapeTransform(), false);
        minPoint = minOut[0];
        maxPoint = maxOut[0];
        // A definition rotation above about 1e-4 also rotates the whole shape's transform about
        // the same base point, in addition to the per-path rotation.
        if (MathUtils.abs(def.getRotationAngle()) > 9.999999747378752E-5D) {
            double radians = def.getRotationAngle();
            Vector3D pivot = new Vector3D(matrix.getMatrix()[0][3], matrix.getMatrix()[1][3]);
            shape.getShapeTransform().rotateAbout(radians, pivot);
        }
        return shape;
    }
}
