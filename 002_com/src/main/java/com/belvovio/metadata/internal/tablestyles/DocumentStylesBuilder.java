/*
 * Builds the style section of an exported document on top of a DocumentStylesElementData. The
 * constructor makes sure automatic styles exist, then registers three page layouts: one for
 * portrait, one for landscape and one for notes. Their sizes come from the presentation's slide
 * and notes sizes. getLayoutName later picks among those three names for the current slide.
 * createGroupStyle adds numbered group styles, and nextIndex hands out a running counter.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AutomaticStyles;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DocumentStylesElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PageLayoutElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PageLayoutProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class DocumentStylesBuilder extends SumResultBuilder
{
	/**
	 * Counter behind nextIndex; it starts at 0, so the first index handed out is 1.
	 */
	private int sequence;

	private final DocumentStylesElementData elementData;
	private final ColorContext context;

	
	/**
	 * The element data must not be null. Automatic styles are created before initPageLayouts
	 * because every layout and style is added through getDocumentRoot, which returns them.
	 */
	public DocumentStylesBuilder(ColorContext context, DocumentStylesElementData documentStylesElementData)
	{
		if (documentStylesElementData == null) {
			throw new ArgumentNullException("documentStylesElementData");
		}

		this.context = context;
		elementData = documentStylesElementData;

		if (getElementData().getAutomaticStyles() == null) {
			getElementData().createAutomaticStyles();
		}

		initPageLayouts();
	}


	/**
	 * The layout that getLayoutName picks always receives the slide size unswapped; the other
	 * layout gets width and height exchanged. For example, a slide of width W and height H with
	 * orientation 0 gives pageLayout1 W by H and pageLayout3 H by W. Any other orientation
	 * reverses the two.
	 */
	private void initPageLayouts()
	{
		PageLayoutElement portraitPageLayoutPart =  (PageLayoutElement)getDocumentRoot().addElement("page-layout").getData();
		PageLayoutProperties portraitPageLayoutCommand = portraitPageLayoutPart.getProperties();

		PageLayoutElement landscapePageLayoutPart =  (PageLayoutElement)getDocumentRoot().addElement("page-layout").getData();
		PageLayoutProperties landscapePageLayoutCommand = landscapePageLayoutPart.getProperties();

		portraitPageLayoutPart.setName("pageLayout1");
		landscapePageLayoutPart.setName("pageLayout3");

		portraitPageLayoutCommand.setPrintOrientation(2);
		landscapePageLayoutCommand.setPrintOrientation(1);

		SlideSize page = getContext().getPresentation().getSlideSize();
		if (page.getOrientation() == 0)
		{
			portraitPageLayoutCommand.setPageWidth(ValueParser.formatCentimeters(page.getSize().getWidth()));
			portraitPageLayoutCommand.setPageHeight(ValueParser.formatCentimeters(page.getSize().getHeight()));
			landscapePageLayoutCommand.setPageWidth(ValueParser.formatCentimeters(page.getSize().getHeight()));
			landscapePageLayoutCommand.setPageHeight(ValueParser.formatCentimeters(page.getSize().getWidth()));
		}
		else
		{
			landscapePageLayoutCommand.setPageWidth(ValueParser.formatCentimeters(page.getSize().getWidth()));
			landscapePageLayoutCommand.setPageHeight(ValueParser.formatCentimeters(page.getSize().getHeight()));
			portraitPageLayoutCommand.setPageWidth(ValueParser.formatCentimeters(page.getSize().getHeight()));
			portraitPageLayoutCommand.setPageHeight(ValueParser.formatCentimeters(page.getSize().getWidth()));
		}

		PageLayoutElement notePageLayoutPart =  (PageLayoutElement)getDocumentRoot().addElement("page-layout").getData();
		PageLayoutProperties notePageLayoutCommand = notePageLayoutPart.getProperties();

		notePageLayoutPart.setName("noteLayout1");

		// The notes layout takes the notes page size as is, whatever the slide orientation.
		notePageLayoutCommand.setPrintOrientation(1);

		NotesSize notePage = getContext().getPresentation().getNotesSize();
		notePageLayoutCommand.setPageWidth(ValueParser.formatCentimeters(notePage.getNotesPageSize().getWidth()));
		notePageLayoutCommand.setPageHeight(ValueParser.formatCentimeters(notePage.getNotesPageSize().getHeight()));

		// The three layouts are registered by the same names that getLayoutName returns.
		getPageLayouts().set_Item("pageLayout1", portraitPageLayoutPart);
		getPageLayouts().set_Item("pageLayout3", landscapePageLayoutPart);
		getPageLayouts().set_Item("noteLayout1", notePageLayoutPart);
	}


	public final DocumentStylesElementData getElementData()
	{
		return elementData;
	}


	public final ColorContext getContext()
	{
		return context;
	}


	/**
	 * The name is "gp" followed by a count. Without office styles the count is the size of the
	 * automatic-style list; with them it is office plus automatic styles. For example, 3 office
	 * and 5 automatic styles give "gp8". The style is registered under that name.
	 */
	public final StyleElement createGroupStyle()
	{
		StyleElement sp =  (StyleElement)getDocumentRoot().addElement("style").getData();
		int count = getElementData().getOfficeStyles() == null ? getDocumentRoot().getAutomaticStyleList().size() : getStyleCount();
		String name = StringHelper.format("{0}{1}", new Object[]{"gp", Integer.valueOf(count)});
		sp.setStyleName(name);
		sp.setFamily(11);
		getStyles().set_Item(sp.getStyleName(), sp);
		return sp;
	}


	protected final AutomaticStyles getDocumentRoot()
	{
		return getElementData().getAutomaticStyles();
	}


	/**
	 * Slides of type PageRoot or StringValue use the notes layout. Other slides use pageLayout1
	 * when the slide orientation is 0 and pageLayout3 otherwise, matching how initPageLayouts
	 * sized them.
	 */
	public final String getLayoutName()
	{
		if (TypeConverter.isInstanceOf(context.getCurrentSlide(),PageRoot.class)
				|| TypeConverter.isInstanceOf(context.getCurrentSlide(),StringValue.class))
		{
			return "noteLayout1";
		}
		if (context.getPresentation().getSlideSize().getOrientation() == 0)
		{
			return "pageLayout1";
		}
		return "pageLayout3";
	}


	/**
	 * Returns 0 whenever office styles are absent, even if automatic styles exist.
	 */
	public final int getStyleCount()
	{
		if (getElementData().getOfficeStyles() == null)
		{
			return 0;
		}
		return getElementData().getOfficeStyles().getStyleList().size()
				 + (getElementData().getAutomaticStyles() == null ? 0 : getElementData().getAutomaticStyles().getAutomaticStyleList().size());
	}


	public final int nextIndex()
	{
		sequence = sequence + 1;
		return sequence;
	}
}
