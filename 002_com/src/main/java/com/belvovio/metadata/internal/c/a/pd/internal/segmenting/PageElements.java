/*
 * Builds the list of every element of a source page that can later be copied onto another page,
 * all as scored items in a fixed order: first the form segments split out by the layout segmenter,
 * then one text element per portion of each text line, then one image element per collected
 * annotation item, and last one widget element per entry of the page's annotation list. Each
 * element keeps this object as its owner and reaches the source page through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.AnnotationCollector;
import com.belvovio.metadata.internal.pdf.AnnotationItem;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.TextFrameBuilder;
import com.belvovio.metadata.internal.pdf.TextLine;
import com.belvovio.metadata.internal.pdf.TextPortion;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PageElements
{
	private GenericList<ScoredItem> elements;

	private Page page;

	/** 
	 Get the elements.
	 
	*/
	public GenericList<ScoredItem> getElements()
	{
		return this.elements;
	}

	/** 
	 Get the source page.
	 
	*/
	public Page getPage()
	{
		return page;
	}

	/** 
	 Creates the element list based on a source page.
	 
	 @param page The source page.
	*/
	public PageElements(Page page)
	{
		// The page is stored before any element is built, since each element receives this object
		// and the widget element's constructor calls getPage() right away.
		this.page = page;
		this.elements = new GenericList<ScoredItem>();

		LayoutSegmenter segmenter = new LayoutSegmenter(this);
		segmenter.splitSegments();

		// List order follows the order of the four loops below, so segments always come before
		// text, images and widgets.
		for (FormElement elm : segmenter.getSegments())
		{
			elements.addItem(elm);
		}

		TextFrameBuilder textbuild = new TextFrameBuilder();
		textbuild.collect(page);

		for (TextLine line : textbuild.getItems())
		{
			for (TextPortion portion : line.getSegments())
			{
				TextElement elm = new TextElement(this, portion);
				elements.addItem(elm);
			}
		}

		AnnotationCollector imageCollector = new AnnotationCollector();
		imageCollector.collect(page);

		for (AnnotationItem annotation : imageCollector.getItems())
		{
			ImageElement elm = new ImageElement(this, annotation);
			elements.addItem(elm);
		}

		for (PageContext annotation : page.getAnnotationList())
		{
			WidgetElement elm = new WidgetElement(this, annotation);
			elements.addItem(elm);
		}
	}
}
