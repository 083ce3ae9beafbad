/*
 * Builds or wraps a type 4 shading dictionary whose vertex data is kept as an encoded stream. The
 * creating constructors chain: the data-only constructor validates the bit widths, writes the
 * entries and stream, and the function constructors then add the Function entry. Each getter
 * returns the field set by a constructor or, on first call, resolves it from the dictionary and
 * caches it. Functions must report function type 1; when several are given, each must also take
 * exactly one input.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.shading;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.color.Color;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.filters.BufferedFilter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.InvalidOperationException;

/**
 * Represents a free-from gouraud shading.
 */
public final class FreeFormShading extends Shading {
    /**
     * Cached copies of the dictionary entries; null until set by a creating constructor or loaded
     * by the matching getter.
     */
    private PdfNumber bitsPerComponent;
    private PdfNumber bitsPerCoordinate;
    private PdfNumber bitsPerFlag;
    private PdfArray decode;
    private PdfFunction[] functions;

    /**
     * Leaves every cached field null, so each getter resolves its value from the wrapped
     * dictionary on first use.
     */
    public FreeFormShading(final PdfObject obj) {
        super(obj);
    }

    public FreeFormShading(final EngineContext context, final ColorSpace colorSpace, final Color background,
                           final PdfNumber bitsPerCoordinate, final PdfNumber bitsPerComponent,
                           final PdfNumber bitsPerFlag, final PdfArray decode,
                           final PdfFunction function, final byte[] data) {
        // Routes through the array constructor with a one-element array, which takes the
        // single-function branch; a null function therefore fails with ArgumentException rather
        // than ArgumentNullException.
        this(context, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, new PdfFunction[]{ function }, data);
    }

    public FreeFormShading(final EngineContext context, final ColorSpace colorSpace, final Color background,
                           final PdfNumber bitsPerCoordinate, final PdfNumber bitsPerComponent,
                           final PdfNumber bitsPerFlag, final PdfArray decode,
                           final PdfFunction[] functions, final byte[] data) {
        // The data-only constructor runs first, so bit widths are validated and the encoded stream
        // is written before any function is checked.
        this(context, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data);
        
        if (functions == null)
            throw new ArgumentNullException("functions");
        this.functions = functions;

        // A single function is stored directly as the Function entry and only its type is checked.
        // Any other length, including zero, goes to the array branch; an empty array passes the
        // loop and is written as an empty Function array.
        if (this.functions.length == 1) {
            if (this.functions[0] == null || this.functions[0].getFunctionType() != 1)
                throw new ArgumentException("Invalid function");
            replaceItemByName("Function", this.functions[0]);
        } else {
            final PdfArray array = ObjectResolver.createArray(context);

            for (final PdfFunction function : this.functions) {
                // In the array form every function must be type 1 and take exactly one input; the
                // first bad entry throws before the Function entry is replaced.
                if (function == null || function.getFunctionType() != 1 || function.getInputCount() != 1) 
                    throw new ArgumentException("Invalid function");
                array.add(function);
            }
            
            replaceItemByName("Function", array);
        }        
    }

    /**
     * Writes no Function entry, so getFunctions on an instance built only through this constructor
     * returns an empty array.
     */
    public FreeFormShading(final EngineContext context, final ColorSpace colorSpace, final Color background,
                           final PdfNumber bitsPerCoordinate, final PdfNumber bitsPerComponent,
                           final PdfNumber bitsPerFlag, final PdfArray decode, final byte[] data) {
        super(context, colorSpace, background);
        
        if (bitsPerCoordinate == null)
            throw new ArgumentNullException("bitsPerCoordinate");
        if (bitsPerComponent == null)
            throw new ArgumentNullException("bitsPerComponent");
        if (bitsPerFlag == null)
            throw new ArgumentNullException("bitsPerFlag");
        if (decode == null)
            throw new ArgumentNullException("decode");
        if (data == null)
            throw new ArgumentNullException("data");
        
        // Coordinate and component widths must be 1, 2, 4, 8, 12 or 16; for example 3 or 32 throws
        // ArgumentException naming the parameter.
        int bits = bitsPerCoordinate.getIntValue();
        if (bits != 1 && bits != 2 && bits != 4 && bits != 8 && bits != 12 && bits != 16)
            throw new ArgumentException("bitsPerCoordinate");
        
        bits = bitsPerComponent.getIntValue();
        if (bits != 1 && bits != 2 && bits != 4 && bits != 8 && bits != 12 && bits != 16)
            throw new ArgumentException("bitsPerComponent");

        bits = bitsPerFlag.getIntValue();
        // The flag width has a narrower set: only 2, 4 or 8, so 1 or 16 is rejected here although
        // it is valid for the other two widths.
        if (bits != 2 && bits != 4 && bits != 8)
            throw new ArgumentException("bitsPerFlag");

        // Fields are assigned only after all checks pass, so a rejected call leaves them unset.
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;

        // ShadingType is fixed to 4 regardless of the arguments.
        replaceItemByName("ShadingType", ObjectResolver.createInteger(4));
        replaceItemByName("BitsPerCoordinate", bitsPerCoordinate);
        replaceItemByName("BitsPerComponent", bitsPerComponent);
        replaceItemByName("BitsPerFlag", bitsPerFlag);
        replaceItemByName("Decode", decode);

        // Encode the vertex data and store it as the stream content.
        final DecodeFilter entry = FilterParams.create(2);
        // The filter and its parameters are both created from code 2. The raw data is encoded in
        // memory and the encoded bytes become the stream content through the active accessor.
        final BufferedFilter filterImpl = FilterFactory.create(2);
        getActiveAccessor().writeStream(entry, this, new MemoryStream(filterImpl.encodeData(data)));
    }

    /**
     * Gets the number of bits used to represent the coordinates of the vertices.
     */
    public PdfNumber getBitsPerCoordinate() {
        // Resolves the entry once and caches it; if the entry does not hold a number,
        // InvalidOperationException is thrown and the field stays null for a later retry.
        if (bitsPerCoordinate == null) {
            bitsPerCoordinate = getItemOrNull("BitsPerCoordinate").getNumber();
            if (bitsPerCoordinate == null)
                throw new InvalidOperationException("BitsPerCoordinate is required.");
        }

        return bitsPerCoordinate;
    }

    /**
     * Gets the number of bits used to represent each colour component at each vertex.
     */
    public PdfNumber getBitsPerComponent() {
        // Same lazy pattern as getBitsPerCoordinate, reading the BitsPerComponent entry.
        if (bitsPerComponent == null) {
            bitsPerComponent = getItemOrNull("BitsPerComponent").getNumber();
            if (bitsPerComponent == null)
                throw new InvalidOperationException("BitsPerComponent is required.");
        }

        return bitsPerComponent;
    }

    /**
     * Gets the number of bits used to represent the edge flag for each vertex.
     */
    public PdfNumber getBitsPerFlag() {
        // Same lazy pattern, reading BitsPerFlag; the 2, 4 or 8 rule is checked only in the
        // constructor, not on this path.
        if (bitsPerFlag == null) {
            bitsPerFlag = getItemOrNull("BitsPerFlag").getNumber();
            if (bitsPerFlag == null)
                throw new InvalidOperationException("BitsPerFlag is required.");
        }

        return bitsPerFlag;
    }

    /**
     * Gets the array that maps value ranges from the parametric domain of the shading
     * into the color space specified by the ColorSpace entry.
     */
    public PdfArray getDecode() {
        // Resolves the Decode entry as an array on first call; a non-array entry gives
        // InvalidOperationException.
        if (decode == null) {
            decode = getItemOrNull("Decode").getArray();
            if (decode == null)
                throw new InvalidOperationException("Decode is required.");
        }

        return decode;
    }

    /**
     * Gets the parameteric functions.
     */
    public PdfFunction[] getFunctions() {
        // Three outcomes: cached functions are returned, a present Function entry is parsed and
        // cached, and an absent entry yields an empty array. That empty array is rebuilt on each
        // call while the entry stays absent.
        if (functions == null && containsName("Function")) {
            final EngineObject functionObj = getItemOrNull("Function");
            if (functionObj == null)
                throw new InvalidOperationException("Function is required.");

            // An array entry holds one function dictionary per element, and each must be type 1
            // with one input. A lone dictionary only needs type 1, which matches the constructor's
            // single-function rule.
            if (functionObj.isArray()) {
                final PdfArray functionsArray = functionObj.getArray();
                functions = new PdfFunction[functionsArray.size()];

                for (int i = 0; i < functionsArray.size(); i++) {
                    functions[i] = ObjectResolver.createFunction(functionsArray.getItem(i).getDictionary());
                    if (functions[i].getFunctionType() != 1 || functions[i].getInputCount() != 1)
                        throw new InvalidOperationException("Invalid function.");
                }
            } else if (functionObj.isDictionary()) {
                functions = new PdfFunction[1];
                functions[0] = ObjectResolver.createFunction(functionObj.getDictionary());
                if (functions[0].getFunctionType() != 1)
                    throw new InvalidOperationException("Invalid function.");
            } else {
                // Any other entry type, such as a number, is refused, and nothing is cached.
                throw new UnsupportedOperationException("Unknown type of function");
            }
        } else if (!containsName("Function")) {
            functions = new PdfFunction[0];
        }
        return functions;
    }
}
