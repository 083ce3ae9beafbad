/*
 * Draws a shape made of three curve segments through four points, plus its text, on a canvas that
 * may first be flipped. The constructor applies a flip matrix for rotation values 2, 3 or 4.
 * buildPath and drawText each derive the same four points, either from the geometry adjust values
 * or from fixed fractions of the shape size. Both then shift the points by how far they reach past
 * an edge of the box. buildPath turns the points into three figures, while drawText uses only the
 * shift to place the text box.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.dotnet.system.drawing.drawing2d.Matrix;

class RotatedTextShape extends ShapeBase2 {
    RotatedTextShape(RenderContext2 cx, float x, float y, ShapeOptions options) throws Exception {
        super(cx, x, y, options);

        // Rotation 2 maps each y to height minus y, so y 20 becomes 80 for height 100. Rotation 3
        // does this for both x and y, against width and height. Rotation 4 does it for x only, and
        // any other value leaves the canvas as it is. Each case saves the canvas state before
        // transforming it.
        switch (context.rotation) {
            case 2:
            {
                // Flip vertical;
                Matrix m = new Matrix(1, 0, 0, -1, 0, context.getFrame().getHeight());
                canvas.save();
                canvas.transform(m);
            }
            break;
            case 3:
            {
                // Flip both;
                Matrix m = new Matrix(-1, 0, 0, -1, context.getFrame().getWidth(), context.getFrame().getHeight());
                canvas.save();
                canvas.transform(m);
            }
            break;
            case 4:
            {
                // Flip horizontal;
                Matrix m = new Matrix(-1, 0, 0, 1, context.getFrame().getWidth(), 0);
                canvas.save();
                canvas.transform(m);
            }
            break;
        }
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();

        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        float x1, y1, x2, y2;
        float x3, y3, x4, y4;

        float xMin, yMin, xMax, yMax;

        float dx = 0, dy = 0;
        float ddx = 0, ddy = 0;

        float dxMin = 0, dyMin = 0;
        float dxMax = 0, dyMax = 0;



        // Adjust values are stored as (y, x) pairs scaled by 100000;
        if (context.getGeometryOptions() != null) {
            // An empty list falls through to the same defaults as a missing options object, and
            // the null check has to come first because adjustValues is read from the options.
            if (context.getGeometryOptions().adjustValues.size() > 0) {
                // Reads indices 0 to 7, and a missing entry takes its default below; 50000 at
                // index 1 gives x1 = half the width.
                x1 = context.getGeometryOptions().adjustValues.size() > 1 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(1)) / 100000f * context.getWidth() : -0.08333f * context.getWidth();
                // Index 0 needs no size check, since the enclosing test guarantees at least one
                // entry; for example, 25000 with a height of 80 gives y1 = 20.
                y1 = NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(0)) / 100000f * context.getHeight();

                x2 = context.getGeometryOptions().adjustValues.size() > 3 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(3)) / 100000f * context.getWidth() : -0.16667f * context.getWidth();
                y2 = context.getGeometryOptions().adjustValues.size() > 2 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(2)) / 100000f * context.getHeight() : 0.18750f * context.getHeight();

                x3 = context.getGeometryOptions().adjustValues.size() > 5 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(5)) / 100000f * context.getWidth() : -0.16667f * context.getWidth();
                y3 = context.getGeometryOptions().adjustValues.size() > 4 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(4)) / 100000f * context.getHeight() : 1 * context.getHeight();

                x4 = context.getGeometryOptions().adjustValues.size() > 7 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(7)) / 100000f * context.getWidth() : -0.08333f * context.getWidth();
                y4 = context.getGeometryOptions().adjustValues.size() > 6 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(6)) / 100000f * context.getHeight() : 1.12963f * context.getHeight();
            } else {
                // Defaults are fractions of the context size: width 120 and height 100 give the
                // points (-10, 18.75), (-20, 18.75), (-20, 100) and (-10, 112.96).
                x1 = -0.08333f *  context.getWidth();
                y1 = 0.18750f * context.getHeight();

                x2 = -0.16667f * context.getWidth();
                y2 = 0.18750f * context.getHeight();

                x3 = -0.16667f * context.getWidth();
                y3 = 1 * context.getHeight();

                x4 = -0.08333f * context.getWidth();
                y4 = 1.12963f * context.getHeight();
            }
        } else {
            x1 = -0.08333f *  context.getWidth();
            y1 = 0.18750f * context.getHeight();

            x2 = -0.16667f * context.getWidth();
            y2 = 0.18750f * context.getHeight();

            x3 = -0.16667f * context.getWidth();
            y3 = 1 * context.getHeight();

            x4 = -0.08333f * context.getWidth();
            y4 = 1.12963f * context.getHeight();
        }



        // Set min max;
        xMin = (x3 > ((x1 > x2) ? x2 : x1)) ? ((x1 > x2) ? x2 : x1) : x3;
        xMin = (x4 > xMin) ? xMin : x4;

        xMax = (x3 < ((x1 < x2) ? x2 : x1)) ? ((x1 < x2) ? x2 : x1) : x3;
        xMax = (x4 < xMax) ? xMax : x4;

        yMin = (y3 > ((y1 > y2) ? y2 : y1)) ? ((y1 > y2) ? y2 : y1) : y3;
        yMin = (y4 > yMin) ? yMin : y4;

        yMax = (y3 < ((y1 < y2) ? y2 : y1)) ? ((y1 < y2) ? y2 : y1) : y3;
        yMax = (y4 < yMax) ? yMax : y4;


        // Compute offsets for points outside the bounds;
        if (xMin < 0) {
            dxMin = -xMin;
        }

        if (xMax > width) {
            dxMax = xMax - width;
        }

        if (yMax > height) {
            dyMax = yMax - height;
        }

        if (yMin < 0) {
            dyMin = -yMin;
        }

        // Mirroring reflects each x across the box width, so -10 becomes 130 for width 120. The
        // horizontal shift then takes dxMax instead of dxMin, and both offsets were computed from
        // the points before reflection.
        if (context.isMirrored()) {
            x1 = -x1 + width;
            x2 = -x2 + width;
            x3 = -x3 + width;
            x4 = -x4 + width;

            dxMin = dxMax;
        }

        // Same reflection for y against the height, with dyMax taking the place of dyMin.
        if (context.isMirrored()) {
            y1 = -y1 + height;
            y2 = -y2 + height;
            y3 = -y3 + height;
            y4 = -y4 + height;

            dyMin = dyMax;
        }

        // In the unmirrored default case dx = 20 and dy = 0, which puts the leftmost point on the
        // left edge of the box.
        dx = dxMin;
        dy = dyMin;

        // The bounds move by the same offsets as the points, so both keep the same relative
        // position.
        path.setBounds(new RectangleF(x + dx, y + dy, width, height));
        // Three curves, x1 to x2, x2 to x3 and x3 to x4, with a new figure started before the
        // second and before the third.
        path.addCurve(x + x1 + dx, y + y1 + dy, x + x2 + dx, y + y2 + dy);
        path.startFigure();
        path.addCurve(x + x2 + dx, y + y2 + dy, x + x3 + dx, y + y3 + dy);
        path.startFigure();
        path.addCurve(x + x3 + dx, y + y3 + dy, x + x4 + dx, y + y4 + dy);

        return path;
    }

    @Override
    void drawText() throws Exception {
        // Repeats the point and offset calculation of buildPath, but against the context position
        // and size rather than a passed-in rectangle, so the text box gets the same shift as the
        // path.
        float x = context.getX();
        float y = context.getY();
        float width = context.getWidth();
        float height = context.getHeight();

        float x1, y1, x2, y2;
        float x3, y3, x4, y4;

        float xMin, yMin, xMax, yMax;

        float dx = 0, dy = 0;
        float dxMin = 0, dyMin = 0;
        float dxMax = 0, dyMax = 0;

        // Adjust values are stored as (y, x) pairs scaled by 100000;
        if (context.getGeometryOptions() != null && context.getGeometryOptions().adjustValues.size() > 0) {
            x1 = context.getGeometryOptions().adjustValues.size() > 1 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(1)) / 100000f * context.getWidth() : -0.08333f * context.getWidth();
            y1 = NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(0)) / 100000f * context.getHeight();

            x2 = context.getGeometryOptions().adjustValues.size() > 3 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(3)) / 100000f * context.getWidth() : -0.16667f * context.getWidth();
            y2 = context.getGeometryOptions().adjustValues.size() > 2 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(2)) / 100000f * context.getHeight() : 0.18750f * context.getHeight();

            x3 = context.getGeometryOptions().adjustValues.size() > 5 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(5)) / 100000f * context.getWidth() : -0.16667f * context.getWidth();
            y3 = context.getGeometryOptions().adjustValues.size() > 4 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(4)) / 100000f * context.getHeight() : 1 * context.getHeight();

            x4 = context.getGeometryOptions().adjustValues.size() > 7 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(7)) / 100000f * context.getWidth() : -0.08333f * context.getWidth();
            y4 = context.getGeometryOptions().adjustValues.size() > 6 ? NumberConverter.toFloat(context.getGeometryOptions().adjustValues.get(6)) / 100000f * context.getHeight() : 1.12963f * context.getHeight();
        } else {
            x1 = -0.08333f *  context.getWidth();
            y1 = 0.18750f * context.getHeight();

            x2 = -0.16667f * context.getWidth();
            y2 = 0.18750f * context.getHeight();

            x3 = -0.16667f * context.getWidth();
            y3 = 1 * context.getHeight();

            x4 = -0.08333f * context.getWidth();
            y4 = 1.12963f * context.getHeight();
        }

        // Set min max;
        xMin = (x3 > ((x1 > x2) ? x2 : x1)) ? ((x1 > x2) ? x2 : x1) : x3;
        xMin = (x4 > xMin) ? xMin : x4;

        xMax = (x3 < ((x1 < x2) ? x2 : x1)) ? ((x1 < x2) ? x2 : x1) : x3;
        xMax = (x4 < xMax) ? xMax : x4;

        yMin = (y3 > ((y1 > y2) ? y2 : y1)) ? ((y1 > y2) ? y2 : y1) : y3;
        yMin = (y4 > yMin) ? yMin : y4;

        yMax = (y3 < ((y1 < y2) ? y2 : y1)) ? ((y1 < y2) ? y2 : y1) : y3;
        yMax = (y4 < yMax) ? yMax : y4;

        // Compute offsets for points outside the bounds;
        if (xMin < 0)
        {
            dxMin = -xMin;
        }

        if (xMax > width)
        {
            dxMax = xMax - width;
        }

        if (yMax > height)
        {
            dyMax = yMax - height;
        }

        if (yMin < 0)
        {
            dyMin = -yMin;
        }

        // As in buildPath, mirroring makes the horizontal shift dxMax.
        if (context.isMirrored())
        {
            float x1x = -x1 + width;
            float x2x = -x2 + width;
            float x3x = -x3 + width;
            float x4x = -x4 + width;

            dxMin = dxMax;
        }

        // Likewise the vertical shift becomes dyMax.
        if (context.isMirrored())
        {
            float y1x = -y1 + height;
            float y2x = -y2 + height;
            float y3x = -y3 + height;
            float y4x = -y4 + height;

            dyMin = dyMax;
        }

        dx = dxMin;
        dy = dyMin;

        RectangleF bounds = new RectangleF(x + dx, y + dy, width, height);

        // A visible outline moves the box up and left by half the line width, so a width of 4
        // shifts it by 2 in each direction.
        if (!context.getLineStyle().isNone()) {
            bounds.offset(-(context.getLineStyle().getWidth() / 2), -(context.getLineStyle().getWidth() / 2));
        }

        float spacing = TextRenderer.measureSpacing(context.getFont()); // Measure character spacing;
        // Alignments 257 and 512 move the left edge right by one character spacing, while 528 and
        // 259 shorten the width by it, which pulls the right edge in instead.
        if (context.getAlignment() == 257 || context.getAlignment() == 512)
        {
            bounds.setX(bounds.getX() + spacing);
        }
        else if (context.getAlignment() == 528 || context.getAlignment() == 259)
        {
            bounds.setWidth(bounds.getWidth() - spacing);
        }

        // Text that is exactly one newline draws nothing, although the bounds have already been
        // worked out.
        if (context.getText().equals("\n"))
            return;

        // Every text setting comes from the context, and only the bounds rectangle is computed
        // here.
        TextRenderer.drawText(canvas, context, bounds, context.getText(), context.getMargin(), context.getFont(), context.getFontFormat(), context.getAlignment(),
                context.getVerticalAlignment(), context.getWrapMode());
    }

}
