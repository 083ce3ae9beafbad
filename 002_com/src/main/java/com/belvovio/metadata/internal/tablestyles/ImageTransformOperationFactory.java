/*
 * Converts an internal operation into a new ImageTransformOperation. It tests the input's runtime
 * type against a fixed chain of classes and copies that class's values into the matching
 * constructor. The first matching branch wins, and every result is built with a null owner
 * argument. An input matching none of the listed types raises NotSupportedException.
 */
package com.belvovio.metadata.internal.tablestyles;

public class ImageTransformOperationFactory {
	final IOperation createOperation(IOperationBase intOperation) {
		ImageTransformOperation modOperation;
		// Order matters only for a class that matches more than one listed type, which takes the
		// earliest branch.
		if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, SvgElement.class)) {
			SvgElement blurEffect = (SvgElement)intOperation;
			// Only the blur radius is copied from the source.
			modOperation = new Dimensions(blurEffect.getBlurRadius(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, BlurBackgroundEffect.class)) {
			// This branch and the other constructor-only branches copy no values from the source.
			modOperation = new TableReader(null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, ContrastOperationEffect.class)) {
			modOperation = new ClutBase(null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, BrightnessContrastEffect.class)) {
			modOperation = new ModuleContext(null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, HslEffect.class)) {
			HslEffect hslEffect = (HslEffect)intOperation;
			modOperation = new Watch(hslEffect.getSaturation(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, ColorTemperatureEffect.class)) {
			ColorTemperatureEffect colorTemperatureEffect = (ColorTemperatureEffect)intOperation;
			modOperation = new Arrays2(colorTemperatureEffect.getSaturation(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, ColorReplaceElement.class)) {
			ColorReplaceElement colorReplaceElement = (ColorReplaceElement)intOperation;
			modOperation = new LuminanceThresholdEffect(colorReplaceElement.getThreshold(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, ColorBalanceEffect.class)) {
			ColorBalanceEffect colorBalanceEffect = (ColorBalanceEffect)intOperation;
			// The source's radius becomes Item's first argument, paired with its
			// preserve-luminance flag.
			modOperation = new Item(colorBalanceEffect.getRadius(), colorBalanceEffect.isPreserveLuminance(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, LabelDrawer.class)) {
			LabelDrawer colorTransform = (LabelDrawer)intOperation;
			// Reads the primary and secondary values from public fields and the transform mode
			// from a getter.
			modOperation = new ColorTransformEffect(colorTransform.primary.value, colorTransform.secondary.value, colorTransform.getTransformMode(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, AlphaBilevelElement.class)) {
			AlphaBilevelElement alphaBilevelElement = (AlphaBilevelElement)intOperation;
			modOperation = new ImageTransformEffect(alphaBilevelElement.primary.value, null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, AlphaModulateElement.class)) {
			AlphaModulateElement alphaModulateElement = (AlphaModulateElement)intOperation;
			// AlphaModulateElement supplies both a primary and a secondary value, where
			// AlphaBilevelElement above supplies only the primary one.
			modOperation = new Encoding(alphaModulateElement.primary.value, alphaModulateElement.secondary.value, null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, DuotoneEffect.class)) {
			modOperation = new DuotoneElement(null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, GrayScaleEffect.class)) {
			modOperation = new GrayScaleTransform(null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, BrightnessAndContrastValues.class)) {
			BrightnessAndContrastValues brightnessContrastFilter = (BrightnessAndContrastValues)intOperation;
			// The argument order amount, brightness, contrast matches the collection's
			// addBrightnessAndContrastFilter.
			modOperation = new BrightnessAndContrastFilter(brightnessContrastFilter.getAmount(), brightnessContrastFilter.getBrightness(), brightnessContrastFilter.getContrast(), null);
		} else if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, RotationEffect.class)) {
			RotationEffect rotationFilter = (RotationEffect)intOperation;
			modOperation = new RotateFilter(rotationFilter.getAngle(), rotationFilter.getScale(), null);
		} else {
			// ScaleEffect is the last accepted type; anything else throws NotSupportedException
			// with a message built around the input's runtime type name.
			if (!com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(intOperation, ScaleEffect.class)) {
				throw new com.belvovio.metadata.internal.core.office.slides.exceptions.NotSupportedException(com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper.concat("Creating operation from ", com.belvovio.metadata.internal.core.office.slides.ms.System.ObjectUtil.getType(intOperation).getName(), " is not implemented"));
			}

			ScaleEffect scaleFilter = (ScaleEffect)intOperation;
			modOperation = new HeaderOptions(scaleFilter.getScaleX(), scaleFilter.getScaleY(), null);
		}

		return modOperation;
	}
}
