package com.belvovio.metadata.internal.c.a.cd.internal.jV;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.n;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * The line style base class.
 */
public abstract class LineStyleBase {

    /**
     * The style factories.
     */
    private static List<LineStyleBase> factories = new List<LineStyleBase>();
    /**
     * The first parameter value of line style.
     */
    private double first;
    /**
     * The second parameter value of line style.
     */
    private double second;

    static {
        // Order matters: create and convert return the first factory that succeeds, so an earlier
        // factory accepting a kind or source type shadows later ones.
        factories.addItem(new a());
        factories.addItem(new b());
        factories.addItem(new c());
        factories.addItem(new d());
        factories.addItem(new e());
        factories.addItem(new f());
        factories.addItem(new Holder());
        factories.addItem(new BitmapPattern());
    }

    /**
     * Initializes a new instance of the {@link LineStyleBase} class.
     *
     * @param first  The first parameter value.
     * @param second The second parameter value.
     */
    protected LineStyleBase(double first, double second) {
        // Parameters are fixed at construction; the setters are private, so a style is immutable
        // afterwards.
        setFirst(first);
        setSecond(second);
    }

    /**
     * Gets the kind of the line style.
     */
    abstract int getKind();

    /**
     * Gets the first line style parameter value.
     */
    protected final double getFirst() {
        return first;
    }

    /**
     * Sets the first line style parameter value.
     */
    private void setFirst(double value) {
        first = value;
    }

    /**
     * Gets the second line style parameter value.
     */
    protected final double getSecond() {
        return second;
    }

    /**
     * Sets the second line style parameter value.
     */
    private void setSecond(double value) {
        second = value;
    }

    /**
     * Creates a new line style item by the parameters.
     *
     * @param kind      The line style kind.
     * @param arguments The array of arguments.
     * @return The new style item or null.
     */
    public static LineStyleBase create(int kind, double... arguments) {
        // Walks the factories in registration order and returns the first match; an unknown kind
        // yields null rather than an exception.
        Iterator<LineStyleBase> iterator = factories.iterator();
        try {
            while (iterator.hasNext()) {
                LineStyleBase factory = iterator.next();
                LineStyleBase[] value = {null};
                boolean result = factory.tryCreate(kind, arguments, value);
                if (result) {
                    return value[0];
                }
            }
            return null;
        } finally {
            // The iterator is disposed in finally so an exception from a factory still releases
            // it.
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    /**
     * Converts the line style to another supported line style.
     *
     * @param from the line style to convert.
     * @return the converted item or null.
     */
    public static LineStyleBase convert(LineStyleBase from) {
        // Same first-match walk as create; a source no factory accepts, including null, yields
        // null.
        Iterator<LineStyleBase> iterator = factories.iterator();
        try {
            while (iterator.hasNext()) {
                LineStyleBase factory = iterator.next();
                LineStyleBase[] result = {null};
                boolean state = factory.tryConvert(from, result);
                if (state) {
                    return result[0];
                }
            }
            return null;
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    /**
     * The default presentation style.
     */
    public static LineStyleBase defaultStyle() {
        // A new instance each call, so callers never share a default style object.
        return new f();
    }

    /**
     * Creates a brush from the current line style.
     *
     * @param primaryColor  The primary color.
     * @param styleWrapper  The style wrapper.
     * @param objectContext The rendering object.
     * @return The brush object.
     */
    public abstract com.belvovio.metadata.internal.c.a.cd.internal.e.b createBrush(com.belvovio.metadata.internal.c.a.cd.internal.e.e primaryColor,
            n styleWrapper, PltPlotObject objectContext);

    /**
     * Tries to convert this item to another compatible item with another line style.
     *
     * @param from             The line style to convert from.
     * @param value            Out parameter. The converted line style object or <tt>null</tt> if conversion failed.
     * @return {@code true} if this instance performed conversion ability successfully; otherwise, {@code false}.
     */
    protected abstract boolean tryConvert(LineStyleBase from, LineStyleBase[] value);

    /**
     * Creates a new item by the parameters.
     *
     * @param kind             The line style kind.
     * @param arguments        The arguments.
     * @param value            Out parameter. The created line style object or <tt>null</tt> if creation failed.
     * @return {@code true} if this instance performed creation ability successfully; otherwise, {@code false}.
     */
    protected abstract boolean tryCreate(int kind, double[] arguments, LineStyleBase[] value);

}
