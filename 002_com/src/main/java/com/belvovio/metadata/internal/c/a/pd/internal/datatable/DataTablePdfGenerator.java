/*
 * Builds or extends a PDF by turning each page content spec in the options into a table on a newly
 * inserted page, then saves the document. The options must name either one file to open or no
 * input at all, in which case a blank document is used. The specs are sorted by `orderPageItems`
 * first, because `addRowsToPages` works out each insert position from the spec's place in that
 * sorted list. The document is saved to the single save target or, if there is none, back over the
 * source file, and that path is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.datatable;

import com.belvovio.metadata.internal.pdf.Paragraph;
import com.belvovio.metadata.internal.pdf.Document;
import com.belvovio.metadata.internal.pdf.Image2;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.TableLayout;
import com.belvovio.metadata.internal.pdf.TableRow;
import com.belvovio.metadata.internal.pdf.internal.content.ContentBlock;
import com.belvovio.metadata.internal.pdf.internal.content.ContentRun;
import com.belvovio.metadata.internal.pdf.internal.content.PageContentSpec;
import com.belvovio.metadata.internal.pdf.internal.processing.DocumentProcessor;
import com.belvovio.metadata.internal.pdf.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.pdf.internal.processing.ProcessResult;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.InvalidArgumentException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.plugins.implementations.FileDataSource;
import com.belvovio.metadata.internal.pdf.plugins.implementations.FileResult;

/**
 * <p>The processor for Pdf from DataTable operations.</p>
 */

public final class DataTablePdfGenerator implements DocumentProcessor, Disposable {

	/**
	 * Only `PdfDataTableOptions` are accepted. A null argument and any other options type each
	 * raise an exception instead of returning a result.
	 */
	@Override
	public final ProcessResult process(ProcessOptions options) {
		if (options == null) {
			throw new FontLoadException("Must not be null.", "options");
		}
		if (CastHelper.isInstance(options, PdfDataTableOptions.class)) {
			return generatePdf(CastHelper.cast(options, PdfDataTableOptions.class));
		}
		throw new InvalidArgumentException("Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.");
	}

	/**
	 * The input depends only on the first data source. If it is a file, that file is opened. If it
	 * is something else, the operation fails. If the collection is empty, a new empty document is
	 * used.
	 */
	private ProcessResult generatePdf(PdfDataTableOptions options) {
		Document doc;

		if (options.hasFileSource()) {
			String documentPath = options.getFileSourcePath();
			doc = new Document(documentPath);
		} else {
			if (options.getDataSources().size() != 0) {
				throw new FontLoadException("For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");
			}

			doc = new Document();
		}

		ObjectBridge.setVersion(doc, 6);

		//Place the page content specs into the document.
		GenericList<PageContentSpec> orderedPages = orderPageItems(options.getPageSpecs(), doc);
		// The specs must be sorted before insertion, because each insert index adds the spec's
		// position in the sorted list to make up for the pages inserted before it.
		addRowsToPages(orderedPages, doc);

		String savePath;
		// Exactly one save target must be a `FileDataSource`. With zero targets the source path is
		// reused, which needs a file source. Two or more targets always throw.
		if (options.getSaveTargets().size() == 1) {
			FileDataSource fileSaveTarget = CastHelper.cast(options.getSaveTargets().get_Item(0), FileDataSource.class);
			if (fileSaveTarget == null) {
				throw new FontLoadException("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
			} else {
				savePath = fileSaveTarget.getPath();
				doc.save(savePath);
			}
		} else {
			//Without an explicit save target, the source file is overwritten.
			if ((options.getSaveTargets().size() != 0) || !options.hasFileSource()) {
				throw new FontLoadException("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
			} else {
				savePath = options.getFileSourcePath();
				doc.save(savePath);
			}
		}

		// The result holds a single `FileResult` with the path that was just written.
		ProcessResult result = new ProcessResult();
		result.getItems().add(new FileResult(savePath));
		return result;
	}

	/**
	 * Inserts one new page for each spec, in list order, and fills it with a table built from the
	 * spec's blocks, runs and paragraphs.
	 */
	private static void addRowsToPages(GenericList<PageContentSpec> pages, Document doc) {
		for (int pageNum = 0; pageNum < pages.size(); pageNum++) {
			PageContentSpec pageSpec = pages.get_Item(pageNum);
			int pageIdxToInsert = pageNum;
			// Example: sorted specs with indexes 2 and 3 (the second one appending) give insert
			// positions 0+2+0=2 and 1+3+1=5. The earlier insertion has moved every later original
			// page on by one.
			if (pageSpec.getPageIndexes()[0] != null) {
				pageIdxToInsert += pageSpec.getPageIndexes()[0] + (pageSpec.isAppend() ? 1 : 0);
			} else {
				//No page index given: add after the last page.
				pageIdxToInsert = doc.getPages().size() + 1;
			}

			// The new page is placed at the computed position, and the table is added to its
			// contents once all rows and cells are built.
			Page pg = doc.getPages().insertPage(pageIdxToInsert);

			//Create a table with one row per block and one cell per run.
			TableLayout table = new TableLayout();
			for (ContentBlock y : pageSpec.getBlocks()) {
				TableRow rw = table.getRows().addRow();
				for (ContentRun x : y.getRuns()) {
					Image2 celly = rw.getCells().addCell();
					for (Paragraph item : x.getElements()) {
						celly.getContents().add(item);
					}
				}
			}
			pg.getContents().add(table);
		}
	}

	/**
	 * Returns the specs sorted by ascending page index, with non-append specs before append specs
	 * at the same index. Specs without an index keep their input order and go last.
	 */
	private static GenericList<PageContentSpec> orderPageItems(GenericEnumerable<PageContentSpec> itemsToOrder, Document doc) {
		GenericList<PageContentSpec> result = new GenericList<PageContentSpec>();

		for (PageContentSpec toPlace : itemsToOrder) {
			if (toPlace.getPageIndexes()[0] != null) {
				int desiredPage = toPlace.getPageIndexes()[0];
				// An index must lie between 1 and the document's current page count. Because a new
				// empty document has no pages, any index makes it throw.
				if (desiredPage >= 1 && desiredPage <= doc.getPages().size()) {
					//Now move this to the proper index in result.
					PageContentSpec placementCandidate = toPlace;
					for (int placeIdx = 0; placeIdx < result.size(); placeIdx++) {
						PageContentSpec fromResult = result.get_Item(placeIdx);
						// The new spec goes in front of the first entry that has no index, or has
						// a larger index, or has the same index but appends while the new spec
						// does not.
						if (fromResult.getPageIndexes()[0] == null || fromResult.getPageIndexes()[0] >= desiredPage && fromResult.getPageIndexes()[0] != desiredPage || fromResult.getPageIndexes()[0] == desiredPage && !toPlace.isAppend() && fromResult.isAppend()) {
							//Shift the remaining items down by one.
							PageContentSpec tmp;
							// Example: with result [A(2), B(null)], placing C(1) stops at A. The
							// swaps give [C, A] with B still held, and B is then appended to make
							// [C, A, B].
							for (int p = placeIdx; p < result.size(); p++) {
								tmp = placementCandidate;
								placementCandidate = result.get_Item(p);
								result.set_Item(p, tmp);
							}
							break;
						}
					}

					result.addItem(placementCandidate);
					continue;
				}
				throw new FontLoadException(StringUtils.format("Invalid page index: {0}. Page index must be in the following range: 1 : {1}", new Object[]{Integer.valueOf(desiredPage), Integer.valueOf(doc.getPages().size())}));
			}

			// Specs without a page index are appended as they come, which keeps them after every
			// indexed spec placed so far.
			result.addItem(toPlace);
		}

		return result;
	}

	/**
	 * The class keeps no fields, so there is nothing to release.
	 */
	@Override
	public final void dispose() {
	}

}
