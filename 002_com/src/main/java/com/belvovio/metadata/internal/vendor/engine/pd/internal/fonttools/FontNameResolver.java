/*
 * Name and encoding helpers for fonts. resolveName and isCidType2 inspect a single font.
 * mapFontNames builds a reverse lookup from font number to the resource name that refers to it.
 * replaceTextOperator re-encodes the text of a text-showing operator with a given font and puts a
 * rebuilt operator at the same position in the content list.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.vendor.engine.pd.ContentOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.FontResources;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.contentops.Operand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.descriptors.FontBase;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.operands.ArrayOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.l5v.FontOperand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.operands.NewLineOperand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.operands.SpacingOperand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FilterArrayBuilder;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.PdfOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ShowText;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ShowTextArray;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ShowTextNewLine;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ShowTextNewLineWithSpacing;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.TextItem;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.TextItemUtils;

import java.util.Iterator;

class FontNameResolver implements FontNameStrategy {
	@Override
	public String resolveName(BaseFont font) {
		PdfName2 fontName = font.getNameObject();

		if ((fontName != null) && (!StringUtils.isNullOrEmpty(fontName.getName()))) {
			return fontName.getName();
		}
		if (!StringUtils.isNullOrEmpty(font.getBaseFontName())) {
			return font.getBaseFontName();
		}
		FontBase descriptor = font.getDescriptor();
		if ((descriptor != null)
				&& (!StringUtils.isNullOrEmpty(descriptor.getFontName())))
			return descriptor.getFontName();
		return "";
	}

	@Override
	public boolean isCidType2(BaseFont font) {
		// A font that is neither composite nor a CID program is never CID type 2.
		if ((!CastHelper.isInstance(font, CompositeFont.class)) && (!CastHelper.isInstance(font, CidFontProgram.class)))
			return false;
		FontProgram program;
		// A composite font is judged by its program's subtype, while a CID program is its own
		// program.
		if (CastHelper.isInstance(font, CompositeFont.class))
			program = ((CompositeFont) CastHelper.cast(font,
					CompositeFont.class)).getProgram();
		else {
			program = (FontProgram) CastHelper.cast(font,
					CidFontProgram.class);
		}
		PdfName2 subtype = program.getSubtype();

		// A missing subtype counts as not CID type 2.
		if (subtype == null) {
			return false;
		}
		return StringUtils.equals(subtype.getName(), "CIDFontType2");
	}

	@Override
	public FontNameMap<Integer, String> mapFontNames(
			FontResources fontResources) {
		// Null resources give an empty map, not null.
		FontNameMap<Integer, String> fontNames = new FontNameMap<Integer, String>();
		if (fontResources == null) {
			return fontNames;
		}

		KeyedMap fonts = fontResources.getFontMap();

		for (Iterator iterator = fonts.getKeys().iterator(); iterator.hasNext();) {
			String resName = (String) iterator.next();
			AcroForm wrapper = (AcroForm) fonts.get(resName);
			// Wrappers without a font are skipped, and only the first resource name seen for a
			// font number is kept. For example, if F1 and F2 both wrap font 7, the map holds 7
			// with whichever of the two names the key iterator yields first.
			if ((wrapper.getFont() != null) && (!fontNames.containsKey(wrapper.getFont().getNumber()))) {
				fontNames.addItem(Integer.valueOf(wrapper.getFont().getNumber()), resName);
			}
		}

		return fontNames;
	}

	@Override
	public void replaceTextOperator(ContentList contents,
			PdfOperator operator, int index, BaseFont font) {
		FontNameInfo fontName = null;
		ContentOperator newOperator = null;
		if (CastHelper.isInstance(operator, ShowText.class)) {
			ShowText showText = (ShowText) CastHelper.cast(operator,
					ShowText.class);

			// encode hands back its output through a one-element array, which is seeded here with
			// fontName; for a single string fontName is still null.
			FontNameInfo[] localFontNameInfo = new FontNameInfo[1];
			localFontNameInfo[0] = fontName;
			font.encode(showText.getText(), localFontNameInfo);
			FontNameInfo encoded = localFontNameInfo[0];
			newOperator = ObjectBridge.createOperator(index,
					(Operand) new FontOperand(encoded));
		} else if (CastHelper.isInstance(operator, ShowTextArray.class)) {
			// Builds the array operand as a flat sequence: each item's encoded text, followed by
			// its adjustment number only when the item has one.
			GenericList<Object> pdfObjects = new GenericList<Object>();
			ShowTextArray arrayOperator = (ShowTextArray) CastHelper.cast(
					operator, ShowTextArray.class);
			Iterator localIterator;
			for (localIterator = arrayOperator.getItems().iterator(); localIterator.hasNext();) {
				TextItem textItem = (TextItem) localIterator.next();

				FontNameInfo[] localFontNameInfo = new FontNameInfo[1];
				localFontNameInfo[0] = fontName;
				font.encode(textItem.getText(), localFontNameInfo);
				// fontName keeps the last encoded value, so each item's encode call is seeded with
				// the previous item's output, and the first with null.
				fontName = localFontNameInfo[0];
				pdfObjects.addItem(fontName);
				if (TextItemUtils.hasAdjustment(textItem)) {
					pdfObjects.addItem(new PdfNumber(textItem.getAdjustment()));
				}
			}

			// The array is created in the context of the content list it will be written into.
			FilterArray array = new FilterArrayBuilder(ObjectBridge
					.getContext(contents));
			for (localIterator = pdfObjects.iterator(); localIterator.hasNext();) {
				PdfDictionary child = (PdfDictionary) localIterator.next();
				array.add(child);
			}
			newOperator = ObjectBridge.createOperator(index,
					(Operand) new ArrayOperand(array));
		} else if (CastHelper.isInstance(operator, ShowTextNewLine.class)) {
			ShowTextNewLine showText = (ShowTextNewLine) CastHelper.cast(
					operator, ShowTextNewLine.class);

			FontNameInfo[] localFontNameInfo = new FontNameInfo[1];
			localFontNameInfo[0] = fontName;
			font.encode(showText.getText(), localFontNameInfo);
			FontNameInfo encoded = localFontNameInfo[0];
			newOperator = ObjectBridge.createOperator(index,
					(Operand) new NewLineOperand(encoded));
		} else if (CastHelper.isInstance(operator,
				ShowTextNewLineWithSpacing.class)) {
			ShowTextNewLineWithSpacing newLineWithSpacing = (ShowTextNewLineWithSpacing) CastHelper
					.cast(operator, ShowTextNewLineWithSpacing.class);

			FontNameInfo[] localFontNameInfo = new FontNameInfo[1];
			localFontNameInfo[0] = fontName;
			font.encode(newLineWithSpacing.getText(), localFontNameInfo);
			FontNameInfo encoded = localFontNameInfo[0];
			// Operand order is word spacing, character spacing, then the encoded text.
			newOperator = ObjectBridge
					.createOperator(index, (Operand) new SpacingOperand(
							new PdfNumber(newLineWithSpacing.getWordSpacing()),
							new PdfNumber(newLineWithSpacing.getCharSpacing()),
							encoded));
		}
		contents.removeAt(index);
		contents.set(index, newOperator);
	}
}
