/*
 * Turns PDF colour values into Shading objects for drawing. Plain colours are converted to an
 * RgbColor through ColorSpaceConverter. Pattern colours become either a rendered tiling bitmap or
 * a shading-pattern object built from its definition. getShading and getCachedShading share the
 * same first step: whenever the target colour space is not the Pattern space (type 512), they
 * convert through convertToRgb, and only otherwise go on to pattern handling. The shading-pattern
 * builders wrap their functions in a ShadingFunction callback that later calls evaluateFunction1D
 * or evaluateFunction2D, and these again go through convertToRgb. The only shared state is the
 * cache map keyed by the colour value, which getCachedShading fills and clearCache empties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l12u;

import com.belvovio.metadata.internal.c.a.pd.internal.l10t.ByteStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l10t.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.colorutil.ColorConversion;
import com.belvovio.metadata.internal.c.a.pd.internal.colorutil.ColorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colorutil.PatternResult;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.AxialShading;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.RadialShading;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.ShadingFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.l12j.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.l12j.Resolution;
import com.belvovio.metadata.internal.c.a.pd.internal.l12j.Shading;
import com.belvovio.metadata.internal.c.a.pd.internal.l12j.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.l12l.PatternDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.l2f.Bounds;
import com.belvovio.metadata.internal.pdf.signature.SignatureKey;
import com.belvovio.metadata.internal.c.a.pd.internal.l2k.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l3f.ParserCache;
import com.belvovio.metadata.internal.c.a.pd.internal.l3n.AxialShadingDef;
import com.belvovio.metadata.internal.c.a.pd.internal.l3n.FreeFormShadingDef;
import com.belvovio.metadata.internal.c.a.pd.internal.l3n.FunctionShadingDef;
import com.belvovio.metadata.internal.c.a.pd.internal.l3n.MeshShadingDef;
import com.belvovio.metadata.internal.c.a.pd.internal.l3n.RadialShadingDef;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.CalGraySpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.CalRgbSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.CmykSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.DeviceNSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.IccBasedSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.IndexedSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.LabSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.PdfColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3p.SeparationSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.CalGray;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.CalRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.ConvertedColor;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.DeviceCmyk;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.DeviceGray;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.DeviceN;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.IccBased;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.Indexed;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.Lab;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.Separation;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.l3v.TilingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.l3y.ShadingResource;
import com.belvovio.metadata.internal.c.a.pd.internal.l4l.FloatValue;
import com.belvovio.metadata.internal.c.a.pd.internal.l4l.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l4l.RenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.l4l.Size2D;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.AppearanceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l7k.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l7n.AffineTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.l9v.FunctionEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

/**
 * Each instance holds its own cache, so a cached result lives as long as the instance, or until
 * clearCache is called.
 */
public class ColorConverter implements ColorConversion {
    /**
     * Maps each colour value already resolved by getCachedShading to its Shading, so a repeat
     * lookup with an equal key skips conversion and pattern rendering. The key is the value alone,
     * not the target colour space or the render state, so the first result stored for a key is
     * what later calls get back, whatever those other arguments are.
     */
    KeyedMap<ColorSpace, Shading> cache = new KeyedMap<>();

    /**
     * Dispatches on the value's type code and casts both the value and the target space to the
     * matching concrete classes before calling the ColorSpaceConverter overload. For the
     * calibrated, Lab, ICC-based, indexed, Separation and DeviceN codes the target space must
     * carry the same type code, or a FontLoadException names the expected space. Type 512 raises
     * NotSupportedException, 4096 raises NotImplementedException, and any unlisted code raises
     * ArgumentException.
     */
    @Override
    public ColorSpace convertToRgb(ColorSpace value, PdfColorSpace targetColorSpace) {
        new ConvertedColor();
        ConvertedColor convertedColor;
        switch (value.getColorSpaceType()) {
            case 1:
                // Type 1 needs no target space; only the value goes to the converter.
                convertedColor = ColorSpaceConverter.toRgb((DeviceGray) value);
                break;
            case 2:
                // No conversion happens for type 2: the input object itself is the result.
                return value;
            case 4:
                // Type 4 casts the target to CmykSpace without comparing type codes first, unlike
                // the cases below.
                convertedColor = ColorSpaceConverter.toRgb((DeviceCmyk) value, (CmykSpace) targetColorSpace);
                break;
            case 16:
                // The same code must appear on both sides: a CalGray value (16) is only accepted
                // with a target whose getType is also 16.
                if (targetColorSpace.getType() != 16)
                    throw new FontLoadException("ColorSpace should be CalGray");
                convertedColor = ColorSpaceConverter.toRgb((CalGray) value, (CalGraySpace) targetColorSpace);
                break;
            case 32:
                if (targetColorSpace.getType() != 32)
                    throw new FontLoadException("ColorSpace should be CalRGB");
                convertedColor = ColorSpaceConverter.toRgb((CalRgb) value, (CalRgbSpace) targetColorSpace);
                break;
            case 64:
                if (targetColorSpace.getType() != 64)
                    throw new FontLoadException("ColorSpace should be Lab");
                convertedColor = ColorSpaceConverter.toRgb((Lab) value, (LabSpace) targetColorSpace);
                break;
            case 128:
                if (targetColorSpace.getType() != 128)
                    throw new FontLoadException("ColorSpace should be ICCBased");
                convertedColor = ColorSpaceConverter.toRgb((IccBased) value, (IccBasedSpace) targetColorSpace);
                break;
            case 256:
                if (targetColorSpace.getType() != 256)
                    throw new FontLoadException("ColorSpace should be Indexed");
                convertedColor = ColorSpaceConverter.toRgb((Indexed) value, (IndexedSpace) targetColorSpace);
                break;
            case 512:
                // getShading and getCachedShading only call this method when the target is not
                // 512, and route pattern colours to the builders instead.
                throw new NotSupportedException("Unable to convert Pattern to RGB color.");
            case 1024:
                if (targetColorSpace.getType() != 1024)
                    throw new FontLoadException("ColorSpace should be Separation");
                convertedColor = ColorSpaceConverter.toRgb((Separation) value, (SeparationSpace) targetColorSpace);
                break;
            case 2048:
                if (targetColorSpace.getType() != 2048)
                    throw new FontLoadException("ColorSpace should be DeviceN");
                convertedColor = ColorSpaceConverter.toRgb((DeviceN) value, (DeviceNSpace) targetColorSpace);
                break;
            case 4096:
                throw new NotImplementedException();
            default:
                throw new ArgumentException();
        }
        return convertedColor;
    }

    /**
     * Empties the cache. After this, the next getCachedShading call for any value converts or
     * renders again instead of returning a stored Shading.
     */
    @Override
    public void clearCache() {
        cache.clear();
    }

    /**
     * Passes a null render state, so a tiling pattern reached from here gets no PageRenderer-based
     * zoom adjustment.
     */
    @Override
    public Shading getCachedShading(ColorSpace value, PdfColorSpace targetColorSpace) {
        return getCachedShading(value, targetColorSpace, null);
    }

    /**
     * Returns the stored entry if the value is already a key. Otherwise a non-pattern target is
     * converted to a three-byte RGB colour and stored, and a pattern target builds and stores a
     * tiling shading. Shading patterns throw NotImplementedException here, although getShading
     * builds them; any other pattern value throws FontLoadException.
     */
    @Override
    public final Shading getCachedShading(ColorSpace value, PdfColorSpace targetColorSpace, RenderState renderState) {
        if (cache.containsKey(value))
            return cache.getValue(value);
        // 512 is the Pattern color space
        if (targetColorSpace.getType() != 512) {
            ConvertedColor rgb = (ConvertedColor) convertToRgb(value, targetColorSpace);
            byte[] rgbComponents = rgb.getBytes();
            // The converted colour must have exactly three byte components, red, green and blue.
            // Any other count, such as four, is rejected with InvalidDataException rather than
            // truncated.
            if (rgbComponents.length != 3)
                throw new InvalidDataException();
            RgbColor color = new RgbColor(rgbComponents[0], rgbComponents[1], rgbComponents[2]);
            // Stored before returning, so the next call with the same value returns this same
            // RgbColor instance.
            cache.addItem(value, color);
            return color;
        }
        if (targetColorSpace.getType() != 512) {
            throw new FontLoadException();
        }

        if (value instanceof TilingPattern) {
            // Tiling patterns are rasterised by buildTilingShading, so storing the result avoids
            // rendering the tile again for each use of the same value.
            Shading tilingShading = buildTilingShading((TilingPattern) value, renderState);
            cache.addItem(value, tilingShading);
            return tilingShading;
        } else if (value instanceof ShadingPattern) {
            throw new NotImplementedException();
        }

        throw new FontLoadException("Should be either Tiling or Shading color,");
    }

    /**
     * Overload with pattern number 0 and no render state.
     */
    @Override
    public Shading getShading(ColorSpace value, PdfColorSpace targetColorSpace) {
        return getShading(0, value, targetColorSpace, null);
    }

    /**
     * Overload with pattern number 0 and the given render state.
     */
    @Override
    public final Shading getShading(ColorSpace value, PdfColorSpace targetColorSpace, RenderState renderState) {
        return getShading(0, value, targetColorSpace, renderState);
    }

    /**
     * Overload that passes a null render state.
     */
    @Override
    public Shading getShading(int patternNumber, ColorSpace value, PdfColorSpace targetColorSpace) {
        return getShading(patternNumber, value, targetColorSpace, null);
    }

    /**
     * Uncached counterpart of getCachedShading. Plain colours become an RgbColor, tiling patterns
     * are rendered, and shading patterns are dispatched on their shading type to the builder for
     * types 1, 2, 3, 4 and 7. Types 5 and 6 throw NotImplementedException and any other type
     * throws ArgumentException.
     */
    @Override
    public final Shading getShading(int patternNumber, ColorSpace value, PdfColorSpace targetColorSpace, RenderState renderState) {
        Shading shading;

        // Same conversion as the first branch of getCachedShading, but nothing is written to the
        // cache, so each call converts again.
        if (targetColorSpace.getType() != 512) {
            ConvertedColor rgb = (ConvertedColor) convertToRgb(value, targetColorSpace);
            byte[] rgbComponents = rgb.getBytes();
            if (rgbComponents.length != 3)
                throw new InvalidDataException();
            RgbColor color = new RgbColor(rgbComponents[0], rgbComponents[1], rgbComponents[2]);
            return color;
        }
        if (value instanceof TilingPattern) {
            return buildTilingShading((TilingPattern) value, renderState);
        }
        if (value instanceof ShadingPattern) {
            ShadingPattern shadingPattern = (ShadingPattern) value;
            // Each builder casts the resource definition to its own definition class, so the
            // shading type must agree with the class of that definition.
            switch (shadingPattern.getShadingType()) {
                case 1:
                    shading = buildFunctionShading(shadingPattern, renderState);
                    break;
                case 2:
                    shading = buildAxialShading(shadingPattern, renderState);
                    break;
                case 3:
                    shading = buildRadialShading(shadingPattern, renderState);
                    break;
                case 4:
                    shading = buildFreeFormShading(shadingPattern, renderState);
                    break;
                case 5:
                    throw new NotImplementedException();
                case 6:
                    throw new NotImplementedException();
                case 7:
                    shading = buildMeshShading(shadingPattern, renderState);
                    break;
                default:
                    throw new ArgumentException();
            }
        } else {
            throw new FontLoadException("Should be either Tiling or Shading color,");
        }

        return shading;
    }

    /**
     * Builds a function shading whose colour depends on two inputs, so the callback uses
     * evaluateFunction2D. The bounds become a rectangle given by its lower-left corner plus
     * absolute width and height, and a missing BBox gives a zero rectangle at the origin. For a
     * BBox from (10, 20) to (110, 70) the rectangle is x 10, y 20, width 100, height 50. Swapped
     * corners still give positive sizes because of the absolute value.
     */
    private Shading buildFunctionShading(ShadingPattern shadingPattern, RenderState renderState) {
        FunctionShadingDef shadingDef = (FunctionShadingDef) shadingPattern.getShadingResource().getDefinition();
        Bounds boundsRect = shadingDef.getBBox();
        Rectangle rect = boundsRect != null
                ? ColorFactory.createRectangle(
                Operators.toFloat(Double.valueOf(boundsRect.getLlx()), 14),
                Operators.toFloat(Double.valueOf(boundsRect.getLly()), 14),
                (float) Math.abs(boundsRect.getUrx() - boundsRect.getLlx()),
                (float) Math.abs(boundsRect.getUry() - boundsRect.getLly()), 0)
                : ColorFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);

        // The callback takes a point and evaluates each function on both coordinates. The function
        // array and the metadata, cast inside to the colour space, are supplied by whoever calls
        // evaluate; they are not captured here.
        ShadingFunction lambda = new ShadingFunction() {
            @Override
            public Shading evaluate(double x, double y, Object[] functions, Object metadata) {
                return evaluateFunction2D(x, y, functions, metadata);
            }
        };

        // Copies the function references into a new Object array, the form the factory and the
        // callback take.
        Object[] functions = new Object[shadingDef.getFunctions().length];
        for (int i = 0; i < functions.length; i++)
            functions[i] = shadingDef.getFunctions()[i];

        double[] domain = shadingDef.getDomain();

        // All six Matrix entries of the definition are read when it is present. A missing Matrix
        // defaults to the identity matrix.
        TransformMatrix matrix = shadingDef.getMatrix() == null
                ? ColorFactory.createMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0)
                : ColorFactory.createMatrix(shadingDef.getMatrix().get(0).toNumber().floatValue(),
                shadingDef.getMatrix().get(1).toNumber().floatValue(), shadingDef.getMatrix().get(2).toNumber().floatValue(),
                shadingDef.getMatrix().get(3).toNumber().floatValue(),
                shadingDef.getMatrix().get(4).toNumber().floatValue(), shadingDef.getMatrix().get(5).toNumber().floatValue(), 0);

        // Uses the background colour if the definition has one, otherwise the colour space's
        // default colour. Either one goes through getShading with the definition's own colour
        // space as target, so it follows the same plain-colour conversion as any other colour.
        ColorSpace alternate = shadingDef.getBackground();
        if (alternate == null) {
            alternate = shadingDef.getColorSpace().getDefaultColor();
        }

        Shading alternateColor = getShading(alternate, shadingDef.getColorSpace(), renderState);

        return ColorFactory.createFunctionShading(lambda, functions, shadingDef.getColorSpace(), rect, matrix, domain, alternateColor, 0);
    }

    /**
     * Builds an axial shading. The rectangle comes from the BBox as in the function case, colours
     * come from one-input evaluation through evaluateFunction1D, four coordinates are read as
     * doubles and two Extend flags as booleans. The optional matrix is taken from the shading
     * resource, not from the definition.
     */
    private Shading buildAxialShading(ShadingPattern shadingPattern, RenderState renderState) {
        ShadingResource shadingResource = shadingPattern.getShadingResource();
        AxialShadingDef shadingDef = (AxialShadingDef) shadingResource.getDefinition();

        Bounds boundsRect = shadingDef.getBBox();
        Rectangle rect = boundsRect != null
                ? ColorFactory.createRectangle(
                Operators.toFloat(Double.valueOf(boundsRect.getLlx()), 14),
                Operators.toFloat(Double.valueOf(boundsRect.getLly()), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUrx() - boundsRect.getLlx())), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUry() - boundsRect.getLly())), 14), 0)
                : ColorFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);

        // Axial shadings evaluate their functions on one parameter, so the 1D evaluator is used
        // and y plays no part.
        ShadingFunction lambda = new ShadingFunction() {
            @Override
            public Shading evaluate(double x, double y, Object[] functions, Object metadata) {
                return evaluateFunction1D(x, y, functions, metadata);
            }
        };

        Object[] functions = new Object[shadingDef.getFunctions().length];
        for (int i = 0; i < functions.length; i++)
            functions[i] = shadingDef.getFunctions()[i];

        double[] domain = shadingDef.getDomain();

        ColorSpace alternate = shadingDef.getBackground();
        if (alternate == null) {
            alternate = shadingDef.getColorSpace().getDefaultColor();
        }

        Shading alternateColor = getShading(alternate, shadingDef.getColorSpace(), renderState);

        PdfArray coordinates = shadingDef.getCoords();
        // Coords must hold at least four numeric entries; they are read in array order into a new
        // double array.
        double[] cords = new double[]{coordinates.get(0).toNumber().doubleValue(),
                coordinates.get(1).toNumber().doubleValue(),
                coordinates.get(2).toNumber().doubleValue(),
                coordinates.get(3).toNumber().doubleValue()};

        PdfArray extentsArrays = shadingDef.getExtend();
        // Only the first two Extend entries are read, one flag for each end of the axis.
        boolean[] extents = new boolean[]{extentsArrays.get(0).toBoolean().getValue(),
                extentsArrays.get(1).toBoolean().getValue()};

        // Stays null when the resource has no matrix, and null is what AxialShading then receives,
        // not an identity matrix.
        Matrix matrix = null;

        // When present, the resource matrix must have six numeric entries, read in order as
        // floats.
        if (shadingResource.getMatrix() != null) {
            matrix = new Matrix(shadingResource.getMatrix().get(0).toNumber().floatValue(),
                    shadingResource.getMatrix().get(1).toNumber().floatValue(),
                    shadingResource.getMatrix().get(2).toNumber().floatValue(),
                    shadingResource.getMatrix().get(3).toNumber().floatValue(),
                    shadingResource.getMatrix().get(4).toNumber().floatValue(),
                    shadingResource.getMatrix().get(5).toNumber().floatValue());
        }

        return new AxialShading(lambda, functions, shadingDef.getColorSpace(), rect, cords, extents, domain, alternateColor, matrix);
    }

    /**
     * Evaluates the shading's functions at (x, y) and converts the result to RGB in the colour
     * space passed as metadata. With several functions, each one contributes only the first value
     * of its output, one component per function. With a single function, its whole output is the
     * component array. For example, three functions returning [0.2], [0.5] and [0.9] give
     * components {0.2, 0.5, 0.9}. An empty function array throws ArrayIndexOutOfBoundsException at
     * functions[0].
     */
    private Shading evaluateFunction2D(double x, double y, Object[] functions, Object metadata) {
        PdfColorSpace alternateColorSpace = (PdfColorSpace) metadata;
        double[] result;
        if (functions.length > 1) {
            result = new double[functions.length];
            for (int i = 0; i < functions.length; i++) {
                FunctionEvaluator evaluator = (FunctionEvaluator) functions[i];
                result[i] = evaluator.evaluate(new double[]{x, y})[0];
            }
        } else {
            FunctionEvaluator evaluator = (FunctionEvaluator) functions[0];
            result = evaluator.evaluate(new double[]{x, y});
        }

        // PdfObjectFactory wraps the components as a colour value of the metadata space, and
        // convertToRgb then converts it, so that method's type checks and exceptions apply to
        // every evaluated point.
        ConvertedColor rgb = (ConvertedColor) convertToRgb(PdfObjectFactory.createColor(result, alternateColorSpace), alternateColorSpace);
        byte[] componentComponents = rgb.getBytes();
        // Same three-component rule as the plain-colour path.
        if (componentComponents.length != 3)
            throw new InvalidDataException();

        return new RgbColor(componentComponents[0], componentComponents[1], componentComponents[2]);
    }

    /**
     * Same steps as evaluateFunction2D, except that each function gets only x as its single input.
     * The y argument exists to fit the ShadingFunction callback and has no effect on the result.
     */
    private Shading evaluateFunction1D(double x, double y, Object[] functions, Object metadata) {
        PdfColorSpace alternateColorSpace = (PdfColorSpace) metadata;
        double[] result;
        if (functions.length > 1) {
            result = new double[functions.length];
            for (int i = 0; i < functions.length; i++) {
                FunctionEvaluator evaluator = (FunctionEvaluator) functions[i];
                result[i] = evaluator.evaluate(new double[]{x})[0];
            }
        } else {
            FunctionEvaluator evaluator = (FunctionEvaluator) functions[0];
            result = evaluator.evaluate(new double[]{x});
        }

        ConvertedColor rgb = (ConvertedColor) convertToRgb(PdfObjectFactory.createColor(result, alternateColorSpace), alternateColorSpace);
        byte[] componentComponents = rgb.getBytes();
        if (componentComponents.length != 3)
            throw new InvalidDataException();

        return new RgbColor(componentComponents[0], componentComponents[1], componentComponents[2]);
    }

    /**
     * Same construction as the axial case, but it reads six Coords entries, the two circles'
     * centres and radii, and returns a RadialShading. The matrix again comes only from the shading
     * resource and stays null without one.
     */
    private Shading buildRadialShading(ShadingPattern shadingPattern, RenderState renderState) {
        ShadingResource shadingResource = shadingPattern.getShadingResource();
        RadialShadingDef shadingDef = (RadialShadingDef) shadingResource.getDefinition();

        Bounds boundsRect = shadingDef.getBBox();
        Rectangle rect = boundsRect != null
                ? ColorFactory.createRectangle(
                Operators.toFloat(Double.valueOf(boundsRect.getLlx()), 14),
                Operators.toFloat(Double.valueOf(boundsRect.getLly()), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUrx() - boundsRect.getLlx())), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUry() - boundsRect.getLly())), 14), 0)
                : ColorFactory.createRectangle(0.0F, 0.0F, 0.0F, 0.0F, 0);

        ShadingFunction lambda = new ShadingFunction() {
            @Override
            public Shading evaluate(double x, double y, Object[] functions, Object metadata) {
                return evaluateFunction1D(x, y, functions, metadata);
            }
        };

        Object[] functions = new Object[shadingDef.getFunctions().length];
        for (int i = 0; i < functions.length; i++)
            functions[i] = shadingDef.getFunctions()[i];

        double[] domain = shadingDef.getDomain();

        ColorSpace alternate = shadingDef.getBackground();
        if (alternate == null) {
            alternate = shadingDef.getColorSpace().getDefaultColor();
        }

        Shading alternateColor = getShading(alternate, shadingDef.getColorSpace(), renderState);

        PdfArray coordinates = shadingDef.getCoords();
        // The array must hold at least six numeric entries. For [0, 0, 0, 100, 100, 50] the six
        // doubles are passed in exactly that order.
        double[] cords = new double[]{coordinates.get(0).toNumber().doubleValue(),
                coordinates.get(1).toNumber().doubleValue(),
                coordinates.get(2).toNumber().doubleValue(),
                coordinates.get(3).toNumber().doubleValue(),
                coordinates.get(4).toNumber().doubleValue(),
                coordinates.get(5).toNumber().doubleValue()};

        PdfArray extentsArrays = shadingDef.getExtend();
        // As in the axial case, only the first two Extend entries are read as booleans.
        boolean[] extents = new boolean[]{extentsArrays.get(0).toBoolean().getValue(),
                extentsArrays.get(1).toBoolean().getValue()};

        Matrix matrix = null;

        if (shadingResource.getMatrix() != null) {
            matrix = new Matrix(shadingResource.getMatrix().get(0).toNumber().floatValue(),
                                shadingResource.getMatrix().get(1).toNumber().floatValue(),
                                shadingResource.getMatrix().get(2).toNumber().floatValue(),
                                shadingResource.getMatrix().get(3).toNumber().floatValue(),
                                shadingResource.getMatrix().get(4).toNumber().floatValue(),
                                shadingResource.getMatrix().get(5).toNumber().floatValue());
        }

        return new RadialShading(lambda, functions, shadingDef.getColorSpace(), rect, cords, extents, domain, alternateColor, matrix);
    }

    /**
     * Builds a triangle-mesh shading whose vertex data is read from the definition's stream
     * through a ByteStream. The data is decoded using the definition's bits per coordinate, bits
     * per component and bits per flag together with the numeric Decode entries. Functions come
     * from getTriangleFunctions and are evaluated per point with one input. A missing BBox gives a
     * zero rectangle, built by converting integer 0 through Operators.toFloat.
     */
    private Shading buildFreeFormShading(ShadingPattern shadingPattern, RenderState renderState) {
        ShadingResource shadingResource = shadingPattern.getShadingResource();
        FreeFormShadingDef shadingDef = (FreeFormShadingDef) shadingResource.getDefinition();

        Bounds boundsRect = shadingDef.getBBox();
        Rectangle rect = boundsRect != null
                ? ColorFactory.createRectangle(
                Operators.toFloat(Double.valueOf(boundsRect.getLlx()), 14),
                Operators.toFloat(Double.valueOf(boundsRect.getLly()), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUrx() - boundsRect.getLlx())), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUry() - boundsRect.getLly())), 14), 0)
                : ColorFactory.createRectangle(
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9), 0);

        ShadingFunction lambda = new ShadingFunction() {
            @Override
            public Shading evaluate(double x, double y, Object[] functions, Object metadata) {
                return evaluateFunction1D(x, y, functions, metadata);
            }
        };

        // The length comes from ArrayHelper on the triangle function array, and the loop bound is
        // read from the new array, so both have the same length.
        Object[] functions = new Object[ArrayHelper.fromArray((Object) shadingDef.getTriangleFunctions()).getLength()];
        for (int i = 0; i < ArrayHelper.fromArray((Object) functions).getLength(); i++)
            functions[i] = shadingDef.getTriangleFunctions()[i];

        ColorSpace alternate = shadingDef.getBackground();
        if (alternate == null) {
            alternate = shadingDef.getColorSpace().getDefaultColor();
        }

        Shading alternateColor = getShading(alternate, shadingDef.getColorSpace(), renderState);

        Matrix matrix = null;

        if (shadingResource.getMatrix() != null) {
            matrix = new Matrix(shadingResource.getMatrix().get(0).toNumber().floatValue(),
                    shadingResource.getMatrix().get(1).toNumber().floatValue(),
                    shadingResource.getMatrix().get(2).toNumber().floatValue(),
                    shadingResource.getMatrix().get(3).toNumber().floatValue(),
                    shadingResource.getMatrix().get(4).toNumber().floatValue(),
                    shadingResource.getMatrix().get(5).toNumber().floatValue());
        }

        List decode = shadingDef.getDecode().toList();
        // Numeric Decode entries are collected as doubles in their original order. For Decode [0,
        // 100, 0, 100, 0, 1] the list is six doubles. A non-numeric entry is dropped, so every
        // later value moves down one index.
        List decodeValues = new List<>();
        for (int i = 0; i < decode.size(); i++) {
            // only numeric entries are taken over
            if (Operators.isInstanceOf(decode.get_Item(i), PdfNumber.class)) {
                decodeValues.addItem(Operators.castTo(decode.get_Item(i), PdfNumber.class).doubleValue());
            }
        }

        // The raw bytes of the definition's stream are wrapped in a ByteStream for the mesh
        // reader, and the collected decode list and the background colour are passed along with
        // them.
        return ColorFactory.createTriangleMeshShading(lambda, functions, shadingDef.getColorSpace(), rect,
                shadingDef.getBitsPerCoordinate().getValue(), shadingDef.getBitsPerComponent().getValue(),
                shadingDef.getBitsPerFlag().getValue(), decodeValues, alternateColor, 0, matrix,
                new ByteStream(Operators.castTo(shadingResource.getDefinition(), FreeFormShadingDef.class).getStream().getData()));
    }

    /**
     * Builds a patch-mesh shading the same way as the triangle case, using the patch functions and
     * ColorFactory.createPatchMeshShading. Here every Decode entry must be a number, because each
     * one is cast to PdfNumber with no filtering.
     */
    private Shading buildMeshShading(ShadingPattern shadingPattern, RenderState renderState) {
        ShadingResource shadingResource = shadingPattern.getShadingResource();
        MeshShadingDef shadingDef = (MeshShadingDef) shadingResource.getDefinition();

        Bounds boundsRect = shadingDef.getBBox();
        Rectangle rect = boundsRect != null
                ? ColorFactory.createRectangle(
                Operators.toFloat(Double.valueOf(boundsRect.getLlx()), 14),
                Operators.toFloat(Double.valueOf(boundsRect.getLly()), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUrx() - boundsRect.getLlx())), 14),
                Operators.toFloat(Double.valueOf(MathUtils.abs(boundsRect.getUry() - boundsRect.getLly())), 14), 0)
                : ColorFactory.createRectangle(
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9),
                Operators.toFloat(Integer.valueOf(0), 9), 0);

        ShadingFunction lambda = new ShadingFunction() {
            @Override
            public Shading evaluate(double x, double y, Object[] functions, Object metadata) {
                return evaluateFunction1D(x, y, functions, metadata);
            }
        };

        Object[] functions = new Object[ArrayHelper.fromArray((Object) shadingDef.getPatchFunctions()).getLength()];
        for (int i = 0; i < ArrayHelper.fromArray((Object) functions).getLength(); i++)
            functions[i] = shadingDef.getPatchFunctions()[i];

        ColorSpace alternate = shadingDef.getBackground();
        if (alternate == null) {
            alternate = shadingDef.getColorSpace().getDefaultColor();
        }

        Shading alternateColor = getShading(alternate, shadingDef.getColorSpace(), renderState);

        Matrix matrix = null;

        if (shadingResource.getMatrix() != null) {
            matrix = new Matrix(shadingResource.getMatrix().get(0).toNumber().floatValue(),
                    shadingResource.getMatrix().get(1).toNumber().floatValue(),
                    shadingResource.getMatrix().get(2).toNumber().floatValue(),
                    shadingResource.getMatrix().get(3).toNumber().floatValue(),
                    shadingResource.getMatrix().get(4).toNumber().floatValue(),
                    shadingResource.getMatrix().get(5).toNumber().floatValue());
        }

        List decode = shadingDef.getDecode().toList();
        List decodeValues = new List<>();
        for (int i = 0; i < decode.size(); i++) {
            // Each Decode value is appended as a double in array order; a list of n entries gives
            // n doubles.
            decodeValues.addItem(Operators.castTo(decode.get_Item(i), PdfNumber.class).doubleValue());
        }

        return ColorFactory.createPatchMeshShading(lambda, functions, shadingDef.getColorSpace(), rect,
                shadingDef.getBitsPerCoordinate().getValue(), shadingDef.getBitsPerComponent().getValue(),
                shadingDef.getBitsPerFlag().getValue(), decodeValues, alternateColor, 0, matrix,
                new ByteStream(Operators.castTo(shadingResource.getDefinition(), MeshShadingDef.class).getStream().getData()));
    }

    /**
     * Rasterises a tiling pattern's content into a bitmap and returns it as a tiling shading whose
     * transform undoes the raster zoom. It first picks a zoom: 10 for an XStep below 2, otherwise
     * the zoom fitted by AffineTransform.fitSize. With a PageRenderer in the render state, the
     * zoom may be raised further. The content is then rendered at 72 by 72 resolution into a
     * bitmap of width times zoom by height times zoom, and the pattern matrix's scale entries are
     * divided by that zoom.
     */
    private static Shading buildTilingShading(TilingPattern pattern, RenderState renderState) {
        // A ParserCache serves as the AppearanceOptions whose renderPattern draws the content at
        // the end.
        AppearanceOptions renderOptions = new ParserCache();
        float zoom = 1.0f;
        int xStep = 0;
        int yStep = 0;

        // Very narrow tiles (XStep under 2) are rendered at ten times their size without going
        // through fitSize.
        if (pattern.getXStep() < 2.0) {
            zoom = 10;
        } else {
            AffineTransform affineTransform = AffineTransform.create(pattern.getPatternInfo().getDictionary());
            // fitSize hands back its results through one-element arrays: the fitted x step, the
            // fitted y step and the zoom. The zoom slot starts at 1.
            int[] output = { 0 };
            int[] output2 = { 0 };
            float[] output3 = { 1 };
            affineTransform.fitSize(Operators.toInt(Double.valueOf(pattern.getXStep()), 14),
                    Operators.toInt(Double.valueOf(pattern.getYStep()), 14), 4, output, output2, output3);
            xStep = output[0];
            yStep = output2[0];
            zoom = output3[0];
        }

        // The license key of the owning document is used only when the content, its owner and that
        // owner's document are all present; otherwise renderPattern receives null.
        SignatureKey license = null;
        if (pattern.getContent() != null && pattern.getContent().getOwner() != null
                    && pattern.getContent().getOwner().getDocument() != null) {
            license = pattern.getContent().getOwner().getDocument().getLicense();
        }

        boolean isCharProc = pattern.getPatternInfo().isCharProc();

        // For a char-proc pattern the raster size comes from the pattern info's width and height;
        // otherwise it comes from XStep and YStep.
        double width = isCharProc ? pattern.getPatternInfo().getWidth() : pattern.getXStep();
        double height = isCharProc ? pattern.getPatternInfo().getHeight() : pattern.getYStep();

        // The zoom is adjusted only when the renderer is a PageRenderer, because the rotation
        // property and the default transform used below come from it.
        if (renderState != null && Operators.isInstanceOf(renderState.getRenderer(), PageRenderer.class))
        {
            PageRenderer renderer = (PageRenderer) renderState.getRenderer();
            float rotate = 0.0f;
            // The value under property key 5 is taken as the rotation when present; without it,
            // rotate stays 0.
            if (renderer.getProperties().contains(5))
            {
                rotate = ((FloatValue) renderer.getProperties().get(5)).getValue();
            }

            float scale;
            // The rotation is normalised and converted to an int. At 90 the scale is the c entry
            // of the default transform, at 270 the b entry, and at any other angle, including 0
            // and 180, the a entry.
            switch (Operators.toInt(StringChecks.normalize(rotate), 13))
            {
                case 90:
                    scale = Operators.castTo(renderState.getRenderer(), PageRenderer.class).defaultTransform.getC();
                    break;

                case 270:
                    scale = Operators.castTo(renderState.getRenderer(), PageRenderer.class).defaultTransform.getB();
                    break;

                default:
                    scale = Operators.castTo(renderState.getRenderer(), PageRenderer.class).defaultTransform.getA();
                    break;
            }

            // protect against too large patterns
            if (renderState.getRenderer().getWidth() / (pattern.getXStep() * zoom * scale) > 5.0 ||
                    renderState.getRenderer().getHeight() / (pattern.getYStep() * zoom * scale) > 5.0)
            {
                // Reached when the renderer is more than five tiles wide or high. For example,
                // width 600 with XStep 20, zoom 1 and scale 1 gives a ratio of 30. The zoom is
                // first multiplied by the scale rounded to a whole number, so a scale of 1.4
                // leaves it unchanged and 2.6 triples it.
                zoom *= (float) MathUtils.round(scale);
                PdfArray matrix = pattern.getPatternInfo().getMatrix();

                // matrixScale is the square root of the product of the lengths of the vectors (a,
                // b) and (c, d) of the pattern matrix, rounded to a whole number. For a matrix
                // starting [3 0 0 3], both lengths are 3, the product is 9 and the root is 3.
                float matrixScale =  (float) MathUtils.round(MathUtils.sqrt(
                                                                            MathUtils.sqrt(MathUtils.pow(matrix.get(0).toNumber().floatValue(), 2.0) +
                                                                                          MathUtils.pow(matrix.get(1).toNumber().floatValue(), 2.0)) *
                                                                            MathUtils.sqrt(MathUtils.pow(matrix.get(2).toNumber().floatValue(), 2.0) +
                                                                                          MathUtils.pow(matrix.get(3).toNumber().floatValue(), 2.0))));

                // Only a rounded scale above 1 changes the zoom further. The combined zoom is kept
                // if both width and height stay within 150 pixels; otherwise the zoom is simply
                // doubled. With zoom 2, matrixScale 3 and a 20 by 20 tile, 20 times 6 is 120,
                // which fits, so zoom becomes 6. A 30 by 30 tile would give 180, so zoom becomes 4
                // instead.
                if (matrixScale > 1.0F)
                {
                    int maxSize = 150;
                    float scaledZoom = zoom * matrixScale;
                    if (!(width * scaledZoom > maxSize) &&
                            !(height * scaledZoom > maxSize))
                    {
                        zoom = scaledZoom;
                    }
                    else
                    {
                        zoom *= 2.0F;
                    }
                }
            }
        }

        PatternResult result;
        // When the pattern carries both a glyph code and codes, a new dictionary on the pattern
        // stream is filled with them through a subset manager. That dictionary is put in front of
        // the pattern content in an array, and the array is rendered in place of the content.
        if (pattern.getGlyphCode() != null && pattern.getCodes() != null)
        {
            PdfDictionary dictionary = PdfObjectFactory.createDictionary(pattern.getStream(), 0, new byte[0], false);
            PdfObjectFactory.createSubsetManager(dictionary, pattern.getStream()).begin().select(pattern.getGlyphCode())
                    .add(pattern.getGlyphCode()).select(pattern.getCodes()).add(pattern.getCodes()).commit();

            PdfArray array;
            // Stream content gives a two-element array of the new dictionary and the stream. Array
            // content is copied entry by entry after the dictionary. Any other kind of content is
            // rejected with InvalidDataException.
            if (pattern.getContent().isStream()) {
                array = PdfObjectFactory.createArray(pattern.getStream(),
                        ArrayHelper.fromArray(new DictionaryBase[] { dictionary, pattern.getContent() }));
            }
            else if (pattern.getContent().isArray())
            {
                array = PdfObjectFactory.createEmptyArray((PdfStream) pattern.getStream());
                array.add(dictionary);
                for (int v = 0; v < pattern.getContent().toArray().getCount(); v++)
                {
                    array.add(pattern.getContent().toArray().get(v));
                }
            }
            else
            {
                throw new InvalidDataException("Invalid pattern content");
            }

            // Both branches build the same descriptor: 72 by 72 resolution and a pixel size of
            // width and height times zoom, rounded. For width 20, height 10 and zoom 2.5 that is
            // 50 by 25.
            PatternDescriptor descriptor = new PatternDescriptor(
                    new RenderOptions(
                            new Resolution(
                                    Operators.toFloat(Integer.valueOf(72), 9),
                                    Operators.toFloat(Integer.valueOf(72), 9))),
                    new Size2D(
                            Operators.toInt(Double.valueOf(MathUtils.round(width * zoom)), 14),
                            Operators.toInt(Double.valueOf(MathUtils.round(height * zoom)), 14)));

            // A uniform scale by zoom with no translation, in the descriptor's graphics unit,
            // handed to renderPattern together with the descriptor.
            TransformMatrix scaleTransform = ColorFactory.createMatrix(zoom, 0.0F, 0.0F, zoom, 0.0F, 0.0F, descriptor.getGraphicsUnit());
            result = renderOptions.renderPattern(license, array, pattern.getStream(), descriptor, scaleTransform);
        }
        else
        {
            PatternDescriptor descriptor = new PatternDescriptor(
                    new RenderOptions(
                            new Resolution(
                                    Operators.toFloat(Integer.valueOf(72), 9),
                                    Operators.toFloat(Integer.valueOf(72), 9))),
                    new Size2D(
                            Operators.toInt(Double.valueOf(MathUtils.round(width * zoom)), 14),
                            Operators.toInt(Double.valueOf(MathUtils.round(height * zoom)), 14)));

            TransformMatrix scaleTransform = ColorFactory.createMatrix(zoom, 0.0F, 0.0F, zoom, 0.0F, 0.0F, descriptor.getGraphicsUnit());
            // Without glyph codes the pattern content is passed to renderPattern directly.
            result = renderOptions.renderPattern(license, pattern.getContent(), pattern.getStream(), descriptor, scaleTransform);
        }

        // The a, b, c and d entries of the pattern matrix are divided by zoom while e and f are
        // kept. The bitmap is zoom times larger than the tile, so the division maps it back to the
        // tile's size in pattern space: with a of 1 and zoom 4, a becomes 0.25. The matrix must
        // have six numeric entries.
        TransformMatrix patternTransform = ColorFactory.createMatrix(pattern.getPatternInfo().getMatrix().get(0).toNumber().floatValue() / zoom,
                pattern.getPatternInfo().getMatrix().get(1).toNumber().floatValue() / zoom,
                pattern.getPatternInfo().getMatrix().get(2).toNumber().floatValue() / zoom,
                pattern.getPatternInfo().getMatrix().get(3).toNumber().floatValue() / zoom,
                pattern.getPatternInfo().getMatrix().get(4).toNumber().floatValue(),
                pattern.getPatternInfo().getMatrix().get(5).toNumber().floatValue(),
                result.getGraphicsUnit());

        // The render result is cast to PageRenderer to reach its bitmap, so renderPattern has to
        // return a PageRenderer here or the cast throws ClassCastException.
        return ColorFactory.createTilingShading(((PageRenderer) result).getBitmap(), patternTransform, isCharProc, result.getGraphicsUnit());
    }
}
