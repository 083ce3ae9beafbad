/*
 * Forwards layout visitor events to a FontMetricsLoader.WordDocument, turning sections, background
 * images, page backgrounds, page breaks, cells, table sections, rows and list styles into calls on
 * it. setParentDocument stores a StyleSheet that writeDocument later hands over with each section,
 * so it has to be set before sections are written. In this class, the previous page width and
 * height are touched only by initialize and the property methods. Property names match exact
 * strings, and null or unknown names go to VisitorAdapter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.FontMetricsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.PageDefaults;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class DocumentWriter extends VisitorAdapter
{
	
	/**
	 * Ignores its argument. It sets neither wordDocument nor the PageDefaults sizes, so both sizes
	 * stay 0.0 and wordDocument stays null.
	 */
	public DocumentWriter(Context context)
	{
		super(Context.EMPTY);
	}
	public DocumentWriter(FontMetricsLoader.WordDocument document)
	{
		super(Context.EMPTY);
		initialize(this, document);
	}
	
	protected static void initialize(DocumentWriter on, FontMetricsLoader.WordDocument document)
	{
		// The page size defaults are assigned before base init and before the document is
		// attached, so a writer built this way starts from PageDefaults rather than 0.0.
		on.previousPageHeight = PageDefaults.defaultHeight;
		on.previousPageWidth = PageDefaults.defaultWidth;
		VisitorAdapter.init(on);
		on.wordDocument = document;
	}
	
	public FontMetricsLoader.WordDocument wordDocument;
	
	/**
	 * Stays null until setParentDocument or setProperty assigns it; setParentDocument ignores its
	 * flag argument.
	 */
	public StyleSheet parentDocument;
	
	@Override public void setParentDocument(StyleSheet parentDocument, boolean flag)
	{
		this.parentDocument = parentDocument;
	}
	
	public double previousPageWidth;
	public double previousPageHeight;
	
	
	
	@Override public void writeDocument(SectionInfo section)
	{
		// parentDocument is passed along as is, so it is null if neither setter has run.
		wordDocument.writeSection(section, this.parentDocument);
	}
	
	@Override public void writeNoteIfVisible(PageImageElement image)
	{
		// Only background images are written here; all other images produce no output.
		if (image.isBackground)
			wordDocument.writeImage(image);
	}
	
	@Override public void writeTableGrid(Table table)
	{
		// The table is used only to reach its parent page, whose background is written when that
		// page has a background color.
		if ((table.getParentPage().backgroundColor != null))
			wordDocument.writeBackground(table.getParentPage());
	}
	
	@Override public void writeEndBlock(Page3 page)
	{
		// Divides the content height by 18 and rounds up: a bottom of 700 and a top of 72 give 628
		// / 18 ≈ 34.9, so 35.
		int lineCount = (int)Math.ceil((page.contentArea.bottom - page.getTop()) / (12 * 1.5));
		
		// Every page but the last one gets a break when it asks for it
		if (!page.isLast() && page.addPageBreak)
			wordDocument.writePage(page);
	}
	
	@Override public void writeTableCell(TableCell cell, Object proc, boolean endOfRow)
	{
		// A cell end is written whatever the endOfRow flag is.
		wordDocument.writeCellEnd(cell);
	}
	
	@Override public void writeCellContents(TableCell cell, Object proc)
	{
		// Null cells are skipped without touching the document.
		if (cell != null)
			wordDocument.writeCell(cell);
	}
	
	@Override public void writeShape(TableSection section)
	{
		wordDocument.writeTableSection(section);
	}
	@Override public void writeEndShape(TableSection section)
	{
		wordDocument.writeTableSectionEnd(section);
	}
	@Override public void writeRowStart(TableRow row)
	{
		wordDocument.endSection();
	}
	@Override public void writeRowEnd(TableRow row)
	{
		wordDocument.startSection();
	}
	
	@Override public void addListStyles(ObjectList<FontFactory.ListLabel> styles)
	{
		// List styles are appended to the document's symbolModules with no filtering of
		// duplicates.
		wordDocument.symbolModules.addAll(styles);
	}
	
	@Override public double setDoubleProperty(String name, double value, boolean isXfaForm)
	{
		if (name == null)
			return super.setDoubleProperty(name, value, isXfaForm);
		switch (name)
		{
			case "previosPageWidth":
				previousPageWidth = value;
				return value;
			case "previosPageHeight":
				previousPageHeight = value;
				return value;
			default:
				return super.setDoubleProperty(name, value, isXfaForm);
		}
	}
	@Override public Object setProperty(String name, Object value, boolean isXfaForm)
	{
		if (name == null)
			return super.setProperty(name, value, isXfaForm);
		switch (name)
		{
			case "parentDocument":
				parentDocument = (StyleSheet) value;
				return value;
			case "previosPageWidth":
				previousPageWidth = ObjectHelper.toDouble(value);
				return value;
			case "previosPageHeight":
				previousPageHeight = ObjectHelper.toDouble(value);
				return value;
			case "wordDocument":
				wordDocument = (FontMetricsLoader.WordDocument) value;
				return value;
			default:
				return super.setProperty(name, value, isXfaForm);
		}
	}
	/**
	 * Visitor method names return a MemberAccessor bound to this writer; stored fields return
	 * their values, with the two sizes boxed to Double.
	 */
	@Override public Object getProperty(String name, boolean isNewObject, boolean isInDocument, boolean isInXfaForm)
	{
		if (name == null)
			return super.getProperty(name, isNewObject, isInDocument, isInXfaForm);
		switch (name)
		{
			case "endSection":
				return new MemberAccessor(this, "endSection");
			case "visitImage":
				return new MemberAccessor(this, "visitImage");
			case "visitRegionStart":
				return new MemberAccessor(this, "visitRegionStart");
			case "addListStyle":
				return new MemberAccessor(this, "addListStyle");
			case "parentDocument":
				return parentDocument;
			case "visitPageStart":
				return new MemberAccessor(this, "visitPageStart");
			case "previosPageWidth":
				return previousPageWidth;
			case "visitTableStart":
				return new MemberAccessor(this, "visitTableStart");
			case "visitTableRowStart":
				return new MemberAccessor(this, "visitTableRowStart");
			case "previosPageHeight":
				return previousPageHeight;
			case "visitTableRowEnd":
				return new MemberAccessor(this, "visitTableRowEnd");
			case "wordDocument":
				return wordDocument;
			case "visitTableEnd":
				return new MemberAccessor(this, "visitTableEnd");
			case "startDocument":
				return new MemberAccessor(this, "startDocument");
			case "visitTableCellStart":
				return new MemberAccessor(this, "visitTableCellStart");
			case "visitPageEnd":
				return new MemberAccessor(this, "visitPageEnd");
			default:
				return super.getProperty(name, isNewObject, isInDocument, isInXfaForm);
		}
	}
	/**
	 * Gives the two sizes as primitives without boxing; any other name is resolved by the base
	 * class.
	 */
	@Override public double getDoubleProperty(String name, boolean isNewDocument, boolean isInDocument)
	{
		if (name == null)
			return super.getDoubleProperty(name, isNewDocument, isInDocument);
		switch (name)
		{
			case "previosPageWidth":
				return previousPageWidth;
			case "previosPageHeight":
				return previousPageHeight;
			default:
				return super.getDoubleProperty(name, isNewDocument, isInDocument);
		}
	}
	
	@Override public void listProperties(ObjectList<String> names)
	{
		// These four names are listed before the base class's names.
		names.add("previosPageHeight");
		names.add("previosPageWidth");
		names.add("parentDocument");
		names.add("wordDocument");
		super.listProperties(names);
	}
}
