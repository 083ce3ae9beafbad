/*
 * Collects the definitions a rendered SVG page needs (image resources, linear and radial
 * gradients, image fill patterns, arrow-head marker patterns and font faces) and turns them into
 * one SvgDefs node. Each add method builds a string key from the values that decide the output,
 * stores an entry under that key only if it is absent, and returns the key or a generated id that
 * callers use as a reference. Ids come from per-name counters, and image ids include the page
 * number, so the page number must be set before images are added. buildPage writes every map in a
 * fixed order and records each written key in emittedKeys, so a later build skips entries that
 * were already written. trimImages may drop large image resources before the build.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.SortedList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InputOutputException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.collections.ArrayComparer;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Color;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Graphics;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Image;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RenderedImage;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.tablestyles.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.EncoderParameters;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageFormat;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Metafile;
import com.belvovio.metadata.internal.tablestyles.internal.io.File;
import com.belvovio.metadata.internal.tablestyles.internal.io.FileStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.Path;
import com.belvovio.metadata.internal.tablestyles.internal.io.Stream;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.Operators;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgDefs;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgFeImage;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgImage;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgUse;
import com.belvovio.metadata.internal.tablestyles.internal.svgclip.SvgClipPath;
import com.belvovio.metadata.internal.tablestyles.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgGradient;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgImagePattern;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgLinearGradient;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgPattern;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgRadialGradient;
import com.belvovio.metadata.internal.tablestyles.internal.svgpaint.SvgStop;
import com.belvovio.metadata.internal.tablestyles.internal.svgpath.SvgPath;
import com.belvovio.metadata.internal.tablestyles.internal.svgshapes.SvgEllipse;
import com.belvovio.metadata.internal.tablestyles.internal.svgtext.SvgCData;
import com.belvovio.metadata.internal.tablestyles.internal.svgtypes.SvgColor;
import com.belvovio.metadata.internal.tablestyles.internal.svgtypes.SvgLength;
import com.belvovio.metadata.internal.tablestyles.internal.svgtypes.SvgRect;
import com.belvovio.metadata.internal.tablestyles.internal.svgtypes.SvgUnits;
import com.belvovio.metadata.internal.tablestyles.internal.text.TextBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.util.ImageUtils;
import com.belvovio.metadata.internal.tablestyles.internal.util.MatrixUtils;
import com.belvovio.metadata.internal.tablestyles.internal.util.PathWriter;
import com.belvovio.metadata.internal.tablestyles.internal.util.RenderHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ByteHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Convert;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Nullable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Predicate;
import com.belvovio.metadata.internal.tablestyles.ms.System.SingleHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 * Accumulates page resources (images, gradients, fonts, patterns) during SVG
 * rendering and emits them into an {@link SvgDefs} at the end of the page.
 */
final class SvgPageBuilder {

    /**
     * Inserted into generated image ids such as "page3-pic1" and "page3-im1", so it must be set
     * before any image is added for that page.
     */
    private int pageNumber;
    /**
     * Page font entries that tryLoadFont searches by family, ignoring case; the array starts
     * empty, so lookups find nothing until setFonts is called.
     */
    private FontEntry[] fonts = new FontEntry[0];
    /**
     * Families listed here are never embedded: tryLoadFont returns false for them before it tries
     * any loader.
     */
    private String[] fontNames = new String[0];

    /**
     * Image resources keyed by id or alias; each becomes an SvgImage whose id is that key, and
     * trimImages removes entries from this map.
     */
    final Dictionary<String, ImageResource> imageResources;
    /**
     * Marker entries keyed by the id that getUniqueId produced for the marker's description, so
     * equal markers share one pattern.
     */
    final Dictionary<String, PatternEntry> patterns;
    /**
     * Linear gradients keyed by an id built from the stops and the rounded geometry; an equal id
     * means equal output, so the first entry stored under an id is the one kept.
     */
    final Dictionary<String, LinearGradientEntry> linearGradients;
    /**
     * Radial gradients keyed the same way as the linear ones, with the centre, radius, focus and
     * vertical scale written into the id.
     */
    final Dictionary<String, RadialGradientEntry> radialGradients;
    /**
     * Pattern entries for shape and text images; each value names, through refId, the image
     * resource that the emitted pattern uses.
     */
    final Dictionary<String, ImageEntry> images;
    /**
     * Placed image entries; refId holds the alias returned by addImageResource, which may differ
     * from the id that was first requested.
     */
    final Dictionary<String, TransformedImageEntry> transformedImages;
    /**
     * Maps a caller's clip key to the first clip id issued for it.
     */
    final Dictionary<String, String> clipIds;
    /**
     * Keys already written by buildPage, shared by all the maps, so a key is written at most once
     * across every build of this builder, even if the same string appears in two maps.
     */
    final Dictionary<String, Object> emittedKeys;

    /**
     * Last number used for each base name; getUniqueId and newId both advance it, so an alias from
     * newId never equals an id that getUniqueId handed out for the same name.
     */
    private final Dictionary<String, Integer> nameCounters = new Dictionary<String, Integer>();
    /**
     * Remembers the id issued for each key, so a repeated key gets the same id back.
     */
    private final Dictionary<String, String> idsByKey = new Dictionary<String, String>();

    /**
     * Advanced by every getClipId call, including calls whose key is already known.
     */
    private int clipCounter;

    /**
     * Families collected for the page; emitFontFaces tries to write one font face for each, in
     * list order.
     */
    final GenericList<String> fontFamilies = new GenericList<String>();
    private final ResourceManager resources;
    /**
     * Families already written as font faces; only emitFontFaces adds to it and this class never
     * clears it, so a family is written at most once across builds.
     */
    GenericList<String> embeddedFonts;

    /**
     * The position of a MIME type in this map selects the format in addEmbeddedImage: 0 is WMF, 1
     * is EMF and 2 is JPEG, and any other type falls back to PNG.
     */
    private static final StringSwitchMap supportedImageTypes = new StringSwitchMap(
            "image/x-wmf", "image/x-emf", "image/jpeg");

    /**
     * Looked up once when the class loads; used to encode JPEG output with a quality parameter.
     */
    static final ImageCodecInfo jpegFormat = findJpegFormat();

    /**
     * Every dictionary and the embedded font list start empty; the resource manager is kept for
     * deciding how image and font bytes are referenced.
     */
    public SvgPageBuilder(ResourceManager resources) {
        this.resources = resources;
        imageResources = new Dictionary<String, ImageResource>();
        patterns = new Dictionary<String, PatternEntry>();
        linearGradients = new Dictionary<String, LinearGradientEntry>();
        radialGradients = new Dictionary<String, RadialGradientEntry>();
        images = new Dictionary<String, ImageEntry>();
        transformedImages = new Dictionary<String, TransformedImageEntry>();
        clipIds = new Dictionary<String, String>();
        emittedKeys = new Dictionary<String, Object>();
        embeddedFonts = new GenericList<String>();
    }

    final ResourceManager getResources() {
        return resources;
    }

    /**
     * @return Page number.
     */
    public final int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * @param value Page number.
     */
    public final void setPageNumber(int value) {
        this.pageNumber = value;
    }

    // -------------------------------------------------------------------------
    // Page fonts
    // -------------------------------------------------------------------------

    /**
     * @return Page fonts.
     */
    public final FontEntry[] getFonts() {
        return fonts;
    }

    /**
     * @param value Page fonts.
     */
    public final void setFonts(FontEntry[] value) {
        fonts = value;
    }

    /**
     * @return Names of fonts that are not embedded.
     */
    public final String[] getFontNames() {
        return fontNames;
    }

    /**
     * @param value Names of fonts that are not embedded.
     */
    public final void setFontNames(String[] value) {
        fontNames = value;
    }

    // -------------------------------------------------------------------------
    // Id generation
    // -------------------------------------------------------------------------

    final String getUniqueId(String key, String name) {
        // 1. try to get previously registered id by key
        String[] __out_id = new String[]{null};
        // Returns the id already stored for the key when there is one; otherwise it increments the
        // counter for the name and joins the name and the count. Example with name "tx": the first
        // new key gets "tx1", a second new key gets "tx2", and asking again for the first key
        // returns "tx1" without touching the counter.
        boolean hasId = idsByKey.tryGetValue(key, __out_id);
        String id = __out_id[0];
        if (!hasId) {
            // 2. generate new id by name and register the key
            Integer[] __out_counter = new Integer[]{0};
            nameCounters.tryGetValue(name, __out_counter);
            int counter = __out_counter[0];
            counter++;
            nameCounters.set_Item(name, counter);
            id = StringUtils.concat(name, IntegerHelper.format(counter));
            idsByKey.set_Item(key, id);
        }
        return id;
    }

    final String findId(String key) {
        // try to get previously registered id by key
        String[] __out_id = new String[]{null};
        boolean hasId = idsByKey.tryGetValue(key, __out_id);
        String id = __out_id[0];
        // Null when the key was never passed to getUniqueId; unlike getUniqueId, this lookup
        // registers nothing.
        return !hasId ? null : id;
    }

    /**
     * Issues a fresh name-plus-count id that is tied to no key, so later lookups by key cannot
     * find it.
     */
    final String newId(String name) {
        Integer[] __out_counter = new Integer[]{0};
        nameCounters.tryGetValue(name, __out_counter);
        int counter = __out_counter[0];
        counter++;
        nameCounters.set_Item(name, counter);
        return StringUtils.concat(name, IntegerHelper.format(counter));
    }

    // -------------------------------------------------------------------------
    // Clip paths
    // -------------------------------------------------------------------------

    public final String getClipId(String clipKey) {
        // The candidate id is built and the counter advanced before the lookup, so a repeated key
        // returns its first id while the counter still moves on. Example: keys A, B, A, C give
        // "clp_0", "clp_1", "clp_0" and "clp_3".
        String clipId = StringUtils.concat("clp_", IntegerHelper.formatInvariant(clipCounter++, CultureInfo.getInvariantCulture()));
        if (clipIds.containsKey(clipKey)) {
            clipId = clipIds.get_Item(clipKey);
        } else {
            clipIds.addItem(clipKey, clipId);
        }
        return clipId;
    }

    // -------------------------------------------------------------------------
    // Gradients
    // -------------------------------------------------------------------------

    final String addGradient(GradientFill style) {
        // gradient direction
        float angle = style.toAngle(style.getAngle() - 180) + style.getRotation();
        // Stops come from the fill, or are built from its start and end colours. Gradient type 1
        // takes the linear branch and every other type takes the radial one; the angle above is
        // the fill's angle shifted by 180, passed through toAngle, plus the rotation.
        SortedList<Float, Color> stops = createColorStops(style);

        if (style.getGradientType() == 1) {
            // linear gradient
            float angleCorr = Operators.castToInt32(angle / 1.0F + 0.5F, 13) * 1.0F;

            // The gradient's extent along its direction is found by projecting the four corners of
            // the transformed bounds onto the axis and keeping the smallest and the largest
            // projection.
            RectangleF boundsUnits = style.getBoundsTransform().transformBounds(style.getBounds().copy()).copy();
            float f_lb;
            float f_hb;
            // With a rotation above 0.1 degree, the corners are first turned back by that rotation
            // about the rotation centre, so the projection is taken in the fill's own frame.
            if (MathHelper.abs(style.getRotation()) > 0.1) {
                // rotate the bound corners back before projecting them
                PointF[] orderedRect =
                        {
                                new PointF(boundsUnits.getLeft(), boundsUnits.getTop()),
                                new PointF(boundsUnits.getRight(), boundsUnits.getTop()),
                                new PointF(boundsUnits.getRight(), boundsUnits.getBottom()),
                                new PointF(boundsUnits.getLeft(), boundsUnits.getBottom()),
                        };

                Matrix transform = new Matrix();
                transform.rotateAt(-style.getRotation(), style.getRotationCenter().copy());
                transform.transformPoints(orderedRect);

                float fc_x = orderedRect[0].getX();
                float fc_y = orderedRect[0].getY();
                float ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                f_lb = ft_Proj;
                f_hb = ft_Proj;
                // Starts from the first corner, then widens f_lb and f_hb with the other three.
                for (int i = 1; i < orderedRect.length; i++) {
                    fc_x = orderedRect[i].getX();
                    fc_y = orderedRect[i].getY();
                    ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                    if (f_lb > ft_Proj) {
                        f_lb = ft_Proj;
                    }
                    if (f_hb < ft_Proj) {
                        f_hb = ft_Proj;
                    }
                }
            } else {
                // Without rotation, the same min and max search runs over the corners in the order
                // left-top, right-top, right-bottom, left-bottom.
                float fc_x = boundsUnits.getLeft();
                float fc_y = boundsUnits.getTop();
                float ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                f_lb = ft_Proj;
                f_hb = ft_Proj;

                fc_x = boundsUnits.getRight();
                fc_y = boundsUnits.getTop();
                ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                if (f_lb > ft_Proj) {
                    f_lb = ft_Proj;
                }
                if (f_hb < ft_Proj) {
                    f_hb = ft_Proj;
                }

                fc_x = boundsUnits.getRight();
                fc_y = boundsUnits.getBottom();
                ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                if (f_lb > ft_Proj) {
                    f_lb = ft_Proj;
                }
                if (f_hb < ft_Proj) {
                    f_hb = ft_Proj;
                }

                fc_x = boundsUnits.getLeft();
                fc_y = boundsUnits.getBottom();
                ft_Proj = projectOnAxis(fc_x, fc_y, angleCorr);
                if (f_lb > ft_Proj) {
                    f_lb = ft_Proj;
                }
                if (f_hb < ft_Proj) {
                    f_hb = ft_Proj;
                }
            }

            // half of the projections range * 2 => whole length
            float projRange = 2 * (f_hb - f_lb);
            // pre-shift for pattern
            float shift = f_lb % projRange;
            // projRange is twice the projected width, and shift is the low bound reduced into that
            // range. Java's float remainder keeps the sign of f_lb, so a negative result is moved
            // up by one range. Example at angle 0 with bounds from x 10 to 110: f_lb 10, f_hb 110,
            // projRange 200, shift 10.
            if (shift < 0) {
                shift += projRange;
            }
            // The range is stored in 1/4096 units and the shift in 1/256 of the range, both
            // rounded. Continuing the example: length is round(200*4096) = 819200 and offset is
            // round(256*10/200) = round(12.8) = 13. emitLinearGradients reverses this scaling.
            LinearGradientEntry linearGradientStyle = new LinearGradientEntry(Operators.castToInt32(Float.valueOf(angleCorr), 13), stops, Operators.castToInt32(Double.valueOf(MathHelper.round(projRange * 4096)), 14), Operators.castToInt32(Double.valueOf(MathHelper.round(256 * shift / projRange)), 14));
            return addLinearGradient(linearGradientStyle);
        } else {
            // radial gradient
            // relative center point
            float centerX;
            float centerY;
            // count of angle intervals
            int countOfAngleIntervals = 16;

            // The radial branch uses the untransformed bounds; a width of zero or less becomes 1,
            // so the height-to-width ratio below is defined.
            RectangleF boundsUnits = style.getBounds().copy();
            if (boundsUnits.getWidth() <= 0) {
                boundsUnits.setWidth(1);
            }
            // The interval count is the height-to-width ratio times 16, raised to at least 1, and
            // yscale is that count divided by 16. Example: bounds 100 wide and 50 high give 8
            // intervals and a yscale of 0.5.
            countOfAngleIntervals = Operators.castToInt32(boundsUnits.getHeight() / boundsUnits.getWidth() * countOfAngleIntervals, 13);
            if (countOfAngleIntervals == 0) {
                countOfAngleIntervals = 1;
            }
            // y scaling
            float yscale = countOfAngleIntervals / 16.0F;

            int modeg = style.getGradientType();
            // Types 2 to 5 put the centre at one corner of the bounds; any other type uses the
            // centre of the bounds after the fill's bounds transform.
            switch (modeg) {
                case 2: {
                    // top left corner
                    centerX = boundsUnits.getLeft();
                    centerY = boundsUnits.getTop();
                    break;
                }
                case 3: {
                    // top right corner
                    centerX = boundsUnits.getRight();
                    centerY = boundsUnits.getTop();
                    break;
                }
                case 4: {
                    // bottom left corner
                    centerX = boundsUnits.getLeft();
                    centerY = boundsUnits.getBottom();
                    break;
                }
                case 5: {
                    // bottom right corner
                    centerX = boundsUnits.getRight();
                    centerY = boundsUnits.getBottom();
                    break;
                }
                default: {
                    // center
                    RectangleF clippedBounds = style.getBoundsTransform().transformBounds(boundsUnits.copy()).copy();
                    centerX = (clippedBounds.getLeft() + clippedBounds.getRight()) / 2.0F;
                    centerY = (clippedBounds.getTop() + clippedBounds.getBottom()) / 2.0F;
                    break;
                }
            }
            float radius = 0;
            float radius0 = 0;
            // With a path of at least three points, radius is the largest scaled distance from the
            // centre to a path point and radius0 is the mean of those distances; otherwise the
            // four corners of the bounds are used the same way.
            if ((style.getPath() != null) && (style.getPath().getPointCount() >= 3)) {
                PointF[] ls = style.getPath().getPoints();
                int lssize = ls.length;
                for (int it = 0; it < lssize; it++) {
                    PointF point = ls[it];
                    float dist = distanceBetween(centerX, centerY, point.getX(), point.getY(), yscale);
                    if (dist > radius) {
                        radius = dist;
                    }
                    radius0 += dist;
                }
                radius0 /= lssize;
            } else {
                float dist = distanceBetween(centerX, centerY, boundsUnits.getLeft(), boundsUnits.getTop(), yscale);
                radius = dist;
                radius0 += dist;

                dist = distanceBetween(centerX, centerY, boundsUnits.getRight(), boundsUnits.getTop(), yscale);
                if (dist > radius) {
                    radius = dist;
                }
                radius0 += dist;

                dist = distanceBetween(centerX, centerY, boundsUnits.getRight(), boundsUnits.getBottom(), yscale);
                if (dist > radius) {
                    radius = dist;
                }
                radius0 += dist;

                dist = distanceBetween(centerX, centerY, boundsUnits.getLeft(), boundsUnits.getBottom(), yscale);
                if (dist > radius) {
                    radius = dist;
                }
                radius0 += dist;

                radius0 /= 4;
            }

            // The centre, radius and mean distance are stored as integers after adding 0.5, the
            // mean distance goes into the focus field, and the interval count becomes the vertical
            // scale in sixteenths.
            RadialGradientEntry radialGradientStyle = new RadialGradientEntry(stops, Operators.castToInt32(Double.valueOf(centerX + 0.5), 14), Operators.castToInt32(Double.valueOf(centerY + 0.5), 14), Operators.castToInt32(Double.valueOf(radius + 0.5), 14), Operators.castToInt32(Double.valueOf(radius0 + 0.5), 14), countOfAngleIntervals);
            return addRadialGradient(radialGradientStyle);
        }
    }

    final String addGradientFromPoints(GradientFill style, PointF p0, PointF p1, PointF p2, RectangleF rect) {
        // Shading type 2 yields a radial gradient centred on p2. Its radius is the distance from
        // p2 to p0, its focus is 0 and its vertical scale is 16, so no scale transform is written
        // later.
        if (style.getShadingType() == 2) {
            float radius = 0;
            float dist = distanceBetween(p2.getX(), p2.getY(), p0.getX(), p0.getY(), 1);
            if (dist > radius) {
                radius = dist;
            }
            SortedList<Float, Color> stops = createColorStops(style);
            RadialGradientEntry radialGradientStyle = new RadialGradientEntry(stops, Operators.castToInt32(Double.valueOf(p2.getX() + 0.5), 14), Operators.castToInt32(Double.valueOf(p2.getY() + 0.5), 14), Operators.castToInt32(Double.valueOf(radius + 0.5), 14), 0, 16);
            return addRadialGradient(radialGradientStyle);
        } else {
            float dx = p0.getX() - p1.getX();
            float dy = p0.getY() - p1.getY();
            // (dx, dy) points from p1 to p0, and p scales the perpendicular (-dy, dx) so that p2
            // plus (normX, normY) lands on the line through p0 and p1. Example: p0 (0,0), p1
            // (10,0) and p2 (5,20) give dx -10, dy 0, p 2 and a normal of (0,-20), whose end (5,0)
            // lies on that line.
            float p = (dy * (p2.getX() - p1.getX()) - dx * (p2.getY() - p1.getY())) / (dy * dy + dx * dx);
            float normX = -dy * p;
            float normY = dx * p;
            // calculate angle
            float offTan = (float) (MathHelper.atan2(normY, normX) * 180.0 / 3.141592653589793);
            // Direction of the normal in degrees, rounded to a whole degree; in the example
            // atan2(-20, 0) gives -90.
            offTan = Operators.castToInt32(MathHelper.round(offTan / 1.0F), 14) * 1.0F;

            // one point for which the projection will be calculated to get a minimum value
            float ft_Proj = projectOnAxis(p2.getX(), p2.getY(), offTan);
            // Only p2 and the foot of its normal are projected, so the range spans the distance
            // from p2 to the line. Example: at -90 degrees, p2 (5,20) projects to -20 and (5,0)
            // projects to 0, which gives a projRange of 40.
            float f_lb = ft_Proj;
            float f_hb = ft_Proj;
            ft_Proj = projectOnAxis(p2.getX() + normX, p2.getY() + normY, offTan);
            if (f_lb > ft_Proj) {
                f_lb = ft_Proj;
            }
            if (f_hb < ft_Proj) {
                f_hb = ft_Proj;
            }

            // half of the projections range * 2 => whole length
            float projRange = 2 * (f_hb - f_lb);
            // pre-shift for pattern
            float shift = f_lb % projRange;
            // In the example, -20 % 40 is -20, which becomes 20 after the range is added.
            if (shift < 0) {
                shift += projRange;
            }
            SortedList<Float, Color> stops = createColorStops(style);
            // Encoded the same way as in addGradient, so equal geometry from either method
            // produces the same id.
            LinearGradientEntry linearGradientStyle = new LinearGradientEntry(Operators.castToInt32(Float.valueOf(offTan), 13), stops, Operators.castToInt32(Double.valueOf(MathHelper.round(projRange * 4096)), 14), Operators.castToInt32(Double.valueOf(MathHelper.round(256 * shift / projRange)), 14));
            return addLinearGradient(linearGradientStyle);
        }
    }

    final String addRadialGradient(RadialGradientEntry style) {
        // The id is the whole description: stops, then centre, radius and focus in decimal, then
        // the vertical scale in hex. Two calls with equal values therefore share one entry, and
        // the first stored entry is kept. Example: a yScale of 16 is written as "10".
        String id = StringUtils.concatAll("rg_", encodeStops(style.stops), '_', XmlConvert.formatInt(style.centerX), '_', XmlConvert.formatInt(style.centerY), '_', XmlConvert.formatInt(style.radius), '_', XmlConvert.formatInt(style.focus), '_', IntegerHelper.formatWith(style.yScale, "x"));
        if (!radialGradients.containsKey(id)) {
            radialGradients.set_Item(id, style);
        }
        return id;
    }

    final String addLinearGradient(LinearGradientEntry style) {
        // Built like the radial id, but with the offset and length in hex; the returned id is also
        // the key under which buildPage writes the gradient.
        String id = StringUtils.concatAll("lg_", encodeStops(style.stops), '_', XmlConvert.formatInt(style.angle), '_', IntegerHelper.formatWith(style.offset, "x"), '_', IntegerHelper.formatWith(style.length, "x"));
        if (!linearGradients.containsKey(id)) {
            linearGradients.set_Item(id, style);
        }
        return id;
    }

    private static SortedList<Float, Color> createColorStops(GradientFill style) {
        // Explicit stops from the fill are used as they are; only when there are none is a
        // two-stop list built at offsets 0 and 1.
        SortedList<Float, Color> stops = style.getColorStops();
        if (stops == null) {
            Color color1 = style.getStartColor().copy();
            Color color2 = style.getEndColor().copy();
            // In colour mode 1 the end colour is replaced, keeping the end colour's alpha. A shade
            // below 10 darkens the start colour by shade/9; otherwise it moves toward white by
            // (shade - 9)/10, with integer division. Example: red 200 with shade 5 gives 111, and
            // with shade 14 it gives 200 + 55*5/10 = 227.
            if (style.getColorMode() == 1) {
                // create 2nd color based on shade & 1st color
                int tpar1;
                int tpar2;
                int tpar3;
                int tparam = style.getShade();
                if (tparam < 10) {
                    tpar1 = (color1.getRed() & 0xFF) * tparam / 9;
                    tpar2 = (color1.getGreen() & 0xFF) * tparam / 9;
                    tpar3 = (color1.getBlue() & 0xFF) * tparam / 9;
                } else {
                    tpar1 = (color1.getRed() & 0xFF) + ((255 - (color1.getRed() & 0xFF)) * (tparam - 9) / 10);
                    tpar2 = (color1.getGreen() & 0xFF) + ((255 - (color1.getGreen() & 0xFF)) * (tparam - 9) / 10);
                    tpar3 = (color1.getBlue() & 0xFF) + ((255 - (color1.getBlue() & 0xFF)) * (tparam - 9) / 10);
                }
                Color.fromArgb((style.getEndColor().getAlpha() & 0xFF), tpar1, tpar2, tpar3).copyTo(color2);
            }
            stops = new SortedList<Float, Color>(2);
            stops.set_Item(0f, color1.copy());
            stops.set_Item(1f, color2.copy());
        }
        return stops;
    }

    private static String encodeStops(SortedList<Float, Color> stops) {
        // An empty list encodes as the empty string. Each colour is written as two hex digits each
        // for red, green and blue, preceded by an alpha pair only when alpha is not 255; only the
        // inner stops also carry an offset code.
        int length = stops.size();
        if (length < 1) {
            return "";
        }
        TextBuilder result = new TextBuilder(11 * length - 4);
        Color color = ((Color) stops.getValues().get_Item(0)).copy();
        if ((color.getAlpha() & 0xFF) != 255) {
            result.append(ByteHelper.toHex(color.getAlpha(), "x2"));
        }
        result.appendFormat("{0:x2}{1:x2}{2:x2}", Byte.valueOf(color.getRed()), Byte.valueOf(color.getGreen()), Byte.valueOf(color.getBlue()));
        // Each inner stop appends '_', a two-character offset code and its colour. Example: opaque
        // red at 0, green with alpha 0x80 at 0.5 and opaque blue at 1 encode as
        // "ff0000_I080008000_0000ff".
        for (int i = 1; i < length - 1; i++) {
            result.appendChar('_');
            ((Color) stops.getValues().get_Item(i)).copyTo(color);
            result.append(encodeOffset((Float) stops.getKeys().get_Item(i)));
            if ((color.getAlpha() & 0xFF) != 255) {
                result.append(ByteHelper.toHex(color.getAlpha(), "x2"));
            }
            result.appendFormat("{0:x2}{1:x2}{2:x2}", Byte.valueOf(color.getRed()), Byte.valueOf(color.getGreen()), Byte.valueOf(color.getBlue()));
        }
        // A single stop gets no second colour; with two or more stops, the last colour follows a
        // final '_'.
        if (length > 1) {
            result.appendChar('_');
            ((Color) stops.getValues().get_Item(length - 1)).copyTo(color);
            if ((color.getAlpha() & 0xFF) != 255) {
                result.append(ByteHelper.toHex(color.getAlpha(), "x2"));
            }
            result.appendFormat("{0:x2}{1:x2}{2:x2}", Byte.valueOf(color.getRed()), Byte.valueOf(color.getGreen()), Byte.valueOf(color.getBlue()));
        }
        return result.toString();
    }

    // encodes the stop offset as two base-36 digits
    private static String encodeOffset(float offset) {
        // The offset is scaled by 36*36 = 1296 and clamped to 0..1295, then written as two base-36
        // digits using 0-9 and A-Z. Example: 0.5 gives 648, which is 18*36 + 0 and is written
        // "I0"; 1.0 gives 1296, which is clamped to 1295 and written "ZZ".
        int val = Operators.castToInt32(1296F * offset, 13);
        if (val < 0) {
            val = 0;
        }
        if (val >= 36 * 36) {
            val = 36 * 36 - 1;
        }
        char[] ls = new char[2];
        {
            int ls11 = val / 36;
            if (ls11 < 10) {
                ls[0] = (char) (ls11 + 0x30);
            } else {
                ls[0] = (char) (ls11 + 0x41 - 10);
            }
        }
        {
            int ls110 = val % 36;
            if (ls110 < 10) {
                ls[1] = (char) (ls110 + 0x30);
            } else {
                ls[1] = (char) (ls110 + 0x41 - 10);
            }
        }
        return StringUtils.fromChars(ls);
    }

    // -------------------------------------------------------------------------
    // Shape image
    // -------------------------------------------------------------------------

    final String addShapeImage(ScalableFont vu, Shape2 shape) {

        // A non-zero shape rotation becomes the pattern transform; otherwise the inverse of the
        // canvas's linear part is used, when that part is not the identity and can be inverted.
        TransformBuilder transform = null;
        if (shape.getRotation() != 0) {
            transform = TransformBuilder.ofRotation(shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
        }

        // the canvas transform is applied to the resulting matrix, so its inverse is used
        Matrix shapeMat = new Matrix(vu.getTransform().getM11(), vu.getTransform().getM12(), vu.getTransform().getM21(), vu.getTransform().getM22(), 0, 0);
        // Only the 2x2 part of the canvas transform is copied, with zero translation, so the
        // inverse undoes scaling and rotation but not position.
        if (!shapeMat.isIdentity() && shapeMat.isInvertible()) {
            shapeMat.invert();
            if (transform == null) {
                transform = new TransformBuilder(shapeMat, 4);
            }
        }
        // The transform text is made usable inside an id: '-' becomes 'm', ')' is dropped and '.'
        // becomes "dot", all behind a leading '_'.
        String matStr = TransformBuilder.toKey(transform);
        if (matStr.length() != 0) {
            matStr = StringUtils.concat("_", StringUtils.replace(StringUtils.replace(StringUtils.replace(matStr, "-", "m"), ")", StringUtils.EMPTY), ".", "dot"));
        }
        // The key combines the shape kind name, the ARGB hex of both colours and the transform
        // text, so shapes that differ in any of these get separate images.
        String key = StringUtils.concatAll(EnumHelper.getName(ShapeKind.class, shape.getKind()), '_', ByteHelper.toHex(shape.getStartColor().getAlpha(), "x2"), ByteHelper.toHex(shape.getStartColor().getRed(), "x2"), ByteHelper.toHex(shape.getStartColor().getGreen(), "x2"), ByteHelper.toHex(shape.getStartColor().getBlue(), "x2"), '_', ByteHelper.toHex(shape.getEndColor().getAlpha(), "x2"), ByteHelper.toHex(shape.getEndColor().getRed(), "x2"), ByteHelper.toHex(shape.getEndColor().getGreen(), "x2"), ByteHelper.toHex(shape.getEndColor().getBlue(), "x2"), matStr);
        // The image id comes from the page's "page{n}-pic" counter; the method returns the key,
        // and the ImageEntry links that key to the id.
        String imageId = getUniqueId(key, getPageImageId());
        if (!images.containsKey(key)) {
            Image image = shape.getImage();
            // The bitmap is registered as PNG at its size times the canvas pixel ratio. The entry
            // keeps the unscaled size, which emitImageElements multiplies by the same ratio.
            addBitmap(vu, imageId, new ImageData(image), null, image.getWidth() * vu.getPixelRatio(), image.getHeight() * vu.getPixelRatio(), ImageFormat.png());
            images.set_Item(key, new ImageEntry(imageId, image.getWidth(), image.getHeight(), transform));
        }
        return key;
    }

    // -------------------------------------------------------------------------
    // Text image
    // -------------------------------------------------------------------------

    final String addTextImage(ScalableFont vu, Frame frame) {

        // Frames with a non-zero kind code produce no image and an empty key.
        if (frame.getKindCode() != 0) {
            return "";
        }
        String textKey = frame.getKey();
        String imageId = getUniqueId(textKey, getPageImageId());

        // The frame is scaled by the unit scale times the display DPI scale. Its origin is then
        // reduced modulo the tile size, so only its phase within one tile matters. Example: x 250
        // with width 100 becomes 50.
        RectangleF bounds = frame.scaled(vu.getUnitScale() * DisplaySettings.getDpiScale()).copy();

        bounds.setX(bounds.getX() % bounds.getWidth());
        bounds.setY(bounds.getY() % bounds.getHeight());

        int posX = Operators.castToInt32(MathHelper.round(bounds.getX()), 14);
        int posY = Operators.castToInt32(MathHelper.round(bounds.getY()), 14);
        int width = Operators.castToInt32(MathHelper.round(bounds.getRight()), 14) - posX;
        int height = Operators.castToInt32(MathHelper.round(bounds.getBottom()), 14) - posY;
        // Width and height are the rounded far edge minus the rounded origin, each raised to at
        // least 1.
        if (height < 1) {
            height = 1;
        }
        if (width < 1) {
            width = 1;
        }

        TransformBuilder transform = null;
        if (frame.getRotation() != 0) {
            transform = TransformBuilder.ofRotation(frame.getRotation(), frame.getRotationCenter().getX(), frame.getRotationCenter().getY());
        }
        String matStr = TransformBuilder.toKey(transform);
        if (matStr.length() != 0) {
            matStr = StringUtils.concatAll('_', matStr);
        }

        // Unlike the other image keys, this key is itself passed through getUniqueId with the "tx"
        // counter. The caller therefore receives a short id such as "tx1", and the same
        // description always maps to the same id.
        String key = getUniqueId(StringUtils.format("tx_{0}_{1}_{2}_{3}_{4}{5}", textKey, XmlConvert.formatInt(posX), XmlConvert.formatInt(posY), XmlConvert.formatInt(width), XmlConvert.formatInt(height), matStr), "tx");
        // The tile is rendered explicitly only when both DPI scale factors are 1 and the clip
        // height or width leaves a remainder over 30% of the tile. Example with a tile height of
        // 100: a clip height of 140 leaves 40 and triggers rendering, while 130 leaves 30 and does
        // not.
        if (!images.containsKey(key)) {
            // the clip size is not a multiple of the tile size: render the tile explicitly
            if ((frame.getScale().dpiScale == 1.0f) && (frame.getScale().dpiScaleY == 1.0f) && ((frame.getClipBounds().getHeight() % height > height * 0.3f) || (frame.getClipBounds().getWidth() % width > width * 0.3f))) {
                // The rendered case needs a decoded image; a missing one throws ArgumentException.
                Image imgff = frame.getImage();
                if (imgff == null) {
                    throw new ArgumentException("Image couldn't be empty.");
                }
                // The new bitmap uses the image's pixel format, raised to at least 2498570.
                int pfici = imgff.getPixelFormat();
                if (pfici < 2498570) {
                    pfici = 2498570;
                }

                Bitmap resultff = new Bitmap(width, height, pfici);
                ImageData bwi = frame.getImageSource();
                // Metafile bytes are rasterized straight to the tile size. Anything else is drawn
                // into the new bitmap from the frame's clip rectangle, and the graphics object is
                // disposed even when drawing fails.
                if ((bwi != null) && bwi.hasBytes() && ImageUtils.isMetafile(bwi.getBytes())) {
                    resultff = ImageUtils.rasterize(bwi.getBytes(), new SizeF(width, height));
                } else {
                    Graphics renderer = Graphics.fromImage(resultff);
                    try {
                        RectangleF dest = new RectangleF(0, 0, width, height);
                        renderer.setOffsetX(7);
                        renderer.drawImage(imgff, dest.copy(), frame.getClipBounds().copy(), 2);
                    } finally {
                        if (renderer != null) {
                            renderer.dispose();
                        }
                    }
                }

                // The rendered tile becomes the primary image, with no fallback.
                addBitmap(vu, imageId, new ImageData(resultff), null, width, height, ImageFormat.png());

            } else {

                // Otherwise no primary image is given and the frame's source becomes the fallback;
                // emitImages then writes that source whether or not original images are requested.
                addBitmap(vu, imageId, null, frame.getImageSource(), width, height, ImageFormat.png());
            }
            // The entry records the tile origin, size and transform under the key.
            images.set_Item(key, new ImageEntry(imageId, posX, posY, width, height, transform));
        }
        return key;
    }

    final String addEmbeddedImage(String key, String imageType, byte[] bytes, ScalableFont vu, SizeF scale, RectangleF sourceRect) {

        // The key is registered against the page's picture counter; a MIME type that is not
        // recognised is treated as PNG.
        String imageId = getUniqueId(key, getPageImageId());
        ImageFormat format;
        switch (supportedImageTypes.indexOf(imageType)) {
            case 0: {
                format = ImageFormat.wmf();
                break;
            }
            case 1: {
                format = ImageFormat.emf();
                break;
            }
            case 2: {
                format = ImageFormat.jpeg();
                break;
            }
            default: {
                format = ImageFormat.png();
                break;
            }
        }
        // The format goes into the resource's colorSpace slot. The size is the scale after the
        // canvas transform, and the source rectangle is kept as a crop, which emitImages writes as
        // the image bounds.
        return addImageResource(imageId, new ImageData(bytes), null, computeRotatedSize(vu, scale.copy()).toSize(), sourceRect.copy(), true, format);
    }

    private static float projectOnAxis(float f_x, float f_y, float angle) {
        // Dot product of the point with the unit vector at the given angle in degrees. Example: at
        // 0 degrees the result is x, and at 90 degrees it is y.
        return ((float) (f_x * MathHelper.cos(angle / 180.0F * 3.141592653589793) + f_y * MathHelper.sin(angle / 180.0F * 3.141592653589793)));
    }

    private static float distanceBetween(float x0, float y0, float x1, float y1, float yscale) {

        // The vertical difference is divided by yscale before the Euclidean length is taken; with
        // a yscale of 0.5, a vertical gap of 10 counts as 20.
        float dx = x0 - x1;
        float dy = (y0 - y1) / yscale;
        return (float) (MathHelper.sqrt(dx * dx + dy * dy));
    }

    private static RectangleF normalizeRect(RectangleF rectf) {
        // x and y are rounded to two decimals, and width and height are cast to int. w / 100 is
        // integer division, so the recast with 0.5 added happens only for widths of at least 100
        // whose cast fell below the real value; height is handled the same way.
        float x = (float) MathHelper.roundTo(rectf.getX(), 2);
        float y = (float) MathHelper.roundTo(rectf.getY(), 2);
        int w = Operators.castToInt32(rectf.getWidth(), 13);
        if ((w < rectf.getWidth()) && (w / 100 > 0.5f)) {
            w = Operators.castToInt32(rectf.getWidth() + 0.5f, 13);
        }
        int h = Operators.castToInt32(rectf.getHeight(), 13);
        if ((h < rectf.getHeight()) && (h / 100 > 0.5f)) {
            h = Operators.castToInt32(rectf.getHeight() + 0.5f, 13);
        }
        return new RectangleF(x, y, w, h);
    }

    final String addMarker(ScalableFont vu, EffectStyle style, boolean start, float[] offset) {

        // offset is an out value; it is reset first, so the "none" return and the cached return
        // both leave it defined.
        offset[0] = 0;
        byte type = start ? style.getStartType() : style.getEndType();
        // Marker type 0 means no marker and returns the SVG keyword "none".
        if (type == 0) {
            return "none";
        }

        byte width = start ? style.getStartWidth() : style.getEndWidth();
        byte length = start ? style.getStartLength() : style.getEndLength();
        Color mc = style.getColor().copy();
        // The description key holds start or end, the type name, width by length, the style size
        // and the colour's ARGB hex. getUniqueId then turns it into a short "ah" id, which also
        // keys the pattern map.
        String keybc = StringUtils.concatAll(start ? "ms_" : "me_", EnumHelper.getName(NumberValue.class, type), '_', IntegerHelper.format(width), 'x', IntegerHelper.format(length), '_', SingleHelper.format((float) style.getSize()), '_', ByteHelper.toHex(mc.getAlpha(), "x2"), ByteHelper.toHex(mc.getRed(), "x2"), ByteHelper.toHex(mc.getGreen(), "x2"), ByteHelper.toHex(mc.getBlue(), "x2"));

        keybc = getUniqueId(keybc, "ah");
        // A repeat returns the offset stored the first time, so callers get the same value without
        // the path being rebuilt.
        if (patterns.containsKey(keybc)) {
            offset[0] = patterns.get_Item(keybc).offset;
            return keybc;
        }

        // buildPatternPath is called here for its offset output; with effects disabled the offset
        // stays 0 and is stored as 0.
        if (!vu.getOptions().isNoEffects()) {
            EffectStyle.buildPatternPath(type, width, length, offset);
        }
        // Width and length are stored as exponents: emitPatterns sizes the marker as 1 + 2^value.
        patterns.set_Item(keybc, new PatternEntry(type, width, length, start, mc.copy(), (float) style.getSize(), offset[0]));
        return keybc;
    }

    final String addPlacedImage(ScalableFont vu, Frame frame, GraphicsPath path) {

        // The image id comes from the frame key. clippedBounds is a copy, so later changes to the
        // frame's clip do not affect it.
        String textKey = frame.getKey();
        String imageId = getUniqueId(textKey, getPageImageId());
        RectangleF clippedBounds = frame.getClipBounds().copy();

        // rcb holds the normalised full bounds and rcc the normalised clip bounds; rcc becomes the
        // crop of the resource.
        RectangleF rcb = normalizeRect(frame.getBounds().copy()).copy(); // bounds
        RectangleF rcc = normalizeRect(clippedBounds.copy()).copy(); // clipped bounds

        // With a rotation over 0.1 degree, rcb is replaced by the bounding box of the rectangle
        // rotated about the frame's rotation centre.
        if (MathHelper.abs(frame.getRotation()) > 0.1) {
            // bounds of the rotated rectangle
            Matrix rotateTransform = new Matrix();
            rotateTransform.rotateAt(frame.getRotation(), frame.getRotationCenter().copy());

            GraphicsPath rotatedRect = new GraphicsPath();
            rotatedRect.addRectangleClosedF(rcb.copy());
            rotatedRect.getBounds(rotateTransform).copyTo(rcb);

        }

        ImageData imgf_new;
        Image img = frame.getImage();
        // When the clip covers the whole bounds, a deep copy of the image is used unchanged; a
        // null image gives a null primary image, which leaves only the frame source.
        if ((frame.getBounds().getHeight() == clippedBounds.getHeight()) && (frame.getBounds().getWidth() == clippedBounds.getWidth())) {
            imgf_new = img != null ? new ImageData((Image) img.deepClone()) : null;
        } else {
            if (img == null) {
                throw new ArgumentException("Image couldn't be empty.");
            }
            int pfici = img.getPixelFormat();
            if (pfici < 2498570) {
                pfici = 2498570;
            }
            // The target size depends on the frame's DPI: 72 or no resolution uses the rotated
            // bounds, 0 uses the image's own dimensions, and any other value scales the unrotated
            // bounds through ImageUtils.scaleForDpi.
            int dpi = frame.getDpiInfo().resolution == null ? 72 : frame.getDpiInfo().resolution.getDpiValue();
            SizeF size = new SizeF();
            if (dpi == 72) {
                size = new SizeF(rcb.getWidth(), rcb.getHeight());
            } else if (dpi == 0) {
                Size.fromDimensions(img.getDimensions()).copyTo(size);
            } else {
                ImageUtils.scaleForDpi(dpi, frame.getBounds().getSize().copy()).copyTo(size);
            }
            // An image no larger than the target in both directions keeps its own pixel size, so
            // it is never enlarged.
            if ((img.getWidth() <= size.getWidth()) && (img.getHeight() <= size.getHeight())) {
                // the image fits: keep its own size
                Size.fromDimensions(img.getDimensions()).copyTo(size);
            }
            ImageData imgs = frame.getImageSource();
            // Metafile sources, or a Metafile image backed by source bytes, are rasterized from
            // those bytes at the target size instead of being drawn.
            boolean pictOnly = (imgs != null) && imgs.hasBytes() && ImageUtils.isMetafile(imgs.getBytes());
            pictOnly = pictOnly || (Operators.is(img, Metafile.class) && (imgs != null) && imgs.hasBytes());
            if (pictOnly) {
                imgf_new = new ImageData(ImageUtils.rasterize(imgs.getBytes(), size.copy()));

            } else {
                // Other images have the clip rectangle of the source drawn into a bitmap of the
                // target size.
                Image resultff = new Bitmap(Operators.castToInt32(Float.valueOf(size.getWidth()), 13), Operators.castToInt32(Float.valueOf(size.getHeight()), 13), pfici);
                Graphics renderer = Graphics.fromImage(resultff);
                try {
                    RectangleF dest = new RectangleF(0, 0, Operators.castToInt32(Float.valueOf(size.getWidth()), 13), Operators.castToInt32(Float.valueOf(size.getHeight()), 13));
                    renderer.setOffsetX(7);
                    renderer.drawImage(img, dest.copy(), clippedBounds.copy(), 2);
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }

                // JPEG sources whose clip fits inside the image are re-encoded as JPEG at the
                // configured quality. Any other case keeps the bitmap, which emitImages encodes
                // later.
                if (ObjectHelper.areEqual(img.getRawFormat().getGuid(), ImageFormat.jpeg().getGuid()) && (clippedBounds.getWidth() <= img.getWidth()) && (clippedBounds.getHeight() <= img.getHeight())) {
                    // keep JPEG sources as JPEG
                    MemoryStream outDa = new MemoryStream();
                    try {
                        EncoderParameters encFilters = new EncoderParameters();
                        encFilters.getParams()[0] = new EncoderParameter(Encoder.Quality, vu.getOptions().getJpegQuality());
                        resultff.saveWithEncoder(outDa, jpegFormat, encFilters);
                        imgf_new = new ImageData(outDa.toArray());
                    } finally {
                        if (outDa != null) {
                            outDa.dispose();
                        }
                    }
                } else {
                    imgf_new = new ImageData(resultff);
                }
            }
        }

        // When the frame has a clip path and a path is given, the frame is rendered through
        // FrameRenderer onto a buffer the size of the canvas. The result replaces the image, and
        // the returned box becomes the frame's new bounds.
        if ((frame.getClip() != null) && (frame.getClip().getPath() != null) && (path != null)) {
            RenderedImage tempbf = null;
            BlurSettings options = new BlurSettings(new Bitmap(vu.getWidth(), vu.getHeight(), 139273), vu.getWidth(), vu.getHeight());
            frame.beginClip();
            try {
                RectangleF rcb3 = clippedBounds.copy();

                RectangleF[] __out_box = new RectangleF[]{rcb3};
                tempbf = FrameRenderer.convertTextFrame(frame, options, __out_box);
                __out_box[0].copyTo(rcb3);

                frame.setBounds(rcb3.copy());
            } catch (java.lang.RuntimeException e) {
                // Runtime failures are reported, and the image chosen above is kept.
                RenderHelper.report(e);
            }
            if (tempbf != null) {
                imgf_new = new ImageData(tempbf.getImage());
                tempbf.dispose();
            }
        }

        // The resource is registered under the image id. The transformed entry refers to the
        // returned alias, which is a new id when the image id already holds a different image.
        String alias = addImageResource(imageId, imgf_new, frame.getImageSource(), computeRotatedSize(vu, rcb.getSize().copy()).toSize(), rcc.copy(), false, ImageFormat.png());

        RectangleF rect = rcb.copy();
        // With a path, rect becomes the bounds of the path rotated by the frame rotation; if that
        // is larger than rcb in either direction, both sides are rounded to whole units.
        if (path != null) {
            Matrix rotateTransform = new Matrix();
            rotateTransform.rotateAt(frame.getRotation(), frame.getRotationCenter().copy());
            path.getBounds(rotateTransform).copyTo(rect);
            if ((rect.getWidth() > rcb.getWidth()) || (rect.getHeight() > rcb.getHeight())) {
                rect.setWidth((float) MathHelper.floor(rect.getWidth() + 0.5f));
                rect.setHeight((float) MathHelper.floor(rect.getHeight() + 0.5f));
            }
        }

        Matrix transform = new Matrix();

        // The rotation is applied about the rotation centre expressed relative to rect's top-left
        // corner, so the matrix works in the image's local coordinates. Example: a centre at
        // (60,40) with rect at (10,10) rotates about (50,30).
        if (MathHelper.abs(frame.getRotation()) > 0.1) {
            // rotate around the rotation center relative to the image origin
            float dx = frame.getRotationCenter().getX() - rect.getX();
            float dy = frame.getRotationCenter().getY() - rect.getY();
            transform.translate(dx, dy, 0);
            transform.rotate(frame.getRotation(), 0);
            transform.translate(-dx, -dy, 0);
        }
        // Flips mirror about the same local centre and are appended after the rotation.
        if (frame.isFlipH() || frame.isFlipV()) {
            float scaleH = frame.isFlipH() ? -1 : 1;
            float scaleV = frame.isFlipV() ? -1 : 1;
            transform.append(MatrixUtils.createFlip(scaleH, scaleV, frame.getRotationCenter().getX() - rect.getX(), frame.getRotationCenter().getY() - rect.getY()), 0);
        }
        TransformBuilder matrices = new TransformBuilder(transform, 4);
        // The matrix text, prefixed by '_', ends the key, so the same image under another
        // transform gets its own entry.
        String matrixSuffix = TransformBuilder.toKeyFormatted(matrices, "_{0}");

        // The description is mapped to a "page{n}-im" id, and one entry is stored per id.
        String key = getUniqueId(StringUtils.concat("im_",
                textKey, "_", XmlConvert.formatFloat(rcb.getX()), "_", XmlConvert.formatFloat(rcb.getY()), "_", XmlConvert.formatFloat(rcb.getWidth()), "_", XmlConvert.formatFloat(rcb.getHeight()),

                matrixSuffix), StringUtils.format("page{0}-im", Integer.valueOf(getPageNumber())));

        if (!transformedImages.containsKey(key)) {

            // With a path, the pattern rectangle is the normalised rotated path bounds and the use
            // element gets rcb; without a path, both rectangles are rect.
            if (path != null) {
                transformedImages.set_Item(key, new TransformedImageEntry(alias, normalizeRect(rect.copy()).copy(), rcb.copy(), matrices));
            } else {
                transformedImages.set_Item(key, new TransformedImageEntry(alias, rect.copy(), rect.copy(), matrices));
            }
        }
        return key;
    }

    // -------------------------------------------------------------------------
    // Bitmap image
    // -------------------------------------------------------------------------

    private void addBitmap(ScalableFont vu, String key, ImageData imgff, ImageData bwi, float scaledWidth, float scaledHeight, ImageFormat outformat) {

        // The image is registered at its scaled size, with a crop equal to the full scaled
        // rectangle at the origin and hasCrop false, so emitImages writes bounds from the size.
        SizeF scale = new SizeF(scaledWidth, scaledHeight);
        Rectangle destRect = new Rectangle(0, 0, Operators.castToInt32(Float.valueOf(scale.getWidth()), 13), Operators.castToInt32(Float.valueOf(scale.getHeight()), 13));
        addImageResource(key, imgff, bwi, computeRotatedSize(vu, scale.copy()).toSize(), RectangleF.fromRectangle(destRect).copy(), false, outformat);

    }

    private String addImageResource(String id, ImageData image, ImageData fallbackImage, Size size, RectangleF crop, boolean hasCrop, ImageFormat colorSpace) {

        // The requested id is returned unless a different image already holds it.
        String alias = id;

        ImageResource[] __out_similarResource = new ImageResource[]{null};
        boolean hasSimilar = imageResources.tryGetValue(id, __out_similarResource);
        ImageResource similarResource = __out_similarResource[0];

        // For an existing id, the new data is the primary image or, if that is absent, the
        // fallback. It counts as different when its bytes differ from the stored effective image,
        // or when it is another Image object and the stored image's size differs from the
        // requested size.
        if (hasSimilar) {
            ImageData casted = image;
            if (casted == null) {
                casted = fallbackImage;
            }
            ImageData similarImage = similarResource.getEffectiveImage();
            // if it's the same node but with changed image or it's another node
            if ((casted.hasBytes() && !ArrayComparer.areEqual(similarImage.getBytes(), casted.getBytes())) || (casted.hasImage() && (similarImage.getImage() != casted.getImage()) && ((similarImage.getImage().getWidth() != size.getWidth()) || (similarImage.getImage().getHeight() != size.getHeight())))) {
                // A different image gets a fresh alias from the page picture counter, so the
                // earlier resource keeps its id.
                ImageResource newResource = new ImageResource(image, fallbackImage, size.toSize(), crop.copy(), hasCrop, colorSpace);
                alias = newId(getPageImageId());
                imageResources.addItem(alias, newResource);
            } else {
                // A matching image keeps one resource and grows its size to the larger value on
                // each side. Example: stored 100x80 and requested 120x60 give 120x80.
                similarResource.size.setWidth(MathHelper.max(similarResource.size.getWidth(), size.getWidth()));
                similarResource.size.setHeight(MathHelper.max(similarResource.size.getHeight(), size.getHeight()));
            }
        } else {
            ImageResource newResource = new ImageResource(image, fallbackImage, size.toSize(), crop.copy(), hasCrop, colorSpace);
            imageResources.set_Item(id, newResource);
        }

        return alias;
    }

    // -------------------------------------------------------------------------
    // Image size
    // -------------------------------------------------------------------------

    public final void trimImagesToDefault() {
        trimImages(1048576); // 1 MB
    }

    /**
     * Walks the resources in map order and sums the byte length of each kept one. A resource whose
     * bytes would bring the total to the limit or beyond is marked for removal, while later
     * smaller ones can still fit. Example with a 1 MB limit: 600 KB is kept, 500 KB is removed and
     * 300 KB is kept.
     */
    public final void trimImages(long MBSize) {
        long imgsize = 0;
        GenericList<String> toDel = new GenericList<String>();
        Iterator e = imageResources.iterator();
        try {
            while (e.hasNext()) {
                KeyValuePair k = (KeyValuePair) e.next();
                ImageResource ikv = (ImageResource) k.getValue();
                // Resources without a primary image are never counted or removed.
                if (ikv.image == null) {
                    continue;
                }
                // Images held only as decoded objects count as 0 bytes, so they are always kept.
                long op = ((long) ((ikv.image.hasBytes()) && (ikv.image.getBytes() != null) ? ikv.image.getBytes().length : 0));
                if ((imgsize + op) < MBSize) {
                    imgsize += op;
                } else {
                    toDel.addItem((String) k.getKey());
                }
            }
        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
        // Removal runs after the walk, so the map is not changed while it is being iterated; a
        // decoded image is disposed before its entry is removed.
        Iterator e1 = toDel.iterator();
        try {
            while (e1.hasNext()) {
                String ld = (String) e1.next();
                if (imageResources.get_Item(ld).image.hasImage()) {
                    imageResources.get_Item(ld).image.getImage().dispose();
                }
                imageResources.removeItemByKey(ld);
            }
        } finally {
            if (Operators.isAssignable(e1, Disposable.class)) {
                ((Disposable) e1).dispose();
            }
        }
    }

    private Size computeRotatedSize(ScalableFont vu, SizeF scale) {
        PointF[] points =
                {
                        new PointF(scale.getWidth(), 0),
                        new PointF(0, scale.getHeight())
                };

        // The points (w, 0) and (0, h) are transformed by the canvas matrix, and their rounded
        // lengths become the pixel width and height. Example: a pure 2x scale turns 100 by 50 into
        // 200 by 100.
        MatrixUtils.transformPoints(vu.getMatrix(), points);
        PointF first = points[0].copy();

        int width = Operators.castToInt32(MathHelper.sqrt(first.getX() * first.getX() + first.getY() * first.getY()) + 0.5, 14);
        points[1].copyTo(first);
        int height = Operators.castToInt32(MathHelper.sqrt(first.getX() * first.getX() + first.getY() * first.getY()) + 0.5, 14);
        return new Size(width, height);
    }

    private String getPageImageId() {
        // Base name for page picture ids, for example "page3-pic" on page 3.
        return StringUtils.format("page{0}-pic", Integer.valueOf(getPageNumber()));
    }

    // -------------------------------------------------------------------------
    // Page output
    // -------------------------------------------------------------------------

    final SvgDefs buildPage(ScalableFont vu) {
        // Writes image resources first, then the gradients, the image patterns that refer to
        // resources, the placed images, the markers and the font faces. Each emitter skips keys
        // already in emittedKeys, so building again adds only entries registered since the
        // previous build.
        SvgDefs pageNode = new SvgDefs();

        emitImages(vu, pageNode);
        emitLinearGradients(pageNode);
        emitRadialGradients(pageNode);
        emitImageElements(vu, pageNode);
        emitTransformedImages(pageNode);
        emitPatterns(pageNode);
        emitFontFaces(vu, pageNode);
        return pageNode;
    }

    private void emitImages(ScalableFont vu, SvgDefs pageNode) {
        // One quality parameter is built per call and reused for every JPEG trial encoding below.
        EncoderParameters enc = new EncoderParameters(1);
        enc.getParams()[0] = new EncoderParameter(Encoder.Quality, vu.getOptions().getJpegQuality());

        // add images
        Iterator e = imageResources.iterator();
        try {
            while (e.hasNext()) {

                KeyValuePair kvp = (KeyValuePair) e.next();
                // The key is marked as emitted before its value is checked, so a null entry is
                // never revisited either.
                if (((Dictionary) emittedKeys).containsKey(kvp.getKey())) {
                    continue;
                }
                ((Dictionary) emittedKeys).addItem(kvp.getKey(), kvp.getValue());
                ImageResource rect = (ImageResource) kvp.getValue();
                if (rect == null) {
                    continue;
                }

                String typeimg = null;
                String sim = null;
                // When original images are not requested and a fallback exists, the fallback is
                // written; otherwise the primary image is written, or the fallback when there is
                // no primary image.
                ImageData img = !isNativeRender(rect, vu.getOptions()) ? rect.fallbackImage : rect.getEffectiveImage();
                byte[] base64 = null;
                boolean hasBytes = img.hasBytes();
                // WMF or EMF bytes are rasterized to PNG at a pixel scale of the resolution
                // divided by the unit scale times the DPI scale, times 2. Example: a resolution of
                // 150 and a unit-times-DPI scale of 75 give 4, so a 100 by 50 resource becomes 400
                // by 200 pixels.
                if (hasBytes && (ImageUtils.isWmf(img.getBytes()) || ImageUtils.isEmf(img.getBytes()))) {
                    // rasterize the metafile at the output resolution
                    float scalePix = vu.getOptions().getResolution() / (vu.getUnitScale() * DisplaySettings.getDpiScale()) * 4.0f / 2.0f;
                    SizeF floatScale = new SizeF(rect.size.getWidth() * scalePix, rect.size.getHeight() * scalePix);

                    if (hasBytes) {
                        // WMF rasterization gets the canvas graphics and EMF gets none; the bitmap
                        // is disposed once its PNG bytes are taken.
                        Graphics auxGraphics = ImageUtils.isWmf(img.getBytes()) ? vu.getCanvas() : null;
                        Bitmap result = ImageUtils.rasterizeScaled(img.getBytes(), auxGraphics, floatScale.copy(), new SizeF(1.0f, 1.0f));
                        try {
                            base64 = ImageUtils.toBytes(result);
                            typeimg = "image/png";
                            sim = "png";
                        } finally {
                            if (result != null) {
                                result.dispose();
                            }
                        }
                    } else {
                        int wi = ((floatScale.getWidth() < 1.0f) ? 1 : Operators.castToInt32(Float.valueOf(floatScale.getWidth()), 13));
                        int hi = ((floatScale.getHeight() < 1.0f) ? 1 : Operators.castToInt32(Float.valueOf(floatScale.getHeight()), 13));
                        Bitmap outputff = new Bitmap(wi, hi, 2498570);

                        try {
                            Graphics ren = Graphics.fromImage(outputff);
                            ren.setRotation(2);
                            ren.setOffsetX(7);
                            ren.setLineJoin(4);
                            ren.setFillMode(1);
                            ren.drawImageInRect(rect.getEffectiveImage().getImage(), new RectangleF(0.0f, 0.0f, floatScale.getWidth(), floatScale.getHeight()));
                            ren.dispose();
                            typeimg = "image/png";
                            sim = "png";
                            base64 = ImageUtils.toBytes(outputff);
                        } finally {
                            if (outputff != null) {
                                outputff.dispose();
                            }
                        }
                    }
                } else if ((hasBytes && ImageUtils.isGif(img.getBytes())) || (!hasBytes && ImageUtils.isGifImage(img.getImage()))) {
                    base64 = hasBytes ? img.getBytes() : ImageUtils.encode(img.getImage(), ImageFormat.gif());
                    typeimg = "image/gif";
                    sim = "gif";
                } else if (hasBytes && ImageUtils.isPng(img.getBytes())) {
                    base64 = img.getBytes();
                    typeimg = "image/png";
                    sim = "png";
                } else if (hasBytes && ImageUtils.isJpeg(img.getBytes())) {
                    base64 = img.getBytes();
                    typeimg = "image/jpeg";
                    sim = "jpg";
                }

                SvgImage nodeImg = new SvgImage();
                nodeImg.setId((String) kvp.getKey());
                // A crop is written as rounded bounds; otherwise the bounds start at the origin
                // and cover the resource size.
                if (rect.hasCrop) {
                    nodeImg.setBounds(new SvgRect(Operators.castToInt32(Double.valueOf(rect.crop.getX() + 0.5), 14), Operators.castToInt32(Double.valueOf(rect.crop.getY() + 0.5), 14), Operators.castToInt32(Double.valueOf(rect.crop.getWidth() + 0.5), 14), Operators.castToInt32(Double.valueOf(rect.crop.getHeight() + 0.5), 14)));
                } else {
                    nodeImg.setBounds(new SvgRect(0.0F, 0.0F, rect.size.getWidth(), rect.size.getHeight()));
                }
                nodeImg.setUnits(new SvgUnits(0));

                // With the type still unset, the image is decoded if needed, and indexed-colour
                // images always become PNG.
                if (typeimg == null) {
                    Image qucknow_img = img.hasImage() ? img.getImage() : Image.fromStream(new MemoryStream(img.getBytes()));
                    if (isIndexed(qucknow_img)) {
                        MemoryStream buffer = new MemoryStream();
                        qucknow_img.save(buffer, ImageFormat.png());
                        typeimg = "image/png";
                        sim = "png";
                        base64 = buffer.toArray();
                    } else {
                        // keep the smallest of the original, JPEG and PNG encodings
                        base64 = img.hasBytes() ? img.getBytes() : ImageUtils.toBytes(qucknow_img);
                        // The original bytes are counted only when the source is JPEG; otherwise
                        // countBytes is the maximum, so a new encoding always wins. The JPEG trial
                        // is weighed at 105% of its length, so PNG wins when it is within 5% of
                        // the JPEG.
                        long countBytes = Long.MAX_VALUE;
                        if (ObjectHelper.areEqual(qucknow_img.getRawFormat().getGuid(), ImageFormat.jpeg().getGuid())) {
                            countBytes = base64.length;
                        }
                        MemoryStream buffer1 = new MemoryStream();
                        qucknow_img.saveWithEncoder(buffer1, jpegFormat, enc);
                        long valiJpg = Operators.castToInt64(buffer1.getLength() * 1.05, 14);
                        MemoryStream buffer2 = new MemoryStream();
                        qucknow_img.save(buffer2, ImageFormat.png());
                        // Example for a non-JPEG source: a JPEG trial of 10,000 bytes counts as
                        // 10,500, so a PNG of 12,000 loses to the JPEG and a PNG of 9,000 wins. A
                        // JPEG source smaller than 10,500 is kept as it is unless the PNG is
                        // smaller still.
                        if (countBytes < valiJpg) {
                            if (countBytes > buffer2.getLength()) {
                                base64 = buffer2.toArray();
                                typeimg = "image/png";
                                sim = "png";
                            } else {
                                typeimg = "image/jpeg";
                                sim = "jpg";
                            }
                        } else if (valiJpg < buffer2.getLength()) {
                            base64 = buffer1.toArray();
                            typeimg = "image/jpeg";
                            sim = "jpg";
                        } else {
                            base64 = buffer2.toArray();
                            typeimg = "image/png";
                            sim = "png";
                        }
                        buffer2.close();
                        buffer1.close();
                    }
                    // Only an image decoded here from bytes is disposed; one held by the ImageData
                    // is left alone.
                    if (!img.hasImage()) {
                        qucknow_img.dispose();
                    }
                }
                // A null URL leaves the SvgImage without an feImage child.
                String imgUrl = resolveImageUrl(vu.getOptions(), base64, typeimg, sim, vu.resolver);

                if (imgUrl != null) {
                    // The filter image takes its size from the resource size in native mode, and
                    // otherwise from the fallback image's pixel size.
                    int ow = isNativeRender(rect, vu.getOptions()) ? rect.size.getWidth() : rect.fallbackImage.getImage().getWidth();
                    int oh = isNativeRender(rect, vu.getOptions()) ? rect.size.getHeight() : rect.fallbackImage.getImage().getHeight();

                    SvgFeImage feImage = new SvgFeImage();
                    feImage.setWidth(SvgLength.of(ow));
                    feImage.setHeight(SvgLength.of(oh));
                    feImage.setUnits(new SvgUnits(0));
                    // For a fallback image, the crop is mapped onto the resource size: scale by
                    // size over crop, then shift by minus the crop origin. Example: size 200 by
                    // 100 with crop (10, 20, 100, 50) gives scale(2, 2) translate(-10, -20).
                    if (!isNativeRender(rect, vu.getOptions())) {
                        float scaleX = rect.size.getWidth() / rect.crop.getWidth();
                        float scaleY = rect.size.getHeight() / rect.crop.getHeight();
                        float shiftX = -rect.crop.getX();
                        float shiftY = -rect.crop.getY();
                        feImage.setTransform(StringUtils.format("scale({0}, {1}) translate({2}, {3})", XmlConvert.formatFloat(scaleX), XmlConvert.formatFloat(scaleY), XmlConvert.formatFloat(shiftX), XmlConvert.formatFloat(shiftY)));
                    }
                    feImage.setHref(imgUrl);

                    nodeImg.add(feImage);
                }
                pageNode.add(nodeImg);
            }

        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    private boolean isIndexed(Image img) {
        return Image.isIndexedPixelFormat(img.getPixelFormat());
    }

    private void emitLinearGradients(SvgDefs pageNode) {

        Iterator e = linearGradients.iterator();
        try {
            while (e.hasNext()) {

                KeyValuePair pair = (KeyValuePair) e.next();
                if (((Dictionary) emittedKeys).containsKey(pair.getKey())) {
                    continue;
                }
                ((Dictionary) emittedKeys).addItem(pair.getKey(), pair.getValue());
                LinearGradientEntry gradient = (LinearGradientEntry) pair.getValue();

                // Reverses the encoding from addGradient: range is length/4096, the start lies
                // offset/256 of the range along the angle, and the end lies half a range further
                // on. Example: length 819200 and offset 13 at 0 degrees give a range of 200, a
                // start x of about 10.16 that becomes 10, and an end at 10 + 100 = 110.
                float range = gradient.length / 4096.0f;
                float halfRange = range / 2.0f;
                float startoffs = gradient.offset * range / 256.0f;
                int xstart = Operators.castToInt32(startoffs * MathHelper.cos(gradient.angle / 180.0f * 3.141592653589793), 14);
                int ystart = Operators.castToInt32(startoffs * MathHelper.sin(gradient.angle / 180.0f * 3.141592653589793), 14);
                int xend = xstart + Operators.castToInt32(halfRange * MathHelper.cos(gradient.angle / 180.0f * 3.141592653589793), 14);
                int yend = ystart + Operators.castToInt32(halfRange * MathHelper.sin(gradient.angle / 180.0f * 3.141592653589793), 14);

                SvgLinearGradient linearGradient = new SvgLinearGradient();
                linearGradient.setId((String) pair.getKey());
                linearGradient.setX1(SvgLength.of(ScalableFont.toPixels(xstart)));
                linearGradient.setY1(SvgLength.of(ScalableFont.toPixels(ystart)));
                linearGradient.setX2(SvgLength.of(ScalableFont.toPixels(xend)));
                linearGradient.setY2(SvgLength.of(ScalableFont.toPixels(yend)));
                linearGradient.setUnits(1);
                linearGradient.setSpread(0);

                emitGradientStops(linearGradient, gradient.stops);
                pageNode.add(linearGradient);
            }
        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    private void emitRadialGradients(SvgDefs pageNode) {
        Iterator e = radialGradients.iterator();
        try {
            while (e.hasNext()) {

                KeyValuePair pair = (KeyValuePair) e.next();
                if (((Dictionary) emittedKeys).containsKey(pair.getKey())) {
                    continue;
                }
                ((Dictionary) emittedKeys).addItem(pair.getKey(), pair.getValue());
                RadialGradientEntry gradient = (RadialGradientEntry) pair.getValue();

                // The vertical scale is stored in sixteenths. The centre's y is divided by it
                // because the scale(1, s) gradientTransform is applied afterwards and brings it
                // back. Example: a yScale of 8 gives 0.5, so a stored cy of 25 is written as 50
                // and lands at 25 after scaling.
                float yScale = gradient.yScale / 16.0f;
                float centerY = gradient.centerY / yScale;

                SvgRadialGradient radialGradient = new SvgRadialGradient();
                radialGradient.setId((String) pair.getKey());
                radialGradient.setCx(SvgLength.of(ScalableFont.toPixels(gradient.centerX)));
                radialGradient.setCy(SvgLength.of(ScalableFont.toPixels(centerY)));
                radialGradient.setR(SvgLength.of(ScalableFont.toPixels(gradient.radius)));
                // At 16 the scale is 1, and no transform is written.
                if (gradient.yScale != 16) {
                    radialGradient.setGradientTransform(StringUtils.concatAll("scale(1, ", XmlConvert.formatFloat(yScale), ')'));
                }
                radialGradient.setUnits(1);
                radialGradient.setSpread(0);

                emitGradientStops(radialGradient, gradient.stops);
                pageNode.add(radialGradient);
            }
        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    private static void emitGradientStops(SvgGradient _gradient, SortedList<Float, Color> stops) {
        // One stop per list entry, in key order; opacity is written only when alpha is below 255.
        for (int i = 0; i < stops.size(); i++) {
            Color mc = ((Color) stops.getValues().get_Item(i)).copy();

            SvgStop stop = new SvgStop();
            stop.setOffset((Float) stops.getKeys().get_Item(i));
            stop.setColor(new SvgColor(mc.copy()));
            if ((mc.getAlpha() & 0xFF) < 255) {
                stop.setOpacity(ScalableFont.toOpacity(mc.copy()));
            }

            _gradient.add(stop);
        }
    }

    private void emitImageElements(ScalableFont vu, SvgDefs pageNode) {
        Iterator e = images.iterator();
        try {
            while (e.hasNext()) {
                KeyValuePair res = (KeyValuePair) e.next();
                if (((Dictionary) emittedKeys).containsKey(res.getKey())) {
                    continue;
                }
                ((Dictionary) emittedKeys).addItem(res.getKey(), res.getValue());
                ImageEntry img = (ImageEntry) res.getValue();

                SvgImagePattern svgImage = new SvgImagePattern();
                svgImage.setId((String) res.getKey());
                // Pattern and use sizes are the stored unscaled size times the pixel ratio; the
                // use element points at the image resource through "#" plus refId.
                svgImage.setWidth(SvgLength.of(img.width * vu.getPixelRatio()));
                svgImage.setHeight(SvgLength.of(img.height * vu.getPixelRatio()));
                svgImage.setFlag(0);

                // A null transform text means no transform attribute is written.
                String mat = TransformBuilder.toSvgTransform(img.transform);
                if (mat != null) {
                    svgImage.setTransform(mat);
                }

                SvgUse xlinkHref = new SvgUse();
                xlinkHref.setWidth(SvgLength.of(img.width * vu.getPixelRatio()));
                xlinkHref.setHeight(SvgLength.of(img.height * vu.getPixelRatio()));
                xlinkHref.setHref(StringUtils.format("#{0}", img.refId));
                svgImage.add(xlinkHref);

                pageNode.add(svgImage);
            }
        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    private void emitTransformedImages(SvgDefs pageNode) {
        Iterator e = transformedImages.iterator();
        try {
            while (e.hasNext()) {
                KeyValuePair res = (KeyValuePair) e.next();
                if (((Dictionary) emittedKeys).containsKey(res.getKey())) {
                    continue;
                }
                ((Dictionary) emittedKeys).addItem(res.getKey(), res.getValue());
                TransformedImageEntry img = (TransformedImageEntry) res.getValue();

                SvgImagePattern svgImage = new SvgImagePattern();
                svgImage.setId((String) res.getKey());
                // The pattern takes its position and extent from the size rectangle, while the use
                // element takes its extent from the position rectangle and carries the transform.
                svgImage.setX(SvgLength.of(img.position.getX()));
                svgImage.setY(SvgLength.of(img.position.getY()));
                svgImage.setWidth(SvgLength.of(img.size.getWidth()));
                svgImage.setHeight(SvgLength.of(img.size.getHeight()));
                svgImage.setFlag(0);

                SvgUse xlinkHref = new SvgUse();
                xlinkHref.setWidth(SvgLength.of(img.position.getWidth()));
                xlinkHref.setHeight(SvgLength.of(img.position.getHeight()));
                xlinkHref.setHref(StringUtils.format("#{0}", img.refId));
                xlinkHref.setUnits(new SvgUnits(0));
                String mat = TransformBuilder.toSvgTransform(img.transform);
                if (mat != null) {
                    xlinkHref.setTransform(mat);
                }

                svgImage.add(xlinkHref);
                pageNode.add(svgImage);
            }
        } finally {
            if (Operators.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    private void emitPatterns(SvgDefs pageNode) {
        {
            Iterator e = patterns.iterator();
            try {
                while (e.hasNext()) {

                    KeyValuePair pair = (KeyValuePair) e.next();
                    if (((Dictionary) emittedKeys).containsKey(pair.getKey())) {
                        continue;
                    }
                    ((Dictionary) emittedKeys).addItem(pair.getKey(), pair.getValue());
                    PatternEntry gradient = (PatternEntry) pair.getValue();

                    // The stored width and length act as exponents, so a value of 2 gives 1 + 4 =
                    // 5.
                    int width = 1 + (1 << (gradient.widthExp));// ipow(2, widthExp)
                    int height = 1 + (1 << (gradient.heightExp));

                    // Scales below 1 are treated as 1. The tile is 12 by 7 units times the scale,
                    // with a view box centred on the origin, and its content may overflow the
                    // tile.
                    float scale = (gradient.scale > 1) ? gradient.scale : 1;

                    SvgPattern pattern = new SvgPattern();
                    pattern.setId((String) pair.getKey());
                    pattern.setUnits("userSpaceOnUse");
                    pattern.setWidth(SvgLength.of(12 * scale));
                    pattern.setHeight(SvgLength.of(7 * scale));
                    pattern.setViewBox(new SvgRect(-6f * scale, -3.5f * scale, 12f * scale, 7f * scale));
                    pattern.setOverflow("auto");

                    // Start and end markers shift along x by the stored offset in opposite
                    // directions.
                    float xoff = gradient.flipped ? (float) (-gradient.offset) : (float) (gradient.offset);

                    SvgElement leafNode = null;
                    TextBuilder sb = new TextBuilder();

                    switch (gradient.kind) {
                        case 1:
                        case 2:
                        case 3:
                        case 5: {
                            // Prepare path
                            float[] __out_offset = new float[]{0};
                            // Kinds 1, 2, 3 and 5 rebuild the marker path from the kind and the
                            // two exponents.
                            GraphicsPath path = EffectStyle.buildPatternPath(gradient.kind, gradient.widthExp, gradient.heightExp, __out_offset);

                            float offset = __out_offset[0];

                            if (gradient.flipped) // rotate cw or ccw 90 deg
                            {
                                path.transform(new Matrix(0, 1, -1, 0, xoff, 0));
                            } else {
                                path.transform(new Matrix(0, -1, 1, 0, xoff, 0));
                            }

                            // With a scale above 1, every point is multiplied by it while point
                            // types and fill mode are kept.
                            if (path.getPointCount() > 0) {
                                if (scale > 1) {
                                    PointF[] scaledPts = (PointF[]) ArrayHelper.asArray(ArrayHelper.createInstance(Operators.typeOf(PointF.class), path.getPointCount()));
                                    for (int p = 0; p < path.getPointCount(); p++) {
                                        scaledPts[p] = new PointF(path.getPoints()[p].getX() * scale, path.getPoints()[p].getY() * scale);
                                    }
                                    path = new GraphicsPath(scaledPts, path.getPointTypes(), path.getFillMode());
                                }
                            }
                            PathWriter.serialize(path, sb, sb);

                            // Kind 5 becomes a dashed outline in the marker colour, with no fill
                            // and a stroke as wide as the scale; the other path kinds are filled
                            // with the colour and have no stroke.
                            if (gradient.kind == 5) {
                                leafNode = createSelector(sb.toString(), new Nullable<Color>(), new Nullable<Color>(gradient.color.copy()));
                                leafNode.setStrokeWidth(SvgLength.of(scale));
                                leafNode.setStrokeDasharray(1);
                                break;
                            }
                            leafNode = createSelector(sb.toString(), new Nullable<Color>(gradient.color.copy()), new Nullable<Color>());
                            break;
                        }

                        // Kind 4 is an ellipse whose two sizes are half of 1 + 2^n times the
                        // scale; for example, exponent 2 with scale 3 gives 7.5. Any other kind
                        // adds an empty pattern.
                        case 4: {
                            SvgEllipse ellipse = new SvgEllipse();
                            if (MathHelper.abs(xoff) > 0.1) {
                                ellipse.setRotation(SvgLength.of(xoff));
                            }
                            ellipse.setWidth(SvgLength.of(width * scale * 0.5f));
                            ellipse.setHeight(SvgLength.of(height * scale * 0.5f));

                            Color mc = gradient.color.copy();
                            ellipse.setFill(new SvgColor(mc.copy()).toString());
                            if ((mc.getAlpha() & 0xFF) < 255) {
                                ellipse.setOpacity(ScalableFont.toOpacity(mc.copy()));
                            }
                            leafNode = ellipse;
                            break;
                        }
                        default:
                            break;
                    }

                    if (leafNode != null) {
                        pattern.add(leafNode);
                    }
                    pageNode.add(pattern);
                }
            } finally {
                if (Operators.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }

        {
            Iterator e = patterns.iterator();
            try {
                while (e.hasNext()) {

                    KeyValuePair pair = (KeyValuePair) e.next();
                    if (((Dictionary) emittedKeys).containsKey(pair.getKey())) {
                        continue;
                    }
                    ((Dictionary) emittedKeys).addItem(pair.getKey(), pair.getValue());
                    String use = ((PatternEntry) pair.getValue()).toString();

                    SvgUse xlinkHref = new SvgUse();
                    xlinkHref.setHref(StringUtils.format("#{0}", use));

                    SvgClipPath clipPath = new SvgClipPath();
                    clipPath.setId((String) pair.getKey());
                    clipPath.add(xlinkHref);
                    pageNode.add(clipPath);
                }
            } finally {
                if (Operators.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }
    }

    /**
     * d_path is stored through setName. A missing fill colour gives fill "none", a missing stroke
     * colour writes no stroke, and opacity attributes appear only when alpha is below 255.
     */
    private static SvgPath createSelector(String d_path, Nullable<Color> nullableColor, Nullable<Color> strokeColor) {
        SvgPath leafNode = new SvgPath();
        leafNode.setName(d_path);
        if (nullableColor.hasValue()) {
            Color mc = nullableColor.getValue().copy();
            leafNode.setFill(new SvgColor(mc.copy()).toString());
            if ((mc.getAlpha() & 0xFF) < 255) {
                leafNode.setFillOpacity(ScalableFont.toOpacity(mc.copy()));
            }
        } else {
            leafNode.setFill("none");
        }
        if (strokeColor.hasValue()) {
            Color mc = strokeColor.getValue().copy();
            leafNode.setStroke(new SvgColor(mc.copy()).toString());
            if ((mc.getAlpha() & 0xFF) < 255) {
                leafNode.setStrokeOpacity(ScalableFont.toOpacity(mc.copy()));
            }
        }
        return leafNode;
    }

    private void emitFontFaces(ScalableFont vu, SvgDefs pageNode) {
        // No font faces are written when fonts are disabled or when the font mode is 2.
        if (vu.getOptions().isNoFonts()) {
            return;
        }
        if (vu.getOptions().getFontMode() == 2) {
            return;
        }
        String fontName = null;
        byte[] fontData = null;
        {
            Iterator e = fontFamilies.iterator();
            try {
                while (e.hasNext()) {

                    String family = (String) e.next();

                    String[] __out_fontFileName = new String[]{fontName};
                    byte[][] __out_fontFileData = new byte[][]{fontData};
                    // tryLoadFont resets both outputs on every call, so values from the previous
                    // family do not carry over.
                    boolean hasFont = tryLoadFont(family, __out_fontFileName, __out_fontFileData);
                    fontName = __out_fontFileName[0];
                    fontData = __out_fontFileData[0];
                    // Families that cannot be loaded, or that an earlier build already embedded,
                    // are skipped.
                    if ((!hasFont) || embeddedFonts.containsItem(family)) {
                        continue;
                    }

                    // read all font formats from data or file
                    byte[] ttfData = null;
                    byte[] eotData = null;
                    byte[] woffData = null;
                    try {
                        // In mode 1, loaded data is used for all three formats; without it, the
                        // TTF, EOT and WOFF files are read by replacing ".ttf" in the file name,
                        // and a missing file yields null.
                        if (vu.getOptions().getFontMode() == 1) {
                            ttfData = (fontData != null) ? fontData : readFontFile(family, fontName);
                            eotData = (fontData != null) ? fontData : readFontFile(family, StringUtils.replace(fontName, ".ttf", ".eot"));
                            woffData = (fontData != null) ? fontData : readFontFile(family, StringUtils.replace(fontName, ".ttf", ".woff"));
                        }
                    } catch (InputOutputException ex) {
                        // A read error is reported and ends the whole method, so families after it
                        // get no font face in this build.
                        RenderHelper.report(ex);
                        if (vu.getOptions().getFontFallback() != null) {
                        }
                        return;
                    }

                    TextBuilder sb = new TextBuilder();

                    // Every rule starts with local sources. Mode 0 appends a URL after them, while
                    // the branch for other modes restarts the text and keeps only the URL.
                    appendLocalFontSource(vu, sb, family);
                    if (vu.getOptions().getFontMode() == 0) {
                        // font-face with font data + same font name
                        sb.append(", ");
                        sb.append("url(\"");
                        String mime = "data:application/x-font-ttf;charset=utf-8;base64,";
                        String dummy = "ttf";
                        // With page fonts present, the data goes in through the resource writer or
                        // inline. A family that needs an alias restarts the rule under the alias
                        // name, which drops its local sources.
                        if (getFonts().length > 0) {

                            // write alias font face manually if required
                            if (vu.needsAlias(family)) {
                                sb = new TextBuilder();
                                String alias = RenderHelper.familyNameOf(family);
                                sb.append(StringUtils.concat("@font-face { font-family: \"", alias, "\"; "));
                                sb.append("src: url(\"");
                            }

                            // write resource
                            appendFontResource(vu.getOptions(), sb, fontData, mime, dummy);

                            // termination of the pattern
                            if (vu.needsAlias(family)) {
                                sb.append("\")}");
                            } else {
                                sb.append("\") format('truetype')}");
                            }
                        } else if (StringUtils.isNullOrEmpty(fontName)) {
                            // With no page fonts and no file name, the font data itself is
                            // written.
                            appendFontResource(vu.getOptions(), sb, fontData, mime, dummy);
                        } else {
                            // Otherwise the font file path is referenced, with backslashes turned
                            // into forward slashes.
                            appendText(sb, StringUtils.replaceChar(fontName, '\\', '/'));
                            sb.append("\") format('truetype')}");
                        }
                    } else {
                        // write the first available font format
                        boolean ttf = ttfData != null;
                        // The first available format among TTF, WOFF and EOT is written, with its
                        // MIME type and extension.
                        boolean woff = woffData != null;
                        boolean eot = eotData != null;
                        String mime = ttf ? "data:application/x-font-ttf;charset=utf-8;base64,"
                                : woff ? "data:application/x-font-woff;charset=utf-8;base64,"
                                : eot ? "data:application/vnd.ms-fontobject;charset=utf-8;base64,"
                                : null;
                        byte[] data = ttf ? ttfData :
                                woff ? woffData :
                                eot ? eotData : null;
                        String ext = ttf ? "ttf" :
                                woff ? "woff" :
                                eot ? "eot" : null;

                        sb = new TextBuilder();
                        String alias = vu.needsAlias(family) ? RenderHelper.familyNameOf(family) : family;
                        sb.append(StringUtils.concat("@font-face { font-family: \"", alias, "\"; "));
                        sb.append("src: url(\"");
                        appendFontResource(vu.getOptions(), sb, data, mime, ext);
                        sb.append("\")}");
                    }

                    // emit font face style
                    embeddedFonts.addItem(family);
                    // The family is recorded as embedded, and the rule is wrapped in CDATA inside
                    // a text/css style element.
                    SvgCData cdata = new SvgCData(StringUtils.format("<![CDATA[{0}]]>", sb), true);

                    SvgElement style = new SvgElement("style");
                    style.attributes.set("type", "text/css");
                    style.add(cdata);
                    pageNode.add(style);
                }
            } finally {
                if (Operators.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }
    }

    private void appendLocalFontSource(ScalableFont vu, TextBuilder sb, String family) {
        // font-face with font name
        String alias = vu.needsAlias(family) ? RenderHelper.familyNameOf(family) : family;
        // Example: "Times New Roman" gives local("Times New Roman"),local("TimesNewRoman") after
        // the font-family declaration.
        sb.append(StringUtils.concat("@font-face { font-family: \"", alias, "\"; "));
        sb.append("src: ");

        // use the family name as is and without spaces
        sb.append(StringUtils.concat("local(\"", family, "\"),"));
        sb.append(StringUtils.concat("local(\"", StringUtils.replace(family, " ", ""), "\")"));
    }

    /**
     * tryResolveResource decides how the bytes are referenced: by a writer URL, or for decision 1
     * by an inline base64 data URI. Any other decision gives the literal text "null".
     */
    private String resolveImageUrl(ShapeTextStyle options, byte[] bytes, String mimeType, String extension, int rId) {

        int[] __out_type = new int[]{0};
        String[] __out_link = new String[]{null};
        boolean resolved = tryResolveResource(options, bytes, mimeType, extension, rId, "image", __out_type, __out_link);
        int t = __out_type[0];
        String link = __out_link[0];
        if (resolved) {
            return link;
        }
        if (t == 1) {
            return StringUtils.concat("data:", mimeType, ";base64,", Convert.toBase64StringRange(bytes, 0, bytes.length));
        } else {
            return "null";
        }
    }

    /**
     * Works like resolveImageUrl with id 0: a resolved link or inline data is appended. Decision 2
     * appends nothing, and any other decision throws InvalidOperationException.
     */
    private void appendFontResource(ShapeTextStyle options, TextBuilder sb, byte[] fontData, String mimeType, String extension) {

        int[] __out_type = new int[]{0};
        String[] __out_link = new String[]{null};
        boolean resolved = tryResolveResource(options, fontData, mimeType, extension, 0, "font", __out_type, __out_link);
        int t = __out_type[0];
        String link = __out_link[0];
        if (resolved) {
            appendText(sb, link);
            return;
        }
        if (t == 1) {
            appendDataUri(sb, mimeType, fontData);
            return;
        }
        if (t == 2) {
            return;
        } else {
            throw new InvalidOperationException("Unknown decision");
        }
    }

    private boolean tryResolveResource(ShapeTextStyle options, byte[] bytes, String mimeType, String extension, int id, String typeInfo, int[] t, String[] link) {
        // The resource manager hashes the bytes and sets the decision in t; only decision 0 asks
        // the writer for a URL.
        link[0] = null;

        ResourceWriter w = options.getResourceWriter();
        int hash = getResources().resolve(w, bytes, bytes, typeInfo, mimeType, extension, t);

        if (t[0] == 0) {

            link[0] = w.getUrl(hash, id);
            // The bytes are stored only when the writer returned a URL. Either way, t becomes 2
            // and the method reports success, so callers use the link even when it is null.
            if (link[0] != null) {
                w.store(hash, bytes);
            }
            t[0] = 2;
            return true;
        }

        return false;
    }

    private void appendText(TextBuilder sb, String data) {
        sb.append(data);
    }

    private void appendDataUri(TextBuilder sb, String mimeType, byte[] fontData) {
        // Writes the MIME prefix directly followed by the base64 of the font bytes, forming a data
        // URI.
        sb.append(mimeType);
        sb.append(Convert.toBase64(fontData));
    }

    private boolean tryLoadFont(final String family, String[] outFontFileName, byte[][] outFontFileData) {
        // Search order: the name exclusion list, then the system font loader, then the page font
        // entries matched by family ignoring case. The page entry index is found before the
        // exclusion check but is used only at the end.
        outFontFileName[0] = StringUtils.EMPTY;
        outFontFileData[0] = null;

        // Check already loaded font + avoid font loading
        int fontEntryIndex = ArrayHelper.findIndex(getFonts(), new Predicate() {
            public boolean matchesFont(FontEntry f) {
                return StringUtils.equalsIgnoreCase(f.family(), family);
            }

            @Override
            public boolean invoke(Object obj) {
                return matchesFont((FontEntry) obj);
            }
        });

        // fonts listed by name are not embedded
        if (ArrayHelper.findIndex(getFontNames(), new Predicate() {
            public boolean matchesFamily(String fontName) {
                return StringUtils.equalsIgnoreCase(fontName, family);
            }

            @Override
            public boolean invoke(Object obj) {
                return matchesFamily((String) obj);
            }
        }) != -1) {
            // A family found in the exclusion list stops the search before any loader runs.
            return false;
        }

        // try load font file
        if (SystemFontLoader.tryLoad(family, outFontFileName, outFontFileData)) {
            // read font data from file
            if (outFontFileData[0] == null) {
                // The system loader may return only a file name; the bytes are then read from that
                // file.
                outFontFileData[0] = File.readAllBytes(outFontFileName[0]);
            }
            return true;
        }

        // return data and name of the page font entry
        if (fontEntryIndex != -1) {
            // A page font entry's source stream is copied into memory; both streams are disposed
            // even on failure.
            FontEntry entry = getFonts()[fontEntryIndex];
            Stream stream = entry.getFontFile().getSource().getReader().open();
            boolean loaded;
            try {
                MemoryStream mem = new MemoryStream();
                try {
                    StreamUtils.copy(stream, mem);
                    outFontFileData[0] = mem.toArray();
                    outFontFileName[0] = entry.getFontFile().getSource().getFileName();
                    loaded = true;
                } finally {
                    if (mem != null) {
                        mem.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            return loaded;
        }
        return false;
    }

    private boolean isNativeRender(ImageResource resource, ShapeTextStyle options) {
        // Native rendering means writing the primary image, either because the options request
        // original images or because there is no fallback.
        return options.isUseOriginalImages() || resource.fallbackImage == null;
    }

    private byte[] readFontFile(String family, String fileName) {
        FileStream stream = null;
        byte[] data = null;
        // A missing file gives null rather than an error. The file is read with a single read
        // call; getting fewer bytes than its length throws InputOutputException naming the
        // extension and the family.
        if (File.exists(fileName)) {
            try {
                stream = File.openRead(fileName);
                data = new byte[(int) stream.getLength()];
                if (stream.read(data, 0, data.length) != stream.getLength()) {
                    throw new InputOutputException(StringUtils.concat(StringUtils.toUpper(Path.getExtension(fileName)), " font file content for '", family, "' font wasn't read correctly."));
                }
            } finally {
                if (stream != null) {
                    stream.close();
                    stream.dispose();
                }
            }
        }
        return data;
    }

    /**
     * An image to be written once per page, with an optional fallback, a pixel size, an optional
     * crop and an output format.
     */
    static final class ImageResource implements Disposable {
        ImageData image;
        ImageData fallbackImage;
        Size size = new Size();
        RectangleF crop = new RectangleF();
        boolean hasCrop;
        ImageFormat colorSpace;


        public ImageResource(ImageData img, ImageData fallbackImg, Size sz, RectangleF crp, boolean hasCrp, ImageFormat cs) {
            image = img;
            fallbackImage = fallbackImg;
            sz.copyTo(size);
            crp.copyTo(crop);
            colorSpace = cs;
            hasCrop = hasCrp;
        }

        /**
         * The primary image, or the fallback when there is no primary image.
         */
        public final ImageData getEffectiveImage() {
            ImageData resultImg = image;
            if (resultImg == null) {
                resultImg = fallbackImage;
            }
            return resultImg;
        }


        /**
         * Disposes only the decoded image of the primary data; the fallback is left alone.
         */
        @Override
        public final void dispose() {
            if (image != null) {
                image.getImage().dispose();
            }
        }
    }

    /**
     * First registered encoder whose MIME type is image/jpeg, or null when there is none.
     */
    private static ImageCodecInfo findJpegFormat() {
        for (ImageCodecInfo codec : ImageCodecInfo.getImageEncoders()) {
            if ("image/jpeg".equals(codec.getMimeType())) {
                return codec;
            }
        }
        return null;
    }

    /**
     * Pattern entry pointing at an image resource through refId; width and height are in unscaled
     * units.
     */
    static final class ImageEntry {
        String refId;
        int x;
        int y;
        int width;
        int height;
        TransformBuilder transform;


        /**
         * Shape images have no offset, so the origin is zero.
         */
        public ImageEntry(String id, int w, int h, TransformBuilder mat) {
            refId = id;
            y = 0;
            x = 0;
            width = w;
            height = h;
            transform = mat;
        }


        public ImageEntry(String id, int dx, int dy, int w, int h, TransformBuilder mat) {
            refId = id;
            x = dx;
            y = dy;
            width = w;
            height = h;
            transform = mat;
        }
    }

    /**
     * Entry for a placed image: size is the pattern rectangle, and position is the rectangle given
     * to the use element.
     */
    static final class TransformedImageEntry {
        String refId;
        RectangleF size = new RectangleF();
        RectangleF position = new RectangleF();
        TransformBuilder transform;


        public TransformedImageEntry(String id, RectangleF sz, RectangleF pos, TransformBuilder mat) {
            refId = id;
            sz.copyTo(size);
            pos.copyTo(position);
            transform = mat;
        }
    }

    /**
     * Marker pattern description: widthExp and heightExp hold the marker width and length codes,
     * flipped is true for start markers, and offset is the value from buildPatternPath.
     */
    static final class PatternEntry {
        final byte kind;
        final byte widthExp;
        final byte heightExp;
        final boolean flipped;
        final Color color = new Color();
        final float scale;
        final float offset;


        public PatternEntry(byte kind, byte w, byte h, boolean flp, Color rgb, float scale, float offset) {
            this.kind = kind;
            widthExp = w;
            heightExp = h;
            flipped = flp;
            rgb.copyTo(color);
            this.scale = scale;
            this.offset = offset;
        }
    }

    /**
     * Linear gradient in fixed point: angle in whole degrees, length as the projection range times
     * 4096, and offset as the start shift in 1/256 of the range.
     */
    static final class LinearGradientEntry {
        int angle;
        SortedList<Float, Color> stops;
        int length;
        int offset;


        public LinearGradientEntry(int deg, SortedList<Float, Color> colors, int len, int offs) {
            angle = deg;
            stops = colors;
            length = len;
            offset = offs;
        }
    }

    /**
     * Radial gradient in whole units: focus holds the mean corner distance, and yScale is the
     * vertical scale in sixteenths, where 16 means no scaling.
     */
    static final class RadialGradientEntry {
        SortedList<Float, Color> stops;
        int centerX;
        int centerY;
        int radius;
        int focus;
        int yScale;


        public RadialGradientEntry(SortedList<Float, Color> colors, int cx, int cy, int r, int f, int sc) {
            stops = colors;
            centerX = cx;
            centerY = cy;
            radius = r;
            focus = f;
            yScale = sc;
        }
    }
}
