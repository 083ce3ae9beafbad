/*
 * Renders metafile images onto a Java2D Graphics2D for a GraphicsContext subclass, and adds
 * helpers for measuring single characters and for offset outline geometry. Each drawPath entry
 * point turns its destination into an AffineTransform. The destination can be points, a rectangle,
 * a parallelogram or a unit-converted rectangle. Some entry points narrow the clip first. All of
 * them hand off to renderRecords, which stacks that transform on the Graphics2D's current one,
 * draws and plays the image, and calls the caller's action for each record before restoring the
 * old transform. Variants that change the clip save the clip region first and put it back with
 * setClipNoRecord afterwards. getRectangleF2 reads the clipState and bounds fields to report the
 * visible area in user space.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics2.MetafileRecord;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The clipState and bounds fields are the state that getRectangleF2 depends on; the remaining
 * fields hold per-instance rendering settings.
 */
class TextGraphics extends GraphicsContext {
    Graphics2D graphics;
    private Integer smoothingMode = 3;
    private Integer interpolationMode = 3;
    private int textContrast = 4;
    private int textRenderingHint;
    /**
     * Holds the device clip consulted by getRectangleF2, which dereferences it without a null
     * check, so it must be assigned before that method runs.
     */
    private GraphicsState clipState;
    /**
     * Fallback area that is intersected with the device clip when the Graphics2D reports no clip
     * of its own.
     */
    Rectangle bounds;


    /**
     * Returns font unchanged unless its family equals the checked family (ignoring case).
     * Otherwise it may return a new font with a fixed substitute family that keeps the size,
     * style, unit, line spacing and rendering hint.
     */
    private static Font2 substituteCalibriFont(Font2 font) {
        if (!"Calibri".equalsIgnoreCase(font.getFamilyName())) {
            return font;
        }

        // matchesJavaVersion may return null. The condition below substitutes when both results
        // are null or either is TRUE. It keeps the font when at least one result is FALSE and
        // neither is TRUE.
        Boolean matches16 = matchesJavaVersion("1.6.0_45");
        Boolean matches17 = matchesJavaVersion("1.7.0_21");

        // use Times New Roman for unknown JVMs and listed ones
        if (matches16 == null && matches17 == null
                || matches16 != null && matches16
                || matches17 != null && matches17) {
            return new Font2("Times New Roman",
                    font.getSize(),
                    font.getStyle(),
                    font.getUnit(),
                    font.getLineSpacing(),
                    font.getRenderingHint());
        }

        return font;
    }

    /**
     * For the checked family only, replaces one trailing space with the letter i, so "ab " becomes
     * "abi". Null, one-character strings, strings without a trailing space, and other families
     * come back as given.
     */
    private static String fixCalibriSpacing(String family, String original) {
        if ("Calibri".equalsIgnoreCase(family) && original != null && original.length() > 1 && original.endsWith(" ")) {
            return original.substring(0, original.length() - 1) + "i";
        }

        return original;
    }

    // support for Indian characters
    private boolean measureIndicChar(String string, Font2 font, StringFormat format, float x, float y, int[] charsAdded, boolean roundAt, boolean noStem, boolean transparent, Ref<SizeF2> outSize) {
        // Returns true only after writing a size into outSize. That needs exactly one character, a
        // font family listed in the name table, a character inside that script's ranges, and an
        // entry for it in that script's mapping table. A null outSize or an empty or longer string
        // gives false at once.
        if (outSize == null)
            return false;


        if (string.length() > 1)
            return false;

        if (string.length() <= 0)
            return false;

        char c = string.charAt(0);
        String fontName = font.getFamilyName();

        // One slot per script row. A value of -1 means the family did not match that row;
        // otherwise it is the column of the matching name, which also selects the mapping variant
        // in indexes2.
        int[] indexes = new int[]{-1, -1, -1};

        // scripts, fonts and indexes2 are parallel: entry i of each refers to the same script.
        FontFamily.FontScript[] scripts = new FontFamily.FontScript[]
                {
                        FontFamily.FontScript.HINDI,
                        FontFamily.FontScript.TAMIL,
                        FontFamily.FontScript.TELUGU,
                };

        // Indian font names
        String[][] fonts = new String[][]
                {
                        {"Mangal", "Arial Unicode MS"},
                        {"Latha", "Arial Unicode MS"},
                        {"Gautami", "Arial Unicode MS"},
                };

        // Indian glyphs mapping, per script and font, in triples
        // 0 item - original character
        // 1 item - character to measure instead
        // 2 item - width scale
        // 0 width scale gives an empty width
        double[][][] indexes2 = new double[][][]
                {
                        // Hindi translation
                        {
                                {
                                        0x93E,     0x92A,      427 / 1000.0,
                                        0x93F,     0x92A,      509 / 1000.0,
                                        0x94D,     0,          0 / 1000.0,
                                        0x947,     0,          0 / 1000.0,
                                        0x902,     0,          0 / 1000.0,
                                        0x940,     0x92A,      427 / 1000.0,
                                },
                                {
                                        0x93E,     0x92A,      565 / 1000.0,
                                        0x93F,     0x92A,      565 / 1000.0,
                                        0x94D,     0,          0 / 1000.0,
                                        0x947,     0,          0 / 1000.0,
                                        0x902,     0,          0 / 1000.0,
                                        0x940,     0x92A,      565 / 1000.0,
                                },
                        },

                        // Tamil translation
                        {
                                {
                                        0xBCD,     0,         0 / 1000.0,
                                        0xBBF,     0xB9F,     200 / 1000.0,
                                        0xBBE,     0xBB2,     555 / 1000.0,
                                        0xBC6,     0xB9A,     1150 / 1000.0,
                                        0xBC7,     0xBC7,     500 / 1000.0,
                                        0xBC8,     0xBC8,     605 / 1000.0,
                                },
                                {
                                        0xBCD,     0,         0 / 1000.0,
                                        0xBC8,     0xBA9,     944 / 1000.0,
                                        0xBC7,     0xBAA,     980 / 1000.0,
                                        0xBBF,     0xB9F,     230 / 1000.0,
                                        0xBBE,     0xBB2,     666 / 1000.0,
                                        0xBC6,     0xB9A,     1270 / 1000.0,
                                },
                        },

                        // Telugu translation
                        {
                                {
                                        0xC4D,     0,      0 / 1000.0,
                                        0xC4B,     0,      0 / 1000.0,
                                        0xC3F,     0,      0 / 1000.0,
                                },
                                {
                                        0xC4D,     0xC2A,      1090 / 1000.0,
                                        0xC4B,     0xC2A,      1390 / 1000.0,
                                        0xC3F,     0xC2A,      490 / 1000.0,
                                },
                        },
                };

        // The character is widened to double so it can be compared with the first value of each
        // triple in the mapping table.
        double cc = (new double[]{(double) c})[0];

        boolean found = false;

        // find fonts and indexes
        for (int i = 0; i < fonts.length; i++) {
            // Only the first matching name in a row is recorded, but later rows are still scanned,
            // so one family can be matched for several scripts.
            for (int j = 0; j < fonts[i].length; j++) {
                if (!fonts[i][j].equalsIgnoreCase(fontName))
                    continue;

                found = true;
                indexes[i] = j;
                break;
            }
        }

        if (!found)
            return false;

        // find indian script
        for (int i = 0; i < scripts.length; i++) {
            // Scripts are tried in array order. A character outside this script's ranges falls
            // through to the next matched script.
            if (indexes[i] != -1) {
                // font found check text script
                int[][] range = FontFamily.getScriptRanges(scripts[i]);

                for (int j = 0; j < string.length(); j++) {
                    char ci = string.charAt(j);

                    for (int k = 0; k < range.length; k++) {
                        if (ci >= range[k][0] && ci <= range[k][1]) {
                            // font and character match
                            // apply modification if any
                            if (fonts[i][indexes[i]].equalsIgnoreCase(fontName)) {
                                // Walks the flat variant array three values at a time: original
                                // character, replacement character, width scale.
                                for (int l = 0; l < indexes2[i][indexes[i]].length; l += 3) {
                                    if (indexes2[i][indexes[i]][l] == cc) {
                                        // new char
                                        double ch = indexes2[i][indexes[i]][l + 1];
                                        double width = indexes2[i][indexes[i]][l + 2];

                                        // Measures the replacement character with the same font,
                                        // format and position. A replacement of 0 is still
                                        // measured, but its width is discarded below.
                                        SizeF2 sz = measureText("" + (char) (int) ch, font, format, x, y, charsAdded, roundAt, noStem, false);

                                        if (width == 0) {
                                            outSize.value = new SizeF2(0, sz.getHeight());
                                        } else {
                                            // For example, a measured width of 20 and a scale of
                                            // 0.5 give a width of 10; the measured height is kept
                                            // unchanged.
                                            outSize.value = new SizeF2((float) (sz.getWidth() * width), sz.getHeight());
                                        }

                                        return true;
                                    }
                                }
                            }

                            // A character inside a matched script's range but missing from that
                            // script's table ends the search with false; later scripts are not
                            // tried.
                            return false;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public RectangleF2 getRectangleF2() {
        // Returns the visible clip area in user coordinates. It returns empty when the device clip
        // is empty for this context or when the intersection below has no area.
        if (clipState.getDeviceClip().isEmptyFor(this))
            return RectangleF2.empty;

        Rectangle2D deviceClipBounds = clipState.getDeviceClip().getShape().getBounds2D();
        Shape clip = getGraphics2D().getClip();

        // Rectangle2D.intersect writes into its third argument. deviceClipBounds therefore becomes
        // its overlap with the Graphics2D clip, or with bounds when no clip is set.
        Rectangle2D.intersect(deviceClipBounds, clip != null ? clip.getBounds2D() : this.bounds, deviceClipBounds);

        // When the rectangles do not overlap, the intersection can have zero or negative size,
        // which is caught here.
        if (deviceClipBounds.getWidth() <= 0 || deviceClipBounds.getHeight() <= 0)
            return RectangleF2.empty;

        // The transform from createUserTransform is inverted and applied, and the bounding box of
        // the result is taken. A rotation therefore widens the answer to an axis-aligned box.
        AffineTransform deviceToUser = createUserTransform();
        if (!deviceToUser.isIdentity()) {
            AffineTransform inverted = null;
            try {
                inverted = deviceToUser.createInverse();
            } catch (NoninvertibleTransformException e) {
                // A singular transform cannot be mapped back, so the checked exception is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            deviceClipBounds = inverted.createTransformedShape(deviceClipBounds).getBounds2D();
        }

        return new RectangleF2(deviceClipBounds);
    }

    /**
     * Combines transform with the affine form of the current state. order is passed straight to
     * Matrix2.concatenate, which decides the side on which transform is applied.
     */
    private void applyStateTransform(AffineTransform transform, int order) {
        AffineTransform tr = getState().toAffineTransform();
        Matrix2.concatenate(tr, transform, order);
    }

    /**
     * Null-tolerant accessor: a null context yields null instead of throwing.
     */
    public static Graphics2D graphicsOf(GraphicsContext gc) {
        return gc == null ? null : gc.getGraphics2D();
    }

    /**
     * Common back end of every drawPath method in this class. metafileTransform maps image space
     * into the current user space and is changed in place.
     */
    private void renderRecords(MetafileImage image, GraphicsContext.PendingPathOperation action, AffineTransform metafileTransform) {
        AffineTransform prevTransform = getGraphics2D().getTransform();

        // The record enumerator is taken before the image is drawn or played.
        EnumerableSource enumerator = image.enumerateRecords();

        if (prevTransform != null) {
            // preConcatenate forms prevTransform times metafileTransform. Image points therefore
            // pass through metafileTransform first and through the existing transform second.
            metafileTransform.preConcatenate(prevTransform);
        }
        getGraphics2D().setTransform(metafileTransform);

        // Drawing, the per-record callbacks and playback run in this order, all with the combined
        // transform in effect.
        image.draw(getGraphics2D());

        while (enumerator.hasNext()) {
            final MetafileRecord r = (MetafileRecord) enumerator.next();

            // The action gets the image, the current record and this context; the fourth argument
            // is null on every call here.
            action.executeWithPath(image, r, this, null);
        }

        image.play(getGraphics2D());

        // Restoring the saved transform keeps later drawing on this context free of the image
        // mapping.
        getGraphics2D().setTransform(prevTransform);
    }

    @Override
    public void drawPathMatrix(MetafileImage image, PointF2[] road, GraphicsContext.PendingPathOperation action) {
        // Rescales the image size from its own resolution to this context's. For example, width
        // 100 at image resolution 96 on a context at 192 gives targetWidth 200.
        float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
        float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

        // Dividing back by the image size leaves only the resolution ratio as the scale factor, 2
        // in the example above.
        AffineTransform deviceTransform = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());

        RectangleF2 matrixRect = new RectangleF2(0, 0, targetWidth, targetHeight);
        // The matrix is built from the target-size rectangle and the caller's three points.
        // preConcatenate applies it after the resolution scale.
        Matrix2 matrix = new Matrix2(matrixRect, road);
        deviceTransform.preConcatenate(matrix.toAffineTransform());

        renderRecords(image, action, deviceTransform);
    }

    @Override
    public void drawPathPoints(MetafileImage image, Point2[] points, GraphicsContext.PendingPathOperation action) {
        drawPathMatrix(image, PointF2.fromPoints(points), action);
    }

    @Override
    public void drawPathPoint(MetafileImage image, Point2 point, GraphicsContext.PendingPathOperation action) {
        drawPathMatrixOne(image, PointF2.fromPoint(point), action);
    }

    @Override
    public void drawPathMatrixOne(MetafileImage image, PointF2 point, GraphicsContext.PendingPathOperation action) {
        // Places the image origin at point. The translation is pre-concatenated onto the scale, so
        // scaling happens first and the offset itself is not scaled.
        AffineTransform translateTransform = AffineTransform.getTranslateInstance(point.getX(), point.getY());

        float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
        float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

        AffineTransform scaleTransform = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());
        scaleTransform.preConcatenate(translateTransform);

        renderRecords(image, action, scaleTransform);
    }

    @Override
    public void drawPathRect(MetafileImage image, Rectangle2 rectangle, GraphicsContext.PendingPathOperation action) {
        drawPathRectF(image, RectangleF2.fromRectangle(rectangle), action);
    }

    @Override
    public void drawPathRectF(MetafileImage image, RectangleF2 r, GraphicsContext.PendingPathOperation action) {
        float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
        float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

        AffineTransform transform = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());

        RectangleF2 rect = new RectangleF2(0, 0, targetWidth, targetHeight);

        RectangleF2 dstRect = r;
        // Corners are passed as upper-left, upper-right, lower-left, the same three-point order
        // that drawPathMatrix receives.
        PointF2 topLeft = new PointF2(dstRect.getLeft(), dstRect.getTop());
        PointF2 leftBottom = new PointF2(dstRect.getLeft(), dstRect.getBottom());
        PointF2 rightTop = new PointF2(dstRect.getRight(), dstRect.getTop());
        PointF2[] road = new PointF2[]{topLeft, rightTop, leftBottom};

        Matrix2 matrix = new Matrix2(rect, road);
        transform.preConcatenate(matrix.toAffineTransform());

        renderRecords(image, action, transform);
    }


    @Override
    public void drawPathPointRect(MetafileImage image, Point2 position, Rectangle2 rectangle, int unit, GraphicsContext.PendingPathOperation action) {
        drawPathMatrixRectF(image, PointF2.fromPoint(position), RectangleF2.fromRectangle(rectangle), unit, action);
    }

    @Override
    public void drawPathMatrixRectF(MetafileImage image, PointF2 point, RectangleF2 r, int unit, GraphicsContext.PendingPathOperation action) {
        // Rectangle values are converted from the caller's unit to unit 2. The resolution scale
        // below is added only when the caller's unit is not already 2.
        RectangleF2 dstRect = new RectangleF2(UnitConverter.convertUnits(unit, 2, r.getX()),
                UnitConverter.convertUnits(unit, 2, r.getY()),
                UnitConverter.convertUnits(unit, 2, r.getWidth()),
                UnitConverter.convertUnits(unit, 2, r.getHeight()));

        AffineTransform transform = new AffineTransform();
        if (unit != 2) {
            float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
            float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

            transform = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());
        }

        // Describes an axis-aligned rectangle of the converted size with its upper-left corner at
        // point. For example, point (5,5) and size 10 by 4 give (5,5), (15,5) and (5,9).
        PointF2[] road = new PointF2[]{point,
                new PointF2(point.getX() + dstRect.getWidth(), point.getY()),
                new PointF2(point.getX(), point.getY() + dstRect.getHeight())};
        Matrix2 matrix = new Matrix2(dstRect, road);
        AffineTransform m = matrix.toAffineTransform();

        // The current clip is captured before it is narrowed, so that setClipNoRecord can put it
        // back after rendering.
        ClipRegion clip = getClipRegion();

        clipToRect2(new RectangleF2(point, dstRect.getSize()));

        transform.preConcatenate(m);

        renderRecords(image, action, transform);

        setClipNoRecord(clip);
    }

    @Override
    public void drawPathPointsRect(MetafileImage image, Point2[] points, Rectangle2 rectangle, int unit, GraphicsContext.PendingPathOperation action) {
        drawPathMatrixRectFs(image, PointF2.fromPoints(points), RectangleF2.fromRectangle(rectangle), unit, action);
    }

    @Override
    public void drawPathMatrixRectFs(MetafileImage image, PointF2[] transformPoints, RectangleF2 r, int unit, GraphicsContext.PendingPathOperation action) {
        RectangleF2 dstRect = new RectangleF2(
                UnitConverter.convertUnits(unit, 2, r.getX()),
                UnitConverter.convertUnits(unit, 2, r.getY()),
                UnitConverter.convertUnits(unit, 2, r.getWidth()),
                UnitConverter.convertUnits(unit, 2, r.getHeight())
        );

        Matrix2 matrix = new Matrix2(dstRect, transformPoints);

        // Ratio of image resolution to context resolution, the inverse of the factor used for
        // targetWidth. It is only applied when the image is not fixed-scale.
        float scaleX = image.getHorizontalResolution() / getHorizontalResolution();
        float scaleY = image.getVerticalResolution() / getVerticalResolution();

        AffineTransform scale = new AffineTransform();
        if (unit != 2) {
            float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
            float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

            scale = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());
        }

        // The fourth corner is the parallelogram corner p1 + p2 - p0.
        PointF2[] points = new PointF2[]{
                transformPoints[0],
                transformPoints[1],
                new PointF2(transformPoints[1].getX() + transformPoints[2].getX() - transformPoints[0].getX(),
                        transformPoints[1].getY() + transformPoints[2].getY() - transformPoints[0].getY()),
                transformPoints[2],
        };

        // Outline through p0, p1, the derived corner and p2, used as the clip. For example, p0
        // (0,0), p1 (10,0) and p2 (0,5) add the corner (10,5).
        GraphicsPath ppp = new GraphicsPath(points, new byte[]{0, 1, 1, 1});

        boolean fixedScale = image.computeFlags().isFixedScale();
        // For images that are not fixed-scale, both ratios are first raised to at least 1.
        if (!fixedScale) {
            if (scaleX < 1) {
                scaleX = 1;
            }
            if (scaleY < 1) {
                scaleY = 1;
            }

            float rw = image.getDimensions().getWidth();
            float rh = image.getDimensions().getHeight();
            // Extra stretching applies only when the image dimensions are not square, differ from
            // the destination size, and both factors are exactly 1 after clamping. The far edges
            // (x plus width) are used. For example, dimensions 200 by 100 with a destination at
            // (0,0) sized 100 by 50 give factors 0.5 and 0.5.
            if ((rw != rh) && ((rw != dstRect.getWidth()) || (rh != dstRect.getHeight()))) {
                if ((scaleX == 1) && (scaleY == 1)) {
                    float dx = dstRect.getWidth() + dstRect.getX();
                    float dy = dstRect.getHeight() + dstRect.getY();
                    scaleX *= dx / rw;
                    scaleY *= dy / rh;
                }
            }
            // Scales the destination matrix itself, before it is combined with the unit scale
            // below.
            matrix.scale(scaleX, scaleY);
        }

        AffineTransform matrixTransform = matrix.toAffineTransform();

        ClipRegion clip = getClipRegion();

        // Narrows the clip to the parallelogram; the clip saved just above is restored after
        // rendering.
        clipToPath(ppp);

        scale.preConcatenate(matrixTransform);

        renderRecords(image, action, scale);

        setClipNoRecord(clip);

    }

    @Override
    public void drawPathGradientRect(MetafileImage image, Rectangle2 gradientRect, Rectangle2 dstRect, int unit, GraphicsContext.PendingPathOperation action) {
        drawPathGradientRectF(image, RectangleF2.fromRectangle(gradientRect), RectangleF2.fromRectangle(dstRect), unit, action);
    }

    @Override
    public void drawPathGradientRectF(MetafileImage image, RectangleF2 gradientRect, RectangleF2 dstRect, int unit, GraphicsContext.PendingPathOperation action) {
        // Only the destination rectangle is converted to unit 2. gradientRect keeps the caller's
        // values and serves both as the corner source and as the clip.
        dstRect = new RectangleF2(UnitConverter.convertUnits(unit, 2, dstRect.getX()),
                UnitConverter.convertUnits(unit, 2, dstRect.getY()),
                UnitConverter.convertUnits(unit, 2, dstRect.getWidth()),
                UnitConverter.convertUnits(unit, 2, dstRect.getHeight()));



        AffineTransform transform = new AffineTransform();
        if (unit != 2) {
            float targetWidth = image.getWidth13() * (getHorizontalResolution() / image.getHorizontalResolution());
            float targetHeight = image.getHeight13() * (getVerticalResolution() / image.getVerticalResolution());

            transform = AffineTransform.getScaleInstance(targetWidth / image.getWidth13(), targetHeight / image.getHeight13());
        }

        PointF2 topLeft = new PointF2(gradientRect.getLeft(), gradientRect.getTop());
        PointF2 leftBottom = new PointF2(gradientRect.getLeft(), gradientRect.getBottom());
        PointF2 rightTop = new PointF2(gradientRect.getRight(), gradientRect.getTop());
        PointF2[] road = new PointF2[]{topLeft, rightTop, leftBottom};
        // Pairs the converted destination rectangle with the corners of gradientRect, in
        // upper-left, upper-right, lower-left order.
        Matrix2 matrix = new Matrix2(dstRect, road);
        AffineTransform m = matrix.toAffineTransform();

        ClipRegion clip = getClipRegion();

        clipToRect2(gradientRect);

        transform.preConcatenate(m);

        renderRecords(image, action, transform);

        setClipNoRecord(clip);

    }


    /**
     * Expects a flat array of x,y pairs with an even length and at least two points; fewer points
     * or an odd count index past the array. Each point and its successor (wrapping to the start)
     * give two points offset by distance to one side, so the result has as many entries as the
     * input has floats.
     */
    private PointF2[] buildArcPoints(float[] points, float distance) {
        List<PointF2> result = new ArrayList<>();

        for (int i = 0; i < points.length; i += 2) {
            PointF2 point = new PointF2(points[i], points[i + 1]);
            PointF2 nextPoint1, nextPoint2;

            // For the last point, both successors wrap to the first two points; for the
            // second-to-last point, only the second successor wraps.
            if (i + 2 == points.length) {
                nextPoint1 = new PointF2(points[0], points[1]);
                nextPoint2 = new PointF2(points[2], points[3]);
            } else {
                nextPoint1 = new PointF2(points[i + 2], points[i + 3]);
                nextPoint2 = (i + 4 == points.length) ? new PointF2(points[0], points[1]) : new PointF2(points[i + 4],
                        points[i + 5]);
            }

            // nextAngle1 is the heading of the following edge and nextAngle2 the heading of the
            // current edge. A positive difference selects a +90 offset; zero or negative selects
            // -90.
            float nextAngle1 = angleBetween(nextPoint1, nextPoint2);
            float nextAngle2 = angleBetween(point, nextPoint1);

            nextAngle2 = nextAngle2 < 0 ? nextAngle2 + 360 : nextAngle2;

            float nextAngle = nextAngle1 - nextAngle2;

            float sweep = nextAngle > 0 ? 90 : -90;
            PointF2[] arcPoints = arcEndpoints(point, nextPoint1, distance, sweep);
            result.add(arcPoints[0]);
            result.add(arcPoints[1]);
        }

        return result.toArray(new PointF2[result.size()]);
    }

    /**
     * Angle is in degrees, clockwise from straight up, with y growing downward. Around (10,10)
     * with radius 5, angle 0 gives (10,5) and angle 90 gives (15,10).
     */
    private PointF2 pointAtAngle(PointF2 center, float radius, float angle) {
        double theta = Math.toRadians(angle);
        double x = center.getX() + radius * Math.sin(theta);
        double y = center.getY() - radius * Math.cos(theta);

        return new PointF2((float) x, (float) y);
    }

    /**
     * Heading from a toward b in pointAtAngle's convention, in the range (-270, 90]. For example,
     * a (0,0) and b (10,0) give atan2(0,-10) = 180, minus 90 = 90, which points along +x.
     */
    private float angleBetween(PointF2 a, PointF2 b) {
        double x0 = a.getX();
        double y0 = a.getY();
        double x1 = b.getX();
        double y1 = b.getY();
        double theta = Math.atan2(y0 - y1, x0 - x1);

        return (float) (theta / Math.PI * 180.0 - 90);
    }


    /**
     * Shifts both ends of segment a to b by r at the segment heading plus angle; with angle 90 or
     * -90 the shift is perpendicular. For example, a (0,0), b (10,0), r 2 and angle 90 give (0,2)
     * and (10,2).
     */
    private PointF2[] arcEndpoints(PointF2 a, PointF2 b, float r, float angle) {
        float theta1 = angleBetween(a, b);
        theta1 = theta1 < 0 ? theta1 + 360 : theta1;

        return new PointF2[]{pointAtAngle(a, r, theta1 + angle), pointAtAngle(b, r, theta1 + angle)};
    }

    /**
     * Snapshot of the clip regions, the world matrix, the page unit and the page scale.
     */
    private final static class GraphicsState {
        ClipRegion clipRegion;
        ClipRegion deviceClip;
        Matrix2 transform;
        int unit;
        float scale;

        public GraphicsState(GraphicsContext gc) {
            this(new ClipRegion(), new ClipRegion(), gc);
        }


        /**
         * The matrix, page unit and page scale are read from gc once, when the state is
         * constructed.
         */
        public GraphicsState(ClipRegion clipRegion, ClipRegion deviceClip, GraphicsContext gc) {
            this(new ClipRegion(), new ClipRegion(), gc.getMatrix(), gc.getPageUnit(), gc.getPageScale());
        }

        public GraphicsState(ClipRegion clipRegion, ClipRegion deviceClipRegion, Matrix2 transform, int unit, float scale) {

            this.clipRegion = clipRegion;
            deviceClip = deviceClipRegion;
            setTransformAndScale(transform, unit, scale);
        }

        public void setTransformAndScale(Matrix2 transform, int unit, float scale) {
            this.transform = transform;
            this.unit = unit;
            this.scale = scale;
        }

        public ClipRegion getDeviceClip() {
            return deviceClip;
        }

        /**
         * Combines the world matrix with the unit and scale through UnitConverter.applyUnitScale.
         * Changing the unit or scale therefore alters the result without touching the matrix.
         */
        public AffineTransform toAffineTransform() {
            return UnitConverter.applyUnitScale(transform.toAffineTransform(), unit, scale);
        }

        public Matrix2 getTransform() {
            return transform;
        }

        public int getUnit() {
            return unit;
        }

        public float getScale() {
            return scale;
        }

        public ClipRegion getClip() {
            return this.clipRegion;
        }

        /**
         * Builds a new state from the copy() results of both clip regions and the matrix; unit and
         * scale are carried over as plain values.
         */
        public GraphicsState copy() {
            return new GraphicsState(
                    clipRegion.copy(),
                    deviceClip.copy(),
                    transform.copy(),
                    unit,
                    scale
            );
        }
    }

    /**
     * A run of text in a line. x and y are its origin once placed, advance and height its measured
     * extent, and position and tabbed are carried as set by callers.
     */
    class TextSegment {
        float x = 0;
        float y = 0;
        float advance = 0;
        float height = 0;

        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Setting the origin also marks the segment as positioned; nothing in this class clears
         * that flag again.
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            // Debug form listing origin, advance, height, position, text and the tab flag; the
            // positioned flag is not included.
            return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Groups one line's segments with its tab widths, the most recently added segment and the
     * total width.
     */
    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            // Two tab widths give, for example, "line: width=30.0 tabs widthes: 0-12.0 1-8.0 ".
            // Segments are not listed.
            String ss = "line: width=" + width + " tabs widthes: ";

            for (int i = 0; i < tabWidths.size(); i++) {
                ss += i + "-" + tabWidths.get(i) + " ";
            }

            return ss;
        }
    }
}
