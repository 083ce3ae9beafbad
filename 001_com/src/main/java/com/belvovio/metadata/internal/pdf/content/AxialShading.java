/*
 * Writes a PDF axial (type 2) shading pattern whose gradient axis and colours come from a
 * ShadingSpec. The constructor builds a sampled colour function from the spec's colour stops, or,
 * when there are no stops, from positions and opacities that blend the start and end colours.
 * writeTo emits the pattern object, whose shading dictionary refers to that function, and then
 * writes the function object itself. computeCoords fits the axis to the spec's bounds turned by
 * its angle, so the rectangle is covered at any angle.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

public class AxialShading extends PatternObject
{
    private final ShadingSpec shading;
    private final PdfFunction function;
    private boolean extendStart;
    private boolean extendEnd;
    /**
     * Used when the spec gives no positions or no opacities: two samples at 0 and 1 with opacity 0
     * and 1, so position 0 takes the end colour and position 1 the start colour.
     */
    private static final float[] DEFAULT_POSITIONS = new float[] { 0f, 1f };
    private static final float[] DEFAULT_OPACITIES = new float[] { 0f, 1f };

    public AxialShading(PdfDocument document, ShadingSpec shading) throws Exception
    {
        super(document);

        this.shading = shading;
        // The function is built once, here, so the ShadingSpec must be fully set up before
        // construction; writeTo uses this stored function.
        this.function = buildFunction();
    }

    @Override
    public void writeShadingDict(PdfWriter writer) throws Exception
    {
        // The inherited entries come first; the nested dictionary below is the value of the
        // /Shading name.
        super.writeShadingDict(writer);
        writer.writeName("/Shading");

        writer.beginDictionary();
        writer.writeEntry("/ShadingType", 2);

        // start and end point, rotated
        FloatPoint[] coords = computeCoords();

        writer.writeEntry("/Extend", new boolean[] { this.extendStart, this.extendEnd });
        writer.writeRawEntry("/ColorSpace", "/" + DeviceColorSpace.getDefault().getName());
        // The two endpoints are flattened into the four numbers x0 y0 x1 y1 that /Coords takes for
        // shading type 2.
        writer.writeEntry("/Coords", new float[] { coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY() });
        // Only a reference goes here; writeTo emits the function object itself after this pattern
        // object is closed.
        writer.writeRawEntry("/Function", function.getReference());

        writer.endDictionary();
        writeExtraEntries(writer);
    }

    private FloatPoint[] computeCoords()
    {
        float x0 = this.shading.getBounds().getX();
        float x1 = this.shading.getBounds().getRight();
        float y0 = this.shading.getBounds().getY();
        float y1 = this.shading.getBounds().getBottom();

        FloatPoint[] coords = new FloatPoint[] { new FloatPoint(x0, y0), new FloatPoint(x1, y1),
        };

        FloatBounds bounds = shading.getBounds();
        // The angle is in degrees; the sizing below uses 360 - angle, while rotateAbout further
        // down receives the angle itself.
        float angle = StringUtils.isValid(shading.getAngle()) ? (float) shading.getAngle() : 0; // default angle is 0
        // The rotated extent is width * |cos| + height * |sin|. For a 100 x 50 box, angle 0 keeps
        // 100 x 50 and angle 90 (pdfAngle 270) gives 50 wide by 100 high; the absolute values make
        // the sign of the angle irrelevant to the size.
        float pdfAngle = 360 - angle;

        // size of the bounds rotated by the angle
        float gradientWidth = (float) (bounds.getWidth() * Math.abs(Math.cos(pdfAngle * Math.PI / 180)) + bounds
                .getHeight() * Math.abs(Math.sin(pdfAngle * Math.PI / 180)));

        // Width and height swap roles here, so the two values are the axis-aligned box that
        // encloses the rotated rectangle.
        float gradientHeight = (float) (bounds.getHeight() * Math.abs(Math.cos(pdfAngle * Math.PI / 180)) + bounds
                .getWidth() * Math.abs(Math.sin(pdfAngle * Math.PI / 180)));

        // center point of original bounds rectangle
        FloatPoint center = new FloatPoint(bounds.getX() + bounds.getWidth() / 2f,
                bounds.getY() + bounds.getHeight() / 2f);

        // rotated bounds rectangle around the same center; its width is the gradient axis length
        FloatBounds rotatedBounds = new FloatBounds(center.getX() - gradientWidth / 2f, center.getY() - gradientHeight / 2f, gradientWidth,
                gradientHeight);

        FloatPoint rotatedBoundsCenter = new FloatPoint(rotatedBounds.getX() + rotatedBounds.getWidth() / 2f,
                rotatedBounds.getY() + rotatedBounds.getHeight() / 2f);

        // selecting axis line, left-center and right-center
        coords[0] = new FloatPoint(rotatedBounds.getX(), rotatedBounds.getY() + rotatedBounds.getHeight() / 2f);
        // Example: bounds (0, 0, 100, 50) at angle 0 give rotatedBounds (0, 0, 100, 50) and the
        // axis (0, 25) to (100, 25); at angle 90 they give rotatedBounds (25, -25, 50, 100) and
        // the axis (25, 25) to (75, 25), which the rotation below turns about (50, 25).
        coords[1] = new FloatPoint(rotatedBounds.getRight(), rotatedBounds.getY() + rotatedBounds.getHeight() / 2f);

        ColorSpace colorSpace = new ColorSpace();

        // The spec's base colour space carries the transform that turns the axis; it is turned by
        // the spec angle about the centre of the original bounds, the same point as center above,
        // and then applied to both endpoints.
        colorSpace = this.shading.getColorSpace().getBaseSpace();

        // rotate about brush center
        colorSpace.rotateAbout(angle, new FloatPoint(x0 + shading.getBounds().getWidth() / 2f,
                y0 + shading.getBounds().getHeight() / 2f));

        // transform points
        colorSpace.transformPoints(coords);

        return coords;
    }

    private PdfFunction buildFunction() throws Exception
    {
        float[][] samples;
        int numSamples;

        // Without colour stops, each sample mixes the two spec colours by its opacity, and one
        // extra sample at 1 holds the pure start colour.
        if (this.shading.getColorStops() == null || this.shading.getColorStops().length == 0)
        {
            // get positions and opacities, with defaults
            float[] positions = this.shading.getPositions();
            // opacities needs at least as many entries as positions, because the loop below
            // indexes both with the same i.
            float[] opacities = this.shading.getOpacities();

            if (positions == null)
            {
                positions = DEFAULT_POSITIONS;
            }
            if (opacities == null)
            {
                opacities = DEFAULT_OPACITIES;
            }

            // one extra sample at position 1 holds the start colour
            numSamples = positions.length + 1;

            samples = new float[numSamples][];
            for (int i = 0; i < samples.length; i++)
            {
                samples[i] = new float[1 + 3];
            }

            // add start point at 1, color = start
            samples[numSamples - 1][0] = 1f;
            for (int colorComp = 0; colorComp < 3; colorComp++)
            {
                samples[numSamples - 1][colorComp + 1] = channelValue(this.shading.getStartColor(),
                        colorComp);
            }

            // With the defaults: sample 0 sits at 0 with opacity 0, so it is the end colour;
            // sample 1 sits at 1 with opacity 1, the start colour; sample 2 repeats the start
            // colour at 1.
            for (int i = 0; i < numSamples - 1; i++)
            {
                // positions above 1 are skipped and leave the sample position at 0
                float position = positions[i];
                if (position <= 1)
                {
                    samples[i][0] = position;
                }

                for (int colorComp = 0; colorComp < 3; colorComp++)
                {
                    // blend the start and end colours by the opacity
                    samples[i][colorComp + 1] =
                            opacities[i] * channelValue(this.shading.getStartColor(), colorComp) +
                                    (1 - opacities[i]) * channelValue(this.shading.getEndColor(),
                                            colorComp);
                }
            }
        }
        else
        {
            // The positions are set on the spec's own stop objects, so the change stays on the
            // spec after this call.
            if (this.shading.getColorStops().length > 0)
            {
                // force the first stop to 0 and the last one to 1
                if (this.shading.getColorStops()[0].getPosition() != 0)
                {
                    this.shading.getColorStops()[0].setPosition(0f);
                }
                int lastStopPos = this.shading.getColorStops().length;
                // A single stop is only forced to 0, because the lastStopPos > 1 check skips it.
                if (lastStopPos > 1 && this.shading.getColorStops()[lastStopPos - 1].getPosition() != 1)
                {
                    this.shading.getColorStops()[lastStopPos - 1].setPosition(1f);
                }
            }

            // read positions and colours into a sampled function, in reverse order
            numSamples = this.shading.getColorStops().length;

            samples = new float[numSamples][];
            for (int i = 0; i < samples.length; i++)
            {
                samples[i] = new float[1 + 3];
            }

            for (int i = 0; i < numSamples; i++)
            {
                // Each position p is stored as 1 - p at the mirrored index, so ascending stops
                // stay ascending: stops at 0 (red), 0.3 and 1 (blue) become samples at 0 (blue),
                // 0.7 and 1 (red).
                samples[numSamples - 1 - i][0] = 1f - this.shading.getColorStops()[i].getPosition();
                for (int colorComp = 0; colorComp < 3; colorComp++)
                {
                    ColorValue color = this.shading.getColorStops()[i].getColor();
                    samples[numSamples - 1 - i][colorComp + 1] = channelValue(color, colorComp);
                }
            }
        }

        // Each row is one position followed by three channel values, matching the trailing 1 and 3
        // arguments.
        return SampledFunction.fromSamples(this.document, samples, numSamples, 1, 3);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception
    {
        // The pattern object is closed before the function is written, so the two objects are
        // emitted one after the other rather than nested.
        writer.beginObject(this);

        writer.beginDictionary();
        writeShadingDict(writer);
        writer.endDictionary();

        writer.endObject();
        function.writeTo(writer);
    }

    private static float channelValue(ColorValue color, int colorComp)
    {
        int value;
        switch (colorComp)
        {
            case 0:
                value = color.getRed();
                break;
            case 1:
                value = color.getGreen();
                break;
            case 2:
                value = color.getBlue();
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Maps a 0 to 255 channel onto 0 to 1; for example 255 gives 1.0 and 51 gives 0.2.
        return (float) (value / 255D);
    }


    @Override
    protected int getShadingType()
    {
        // Matches the /ShadingType 2 written into the shading dictionary.
        return 2;
    }

    @Override
    protected ColorSpace getColorSpace()
    {
        return shading.getColorSpace();
    }
}
