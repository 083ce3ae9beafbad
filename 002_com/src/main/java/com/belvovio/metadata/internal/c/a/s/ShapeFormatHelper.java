/*
 * Copies chart element formatting between markup data and a series' element style in both
 * directions. applyFormat reads a ChartElementData into the series' style, setting its bold,
 * underline, italic and strikethrough flags and its font, line and fill settings. readFormat does
 * the reverse, building a new ChartElementData through the supplied factory and filling it from
 * the style.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement;

class ShapeFormatHelper {
	public static void applyFormat(SeriesGroup series, ChartElementData elementData, XmlContext xmlContext) {
		// A null element marks the series as having no format and returns before the style is read
		// or changed.
		if (elementData == null) {
			series.setHasFormat(false);
			return;
		}

		series.setHasFormat(true);
		ElementStyle style = series.getElementStyle();

		// Each flag is copied only when the markup holds it, so an absent flag keeps whatever
		// value the style already had.
		if (elementData.getBold() != null) {
			style.setBold(elementData.getBold().getValue());
		}
		if (elementData.getUnderline() != null) {
			style.setUnderline(elementData.getUnderline().getValue());
		}
		if (elementData.getItalic() != null) {
			style.setItalic(elementData.getItalic().getValue());
		}
		if (elementData.getStrikethrough() != null) {
			style.setStrikethrough(elementData.getStrikethrough().getValue());
		}

		TextFontWriter.write(style.getFontFormat(), elementData.getFontProperties(), xmlContext);
		LineFormatWriter.write(style.getLineFormat(), elementData.getLineProperties(), xmlContext);
		((ChartFontFormat) style).getFillFormat().setFillProperties(elementData.getFillProperties());
	}

	public static void readFormat(final SeriesGroup series, DelegateCall<ChartElementData> elementFactory, RenderContext renderContext) {
		// When the style is disabled, the method returns before the factory is invoked, so no
		// element data is created.
		if (!series.isStyleEnabled()) {
			return;
		}

		final ChartElementData elementData = elementFactory.invoke();
		ElementStyle style = series.getElementStyle();

		// Unlike applyFormat, all four flags are written every time, even when they are false.
		elementData.getBoldHolder().setValue(style.isBold());
		elementData.getUnderlineHolder().setValue(style.isUnderline());
		elementData.getItalicHolder().setValue(style.isItalic());
		elementData.getStrikethroughHolder().setValue(style.isStrikethrough());

		// The delegate's id joins the element's identity hash with a fixed string, so the id
		// differs for each element instance.
		TextFontWriter.read(style.getFontFormat(), new DelegateCall() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddSpPr()";
			}

			public ShapeProperties getShapeProperties() {
				return elementData.getShapeProperties();
			}

			@Override
			public Object invoke() {
				return getShapeProperties();
			}
		}, renderContext, null, false);
		LineFormatWriter.read(style.getLineFormat(), new DelegateCall() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddTxPr()";
			}

			public TextPropertiesElement getTextProperties() {
				return elementData.getTextProperties();
			}

			@Override
			public Object invoke() {
				return getTextProperties();
			}
		}, renderContext);
		elementData.setFillSource(((ChartFontFormat) style).getFillFormat().getFillSource());
	}
}
