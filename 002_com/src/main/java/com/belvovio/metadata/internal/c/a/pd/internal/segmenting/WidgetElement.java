/*
 * Places a copy of one page annotation onto a target page. The constructor marks the annotation
 * when the document's form items include an AcroFormField with the same object number. apply
 * imports the annotation object into the target document, adds it to the target page's
 * annotations, appends it to the root AcroForm entry when marked, and moves its Rect so its bottom
 * edge is at the requested position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.AcroFormField;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.WidgetAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

class WidgetElement extends ScoredItem
{
	private PageContext annotation;

	private boolean hasSiblingWidget;

	/** 
	 Get the extent of this item.
	 
	*/
	@Override
	public Rectangle2 getExtent()
	{
		return this.annotation.getBox();
	}

	/** 
	 Creates widget annotation from annotation.
	 
	 @param owner See <see cref="T:BelvoVio.Metadata.Internal.C.A.PD.Internal.Segmenting.PageElements"></see>.
	 @param annotation The widget annotation.
	*/
	public WidgetElement(PageElements owner, PageContext annotation)
	{
		super(owner);
		this.annotation = annotation;
		this.hasSiblingWidget = false;


		// The loop does not stop at a match; the flag stays true once any form field shares the
		// annotation's object number.
		for (WidgetAnnotation other : owner.getPage().getDocument().getFormItems())
		{

			if (other instanceof AcroFormField)
			{
				if ((((AcroFormField)other).getPdfObject().getObjectNumber()) == annotation.getPdfObject().getObjectNumber())
				{
					this.hasSiblingWidget = true;
				}
			}
		}
	}

	/** 
	 Copies the widget annotation to the page
	 
	 @param target Page to copy the annotation to.
	 @param bottom Bottom position of the annotation on the target page.
	*/
	@Override
	protected void apply(Page target, double bottom)
	{
		// Importing makes the annotation an object of the target document before it is wrapped for
		// the target page.
		PageContext copy = PageContext.createFrom(target.getDocument().getObjectImporter().importObject(this.annotation.getPdfObject()).toDictionaryBase(), target);
		target.getAnnotationList().add(copy);

		if (this.hasSiblingWidget)
		{
			// A missing AcroForm entry is created in the root as an array behind an ObjectReplacer
			// with a new object id and generation 0.
			if (!(target.getDocument().getTrailer().getRoot().toDictionary().containsKey("AcroForm")))
			{
				PdfArray arr = new PdfArray((DictionaryBase)CastHelper.cast(target.getDocument().getTrailer().getRoot(), DictionaryBase.class));
				ObjectReplacer substitute = new ObjectReplacer(CastHelper.cast(target.getDocument().getTrailer().getRoot(), DictionaryBase.class), CastHelper.cast(target.getDocument().getTrailer().getRoot(), DictionaryBase.class).getRegistrar().newObjectId(), 0, arr);
				target.getDocument().getTrailer().getRoot().toDictionary().put("AcroForm", substitute);
			}

			target.getDocument().getTrailer().getRoot().toDictionary().get("AcroForm").toArray().add(copy.getPdfObject());
		}

		// Rect holds left, bottom, right and top; only the vertical values change and the height
		// is kept, so [50, 300, 200, 320] with bottom 100 becomes [50, 100, 200, 120].
		FilterArray rectArr = copy.getDictionary().get("Rect").toArray();
		double height = rectArr.get(3).toNumber().toDouble() - rectArr.get(1).toNumber().toDouble();
		rectArr.set(1, new PdfNumber(bottom));
		rectArr.set(3, new PdfNumber(bottom + height));
		copy.getDictionary().put("Rect", rectArr);
	}
}
