package com.belvovio.metadata.internal.c.a.cd.internal.jV;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Y.G;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.n;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.s;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * The bitmap pattern line style class.
 */
class BitmapPattern extends LineStyleBase {

    /**
     * Initializes a new instance of the {@link BitmapPattern} class.
     */
    BitmapPattern() {
        // Defaults give bitmap index 1 and a second value of 0, which makes createBrush use the
        // plot's pen color instead of the caller's.
        this(1.0);
    }

    /**
     * Initializes a new instance of the {@link BitmapPattern} class.
     *
     * @param first The first.
     */
    BitmapPattern(double first) {
        this(first, 0.0);
    }

    /**
     * Initializes a new instance of the {@link BitmapPattern} class.
     *
     * @param first  The first.
     * @param second The second.
     */
    BitmapPattern(double first, double second) {
        super(first, second);
    }

    /**
     * Gets the kind.
     */
    @Override
    int getKind() {
        return 11;
    }

    /**
     * Gets the first int32.
     */
    final int getFirstInt() {
        // The stored doubles are turned into ints before use, so a fractional argument selects an
        // integral bitmap index.
        return com.belvovio.metadata.internal.c.a.cd.internal.eT.d.e(getFirst());
    }

    /**
     * Gets the second int32.
     */
    final int getSecondInt() {
        return com.belvovio.metadata.internal.c.a.cd.internal.eT.d.e(getSecond());
    }

    /**
     * Creates a brush from the current line style.
     *
     * @param color  The color.
     * @param style  The style.
     * @param plotId The plot object.
     * @return The brush object.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.e.b createBrush(com.belvovio.metadata.internal.c.a.cd.internal.e.e color,
            n style, PltPlotObject plotId) {

        // The plot's bitmap table is keyed by the first parameter; a missing key falls back to a
        // plain solid brush of the given color.
        Dictionary bitmaps = plotId.h().m();

        if (!bitmaps.containsKey(getFirstInt())) {
            return new r(color);
        }

        int[][] bitmap = (int[][]) bitmaps.get_Item(getFirstInt());

        // Dimension 0 of the two-dimensional array is the row count (height) and dimension 1 the
        // column count (width), matching the bitmap[i][j] loop below.
        int height = com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(bitmap, 2).e(0);
        int width = com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(bitmap, 2).e(1);

        com.belvovio.metadata.internal.c.a.cd.internal.e.e c = color;
        // A second value of 0 replaces the caller's color with the plot's color for index 1; any
        // other value keeps the caller's color.
        if (getSecondInt() == 0) {
            c = com.belvovio.metadata.internal.c.a.cd.internal.gc.b.a(plotId).b(plotId, 1);
        }

        com.belvovio.metadata.internal.c.a.cd.internal.V.g color3 = com.belvovio.metadata.internal.c.a.cd.internal.V.g.a(c.c(),
                c.d(), c.e()).cb();

        com.belvovio.metadata.internal.c.a.cd.internal.V.b bmp = new com.belvovio.metadata.internal.c.a.cd.internal.V.b(width,
                height);
        s brush;
        try {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Only nonzero cells are painted; zero cells keep the bitmap's initial pixels.
                    if (bitmap[i][j] != 0) {
                        bmp.a(j, i, color3.cb());
                    }
                }
            }

            MemoryStream ms = new MemoryStream();
            try {
                bmp.a(ms, G.e());
                // The brush is built from the encoded bytes before the stream and bitmap are
                // disposed, so it does not depend on either.
                brush = new s(ms.toArray());
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
        return brush;
    }

    /**
     * Tries to convert this item to another compatible item with another line style.
     *
     * @param from             The line style to convert from.
     * @param value            Out parameter. The converted line style object or <tt>null</tt> if conversion failed.
     * @return {@code true} if this instance performed conversion ability successfully; otherwise, {@code false}.
     */
    @Override
    protected boolean tryConvert(LineStyleBase from, LineStyleBase[] value) {

        value[0] = null;

        BitmapPattern cast = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(from, BitmapPattern.class);
        if (cast == null) {
            return false;
        }

        // Conversion copies the integer forms of the parameters, so a source built with 2.7 yields
        // a copy holding 2.
        value[0] = new BitmapPattern(cast.getFirstInt(), cast.getSecondInt());
        return true;
    }

    /**
     * Creates a new item by the parameters.
     *
     * @param kind             The line style kind.
     * @param arguments        The arguments.
     * @param value            Out parameter. The created line style object or <tt>null</tt> if creation failed.
     * @return {@code true} if this instance performed creation ability successfully; otherwise, {@code false}.
     */
    @Override
    protected boolean tryCreate(int kind, double[] arguments, LineStyleBase[] value) {

        value[0] = null;

        if (kind != getKind()) {
            return false;
        }

        // Missing arguments fall back to the defaults: none gives (1, 0), one gives (arg, 0), and
        // any beyond the second are ignored.
        if (arguments.length > 1) {
            value[0] = new BitmapPattern(arguments[0], arguments[1]);
        } else if (arguments.length > 0) {
            value[0] = new BitmapPattern(arguments[0]);
        } else {
            value[0] = new BitmapPattern();
        }
        return true;
    }
}
