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
 * The image creator for the parallel line pattern.
 */
public class LayoutOptions extends PatternImageBase {

    /**
     * The pen used to render pattern image.
     */
    private S pen;
    /**
     * The angle of pattern lines in degrees.
     */
    private int angle;
    /**
     * The spacing between pattern lines.
     */
    private float spacing;
    /**
     * The side of the square cell covering some part of the image.
     */
    private int cell;

    /**
     * Initializes a new instance of the {@link LayoutOptions} class.
     *
     * @param thickness    The line element size.
     * @param shapeAngle   The angle of pattern lines in degrees.
     * @param styleWrapper The style wrapper.
     */
    public LayoutOptions(float thickness, float shapeAngle, n styleWrapper) {

        float patternSize = 40.0f;
        if (styleWrapper.l() == 5) {
            float[] dashes = styleWrapper.m();
            for (float dash : dashes) {
                patternSize += dash;
            }
            patternSize *= styleWrapper.c();
        }

        styleWrapper.b(1);
        styleWrapper.c(1);

        setSpacing(thickness);
        // The angle is truncated to whole degrees here, unlike the grid pattern which keeps a
        // fractional angle.
        setAngle(d.e(shapeAngle));
        setAngle(getAngle() % 360);

        if (getAngle() < 0) {
            setAngle(getAngle() + 360);
        }

        setPen(createPen(styleWrapper));

        // Angles fold into 0 to 90 since lines at a and 180 - a differ only by reflection.
        int angle = getAngle() % 180;
        if (angle > 90) {
            angle = 180 - angle;
        }

        int height = d.e(bE.d(thickness));
        int width = d.e(bE.d(patternSize));

        // Vertical lines swap the strip so it is thin across and long downward.
        if (angle == 90) {
            int temp = height;
            height = width;
            width = temp;
        }

        setSize(new cJ(width, height));

        if (angle == 0 || angle == 90) {
            return;
        }

        setCell(d.e(bE.d(thickness / bE.h(angle * Math.PI / 180.0))));

        int fly = d.e(bE.d(patternSize * bE.g(angle * Math.PI / 180.0)));
        // Unlike the grid pattern, the zero check comes before rounding, so a remainder can raise
        // one box to two.
        int boxesNumber = fly / getCell();

        if (boxesNumber == 0) {
            boxesNumber++;
        }

        if (fly % getCell() * 2 > getCell()) {
            boxesNumber++;
        }

        fly = boxesNumber * getCell();

        setSpacing((float) (getCell() * bE.h(angle * Math.PI / 180.0)));

        int slide = d.e(bE.d((float) (fly / bE.g(angle * Math.PI / 180.0)) * bE.h(angle * Math.PI / 180.0)));

        // Both sides are kept to 3000, scaling the other side proportionally with integer
        // truncation.
        if (fly > getMaxSize().c()) {
            slide = slide * getMaxSize().c() / fly;
            fly = getMaxSize().c();
        }
        if (slide > getMaxSize().b()) {
            fly = fly * getMaxSize().b() / slide;
            slide = getMaxSize().b();
        }

        setSize(new cJ(slide, fly));

        float diag = (float) bE.d(bE.s(bE.f(getSize().b(), 2.0) + bE.f(getSize().c(), 2.0)));

        // Stretch the custom dash pattern so it repeats a whole number of times along the diagonal
        if ((bE.a(diag - patternSize) > 1.0f) && getPen().l() == 5 && getPen().k().length > 0) {

            int n = d.e(diag / patternSize);
            if (n == 0) {
                n++;
            }

            float ratio = diag / n;

            float[] da = getPen().k();
            float[] nda = new float[da.length];

            for (int i = 0; i < da.length; i++) {
                nda[i] = (da[i] * ratio / patternSize);
            }

            getPen().b(nda);
        }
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
    private int getAngle() {
        return angle;
    }

    /**
     * Sets the angle of pattern lines in degrees.
     */
    private void setAngle(int value) {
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
                    graphics.a((float) getAngle());
                    graphics.d(-x, -y);
                }

                // Lines start exactly at the center with no half-spacing offset, since parallel
                // lines need no parity match.
                float shift = canvas.i() / 2f;
                graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));

                for (shift += getSpacing(); shift < canvas.i(); shift += getSpacing()) {
                    graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));
                }

                for (shift = (canvas.i() / 2f - getSpacing()); shift > 0; shift -= getSpacing()) {
                    graphics.a(getPen(), new X(0.0f, shift), new X(canvas.s(), shift));
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            com.belvovio.metadata.internal.c.a.cd.internal.V.b croppedImage = canvas.a(
                    new cE(
                            canvas.s() / 2f - getSize().b() / 2f,
                            canvas.i() / 2f - getSize().c() / 2f,
                            getSize().b(), getSize().c()).m(),
                    canvas.m());
            try {

                // Draw the lines through the corners so that the tiles join seamlessly
                z cornerGraphics = z.a(croppedImage);
                try {
                    // The angle ranges choose the corner diagonal that matches the line slope; 0,
                    // 90, 180 and 270 get no corner lines.
                    if ((0 < getAngle() && getAngle() < 90) || (180 < getAngle() && getAngle() < 270)) {
                        cornerGraphics.a(getPen(), new X(0f, -croppedImage.i()), new X(2 * croppedImage.s(), croppedImage.i()));
                        cornerGraphics.a(getPen(), new X(-croppedImage.s(), 0f), new X(croppedImage.s(), 2 * croppedImage.i()));
                    } else if ((90 < getAngle() && getAngle() < 180) || (270 < getAngle() && getAngle() < 360)) {
                        cornerGraphics.a(getPen(), new X(croppedImage.s(), -croppedImage.i()), new X(-croppedImage.s(), croppedImage.i()));
                        cornerGraphics.a(getPen(), new X(2 * croppedImage.s(), 0f), new X(0f, 2 * croppedImage.i()));
                    }
                } finally {
                    if (cornerGraphics != null) {
                        cornerGraphics.dispose();
                    }
                }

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
