/*
 * Saves a document in a spreadsheet-style table format and extracts the tables found on its pages.
 * Both paths render the document into a queue of pages through DocumentSaveHelper, save those
 * pages, and drain the queue into a PageWriter whose TableDocument builds the result. Saving
 * writes that result to a stream, while extraction walks the built document into TableReader
 * objects. Each run clears the ResourceCache in a finally block, whether it succeeds or fails.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.foundation.rendering.ApsPage;
import com.belvovio.metadata.internal.pdf.internal.cache.ResourceCache;
import com.belvovio.metadata.internal.pdf.internal.docinfo.DocumentInfo;
import com.belvovio.metadata.internal.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.context.RenderContext;
import com.belvovio.metadata.internal.pdf.internal.layout.LayoutSegment;
import com.belvovio.metadata.internal.pdf.internal.layout.LayoutLine;
import com.belvovio.metadata.internal.pdf.internal.layout.LayoutPage;
import com.belvovio.metadata.internal.pdf.internal.layout.LayoutGlyph;
import com.belvovio.metadata.internal.pdf.internal.tables.TableSaveOptions;
import com.belvovio.metadata.internal.pdf.internal.tables.TableFormat;
import com.belvovio.metadata.internal.pdf.internal.tables.TableDocument;
import com.belvovio.metadata.internal.pdf.internal.cells.TableSection;
import com.belvovio.metadata.internal.pdf.internal.cells.TableRow;
import com.belvovio.metadata.internal.pdf.internal.cells.TableCell;
import com.belvovio.metadata.internal.pdf.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.ItemQueue;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FormatSaver extends DocumentSaveHelper {
	private static final Logger logger = LogFactory.getLogger(FormatSaver.class.getName());
	public static void saveToStream(Document2 document, OutputStream outputStream, SaveOptions saveOptions) {
		// The document is saved into this stream first and rewound when seekable. It is then
		// copied to outputStream in one read of as many bytes as available() reports. An
		// IOException is rethrown unchecked, and the stream is closed either way.
		Stream stream = new ResourceStream();
		save(document, stream, saveOptions);
		try {
			if (stream.canSeek()) {
				stream.seek(0L, 0);
			}

			byte[] buffer = new byte[stream.toInputStream().available()];
			stream.toInputStream().read(buffer);
			outputStream.write(buffer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			stream.close();
		}
	}

	public static void save(Document2 document, Stream stream, SaveOptions options) {
		document.prepareForSaving();
		saveWithOptions(document, stream, options, null);
	}

	public static void saveWithOptions(Document2 doc, Stream stream, SaveOptions options, ExtendedSaveOptions extendedOptions) {
		// SaveOptions wins; extendedOptions supplies the render settings only when options is
		// null. writePages still picks the output format from options alone.
		RenderSettings settings = options != null ? options : extendedOptions;
		doc.prepareForSaving();
		RenderContext context = null;
		try {
			int[] pageNo = {0};
			ItemQueue<ApsPage> pages = DocumentSaveHelper.renderPageList(doc, new RenderContext[] { context },
				settings, pageNo);
			DocumentInfo info = DocumentSaveHelper.getDocumentInfo(doc);
			DocumentSaveHelper.savePages(DocumentSaveHelper.toPageList(pages), settings, true);
			// savePages receives the pages before writePages drains the queue.
			writePages(pages, stream, info, options, extendedOptions);
		} finally {
			if ((context != null) && context.isOpen()) {
				context.close();
			}
			ResourceCache.clear();
		}
	}

	static void writePages(ItemQueue<ApsPage> pages, Stream stream, DocumentInfo docInfo,
                                   SaveOptions options, ExtendedSaveOptions extendedOptions) {
		PageWriter writer = new PageWriter(docInfo, options);
		// Pages are dequeued in order, leaving the queue empty.
		while (pages.size() > 0) {
			ApsPage page = (ApsPage) pages.dequeue();
			writer.addPage(page);
		}

		// Without SaveOptions the writer falls back to the DOCX table format.
		if (options != null) {
			writer.write(createWriterOptions(options), stream);
		} else {
			TableSaveOptions tableWriterOptions = new TableSaveOptions();
			tableWriterOptions.format = TableFormat.DOCX;
			writer.write(tableWriterOptions, stream);
		}
	}

	private static TableSaveOptions createWriterOptions(SaveOptions options) {
		TableSaveOptions writerOptions = new TableSaveOptions();
		writerOptions.sheetMode = options.getSheetMode();
		writerOptions.columnMode = options.getColumnMode();
		writerOptions.rowMode = options.getRowMode();

		// Format codes map as follows: 0 to XML Spreadsheet 2003, 2 to CSV, 3 to XLSM and 4 to
		// ODS. Any other value, such as 1, gives XLSX.
		switch (options.getFormat()) {
			case 2:
				writerOptions.format = TableFormat.CSV;
				break;
			case 0:
				writerOptions.format = TableFormat.XMLSpreadSheet2003;
				break;
			case 4:
				writerOptions.format = TableFormat.ODS;
				break;
			case 3:
				writerOptions.format = TableFormat.XLSM;
				break;
			default:
				writerOptions.format = TableFormat.XLSX;
		}

		return writerOptions;
	}


	public static GenericList<TableReader> extractElements(Page currentPage, PdfDocument doc) {
		ThemeHolder currentOptions = new ThemeHolder();
		// With a page given, rendering is limited to that page's index and layoutRemainingPages
		// runs first; with null, the default ThemeHolder options apply.
		if (currentPage != null) {
			int[] pages = {currentPage.getPageIndex()};
			currentOptions.setPageNumbers(pages);
			currentPage.layoutRemainingPages();
		}
		GenericList<TableReader> result = null;
		RenderContext context = null;
		try {
			int[] pageNo = {0};
			// The cast requires doc to be a Document2.
			ItemQueue<ApsPage> pages = DocumentSaveHelper.renderPageList((Document2) doc, new RenderContext[] { context },
				currentOptions, pageNo);
			DocumentInfo docInfo = DocumentSaveHelper.getDocumentInfo((Document2) doc);
			DocumentSaveHelper.savePages(DocumentSaveHelper.toPageList(pages), currentOptions, true);
			result = extractFromQueue(pages, docInfo);
		} finally {
			if ((context != null) && context.isOpen()) {
				context.close();
			}
			ResourceCache.clear();
		}
		return result;
	}

	/**
	 * Builds the TableDocument with DOCX options, as writePages does without SaveOptions, then
	 * converts it instead of writing it.
	 */
	static GenericList<TableReader> extractFromQueue(ItemQueue<ApsPage> pages, DocumentInfo docInfo) {
		PageWriter writer = new PageWriter(docInfo, null);

		while (pages.size() > 0) {
			ApsPage page = (ApsPage) pages.dequeue();
			writer.addPage(page);
		}

		TableSaveOptions tableWriterOptions = new TableSaveOptions();
		tableWriterOptions.format = TableFormat.DOCX;
		writer.output.build(tableWriterOptions);
		TableDocument doc = writer.output;
		GenericList<TableReader> result = convertTable(doc);

		return result;
	}

	static GenericList<TableReader> convertTable(TableDocument doc) {
		// Walks pages, sections, rows, cells, lines, segments and glyphs. Each section becomes one
		// TableReader tagged with its page number and rectangle.
		GenericList<TableReader> table = new GenericList<TableReader>();
		for (int pageIdx = 0; pageIdx < doc.content.pages.count; pageIdx++) {
			LayoutPage page = doc.content.pages.get(pageIdx);
			for (int intSectionIdx = 0; intSectionIdx < page.sections.count; intSectionIdx++) {
				TableSection sectionElements = page.sections.get(intSectionIdx);
				TableReader section = new TableReader(new GenericList<Row>());
				section.setRectangle(new Rectangle2(sectionElements.x1, sectionElements.y1, sectionElements.x2, sectionElements.y2));
				section.setPageNumber(page.pageInfo.getNumber());
				for (int rowIdx = 0; rowIdx < sectionElements.rows.count; rowIdx++) {
					TableRow sectionRow = sectionElements.rows.get(rowIdx);
					// Header rows are skipped only while the section has no rows yet, so leading
					// headers are dropped but a header after data rows is kept.
					if (sectionRow.isHeader && (section.getRows().size() == 0)) {
						continue;
					}
					Row row = new Row(new GenericList<Dimensions>());
					row.setRectangle(new Rectangle2(sectionRow.x1, sectionRow.y1, sectionRow.x2, sectionRow.y2));
					for (int cellIdx = 0; cellIdx < sectionRow.cells.count; cellIdx++) {
						TableCell sectionCell = sectionRow.cells.get(cellIdx);
						Dimensions cell = new Dimensions(
							new Rectangle2(sectionCell.x1, sectionCell.y1, sectionCell.x2, sectionCell.y2), sectionCell.value);
						// A merged cell is built but not added, so its row ends up with one cell
						// fewer than the section row.
						if (sectionCell.merged) {
							// Merged cells are not copied.
							continue;
						}
						for (int lineIdx = 0; lineIdx < sectionCell.lines.count; lineIdx++) {
							LayoutLine cellLine = sectionCell.lines.get(lineIdx);
							for (int rectIdx = 0; rectIdx < cellLine.segments.count; rectIdx++) {
								LayoutSegment lineRects = cellLine.segments.get(rectIdx);
								for (int glyphIdx = 0; glyphIdx < lineRects.glyphs.count; glyphIdx++) {
									LayoutGlyph glyph = lineRects.glyphs.get(glyphIdx);
									// Each glyph becomes its own TextLine. Font size and colour
									// are set only for glyphs that are not whitespace, symbols or
									// vertical; the rest keep the default style.
									TextLine cellTextLine = new TextLine(glyph.text);
									cellTextLine.setBounds(new Rectangle2(glyph.x1, glyph.y1, glyph.x2, glyph.y2));
									if (!glyph.isWhitespace() && !glyph.isSymbol && !glyph.isVertical) {
										cellTextLine.getStyle().setFontSize(glyph.getFontSize());
										cellTextLine.getStyle().setColor(ColorConverter.toColor(glyph.getColor()));
									}
									cell.add(cellTextLine);
								}
							}
						}
						row.addCell(cell);
					}
					section.addRow(row);
				}
				// Sections left without rows, such as those holding only header rows, are not
				// returned.
				if (!section.getRows().isEmpty()) {
					table.add(section);
				}
			}
		}
		return table;
	}


}
