/*
 * Emits WordprocessingML for tables: the table start with its properties and an optional column
 * grid, row start and end tags, and per-cell properties with borders. Widths in points become
 * twentieths of a point (dxa) by multiplying by 20, rounding up for the table and column widths.
 * Table-level borders are all switched off, so every visible line comes from the per-cell borders
 * that buildCellProperties writes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wordml;

import com.belvovio.metadata.internal.c.a.pd.internal.docx.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;

public class TableWriter extends LayoutBase {
	
	public TableWriter(Context empty) {
	}
	
	public TableWriter() {
		prepare(this);
	}
	
	
	protected static void prepare(TableWriter __instance) {
	}

	/**
	 * Appends to the caller's builder and leaves w:tbl open, so the rows built with rowStart and
	 * rowEnd go after it in the same builder.
	 */
	public static void writeTable(TableSection section, XmlBuilder docBuilder)
	{
	    docBuilder.append(ObjectHelper.toStringValue("<w:tbl>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:tblPr>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:tblStyle w:val =\"TableGrid\"/>"));
	    // A width of 100.01pt gives ceil(2000.2) = 2001 dxa. Rounding up means the value is never
	    // below width * 20. The indent on the next line follows the same rule.
	    docBuilder.append(ObjectHelper.toStringValue("<w:tblW w:w =\"" + (int)Math.ceil(section.getWidth() * 20) + "\" w:type =\"dxa\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:tblInd w:w=\"" + (int)Math.ceil(section.marginLeft * 20) + "\" w:type=\"dxa\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:tblBorders>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:top w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:left w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:bottom w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:right w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:insideH w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:insideV w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("</w:tblBorders>"));

	    docBuilder.append(ObjectHelper.toStringValue("</w:tblPr>"));

	    // A grid is written only for sections with vertical borders and at least two columns. Each
	    // gridCol takes its column's maxWidth.
	    if (section.hasVerticalBorders && section.columns.count > 1)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:tblGrid>"));

	        int columnIndex = 0;
	        ObjectList columns = section.columns;
	        while (columnIndex < columns.count)
	        {
	            TableColumn column = (TableColumn)columns.get(columnIndex);
	            columnIndex++;
	            docBuilder.append(ObjectHelper.toStringValue("<w:gridCol w:w=\"" + (int)Math.ceil(column.maxWidth * 20) + "\"/>"));
	        }

	        docBuilder.append(ObjectHelper.toStringValue("\t</w:tblGrid>"));
	    }
	}

	public static String rowStart()
	{
	    return "<w:tr>";
	}

	public static String rowEnd()
	{
	    return "</w:tr>";
	}

	public static String borderStyle(LineFormat border)
	{
	    if (border.isDouble)
	    {
	        return "double";
	    }

	    return "single";
	}

	/**
	 * Multiplies by 12 and rounds half up: 0.5 gives 6 and 1.25 gives 15.
	 */
	public static int toTwips(double val)
	{
	    return (int)Math.round(val * 12);
	}

	/**
	 * Border sizes come from the line width through toTwips; a line width of 0.75 gives 9.
	 */
	public static int borderWidth(LineFormat border)
	{
	    return toTwips(border.lineWidth);
	}

	/**
	 * Returns a fresh builder holding w:tcPr. Shading, width, span and borders appear in that
	 * order when present.
	 */
	public static XmlBuilder buildCellProperties(TableCell cell)
	{
	    XmlBuilder docBuilder = new XmlBuilder();
	    docBuilder.append(ObjectHelper.toStringValue("<w:tcPr>"));

	    // No shading element is written when the cell has no background color.
	    if (cell.backgroundColor != null)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"" + cell.backgroundColor.getRGBString() + "\"/>"));
	    }

	    // The cell width is the minWidth of the column at the cell's columnIndex, in dxa, while
	    // the table grid uses maxWidth.
	    docBuilder.append(ObjectHelper.toStringValue("<w:tcW w:w=\"" + (int)Math.ceil(cell.getParentRow().table.columns.get(cell.columnIndex).minWidth * 20) + "\" w:type=\"dxa\"/>"));

	    // A span of 1 needs no element, so gridSpan is written only for cells spanning more than
	    // one column.
	    if (cell.getHorizontalSpan() > 1)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:gridSpan w:val=\"" + cell.getHorizontalSpan() + "\"/>"));
	    }

	    // Computed once, so the w:tcBorders wrapper opens and closes only when at least one side
	    // has a border.
	    boolean anyBorder = cell.hasLeftBorder() || cell.hasRightBorder() || cell.hasTopBorder() || cell.hasBottomBorder();
	    if (anyBorder)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:tcBorders>"));
	    }
	    if (cell.hasLeftBorder())
	    {
	        // Each side writes its style, size and color from its own LineFormat, in the order
	        // left, right, top, bottom.
	        docBuilder.append(ObjectHelper.toStringValue("<w:left w:val=\"" + borderStyle(cell.borderLeft) + "\" w:sz=\"" + borderWidth(cell.borderLeft)
	            + "\" w:space=\"0\" w:color=\"" + WordDocument.getBorderColor(cell.borderLeft) + "\"/>"));
	    }
	    if (cell.hasRightBorder())
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:right w:val=\"" + borderStyle(cell.borderRight) + "\" w:sz=\"" + borderWidth(cell.borderRight)
	            + "\" w:space=\"0\" w:color=\"" + WordDocument.getBorderColor(cell.borderRight) + "\"/>"));
	    }

	    if (cell.hasTopBorder())
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:top w:val=\"" + borderStyle(cell.borderTop) + "\" w:sz=\"" + borderWidth(cell.borderTop)
	            + "\" w:space=\"0\" w:color=\"" + WordDocument.getBorderColor(cell.borderTop) + "\"/>"));
	    }

	    if (cell.hasBottomBorder())
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:bottom w:val=\"" + borderStyle(cell.borderBottom) + "\" w:sz=\"" + borderWidth(cell.borderBottom)
	            + "\" w:space=\"0\" w:color=\"" + WordDocument.getBorderColor(cell.borderBottom) + "\"/>"));
	    }

	    if (anyBorder)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("</w:tcBorders>"));
	    }

	    docBuilder.append(ObjectHelper.toStringValue("</w:tcPr>"));

	    return docBuilder;
	}
}
