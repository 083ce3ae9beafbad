package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.ColorRamp;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.GradientGeometry;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RampSampler;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class GradientBrush extends GradientBrushBase
{
    private float gradientLength;
    private RectF startBounds;
    private RectF endBounds;
    private boolean flipped;
    private BoundsCalculator boundsCalculator;

    @Override
    public final void prepare(ContourShape cs)
        throws Exception
    {
        // Start bounds must be set before the base prepare runs, as buildMatrix reads them and may
        // be reached from there.
        startBounds = boundsCalculator.computeBounds(cs);
        super.prepare( cs);
    }

    @Override
    protected final long buildMatrix(long pt)
        throws Exception
    {
        ColorRamp ramp = ramps[0];

        // A scale above 1 means the ramp is longer than the path bounds are wide; for example a
        // length of 300 over a width of 200 gives 1.5.
        float scale = gradientLength / pathBounds.getWidth();

        // Center of the start bounds.
        long center = PointPacker.pack(startBounds.getWidth() / 2 + startBounds.getX(), startBounds.getHeight() / 2 + startBounds.getY());

        // The gradient is longer than the path bounds: move the center along the path
        // towards the end bounds.
        if (scale > 1f && !centered)
        {
            // Fraction of the way from the path bounds to the end bounds that the extra length
            // covers, e.g. (300 - 200) / (400 - 200) = 0.5.
            float distanceAlong = (gradientLength - pathBounds.getWidth()) / (endBounds.getWidth() - pathBounds.getWidth());
            float adjustedCenterX = pathBounds.getX() - ((pathBounds.getX() - endBounds.getX()) * distanceAlong);
            center = PointPacker.pack(Float.intBitsToFloat((int) center) - adjustedCenterX, PointPacker.getY( center));
            // Once the center has been moved, the glyph keeps its own size.
            scale = 1f;
        }

        // Position on the ramp, and the side on which the neighbouring sample is taken.
        float colorStopY = (Float.intBitsToFloat((int) center) * scale) / gradientLength;
        // Near the end of the ramp the neighbour is taken behind the position so it stays on the
        // ramp.
        int direction = colorStopY < 0.999f ? 1 : -1;
        // Sample the ramp at that position and just beside it.
        long center1 = RampSampler.sample( ramp, (colorStopY * gradientLength));
        long offset = RampSampler.sample( ramp, ((colorStopY + (direction * 0.001f)) * gradientLength));
        // Compute rotation through the slope between the two samples.
        float slope = direction * (PointPacker.getY( center1) - PointPacker.getY( offset));
        // atan only gives angles between -90 and 90 degrees, so the direction of travel is
        // restored below.
        float angle = (float)MathUtil.radiansToDegrees(Math.atan(slope / (Float.intBitsToFloat((int) center1) -
            Float.intBitsToFloat((int) offset))));

        // When the neighbour lies behind in x, the tangent points the other way, and a half turn
        // corrects it.
        if (direction * (Float.intBitsToFloat((int) center1) - Float.intBitsToFloat((int) offset)) > 0.0f)
        {
            angle = angle - 180.0f;
        }

        AffineMatrix matrix = new AffineMatrix();
        matrix.translate( -(startBounds.getX() + (startBounds.getWidth() / 2)),
            -(pathBounds.getY() + (pathBounds.getHeight() / 2)), 1);
        if (centered)
        {
            matrix.scale( scale, scale, 1);
            matrix.translate( 0f, (pathBounds.getHeight() / 2) *
                scale, 1);
        }
        else
        {
            // Off-center shapes are drawn at 80 percent of the scale.
            matrix.scale( scale * 0.8f, scale * 0.8f, 1);
            matrix.translate( 0f, pathBounds.getY() +
                (pathBounds.getHeight() / 2) * (1f), 1);
        }
        matrix.translate( Float.intBitsToFloat((int) center1),
            PointPacker.getY( center1) - (centered ?
            (pathBounds.getHeight() / 2) * scale :
            (flipped ? pathBounds.getY() : pathBounds.getBottom())) * (1f), 1);
        // Rotation happens about the sampled ramp point, so the shape turns in place after it has
        // been moved there.
        matrix.rotateAt( angle, center1, 1);
        return matrix.transformPoint( pt);
    }

    @Override
    protected final void initialize()
        throws Exception
    {
        super.initialize();
        // Only the first ramp is used: its length, bounds and flip state all come from ramps[0].
        gradientLength = rampLengths[0];
        boundsCalculator = new BoundsCalculator();
        endBounds = GradientGeometry.getBounds(ramps[0]);
        // Needs gradientLength already set, since the samples are spaced by it.
        flipped = isFlippedAlongPath(ramps[0]);
    }

    /**
     * Samples the ramp at its start, middle and end and tests the samples to tell
     * whether the ramp is flipped.
     * @param ramp The ramp to sample.
     * @return true if the ramp is flipped.
     */
    private boolean isFlippedAlongPath(ColorRamp ramp)
        throws Exception
    {
        // Samples at 0, half and the full length of the ramp.
        long[] colorSamples = new long[3];
        for (int i = 0; i < 3; i++)
        {
            colorSamples[i] = RampSampler.sample( ramp,
                (0.5f * i) * gradientLength);
        }
        return TypeCaster.isFlipped(colorSamples);
    }
}
