/*
 * Maps pixel coordinates to packed ARGB colours for a gradient fill. The constructor reads the
 * fill settings once and turns the colour and opacity stops into per-channel interpolation points.
 * It then picks one of five mapping methods by gradient type and precomputes the geometry that
 * method needs, and mapColor calls that method for each pixel. Every mapping method reduces the
 * pixel to a position on a 0..4096 gradient axis through computeArgb, which interpolates the four
 * channels at that position. A NullFillSettings instance yields a mapper whose mapColor always
 * returns 0.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.fill;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.PointF;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.ColorStop;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.GradientType;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.NullFillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.OpacityStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.GeometryHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.delegates.functions.BinaryFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;

public class GradientMapper
{
    private final FillSettings settings;
    /**
     * Per-pixel factors that carry a coordinate onto the 4096-unit axis, weighted by the cosine
     * and sine of the angle; for width 100 and angle 0 this is (40.96, 0). Their signs also decide
     * the mirroring in mapLinear.
     */
    private final PointF scale;
    /**
     * Offset in pixels, from the offset settings read as percentages of the size: offsetX 10 on
     * width 200 gives 20.
     */
    private final PointF offset;
    private final PointF center;
    private final BinaryFunction<Double, Double, Integer> valueFunction;
    private final int width;
    private final int height;
    /**
     * Channels 0 to 2 hold the three colour components in the order ColorConverter.unpackRgb
     * writes them; channel 3 holds opacity in percent.
     */
    private final GradientChannel[] channels = { new GradientChannel(), new GradientChannel(), new GradientChannel(), new GradientChannel() };
    /**
     * Set only for gradient type 4 and read only by mapDiamond, which createValueFunction selects
     * for that same type.
     */
    private PointF[] diamondPoints;
    /**
     * Set only for gradient type 3 and read only by mapRadial, which createValueFunction selects
     * for that same type.
     */
    private PointF[] linePoints;

    public GradientMapper(FillSettings settings, int width, int height)
    {
        // With NullFillSettings every field stays zero or null, so mapColor falls back to 0
        // instead of calling a mapping method.
        if (ByteRounder.isInstance(settings, NullFillSettings.class))
        {
            this.width = this.height = 0;
            this.settings = null;
            this.center = null;
            this.valueFunction = null;
            this.scale = this.offset = null;
            return;
        }

        // Size, settings and center must be assigned before initChannels, which reads all of them
        // to build the type-specific geometry.
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.center = GeometryHelper.edgePointAtAngle(this.settings.getAngle(), width, height);
        // An unsupported gradient type throws here, before any stops are converted.
        this.valueFunction = this.createValueFunction(this.settings.getGradientType());
        // Any settings other than NullFillSettings are cast to GradientFillSettings, so other
        // FillSettings types fail here with a ClassCastException.
        this.initChannels(GradientMapper.createColorStops(((GradientFillSettings)this.settings).getColorStops()), GradientMapper.createOpacityStops(((GradientFillSettings)this.settings).getOpacityStops()));
        // The angle is converted from degrees to radians before cosine and sine are taken.
        this.scale = new PointF((float)(1.0f / this.width * 4096.0 * MathHelper.cos(this.settings.getAngle() * 0.017453292519943295)), (float)(1.0f / this.height * 4096.0 * MathHelper.sin(this.settings.getAngle() * 0.017453292519943295)));
        this.offset = new PointF((float)(this.settings.getOffsetX() / 100.0 * (double)this.width), (float)(this.settings.getOffsetY() / 100.0 * (double)this.height));
    }

    public final int mapColor(double x, double y)
    {
        return valueFunction != null ? valueFunction.apply(x, y) : 0;
    }

    // Each pair of neighbouring stops gets an extra point at their midpoint.
    private static PointF[] createOpacityStops(OpacityStop[] stops)
    {
        // Requires at least one stop, since n stops produce 2n-1 points. Example: opacity 100 at 0
        // and 0 at 4096, with midpoint 50, give (0,100), (2048,50), (4096,0); the midpoint
        // percentage of each pair comes from its later stop.
        PointF[] result = new PointF[stops.length * 2 - 1];
        int index = 0;
        for (int i = 0; i < stops.length - 1; ++i)
        {
            {
                result[index++] = new PointF(stops[i].getLocation(), (float)stops[i].getOpacity());
                float location2 = stops[i + 1].getLocation() - stops[i].getLocation();
                float location3 = stops[i].getLocation() + location2 * ((float)stops[i + 1].getMidpoint() / 100f);

                result[index++] = new PointF(location3, (float)(stops[i].getOpacity() + stops[i + 1].getOpacity()) / 2);
            }
        }
        // The last stop is added after the loop, so a single stop yields exactly one point.
        int la = stops.length - 1;
        result[index] = new PointF(stops[la].getLocation(), (float)stops[la].getOpacity());
        return result;
    }

    // Builds one interpolation point list per RGB channel.
    private static PointF[][] createColorStops(ColorStop[] stops)
    {
        // Same point layout as createOpacityStops, built once for each of three components.
        // Example: black at 0 and white at 4096 with midpoint 50 give each channel (0,0),
        // (2048,127.5), (4096,255).
        int count = stops.length * 2 - 1;
        PointF[][] result = new PointF[3][];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = new PointF[count];
        }
        byte[] color1 = new byte[3];
        byte[] color2 = new byte[3];
        for (int i = 0; i < stops.length - 1; ++i)
        {
            {
                int index = 2 * i;
                // The one-element arrays act as out parameters for unpackRgb, and their values are
                // copied back into color1 afterwards.
                byte[] color1_0 = new byte[] { color1[0] };
                byte[] color1_1 = new byte[] { color1[1] };
                byte[] color1_2 = new byte[] { color1[2] };
                ColorConverter.unpackRgb(stops[i].getColor().toArgb(), color1_0, color1_1, color1_2);
                color1[0] = color1_0[0];
                color1[1] = color1_1[0];
                color1[2] = color1_2[0];
                byte[] color2_0 = new byte[] { color2[0] };
                byte[] color2_1 = new byte[] { color2[1] };
                byte[] color2_2 = new byte[] { color2[2] };
                ColorConverter.unpackRgb(stops[i + 1].getColor().toArgb(), color2_0, color2_1, color2_2);
                color2[0] = color2_0[0];
                color2[1] = color2_1[0];
                color2[2] = color2_2[0];
                for (int j = 0; j < 3; ++j)
                {
                    // Masking with 0xFF reads the signed byte as 0..255, so 255 is not taken as
                    // -1.
                    result[j][index] = new PointF(stops[i].getLocation(), color1[j] & 0xFF);
                    float location2 = stops[i + 1].getLocation() - stops[i].getLocation();
                    float location3 = stops[i].getLocation() + location2 * ((float)stops[i + 1].getMidpoint() / 100f);
                    result[j][index + 1] = new PointF(location3, (float)((color1[j] & 0xFF) + (color2[j] & 0xFF)) / 2);
                }
            }
        }
        int l = stops.length - 1;
        // color1 is refilled from the last stop, because the loop left it holding the
        // second-to-last colour, or zeros when there is only one stop.
        byte[] color_0 = new byte[] { color1[0] };
        byte[] color_1 = new byte[] { color1[1] };
        byte[] color_2 = new byte[] { color1[2] };
        ColorConverter.unpackRgb(stops[l].getColor().toArgb(), color_0, color_1, color_2);
        color1[0] = color_0[0];
        color1[1] = color_1[0];
        color1[2] = color_2[0];
        for (int i = 0; i < 3; ++i)
        {
            result[i][count - 1] = new PointF(stops[l].getLocation(), color1[i] & 0xFF);
        }

        return result;
    }

    private static PointF[] computeLineEnds(double width, double height, PointF center)
    {
        // The two endpoints differ only in the sign of the distance argument, width+height, so
        // they lie on opposite sides of the reference point.
        double l = width + height;
        double xn = width / 2;
        double yn = height / 2;
        PointF p1 = GeometryHelper.perpendicularOffsetPoint(xn, yn, center.getX(), center.getY(), 0, l);
        PointF p2 = GeometryHelper.perpendicularOffsetPoint(xn, yn, center.getX(), center.getY(), 0, -l);
        return new PointF[] { p1, p2 };
    }

    private static byte clampByte(double value)
    {
        // Values below 0 and above 255 clamp to the ends. Callers mask the signed result with
        // 0xFF, so 300 ends up as 255.
        if (value < 0)
        {
            return 0;
        }
        if (value > 255)
        {
            return (byte)0xFF;
        }
        return ByteRounder.toByte(value);
    }

    private void initChannels(PointF[][] channelStops, PointF[] alphaStops)
    {
        for (int i = 0; i < channelStops.length; ++i)
        {
            channels[i].setPoints(channelStops[i]);
        }

        channels[3].setPoints(alphaStops);
        if (this.settings.getGradientType() == 4)
        {
            this.diamondPoints = GeometryHelper.arcControlPoints(this.settings.getAngle(), this.width, this.height, this.center);
        }

        if (this.settings.getGradientType() == 3)
        {
            this.linePoints = computeLineEnds(this.width, this.height, this.center);
        }
    }

    private BinaryFunction<Double, Double, Integer> createValueFunction(int gradientType)
    {
        // Each case wraps one mapping method in a function object; any type outside 0 to 4 reaches
        // the throw below, with the type name in the message.
        switch (gradientType)
        {
            case 0:
                return new BinaryFunction<Double, Double, Integer>()
                {
                    @Override
                    public Integer apply(Double d1, Double d2)
                    {
                        return mapLinear(d1, d2);
                    }
                };

            case 1:
                return new BinaryFunction<Double, Double, Integer>()
                {
                    @Override
                    public Integer apply(Double d1, Double d2)
                    {
                        return mapReflected(d1, d2);
                    }
                };

            case 2:
                return new BinaryFunction<Double, Double, Integer>()
                {
                    @Override
                    public Integer apply(Double d1, Double d2)
                    {
                        return mapAngular(d1, d2);
                    }
                };

            case 3:
                return new BinaryFunction<Double, Double, Integer>()
                {
                    @Override
                    public Integer apply(Double d1, Double d2)
                    {
                        return mapRadial(d1, d2);
                    }
                };

            case 4:
                return new BinaryFunction<Double, Double, Integer>()
                {
                    @Override
                    public Integer apply(Double d1, Double d2)
                    {
                        return mapDiamond(d1, d2);
                    }
                };
        }

        throw new ArgumentException2(MessageFormatter.concat(new String[] { "Unsupported GradientType '",
                EnumHelper.toString(GradientType.class, gradientType), "'." }));
    }

    private int mapLinear(double x, double y)
    {
        double xn = x;
        // y is measured from the bottom edge.
        double yn = this.height - y;
        // A negative X factor means the cosine is negative, so x is mirrored. computeArgb
        // multiplies x by the factor and by the cosine again, so the term stays x*4096/width*cos²
        // and never goes negative. Example, angle 180: a pixel at x=0 maps to 4096 at scale 100.
        if (this.scale.getX() < 0)
        {
            xn = this.width - xn;
        }

        // A negative Y factor undoes the bottom-up flip, leaving yn equal to the original y.
        if (this.scale.getY() < 0)
        {
            yn = this.height - yn;
        }

        return this.computeArgb(xn + this.offset.getX(), yn + this.offset.getY());
    }

    private int mapReflected(double x, double y)
    {
        // l is |cos|+|sin| of the angle, recovered by dividing each factor by 4096/size.
        double l = MathHelper.abs(this.scale.getX() / (1 / (double)this.width * 4096)) +
                MathHelper.abs(this.scale.getY() / (1 / (double)this.height * 4096));
        double distance = GeometryHelper.distance(x, y, this.width / 2.0 + this.offset.getX(),
                this.height / 2.0 + this.offset.getY());
        // The distance from the offset centre is doubled, divided by l and passed as both
        // coordinates.
        distance *= 2;
        return this.computeArgb(distance / l, distance / l);
    }

    private int mapAngular(double x, double y)
    {
        // effectiveAngle reduces to the settings angle minus the angle from the offset centre to
        // the point, and one addition of 360 lifts a negative result. Example: angle 0 and a point
        // at 90 degrees give -90, then 270, which is 3072, or 0.75 of the axis, at scale 100.
        double offsetAngle = 180 - this.settings.getAngle();

        double effectiveAngle = 180 - GeometryHelper.angleDegrees(this.width / 2.0 + this.offset.getX(),
                this.height / 2.0 + this.offset.getY(), x, y) - offsetAngle;

        if (effectiveAngle < 0)
        {
            effectiveAngle = 360 + effectiveAngle;
        }

        return this.computeArgb(this.width * (effectiveAngle / 360), this.height * (effectiveAngle / 360));
    }

    private int mapRadial(double x, double y)
    {
        PointF[] p = new PointF[1];
        // The point is shifted against the offset before its distance to the segment from
        // computeLineEnds is measured.
        double distance = GeometryHelper.distanceToSegment(new PointF((float)(x - this.offset.getX()), (float)(y - this.offset.getY())),
                this.linePoints[0], this.linePoints[1], p);
        PointF point = p[0];
        // The distance to the segment is taken relative to the distance from the image centre to
        // center, then scaled by width and height.
        double factor = distance / GeometryHelper.distance(this.width / 2.0, this.height / 2.0, this.center.getX(), this.center.getY());
        return this.computeArgb(this.width * (factor), this.height * (factor));
    }

    private int mapDiamond(double x, double y)
    {
        // pc is the plain image centre and pcp the centre shifted by the offset; the angle is
        // taken from pcp, but the ray toward the edge starts at pc.
        PointF pc = new PointF((float)(this.width / 2.0), (float)(this.height / 2.0));
        PointF pcp = new PointF(pc.getX() + this.offset.getX(), pc.getY() + this.offset.getY());
        double a = GeometryHelper.angleDegrees(pcp.getX(), pcp.getY(), x, y);
        PointF px = GeometryHelper.edgePointAtAngle(a, this.width, this.height);
        PointF intersection = null;
        // The edges of the diamondPoints polygon are tested in order, the first pairing the last
        // point with the first, and the first hit wins.
        for (int i = 0; i < this.diamondPoints.length; i++)
        {
            int j = i == 0 ? this.diamondPoints.length - 1 : i - 1;
            intersection = GeometryHelper.segmentIntersection(pc, px, this.diamondPoints[j], this.diamondPoints[i]);
            if (intersection != null)
            {
                break;
            }
        }

        if (intersection == null)
        {
            throw new PsdArgumentException("Can not determine intersection point for Diamond Type Interpolation");
        }

        float ix = intersection == null ? 0 : intersection.getX();
        float iy = intersection == null ? 0 : intersection.getY();

        // factor is the centre-to-edge distance over the distance from pcp to the pixel, so
        // dividing width and height by it scales them by how far the pixel lies toward the edge.
        // With no offset, a pixel on the diamond edge gets width and height themselves, the far
        // end of the axis.
        double factor = GeometryHelper.distance(pc.getX(), pc.getY(), ix, iy) / GeometryHelper.distance(pcp.getX(), pcp.getY(), x, y);
        return this.computeArgb(this.width / factor, this.height / factor);
    }

    // Projects the point onto the gradient axis (0..4096) and interpolates each channel there.
    private int computeArgb(double x, double y)
    {
        double length;

        // After this, length is x·cos·factor plus y·sin·factor, scaled by 100 over the scale
        // percentage. Example: width 100, angle 0, scale 100 and x 50 give 50·40.96·1 = 2048,
        // mid-axis; scale 200 halves it to 1024.
        x *= this.scale.getX();
        y *= this.scale.getY();
        length = (x * (this.scale.getX() / (1 / (double)this.width * 4096)) +
                y * (this.scale.getY() / (1 / (double)this.height * 4096))) * (100 / (double)this.settings.getScale());
        // Inversion mirrors the position on the axis, so 1000 becomes 3096.
        if (this.settings.isInverted())
        {
            length = 4096 - length;
        }

        // Opacity percent times 2.55 gives the alpha byte, so 100 becomes 255; each interpolated
        // value is clamped before packing.
        return Color2.fromArgbValues(clampByte(this.channels[3].interpolate(length) * 2.55) & 0xFF,
                clampByte(this.channels[0].interpolate(length)) & 0xFF,
                clampByte(this.channels[1].interpolate(length)) & 0xFF,
                clampByte(this.channels[2].interpolate(length)) & 0xFF).toArgb();
    }
}
