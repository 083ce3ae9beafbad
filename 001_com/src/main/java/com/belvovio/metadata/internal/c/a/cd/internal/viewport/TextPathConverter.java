/*
 * Turns CAD text into vector geometry. resolveFont reads the text style table entry and its xdata
 * to pick a font name, and findFont turns that name into a Font2, falling back to fixed default
 * names. buildTextGeometry and fillTextPaths prepare the string, lay out glyph outlines through
 * VectorPath.fromText and flatten line and Bezier segments into point lists under a combined
 * transformation. splitTextRuns lets characters missing from the base font come from fallback
 * fonts, and the measure methods use the same runs. For SVG, DXF or PDF options a glyph-run
 * element is added, whose transform is solved with a small LU-based 3×3 inversion. Results are
 * passed back through one-element arrays used as out parameters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.viewport;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.CodePagesConvertHelper;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.DxfOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.SvgOptions;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.DrawingFont;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontnames.FontNameHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.glyphs.GlyphContour;
import com.belvovio.metadata.internal.c.a.cd.internal.glyphs.GlyphLoop;
import com.belvovio.metadata.internal.c.a.cd.internal.glyphs.GlyphOutlineBuilder;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathPoint;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.platform.FeatureFlags;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeOperators;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class TextPathConverter {

    /**
     * Resolves the font of a text style and reads its backwards and upside-down flags from the style's xdata.
     */
    public static String resolveStyleText(CadImage cadImage, String textStyle, String defaultFont, boolean hasEncodedStyle,
                                          boolean[] backwards, boolean[] upsideDown) {
        // Both out flags are reset first, so every return path, including the catch, leaves them
        // defined; they turn true only when a matching xdata pair is found. The result is a font
        // name: defaultFont when textStyle is null, the style name itself when findStyle yields
        // nothing, otherwise the style's normalized primary or big font, possibly overridden by
        // xdata.
        backwards[0] = false;
        upsideDown[0] = false;

        try {
            // Get text style
            if (textStyle != null) {
                CadStyleTableObject style = findStyle(cadImage, textStyle, null);
                if (style == null) return textStyle;

                String baseFont = FontNameHelper.normalizeName(style.getPrimaryFontName());
                // The big font replaces the primary font only when the text was judged encoded and
                // the style names a non-empty big font.
                if (hasEncodedStyle && !StringHelper.isNullOrEmpty(style.getBigFontName())) {
                    baseFont = FontNameHelper.normalizeName(style.getBigFontName());
                }

                // Only the first string entry (group code 1000) whose value is not
                // "AnnotativeData" decides the result, and later entries are never examined.
                // Example: values [1000 "Arial", 1071 0x3000000] set both upsideDown and backwards
                // and return "Arial".
                CadXdata xData = style.getXdataContainer().getAcadData();
                if (xData != null && xData.getValues().size() > 0) {
                    for (int i = 0; i < xData.getValues().size(); i++) {
                        if (((CadCodeValue) xData.getValues().get_Item(i)).getCode() == 1000 && !"AnnotativeData".equals(((CadCodeValue) xData.getValues().get_Item(i)).getStringValue())) {
                            // The flag word is read only when a next entry exists and carries code
                            // 1071; the bounds test keeps i + 1 inside the list. Bit 0x1000000
                            // sets upsideDown and bit 0x2000000 sets backwards, each on its own.
                            if (i != xData.getValues().size() - 1 && ((CadCodeValue) xData.getValues().get_Item(i + 1)).getCode() == 1071) {
                                int flags = ((CadCodeValue) xData.getValues().get_Item(i + 1)).getIntValue();
                                upsideDown[0] = (flags & 0x1000000) == 0x1000000;
                                backwards[0] = (flags & 0x2000000) == 0x2000000;
                            }

                            String specific = ((CadCodeValue) xData.getValues().get_Item(i)).getStringValue();
                            // An empty string entry falls back to baseFont rather than returning
                            // "".
                            return !StringHelper.isNullOrEmpty(specific) ? specific : baseFont;
                        }
                    }
                    return baseFont;
                } else {
                    return baseFont;
                }
            } else {
                return defaultFont;
            }
        } catch (RuntimeException runtimeException) {
            // Any runtime failure while reading the style degrades to the raw style name, or to
            // the default font when there is none; the flags keep any value already assigned.
            return textStyle != null ? textStyle : defaultFont;
        }
    }

    /**
     * Runs the same scan as resolveStyleText but reads no flags. It returns the first string entry
     * that is not "AnnotativeData", or "" when xData is null, has no such entry, or that entry is
     * empty.
     */
    public static String getXdataString(CadXdata xData) {
        String xDataString = "";
        if (xData != null && xData.getValues().size() > 0) {
            for (int i = 0; i < xData.getValues().size(); i++) {
                if (((CadCodeValue) xData.getValues().get_Item(i)).getCode() == 1000 && !"AnnotativeData".equals(((CadCodeValue) xData.getValues().get_Item(i)).getStringValue())) {
                    String specific = ((CadCodeValue) xData.getValues().get_Item(i)).getStringValue();
                    return !StringHelper.isNullOrEmpty(specific) ? specific : xDataString;
                }
            }
        }
        return xDataString;
    }

    /**
     * Text counts as encoded when it contains a literal "\U+" escape. For a non-default code page
     * it is also encoded when its bytes in the code page's encoding, converted to the default
     * encoding and decoded, differ from the input. With CodePages.Default only the escape test
     * applies.
     */
    public static boolean isEncodedText(String textStyle, CodePages cp) {
        boolean hasEncodedStyle = textStyle != null && StringHelper.contains(textStyle, "\\U+");
        if (!hasEncodedStyle && cp != CodePages.Default) {
            TextEncoding encoding = TextEncoding.getDefaultInstance();
            TextEncoding decodedEncoding = TextEncoding.getEncoding(CodePagesConvertHelper.getCode(cp));

            String encodedString = encoding.getString(TextEncoding.convert(decodedEncoding, encoding, decodedEncoding.getBytes(textStyle)));
            hasEncodedStyle = !StringHelper.areEqual(textStyle, encodedString);
        }
        return hasEncodedStyle;
    }

    /**
     * @return Style object, the standard style if not found, or null if there is none
     */
    public static CadStyleTableObject findStyle(CadImage cadImage, String styleName, String styleHandle) {
        // The first style whose name equals styleName or whose handle equals styleHandle wins, in
        // table order; a null argument turns that test off. Otherwise the style named
        // CadCommon.STANDARD_STYLE, as given or in upper case, is used. Returns null when the
        // image has no styles or neither search matches.
        if (cadImage == null || cadImage.getStyles() == null || cadImage.getStyles().size() == 0)
            return null;
        CadStyleTableObject style = null;
        for (CadStyleTableObject cadStyle : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            if (styleName != null && StringHelper.areEqual(cadStyle.getStyleName(), styleName)) {
                style = cadStyle;
                break;
            }

            if (styleHandle != null && StringHelper.areEqual(cadStyle.getObjectHandle(), styleHandle)) {
                style = cadStyle;
                break;
            }
        }
        if (style != null) {
            return style;
        }

        for (CadStyleTableObject cadStyle : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            if (StringHelper.areEqual(cadStyle.getStyleName(), CadCommon.STANDARD_STYLE) ||
                    StringHelper.areEqual(cadStyle.getStyleName(), StringHelper.toUpper(CadCommon.STANDARD_STYLE))) {
                style = cadStyle;
                break;
            }
        }
        return style;
    }

    /**
     * Resolves a Font2 through resolveFont and delegates to createTextGroup with horizontal layout
     * off, returning its path or null.
     */
    public static VectorPath createTextShape(RenderContext context, ConversionContext pen, String text, String textStyle, double scale, TransformationMatrix matrix, boolean skipKerningAxis) {
        Font2 font = TextPathConverter.resolveFont(context, text, textStyle);
        return TextPathConverter.createTextGroup(context, pen, font, textStyle, scale, matrix, false, skipKerningAxis);
    }

    /**
     * Like createTextShape but returns the transformed outline points that buildTextGeometry
     * collects instead of the path.
     */
    public static List<PathPoint> createTextOutline(RenderContext context, String text, String textStyle, double scale, boolean skipKerningAxis, TransformationMatrix matrix) {
        Font2 font = TextPathConverter.resolveFont(context, text, textStyle);
        return createFontOutline(context, font, textStyle, scale, matrix, false, skipKerningAxis);
    }

    public static List<PathPoint> createFontOutline(RenderContext context, Font2 font, String text, double scale, TransformationMatrix matrix, boolean horizontal, boolean skipKerningAxis) {
        // Empty text returns an empty list before any font work.
        if (text.length() == 0)
            return new List<>();
        // deflections is the number of points each Bezier segment is sampled into: 2 for Low or
        // when quality options are missing, 4 for Medium, 6 for High; any other value keeps 2.
        int deflections = 2;
        RasterizationQualityValue qualityOptionsKey = context.getQualityOptions() == null ? RasterizationQualityValue.Low : context.getQualityOptions().getQuality().getText();
        switch (qualityOptionsKey) {
            case Low:
                deflections = 2;
                break;
            case Medium:
                deflections = 4;
                break;
            case High:
                deflections = 6;
                break;
        }

        // One-element array used as an out parameter; buildTextGeometry fills it. Only the outline
        // is returned, so the pen (penColor, width 0) matters only for the discarded path.
        List<PathPoint>[] outline = new List[]{null};

        buildTextGeometry(context, new ConversionContext(Color2.penColor, 0.0f), font, text, scale, matrix, horizontal, deflections, skipKerningAxis, outline);

        return outline[0];
    }

    /**
     * A fixed deflection count of 2 gives t = 0 and 1, so each Bezier segment contributes only its
     * two endpoints. The result holds one point array per polygon, with an empty array closing
     * each glyph (see fillTextPaths). Empty text gives an empty list.
     */
    public static List<PathPoint[]> createFontOutlinePaths(RenderContext context, Font2 font, String text, double scale, TransformationMatrix matrix, boolean horizontal) {
        if (text.length() == 0)
            return new List<>();
        int deflections = 2;

        List<PathPoint[]>[] outlines = new List[]{null};

        fillTextPaths(context, new ConversionContext(Color2.penColor, 0.0f), font, text, scale, matrix, horizontal, deflections, outlines);
        return outlines[0];
    }

    public static VectorPath createTextGroup(RenderContext context, ConversionContext pen, Font2 font, String text, double scale, TransformationMatrix matrix, boolean horizontal, boolean skipKerningAxis) {
        // Null or empty text returns null, not an empty path.
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        int deflections = 2;
        RasterizationQualityValue qualityOptionsKey = context.getQualityOptions() == null ? RasterizationQualityValue.Low : context.getQualityOptions().getQuality().getText();
        switch (qualityOptionsKey) {
            case Low:
                deflections = 2;
                break;
            case Medium:
                deflections = 4;
                break;
            case High:
                deflections = 6;
                break;
        }

        List<PathPoint>[] outline = new List[]{null};

        // The outline points are filled into the out array, but only the path is returned to the
        // caller.
        VectorPath vectorPath = buildTextGeometry(context, pen, font, text, scale, matrix, horizontal, deflections, skipKerningAxis, outline);
        List<PathPoint> localCoordinates = outline[0];

        return vectorPath;
    }

    /**
     * True only in render mode 0 when the options' runtime type is exactly SvgOptions with
     * text-as-shapes off, or exactly DxfOptions with text-as-lines off. Subclasses do not match
     * because the types are compared for equality. When true, buildTextGeometry drops its polygons
     * and emits one text element instead.
     */
    private static boolean isTextConvertedToPaths(RenderContext context) {
        if (context.getOptions() != null && context.renderMode == 0) {
            if (ObjectExtensions.getType(context.getOptions()) == TypeOperators.typeOf(SvgOptions.class) &&
                    !((SvgOptions) context.getOptions()).getTextAsShapes()) {
                return true;
            } else if (ObjectExtensions.getType(context.getOptions()) == TypeOperators.typeOf(DxfOptions.class) &&
                    !((DxfOptions) context.getOptions()).getTextAsLines()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepares the text and reverses right-to-left text character by character ("abc" becomes
     * "cba"), then computes the font scale mm and the combined transform m. It splits the text
     * into per-font runs and converts each run's glyph outlines into point lists. It may then
     * replace all of this with one text element. localCoordinates[0] is always replaced by a new
     * list holding every emitted point.
     */
    public static VectorPath buildTextGeometry(RenderContext context, ConversionContext pen, Font2 font, String text, double scale, TransformationMatrix matrix, boolean horizontal, int deflections, boolean skipKerningAxis, List<PathPoint>[] localCoordinates) {

        boolean isTextBeingConvertedToPaths = isTextConvertedToPaths(context);

        text = prepareText(context, text);

        boolean isRightToLeft = TextNormalizer.isRightToLeft(text);

        if (isRightToLeft) {
            char[] separatedString = text.toCharArray();
            int length = separatedString.length;
            if (length <= 0) {
                text = "";
            } else {
                char[] array = new char[length];
                for (int i = 0; i < length; i++) {
                    array[i] = separatedString[length - 1 - i];
                }
                text = StringHelper.fromChars(array);
            }
        }

        float mm = TextMeasure.measureScale(font, scale, skipKerningAxis);

        // The context transform is the first operand and matrix the second. Any CadDrawContext,
        // subclasses included, contributes its transform; other contexts contribute a new, default
        // TransformationMatrix.
        TransformationMatrix m = TransformationMatrix.op_Multiply(TypeOperators.isInstanceOf(context, CadDrawContext.class) ? ((CadDrawContext) context).getTransformMatrix() : new TransformationMatrix(), matrix);
        VectorPath textPath = new VectorPath();
        textPath.setBrush(MetafileRecord.createBrush("SOLID", 0.0, pen.getColor(), context.getBrushMode()));
        // Normalization needs quality options. It applies when they request it or when the pen
        // width is 0, and then the pen becomes 1e-06 wide instead of taking the pen width.
        boolean normalizeThickness = context.getQualityOptions() != null && (context.getQualityOptions().getQuality().getTextThicknessNormalization() || pen.getWidth() == 0.0f);
        // Without quality options the text elements use High precision.
        RasterizationQualityValue getObjectsPrecision = context.getQualityOptions() == null ? RasterizationQualityValue.High : context.getQualityOptions().getQuality().getObjectsPrecision();
        textPath.setPen(normalizeThickness ? new ColorWrapper(pen.getColor(), 1e-06f) : new ColorWrapper(pen.getColor(), pen.getWidth(), 2));
        localCoordinates[0] = new List<>();

        TextRun[] runs = splitTextRuns(context, font, text);
        // For PDF output in render mode 0 a text element for the whole text is added first; the
        // polygons built below are still added after it.
        if (context.renderMode == 0 && context.getOptions() != null && ObjectExtensions.getType(context.getOptions()) == TypeOperators.typeOf(PdfOptions.class)) {
            textPath.addChild((Geometry2) TextPathConverter.createTextElement(new DrawingFont(mm, 0, font), text, m, getObjectsPrecision));
        }
        boolean simplifyGeoemtry = false;
        double dr = 1.0;
        // dr is the length of column 1 of the 3D transform (entries [0][1], [1][1], [2][1]), the
        // scale the transform gives the y axis. Only the exact CadDrawContext type qualifies here,
        // unlike the subclass-accepting test used for m.
        if (ObjectExtensions.getType(context) == TypeOperators.typeOf(CadDrawContext.class)) {
            double[][] matrix3d = ((CadDrawContext) context).getTransformMatrix().getMatrix();
            dr = MathUtils.sqrt(MathUtils.pow(matrix3d[1][1], 2.0) + MathUtils.pow(matrix3d[2][1], 2.0) + MathUtils.pow(matrix3d[0][1], 2.0));
        }

        // Effective size is mm × context scale (0 treated as 1) × dr. Example: mm 0.05, scale 1,
        // dr 1 gives 0.05 < 0.07, so Bezier curves collapse to their endpoints and points are
        // merged within 0.1 instead of 1e-6.
        if (mm * (context.getScale() == 0.0 ? 1.0 : context.getScale()) * dr < 0.07) {
            simplifyGeoemtry = true;
        }

        // For horizontal layout every glyph is shifted left by ten times the first character's
        // advance; otherwise the shift is 0. text.charAt(0) requires non-empty text here.
        int kerning = horizontal ? font.getCharMap().getGlyph(text.charAt(0)).getAdvance() : 0;
        // totalWidth carries the horizontal offset across runs, so each run starts where the
        // previous run's advance ended.
        double totalWidth = 0.0;
        float kerningMultiplier = 0.0f;

        for (int i = 0; i < runs.length; i++) {
            TextRun run = runs[i];

            if (StringHelper.isNullOrEmpty(run.text)) continue;

            // Each run is scaled by its own font's measure, so fallback fonts with other metrics
            // get their own factor.
            float scaleKoeff = TextMeasure.measureScale(run.font, scale, skipKerningAxis);
            float computedScale = scaleKoeff;

            // The run is laid out with its fallback font but the base font's style, then each
            // child is wrapped in a CanvasShape.
            Geometry2 geom = wrapInContainer(VectorPath.fromText(run.text, new DrawingFont(scaleKoeff, font.getStyle(), run.font)));

            VectorPath fontTextGroup = (VectorPath) geom;
            // The container's last child is not emitted as geometry; it is read after the loop
            // only for the run's advance.
            for (int j = 0; j < fontTextGroup.getCount() - 1; j++) {
                CanvasShape co = (CanvasShape) fontTextGroup.getChild(j);

                for (int k = 0; k < co.getCount(); k++) {
                    VectorPath vectorPath = (VectorPath) co.getChild(k);

                    // The glyph matrix is changed in place. The kerning shift is prepended, so it
                    // acts in glyph space before the glyph's own transform; the run offset is
                    // appended, so it acts after.
                    Matrix2 matrix2 = vectorPath.getMatrix();
                    matrix2.translate(-kerning * 10, 0.0, MatrixOrder.Prepend);
                    matrix2.translate(totalWidth, 0.0, MatrixOrder.Append);
                    for (int l = 0; l < vectorPath.getCount(); l++) {
                        PolyPath poly = (PolyPath) vectorPath.getChild(l);
                        List<PathPoint> polyPoints = new List<>();
                        for (int m1 = 0; m1 < poly.getCount(); m1++) {
                            if (TypeOperators.isInstanceOf(poly.getSegment(m1), PolyLineSegment.class)) {
                                Iterator<PathPoint> pointIterator = (Iterator<PathPoint>) ((PolyLineSegment) poly.getSegment(m1)).getPoints().iterator();
                                try {
                                    while (pointIterator.hasNext()) {
                                        PathPoint pt = matrix2.transform(pointIterator.next());
                                        // For a flipped CadLayoutRasterizer, points go through
                                        // transformPointWithZ with matrix alone (not m), keeping z
                                        // and not negating y back; continue skips the usual
                                        // transform.
                                        if (context.isFlipped() && TypeOperators.isInstanceOf(context, CadLayoutRasterizer.class)) {
                                            PathPoint pt2 = TextPathConverter.transformPointWithZ(pt.getX(), pt.getY(), matrix, mm);
                                            polyPoints.addItem(pt2);
                                            continue;
                                        }

                                        PathPoint pt2 = TextPathConverter.transformPoint(pt.getX(), pt.getY(), m, mm);

                                        polyPoints.addItem(pt2);
                                    }

                                } finally {
                                    // The iterator is disposed only when it implements Disposable,
                                    // and the finally block runs even if a transform throws.
                                    if (TypeOperators.isAssignableTo(pointIterator, Disposable.class)) {
                                        ((Disposable) pointIterator).dispose();
                                    }
                                }
                            }

                            // Each segment is tested for both types separately; a segment of
                            // neither type adds no points.
                            if (TypeOperators.isInstanceOf(poly.getSegment(m1), BezierSegment.class)) {
                                BezierSegment seg = (BezierSegment) poly.getSegment(m1);
                                // In simplify mode only the start and end control points are used.
                                // For a flipped CadLayoutRasterizer the Z-keeping results replace
                                // the ones computed just above.
                                if (simplifyGeoemtry) {
                                    PathPoint start = matrix2.transform(seg.getControlPoints().getStart());
                                    PathPoint end = matrix2.transform(seg.getControlPoints().getEnd());

                                    PathPoint pt2 = TextPathConverter.transformPoint(start.getX(), start.getY(), m, mm);
                                    PathPoint e = TextPathConverter.transformPoint(end.getX(), end.getY(), m, mm);

                                    if (context.isFlipped() && TypeOperators.isInstanceOf(context, CadLayoutRasterizer.class)) {
                                        pt2 = TextPathConverter.transformPointWithZ(start.getX(), start.getY(), matrix, mm);
                                        e = TextPathConverter.transformPointWithZ(end.getX(), end.getY(), matrix, mm);
                                    }

                                    polyPoints.addItem(pt2);
                                    polyPoints.addItem(e);
                                } else {
                                    PathPoint a = matrix2.transform(seg.getControlPoints().getStart());
                                    PathPoint b = matrix2.transform(seg.getControlPoints().getControl1());
                                    PathPoint c = matrix2.transform(seg.getControlPoints().getControl2());
                                    PathPoint d = matrix2.transform(seg.getControlPoints().getEnd());

                                    Point3D curve0 = new Point3D(a.getX(), a.getY(), 0.0, 1.0);
                                    Point3D curve1 = new Point3D(b.getX(), b.getY(), 0.0, 1.0);
                                    Point3D curve2 = new Point3D(c.getX(), c.getY(), 0.0, 1.0);
                                    Point3D curve3 = new Point3D(d.getX(), d.getY(), 0.0, 1.0);

                                    // The curve is sampled at t = n / (deflections − 1); with 4
                                    // deflections that is t = 0, 1/3, 2/3, 1. The divisor needs
                                    // deflections of at least 2.
                                    for (int n = 0; n < deflections; n++) {
                                        Point3D temp = BlobFunction.interpolate((float) n / (deflections - 1), curve0, curve1, curve2, curve3);
                                        PathPoint pt2 = TextPathConverter.transformPoint(temp.getX(), temp.getY(), m, mm);

                                        if (context.isFlipped() && TypeOperators.isInstanceOf(context, CadLayoutRasterizer.class)) {
                                            pt2 = TextPathConverter.transformPointWithZ(temp.getX(), temp.getY(), matrix, mm);
                                        }

                                        polyPoints.addItem(pt2);
                                    }
                                }
                            }
                        }

                        // A polygon needs at least two points. Shorter lists are dropped and never
                        // reach simplifyPoints, which reads index 0.
                        if (polyPoints.size() > 1) {
                            List<PathPoint> points;
                            if (simplifyGeoemtry) {
                                points = TextPathConverter.simplifyPoints(polyPoints, 0.1f);
                            } else {
                                points = TextPathConverter.simplifyPoints(polyPoints);
                            }
                            // The same simplified points go both to the out list and into the
                            // path, so the bounds computed later match the drawn polygons.
                            localCoordinates[0].addRange(points);
                            textPath.addChild(PolyPath.fromPoints(points.toArray(new PathPoint[0]), !normalizeThickness));
                        }
                    }
                }
            }

            // The run's advance is the translate-X of the first geometry inside the container's
            // last child; adding it moves the next run to the right.
            totalWidth += ((VectorPath) ((CanvasShape) fontTextGroup.getChild(fontTextGroup.getCount() - 1)).getChild(0)).getMatrix().getTranslateX();
        }

        if (isTextBeingConvertedToPaths) {
            textPath.clearChildren();
            // The bounds cover only the collected points; with fewer than two, computeBounds gives
            // the empty rectangle. The element sits at the origin with that width and height, uses
            // the pen colour for both colours and is transformed by m.
            RectangleF2 bounds = computeBounds(localCoordinates[0].toArray(new PathPoint[0])).copy();
            textPath.addChild((Geometry2) createTextElementInBounds(new DrawingFont(mm, font.getStyle(), font), text, m, pen.getColor(), pen.getColor(), new RectangleF2(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight()), getObjectsPrecision));
        }

        return textPath;
    }

    /**
     * Wraps each VectorPath child in its own CanvasShape at the same index; slots whose child is
     * not a VectorPath stay null in the array.
     */
    private static VectorPath wrapInContainer(VectorPath textPath) {
        CanvasShape[] shapes = new CanvasShape[textPath.getCount()];
        for (int i = textPath.getCount() - 1; i >= 0; i--) {
            if (TypeOperators.isInstanceOf(textPath.getChild(i), VectorPath.class)) {
                VectorPath vectorPath = (VectorPath) textPath.getChild(i);
                CanvasShape co = new CanvasShape();
                co.setGeometry((Geometry2) vectorPath);
                shapes[i] = co;
            }
        }

        VectorPath container = new VectorPath();
        container.setChildren(shapes);
        return container;
    }

    /**
     * Follows the same walk as buildTextGeometry for a single font, without runs, brush or text
     * elements. measureScale is always called with the kerning axis skipped. The flip test here
     * applies to any flipped context, not only CadLayoutRasterizer. The output holds one array per
     * polygon, followed by an empty separator array per glyph.
     */
    public static void fillTextPaths(RenderContext context, ConversionContext pen, Font2 font, String text, double scale, TransformationMatrix matrix, boolean horizontal, int deflections, List<PathPoint[]>[] oulinePath) {
        text = TextPathConverter.prepareText(context, text);

        boolean isRightToLeft = TextNormalizer.isRightToLeft(text);

        if (isRightToLeft) {
            List<Character> l = new List<>();

            // Characters and length are both taken from the prepared text.
            for (int i = 0; i < text.length(); i++)
                l.add(text.charAt(i));

            // Reverses the characters for right-to-left text, as buildTextGeometry does, before
            // layout.
            l.reverse();

            text = StringHelper.fromObject((Object) l.toArray(new Character[0]));
        }

        float mm = TextMeasure.measureScale(font, scale, true);
        TransformationMatrix m = TransformationMatrix.op_Multiply(TypeOperators.isInstanceOf(context, CadDrawContext.class) ? ((CadDrawContext) context).getTransformMatrix() : new TransformationMatrix(), matrix);

        oulinePath[0] = new List<>();

        boolean simplifyGeoemtry = false;
        double dr = 1.0;
        if (ObjectExtensions.getType(context) == TypeOperators.typeOf(CadDrawContext.class)) {
            double[][] matrix3d = ((CadDrawContext) context).getTransformMatrix().getMatrix();
            dr = MathUtils.sqrt(MathUtils.pow(matrix3d[1][1], 2.0) + MathUtils.pow(matrix3d[2][1], 2.0) + MathUtils.pow(matrix3d[0][1], 2.0));
        }

        if (mm * (context.getScale() == 0.0 ? 1.0 : context.getScale()) * dr < 0.07) {
            simplifyGeoemtry = true;
        }

        // One fromText call lays out the whole text with the base font, so characters it lacks are
        // not replaced from fallback fonts here.
        Geometry2 geom = VectorPath.fromText(text, new DrawingFont(mm, font.getStyle(), font));

        VectorPath fontTextGroup = (VectorPath) geom;
        int kerning = horizontal ? font.getCharMap().getGlyph(text.charAt(0)).getAdvance() : 0;

        for (int j = 0; j < fontTextGroup.getCount(); j++) {
            VectorPath vectorPath = (VectorPath) fontTextGroup.getChild(j);

            Matrix2 matrix2 = vectorPath.getMatrix();
            // There is no running width; glyph positions come only from the matrices fromText
            // produced plus the kerning shift.
            matrix2.translate(-kerning * 10, 0.0, MatrixOrder.Prepend);
            for (int l = 0; l < vectorPath.getCount(); l++) {
                PolyPath poly = (PolyPath) vectorPath.getChild(l);
                List<PathPoint> polyPoints = new List<>();

                for (int m1 = 0; m1 < poly.getCount(); m1++) {
                    if (TypeOperators.isInstanceOf(poly.getSegment(m1), PolyLineSegment.class)) {
                        Iterator<PathPoint> pointIterator = (Iterator<PathPoint>) ((PolyLineSegment) poly.getSegment(m1)).getPoints().iterator();
                        try {
                            while (pointIterator.hasNext()) {
                                PathPoint pt = matrix2.transform(pointIterator.next());

                                // In the flipped case the Z-keeping transform with matrix alone is
                                // used and the normal transform is skipped.
                                if (context.isFlipped()) {
                                    pt = TextPathConverter.transformPointWithZ(pt.getX(), pt.getY(), matrix, mm);
                                    polyPoints.addItem(pt);
                                    continue;
                                }

                                pt = TextPathConverter.transformPoint(pt.getX(), pt.getY(), m, mm);

                                polyPoints.addItem(pt);
                            }

                        } finally {
                            if (TypeOperators.isAssignableTo(pointIterator, Disposable.class)) {
                                ((Disposable) pointIterator).dispose();
                            }
                        }
                    }

                    if (TypeOperators.isInstanceOf(poly.getSegment(m1), BezierSegment.class)) {
                        BezierSegment seg = (BezierSegment) poly.getSegment(m1);
                        if (simplifyGeoemtry) {
                            PathPoint start = matrix2.transform(seg.getControlPoints().getStart());
                            PathPoint end = matrix2.transform(seg.getControlPoints().getEnd());

                            PathPoint pt2 = TextPathConverter.transformPoint(start.getX(), start.getY(), m, mm);
                            PathPoint e = TextPathConverter.transformPoint(end.getX(), end.getY(), m, mm);

                            if (context.isFlipped()) {
                                pt2 = TextPathConverter.transformPointWithZ(start.getX(), start.getY(), matrix, mm);
                                e = TextPathConverter.transformPointWithZ(end.getX(), end.getY(), matrix, mm);
                            }

                            polyPoints.addItem(pt2);
                            polyPoints.addItem(e);
                        } else {
                            PathPoint a = matrix2.transform(seg.getControlPoints().getStart());
                            PathPoint b = matrix2.transform(seg.getControlPoints().getControl1());
                            PathPoint c = matrix2.transform(seg.getControlPoints().getControl2());
                            PathPoint d = matrix2.transform(seg.getControlPoints().getEnd());

                            Point3D curve0 = new Point3D(a.getX(), a.getY(), 0.0, 1.0);
                            Point3D curve1 = new Point3D(b.getX(), b.getY(), 0.0, 1.0);
                            Point3D curve2 = new Point3D(c.getX(), c.getY(), 0.0, 1.0);
                            Point3D curve3 = new Point3D(d.getX(), d.getY(), 0.0, 1.0);

                            // Samples the curve at t = n / (deflections − 1), as in
                            // buildTextGeometry; createFontOutlinePaths passes 2, so only the
                            // endpoints remain.
                            for (int n = 0; n < deflections; n++) {
                                Point3D temp = BlobFunction.interpolate((float) n / (deflections - 1), curve0, curve1, curve2, curve3);
                                PathPoint pt2 = TextPathConverter.transformPoint(temp.getX(), temp.getY(), m, mm);

                                if (context.isFlipped()) {
                                    pt2 = TextPathConverter.transformPointWithZ(temp.getX(), temp.getY(), matrix, mm);
                                }

                                polyPoints.addItem(pt2);
                            }
                        }
                    }
                }

                if (polyPoints.size() > 1) {
                    List<PathPoint> points;
                    if (simplifyGeoemtry) {
                        points = TextPathConverter.simplifyPoints(polyPoints, 0.1f);
                    } else {
                        points = TextPathConverter.simplifyPoints(polyPoints);
                    }
                    oulinePath[0].addItem(points.toArray(new PathPoint[0]));
                }
            }

            // The empty array closes every glyph, even one that produced no polygon, so consumers
            // can group arrays by glyph.
            oulinePath[0].addItem(new PathPoint[0]);
        }
    }

    /**
     * Ratio of x-height to em size for the named font created at size 1. Example: x-height 1062
     * and em size 2048 give about 0.519; an em size of 0 keeps the 0.2 default.
     */
    public static double getAspectRatio(String font) {
        Font2 fontInstance1 = FontFactory.getInstance().createFont(font, 1.0f, 0).getFont();

        double aspectRatio = 0.2;
        if (fontInstance1.getEmSize() != 0)
            aspectRatio = (double) fontInstance1.getXHeight() / fontInstance1.getEmSize();
        return aspectRatio;
    }

    /**
     * The width is the sum over font runs, each run measured at its own scale from
     * TextMeasure.measureScale. The string passed as textStyle is the one split and measured.
     */
    public static float measureTextWidth(RenderContext context, DrawingFont font, String textStyle, float scale, boolean useKerning) {
        TextRun[] runs = splitTextRuns(context, font.getFont(), textStyle);

        float totalLength = 0.0f;

        for (TextRun run : runs) {
            float result = TextMeasure.measureScale(run.font, scale, useKerning);

            DrawingFont nativeFont1 = new DrawingFont(result, font.getStyle(), run.font);
            float result1 = nativeFont1.measure(run.text);
            result = result1;

            totalLength += result;
        }
        return totalLength;
    }

    /**
     * Like measureTextWidth, but every run is measured at the given scale with no per-font
     * adjustment.
     */
    public static float measureTextWidthScaled(RenderContext context, DrawingFont font, String textStyle, float scale) {
        TextRun[] runs = splitTextRuns(context, font.getFont(), textStyle);

        float totalLength = 0.0f;

        for (TextRun run : runs) {
            DrawingFont nativeFont1 = new DrawingFont(scale, font.getStyle(), run.font);
            float result1 = nativeFont1.measure(run.text);
            float result = result1;

            totalLength += result;
        }
        return totalLength;
    }

    public static String prepareText(RenderContext context, String text) {
        // Control characters are stripped before normalizing.
        text = TextNormalizer.normalize(TextNormalizer.stripControlChars(text));

        // The code page is applied only for CadDrawContext or CadLayoutRasterizer contexts whose
        // image has a non-default encoding; a null context skips both steps.
        if (context != null) {
            if (TypeOperators.isInstanceOf(context, CadDrawContext.class) && ((CadDrawContext) context).getCadImage().getSpecifiedEncoding() != CodePages.Default) {
                text = TextNormalizer.applyCodePage(text, CodePagesConvertHelper.getCode(((CadDrawContext) context).getCadImage().getSpecifiedEncoding()));
            }

            if (TypeOperators.isInstanceOf(context, CadLayoutRasterizer.class) && ((CadLayoutRasterizer) context).getCadImage().getSpecifiedEncoding() != CodePages.Default) {
                text = TextNormalizer.applyCodePage(text, CodePagesConvertHelper.getCode(((CadLayoutRasterizer) context).getCadImage().getSpecifiedEncoding()));
            }
        }
        return text;
    }

    /**
     * A text element with the empty rectangle as bounds, using the brush colour for both colours.
     */
    private static GlyphRun createTextElement(DrawingFont font, String text, TransformationMatrix matrix, RasterizationQualityValue precision) {
        return buildTextElement(font, text, matrix, Color2.brushColor, Color2.brushColor, RectangleF2.Empty.copy(), precision);
    }

    private static GlyphRun createTextElementInBounds(DrawingFont font, String text, TransformationMatrix matrix, Color2 a, Color2 b, RectangleF2 bounds, RasterizationQualityValue precision) {
        GlyphRun run = buildTextElement(font, text, matrix, a, b, bounds.copy(), precision);
        return run;
    }

    /**
     * Maps the reference points (100,100), (100,0) and (0,100) through matrix and solves for the
     * 2D affine map that sends each point to its result. Each point gives a row [1, x, y], and the
     * determinant of this fixed matrix is −10000. Multiplying its inverse by the mapped x values
     * gives the constant, x and y coefficients of the new x (mf11, mf21, mf31); the mapped y
     * values give mf12, mf22, mf32.
     */
    private static GlyphRun buildTextElement(DrawingFont font, String text, TransformationMatrix matrix, Color2 a, Color2 b, RectangleF2 bounds, RasterizationQualityValue precision) {
        GlyphRun run = new GlyphRun(font, a, b, new PathPoint(bounds.getX(), bounds.getY()), text, bounds.getSize().getHeight(), 0.0f);
        // The identity transform set here is what remains if inversion returns null.
        run.setTransform(new Matrix2());

        Point3D d0 = new Point3D(100.0, 100.0, 0.0, 1.0);
        PathPoint e0 = new PathPoint(100.0, 100.0);
        d0.transformNormalize(matrix);

        Point3D d1 = new Point3D(100.0, 0.0, 0.0, 1.0);
        PathPoint e1 = new PathPoint(100.0, 0.0);
        d1.transformNormalize(matrix);

        Point3D d2 = new Point3D(0.0, 100.0, 0.0, 1.0);
        PathPoint e2 = new PathPoint(0.0, 100.0);
        d2.transformNormalize(matrix);

        // The requested precision applies when the transformed 3D points are turned into 2D
        // points.
        PathPoint p0 = PointTransformer.toPoint(d0, precision);
        PathPoint p1 = PointTransformer.toPoint(d1, precision);
        PathPoint p2 = PointTransformer.toPoint(d2, precision);

        double[][] invertMatrix = TextPathConverter.invertMatrix(new double[][]{new double[]{1.0, e0.getX(), e0.getY()}, new double[]{1.0, e1.getX(), e1.getY()}, new double[]{1.0, e2.getX(), e2.getY()}});
        if (invertMatrix != null) {
            // the contents are valid only when invertMatrix is not null
            double mf11 = (invertMatrix[0][0]) * p0.getX() + (invertMatrix[0][1]) * p1.getX() + (invertMatrix[0][2]) * p2.getX();
            double mf21 = (invertMatrix[1][0]) * p0.getX() + (invertMatrix[1][1]) * p1.getX() + (invertMatrix[1][2]) * p2.getX();
            double mf31 = (invertMatrix[2][0]) * p0.getX() + (invertMatrix[2][1]) * p1.getX() + (invertMatrix[2][2]) * p2.getX();
            double mf12 = (invertMatrix[0][0]) * p0.getY() + (invertMatrix[0][1]) * p1.getY() + (invertMatrix[0][2]) * p2.getY();
            double mf22 = (invertMatrix[1][0]) * p0.getY() + (invertMatrix[1][1]) * p1.getY() + (invertMatrix[1][2]) * p2.getY();
            double mf32 = (invertMatrix[2][0]) * p0.getY() + (invertMatrix[2][1]) * p1.getY() + (invertMatrix[2][2]) * p2.getY();
            // Matrix2 receives the linear terms first and the translation (mf11, mf12) last, and
            // the −1 y scale is applied afterwards. Example: if the three points come back
            // unchanged, mf21 = mf32 = 1 and all others are 0, an identity before the flip.
            run.setTransform(new Matrix2((float) mf21, (float) mf22, (float) mf31, (float) mf32, (float) mf11, (float) mf12));
            run.getTransform().scale(1.0, -1.0);
        }

        return run;
    }

    /**
     * Returns false at the first character mapped to the font's missing glyph; empty text gives
     * true.
     */
    public static boolean hasOnlyKnownGlyphs(Font2 font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (font.getCharMap().getGlyph(ch).equals(font.getCharMap().getMissingGlyph()))
                return false;
        }
        return true;
    }

    /**
     * Splits text into consecutive runs that share a font, in text order. Example: if the base
     * font lacks 'ж', "ab жc" gives the runs "ab " (base), "ж" (fallback) and "c" (base). A
     * leading space becomes its own run with the base font.
     */
    private static TextRun[] splitTextRuns(RenderContext context, Font2 font, String text) {
        List<TextRun> runs = new List<>();
        // kept across characters: a fallback lookup without a context reuses the previous font
        Font2 font1 = null;
        Font2 lastFont = null;

        Font2 fallbackFont = null;

        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            boolean usePrivateUse = false;

            //SKIP SPACE
            if (ch == ' ') {
                sb.append(ch);
                continue;
            }

            //HAS WORKING GLYPH
            if (hasGlyph(font, ch)) {
                font1 = font;
            }
            //HAS CACHED WORKING GLYPH
            else if (fallbackFont != null && hasGlyph(fallbackFont, ch)) {
                font1 = fallbackFont;
            }
            //USE PRIVATE USE AREA
            else if (ch >= 0xE000 && ch <= 0xF8FF) {
                usePrivateUse = true;
                font1 = font;
            }
            //USE FALLBACK
            else {
                if (context != null) {
                    font1 = context.findFallbackFont(ch, font.getStyle(), font.getFamily());
                }

                if (font1 == null)
                    font1 = FontFactory.getInstance().createFont(ch, font.getStyle(), font.getFamily());

                // Each new fallback font becomes the cached one, replacing the previous fallback.
                fallbackFont = font1;
            }

            // A run closes when the font changes. A run while lastFont is still null (only spaces
            // so far) is given the base font.
            if (font1 != lastFont) {
                if (sb.length() > 0) {
                    runs.addItem(new TextRun(sb.toString(), lastFont != null ? lastFont : font));
                    sb = new TextBuilder();
                }
            }

            if (!usePrivateUse)
                sb.append(ch);
            else
                sb.append('·');

            lastFont = font1;
        }

        if (sb.length() > 0) {
            runs.addItem(new TextRun(sb.toString(), lastFont != null ? lastFont : font));
        }

        return (TextRun[]) runs.toArray(new TextRun[0]);
    }

    /**
     * A glyph counts as present when the lookup does not return the font's missing glyph.
     */
    private static boolean hasGlyph(Font2 font, char ch) {
        return
                (!font.getCharMap().getGlyph(ch).equals(font.getCharMap().getMissingGlyph()));
    }

    /**
     * Builds the text's glyph contours with the given deflections, flattens them at scale × 1.02
     * and turns every loop into its own PolyPath. Points are shifted by −0.22 × scale in x and
     * +0.145 × scale in y before transformPoint; scale 10 gives −2.2 and +1.45.
     * localCoordinates[0] is replaced and collects every point.
     */
    private static PolyPath[] createGlyphPaths(double scale, Font2 font, String text, TransformationMatrix matrix, float yOffset, int deflections, List<PathPoint>[] localCoordinates) {
        List<PolyPath> paths = new List<>();

        List contours = new GlyphOutlineBuilder(font, text, deflections).build().flatten((float) scale * 1.02F, deflections);

        localCoordinates[0] = new List<>();

        float xOffset = (float) (-scale * 0.22);
        float baselineShift = (float) (scale * 0.145f);

        Iterator<GlyphContour> contourIterator = contours.iterator();
        try {
            while (contourIterator.hasNext()) {
                GlyphContour contour = contourIterator.next();
                Iterator<GlyphLoop> loopIterator = contour.getLoops().iterator();
                try {
                    while (loopIterator.hasNext()) {
                        GlyphLoop loop = loopIterator.next();
                        PolyPath polyPath = new PolyPath();
                        paths.addItem(polyPath);

                        List<PathPoint> polyPoints = new List<>();
                        Iterator<Point3D> pointIterator = loop.getPoints().iterator();
                        try {
                            while (pointIterator.hasNext()) {
                                Point3D point = pointIterator.next();
                                PathPoint pt = TextPathConverter.transformPoint(point.getX() + xOffset, point.getY() + baselineShift, matrix, yOffset);
                                polyPoints.addItem(pt);
                                localCoordinates[0].addItem(pt);
                            }
                        } finally {
                            if (TypeOperators.isAssignableTo(pointIterator, Disposable.class)) {
                                ((Disposable) pointIterator).dispose();
                            }
                        }

                        polyPath.addPolyline(polyPoints.toArray(new PathPoint[0]));
                    }
                } finally {
                    if (TypeOperators.isAssignableTo(loopIterator, Disposable.class)) {
                        ((Disposable) loopIterator).dispose();
                    }
                }

            }
        } finally {
            if (TypeOperators.isAssignableTo(contourIterator, Disposable.class)) {
                ((Disposable) contourIterator).dispose();
            }
        }

        return paths.toArray(new PolyPath[0]);
    }

    /**
     * Overload for java.util lists: wraps the list with List.fromJava and uses the 1e-6 margin.
     */
    protected static java.util.List<PathPoint> simplifyPoints(java.util.List<PathPoint> polyPoints) {
        return simplifyPoints(List.fromJava(polyPoints), 0.000001f);
    }

    /**
     * The default margin of 1e-6 merges only near-identical consecutive points.
     */
    public static List<PathPoint> simplifyPoints(List<PathPoint> polyPoints) {
        return simplifyPoints(polyPoints, 0.000001f);
    }

    /**
     * Keeps the first point and then every point that differs from the last kept point by at least
     * margin in x or in y; both deltas must be below margin to drop it. Example, margin 0.1: from
     * (0,0), (0.05,0.2), (0.06,0.21) the first two stay, and the third is within 0.1 of the
     * second. The list must be non-empty.
     */
    static List<PathPoint> simplifyPoints(List<PathPoint> polyPoints, float margin) {
        List<PathPoint> newPolyPoints = new List<>();

        newPolyPoints.addItem(polyPoints.get_Item(0));

        for (int l = 1; l < polyPoints.size(); l++) {
            PathPoint a = newPolyPoints.get_Item(newPolyPoints.size() - 1);
            PathPoint c = polyPoints.get_Item(l);

            if (!(MathUtils.abs(a.getX() - c.getX()) < margin && MathUtils.abs(a.getY() - c.getY()) < margin)) {
                newPolyPoints.addItem(c);
            }
        }

        return newPolyPoints;
    }

    public static Font2 resolveFont(RenderContext context, String text, String textStyle) {
        CadImage cadImage = null;
        // When the context is both kinds, the CadLayoutRasterizer image is the one kept.
        if (context != null) {
            if (TypeOperators.isInstanceOf(context, CadDrawContext.class))
                cadImage = ((CadDrawContext) context).getCadImage();
            if (TypeOperators.isInstanceOf(context, CadLayoutRasterizer.class))
                cadImage = ((CadLayoutRasterizer) context).getCadImage();
        }
        // The encoded-text test runs only when an image is known.
        boolean hasEncodedStyle = cadImage != null && TextPathConverter.isEncodedText(textStyle, cadImage.getSpecifiedEncoding());

        String defaultFont = cadImage == null ? null : cadImage.getDefaultFont();
        boolean[] backwards = new boolean[]{false};
        boolean[] upsideDown = new boolean[]{false};

        // The text argument is what resolveStyleText receives as the style name.
        String actualFont = TextPathConverter.resolveStyleText(cadImage, text, defaultFont, hasEncodedStyle, backwards, upsideDown);

        boolean isUpsideDown = upsideDown[0];
        boolean isBackwards = backwards[0];

        // The flags read from the style xdata are passed on to findFont together with textStyle,
        // with kerning off.
        return TextPathConverter.findFont(actualFont, cadImage == null ? null : cadImage.getDefaultFont(), textStyle, isBackwards, isUpsideDown, false);
    }

    /**
     * The fallback name is defaultFont when non-empty, else "Arial". When FeatureFlags' fallback
     * mode is non-zero the code's fixed names are used instead, with a separate one for names
     * containing Courier, Mono or Terminal; textStyle characters in the listed ranges switch to a
     * wider one. Style bits 1, 2 and 4 come from the three flags: true, true, false gives 3.
     */
    public static Font2 findFont(String actualFont, String defaultFont, String textStyle, boolean bold, boolean italic, boolean useKerning) {
        String defaultFontName = "Arial";
        boolean isMono = false;
        if (StringHelper.contains(actualFont, "Courier") || StringHelper.contains(actualFont, "Mono") || StringHelper.contains(actualFont, "Terminal")) {
            isMono = true;
        }
        if (!StringHelper.isNullOrEmpty(defaultFont)) {
            defaultFontName = defaultFont;
        } else {
            if (FeatureFlags.getFallbackMode() != 0) {
                defaultFontName = "DejaVu";
                if (isMono)
                    defaultFontName = "FreeMono";

                // characters from these ranges need a font with wider coverage
                for (int i = 0; i < textStyle.length(); i++) {
                    char ch = textStyle.charAt(i);

                    if ((ch >= 0x2000 && ch <= 0xFA2D) ||
                            (ch >= 0x1100 && ch <= 0x11FF) ||
                            (ch >= 0xFB50 && ch <= 0xFEFC) ||
                            (ch >= 0x530 && ch <= 0x58F) ||
                            (ch >= 0x10A0 && ch <= 0x10FF) ||
                            (ch >= 0x590 && ch <= 0x5FF)) {
                        defaultFontName = "Droid Sans Fallback";
                        break;
                    }
                }
            }
        }
        // A null font name falls back to the fallback name directly.
        if (actualFont == null) actualFont = defaultFontName;

        int style = 0;
        if (bold) style |= 1;
        if (italic) style |= 2;
        if (useKerning) style |= 4;

        Font2 font2 = FontFactory.getInstance().createFont(actualFont, style, defaultFontName);
        // A substitute font is replaced by the fallback name created with plain style 0.
        if (font2.isSubstitute()) {
            font2 = FontFactory.getInstance().createFont(defaultFontName, 0, defaultFontName);
        }
        return font2;
    }

    /**
     * Fewer than two points give RectangleF2.Empty; otherwise the axis-aligned bounds are computed
     * after narrowing the coordinates to float.
     */
    private static RectangleF2 computeBounds(PathPoint[] localCoordinates) {
        if (localCoordinates == null || localCoordinates.length < 2)
            return RectangleF2.Empty;

        List<PointF> lst = new List<>();
        for (PathPoint item : localCoordinates)
            lst.addItem(new PointF((float) item.getX(), (float) item.getY()));

        RectangleF r = GeometryUtils.boundingRect(lst.toArray(new PointF[0])).Clone();
        return new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * y is negated and shifted by yOffset before the transform and negated back afterwards; z is
     * dropped. Example with the identity: (2,3) and yOffset 1 give (2,2).
     */
    private static PathPoint transformPoint(double x, double y, TransformationMatrix matrix, float yOffset) {
        Point3D point = new Point3D(x, -y + yOffset, 0.0, 1.0);
        point.transform(matrix);
        PathPoint temp = new PathPoint(point.getX(), -point.getY());
        return temp;
    }

    /**
     * The input is mapped the same way, but y is not negated back and z is kept: with the
     * identity, (2,3) and yOffset 1 give (2,−2,0).
     */
    private static PathPoint transformPointWithZ(double x, double y, TransformationMatrix matrix, float yOffset) {
        Point3D point = new Point3D(x, -y + yOffset, 0.0, 1.0);
        point.transform(matrix);
        PathPoint temp = new PathPoint(point.getX(), point.getY(), point.getZ());
        return temp;
    }

    /**
     * Inverts a square matrix by LU decomposition with partial pivoting. The determinant is the
     * product of U's diagonal times the permutation sign; a magnitude below 1e-7 returns null.
     * Otherwise column i of the inverse solves LUx = P·eᵢ.
     */
    private static double[][] invertMatrix(double[][] a) {
        int n = SystemArray.wrap(a, 2).getDimensionLength(0);
        double[][] c = new double[n][n];
        double[][][] momentRef = new double[][][]{null};
        int[][] resRef = new int[][]{null};
        int sign_ = 1;
        double spform_ = 1;
        double[][] q;
        int[] res;

        sign_ = TextPathConverter.luDecompose(a, momentRef, resRef);
        q = momentRef[0];
        res = resRef[0];

        for (int i = 0; i < q.length; i++) {
            spform_ *= (q[i][i]);
        }
        spform_ *= (sign_);

        if (MathUtils.abs(spform_) < 1e-7f)
            return null;

        double[] vec = new double[n];
        // Invert a by calling the procedure 'n' times
        // for different right-hand side vectors -- the i-th unit vector
        for (int i = 0; i < n; ++i) {
            // Initialize the vector as the i-th base vector
            for (int j = 0; j < n; ++j) {
                // res[j] is the original row now at position j, so placing 1 where res[j] == i
                // applies the row permutation to the i-th unit vector.
                if (i == (res[j]))
                    vec[(j)] = 1.0;
                else
                    vec[(j)] = 0.0;
            }
            // The n-th column of the inverse is the calculated vector
            // corresponding to the i-th base vector
            double[] v = solveLinearSystem(q, (vec));
            for (int j = 0; j < n; ++j) {
                c[j][i] = v[j];
            }

        }

        return c;
    }

    /**
     * Works on a copy of b, so the caller's matrix is unchanged. matrix[0] ends with L's
     * multipliers below the diagonal (unit diagonal implied) and U on and above it. res[0] records
     * the original row at each position, and the return value is +1 or −1 for an even or odd
     * number of swaps. Loops count from 1 and subtract 1 when indexing.
     */
    private static int luDecompose(double[][] b, double[][][] matrix, int[][] res) {
        int sign = 1;

        // Copy b into the result matrix
        int n = SystemArray.wrap(b, 2).getDimensionLength(0);

        matrix[0] = new double[n][];
        for (int i = 0; i < n; i++)
            matrix[0][i] = new double[n];

        res[0] = new int[n];

        // Initialize result
        for (int j = 1; j <= n; ++j) {
            res[0][j - 1] = j - 1;
            for (int k = 1; k <= n; ++k) {
                matrix[0][j - 1][k - 1] = b[(j - 1)][(k - 1)];
            }
        }

        // Decompose the matrix
        for (int i = 1; i <= n - 1; ++i) {
            // Find the pivoting element and its row index
            double spformValue_ = MathUtils.abs(matrix[0][(i - 1)][(i - 1)]);
            // The pivot is the largest magnitude at or below the diagonal in this column; on ties
            // the current row stays.
            int indexValue_ = i - 1;

            for (int invIndex = i; invIndex <= n; ++invIndex) {
                if (MathUtils.abs(matrix[0][(invIndex - 1)][(i - 1)]) > spformValue_) {
                    spformValue_ = MathUtils.abs(matrix[0][(invIndex - 1)][(i - 1)]);
                    indexValue_ = invIndex - 1;
                }
            }

            // Exchange the rows i and spformValue_ if necessary
            if (indexValue_ != i - 1) {
                double[] tempArray_ = matrix[0][(indexValue_)];
                matrix[0][(indexValue_)] = matrix[0][(i - 1)];
                matrix[0][(i - 1)] = tempArray_;
                int tempIndex_ = res[0][(indexValue_)];
                res[0][(indexValue_)] = res[0][(i - 1)];
                res[0][(i - 1)] = tempIndex_;
                sign = -(sign);
            }

            // Here the elementary matrices are implicitly formed
            // Turn zeros below the main diagonal in the i-th column
            // by subtracting from the j-th row the rescalled i-th row
            // (rescaling factor computed)
            if (MathUtils.abs(matrix[0][(i - 1)][(i - 1)]) > 1e-7f) {
                // A pivot of magnitude 1e-7 or less skips elimination for this column.
                for (int j = i + 1; j <= n; ++j) {
                    matrix[0][(j - 1)][(i - 1)] = matrix[0][(j - 1)][(i - 1)] / matrix[0][(i - 1)][(i - 1)];

                    for (int k = i + 1; k <= n; ++k) {
                        matrix[0][(j - 1)][(k - 1)] = matrix[0][(j - 1)][(k - 1)] - matrix[0][(j - 1)][(i - 1)] * matrix[0][(i - 1)][(k - 1)];
                    }

                }
            }

        }
        return sign;
    }

    /**
     * Takes the packed LU from luDecompose and an already permuted right-hand side. Forward
     * substitution needs no division because L's diagonal is 1; back substitution divides by U's
     * diagonal, starting from the last row. Example: multiplier 0.5, U = [[2,1],[0,1.5]], b =
     * (1,0) gives (1,−0.5), then x = (2/3, −1/3), which solves [[2,1],[1,2]]x = (1,0).
     */
    private static double[] solveLinearSystem(double[][] matrix, double[] b) {
        // solves the system LUx = Pb -> [x] = U(-1)L(-1)Pb

        int n = matrix.length;
        double[] vec = new double[n];
        int i, j;

        // sets x = Pb
        for (i = 0; i < n; ++i) {
            vec[(i)] = b[(i)];
        }

        // Calculates x = L(-1)(Pb) by forward substitution in LUx=Pb
        for (i = 1; i <= n - 1; ++i) {
            double sum2_ = vec[(i)];

            for (j = 1; j <= i; ++j) {
                sum2_ = sum2_ - (matrix[(i)][(j - 1)]) * (vec[(j - 1)]);
            }

            vec[(i)] = sum2_;
        }

        // Now calculates U(-1)x by backsubstitution in Ux=(L(-1)(Pb))
        // At input to this block 'vec' contains L(-1)(Pb)
        // This component-wise solves Ux=(L(-1)Pb)
        vec[(n - 1)] = vec[(n - 1)] / matrix[(n - 1)][(n - 1)];

        for (i = n - 1; i >= 1; --i) {
            double sum_ = vec[(i - 1)];

            for (j = n; j >= i + 1; --j) {
                sum_ = sum_ - (matrix[(i - 1)][(j - 1)]) * (vec[(j - 1)]);
            }

            vec[(i - 1)] = sum_ / matrix[(i - 1)][(i - 1)];
        }

        return vec;
    }

    /**
     * Pairs a substring with the font that renders it. splitTextRuns creates these in text order,
     * giving the base font when no other font was chosen yet.
     */
    static class TextRun {
        public String text;

        public Font2 font;

        public TextRun(String text, Font2 font) {
            this.text = text;
            this.font = font;
        }
    }
}
