/*
 * Lays out a three-part text block (title, header, footer) as a graphics group. The constructor
 * copies every part that holds fields and substitutes field values from the layout context into
 * those copies. It then derives the block font, builds a measurer whose width is the page width
 * less 4, and stores the tallest part plus margins as the height. Subclasses draw the parts left,
 * centred or right through drawFirst, drawSecond and drawThird, and supply the points for the
 * ruled row. After layout, emitLabel writes a number into the runs that still carry the marker
 * text.
 */
package com.aspose.messages;

import java.util.Iterator;

abstract class AbstractTextBlock extends com.aspose.tasks.private_.graphics.GroupElement
{
	private TextBlockContent layout;
	private int height;
	private Font2 font;
	/**
	 * Set by replaceRun when a field key equals the marker; while it is false, emitLabel returns
	 * at once.
	 */
	private boolean hasPlaceholder;
	private final LayoutContext context;
	/**
	 * Used both for measuring and by the three text renderers, so measured and drawn text use the
	 * same font and width limit.
	 */
	private final OverflowLayout bounds;

	protected AbstractTextBlock(LayoutContext context, TextBlockContent layout)
	{
		this.context = context;
		Font2 font = context.getFont();
		TextMeasurer bgc = new TextMeasurer(context.getDevice().getGraphics(), font);
		bgc.setPadding(new Padding(0, 0, 0, 0));
		// Must come before applyFonts, which writes into the run arrays of whatever texts
		// getLayout() returns.
		normalizeLayout(layout);
		applyFonts();
		setFont(font.derive(1));
		getFont().setColor(com.aspose.tasks.private_.font2.Color2.getDefault().getValue());
		// bounds needs the derived font, so setFont comes first; computeWidth below needs bounds.
		// Example: a page area from 10 to 610 gives a measuring width of 596.
		bounds = new OverflowLayout(bgc, getFont(), this.context.getPageArea().getRight() - this.context.getPageArea().getLeft() - 4);
		// computeWidth returns the height of the tallest part plus margins; here it is rounded to
		// an int.
		setHeight(com.aspose.tasks.private_.utils.ColorRounding.toInt(computeWidth(), 14));
	}

	protected final double computeWidth()
	{
		// Takes the largest measured height of title, header and footer, starting from 0; parts
		// 12, 30 and 18 high give 30 before the margins are added.
		double width = com.aspose.tasks.private_.convert.MathUtil.max(com.aspose.tasks.private_.convert.MathUtil.max(com.aspose.tasks.private_.convert.MathUtil.max(0, getBounds(getLayout().getTitle()).getHeight()), getBounds(getLayout().getHeader()).getHeight()), getBounds(getLayout().getFooter()).getHeight());
		double padded = width + LayoutSettings.getInstance().getTopMargin() + LayoutSettings.getInstance().getBottomMargin();
		// An empty block takes no space, not even its margins
		return width > 0 ? padded : 0;
	}

	private com.aspose.tasks.private_.font2.IntSize getBounds(FormattedText content)
	{
		return bounds.measure(content);
	}

	protected final void addDefaultRow()
	{
		// Draws a single path through the points from createRows, using the context stroke, and
		// adds it as a child of this group.
		com.aspose.tasks.private_.graphics.PathShape ps = new com.aspose.tasks.private_.graphics.PathShape();
		ps.setStroke(getContext().getStroke());
		com.aspose.tasks.private_.graphics.SubPath subPath = new com.aspose.tasks.private_.graphics.SubPath();
		subPath.setPoints(createRows());
		ps.addSubPath(subPath);
		addChild(ps);
	}

	protected final void drawFirst(FormattedText text, com.aspose.tasks.private_.font2.PointF2 location)
	{
		// Each renderer draws into this group; the centre and right renderers also take the
		// point's x value as their anchor.
		new LeftTextRenderer(bounds, getContext(), this).render(text, location.clone());
	}

	protected final void drawSecond(FormattedText text, com.aspose.tasks.private_.font2.PointF2 location)
	{
		new CenterTextRenderer(location.getX(), bounds, getContext(), this).render(text, location.clone());
	}

	protected final void drawThird(FormattedText text, com.aspose.tasks.private_.font2.PointF2 location)
	{
		new RightTextRenderer(location.getX(), bounds, getContext(), this).render(text, location.clone());
	}

	protected abstract com.aspose.tasks.private_.font2.PointF2[] createRows();

	protected final TextBlockContent getLayout()
	{
		return layout;
	}

	private void setLayout(TextBlockContent value)
	{
		layout = value;
	}

	public final int getHeight()
	{
		return height;
	}

	protected final void setHeight(int value)
	{
		height = value;
	}

	final LayoutContext getContext()
	{
		return context;
	}

	public final Font2 getFont()
	{
		return font;
	}

	private void setFont(Font2 value)
	{
		font = value;
	}

	// Texts with fields are copied so that their runs can be replaced
	private void normalizeLayout(TextBlockContent layout)
	{
		// A null layout becomes TextBlockContent.EMPTY, and no part is examined.
		if (layout == null)
		{
			setLayout(TextBlockContent.EMPTY);
			return;
		}
		boolean changed = false;
		FormattedText title = layout.getTitle();
		if (title != null && title.hasFields())
		{
			title = title.copy();
			changed = true;
		}
		FormattedText header = layout.getHeader();
		if (header != null && header.hasFields())
		{
			header = header.copy();
			changed = true;
		}
		FormattedText footer = layout.getFooter();
		if (footer != null && footer.hasFields())
		{
			footer = footer.copy();
			changed = true;
		}
		// If no part holds fields, the caller's content object is kept; otherwise a new one
		// combines the copies with the untouched parts.
		setLayout(changed ? new TextBlockContent(title, header, footer) : layout);
	}

	private void applyFonts()
	{
		// These checks match normalizeLayout's, so only the copied parts get their runs rewritten.
		if (getLayout().getTitle() != null && getLayout().getTitle().hasFields())
		{
			applyRuns(getLayout().getTitle());
		}
		if (getLayout().getHeader() != null && getLayout().getHeader().hasFields())
		{
			applyRuns(getLayout().getHeader());
		}
		if (getLayout().getFooter() != null && getLayout().getFooter().hasFields())
		{
			applyRuns(getLayout().getFooter());
		}
	}

	private void applyRuns(FormattedText text)
	{
		if (text == null)
		{
			return;
		}
		FieldRun fr;
		for (int i = 0; i < text.getRuns().length; i++)
		{
			// Only FieldRun entries whose isField() is true are replaced, in place at the same
			// index; all other runs stay as they are.
			if ((fr = com.aspose.tasks.private_.utils.ColorRounding.tryCast((text.getRuns())[i], FieldRun.class)) != null && fr.isField())
			{
				(text.getRuns())[i] = replaceRun(fr);
			}
		}
	}

	private FieldRun replaceRun(FieldRun item)
	{
		// Each field name is replaced by its value from the context, by searching for the decoded
		// prefix followed by the name. The new run keeps the old run's style, colour, field names
		// and alignment.
		com.aspose.tasks.private_.ms.System.Text.TextBuilder builder = new com.aspose.tasks.private_.ms.System.Text.TextBuilder(item.getText());
		Iterator iterator = item.getFieldNames().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				// A key equal to the decoded marker flags the block for emitLabel; that key is
				// still substituted below like any other.
				if (ByteStringDecoder.decode(new byte[] {}).equals(key))
				{
					hasPlaceholder = true;
				}
				String value = context.getFieldValues().getValue(key);
				builder.replace(com.aspose.tasks.private_.convert.StringFormatter.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), key }), value);
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.utils.ColorRounding.isInstance(iterator, com.aspose.tasks.private_.convert.Disposable.class))
			{
				((com.aspose.tasks.private_.convert.Disposable) iterator).dispose();
			}
		}
		return new FieldRun(item.getStyle(), item.getColor(), builder.toString(), item.getFieldNames(), item.getAlignment());
	}

	final void emitLabel(int number)
	{
		// Blocks without the marker skip the walk over the element tree.
		if (!hasPlaceholder)
		{
			return;
		}
		// The number is formatted once and written into each matching run that accept visits.
		TextRunReplacer writer = new TextRunReplacer(com.aspose.tasks.private_.convert.IntegerFormat.format(number));
		try
		{
			accept(writer);
		}
		finally
		{
			if (writer != null) writer.dispose();
		}
	}

	private static class TextRunReplacer extends com.aspose.tasks.private_.graphics.ElementVisitor
	{
		private final String text;

		public TextRunReplacer(String text)
		{
			this.text = text;
		}

		@Override
		public void visitRun(com.aspose.tasks.private_.graphics.TextRun run)
		{
			// Runs without the marker are left as they are, and super.visitRun is called only for
			// runs that were rewritten.
			if (com.aspose.tasks.private_.convert.StringFormatter.contains(run.getText(), ByteStringDecoder.decode(new byte[] {})))
			{
				// The run's font size is kept and passed back to append together with the new
				// text.
				float width = run.getFont().getSize();
				String value = com.aspose.tasks.private_.convert.StringFormatter.replace(run.getText(), ByteStringDecoder.decode(new byte[] {}), text);
				run.clear();
				run.append(value, width);
				super.visitRun(run);
			}
		}
	}
}
