package com.belvovio.metadata.internal.c.a.cd.internal.jW;

import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.S;
import com.belvovio.metadata.internal.c.a.cd.internal.V.X;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cJ;
import com.belvovio.metadata.internal.c.a.cd.internal.V.g;
import com.belvovio.metadata.internal.c.a.cd.internal.V.z;
import com.belvovio.metadata.internal.c.a.cd.internal.Y.G;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.n;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * The image creator for the crossed line (grid) pattern.
 */
public class MetafileRecord extends PatternImageBase {

    /**
     * The number of cells along the image side; its parity decides the line offset.
     */
    private int shiftIndex;
    /**
     * The pen used to render pattern image.
     */
    private S pen;
    /**
     * The angle of pattern lines in degrees.
     */
    private float angle;
    /**
     * The spacing between pattern lines.
     */
    private float spacing;
    /**
     * The side of the square cell covering some part of the image.
     */
    private int cell;

    /**
     * Initializes a new instance of the {@link MetafileRecord} class.
     *
     * @param thickness    The line element size.
     * @param shapeAngle   The angle of pattern lines in degrees.
     * @param styleWrapper The style wrapper.
     */
    public MetafileRecord(float thickness, float shapeAngle, n styleWrapper) {

        // The base repeat length is 40; with dash style 5 it becomes 40 plus the dash sum, scaled
        // by the wrapper width, e.g. (40+2+2)*3 = 132.
        float patternSize = 40.0f;
        if (styleWrapper.l() == 5) {
            float[] dashes = styleWrapper.m();
            for (float dash : dashes) {
                patternSize += dash;
            }
            patternSize *= styleWrapper.c();
        }

        float size = patternSize;
        // The image is kept at least ten line thicknesses wide, e.g. thickness 20 raises a size of
        // 132 to 200.
        if (size / thickness < 10.0f) {
            size = thickness * 10.0f;
        }

        // The wrapper passed in is modified here, before the pen is made from it, so the caller
        // sees these changes.
        styleWrapper.b(1);
        styleWrapper.c(1);

        setSpacing(thickness);
        setAngle(shapeAngle);
        // Java's % keeps the sign, so -30 stays -30 and becomes 330 after the next step.
        setAngle(getAngle() % 360);

        if (getAngle() < 0) {
            setAngle(getAngle() + 360);
        }

        setPen(createPen(styleWrapper));

        // Angle modulo 90 is never 90, so the second test in the check below can only be false.
        int angle = d.e(getAngle()) % 90;

        int height = d.e(bE.d(size));
        int width = d.e(bE.d(size));

        setSize(new cJ(width, height));

        if (angle == 0 || angle == 90) {
            return;
        }
        // The acute angle is folded to at most 45 degrees, so 60 is handled as 30.
        int acute = angle > 45 ? 90 - angle : angle;

        // The cell is the horizontal run of one line spacing at this angle.
        setCell(d.e(bE.d(thickness / bE.h(acute * Math.PI / 180.0))));

        int fly = d.e(bE.d(size * bE.g(acute * Math.PI / 180.0)));

        // The rise is rounded to the nearest whole number of cells with at least one, so the
        // rotated grid tiles exactly.
        int boxesNumber = fly / getCell();
        if (fly % getCell() * 2 > getCell()) {
            boxesNumber++;
        }

        if (boxesNumber == 0) {
            boxesNumber++;
        }

        fly = boxesNumber * getCell();

        int slide = d.e(bE.d((float) (fly / bE.g(acute * Math.PI / 180.0)) * bE.h(acute * Math.PI / 180.0)));

        boxesNumber = slide / getCell();
        if (slide % getCell() * 2 > getCell()) {
            boxesNumber++;
        }

        if (boxesNumber == 0) {
            boxesNumber++;
        }

        slide = boxesNumber * getCell();

        // The line angle is recomputed from the snapped rise and run, so the drawn angle can
        // differ slightly from the requested one.
        float lineAngle = (float) (bE.o((float) fly / slide) * 180.0 / Math.PI);

        setSpacing((float) (getCell() * bE.h(lineAngle * Math.PI / 180.0)));

        // Keep the quarter turn of the original angle and snap the rest to the cell grid
        setAngle(d.e(getAngle()) / 90 * 90 + (angle > 45 ? 90.0f - lineAngle : lineAngle));

        // Both sides are kept to 3000 while scaling the other side proportionally; integer
        // division truncates the scaled side.
        if (fly > getMaxSize().c()) {
            slide = slide * getMaxSize().c() / fly;
            fly = getMaxSize().c();
        }

        if (slide > getMaxSize().b()) {
            fly = fly * getMaxSize().b() / slide;
            slide = getMaxSize().b();
        }

        int max = bE.b(fly, slide);

        // The cell count along the side sets its parity, which decides the half-spacing offset in
        // render.
        setShiftIndex(max / getCell());

        setSize(new cJ(max, max));

        float diag = (float) bE.d(bE.s(bE.f(slide, 2.0) + bE.f(fly, 2.0)));

        // Stretch the custom dash pattern so it repeats a whole number of times along the diagonal
        if (getPen().l() == 5 && getPen().k().length > 0) {

            // A diagonal shorter than half a pattern rounds to 0 repeats, so n is forced to at
            // least 1 to avoid dividing by zero.
            int n = d.e(diag / patternSize);
            if (n == 0) {
                n++;
            }

            float ratio = diag / n;

            float[] da = getPen().k();
            float[] nda = new float[da.length];

            for (int i = 0; i < da.length; i++) {
                nda[i] = da[i] * ratio / patternSize;
            }

            getPen().b(nda);
        }
    }

    /**
     * Gets the shift index.
     */
    private int getShiftIndex() {
        return shiftIndex;
    }

    /**
     * Sets the shift index.
     */
    private void setShiftIndex(int value) {
        shiftIndex = value;
    }

    /**
     * Gets the rendering pen.
     */
    private S getPen() {
        return pen;
    }

    /**
     * Sets the rendering pen.
     */
    private void setPen(S value) {
        pen = value;
    }

    /**
     * Gets the angle of pattern lines in degrees.
     */
    private float getAngle() {
        return angle;
    }

    /**
     * Sets the angle of pattern lines in degrees.
     */
    private void setAngle(float value) {
        angle = value;
    }

    /**
     * Gets the spacing between pattern lines.
     */
    private float getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing between pattern lines.
     */
    private void setSpacing(float value) {
        spacing = value;
    }

    /**
     * Gets side of the square cell covering some part of the image.
     */
    private int getCell() {
        return cell;
    }

    /**
     * Sets side of the square cell covering some part of the image.
     */
    private void setCell(int value) {
        cell = value;
    }

    /**
     * Renders image to the byte array.
     *
     * @return The bytes of the pattern image.
     */
    @Override
    protected byte[] render() {

        // The canvas is the square of the image's diagonal, so the rotated lines still cover the
        // whole image for any angle.
        int maxSize = d.e(bE.d(bE.s(bE.f(getSize().b(), 2.0) + bE.f(getSize().c(), 2.0))));

        com.belvovio.metadata.internal.c.a.cd.internal.V.b canvas = new com.belvovio.metadata.internal.c.a.cd.internal.V.b(maxSize,
                maxSize);
        byte[] bytes;
        try {
            z graphics = z.a(canvas);
            try {

                graphics.a(g.bX().cb());
                graphics.g(2);
                graphics.d(7);

                // Rotate the drawing around the canvas center
                if (getAngle() > 0) {
                    float x = canvas.s() / 2f;
                    float y = canvas.i() / 2f;
                    graphics.d(x, y);
                    graphics.a(getAngle());
                    graphics.d(-x, -y);
                }

                // With an even cell count the lines are moved half a spacing off center so the
                // cropped tile edges line up.
                float shift = (canvas.i() / 2f - (getShiftIndex() % 2 == 0 ? getSpacing() / 2f : 0.0f));
                graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));

                for (shift += getSpacing(); shift < canvas.i(); shift += getSpacing()) {
                    graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));
                }

                // Lines are drawn from the center outward both ways so one line always passes
                // through the center at the same offset.
                for (shift = (canvas.i() / 2f - (getShiftIndex() % 2 == 0 ? getSpacing() / 2f : 0.0f) - getSpacing()); shift > 0; shift -= getSpacing()) {
                    graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));
                }

                shift = (canvas.s() / 2f - (getShiftIndex() % 2 == 0 ? getSpacing() / 2f : 0.0f));

                graphics.a(getPen(), new X(shift, 0.0f), new X(shift, canvas.i()));

                for (shift += getSpacing(); shift < canvas.s(); shift += getSpacing()) {
                    graphics.a(getPen(), new X(shift, 0.0f), new X(shift, canvas.i()));
                }

                for (shift = (canvas.s() / 2f - (getShiftIndex() % 2 == 0 ? getSpacing() / 2f : 0.0f) - getSpacing()); shift > 0; shift -= getSpacing()) {
                    graphics.a(getPen(), new X(shift, 0.0f), new X(shift, canvas.i()));
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            // The cropped tile is taken from the canvas center, where the rotated lines fully
            // cover it.
            com.belvovio.metadata.internal.c.a.cd.internal.V.b croppedImage = canvas.a(
                    new cE(
                            canvas.s() / 2f - getSize().b() / 2f,
                            canvas.i() / 2f - getSize().c() / 2f,
                            getSize().b(), getSize().c()).m(),
                    canvas.m());
            try {
                MemoryStream ms = new MemoryStream();
                try {
                    croppedImage.a(ms, G.e());
                    bytes = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (croppedImage != null) {
                    croppedImage.dispose();
                }
            }
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
        return bytes;
    }
}
