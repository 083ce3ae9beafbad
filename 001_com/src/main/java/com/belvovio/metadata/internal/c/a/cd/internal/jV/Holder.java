package com.belvovio.metadata.internal.c.a.cd.internal.jV;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.n;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;

/**
 * The line style of kind 2, painted with the plain color.
 */
class Holder extends LineStyleBase {

    /**
     * Initializes a new instance of the {@link Holder} class.
     */
    Holder() {
        // Both parameters stay NaN because this style never reads them; creation and conversion
        // always go through this constructor.
        this(Double.NaN, Double.NaN);
    }

    /**
     * Initializes a new instance of the {@link Holder}  class.
     *
     * @param first  The first.
     * @param second The second.
     */
    protected Holder(double first, double second) {
        super(first, second);
    }

    /**
     * Gets the kind.
     */
    @Override
    int getKind() {
        return 2;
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
        // The color, wrapper and plot object are ignored apart from the color, so every instance
        // yields the same plain brush for a given color.
        return new r(color);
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

        // The out slot is cleared first so a false return always leaves null behind, as the base
        // contract promises.
        value[0] = null;

        // Only another instance of this class converts; the result is a fresh default instance
        // because there are no parameters to carry over.
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(from, Holder.class) == null) {
            return false;
        }

        value[0] = new Holder();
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

        // Any arguments are ignored; matching kind 2 alone is enough to build the style.
        if (kind != getKind()) {
            return false;
        }

        value[0] = new Holder();
        return true;
    }

}
