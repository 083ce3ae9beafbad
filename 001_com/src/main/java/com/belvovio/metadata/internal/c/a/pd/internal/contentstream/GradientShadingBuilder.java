package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.ColorStop;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;

/**
 * Helps to create composite Function for smooth gradient.
 */
public class GradientShadingBuilder implements PostScriptFunction {
    private ColorStop[] colorStops;
    private PostScriptFunction shading;

    /**
     * Initializes a new instance of the {@link GradientShadingBuilder} class.
     *
     * @param colorStops Color stops.
     */
    public GradientShadingBuilder(ColorStop[] colorStops) {
        // Stops are expected in position order, with at least one; an empty array fails at
        // colorStops[0].
        this.colorStops = colorStops;

        PostScriptFunction[] pieces = buildShadings();
        this.shading = new PostScriptFunctionChain(pieces);
    }

    private PostScriptFunction[] buildShadings() {
        // N stops give N-1 pieces. Stops at 0, 0.4 and 1 give two pieces, 0 to 0.4 and 0.4 to 1.
        int shadingPiecesCount = this.colorStops.length - 1;
        PostScriptFunction[] shadingPieces = new PostScriptFunction[shadingPiecesCount];

        float offset = this.colorStops[0].getPosition();
        DrColor leftColor = this.colorStops[0].getColor();
        for (int i = 0; i < shadingPiecesCount; i++) {
            // start value is equals to previous end value.
            float leftMax = offset;

            // end value are position of gradient value.
            float rightMax = this.colorStops[i + 1].getPosition();

            // colors processed in pairs
            DrColor rightColor = this.colorStops[i + 1].getColor();

            // Width of this piece. For example, 0.4 to 1 gives 0.6; equal positions give zero
            // width.
            float pieceSliderWidth = rightMax - leftMax;

            PostScriptFunction leftShading = new SegmentFunction(
                    new ColorBlendFunction(leftColor, rightColor),
                    new PointF2(leftMax, 0),
                    new PointF2(pieceSliderWidth, 0),
                    new PointF2(0, 1));
            shadingPieces[i] = leftShading;

            // The right end becomes the next piece's left end, so the pieces join with no gap or
            // overlap.
            leftColor = rightColor;
            offset = rightMax;
        }

        return shadingPieces;
    }

    /**
     * Gets result of smooth transition as post script program.
     */
    @Override
    public String toPostScript() {
        return this.shading.toPostScript();
    }
}
