/*
 * Approximates a radial gradient for a shape by stacking stroked copies of the shape's outline.
 * Each copy is scaled about the shape's origin and colored by linear interpolation between
 * neighbouring color stops. createGradient extracts the stops, reverses them, derives a radius
 * from the larger converted side, and passes everything to createColorSteps, which returns a group
 * of ring elements.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Color2;
import com.belvovio.metadata.internal.digest.pdf.paint.GradientHelper;
import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatBounds;
import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatPoint;
import com.belvovio.metadata.internal.digest.platform.core.drawing.drawing2d.ColorStops;

public class GradientConverter {
	private static ShapeElement buildGradient(ShapeLabel shape)
    {
        ShapeElement formElement = new ShapeElement();
        ColorStops stops = GradientHelper.extract(shape, true);
        // A shape that yields no stops returns an empty group.
        if (stops != null)
        {
            FloatBounds shapeBounds = shape.getBounds(); 
            FloatBounds bounds = new FloatBounds(
                    (float)NumberConverter.convert(shapeBounds.getX()),
                    (float)NumberConverter.convert(shapeBounds.getY()),
                    (float)NumberConverter.convert(shapeBounds.getWidth()), 
                    (float)NumberConverter.convert(shapeBounds.getHeight()));
            int colorCount = stops.getColors().length;
            Color2[] colors = new Color2[colorCount];
            float[] positions = new float[colorCount];
            // Positions 0, 0.3 and 1 become 0, 0.7 and 1, with the colors in reverse order.
            for(int i = 0;i<colorCount; i++)
            {
            	// The stops are taken in reverse order with mirrored positions
                colors[i]=stops.getColors()[colorCount - 1 - i];
                positions[i]= 1.0f - stops.getPositions()[colorCount - 1 - i];
            }
            float d;
            FloatPoint origin = shape.getOrigin();
            // The radius is 72 times half the larger side; equal sides use the width, and a 2 by 3
            // box gives 108.
            if (bounds.getWidth() < bounds.getHeight()) {
                d = (72.0f * bounds.getHeight() / 2);
            }
            else {
                d = (72.0f * bounds.getWidth() / 2);
            }
            formElement.add(createColorSteps(origin, d, positions, colors, shape));
        }
        return formElement;
    }
    public static ShapeElement createGradient(ShapeLabel shape)
    {
        return buildGradient(shape);
    }
    private static Color2 clampColor(int red, int green, int blue)
    {
        // Each channel is clamped to 0 through 255 independently.
        return Color2.fromRgb(red < 0 ? 0 : (red > 255 ? 255 : red), green < 0 ? 0 : (green > 255 ? 255 : green), blue < 0 ? 0 : (blue > 255 ? 255 : blue));
    }
    // Draws rings scaled about the center, stepping the color between neighbouring stops
    public static ShapeElement createColorSteps(FloatPoint center, float radius, float[] positions, Color2[] colors, ShapeLabel shape)
    {
        ShapeElement formElement = new ShapeElement();
        try
        {
            // currentRadius is not reset between stop pairs, so the rings for each pair continue
            // outward from where the previous pair ended.
            double currentRadius = 0.0;
            double centerX = center.getX() - currentRadius;
            double centerY = center.getY() - currentRadius;
            double maxRadius = 30.0;
            double extraRadius = 1.5;
            for (int colorIndex = 1; colorIndex < colors.length; colorIndex++)
            {
                Color2 currentColor = colors[colorIndex - 1];
                Color2 targetColor = colors[colorIndex];
                int colorR1 = currentColor.getR() & 255;
                int colorG1 = currentColor.getG() & 255;
                int colorB1 = currentColor.getB() & 255;
                int colorR2 = targetColor.getR() & 255;
                int colorG2 = targetColor.getG() & 255;
                int colorB2 = targetColor.getB() & 255;
                double circularDistance = (positions[colorIndex] - positions[colorIndex - 1]) * radius;
                // Spans shorter than 30 are cut into 30 steps, and longer spans step by 1. With
                // radius 100 and positions 0 and 0.2, the span is 20 and the step is about 0.667.
                // The loop then runs 31 times, and the extra half step lets the last ring land on
                // the span's end. A zero or negative span runs no steps.
                double radiusStep = circularDistance < maxRadius ? circularDistance / maxRadius : 1.0;
                for (double step = 0.0; step < circularDistance + radiusStep / 2.0; step += radiusStep)
                {
                    Color2 currentClampedColor = clampColor((int)(colorR1 + (colorR2 - colorR1) * (step / circularDistance)),
                            (int)(colorG1 + (colorG2 - colorG1) * (step / circularDistance)),
                            (int)(colorB1 + (colorB2 - colorB1) * (step / circularDistance)));
                    ColorValue currentColorValue = new ColorValue(currentClampedColor.getR() & 255, currentClampedColor.getG() & 255, currentClampedColor.getB() & 255);
                    // The first ring has radius 0 and is skipped, since its scale would be zero.
                    if (currentRadius > 0.0)
                    {
                        float currentScale = (float)(currentRadius / (double)radius);
                        // The pen width is divided by the scale, so after the shape is scaled down
                        // the stroke is 1.5 times the step wide and neighbouring rings overlap.
                        float sizeDiff = (float)(Math.abs(radiusStep * extraRadius / (double)currentScale));
                        Pen pen = new Pen(currentColorValue, sizeDiff);
                        ShapeElement shapeElement = new ShapeElement();
                        // Scales about the center: a translation of center times (1 - scale) keeps
                        // the center fixed, so scale 0.5 with center (40, 60) translates by (20,
                        // 30).
                        BrushPen brushPen = new BrushPen( currentScale, 0, 0, currentScale, (center.getX() * (1 - currentScale)), (center.getY() * (1 - currentScale)) );
                        shapeElement.setBrushStyle(brushPen);
                        FillStyle fillStyle = new FillStyle(pen);
                        fillStyle = shape.getPath().createFill();
                        fillStyle.setPen(pen);
                        shapeElement.add(fillStyle);
                        formElement.add(shapeElement);
                    }
                    currentRadius += radiusStep;
                    centerX -= radiusStep;
                    centerY -= radiusStep;
                }
            }
        }
        catch (Exception ex){}
        return formElement;
    }

}
