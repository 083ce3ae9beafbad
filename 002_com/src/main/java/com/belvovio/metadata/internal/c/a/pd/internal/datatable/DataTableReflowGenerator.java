/*
 * Gathers every text fragment of a source PDF, or of a blank document, and groups the fragments
 * that start with a letter by their text state key. It then builds a second document that begins
 * with one empty page, copies each source page into it, and adds styled `TextElement` copies of
 * the grouped fragments to pages whose key matches a group. Every copy points at that first page.
 * After finishing the second document, its extra leading pages are inserted at the front of the
 * source document. Their annotations are rebuilt from the position data stored on the second
 * document's annotations, and the source document is saved to the target or source path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.datatable;

import com.belvovio.metadata.internal.pdf.Annotation;
import com.belvovio.metadata.internal.pdf.AnnotationAppearance;
import com.belvovio.metadata.internal.pdf.BinaryWriter;
import com.belvovio.metadata.internal.pdf.Document;
import com.belvovio.metadata.internal.pdf.ExtensionList;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.PageResources;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.TextAbsorber;
import com.belvovio.metadata.internal.pdf.TextElement;
import com.belvovio.metadata.internal.pdf.TextFragment;
import com.belvovio.metadata.internal.pdf.internal.processing.DocumentProcessor;
import com.belvovio.metadata.internal.pdf.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.pdf.internal.processing.ProcessResult;
import com.belvovio.metadata.internal.pdf.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.InvalidArgumentException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.plugins.implementations.FileDataSource;
import com.belvovio.metadata.internal.pdf.plugins.implementations.FileResult;

import java.util.Iterator;

/**
 * <p>The processor for the reflow operations.</p>
 */
public final class DataTableReflowGenerator implements DocumentProcessor, Disposable {

	/**
	 * Accepts only `ReflowDataTableOptions`. A null argument and any other options type both
	 * throw.
	 */
	@Override
	public final ProcessResult process(ProcessOptions options) {
		if (options == null) {
			throw new FontLoadException("Must not be null.", "options");
		}
		if (CastHelper.isInstance(options, ReflowDataTableOptions.class)) {
			return generatePdf(CastHelper.cast(options, ReflowDataTableOptions.class));
		}
		throw new InvalidArgumentException("Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.");
	}

	/**
	 * Same input rule as the table generator: the first data source must be a file, or the
	 * collection must be empty, in which case a blank document is used.
	 */
	private ProcessResult generatePdf(ReflowDataTableOptions options) {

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

		// One absorber visits every page, so `getTextFragments` holds the fragments of the whole
		// document.
		TextAbsorber ta = new TextAbsorber();
		// Pages are 1-based, so the loop visits pages 1 through size().
		for (int i = 1; i <= doc.getPages().size(); i++) {
			ta.visit(doc.getPages().getPageAt(i));
		}

		//Group the text fragments that start with a letter by their text state key.
		FontNameMap<GenericList<TextFragment>> styles = new FontNameMap<GenericList<TextFragment>>();
		Iterator enumerator = ta.getTextFragments().iterator();
		try {
			while (enumerator.hasNext()) {
				TextFragment x = (TextFragment) enumerator.next();
				// Empty fragment texts are skipped; only fragments starting with a
				// letter are grouped.
				if (x.getText().length() > 0 && CharHelper.isLetter(x.getText().charAt(0)))
				{
					// A list is created the first time a key is seen, so that `get_Item` below
					// always finds one.
					if (!styles.containsKey(x.getTextState().getKey())) {
						styles.set_Item(x.getTextState().getKey(), new GenericList<TextFragment>());
					}

					GenericList<TextFragment> fragmentsForKey = styles.get_Item(x.getTextState().getKey());
					fragmentsForKey.addItem(x);
				}
			}

		} finally {
			// The iterator is disposed only when it implements `Disposable`, even if grouping
			// throws.
			if (CastHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		// `refPage` is the reflow document's first page. The text elements made below are all
		// given this page, whichever copied page holds them.
		Document reflowDoc = new Document();
		Page refPage = reflowDoc.getPages().addNewPage();
		refPage.setResources(new PageResources());
		enumerator = doc.getPages().iterator();
		try {
			while (enumerator.hasNext()) {
				Page pg = (Page) enumerator.next();
				// Every source page is copied, so the reflow document starts with one more page
				// than the source. Only pages whose key is in the map get text added.
				Page refPg = reflowDoc.getPages().addPage(pg);

				if (!styles.containsKey(pg.getKey())) {
					continue;
				}

				Iterator enumerator2 = styles.get_Item(pg.getKey()).iterator();
				try {
					while (enumerator2.hasNext()) {
						TextFragment x = (TextFragment) enumerator2.next();
						TextElement newText = new TextElement();
						newText.setText(x.getText());
						ObjectBridge.copyStyle(newText, x.getStyle());

						//Now, set the page pointer to refPage on all text elements.
						newText.setPage(refPage);
						refPg.getContents().add(newText);

					}

				} finally {
					if (CastHelper.isInstance(enumerator2, Disposable.class)) {
						((Disposable) enumerator2).dispose();
					}
				}
			}

		} finally {
			if (CastHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		// The page count is read only after `finish`, because the extra pages are counted from it.
		reflowDoc.finish();

		//Add pages of the reflowed document to doc.
		int addedPages = reflowDoc.getPages().size() - doc.getPages().size();
		// Example: with 3 source pages and a finished reflow document of 6 pages, `addedPages` is
		// 3. Reflow pages 1 to 3 are then inserted at positions 1 to 3. A count of zero or less
		// inserts nothing.
		for (int i = 1; i <= addedPages; i++) {
			doc.getPages().insert(i,
					reflowDoc.getPages().getPageAt(i));
		}

		//Now, rebuild the annotations of the inserted pages from those in reflowDoc.
		for (int pNum = 1; pNum <= addedPages; pNum++) {
			// The pages inserted above sit at the same numbers in both documents, so `pNum` pairs
			// each inserted page with its reflow counterpart.
			Page currPage = doc.getPages().getPageAt(pNum);
			Page refPage2 = reflowDoc.getPages().getPageAt(pNum);
			//Erase all annotations in currPage.
			currPage.getAnnotations().clear();
			Iterator enumerator3 = refPage2.getAnnotations().iterator();
			try {
				while (enumerator3.hasNext()) {
					PageContext ca = (PageContext) enumerator3.next();

					//First, get the stored position data. If we don't have
					// that, we have nothing to do at this point for this
					// annotation.
					ExtensionList lst = CastHelper.cast(ca.getExtensions().getItem(1), ExtensionList.class);
					// An annotation is rebuilt only when its second extension casts to
					// `ExtensionList` and that list's writer casts to `BinaryWriter`. Any other
					// annotation is skipped.
					if (lst == null) {
						continue;
					}

					BinaryWriter rVal = CastHelper.cast(lst.getWriter(), BinaryWriter.class);
					if (rVal == null) {
						continue;
					}

					//We have an annotation and position data. Now,
					// create a new annotation on the current page.
					Annotation newAnno = new Annotation(currPage, ca.getRectangle());
					newAnno.setAppearance(new AnnotationAppearance(newAnno));

					//Hide the border.
					newAnno.getBorder().setWidth(0);

					//Now, store the position data in the new object.
					Page positionPage = doc.getPages().getPageAt(rVal.getPageIndex());
					// The stored page index is resolved against `doc` after the insertion. The new
					// extension records that page, the stored offset and the height of the page's
					// box.
					Rectangle2 positionPageBBox = positionPage.getBox(true);
					newAnno.setExtensions(new ExtensionList(BinaryWriter.create(positionPage, rVal.getOffset(),
							positionPageBBox.getHeight(), 0.0, true)));

					currPage.getAnnotations().add(newAnno);
				}

			} finally {
				if (CastHelper.isInstance(enumerator3, Disposable.class)) {
					((Disposable) enumerator3).dispose();
				}
			}
		}

		// Exactly one save target must be a `FileDataSource`. With none, the source path is
		// reused, which needs a file source. Any other count throws.
		String documentPath = null;
		if (options.getSaveTargets().size() == 1) {
			FileDataSource fileSaveTarget = CastHelper.cast(options.getSaveTargets().get_Item(0), FileDataSource.class);
			if (fileSaveTarget == null) {
				throw new FontLoadException("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
			} else {
				documentPath = fileSaveTarget.getPath();
			}
		} else {
			//Without an explicit save target, the source file is overwritten.
			if ((options.getSaveTargets().size() != 0) || !options.hasFileSource()) {
				throw new FontLoadException("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
			} else {
				documentPath = options.getFileSourcePath();
			}
		}

		// The save happens only once a path has been chosen. That same path is the one returned in
		// the `FileResult`.
		doc.save(documentPath);

		//Return the path of the new document.
		ProcessResult result = new ProcessResult();
		result.getItems().add(new FileResult(documentPath));
		return result;
	}

	/**
	 * The class keeps no fields, so there is nothing to release.
	 */
	@Override
	public final void dispose() {
	}

}
