/*
 * Holds a linear gradient's direction, optional angle and color stops, and renders them as a
 * linear-gradient(...) text. The Brush superclass is given GradientType.LINEAR. toString turns the
 * direction's corner index into a two-letter code, or for index 4 turns the angle into degrees. It
 * then appends every stop in list order, each with an optional percentage position written as a
 * fraction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.GradientAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ResourceReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.GradientDirection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class LinearGradientBrush extends Brush {
    private final GradientDirection direction;
    private final GradientAngle angle;
    private final ElementList<ResourceReference> stops;

    public LinearGradientBrush(GradientDirection direction, GradientAngle angle, ElementList<ResourceReference> stops) {
        super(GradientType.LINEAR);
        this.direction = direction;
        this.angle = angle;
        this.stops = stops;
    }

    public GradientDirection getDirection() {
        return direction;
    }

    public GradientAngle getAngle() {
        return angle;
    }

    public ElementList<ResourceReference> getStops() {
        return stops;
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder();
        result.append("linear-gradient("); // Keyword
        String direction = StringHelper.EMPTY;
        // Indexes 0 to 3 pick a corner code and 4 means the angle is used. Any other index leaves
        // the direction text empty.
        switch (this.direction.topLeftIndex()){
            case 0:
                direction = "tl";
                break;
            case 1:
                direction = "tr";
                break;
            case 2:
                direction = "bl";
                break;
            case 3:
                direction = "br";
                break;
            case 4:
            {
                // With no angle the direction text stays empty, so the first stop's ", #..." comes
                // straight after the opening parenthesis.
                if (this.angle == null)
                    break;
                float angleOut = 0.0F;
                // Kind code 10 passes the amount through unchanged. Codes 11 and 12 convert it to
                // degrees. Any other code leaves angleOut at 0, so "0" is written.
                switch (this.angle.getUnit().getKind().getCode()) {
                case 10:
                    angleOut = this.angle.getUnit().getAmount();
                    break;
                case 11:
                    // Radians to degrees, computed in double and then cast to float; for example
                    // 1.5708 * 180 / 3.14159 gives about 90.
                    angleOut = (float) ((double) this.angle.getUnit().getAmount() * 180.0 / Math.PI);
                    break;
                case 12:
                    // Grads to degrees, for example 100 * 0.9 gives 90.
                    angleOut = (float) ((double) this.angle.getUnit().getAmount() * 0.9);
                    break;
                }
                direction = FloatFormatter.format(angleOut, StyleResolver.DEFAULT_CULTURE);
                break;
            }
        }
        result.append(direction); // Direction or angle
        for (ResourceReference stop : this.stops) {
            // Each stop adds a comma and "#" followed by the value returned by the stop resource's
            // isImageReference(), formatted with the X4 pattern.
            result.appendFormat(", #{0}", new Object[] { IntFormatter.format(stop.getResource().isImageReference(), "X4") }); // Color stop
            // Only stops whose value has the PERCENT unit get a position. A null value, or any
            // other unit, writes the color alone.
            if(stop.getValue() != null &&
                    stop.getValue().getUnit().equals(ImageType.PERCENT))
            {
                // The percentage is written as a fraction, so 50 becomes 0.5 and 100 becomes 1.
                result.appendFormat(CssFormats.DEFAULT, " {0}",
                        new Object[] { FloatFormatter.format(stop.getValue().getAmount() / 100.0F, StyleResolver.DEFAULT_CULTURE) });
            }
        }
        // With an empty stop list the result is just the keyword, the direction text and this
        // parenthesis.
        result.append(")");
        return result.toString();
    }
}
