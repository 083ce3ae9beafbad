/*
 * Represents one text portion as a placeable element: its extent comes from the portion's anchor
 * and size, and apply writes a complete text object for it onto a target page. apply first obtains
 * a font alias on the target page, then emits spacing, fill colour and leading, a text matrix
 * placing the text at the requested bottom, the font and size, and the text itself, between
 * BeginText and EndText.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.TextPortion;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.MatrixValues;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharacterSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextLeading;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextMatrix;

class TextElement extends ScoredItem
{
	TextPortion text;

	private Rectangle2 bounds;

	/** 
	 Get the extent of this item.
	 
	*/
	@Override
	public Rectangle2 getExtent()
	{
		return this.bounds;
	}

	/** 
	 Creates text element from a text segment.
	 
	 @param owner See <see cref="T:BelvoVio.Metadata.Internal.C.A.PD.Internal.Segmenting.PageElements"></see>.
	 @param text The text segment.
	*/
	TextElement(PageElements owner, TextPortion text)
	{
		super(owner);
		this.text = text;
		// Extent runs from the anchor to the anchor plus the portion's width and height; for
		// example, an anchor of (100, 700) with bounds 50 wide and 12 high gives corners (100,
		// 700) and (150, 712).
		this.bounds = new Rectangle2(text.getAnchor().getX(), text.getAnchor().getY(), text.getAnchor().getX() + text.getBounds().getWidth(), text.getAnchor().getY() + text.getBounds().getHeight());
	}

	/** 
	 Ensures the font used is present in the page's resource dictionary.
	 Reuses the same font when possible.
	 
	 @param page The page to add the font to.
	 @param font The font to add.
	 @return The resource alias used for the font.
	*/
	private String addFontResource(Page page, AcroForm font)
	{
		PdfDictionary3 resources;

		// When the page has no Font subdictionary, an empty one is created and stored behind an
		// ObjectReplacer with a new object id from the resource dictionary's registrar and
		// generation 0.
		if (!(ObjectBridge.getDictionary(page.getResources()).containsKey("Font")))
		{
			resources = new PdfDictionary2((DictionaryBase)CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class));
			ObjectReplacer substitute = new ObjectReplacer(CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class), CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class).getRegistrar().newObjectId(), 0, resources);
			ObjectBridge.getDictionary(page.getResources()).put("Font", substitute);
		}
		else
		{
			resources = ObjectBridge.getDictionary(page.getResources()).get("Font").toDictionary();
		}

		// Reuse is decided by font name alone: the first font on the target page whose name equals
		// the wanted font's name gives the returned alias, and nothing is imported.
		for (String s : ObjectBridge.getFontDictionary(page.getResources().getFonts()).getKeys())
		{

			if (StringUtils.areEqual(page.getResources().getFonts().getByName(s).getFontName(), font.getFontName()))
			{
				return s;
			}
		}

		// Otherwise the first free name Font1, Font2, … is taken; for example, with Font1 and
		// Font2 present the font is stored as Font3, imported into the target document first.
		int index = 1;

		for (; resources.containsKey(StringUtils.concat(new String[] {"Font", Convert.toString(index)})); index++)
		{
		}

		resources.put(StringUtils.concat(new String[] {"Font", Convert.toString(index)}), page.getDocument().getObjectImporter().importObject(font.getFontObject()));
		return StringUtils.concat(new String[] {"Font", Convert.toString(index)});
	}

	/** 
	 Copies the text element to the page.
	 
	 @param target Page to copy the text to.
	 @param bottom Bottom position of the text on the target page.
	*/
	@Override
	protected void apply(Page target, double bottom)
	{
		text.getFormat().getFont();
		String fontName = this.addFontResource(target, text.getFormat().getFont());
		target.getContentWriterOps().add(new BeginText());
		target.getContentWriterOps().add(new SetCharacterSpacing(text.getFormat().getCharacterSpacing()));
		target.getContentWriterOps().add(new SetFillColor(ObjectBridge.getFillColor(text.getFormat()).getColorValue()));
		target.getContentWriterOps().add(new SetTextLeading(text.getFormat().getLeading()));

		// The format's text matrix is multiplied by the segment's text-state matrix, and only the
		// four scale, skew and rotation values of the product are kept.
		Matrix charmatrix = ObjectBridge.getTextMatrix(text.getFormat());
		MatrixValues shift = ObjectBridge.getInternalSegment(text).getTextState().getMatrix();
		charmatrix = charmatrix.multiply(new Matrix(shift.getA(), shift.getB(), shift.getC(), shift.getD(), shift.getE(), shift.getF()));
		// Translation is replaced: x is the portion's own location and y is the requested bottom,
		// so the text moves vertically while keeping its horizontal position.
		Matrix translate = new Matrix(charmatrix.getA(), charmatrix.getB(), charmatrix.getC(), charmatrix.getD(), text.getLocation().getX(), bottom);

		target.getContentWriterOps().add(new SetTextMatrix(translate));
		target.getContentWriterOps().add(new SetFont(fontName, ObjectBridge.getFontSize(text.getFormat())));
		// The show-text operator is built by the source page's contents from the segment's text.
		target.getContentWriterOps().add(this.getOwner().getPage().getContents().createShowTextOperator(ObjectBridge.getInternalSegment(text).getTextSource().getText()));
		target.getContentWriterOps().add(new EndText());
	}
}
