/*
 * Draws each node of a visited document onto a Canvas: images or their alternative text, rich text
 * split by line and by style run, title parts, attached files, table borders and cell fills, and
 * ink strokes. Tags found along the way go to a TagPlacer, which is replaced at each page, title
 * and outline start. An OutlineState tracks nesting through paired enter and leave calls on
 * outline elements and table cells. When an outline element, a table cell or an outline ends, the
 * outline items the placer holds are drawn as glyphs cut from one bitmap.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.arrays2.AsyncPredicate;
import com.belvovio.metadata.internal.c.a.n.internal.core.Environment;
import com.belvovio.metadata.internal.c.a.n.internal.core.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.io.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.linq.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Colors;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.drawing.ImageFormat;

class ElementRenderer extends DocumentVisitor
{
	private final Canvas graphics;

	/**
	 * Replaced at each title or outline start and null before that; drawTags tolerates null, but
	 * the outline element and table cell handlers call it directly, so one of those starts must
	 * come first.
	 */
	private OutlineState outlineState;
	/**
	 * drawTags uses this without a null check, so a page, title or outline start must precede any
	 * node that has tags.
	 */
	private TagPlacer tagPlacer;

	public ElementRenderer(Canvas graphics)
	{
		this.graphics = graphics;
	}

	@Override
	public void visitImageStart(Image image)
	{
		SizeF2 innerSize = image.getInnerSize();
		PointF2 position = image.getPosition();
		// Left edge at the vertical middle; for a position of (100, 50) and a height of 40, the
		// center is (100, 70).
		PointF2 center = new PointF2(position.getX(), position.getY() + innerSize.getHeight() / 2f);

		if (image.getBytes() != null)
		{
			graphics.drawImage(
				toPngBytes(image), new FloatRectangle(position, innerSize), image.getHyperlinkUrl(), image.isBackground()
			);
		}
		else
		{
			// in case when image content is unavailable, print image alternative text
			String fontFamily = graphics.getContext().getFontManager().getFontFamily(DefaultFontFamily.getDefault()).getName();

			// Missing title or description become empty strings, so the formatted text keeps both
			// labels and shows nothing after them.
			String alternativeTextTitle = image.getAlternativeTextTitle();
			if (alternativeTextTitle == null)
				alternativeTextTitle = StringUtils.Empty;
			String alternativeTextDescription = image.getAlternativeTextDescription();
			if (alternativeTextDescription == null)
				alternativeTextDescription = StringUtils.Empty;

			String text = StringUtils.format("Title: {0}{1}Description: {2}", new Object[]{alternativeTextTitle, Environment.getNewLine(), alternativeTextDescription});
			// Drawn at the center, not at the position, so the text starts halfway down the image
			// box.
			graphics.drawText(text, graphics.getContext().createFont(fontFamily, 10f, 0), Colors.black(), center.copy(), innerSize.copy());
		}

		drawTags(image.getTags(), 10f, center.copy());
	}

	@Override
	public void visitPageStart(Page page)
	{
		// Each page starts with an empty placer, so tag positions from an earlier page are not
		// carried over.
		tagPlacer = new TagPlacer();
	}

	@Override
	public void visitRichTextStart(RichText richText)
	{
		// The returned size is not needed here; only the drawing matters.
		layoutText(richText, richText.getPosition(), richText.getInnerSize().getWidth());
	}

	@Override
	public void visitTitleStart(Title title)
	{
		outlineState = new OutlineState();
		tagPlacer = new TagPlacer();

		PointF2 position = title.getPosition();
		// The unbounded width is passed to getPreparedTextForWidth, so title parts are laid out
		// without a wrap limit; the height is never read.
		SizeF2 maxSize = new SizeF2(Float.MAX_VALUE, 0);
		float x = position.getX() + title.getMargins().getLeft();
		float y = position.getY() + title.getMargins().getTop();

		List<RichText> childNodesInternal = title.getChildNodesInternal(RichText.class);

		// An explicit title part wins; otherwise the first child flagged for that role is used,
		// and a null result is skipped by the placement method.
		RichText titleText = title.getTitleText();
		if (titleText == null)
		{
			titleText = EnumerableHelper.firstOrDefault(childNodesInternal, new AsyncPredicate<RichText>()
			{
				@Override
				public boolean evaluate(RichText r)
				{
					return r.isTitleText();
				}
			});
		}

		RichText titleDate = title.getTitleDate();
		if (titleDate == null)
		{
			titleDate = EnumerableHelper.firstOrDefault(childNodesInternal, new AsyncPredicate<RichText>()
			{
				@Override
				public boolean evaluate(RichText r)
				{
					return r.isTitleDate();
				}
			});
		}

		RichText titleTime = title.getTitleTime();
		if (titleTime == null)
		{
			titleTime = EnumerableHelper.firstOrDefault(childNodesInternal, new AsyncPredicate<RichText>()
			{
				@Override
				public boolean evaluate(RichText r)
				{
					return r.isTitleTime();
				}
			});
		}

		// Single-element arrays act as in/out coordinates: text moves y down by its height, then
		// date moves x right by its width plus 20. For a start of (10, 10), text height 30 and
		// date width 80, the time lands at (110, 40), on the date's row.
		float[] x1 = new float[]{x};
		float[] y1 = new float[]{y};
		placeTitleText(titleText, maxSize.copy(), x1, y1);
		x = x1[0];
		y = y1[0];
		float[] x2 = new float[]{x};
		float[] y2 = new float[]{y};
		placeTitleDate(titleDate, maxSize.copy(), x2, y2);
		x = x2[0];
		y = y2[0];
		float[] x3 = new float[]{x};
		float[] y3 = new float[]{y};
		placeTitleTime(titleTime, maxSize.copy(), x3, y3);
		x = x3[0];
		y = y3[0];
	}

	@Override
	public void visitOutlineStart(Outline outline)
	{
		// A fresh state and placer per outline keep levels and tags from the previous outline or
		// title from leaking in.
		outlineState = new OutlineState();
		tagPlacer = new TagPlacer();
	}

	@Override
	public void visitOutlineEnd(Outline outline)
	{
		super.visitOutlineEnd(outline);
		// Draws whatever outline items the placer returns for the whole outline once its content
		// has been visited.
		flushOutline();
	}

	@Override
	public void visitOutlineElementStart(OutlineElement outlineElement)
	{
		// Paired with leave in visitOutlineElementEnd, so the level reflects how deeply elements
		// are nested.
		outlineState.enter();
		outlineState.addElement(outlineElement, graphics);
	}

	@Override
	public void visitOutlineElementEnd(OutlineElement outlineElement)
	{
		super.visitOutlineElementEnd(outlineElement);
		// The level is read before leave, so the flush targets items one level deeper than this
		// element's own level.
		flushOutlineLevel(outlineState.getLevel() + 1);
		outlineState.leave();
	}

	@Override
	public void visitAttachedFileStart(AttachedFile attachedFile)
	{
		SizeF2 innerSize = attachedFile.getInnerSize();
		PointF2 position = attachedFile.getPosition();

		SizeF2 iconSize = attachedFile.getIconSize();
		PointF2 iconPoint = position.copy();
		// The icon sits 10 units in from the left edge.
		iconPoint.setX(iconPoint.getX() + 10f);
		SizeF2 remaining = innerSize.copy();

		PointF2 textPoint = new PointF2();
		float fontSize;

		// Printouts use size 20 text beside the icon; otherwise size 10 text goes below it. For
		// position (0, 0) and a 32x32 icon, the text starts at (57, 20) or (5, 47).
		if (attachedFile.isPrintout())
		{
			fontSize = 20f;
			textPoint.setX(position.getX() + iconSize.getWidth() + 25f);
			textPoint.setY(position.getY() + 20f);
		}
		else
		{
			fontSize = 10f;
			textPoint.setX(position.getX() + 5f);
			textPoint.setY(position.getY() + iconSize.getHeight() + 15f);
		}

		// draw file icon
		if (attachedFile.getIcon() != null)
		{
			graphics.drawImage(attachedFile.getIcon(), new FloatRectangle(iconPoint, iconSize), null);
			// The icon's height is taken from the space left for the file name only when an icon
			// was drawn.
			remaining.setHeight(remaining.getHeight() - iconSize.getHeight());
		}

		// draw file name, shortened when too long
		if (attachedFile.getFileName() != null)
		{
			Font2 font = graphics.getContext().createFont(DefaultFontFamily.getDefault(), fontSize, 0);
			String fileName = attachedFile.getFileName();
			// Names over 52 characters keep their first 49 and gain "...", giving exactly 52.
			if (!StringUtils.isNullOrEmpty(fileName) && fileName.length() > 52)
				fileName = StringUtils.concat(new String[]{StringUtils.substring(fileName, 0, 49), "..."});

			SolidBrush brush = new SolidBrush(Color2.getDefault());
			try
			{
				graphics.drawText(fileName, font, brush, textPoint.copy(), remaining.copy());
			}
			finally
			{
				// The brush is released even if drawing the text throws.
				if (brush != null)
					brush.dispose();
			}
		}

		// The tag anchor sits halfway between the icon top and the bottom of the remaining text
		// area; for icon y 0, text y 47 and remaining height 68, it is at y 57.5.
		drawTags(attachedFile.getTags(), 10f, new PointF2(
			position.getX(),
			iconPoint.getY() + (textPoint.getY() + remaining.getHeight() - iconPoint.getY()) / 2f
		));
	}

	@Override
	public void visitTableStart(Table table)
	{
		// Without visible borders the method returns before drawTags, so the table's tags are not
		// placed.
		if (!table.isBordersVisible())
			return;

		SizeF2 innerSize = table.getInnerSize();
		PointF2 position = table.getPosition();

		Color2 c = Color2.fromRgb(198, 198, 198);
		float x = position.getX();

		// draw vertical borders
		for (TableColumn column : table.getColumns())
		{
			// One line at the left edge of each column; the right edge of the last column comes
			// from the outer rectangle.
			graphics.drawLine(c.toArgb(), x, position.getY(), x, position.getY() + innerSize.getHeight());
			x += column.getTotalWidth();
		}

		// draw horizontal borders
		for (TableRow row : table)
		{
			PointF2 rowPosition = row.getPosition();
			Margins margins = row.getMargins();
			// Each row's top border sits above the row's content, offset by its top margin.
			graphics.drawLine(
				c.toArgb(), position.getX(), rowPosition.getY() - margins.getTop(),
				position.getX() + innerSize.getWidth(), rowPosition.getY() - margins.getTop()
			);
		}

		// draw border along to the table
		graphics.drawRectangle(c.toArgb(), position.getX(), position.getY(), innerSize.getWidth(), innerSize.getHeight());

		drawTags(table.getTags(), 10f, new PointF2(position.getX(), position.getY() + innerSize.getHeight() / 2f));
	}

	/**
	 * Walks the prepared lines and splits each at style-run boundaries, drawing each piece with
	 * its own style. It returns the laid-out size: height is the sum of line spacings, and width
	 * is the largest extent found.
	 */
	private SizeF2 layoutText(RichText richText, PointF2 position, float innerWidth)
	{
		PreparedText text = richText.getPreparedTextForWidth(innerWidth);

		PointF2 point = position.copy();
		SizeF2 size = SizeF2.Empty.copy();
		// Running end offset in the text of the current run; runs are consumed in order as the
		// index passes it.
		int textRunEndIndex = 0;

		IGenericEnumerator<TextRun> textRun = richText.getTextRuns().iterator();
		TextStyle textStyle = richText.getDefaultTextStyle();

		for (LayoutBox line : text.getLines())
		{
			// A missing paragraph spacing counts as 0, and the line's own top value can raise it;
			// spacing 12 with a top of 15 gives 15.
			float lineSpacing = MathUtils.max(richText.getLineSpacing() != null ? richText.getLineSpacing().floatValue() : 0f, line.getTop());
			point.setX(position.getX());

			int currentIndex = line.getStartIndex();
			while (currentIndex < line.getEndIndex())
			{
				if (currentIndex >= textRunEndIndex)
				{
					if (textRun.hasNext())
					{
						TextRun run = textRun.next();
						textStyle = run.getStyle();
						textRunEndIndex += run.getLength();
					}
					else
					{
						textStyle = richText.getDefaultTextStyle();
						// Once runs are used up, the rest of the text uses the default style, so
						// the loop still reaches the line end.
						textRunEndIndex = richText.getText().length();
					}
				}
				// Tags are placed only while no size has been recorded, which in practice means
				// during the first line's segments.
				if (SizeF2.areEqual(size, SizeF2.Empty))
				{
					drawTags(richText.getTags(), textStyle.getFontSize(richText.getParagraphStyle()), new PointF2(
						point.getX(),
						point.getY() + lineSpacing / 2f
					));
				}

				int lineEndIndex = MathUtils.min(line.getEndIndex(), textRunEndIndex);
				// The third argument is a length; a line from 5 to 20 with a run ending at 12
				// draws characters 5 to 11 and continues at 12.
				String lineText = StringUtils.substring(richText.getText(), currentIndex, lineEndIndex - currentIndex);
				currentIndex = lineEndIndex;

				float lineWidth = drawLine(lineText, point.copy(), lineSpacing, textStyle, richText.getParagraphStyle(), line.getHeight());
				point.setX(point.getX() + lineWidth);

				// Each line's own width is subtracted from how far the drawing reached, measured
				// from the block's left edge.
				size.setWidth(MathUtils.max(size.getWidth(), point.getX() - line.getWidth() - position.getX()));
			}

			// new line
			point.setY(point.getY() + lineSpacing);
			// Lines advance by their spacing, not by the height the font measured.
			size.setHeight(size.getHeight() + lineSpacing);
		}

		return size;
	}

	@Override
	public void visitTableCellStart(TableCell tableCell)
	{
		// Paired with leave in visitTableCellEnd, so nested content inside a cell is one level
		// deeper.
		outlineState.enter();

		if (!tableCell.getBackgroundColorInternal().isEmpty())
		{
			// Assumes the cell's parent is a row and that row's parent is a table; the cell's
			// index in the row selects its column.
			TableRow tableRow = Arithmetic.cast(tableCell.getInternalParentNode(), TableRow.class);
			Table table = Arithmetic.cast(tableRow.getInternalParentNode(), Table.class);
			float totalWidth = table.getColumns().get_Item(EnumerableHelper.indexOf(tableRow, tableCell)).getTotalWidth();
			// The fill covers the wider of the cell and its column, so a narrow cell still colors
			// its whole column.
			float width = MathUtils.max(tableCell.getOuterSize().getWidth(), totalWidth);
			graphics.fillRectangle(
				tableCell.getBackgroundColorInternal(),
				tableCell.getPosition().getX(),
				tableCell.getPosition().getY(),
				width,
				tableCell.getOuterSize().getHeight()
			);
		}
	}

	@Override
	public void visitTableCellEnd(TableCell tableCell)
	{
		super.visitTableCellEnd(tableCell);
		flushOutlineLevel(outlineState.getLevel() + 1);
		outlineState.leave();
	}

	/**
	 * Returns the measured width even for empty text, which draws nothing, so the caller still
	 * advances x consistently.
	 */
	private float drawLine(String text, PointF2 origin, float lineHeight, TextStyle textStyle, ParagraphStyle paragraphStyle, float baselineHeight)
	{
		// An empty run font name falls back to the paragraph's, and a run highlight equal to Empty
		// falls back likewise.
		String fontName = StringUtils.isNullOrEmpty(textStyle.getFontName()) ? paragraphStyle.getFontName() : textStyle.getFontName();
		float fontSize = textStyle.getFontSize(paragraphStyle);
		Color2 fontColor = resolveFontColor(textStyle, paragraphStyle);
		Color2 backgroundColor = Color2.notEquals(textStyle.getHighlightInternal(), Color2.Empty) ? textStyle.getHighlightInternal() : paragraphStyle.getHighlightInternal();
		int baselinePosition = textStyle.getOriginPosition();

		// hyperlinks get the extra font style flag 4
		Font2 font = graphics.getContext().createFont(
			fontName,
			fontSize,
			textStyle.getFontStyle() | (textStyle.isHyperlink() ? 4 : 0),
			baselinePosition
		);

		SolidBrush brush = new SolidBrush(fontColor);
		try
		{
			SizeF2 size = graphics.measureText(text, font);

			if (!StringUtils.isNullOrEmpty(text))
			{
				if (Color2.notEquals(backgroundColor, Color2.Empty))
					graphics.fillRectangle(backgroundColor.toArgb(), origin.getX(), origin.getY(), size.getWidth(), lineHeight);

				// The text is placed from the bottom of the line box upward by the baseline
				// height; position code 1 then shifts it down by the ascent, and code 2 shifts it
				// up by the descent.
				float y = origin.getY() + lineHeight - baselineHeight;

				if (font.getBaselinePosition() == 1)
					y += font.getMetrics().getAscent();
				else if (font.getBaselinePosition() == 2)
					y -= font.getMetrics().getDescent();

				if (textStyle.isHyperlink())
				{
					String url = textStyle.getHyperlinkAddress();
					// A link with no address uses its own text as the target.
					if (url == null)
						url = text;
					graphics.drawTextLink(text, font, brush, new PointF2(origin.getX(), y), size.copy(), url);
				}
				else
				{
					graphics.drawText(text, font, brush, new PointF2(origin.getX(), y), size.copy());
				}
			}

			return size.getWidth();
		}
		finally
		{
			if (brush != null)
				brush.dispose();
		}
	}

	/**
	 * The run's color wins when set. A hyperlink over the default paragraph color gets the
	 * automatic color; otherwise the paragraph color applies.
	 */
	private Color2 resolveFontColor(TextStyle textStyle, ParagraphStyle paragraphStyle)
	{
		if (Color2.notEquals(textStyle.getFontColorInternal(), Color2.Empty))
			return textStyle.getFontColorInternal();

		if (textStyle.isHyperlink() && Color2.areEqual(paragraphStyle.getFontColorInternal(), ColorDefaults.DEFAULT_FONT_COLOR))
			return Color2.getAutomatic();

		return paragraphStyle.getFontColorInternal();
	}

	private void placeTitleText(RichText text, SizeF2 maxSize, float[] x, float[] y)
	{
		if (text == null)
			return;

		SizeF2 size = layoutText(text, new PointF2(x[0], y[0]), maxSize.getWidth());
		y[0] += size.getHeight();
	}

	private void placeTitleDate(RichText text, SizeF2 maxSize, float[] x, float[] y)
	{
		if (text == null)
			return;

		SizeF2 size = layoutText(text, new PointF2(x[0], y[0]), maxSize.getWidth());
		x[0] += size.getWidth() + 20f;
	}

	private void placeTitleTime(RichText text, SizeF2 maxSize, float[] x, float[] y)
	{
		if (text == null)
			return;

		layoutText(text, new PointF2(x[0], y[0]), maxSize.getWidth());
	}

	/**
	 * Does nothing for an empty tag set. Within an outline or title, the current level is passed
	 * on, and a set indent replaces the x coordinate while keeping y.
	 */
	private void drawTags(Iterable<ITag> tags, float fontSize, PointF2 position)
	{
		if (!EnumerableHelper.isNotEmpty(tags))
			return;

		int level = 0;
		if (outlineState != null)
		{
			level = outlineState.getLevel();
			if (outlineState.getIndent() != null)
				position = new PointF2(outlineState.getIndent().floatValue(), position.getY());
		}

		tagPlacer.place(tags, fontSize, position.copy(), level);
	}

	private void flushOutline()
	{
		drawOutline(tagPlacer.getOutline());
	}

	private void flushOutlineLevel(int level)
	{
		drawOutline(tagPlacer.getOutline(level));
	}

	/**
	 * Each item is drawn as a square of its own size, cutting the source rectangle from the glyph
	 * map entry for its code; the bitmap is read again for each item.
	 */
	private void drawOutline(IGenericList<OutlineItem> outlineItems)
	{
		for (OutlineItem point : outlineItems)
		{
			FloatRectangle glyphRect = GlyphCodeMap.getGlyphRect(point.getCode());
			RasterBitmap bitmap = AppResources.readImage();

			graphics.drawBitmap(bitmap, new FloatRectangle(
					point.getPosition().getX(), point.getPosition().getY(), point.getSize(), point.getSize()),
				glyphRect.copy()
			);
		}
	}

	// converts images of other formats to PNG; returns null when conversion fails
	private static byte[] toPngBytes(Image image)
	{
		// Only formats outside BMP, GIF, JPEG, PNG and TIFF are re-encoded; a null format or a
		// listed one returns the bytes unchanged.
		if (image.getFormat() != null &&
			!ImageFormat.getBmp().equals(image.getFormat()) &&
			!ImageFormat.getGif().equals(image.getFormat()) &&
			!ImageFormat.getJpeg().equals(image.getFormat()) &&
			!ImageFormat.getPng().equals(image.getFormat()) &&
			!ImageFormat.getTiff().equals(image.getFormat()))
		{
			try
			{
				ImageBase source = ImageBase.openStream(new ByteStream(image.getBytes()));
				try
				{
					ByteStream stream = new ByteStream();
					source.saveToStream(stream, ImageFormat.getPng());
					return stream.toByteArray();
				}
				finally
				{
					// The decoded image is released whether or not saving succeeds.
					if (source != null)
						source.dispose();
				}
			}
			catch (RuntimeException ignored)
			{
				return null;
			}
		}

		return image.getBytes();
	}

	@Override
	public void visitInkDrawingStart(InkDrawing inkDrawing)
	{
		drawInk(inkDrawing);
	}

	@Override
	public void visitInkWordStart(InkWord inkWord)
	{
		drawInk(inkWord);
	}

	@Override
	public void visitInkParagraphStart(InkParagraph inkParagraph)
	{
		drawInk(inkParagraph);
	}

	private void drawInk(InkNode node)
	{
		// Shape points are stored relative to the node, so each point is shifted by the node's
		// position before drawing.
		SizeF2 offset = new SizeF2(node.getPosition());
		for (InkShape shape : node.getShapes())
		{
			List<PointF2> points = new List<PointF2>(shape.getPoints().length);
			for (PointF2 point : shape.getPoints())
				points.add(PointF2.offset(point, offset));

			// Half the shape width is passed to drawPath.
			graphics.drawPath(shape.getColor(), shape.getWidth() / 2f, points);
		}
	}
}
