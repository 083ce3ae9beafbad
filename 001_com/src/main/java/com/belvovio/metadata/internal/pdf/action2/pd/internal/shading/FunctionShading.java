/*
 * Builds or wraps a type 1 shading driven by one or more functions, with an optional four-number
 * domain and a six-entry matrix. The constructors chain from single-function forms to array forms
 * and then add Domain and Matrix when given. The getters return cached values or resolve them from
 * the dictionary. When the entries are absent, domain defaults to {0, 1, 0, 1} and matrix to [1 0
 * 0 1 0 0]. Functions read back from the dictionary must report function type 2.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.shading;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.color.Color;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.InvalidOperationException;

/**
 * Function-based shading.
 */
public final class FunctionShading extends FunctionBasedShading {
    /**
     * Cached values; null until set by a constructor or first resolved by the matching getter.
     */
    private double[] domain;
    private PdfFunction[] functions;
    private PdfArray matrix;

    /**
     * Leaves all fields null, so the getters read from the wrapped dictionary.
     */
    public FunctionShading(final PdfDictionary dict) {
        super(dict);
    }

    public FunctionShading(final EngineContext context, final PdfFunction function,
                           ColorSpace colorSpace, final Color background) {
        // Wraps the function in a one-element array; a null element is not checked here.
        this(context, new PdfFunction[]{ function }, colorSpace, background);
    }

    public FunctionShading(final EngineContext context, final PdfFunction function,
                           ColorSpace colorSpace, final Color background, final double[] domain, final PdfArray matrix) {
        this(context, new PdfFunction[]{ function }, colorSpace, background, domain, matrix);
    }

    public FunctionShading(final EngineContext context, final PdfFunction[] functions,
                           ColorSpace colorSpace, final Color background) {
        // The functions are handed to the base constructor before the null check and caching here;
        // caching lets getFunctions return them without reparsing the dictionary.
        super(context, colorSpace, background, functions);

        if (functions == null)
            throw new ArgumentNullException("functions");
        this.functions = functions;

        replaceItemByName("ShadingType", ObjectResolver.createInteger(1));
    }

    public FunctionShading(final EngineContext context, final PdfFunction[] functions,
                           ColorSpace colorSpace, final Color background, final double[] domain, final PdfArray matrix) {
        // Domain and matrix are validated after the base entries are written, so a bad domain
        // throws on a partly filled dictionary.
        this(context, functions, colorSpace, background);

        if (domain == null)
            throw new ArgumentNullException("domain");
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        // Requires exactly four domain values, for example {0, 1, 0, 1}, and exactly six matrix
        // entries.
        if (domain.length != 4)
            throw new ArgumentException("Invalid domain");
        if (matrix.size() != 6)
            throw new ArgumentException("Invalid matrix");

        this.domain = domain;
        this.matrix = matrix;
        
        // The domain is copied element by element into a new PdfArray of numbers, while the matrix
        // array is stored as given and shared with the caller.
        final PdfArray array = ObjectResolver.createArray(context);
        for (final double item : domain) {
            array.add(ObjectResolver.createNumber(item));
        }
        replaceItemByName("Domain", array);

        replaceItemByName("Matrix", this.matrix);
    }

    /**
     * Gets the limiting values of a parametric variable t.
     */
    public double[] getDomain() {
        // Reads the Domain entry in order into doubles and caches them; any array length is
        // accepted on this path, unlike the constructor's four-value rule.
        if (domain == null) {
            if (containsName("Domain")) {
                final PdfArray array = getItemOrNull("Domain").getArray();
                domain = new double[array.size()];
                int i = 0;

                for (final EngineObject item : array) {
                    domain[i++] = item.getNumber().getDoubleValue();
                }
            } else {
                domain = new double[]{0, 1, 0, 1};
            }
        }

        return domain;
    }

    /**
     * Gets the matrix mapping the shade's target coordinate space into the one
     * specified by the coordinate system in which the pattern is defined.
     */
    public PdfArray getMatrix() {
        if (matrix == null) {
            // An existing Matrix entry is returned as stored; the identity default below is cached
            // but never written into the dictionary.
            if (containsName("Matrix")) {
                matrix = getItemOrNull("Matrix").getArray();
            } else {
                // This object is cast to EngineContext to serve as the context for the new array.
                matrix = ObjectResolver.createArray((EngineContext) this);
                matrix.add(ObjectResolver.createInteger(1));
                matrix.add(ObjectResolver.createInteger(0));
                matrix.add(ObjectResolver.createInteger(0));
                matrix.add(ObjectResolver.createInteger(1));
                matrix.add(ObjectResolver.createInteger(0));
                matrix.add(ObjectResolver.createInteger(0));
            }
        }

        return matrix;
    }

    /**
     * Gets the function(s).
     */
    @Override
    public PdfFunction[] getFunctions() {
        // Unlike FreeFormShading, a missing Function entry throws InvalidOperationException
        // instead of giving an empty array.
        if (functions == null) {
            final EngineObject functionObj = getItemOrNull("Function");
            if (functionObj == null)
                throw new InvalidOperationException("Function is required.");

            // Array elements must each be type 2 with one input, while a lone dictionary only
            // needs type 2; other entry kinds are refused without caching.
            if (functionObj.isArray()) {
                final PdfArray functionsArray = functionObj.getArray();
                functions = new PdfFunction[functionsArray.size()];

                for (int i = 0; i < functionsArray.size(); i++) {
                    functions[i] = ObjectResolver.createFunction(functionsArray.getItem(i).getDictionary());
                    if (functions[i].getFunctionType() != 2 || functions[i].getInputCount() != 1)
                        throw new InvalidOperationException("Invalid function.");
                }
            } else if (functionObj.isDictionary()) {
                functions = new PdfFunction[1];
                functions[0] = ObjectResolver.createFunction(functionObj.getDictionary());
                if (functions[0].getFunctionType() != 2)
                    throw new InvalidOperationException("Invalid function.");
            } else {
                throw new UnsupportedOperationException("Unknown type of function");
            }
        }
        return functions;
    }

}
