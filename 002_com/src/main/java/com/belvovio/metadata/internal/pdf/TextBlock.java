/*
 * Holds one reading block as an ordered list of rows, each row a list of line fragments, together
 * with the matrix that maps fragment bounds into the block's local orientation. Text, the
 * flattened fragment list and the outline polygon are each derived lazily from the rows on first
 * access and then cached. buildOutline traces the left and right edges row by row in local
 * coordinates and maps the polygon back through the inverse matrix. transform then moves the
 * cached outline points in place.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.text.TextBuilder;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;

final public class TextBlock 
{
	/**
	 * Outline polygon, null until buildOutline runs with at least one row.
	 */
	private PointD[] outline;
	private GenericList<PointD[]> outlines;
	private GenericList<Integer> indexes;
	/**
	 * Cache filled from lines on the first getFlatLines call. Once it is non-empty it is never
	 * rebuilt, so rows added afterwards do not appear in it.
	 */
	private final GenericList<TextLine> flatLines = new GenericList<TextLine>();
    /**
     * Rows as appended by the grouping code; buildOutline and buildText rely on every row holding
     * at least one fragment.
     */
    private final GenericList<GenericList<TextLine>> lines = new GenericList<GenericList<TextLine>>(); 
    private Matrix transform = new Matrix();
    private String text = StringUtils.EMPTY;
    
	TextBlock()
	{
	}
	
	TextBlock(Matrix matrix)
	{
		transform = matrix;
	}
	
	public PointD[] getOutline() 
	{
		if (outline == null)
			buildOutline();
		return outline;	
	}
	
	GenericList<PointD[]> getOutlines()
	{
		return outlines;
	}
	
	final void setOutlines(GenericList<PointD[]> value)
	{
		outlines = value;
	}
	
	GenericList<Integer> getIndexes()
	{
		return indexes;
	}
	
	final void setIndexes(GenericList<Integer> value)
	{
		indexes = value;
	}
	
	public java.util.List<TextLine> getLineList()
	{
		return GenericList.toJava(getFlatLines());
	}
	
	public GenericList<TextLine> getFlatLines()
	{
		if (flatLines.size() == 0)
		{
			java.util.Iterator<GenericList<TextLine>> iterator = lines.iterator();
			while (iterator.hasNext())
			{
				GenericList<TextLine> line = iterator.next();
				flatLines.addRange(line);
			}
		}
		return flatLines;
	}
	
	public GenericList<GenericList<TextLine>> getLines()
	{
		return lines;
	}
	
	/** Returns the text of the text block, built from its lines on first access.
	 */ 
	public String getText()
	{
		// An empty result is not cached, so a block whose text builds to the empty string rebuilds
		// it on every call.
		if (!StringUtils.isNullOrEmpty(text))
			return text;
		if (getFlatLines().size() == 0)
			return StringUtils.EMPTY;

		text = buildText();
		return text;
	}
	
	final void setText(String value)
	{
		text = value;
	}
	
	/// <summary>
	/// Transforms the outline of the text block using the input matrix.
	/// </summary>
	/// <param name="matrix">The matrix for transformation.</param>
	void transform(final Matrix matrix)
	{
		// Builds the outline first if needed and then maps each point in place, so repeated calls
		// compound. A block without rows keeps a null outline.
		if (lines.size() < 1)
			return;

		if (outline == null)
			buildOutline();
		for (int j = 0; j < outline.length; j++)
			outline[j] = matrix.transformPoint(outline[j]);
	}	

	// Builds the outline polygon around the lines, stepping at left and right edge changes.
	final void buildOutline()
	{
		if (lines.size() < 1)
			return;

		GenericList<PointD> points = new GenericList<PointD>();
		GenericList<PointD> notches = new GenericList<PointD>();

		GenericList<TextLine> lastLine = lines.get_Item(lines.size() - 1);
		// The outline starts at the last row: its first fragment gives the left edge and the
		// bottom and top, and its last fragment gives the right edge.
		Rectangle2 rectangle = transform.transformRect(lastLine.get_Item(0).getBounds());
		Rectangle2 rectangle2 = transform.transformRect(lastLine.get_Item(lastLine.size() - 1).getBounds());
		points.addItem(new PointD(rectangle.getLeft(), rectangle.getBottom()));
		points.addItem(new PointD(rectangle2.getRight(), rectangle.getBottom()));

		PointD point1 = new PointD(rectangle.getLeft(), rectangle.getTop());
		PointD point2 = new PointD(rectangle2.getRight(), rectangle.getTop());

		for (int i = lines.size() - 2; i >= 0; i--)
		{
			GenericList<TextLine> currentLine = lines.get_Item(i);
			rectangle = transform.transformRect(currentLine.get_Item(0).getBounds());
			rectangle2 = transform.transformRect(currentLine.get_Item(currentLine.size() - 1).getBounds());

			// Left edge moves by more than 1 unit, e.g. from 50 to 70: the old corner and the new
			// row's bottom-left are recorded as a step, and tracking continues from the new
			// top-left. Changing point1 in place only affects the corner still being tracked,
			// since a corner enters a list just before it is replaced.
			if (MathUtils.abs(rectangle.getLeft() - point1.getX()) > 1)
			{
				notches.addItem(point1);
				notches.addItem(new PointD(rectangle.getLeft(), rectangle.getBottom()));
				point1 = new PointD(rectangle.getLeft(), rectangle.getTop());
			}
			else
			{
				point1.setY(rectangle.getTop());
			}

			// Right-side steps go straight into points, while left-side steps are collected in
			// notches and added in reverse below, so the polygon runs up the right edge and back
			// down the left.
			if (MathUtils.abs(rectangle2.getRight() - point2.getX()) > 1)
			{
				points.addItem(point2);
				points.addItem(new PointD(rectangle2.getRight(), rectangle.getBottom()));
				point2 = new PointD(rectangle2.getRight(), rectangle.getTop());
			}
			else
			{
				point2.setY(rectangle.getTop());
			}
		}

		points.addItem(point2);
		points.addItem(point1);

		for (int i = notches.size() - 1; i >= 0; i--)
			points.addItem(notches.get_Item(i));

		outline = new PointD[points.size()];
		// Points were collected in local coordinates, so the inverse matrix maps them back into
		// the fragments' original space.
		Matrix inverse = transform.getInverse();
		for (int j = 0; j < points.size(); j++)
		{
			PointD point = points.get_Item(j);
			outline[j] = inverse.transformPoint(point);
		}
	}

	// Joins the lines, inserting a space where the gap between parts exceeds a fraction of their height.
	private String buildText()
	{
		TextBuilder text = new TextBuilder();
		for (int i = 0; i < getLines().size(); i++)
		{
			GenericList<TextLine> line = getLines().get_Item(i);
			if (line.size() > 0)
			{
				TextLine currentLine = line.get_Item(0);
				text.append(currentLine.getText());
				double x = currentLine.getBounds().getRight();
				// Gap threshold example: a fragment 11 units high allows 11 × 0.13636 ≈ 1.5, so a
				// next fragment starting 2 units to its right gets a space and one starting 1 unit
				// away does not.
				double spacing = currentLine.getBounds().getHeight() * 0.13636;
				for (int j = 1; j < line.size(); j++)
				{
					currentLine = line.get_Item(j);
					if (currentLine.getBounds().getLeft() - x > spacing)
						text.append((char)32);

					text.append(currentLine.getText());
					x = currentLine.getBounds().getRight();
					spacing = currentLine.getBounds().getHeight() * 0.13636;
				}
			}
			// Rows are separated by CR LF, with nothing added after the last row.
			if (i < getLines().size() - 1)
				text.append("\r\n");
		}
		return text.toString();
	}
}
