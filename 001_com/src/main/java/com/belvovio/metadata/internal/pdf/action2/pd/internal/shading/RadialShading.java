/*
 * Builds or wraps a type 3 shading defined by a six-number Coords array, its functions, and an
 * optional two-value domain with start and end extend flags. The single-function constructors wrap
 * their function and delegate to the array forms. The domain-only form delegates with both extend
 * flags false. Getters return cached values or read the dictionary, defaulting domain to {0, 1}
 * and extend to two false flags when those entries are missing.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.shading;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.color.Color;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.InvalidOperationException;

/**
 * Radial shading.
 */
public final class RadialShading extends FunctionBasedShading {
    /**
     * Cached values, filled by a constructor or lazily by the getters.
     */
    private PdfArray coords;
    private PdfArray extend;
    private double[] domain;

    public RadialShading(final PdfDictionary dict) {
        super(dict);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction[] functions,
                         ColorSpace colorSpace, final Color background) {
        // The functions reach the base constructor before the null checks below run.
        super(context, colorSpace, background, functions);

        if (coords == null)
            throw new ArgumentNullException("coords");
        if (functions == null)
            throw new ArgumentNullException("functions");

        // Coords must hold exactly six entries, such as [x0 y0 r0 x1 y1 r1]; the values themselves
        // are not checked.
        if (coords.size() != 6)
            throw new ArgumentException("coords");

        // ShadingType is fixed to 3, and the caller's coords array is stored without copying.
        replaceItemByName("ShadingType", ObjectResolver.createInteger(3));
        this.coords = coords;
        replaceItemByName("Coords", this.coords);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction[] functions,
                         ColorSpace colorSpace, final Color background, final double[] domain) {
        // Always writes an explicit Extend entry of two false flags, rather than leaving it
        // absent.
        this(context, coords, functions, colorSpace, background, domain, false, false);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction[] functions,
                         ColorSpace colorSpace, final Color background, final double[] domain, final boolean extendStart, final boolean extendEnd) {
        // Domain validation runs only after Coords and ShadingType are already written.
        this(context, coords, functions, colorSpace, background);

        if (domain == null)
            throw new ArgumentNullException("domain");
        // Requires exactly two domain values, for example {0.0, 1.0}.
        if (domain.length != 2)
            throw new ArgumentException("Invalid domain");
        this.domain = domain;

        // The doubles are copied into a new number array, so later changes to the caller's array
        // do not reach the dictionary.
        final PdfArray array = ObjectResolver.createArray(context);
        for (final double item : domain) {
            array.add(ObjectResolver.createNumber(item));
        }
        replaceItemByName("Domain", array);
        
        // The flags are stored in start-then-end order.
        final PdfArray extendArray = ObjectResolver.createArray(context);
        extendArray.add(new PdfBoolean(extendStart));
        extendArray.add(new PdfBoolean(extendEnd));
        replaceItemByName("Extend", extendArray);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction function,
                         ColorSpace colorSpace, final Color background) {
        // Constructors without a domain write neither Domain nor Extend, so the getters fall back
        // to their defaults.
        this(context, coords, new PdfFunction[]{ function }, colorSpace, background);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction function,
                         ColorSpace colorSpace, final Color background, final double[] domain) {
        this(context, coords, new PdfFunction[]{ function }, colorSpace, background, domain);
    }

    public RadialShading(final EngineContext context, final PdfArray coords, final PdfFunction function,
                         ColorSpace colorSpace, final Color background, final double[] domain, final boolean extendStart, final boolean extendEnd) {
        this(context, coords, new PdfFunction[]{ function }, colorSpace, background, domain, extendStart, extendEnd);
    }

    /**
     * Gets the coordinates of the start and end circles.
     */
    public PdfArray getCoords() {
        // Resolves and caches Coords; an entry that is not an array gives
        // InvalidOperationException.
        if (coords == null) {
            final EngineObject obj = getItemOrNull("Coords");
            coords = obj.getArray();
            if (coords == null)
                throw new InvalidOperationException("Coords is required.");
        }

        return coords;
    }

    /**
     * Gets the limiting values of a parametric variable t.
     */
    public double[] getDomain() {
        // Reads the Domain entry into doubles in order and accepts any length here; the {0, 1}
        // default is cached but not written to the dictionary.
        if (domain == null) {
            if (containsName("Domain")) {
                final PdfArray array = getItemOrNull("Domain").getArray();
                domain = new double[array.size()];
                int i = 0;

                for (final EngineObject item : array) {
                    domain[i++] = item.getNumber().getDoubleValue();
                }
            } else {
                domain = new double[]{ 0, 1 };
            }
        }

        return domain;
    }

    /**
     * Gets the extend flags; both are false when the entry is missing.
     */
    public PdfArray getExtend() {
        // Reads and caches the Extend entry; the default array is built with this object cast to
        // EngineContext as its context.
        if (extend == null) {
            if (containsName("Extend"))
                extend = getItemOrNull("Extend").getArray();
            else {
                extend = ObjectResolver.createArray((EngineContext) this);
                extend.add(ObjectResolver.createBoolean(false));
                extend.add(ObjectResolver.createBoolean(false));
            }
        }

        return extend;
    }
}
