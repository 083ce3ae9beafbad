/*
 * Translates a sequence of drawing commands into a tree of layers, groups and paths rooted at b_5.
 * Most draw calls build a path and wrap it in a group with pen, brush and fill mode from the
 * object table g_3 and the state f. The group then takes the state transform and is appended to
 * the current layer c_3. Between k() and l() shapes are recorded instead into the pending figure
 * j_3, which is committed into the path group i and later filled, stroked or used as a clip. o()
 * pushes state and layer and opens a child layer, c(int) pops them, and p() flushes the clip and
 * returns the root.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.qr;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.W;
import com.belvovio.metadata.internal.c.a.cd.internal.V.X;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cD;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cF;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cK;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.m;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dG;
import com.belvovio.metadata.internal.drawing.path.C;
import com.belvovio.metadata.internal.drawing.path.G;
import com.belvovio.metadata.internal.drawing.path.K;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.O;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.drawing.path.l;
import com.belvovio.metadata.internal.drawing.path.o;
import com.belvovio.metadata.internal.drawing.path.s;
import com.belvovio.metadata.internal.c.a.cd.internal.pT.i;
import com.belvovio.metadata.internal.c.a.cd.internal.pX.x;
import com.belvovio.metadata.internal.c.a.cd.internal.pX.z;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.c;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.n;
import com.belvovio.metadata.internal.c.a.cd.internal.tD.w;

/**
 * Instances are stateful: path mode, the pending figure, the current layer and both stacks persist
 * between calls, so commands must arrive in drawing order.
 */
public class b {
    /**
     * Layer stack for save and restore; o() pushes here and onto e_3 together, and c(int) pops
     * both, so the two stacks keep the same depth.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.P.g<l> d_3 = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<>();
    /**
     * State stack, pushed and popped together with d_3.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.P.g<f> e_3 = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<>();
    public final i a_4;
    /**
     * Current graphics state; o() replaces it with f.S() of itself and c(int) replaces it with a
     * popped entry.
     */
    private f f;
    /**
     * Object table supplying the current pen, brush and font, plus the indexed paint entries.
     */
    private k g_3;
    /**
     * Root of the element tree that p() returns.
     */
    protected l b_5;
    /**
     * Layer that receives new groups; it moves on save, restore and every clip change.
     */
    protected l c_3;
    /**
     * True while recording a path, from k() until l() or j().
     */
    private boolean h = false;
    /**
     * Group collecting committed figures; r() and b(int) consume it and set it to null.
     */
    private N i = null;
    /**
     * Figure being recorded; q() creates it on first use, and each commit sets it back to null.
     */
    private O j_3 = null;
    /**
     * Extra spacing added to every glyph advance during text layout.
     */
    private int k_2 = 0;

    public b(i target) {
        this.a_4 = target;
        this.g_3 = new k();
        // The state calls back into x(), which commits any pending figure as open.
        this.f = new f(target, new com.belvovio.metadata.internal.c.a.cd.internal.oX.e.a() {
            @Override
            public void a() {
                b.this.x();
            }
        });
        // The current layer starts as the only child of a fresh root.
        this.c_3 = new l();
        this.b_5 = new l();
        this.b_5.a(this.c_3);
    }

    public b(i target, K page) {
        this.a_4 = target;
        this.g_3 = new k();
        this.f = new f(target, new com.belvovio.metadata.internal.c.a.cd.internal.oX.e.a() {
            @Override
            public void a() {
                b.this.x();
            }
        });
        this.c_3 = new l();
        this.b_5 = new l();
        // Carries the page's y() and z() values over to the root before its elements are moved.
        this.b_5.d(page.y());
        this.b_5.d(page.z());

        int count = page.d();
        for (int index = 0; index < count; index++) {
            G element = page.a(index);
            // The last element of layer type becomes the current layer; if there is none, the
            // fresh layer created above stays current.
            if (element instanceof l)
                this.c_3 = (l) element;

            this.b_5.a(element);
        }

        if (this.c_3 == null)
            this.c_3 = new l();
    }

    public f a() {
        return this.f;
    }

    public k b() {
        return this.g_3;
    }

    /**
     * @return the current layer
     */
    public l c() {
        return this.c_3;
    }

    public boolean d() {
        return h;
    }

    public O e() {
        return j_3;
    }

    public N f() {
        return i;
    }

    public void a(O pendingPath) {
        this.j_3 = pendingPath;
    }

    public void a(N group) {
        this.i = group;
    }

    /**
     * Builds a box behind a glyph run: a rectangle at the run's position with the run's size,
     * filled with the given color and given the run's transform. A y shift of -c().i() is
     * prepended, so it applies in run space.
     */
    public static N a(s glyphRun, com.belvovio.metadata.internal.c.a.cd.internal.e.e color) {
        N group = N.a(new cE(glyphRun.j().f(), glyphRun.o()));
        group.a(new r(color));
        group.b(glyphRun.l().d());
        group.l().b(0.0, -glyphRun.c().i(), MatrixOrder.Prepend);
        return group;
    }

    // draw commands
    public void a(X point) {
        // In path mode the point is also recorded into the pending figure.
        if (this.h) {
            this.q();
            this.j_3.c(new P[] { P.a(point) });
        }
        // A segment from the point to itself produces a stroked dot.
        this.b(O.a(P.a(point), P.a(point)));
    }

    /**
     * Line: appended to the pending figure in path mode, otherwise stroked at once.
     */
    public void a(X start, X end) {
        if (this.h) {
            this.q();
            this.j_3.c(new P[] { P.a(start), P.a(end) });
        }
        else {
            this.b(O.a(P.a(start), P.a(end)));
        }
    }

    /**
     * Rectangle, stroked with the pen from t() and filled; b(cE) only fills.
     */
    public void a(cE region) {
        this.d(O.a(region));
    }

    public void b(cE region) {
        this.c(O.a(region));
    }

    /**
     * Rounded rectangle: four 90-degree arcs in a box of the given size, with start angles 180,
     * 270, 0 and 90 in turn. Closing the path lets the straight edges join the arcs.
     */
    public void a(cE region, cK size) {
        cE corner = new cE(region.f(), size);
        N group = new N();
        // When size.a() holds, the plain rectangle is put into the group and drawn first.
        if (size.a()) {
            group.a(O.a(region));
            this.d(group);
        }

        O path = new O();
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(corner, 180.0, 90.0));
        // Each move changes one coordinate, so the corner box walks around the region: across to
        // the right, down, then back to the left.
        corner.c(region.g() - size.b());
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(corner, 270.0, 90.0));
        corner.d(region.b() - size.c());
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(corner, 0.0, 90.0));
        corner.c(region.e());
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(corner, 90.0, 90.0));
        path.c(true);
        group.a(path);
        this.d(group);
    }

    /**
     * Arc: when W.b holds for the end points, qo.a.a returns start and sweep angles through the
     * one-element arrays. Otherwise the whole ellipse of bounds is used. The result is stroked
     * only.
     */
    public void a(cD bounds, W startPoint, W endPoint) {
        O path = new O();
        if (W.b(startPoint, endPoint)) {
            float startX = 0;
            float startY = 0;
            float[] startAngle = {startX};
            float[] sweepAngle = {startY};

            com.belvovio.metadata.internal.c.a.cd.internal.qo.a.a(bounds, startPoint, endPoint, this.f.h(), startAngle, sweepAngle);

            startX = startAngle[0];
            startY = sweepAngle[0];

            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(cE.a(bounds), startX, startY));
        }
        else {
            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(cE.a(bounds)));
        }

        this.b(path);
    }

    public void a(cE region, float x, float y) {
        if (this.h) {
            this.q();
            com.belvovio.metadata.internal.c.a.cd.internal.p.b segment = new com.belvovio.metadata.internal.c.a.cd.internal.p.b(region, x, y);
            this.j_3.a(segment);
        }
        else {
            O path = new O();
            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(region, x, y));
            this.b(path);
        }
    }

    public void c(cE shape) {
        O path = new O();
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(shape));
        this.d(path);
    }

    /**
     * Chord: built like the arc, but the figure is closed so its ends join with a straight line,
     * then stroked and filled.
     */
    public void b(cD bounds, W startPoint, W endPoint) {
        O path = new O();
        if (W.b(startPoint, endPoint)) {
            float startX = 0;
            float startY = 0;
            float[] startAngle = {startX};
            float[] sweepAngle = {startY};

            com.belvovio.metadata.internal.c.a.cd.internal.qo.a.a(bounds, startPoint, endPoint, this.f.h(), startAngle, sweepAngle);

            startX = startAngle[0];
            startY = sweepAngle[0];

            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(cE.a(bounds), startX, startY));
            path.c(true);
        }
        else {
            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(cE.a(bounds)));
        }

        this.d(path);
    }

    /**
     * Pie: the angle case goes through b(cE, float, float), which adds the centre; the
     * full-ellipse case is drawn directly.
     */
    public void c(cD bounds, W startPoint, W endPoint) {
        O path = new O();
        if (W.b(startPoint, endPoint)) {
            float startX = 0;
            float startY = 0;
            float[] startAngle = {startX};
            float[] sweepAngle = {startY};

            com.belvovio.metadata.internal.c.a.cd.internal.qo.a.a(bounds, startPoint, endPoint, this.f.h(), startAngle, sweepAngle);

            startX = startAngle[0];
            startY = sweepAngle[0];

            this.b(cE.a(bounds), startX, startY);
        }
        else {
            path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(cE.a(bounds)));
            this.d(path);
        }
    }

    /**
     * Wedge: centre is the middle of region, for example (50, 25) for a box at (0, 0) of size 100
     * by 50. path.b links the centre with the arc's first point, or with P.a() when the path has
     * no segment. Closing then runs back to the centre.
     */
    public void b(cE region, float x, float y) {
        O path = new O();
        float centerX = region.k() + region.j() / 2.0f;
        float centerY = region.l() + region.c() / 2.0f;
        path.a(new com.belvovio.metadata.internal.c.a.cd.internal.p.b(region, x, y));
        P pivot = path.d() > 0 ? ((com.belvovio.metadata.internal.c.a.cd.internal.p.h) path.a(0)).a().a() : P.a();
        path.b(new P(centerX, centerY), pivot);
        path.c(true);
        this.d(path);
    }

    /**
     * Polygon: in path mode the figure is closed and committed at once, wrapped with the fill
     * mode. Otherwise it is stroked and filled with the fill mode.
     */
    public void a(X[] points) {
        if (h) {
            q();
            j_3.c(P.a(points));
            b(true);
        }
        else {
            e(O.a(P.a(points), true));
        }
    }

    /**
     * Polyline: extends the pending figure in path mode, otherwise stroked only.
     */
    public void b(X[] points) {
        if (h) {
            q();
            j_3.c(P.a(points));
        }
        else {
            b(O.a(P.a(points), false));
        }
    }

    /**
     * Each polyline gets its own figure, committed open right after its points, so the figures
     * stay separate.
     */
    public void a(X[][] polygons) {
        if (h) {
            for (int index = 0; index < polygons.length; index++) {
                this.q();
                this.j_3.c(P.a(polygons[index]));
                a(false);
            }
        }
        else {
            N group = new N();
            for (int index = 0; index < polygons.length; index++) {
                group.a(O.a(P.a(polygons[index]), false));
            }
            this.b(group);
        }
    }

    /**
     * Each polygon is closed and committed in its own fill-mode group in path mode, or added
     * closed to one group otherwise.
     */
    public void b(X[][] polygons) {
        if (h) {
            for (int index = 0; index < polygons.length; index++) {
                q();
                j_3.c(P.a(polygons[index]));
                b(true);
            }
        }
        else {
            N group = new N();
            for (int index = 0; index < polygons.length; index++) {
                group.a(O.a(P.a(polygons[index]), true));
            }
            this.e(group);
        }
    }

    /**
     * All points go to path.e, the same call the typed-point method uses for four-point curves.
     */
    public void c(X[] points) {
        O path = new O();
        if (this.h) {
            this.q();
            this.j_3.e(P.a(points));
        }
        else {
            path.e(P.a(points));
            this.b(path);
        }
    }

    /**
     * Points with per-point type codes, traced from the state's current position. In path mode
     * they extend the pending figure, otherwise the result is stroked. The final position is
     * written back to the state.
     */
    public void a(X[] points, byte[] data) {
        O path;
        if (this.h) {
            this.q();
            path = this.j_3;
        }
        else {
            path = new O();
        }

        X current = this.f.i().f();
        for (int index = 0; index < data.length; index++) {
            // point types: 0b110 move-to, 0b010 line-to, 0b100 bezier-to; bit 0b001 closes the figure
            byte code = data[index];
            // 0b110 is tested first because its bits cover both other codes; a move-to only
            // updates current.
            if ((code & 0b110) == 0b110) {
                points[index].a(current);
            }
            else if ((code & 0b010) == 0b010) {
                // Adds a line from current to this point, which then becomes current. Codes 0b110,
                // 0b010, 0b011 move, draw a line, draw a second line and stop.
                path.b(P.a(current), P.a(points[index]));
                points[index].a(current);

                if ((code & 0b001) == 0b001)
                    break;
            }
            else if ((code & 0b100) == 0b100) {
                // A curve needs three consecutive entries, and the next two codes must be exactly
                // 0b100. A close bit on either of them therefore also throws.
                boolean isNext = index + 2 < data.length && data[index + 1] == 0b100 && data[index + 2] == 0b100;
                if (!isNext)
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.pf.a("Invalid EmfPointEnum value, PT_BEZIERTO expected.");

                // Start, two control points and end; current moves to the third point, and the
                // loop skips the two extra entries.
                path.e(new P[] { P.a(current), P.a(points[index]), P.a(points[index + 1]), P.a(points[index + 2]) });
                points[index + 2].a(current);
                index += 2;

                // The close bit is read from the first of the three codes.
                if ((code & 0b001) == 0b001)
                    break;
            }
        }

        this.f.a(P.a(current));
        if (!this.h) {
            this.b(path);
        }
    }

    /**
     * Fills a region with the indexed object-table paint; the region is converted using the state
     * transform.
     */
    public void a(x region, int index) {
        N group = m.a(com.belvovio.metadata.internal.c.a.cd.internal.qt.k.a(region, this.f.f()));
        group.a(this.d(index));
        this.c_3.a((G) group);
    }

    /**
     * Frames a region: each rectangle yields eight points, its four corners plus the same corners
     * pushed out by dx and dy. For left 10, top 10, right 20, bottom 20 with dx 1 and dy 2, the
     * outer box runs from (9, 8) to (21, 22).
     */
    public void a(int dx, int dy, x region, int paintIndex) {
        com.belvovio.metadata.internal.c.a.cd.internal.e.b brush = this.d(paintIndex);
        N group = new N();
        group.a(brush);

        O path = new O();
        for (Rectangle rectangle : region.d()) {
            X[] points = (X[]) com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(d.a(X.class), 8));
            points[0].a(rectangle.getLeft());
            points[0].b(rectangle.getTop());
            points[1].a(rectangle.getRight());
            points[1].b(rectangle.getTop());
            points[2].a(rectangle.getRight());
            points[2].b(rectangle.getBottom());
            points[3].a(rectangle.getLeft());
            points[3].b(rectangle.getBottom());

            points[4].a(rectangle.getLeft() - dx);
            points[4].b(rectangle.getTop() - dy);
            points[5].a(rectangle.getRight() + dx);
            points[5].b(rectangle.getTop() - dy);
            points[6].a(rectangle.getRight() + dx);
            points[6].b(rectangle.getBottom() + dy);
            points[7].a(rectangle.getLeft() - dx);
            points[7].b(rectangle.getBottom() + dy);

            path.c(P.a(points));
        }
        
        group.a(path);
        this.c(group);
    }

    /**
     * Paints a region with the current brush, adding one rectangle figure per region rectangle.
     */
    public void a(x region) {
        N group = new N();
        group.a(this.u());

        O path = new O();
        Rectangle[] rectangles = region.d();
        for (Rectangle rectangle : rectangles)
            path.b(cE.a(n.a(rectangle)));

        group.a(path);
        this.c(group);
    }

    /**
     * Every mode value takes the default branch: the image is encoded to bytes and placed in its
     * own sublayer carrying the state transform.
     */
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.ta.r image, X location, cK size, int mode) {
        switch (mode) {
            default:
                byte[] bytes = com.belvovio.metadata.internal.c.a.cd.internal.sY.a.a(image);
                C element = new C(P.a(location), size, bytes);
                l layer = new l();

                layer.a(element);
                layer.b(this.f.f());
                this.c_3.a(layer);
                break;
        }
    }

    /**
     * Same handling as the method above.
     */
    public void b(com.belvovio.metadata.internal.c.a.cd.internal.ta.r image, X location, cK size, int mode) {
        switch (mode) {
            default:
                byte[] bytes = com.belvovio.metadata.internal.c.a.cd.internal.sY.a.a(image);
                C element = new C(P.a(location), size, bytes);
                l layer = new l();

                layer.a(element);
                layer.b(this.f.f());
                this.c_3.a(layer);
                break;
        }
    }

    public void a(z textRun, int index, float x, float y) {
        this.a(textRun, index, x, y, false);
    }

    /**
     * Lays out a text run. Without collectBounds it adds glyph runs to the current layer, grows
     * textRun's bounds and returns null. With collectBounds it returns one rectangle per glyph and
     * adds only background boxes.
     */
    public Rectangle[] a(z textRun, int index, float x, float y, boolean collectBounds) {
        X origin = new X();
        // Bit 0b001 of the alignment value starts the text at the state's current position and
        // stores the final cursor back into the state.
        boolean flipped = (this.f.G() & 0b001) == 0b001;
        if (flipped)
            origin = this.f.i().f();
        else
            origin = com.belvovio.metadata.internal.c.a.cd.internal.oX.g.a(new PointF(textRun.a().getX(), textRun.a().getY()));

        com.belvovio.metadata.internal.c.a.cd.internal.pX.m fontData = this.g_3.c();
        // Without a font record both values stay 0, so no background color is used and letter mode
        // remains possible.
        int fontAlpha = 0, fontStyle = 0;
        if (fontData != null) {
            fontAlpha = fontData.i() & 0xff;
            fontStyle = fontData.f();
        }

        com.belvovio.metadata.internal.c.a.cd.internal.e.f font = this.v();
        com.belvovio.metadata.internal.c.a.cd.internal.e.e color = new com.belvovio.metadata.internal.c.a.cd.internal.e.e(this.w());
        // A non-zero low byte of fontData.i() reuses the text color as background; otherwise the
        // constant bL is used.
        com.belvovio.metadata.internal.c.a.cd.internal.e.e background = fontAlpha > 0 ? color : com.belvovio.metadata.internal.c.a.cd.internal.e.e.bL;
        X cursor = origin.d();
        int spaceLength = 0, counting = 1, groupOffset = 0, symbolIndex = 0;
        String content = textRun.g();
        // Sized to the text length, but only one slot is filled when letter mode is off.
        Rectangle[] rectangles = collectBounds
                ? (Rectangle[]) com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(d.a(Rectangle.class), content.length()))
                : null;

        int[] glyphIndices = textRun.i();
        // lay out character by character when explicit spacing is given
        boolean letterMode = ((glyphIndices != null && glyphIndices.length > 0) || this.k_2 != 0)
                && fontStyle == 0 && (this.f.G() == 0 || this.f.G() == 0x19);

        for (int position = 0; position < content.length(); position++) {
            char current = content.charAt(position);
            // The last character keeps the spacing of the one before it. With glyphIndices,
            // spacing is that entry plus k_2. Without them it grows each step: with k_2 of 2 the
            // characters get 2, 4, 6.
            if (letterMode && symbolIndex < content.length() - 1) {
                if (glyphIndices == null || glyphIndices.length <= 0) {
                    spaceLength += this.k_2;
                }
                else {
                    spaceLength = glyphIndices[symbolIndex] + this.k_2;
                }
            }

            // Letter mode measures one character at a time; otherwise the whole string forms one
            // run.
            String piece = letterMode ? com.belvovio.metadata.internal.c.a.cd.internal.N.y.t(current) : content;
            cK size = font.c(piece);
            // Width is at least the spacing, so explicit spacing can widen a glyph box but never
            // narrow it.
            size.a(size.b() < spaceLength ? spaceLength : size.b());

            s run = new s(font, color, background, P.a(cursor), piece, size, spaceLength);
            // One-point out array: the cursor is copied into it, then a(X[], cK, font) replaces it
            // with the transformed position.
            X[] points = (X[]) com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(d.a(X.class), 1));
            // counting is 1 for the first glyph; after that it is recomputed from the cursor and
            // the first run's x.
            cursor.a(cursor.b() * counting);
            cursor.a(points[0]);

            run.a(this.a(points, size, run.c()));
            run.a(P.a(points[0]));

            // Only value 2 of f.v() adds a background box before the glyph.
            switch (this.f.v()) {
                case 2:
                    N group = b.a(run, new com.belvovio.metadata.internal.c.a.cd.internal.e.e(this.f.u()));
                    this.c_3.a((G) group);
                    break;
                default:
                    break;
            }

            if (!collectBounds) {
                this.c_3.a(run);
                if (symbolIndex == 0) {
                    // The first glyph starts the run bounds; later glyphs only add their width,
                    // and the height stays 0.
                    textRun.a(new RectangleF((float) run.j().b(), (float) run.j().c(), run.o().b(), 0.0f));
                }
                else {
                    RectangleF previous = textRun.j();
                    textRun.a(new RectangleF(previous.getX(), previous.getY(), previous.getWidth() + run.o().b(), 0.0f));
                }
            }
            else {
                // Rounds the glyph area to whole numbers through uD.a.b.
                cE area = run.u();
                rectangles[groupOffset++] = new Rectangle(com.belvovio.metadata.internal.c.a.cd.internal.uD.a.b(area.k()),
                                                          com.belvovio.metadata.internal.c.a.cd.internal.uD.a.b(area.l()),
                                                          com.belvovio.metadata.internal.c.a.cd.internal.uD.a.b(area.j()),
                                                          com.belvovio.metadata.internal.c.a.cd.internal.uD.a.b(area.c()));
            }

            if (symbolIndex == 0) {
                counting = bE.b(cursor.b()) * bE.f(run.j().b());
            }

            // The next glyph starts at this run's x plus its width, less half a unit.
            cursor.a((float) (run.j().b() + size.b() - 0.5));
            // Without letter mode the single run covers the whole string, so the loop ends after
            // one pass.
            if (!letterMode)
                break;
            else
                symbolIndex++;
        }

        if (flipped)
            this.f.a(new P(cursor.b(), cursor.c()));

        return rectangles;
    }

    /**
     * Fills the recorded group, which needs both a group and a brush. The pending figure is
     * committed closed first, then the fill mode is applied and r() attaches the group.
     */
    public void g() {
        com.belvovio.metadata.internal.c.a.cd.internal.e.b brush = this.u();
        if (this.i == null || brush == null)
            return;

        a(true);
        this.i.a(brush);
        this.i.b(this.f.j());
        this.r();
    }

    /**
     * Strokes the recorded group after committing the pending figure as open.
     */
    public void h() {
        com.belvovio.metadata.internal.c.a.cd.internal.e.n style = this.s();
        if (this.i == null || style == null)
            return;

        a(false);
        this.i.a(style);
        this.r();
    }

    /**
     * Stroke and fill; only the group itself is required.
     */
    public void i() {
        com.belvovio.metadata.internal.c.a.cd.internal.e.n style = this.s();
        com.belvovio.metadata.internal.c.a.cd.internal.e.b brush = this.u();
        if (this.i == null)
            return;

        a(true);
        this.i.a(style);
        this.i.a(brush);
        this.i.b(this.f.j());
        this.r();
    }

    /**
     * Sets the extra per-character spacing used by text layout.
     */
    public void a(int spacing) {
        this.k_2 = spacing;
    }

    /**
     * Moves the state's current position.
     */
    public void a(W point) {
        this.f.a(new P(point.b(), point.c()));
    }

    /**
     * Ends path mode and drops every recorded figure.
     */
    public void j() {
        this.h = false;
        this.i = null;
        this.j_3 = null;
    }

    /**
     * Starts path mode with an empty group; the first figure is created on first use.
     */
    public void k() {
        this.h = true;
        this.i = new N();
        this.j_3 = null;
    }

    /**
     * Commits the pending figure open and leaves path mode. The group is kept, so a later fill,
     * stroke or clip call can still use it.
     */
    public void l() {
        this.a(false);
        this.h = false;
    }

    /**
     * Closes and commits the current figure; path mode continues.
     */
    public void m() {
        this.a(true);
    }

    // layer commands
    public void a(cD bounds) {
        this.y();
        cE rect = n.a(bounds, this.f.f());
        com.belvovio.metadata.internal.c.a.cd.internal.qq.d.a(this.f, 4, rect);
    }

    public void b(cD bounds) {
        this.y();
        cE rect = n.a(bounds, this.f.f());
        com.belvovio.metadata.internal.c.a.cd.internal.qq.d.a(this.f, 1, rect);
    }

    /**
     * Shifts the clip by dx and dy scaled by matrix elements e() and h(); nothing happens when
     * there is no clip.
     */
    public void a(int dx, int dy) {
        cF clip = this.f.b();
        if (clip != null) {
            this.y();
            com.belvovio.metadata.internal.c.a.cd.internal.e.l matrix = this.f.f();
            clip.b((float) (dx * matrix.e()), (float) (dy * matrix.h()));
            this.f.a(clip);
        }
    }

    /**
     * Combines the region with the clip using the mode that qt.l.b maps from the given value.
     */
    public void a(int mode, x region) {
        this.y();
        cF clip = com.belvovio.metadata.internal.c.a.cd.internal.qt.k.a(region, this.f.f());
        com.belvovio.metadata.internal.c.a.cd.internal.qq.d.a(this.f,
                com.belvovio.metadata.internal.c.a.cd.internal.qt.l.b(mode), clip);
    }

    /**
     * Uses the recorded group as the clip: the pending figure is committed closed and the group
     * leaves path recording.
     */
    public void b(int mode) {
        if (this.i == null)
            return;

        this.a(true);
        N group = this.i;
        this.i = null;
        this.y();
        com.belvovio.metadata.internal.c.a.cd.internal.qq.d.a(this.f,
                com.belvovio.metadata.internal.c.a.cd.internal.qt.l.b(mode), group);
    }

    public void n() {
        this.f.a((cF) null);
    }

    /**
     * Save: pushes state and layer, continues with f.S() of the state, calls g_3.e() on the object
     * table and opens a child layer, so later content nests under the saved layer.
     */
    public void o() {
        this.e_3.b(this.f);
        this.f = this.f.S();
        this.g_3.e();
        this.d_3.b(this.c_3);
        l layer = new l();
        this.c_3.a(layer);
        this.c_3 = layer;
    }

    /**
     * Restore by a negative count: -1 pops once and -2 pops twice, while zero or positive throws.
     * The current clip is flushed into the layer before popping.
     */
    public void c(int level) {
        if (level >= 0)
            throw new ArgumentOutOfRangeException("This value must be negative.");
        this.z();

        do {
            this.c_3 = this.d_3.c();
            this.f = this.e_3.c();
            this.g_3.f();
        }
        while (++level < 0);
    }

    // canvas commands
    public dG c(cD bounds) {
        w info = new w(TiffExpectedFormat.TiffNoCompressionRgba);
        return new com.belvovio.metadata.internal.c.a.cd.internal.sc.i(new com.belvovio.metadata.internal.c.a.cd.internal.sc.h(info,
                bounds.j(), bounds.c()));
    }

    public void a(l layer) {
        this.c_3.a(layer);
    }

    /**
     * Finishes the tree: flushes the clip, then removes empty list children from the root. index
     * and count step back after each removal so the element that slides into the slot is still
     * checked.
     */
    public l p() {
        this.z();
        int count = this.b_5.d();
        for (int index = 0; index < count; index++) {
            G element = this.b_5.a(index);
            o list = d.a(element, o.class);
            if (list != null && list.d() == 0) {
                this.b_5.b(element);
                count--;
                index--;
            }
        }
        return this.b_5;
    }

    /**
     * Groups reach the current layer through here, taking the state transform on the way.
     */
    private void c(N group) {
        group.b(this.f.f());
        this.c_3.a((G) group);
    }

    /**
     * Stroke only.
     */
    protected void b(N group) {
        group.a(this.s());
        this.c(group);
    }

    /**
     * Stroke and fill.
     */
    private void d(N group) {
        group.a(this.s());
        group.a(this.u());
        this.c(group);
    }

    /**
     * Stroke, fill and the fill mode from f.j().
     */
    private void e(N group) {
        group.a(this.s());
        group.a(this.u());
        group.b(this.f.j());
        this.c(group);
    }

    /**
     * Each path wrapper builds a new group with its paint and passes it to c(N).
     */
    protected void b(O path) {
        N group = new N();
        group.a(this.s());
        group.a(path);
        this.c(group);
    }

    /**
     * Fill only.
     */
    private void c(O path) {
        N group = new N();
        group.a(this.u());
        group.a(path);
        this.c(group);
    }

    /**
     * Pen from t() plus the brush.
     */
    private void d(O path) {
        N group = new N();
        group.a(this.t());
        group.a(this.u());
        group.a(path);
        this.c(group);
    }

    /**
     * Pen, brush and fill mode.
     */
    private void e(O path) {
        N group = new N();
        group.a(this.s());
        group.a(this.u());
        group.b(this.f.j());
        group.a(path);
        this.c(group);
    }

    /**
     * Turns rasterized pixels into an image element at bounds, with the state transform.
     */
    private void a(cD bounds, dG rasterizer) {
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.oX.j.a(rasterizer).toArray();
        C image = new C(new P(bounds.k(), bounds.l()), new cK(bounds.j(), bounds.c()), data);
        N group = new N();
        group.b(this.f.f());
        group.a(image);
        this.c_3.a((G) group);
    }

    protected void q() {
        if (this.j_3 == null)
            this.j_3 = new O();
    }

    /**
     * Commits the pending figure into the group, closing it as asked and applying the state matrix
     * unless matrix.a() holds. i must be set whenever a figure is pending.
     */
    private void a(boolean closed) {
        if (this.j_3 == null)
            return;

        this.j_3.c(closed);
        com.belvovio.metadata.internal.c.a.cd.internal.e.l matrix = this.f.f();
        if (!matrix.a())
            this.j_3.a(matrix);

        this.i.a(this.j_3);
        this.j_3 = null;
    }

    /**
     * Like a(boolean), but wraps the figure in its own group carrying the fill mode.
     */
    private void b(boolean closed) {
        if (this.j_3 == null)
            return;

        this.j_3.c(closed);
        if (!this.f.f().a()) {
            this.j_3.a(this.f.f());
        }

        N group = new N();
        group.b(this.f.j());
        group.a(this.j_3);
        this.i.a((G) group);
        this.j_3 = null;
    }

    /**
     * Transforms the group's b() and g() objects with the state matrix, attaches the group to the
     * current layer and ends it.
     */
    protected void r() {
        if (i.b() != null)
            c.a(this.i.b(), this.f.f());

        if (this.i.g() != null)
            com.belvovio.metadata.internal.c.a.cd.internal.qt.a.a(this.i.g(), this.f.f());

        this.c_3.a((G) this.i);
        this.i = null;
    }

    private void x() {
        this.a(false);
    }

    /**
     * Order matters: the clip goes into the old layer before the new one is started.
     */
    private void y() {
        this.z();
        this.A();
    }

    /**
     * Writes the state's clip into the current layer, unless the layer already has a non-empty one
     * or both f.d() and f.e() hold.
     */
    private void z() {
        if (this.c_3.m() == null || this.c_3.m().d() == 0) {
            if (!this.f.d() || !this.f.e())
                this.c_3.a(this.f.c());
        }
    }

    /**
     * Starts a sibling layer under the current layer's parent, with the same l() value, and makes
     * it current.
     */
    private void A() {
        l layer = new l();
        layer.b(this.c_3.l());
        ((o) this.c_3.A()).a(layer);
        this.c_3 = layer;
    }

    /**
     * Builds the glyph transform. Alignment offsets are prepended to the state matrix, and its two
     * scale elements are multiplied by factors derived from them. Elements 4 and 5 keep their own
     * factor only where that axis's scale factor is negative, and use 1 otherwise. A rotation from
     * the font's e() value, a factor from the point's y and a division by 10 is prepended about
     * the aligned point. points[0] is replaced with the scaled position.
     */
    protected com.belvovio.metadata.internal.c.a.cd.internal.e.l a(X[] points, cK size,
            com.belvovio.metadata.internal.c.a.cd.internal.e.f font) {
        com.belvovio.metadata.internal.c.a.cd.internal.e.l matrix = this.f.f();
        matrix.b(-this.a(size),
                bE.f(matrix.h()) * this.a(font),
                MatrixOrder.Prepend);
        double[] values = matrix.b();
        double[] scales = { bE.f(values[0]), bE.f(values[3]), bE.f(values[4]), bE.f(values[5]) };
        scales[2] = scales[0] < 0.0 ? scales[2] : 1.0;
        scales[3] = scales[1] < 0.0 ? scales[3] : 1.0;

        points[0] = new X((float) (scales[0] * points[0].b()), (float) (scales[1] * points[0].c()));
        com.belvovio.metadata.internal.c.a.cd.internal.e.l result = new com.belvovio.metadata.internal.c.a.cd.internal.e.l(scales[0] * values[0], values[1], values[2],
                                     scales[1] * values[3], scales[2] * values[4], scales[3] * values[5]);
        result.a(-this.g_3.c().e() * bE.b(points[0].c()) / 10.0f,
                 new P(points[0].b(), points[0].c() - this.a(font)),
                 MatrixOrder.Prepend);
        return result;
    }

    // horizontal offset from the text alignment flags
    private float a(cK size) {
        // Alignment 0b110 with width 40 gives 20, 0b010 gives 40, and any other value gives 0.
        switch (0b110 & this.f.G()) {
            case 0b010: return size.b();
            case 0b110: return size.b() / 2.0f;
        }
        return 0.0f;
    }

    // vertical offset from the text alignment flags
    private float a(com.belvovio.metadata.internal.c.a.cd.internal.e.f font) {
        // Value 0 returns font.i(), 0b1000 returns -font.j(), and 0b11000 falls through to 0.
        switch (0b11000 & this.f.G()) {
            case 0: return font.i();
            case 0b1000: return -font.j();
        }
        return 0.0f;
    }

    /**
     * Current pen from the object table, combined with f.u().
     */
    protected com.belvovio.metadata.internal.c.a.cd.internal.e.n s() {
        return c.a(this.g_3.a(), this.f.u());
    }
    
    /**
     * Same pen, with d(1) applied when one exists.
     */
    protected com.belvovio.metadata.internal.c.a.cd.internal.e.n t() {
        com.belvovio.metadata.internal.c.a.cd.internal.e.n style = c.a(this.g_3.a(), this.f.u());
        if (style != null)
            style.d(1);
        return style;
    }

    /**
     * Current brush: a solid record uses f.u() and f.H(), and a pattern record gets a transform
     * from the state matrix. Any other record, or none, gives null.
     */
    protected com.belvovio.metadata.internal.c.a.cd.internal.e.b u() {
        i brushData = this.g_3.b();
        if (brushData == null)
            return null;

        com.belvovio.metadata.internal.c.a.cd.internal.pX.l fill = d.a(brushData,
                com.belvovio.metadata.internal.c.a.cd.internal.pX.l.class);
        if (fill != null) {
            return com.belvovio.metadata.internal.c.a.cd.internal.qt.a.a(fill, this.f.u(), this.f.H());
        }

        com.belvovio.metadata.internal.c.a.cd.internal.pV.a pattern;
        if ((pattern = d.a(brushData, com.belvovio.metadata.internal.c.a.cd.internal.pV.a.class)) != null) {
            return com.belvovio.metadata.internal.c.a.cd.internal.qt.a.a(pattern,
                    com.belvovio.metadata.internal.c.a.cd.internal.qq.c.a(this.f.f()));
        }

        return null;
    }

    /**
     * Paint from an indexed entry, which is cast to the solid record type.
     */
    protected com.belvovio.metadata.internal.c.a.cd.internal.e.b d(int index) {
        return com.belvovio.metadata.internal.c.a.cd.internal.qt.a.a((com.belvovio.metadata.internal.c.a.cd.internal.pX.l) this.g_3.a(index),
                this.f.u(), this.f.H());
    }

    protected com.belvovio.metadata.internal.c.a.cd.internal.e.f v() {
        return com.belvovio.metadata.internal.c.a.cd.internal.qt.b.a(this.g_3.c());
    }

    /**
     * Value used to build the text color.
     */
    protected int w() {
        return this.f.H();
    }
}
