/*
 * Rebuilds brush objects from a serialized element tree read through an ApsReader, using the same
 * element and value names that BrushSaver writes. readBrush opens a reader scope on the first
 * child of the current node and picks a type-specific reader from that child's element name. Each
 * reader pulls named values with tryRead, which returns its value in a one-element holder array.
 * Every read method reports its result through brushes[0] in the same way: it returns true with a
 * brush, or false with null. Each type has a few required values; the remaining values are
 * optional, and a missing one just leaves its setter uncalled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.HatchStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.InterpolationColor;
import com.belvovio.metadata.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix;
import com.belvovio.metadata.internal.foundation.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.SolidBrush;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.reading.ReaderScope;

class BrushLoader
{
    /**
     * The only state the loader keeps. Every value comes from whatever node the reader's current
     * scope points at.
     */
    private ApsReader reader;

    public BrushLoader(ApsReader reader)
    {
        this.reader = reader;
    }

    /**
     * The order here is part of the contract. readBrush switches on the index that indexOf
     * returns, so index 0 is SolidBrush and index 4 is PathGradientBrush. If a name is added or
     * moved, the switch cases must be changed to match.
     */
    private static final AttributeNameSet brushTypeNames = new AttributeNameSet(
                                                                 "SolidBrush",
                                                                 "TextureBrush",
                                                                 "HatchBrush",
                                                                 "LinearGradientBrush",
                                                                 "PathGradientBrush");

    /**
     * Callers pass an array with at least one slot and read the brush from brushes[0]. The boolean
     * result tells them whether that slot holds a usable brush.
     */
    public boolean readBrush(Brush[] brushes)
    {
        // The brush element is taken to be the first child of the node the current scope points
        // at. The caller must already have placed the scope on the element that contains the
        // brush.
        final ReaderScope scope = new ReaderScope(ReaderScope.current().getNode().getNode(0));
        try
        {
            // Any element name other than these five goes to the default branch. It yields null
            // and false rather than an exception.
            switch (brushTypeNames.indexOf(scope.getNode().getName()))
            {
            case 0: return readSolidBrush(brushes);
            case 1: return readTextureBrush(brushes);
            case 2: return readHatchBrush(brushes);
            case 3: return readLinearGradientBrush(brushes);
            case 4: return readPathGradientBrush(brushes);
            default:
                brushes[0] = null;
                return false;
            }
        }
        finally
        {
            // Runs on every exit path, including the returns inside the switch and any exception
            // thrown by tryRead. The scope opened above is therefore closed before control leaves
            // the method.
            if (scope != null)
            {
                scope.dispose();
            }
        }
    }

    /**
     * Color is the only value and it is required. If it is missing, no brush is produced.
     */
    private boolean readSolidBrush(Brush[] brushes)
    {
        DrColor[] color = {null};
        boolean r = this.reader.tryRead("Color", color);
        DrColor colorValue = color[0];
        if (r)
        {
            brushes[0] = new SolidBrush(colorValue);
            return true;
        }
        else
        {
            brushes[0] = null;
            return false;
        }
    }

    /**
     * ResourceId is the only required value. It indexes the reader's resource store, matching the
     * id BrushSaver gets from addResource. Transform, WrapMode, Opacity, ImageArea and ColorMap
     * are each optional and are applied independently of one another.
     */
    private boolean readTextureBrush(Brush[] brushes)
    {
        int resourceId = 0;
        int[] resourceIdValue = {resourceId};
        boolean r = this.reader.tryRead("ResourceId", resourceIdValue);
        resourceId = resourceIdValue[0];
        if (r)
        {
            // The image bytes are fetched by id before the brush exists, and the brush is built
            // directly from those raw bytes.
            byte[] bytes = this.reader.getResources().getBytes(resourceId);
            TextureBrush brush = new TextureBrush(bytes);
            Matrix transform = null;
            Matrix[] transformValue = {transform};
            r = this.reader.tryRead("Transform", transformValue);
            transform = transformValue[0];
            if (r)
            {
                brush.setTransform(transform);
            }
            int wrapMode = 0;
            int[] wrapModeValue = {wrapMode};
            // The extra class argument tells tryRead which enum the stored value belongs to. The
            // result arrives as an int code.
            r = this.reader.tryRead("WrapMode", wrapModeValue, WrapMode.class);
            wrapMode = wrapModeValue[0];
            if (r)
            {
                brush.setWrapMode(wrapMode);
            }
            float opacity = 0;
            float[] opacityValue = {opacity};
            r = this.reader.tryRead("Opacity", opacityValue);
            opacity = opacityValue[0];
            if (r)
            {
                brush.setOpacity(opacity);
            }
            RectangleF imageArea = new RectangleF();
            RectangleF[] imageAreaValue = {imageArea};
            r = this.reader.tryRead("ImageArea", imageAreaValue);
            // The holder's rectangle is copied into the local one whether or not the read
            // succeeded. It is applied only when r is true.
            imageAreaValue[0].copyTo(imageArea);
            if (r)
            {
                brush.setImageArea(imageArea.toRectangle());
            }
            DrColor[] colorMap = null;
            DrColor[][] colorMapValue = {colorMap};
            r = this.reader.tryRead("ColorMap", colorMapValue);
            colorMap = colorMapValue[0];
            if (r)
            {
                brush.setColorMap(colorMap);
            }
            brushes[0] = brush;
            return true;
        }
        else
        {
            brushes[0] = null;
            return false;
        }
    }

    /**
     * All three values are required. The && chain stops at the first missing value, so later
     * values are not read, and the method returns false with a null brush.
     */
    private boolean readHatchBrush(Brush[] brushes)
    {
        DrColor backgroundColor = null;
        DrColor foregroundColor = null;
        // A successful HatchStyle read overwrites this starting value. If any read in the chain
        // fails, no brush is built at all.
        int hatchStyle = 4;

        DrColor[] backgroundColorValue = {backgroundColor};
        DrColor[] foregroundColorValue = {foregroundColor};
        int[] hatchStyleValue = {hatchStyle};

       boolean r = this.reader.tryRead("BackgroundColor", backgroundColorValue) &&
                this.reader.tryRead("ForegroundColor", foregroundColorValue) &&
                this.reader.tryRead("HatchStyle", hatchStyleValue, HatchStyle.class)
            ;
        // The values are copied back even after a failed chain. Any value that was never read
        // keeps its starting value but is never used.
        backgroundColor = backgroundColorValue[0];
        foregroundColor = foregroundColorValue[0];
        hatchStyle = hatchStyleValue[0];

        if (r)
        {
            // The constructor takes style, foreground, background, which is not the order the
            // values were read in.
            brushes[0] = new HatchBrush(hatchStyle, foregroundColor, backgroundColor);
            return true;
        }
        else
        {
            brushes[0] = null;
            return false;
        }
    }

    /**
     * Rectangle, Angle and IsScaled are required and fix the gradient's geometry. Every value read
     * after construction is optional and is applied only when present.
     */
    private boolean readLinearGradientBrush(Brush[] brushes)
    {
        RectangleF rectangle = new RectangleF();
        double angle = 0;
        boolean isScaled = false;
        RectangleF[] rectangleValue = {rectangle};
        double[] angleValue = {angle};
        boolean[] isScaledValue = {isScaled};
        boolean r = this.reader.tryRead("Rectangle", rectangleValue) &&
            this.reader.tryRead("Angle", angleValue) &&
            this.reader.tryRead("IsScaled", isScaledValue)
        ;
        rectangleValue[0].copyTo(rectangle);
        angle = angleValue[0];
        isScaled = isScaledValue[0];

        if (r)
        {
            // The float rectangle is converted with toRectangle for the constructor.
            LinearGradientBrush brush = new LinearGradientBrush(rectangle.toRectangle(), angle, isScaled);
            DrColor startColor = null;
            Matrix transform = null;
            DrColor[] startColorValue = {startColor};;
            r = this.reader.tryRead("StartColor", startColorValue);
            startColor = startColorValue[0];
            if (r)
            {
                brush.setStartColor(startColor);
            }
            DrColor endColor;
            // The StartColor holder is reused for EndColor and is reseeded with the start color
            // first. endColor takes whatever the holder then holds, but it is applied only when
            // the EndColor read succeeds.
            startColorValue[0] = startColor;
            r = this.reader.tryRead("EndColor", startColorValue);
            endColor = startColorValue[0];
            if (r)
            {
                brush.setEndColor(endColor);
            }
            Matrix[] transformValue = {transform};
            r = this.reader.tryRead("Transform", transformValue);
            transform = transformValue[0];
            if (r)
            {
                brush.setTransform(transform);
            }
            int wrapMode = 0;
            int[] wrapModeValue = {wrapMode};
            r = this.reader.tryRead("WrapMode", wrapModeValue, WrapMode.class);
            wrapMode = wrapModeValue[0];
            if (r)
            {
                brush.setWrapMode(wrapMode);
            }
            float[] blendFactors = null;
            float[][] blendFactorsValue = {blendFactors};
            r = this.reader.tryRead("BlendFactors", blendFactorsValue);
            blendFactors = blendFactorsValue[0];
            if (r)
            {
                brush.setBlendFactors(blendFactors);
            }
            float[] blendPositions;
            // The BlendFactors holder is reused for BlendPositions in the same way, reseeded with
            // the factors before the read.
            blendFactorsValue[0] = blendFactors;
            r = this.reader.tryRead("BlendPositions", blendFactorsValue);
            blendPositions = blendFactorsValue[0];
            if (r)
            {
                brush.setBlendPositions(blendPositions);
            }
            InterpolationColor[] interpolationColors = null;
            InterpolationColor[][] interpolationColorsValue = {interpolationColors};
            r = this.reader.tryRead("InterpolationColors", interpolationColorsValue);
            interpolationColors = interpolationColorsValue[0];
            if (r)
            {
                brush.setInterpolationColors(interpolationColors);
            }
            // StartPoint and EndPoint are applied independently here. BrushSaver, by contrast,
            // writes them only as a pair.
            PointF startPoint = new PointF();
            PointF endPoint = new PointF();
            PointF[] startPointValue = {startPoint};
            r = this.reader.tryRead("StartPoint", startPointValue);
            startPointValue[0].copyTo(startPoint);
            if (r)
            {
                brush.setStartPoint(startPoint);
            }
            PointF[] endPointValue = {endPoint};
            r = this.reader.tryRead("EndPoint", endPointValue);
            endPointValue[0].copyTo(endPoint);
            if (r)
            {
                brush.setEndPoint(endPoint);
            }
            brushes[0] = brush;
            return true;
        }
        else
        {
            brushes[0] = null;
            return false;
        }
    }

    /**
     * Path and CenterPoint are required. The six values read after construction are optional.
     */
    private boolean readPathGradientBrush(Brush[] brushes)
    {
        PathNode path = null;
        PointF centerPoint = new PointF();
        PathNode[] pathValue = {path};
        PointF[] centerPointValue = {centerPoint};
        boolean r = this.reader.tryRead("Path", pathValue) &&
            this.reader.tryRead("CenterPoint", centerPointValue)
        ;
        path = pathValue[0];
        centerPointValue[0].copyTo(centerPoint);

        if (r)
        {
            // The brush is built from the first child of the path node that was read, cast to
            // PathNode, together with the center point passed through toPointF.
            PathGradientBrush brush = new PathGradientBrush((PathNode) path.get(0), centerPoint.toPointF());;

            float[] blendFactors = null;
            float[][] blendFactorsValue = {blendFactors};
            r = this.reader.tryRead("BlendFactors", blendFactorsValue);
            blendFactors = blendFactorsValue[0];
            if (r)
            {
                brush.setBlendFactors(blendFactors);
            }
            float[] blendPositions;
            // The blend holder is reseeded with the factors and reused for BlendPositions, as in
            // the linear gradient reader.
            blendFactorsValue[0] = blendFactors;
            r = this.reader.tryRead("BlendPositions", blendFactorsValue);
            blendPositions = blendFactorsValue[0];
            if (r)
            {
                brush.setBlendPositions(blendPositions);
            }
            Matrix transform = null;
            Matrix[] transformValue = {transform};
            r = this.reader.tryRead("Transform", transformValue);
            transform = transformValue[0];
            if (r)
            {
                brush.setTransform(transform);
            }
            int wrapMode = 0;
            int[] wrapModeValue = {wrapMode};
            r = this.reader.tryRead("WrapMode", wrapModeValue, WrapMode.class);
            wrapMode = wrapModeValue[0];
            if (r)
            {
                brush.setWrapMode(wrapMode);
            }
            InterpolationColor[] interpolationColors = null;
            InterpolationColor[][] interpolationColorsValue = {interpolationColors};
            r = this.reader.tryRead("InterpolationColors", interpolationColorsValue);
            interpolationColors = interpolationColorsValue[0];
            if (r)
            {
                brush.setInterpolationColors(interpolationColors);
            }
            PointF focusScales = new PointF();
            PointF[] focusScalesValue = {focusScales};
            r = this.reader.tryRead("FocusScales", focusScalesValue);
            focusScalesValue[0].copyTo(focusScales);
            if (r)
            {
                // FocusScales is passed through toPointF before it is set, like the center point.
                brush.setFocusScales(focusScales.toPointF());
            }
            brushes[0] = brush;
            return true;
        }
        else
        {
            brushes[0] = null;
            return false;
        }
    }
}
