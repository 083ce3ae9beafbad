/*
 * Turns SVG filter primitive elements into filter objects. createFilterPrimitive reads the
 * element's computed style from the render context's view and tests the element against a fixed
 * series of matchers. The first match decides which filter class is built, with the element's
 * animated attribute values as constructor arguments. Private helpers turn enumerated attribute
 * values into edge modes, pixel blenders and channel indexes, build numeric matrices, and walk
 * child nodes to collect merge inputs, transfer functions and light sources. Every member is
 * static and no state is kept between calls, so calls need no particular order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.matchers.SvgFilterMatchers;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendContext;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.CompositeArithmetic;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.CompositeAtop;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.CompositeIn;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.CompositeOut;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.CompositeXor;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendDarken;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendLighten;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendMultiply;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendScreen;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.PixelBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static members and keeps no fields, so the same calls with the same elements and
 * contexts build equivalent filters.
 */
public class SvgFilterFactory {
     /**
      * Compares the computed color-interpolation-filters value with the LINEAR_RGB keyword. The
      * resulting flag is passed as the last argument to every filter constructor in
      * createFilterPrimitive, so a style that computes to any other keyword gives false.
      */
     private static boolean isLinearRgb(ICSSStyleDeclaration element) {
        return element.getPropertyCSSValue("color-interpolation-filters").equals(CssValues.CSSKeywords.LINEAR_RGB);
    }
	 
	 // Returns the first child that describes a light source, or null when there is none.
	 private static LightSource findLightSource(SVGElement _this, ICSSStyleDeclaration style, int primitiveUnits, RectangleF2 filterRegion)
        {
            // Reads lighting-color once from the computed style, so every child candidate is built
            // with the same colour, converted to RGB for each LightSourceFactory call.
            Color2 color2 = ((CssColorValue) style.getPropertyCSSValue("lighting-color")).getRGBColorValue().toNative().toColor2();
            // Children are visited in document order, so when several children could describe a
            // light, the earliest one wins and later ones are never examined.
            Iterator<Node> enumerator = _this.getChildNodes().iterator();
            try
            {

                while (enumerator.hasNext())
                {
                    // Each child is cast to SVGElement before being handed to LightSourceFactory;
                    // a null result from the factory means the child was not usable as a light and
                    // the walk moves on.
                    LightSource source = LightSourceFactory.create(ValueConverter.castTo(enumerator.next(),SVGElement.class), color2.toRgb(), primitiveUnits, filterRegion.toRectangle());
                    if (source != null)
                    {
                        return source;
                    }
                }
            }
            finally
            {
                // Runs on both the early return and the fall-through, so the iterator is disposed
                // whether or not a light source was found.
                if (ValueConverter.is(enumerator, Disposable.class))
                {
                    ((Disposable)enumerator).dispose();
                }
            }
            // Reached when there are no children or none produced a light source; the lighting
            // filters then receive a null light.
            return null;
        }
	 
	 /**
	  * Entry point: maps one primitive element to a filter, or returns null when the primitive is
	  * null or matches none of the tested kinds. The filter element supplies primitiveUnits, and
	  * the filter context supplies the source region for the lighting and image kinds.
	  */
	 public static FilterPrimitive createFilterPrimitive(SVGFilterElement filter, SVGElement primitive, FilterContext filterContext, RenderContext2 renderContext)
        {
            // Checked before any style lookup, because getComputedStyle needs a real element.
            if (primitive == null)
            {
                return null;
            }
            // The computed style, not the raw attributes, supplies color-interpolation-filters,
            // flood-color, flood-opacity and lighting-color for the kinds that use them.
            ICSSStyleDeclaration style = renderContext.getView().getComputedStyle(primitive);
            boolean linearRgb = isLinearRgb(style);
           // The matchers are tried in this fixed order and the first that matches returns, so
           // moving a test earlier changes nothing unless two matchers can accept the same
           // element.
           if (SvgFilterMatchers.gaussianBlur.matches(primitive))
            {
                SVGFEGaussianBlurElement blur = (SVGFEGaussianBlurElement) primitive;
                // Separate X and Y standard deviations are passed as floats, so a blur can differ
                // along each axis.
                return new GaussianBlurFilter(blur.getIn1().getAnimVal(), blur.getResult().getAnimVal(), blur.getStdDeviationX().getAnimVal().floatValue(), blur.getStdDeviationY().getAnimVal().floatValue(), linearRgb);
            }
            if (SvgFilterMatchers.colorMatrix.matches(primitive))
            {
                SVGFEColorMatrixElement colorMatrix = (SVGFEColorMatrixElement) primitive;
                // The matrix is built from the element's type value by getColorMatrix, which
                // throws for an unknown type instead of returning null.
                return new ColorMatrixFilter(colorMatrix.getIn1().getAnimVal(), colorMatrix.getResult().getAnimVal(), getColorMatrix(colorMatrix, (colorMatrix.getType().getAnimVal()).intValue()), linearRgb);
            }
            if (SvgFilterMatchers.composite.matches(primitive))
            {
                SVGFECompositeElement composite = (SVGFECompositeElement) primitive;
                // Two inputs, in1 and in2, are passed along with a blender chosen from the
                // operator value; an unknown operator throws out of this method.
                return new CompositeFilter(composite.getIn1().getAnimVal(), composite.getIn2().getAnimVal(), composite.getResult().getAnimVal(), getCompositeOperator(composite), linearRgb);
            }
            if (SvgFilterMatchers.offset.matches(primitive))
            {
                SVGFEOffsetElement offset = (SVGFEOffsetElement) primitive;
                return new OffsetFilter(offset.getIn1().getAnimVal(), offset.getResult().getAnimVal(), offset.getDx().getAnimVal().floatValue(), (offset.getDy()).getAnimVal().floatValue(), linearRgb);
            }
            if (SvgFilterMatchers.merge.matches(primitive))
            {
                SVGFEMergeElement merge = (SVGFEMergeElement) primitive;
                // A merge has no in1 of its own; its inputs come from the in attributes of its
                // merge-node children, in document order.
                return new MergeFilter(merge.getResult().getAnimVal(), getMergeInputs(merge), linearRgb);
            }
            if (SvgFilterMatchers.componentTransfer.matches(primitive))
            {
                SVGFEComponentTransferElement transfer = (SVGFEComponentTransferElement) primitive;
                // These locals start as null only to seed the one-element arrays below;
                // readTransferFunctions always overwrites every slot.
                TransferFunction redFunc = null,
                                 greenFunc = null,
                                 blueFunc = null,
                                 alphaFunc = null;
                
                // One-element arrays act as out parameters so readTransferFunctions can hand back
                // four functions in one call.
                TransferFunction[] function1Array = new TransferFunction[] { redFunc };
                TransferFunction[] function2Array = new TransferFunction[] { greenFunc };
                TransferFunction[] function3Array = new TransferFunction[] { blueFunc };
                TransferFunction[] function4Array = new TransferFunction[] { alphaFunc };

                // After this call each slot holds either an identity function or the function
                // built from the last matching child of that channel kind.
                readTransferFunctions(transfer, function1Array, function2Array, function3Array, function4Array);

                // Copies the results back out of the arrays; without these lines the filter would
                // get the initial null values.
                redFunc = function1Array[0];
                greenFunc = function2Array[0];
                blueFunc = function3Array[0];
                alphaFunc = function4Array[0];

                return new ComponentTransferFilter(transfer.getIn1().getAnimVal(), transfer.getResult().getAnimVal(), redFunc, greenFunc, blueFunc, alphaFunc, linearRgb);
            }
            if (SvgFilterMatchers.turbulence.matches(primitive))
            {
                SVGFETurbulenceElement turbulence = (SVGFETurbulenceElement) primitive;
                // Turbulence takes no input image. The type and stitchTiles enum values become
                // booleans by testing for 1, so every other value maps to false. The seed is
                // converted to an int by toIntClamped.
                return new TurbulenceFilter(turbulence.getResult().getAnimVal(), turbulence.getBaseFrequencyX().getAnimVal().floatValue(), turbulence.getBaseFrequencyY().getAnimVal().floatValue(), turbulence.getNumOctaves().getAnimVal().intValue(), turbulence.getType().getAnimVal().intValue() == 1, turbulence.getStitchTiles().getAnimVal().intValue() == 1, ValueConverter.toIntClamped(turbulence.getSeed().getAnimVal(), 13), linearRgb);
            }
            if (SvgFilterMatchers.tile.matches(primitive))
            {
                SVGFETileElement tile = (SVGFETileElement) primitive;
                // Tile passes only its input and result names along with the colour-space flag.
                return new TileFilter(tile.getIn1().getAnimVal(), tile.getResult().getAnimVal(), linearRgb);
            }
            if (SvgFilterMatchers.morphology.matches(primitive))
            {
                SVGFEMorphologyElement morphology = (SVGFEMorphologyElement) primitive;
                // Both radii go through toIntClamped, and the operator becomes a boolean that is
                // true only for value 2.
                return new MorphologyFilter(morphology.getIn1().getAnimVal(), morphology.getResult().getAnimVal(), ValueConverter.toIntClamped(morphology.getRadiusX().getAnimVal(), 13), ValueConverter.toIntClamped(morphology.getRadiusY().getAnimVal(), 13), morphology.getOperator().getAnimVal().intValue() == 2, linearRgb);
            }
            if (SvgFilterMatchers.displacementMap.matches(primitive))
            {
                SVGFEDisplacementMapElement displacement = (SVGFEDisplacementMapElement) primitive;
                // Each channel selector is shifted to a zero-based index by mapChannelSelector,
                // which throws for values outside 1 to 4; the scale is converted with
                // toIntClamped.
                return new DisplacementMapFilter(displacement.getIn1().getAnimVal(), displacement.getIn2().getAnimVal(), displacement.getResult().getAnimVal(), mapChannelSelector((displacement.getXChannelSelector().getAnimVal()).intValue()), mapChannelSelector(displacement.getYChannelSelector().getAnimVal().intValue()), ValueConverter.toIntClamped(displacement.getScale().getAnimVal(), 13), linearRgb);
            }
            if (SvgFilterMatchers.blend.matches(primitive))
            {
                SVGFEBlendElement blend = (SVGFEBlendElement) primitive;
                // The blend mode comes from getBlendMode, which accepts mode values 1 to 5 and
                // throws otherwise.
                return new BlendFilter(blend.getIn1().getAnimVal(), blend.getIn2().getAnimVal(), blend.getResult().getAnimVal(), getBlendMode(blend), linearRgb);
            }
            if (SvgFilterMatchers.dropShadow.matches(primitive))
            {
                SVGFEDropShadowElement dropShadow = (SVGFEDropShadowElement) primitive;
                // The drop shadow gets its colour and opacity from flood-color and flood-opacity
                // in the computed style, the same properties the flood primitive reads below.
                return new DropShadowFilter(dropShadow.getIn1().getAnimVal(), dropShadow.getResult().getAnimVal(), dropShadow.getStdDeviationX().getAnimVal().floatValue(), (dropShadow.getStdDeviationY()).getAnimVal().floatValue(), (dropShadow.getDx()).getAnimVal().floatValue(), (dropShadow.getDy()).getAnimVal().floatValue(), ((CssColorValue) style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor2(), ((CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity")).getFloatValue(1), linearRgb);
            }
            if (SvgFilterMatchers.flood.matches(primitive))
            {
                SVGFEFloodElement flood = (SVGFEFloodElement) primitive;
                // Flood takes no input image, only a result name, colour and opacity.
                return new SolidColorFilter(flood.getResult().getAnimVal(), ((CssColorValue) style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor2(), ((CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity")).getFloatValue(1), linearRgb);
            }
            if (SvgFilterMatchers.convolveMatrix.matches(primitive))
            {
                SVGFEConvolveMatrixElement convolve = (SVGFEConvolveMatrixElement) primitive;
                // The kernel, targets and edge mode come from helpers: getKernelMatrix throws if
                // orderX times orderY does not equal the number of kernel values, and getEdgeMode
                // throws for an edge mode outside 1 to 3.
                return new ConvolutionFilter(convolve.getIn1().getAnimVal(), convolve.getResult().getAnimVal(), convolve.getPreserveAlpha().getAnimVal().booleanValue(), getKernelMatrix(convolve), (convolve.getOrderX().getAnimVal()).intValue(), (convolve.getOrderY().getAnimVal()).intValue(), getKernelTargetX(convolve), getKernelTargetY(convolve), (convolve.getDivisor().getAnimVal()).floatValue(), convolve.getBias().getAnimVal().floatValue(), getEdgeMode(convolve), linearRgb);
            }
            if (SvgFilterMatchers.diffuseLighting.matches(primitive))
            {
                SVGFEDiffuseLightingElement diffuse = (SVGFEDiffuseLightingElement) primitive;
                // The light search gets the filter's primitiveUnits value and the filter region,
                // derived from the render context's region for the source region and converted to
                // a rectangle.
                return new DiffuseLightingFilter(diffuse.getIn1().getAnimVal(), diffuse.getResult().getAnimVal(), findLightSource(diffuse, style, filter.getPrimitiveUnits().getAnimVal().intValue(), filterContext.getRenderContext().getRegion(filterContext.getSourceRegion()).toRectangle()), (diffuse.getDiffuseConstant().getAnimVal()).floatValue(), diffuse.getSurfaceScale().getAnimVal().floatValue(), diffuse.getKernelUnitLengthX().getAnimVal().floatValue(), diffuse.getKernelUnitLengthY().getAnimVal().floatValue(), linearRgb);
            }
            if (SvgFilterMatchers.specularLighting.matches(primitive))
            {
                SVGFESpecularLightingElement specular = (SVGFESpecularLightingElement) primitive;
                // Built like the diffuse case, plus the specular exponent; the light source may be
                // null when no child describes one.
                return new SpecularLightingFilter(specular.getIn1().getAnimVal(), specular.getResult().getAnimVal(), findLightSource(specular, style, filter.getPrimitiveUnits().getAnimVal().intValue(), filterContext.getRenderContext().getRegion(filterContext.getSourceRegion()).toRectangle()), (specular.getSpecularConstant().getAnimVal()).floatValue(), (specular.getSpecularExponent().getAnimVal()).floatValue(), specular.getSurfaceScale().getAnimVal().floatValue(), specular.getKernelUnitLengthX().getAnimVal().floatValue(), specular.getKernelUnitLengthY().getAnimVal().floatValue(), linearRgb);
            }
            if (SvgFilterMatchers.image.matches(primitive))
            {
                SVGFEImageElement image = (SVGFEImageElement) primitive;
                // The image primitive gets the source region rather than a named input, along with
                // the href and preserveAspectRatio values.
                return new ImageFilter(image.getResult().getAnimVal(), filterContext.getSourceRegion(), image.getHref().getAnimVal(), image.getPreserveAspectRatio().getAnimVal(), linearRgb);
            }
            // Unmatched primitive kinds yield null instead of an exception, unlike unknown enum
            // values inside a matched kind.
            return null;
        }
	 
	/**
	 * Builds an orderY by orderX kernel filled row by row from the flat kernelMatrix list. For
	 * example, with orderX 3 and orderY 2 the list must hold 6 values, and kernel[1][0] takes list
	 * item 3.
	 */
	private static float[][] getKernelMatrix(SVGFEConvolveMatrixElement _this)
      {
            int orderX = _this.getOrderX().getAnimVal().intValue();
            int orderY = _this.getOrderY().getAnimVal().intValue();
            SVGNumberList values = _this.getKernelMatrix().getAnimVal();
            // The product is computed in long so that large orders cannot overflow int and wrongly
            // equal the list length. Negative orders are rejected here, before they reach the
            // array allocation.
            if (orderX < 0 || orderY < 0 || (long) orderX * (long) orderY != values.getLength())
            {
                throw new ArgumentOutOfRangeException2(StringHelper.format("kernelMatrix does not match orderX {0} and orderY {1}", new Object[] { Integer.valueOf(orderX), Integer.valueOf(orderY) }));
            }
            // The outer array is indexed by row (Y) and each row has orderX columns, which the
            // fill loop below relies on.
            float[][] kernel = new float[orderY][];
            int index = 0;
            for (int row = 0; row < kernel.length; row++)
            {
                kernel[row] = new float[orderX];
                for (int column = 0; column < kernel[row].length; column++)
                {
                    // index advances once per cell across rows, so it walks the list in row-major
                    // order and ends at orderX * orderY.
                    kernel[row][column] = values.get_Item(ValueConverter.toLongChecked(index++, 9)).getValue();
                }
            }
            return kernel;
        }
	
	 // Falls back to the kernel centre when targetX is not inside (0, orderX).
	 private static int getKernelTargetX(SVGFEConvolveMatrixElement _this)
        {
            // targetX is accepted only when it is strictly greater than zero and below orderX. For
            // orderX 3, a targetX of 2 is used as given.
            if (_this.getTargetX().getAnimVal().longValue() > 0L
                    && _this.getTargetX().getAnimVal().longValue() < _this.getOrderX().getAnimVal().longValue())
            {
                return _this.getTargetX().getAnimVal().intValue();
            }
            // Otherwise the floor of half of orderX is used: for orderX 3 with targetX 0,
            // floor(1.5) gives 1.
            return ValueConverter.toIntClamped(MathHelper.floor(_this.getOrderX().getAnimVal().longValue() / 2.0F), 14);
        }
	 
	 /**
	  * Collects the in1 value of each merge-node child in document order. The list is empty when
	  * there are no such children.
	  */
	 private static GenericList<java.lang.String> getMergeInputs(SVGFEMergeElement _this)
        {
            GenericList<java.lang.String> list = new GenericList<java.lang.String>();
            Iterator<Node> enumerator = _this.getChildNodes().iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    // castTo gives null for children that are not merge nodes, such as text or
                    // other elements, and those are skipped by the null check.
                    SVGFEMergeNodeElement element = ValueConverter.castTo(enumerator.next(), SVGFEMergeNodeElement.class);
                    if (element != null)
                    {
                        list.addItem(element.getIn1().getAnimVal());
                    }
                }
            }
            finally
            {
                // Disposes the iterator after the walk, including when an exception leaves the
                // loop.
                if (ValueConverter.is(enumerator, Disposable.class))
                {
                    ((Disposable)enumerator).dispose();
                }
            }
            return list;
        }
	 
	 /**
	  * Fills the four one-element arrays with the red, green, blue and alpha transfer functions,
	  * in that order.
	  */
	 private static void readTransferFunctions(SVGFEComponentTransferElement element, TransferFunction[] function1, TransferFunction[] function2, TransferFunction[] function3, TransferFunction[] function4)
        {
            // Every slot starts as an identity function, so a channel with no matching child
            // passes through unchanged.
            function1[0] = new IdentityTransferFunction();
            function2[0] = new IdentityTransferFunction();
            function3[0] = new IdentityTransferFunction();
            function4[0] = new IdentityTransferFunction();
            Iterator<Node> enumerator = element.getChildNodes().iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    // Each child is tested against the four function element kinds in turn; other
                    // nodes match none of the branches and are ignored.
                    Node node = enumerator.next();
                    if (ValueConverter.is(node, SVGFEFuncRElement.class))
                    {
                        // Assignment overwrites any earlier value, so if a channel has two
                        // function children, the later one in document order is used.
                        function1[0] = TransferFunctionFactory.create(((SVGComponentTransferFunctionElement) node));
                    }
                    else if (ValueConverter.is(node, SVGFEFuncGElement.class))
                    {
                        function2[0] = TransferFunctionFactory.create(((SVGComponentTransferFunctionElement) node));
                    }
                    else if (ValueConverter.is(node, SVGFEFuncBElement.class))
                    {
                        function3[0] = TransferFunctionFactory.create(((SVGComponentTransferFunctionElement) node));
                    }
                    else if (ValueConverter.is(node, SVGFEFuncAElement.class))
                    {
                        function4[0] = TransferFunctionFactory.create(((SVGComponentTransferFunctionElement) node));
                    }
                }
            }
            finally
            {
                // Disposal mirrors the other child walks, releasing the iterator on every exit
                // path.
                if (ValueConverter.is(enumerator, Disposable.class))
                {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
		
		 // Falls back to the kernel centre when targetY is not inside (0, orderY).
		 private static int getKernelTargetY(SVGFEConvolveMatrixElement _this)
        {
            // Same rule as getKernelTargetX, applied to targetY and orderY. For orderY 5 with
            // targetY 4, the value 4 is kept.
            if (_this.getTargetY().getAnimVal().longValue() > 0L
                    && _this.getTargetY().getAnimVal().longValue() < _this.getOrderY().getAnimVal().longValue())
            {
                return _this.getTargetY().getAnimVal().intValue();
            }
            // For orderY 5 with an out-of-range target, floor(2.5) gives 2, the middle row.
            return ValueConverter.toIntClamped(MathHelper.floor(_this.getOrderY().getAnimVal().longValue() / 2.0F), 14);
        }
	 
	 /**
	  * Maps the edge mode value to a new sampler object each call: 1 gives DuplicateEdgeMode, 2
	  * WrapEdgeMode and 3 NearestSampler.
	  */
	 private static EdgeMode getEdgeMode(SVGFEConvolveMatrixElement _this)
        {
            switch (_this.getEdgeMode().getAnimVal().intValue())
            {
                case 1:
                    return new DuplicateEdgeMode();

                case 2:
                    return new WrapEdgeMode();

                case 3:
                    return new NearestSampler();
            }
            // Any other value, including 0, ends here with ArgumentException2, which propagates
            // out of createFilterPrimitive.
            throw new ArgumentException2(StringHelper.format("Unknown type of edgeMode : {0} is declared ", new Object[] { _this.getEdgeMode().getAnimVal() }));
        }
	 
	 /**
	  * Maps operator values 1 to 6 to a fresh blender; only case 6 reads the k1 to k4
	  * coefficients.
	  */
	 private static PixelBlender getCompositeOperator(SVGFECompositeElement _this)
        {
            switch (_this.getOperator().getAnimVal().intValue())
            {
                case 1:
                    return new BlendContext();

                case 2:
                    return new CompositeIn();

                case 3:
                    return new CompositeOut();

                case 4:
                    return new CompositeAtop();

                case 5:
                    return new CompositeXor();

                case 6:
                    // The four coefficients are read as floats at the moment the blender is built,
                    // in k1, k2, k3, k4 order.
                    return new CompositeArithmetic((_this.getK1().getAnimVal()).floatValue(), _this.getK2().getAnimVal().floatValue(), _this.getK3().getAnimVal().floatValue(), _this.getK4().getAnimVal().floatValue());
            }
            // Operator values outside 1 to 6 throw ArgumentOutOfRangeException2 rather than
            // falling back to a default blender.
            throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of operator: {0} is declared ", new Object[]{ _this.getOperator().getAnimVal()}));
        }
	
	 /**
	  * Maps mode values 1 to 5 to blenders, with 1 sharing BlendContext with the composite
	  * operator 1 case.
	  */
	 private static PixelBlender getBlendMode(SVGFEBlendElement _this)
        {
            switch (_this.getMode().getAnimVal().intValue())
            {
                case 1:
                    return new BlendContext();

                case 2:
                    return new BlendMultiply();

                case 3:
                    return new BlendScreen();

                case 4:
                    return new BlendDarken();

                case 5:
                    return new BlendLighten();
            }
            // The message reuses the operator wording, but it is raised for an unknown blend mode.
            throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of operator: {0} is declared ", new Object[]{ _this.getMode().getAnimVal()}));
        }
	
	 /**
	  * Subtracts one from selector values 1 to 4, giving zero-based indexes 0 to 3; for example 3
	  * becomes 2.
	  */
	 private static int mapChannelSelector(int channelSelector)
        {
            switch (channelSelector)
            {
                case 3:
                    return 2;

                case 1:
                    return 0;

                case 2:
                    return 1;

                case 4:
                    return 3;
            }
            // Values outside 1 to 4, such as 0, throw instead of being mapped.
            throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of ChannelSelector: {0} is declared ", new Object[]{ Integer.valueOf(channelSelector)}));
        }
	
	/**
	 * Returns a matrix with five columns per row for the given type value. Types 2, 3 and 4 always
	 * give five rows, while type 1 gives as many rows as the value list has full groups of five.
	 */
	public static float[][] getColorMatrix(SVGFEColorMatrixElement _this, int kind)
        {
           switch (kind)
            {
                case 1:
                {
                    SVGNumberList values = _this.getValues().getAnimVal();
                    // Integer division drops any trailing values that do not fill a whole row: 20
                    // values give 4 rows, and 22 values also give 4 rows.
                    int length = (int) values.getLength() / 5;
                    float[][] matrix = new float[length][];
                    for (int i = 0; i < length; i++)
                    {
                        matrix[i] = new float[5];
                        for (int j = 0; j < 5; j++)
                        {
                            // Item i * 5 + j fills row i, column j, so the list is read row by
                            // row; item 7 lands at row 1, column 2.
                            matrix[i][j] = values.get_Item(ValueConverter.toLongChecked((i * 5) + j, 9)).getValue();
                        }
                    }
                    return matrix;
                }
                case 2:
                {
                    // Only the first value is read as the saturation amount, and any further
                    // values are ignored.
                    float saturation = _this.getValues().getAnimVal().get_Item(ValueConverter.toLongChecked(0, 9)).getValue();
                    // With saturation 0, every colour row becomes the same weights 0.2126, 0.7152
                    // and 0.0722. With saturation 1, the red row becomes 0.9999, 0 and 0, close to
                    // identity. The last two rows pass alpha and the constant column through.
                    return new float[][] { new float[] { 0.2126f + (0.7873f * saturation), 0.7152f - (0.7152f * saturation), 0.0722f - (0.0722f * saturation), 0f, 0f }, new float[] { 0.2126f - (0.2126f * saturation), 0.7152f + (0.2848f * saturation), 0.0722f - (0.0722f * saturation), 0f, 0f }, new float[] { 0.2126f - (0.2126f * saturation), 0.7152f - (0.7152f * saturation), 0.0722f + (0.9278f * saturation), 0f, 0f }, new float[] { 0f, 0f, 0f, 1f, 0f }, new float[] { 0f, 0f, 0f, 0f, 1f } };
                }
               case 3:
                {
                    // Hue rotation: the luminance matrix combined with the cosine and sine parts of the angle (given in degrees).
                    float[][] luminance = new float[][] { new float[] { 0.2126f, 0.7152f, 0.0722f }, new float[] { 0.2126f, 0.7152f, 0.0722f }, new float[] { 0.2126f, 0.7152f, 0.0722f } };
                    // Converts degrees to radians by dividing by 180 and multiplying by pi; for
                    // example 90 becomes about 1.5708, where the cosine is 0 and the sine is 1.
                    float angle = (float) (_this.getValues().getAnimVal().get_Item(ValueConverter.toLongChecked(0, 9)).getValue() / 180.0f * 3.141592653589793);
                    // The cosine part vanishes at 90 degrees and at 270 degrees; at 180 degrees
                    // the cosine is -1, so this part is negated.
                    float[][] cosinePart = ColorMatrixMath.scaleMatrix((float) MathHelper.cos(angle), new float[][] { new float[] { 0.7873f, -0.7152f, -0.0722f }, new float[] { -0.2126f, 0.2848f, -0.0722f }, new float[] { -0.2126f, -0.7152f, 0.9278f } });
                    float[][] sinePart = ColorMatrixMath.scaleMatrix((float) MathHelper.sin(angle), new float[][] { new float[] { -0.2126f, -0.7152f, 0.9278f }, new float[] { 0.143f, 0.14f, -0.283f }, new float[] { -0.7873f, 0.7152f, 0.0722f } });
                    // The rotation is the element-wise sum of the luminance matrix, the cosine
                    // part and the sine part.
                    float[][] rotation = new float[3][3];
                    // At 0 degrees the sine part is all zeros, and the sum is just the luminance
                    // matrix plus the unscaled cosine part.
                    for (int i = 0; i < 3; i++)
                    {
                        for (int j = 0; j < 3; j++)
                        {
                            rotation[i][j] = luminance[i][j] + cosinePart[i][j] + sinePart[i][j];
                        }
                    }
                    // The 3 by 3 rotation is placed into the top-left of a five-column matrix,
                    // with zero offsets and the alpha and constant rows left as identity.
                    return new float[][] { new float[] { rotation[0][0], rotation[0][1], rotation[0][2], 0f, 0f }, new float[] { rotation[1][0], rotation[1][1], rotation[1][2], 0f, 0f }, new float[] { rotation[2][0], rotation[2][1], rotation[2][2], 0f, 0f }, new float[] { 0f, 0f, 0f, 1f, 0f }, new float[] { 0f, 0f, 0f, 0f, 1f } };
                }
                case 4:
                    // All three colour rows are zero and the alpha row takes the luminance weights
                    // of red, green and blue, so the output alpha comes from the input colour
                    // rather than the input alpha.
                    return new float[][] { new float[] { 0f, 0f, 0f, 0f, 0f }, new float[] { 0f, 0f, 0f, 0f, 0f }, new float[] { 0f, 0f, 0f, 0f, 0f }, new float[] { 0.2126f, 0.7152f, 0.0722f, 0f, 0f }, new float[] { 0f, 0f, 0f, 0f, 1f } };
            }
            // Any other type value throws; the message shows the element's own type value, not the
            // kind argument that was passed in.
            throw new ArgumentOutOfRangeException2(StringHelper.format("Unknown type of matrix operation: {0} is declared ", new Object[]{ _this.getType().getAnimVal()}));
        }
}
