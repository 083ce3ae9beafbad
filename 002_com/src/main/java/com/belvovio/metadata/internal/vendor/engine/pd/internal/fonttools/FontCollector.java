/*
 * Collects the distinct fonts a document uses, either as the fonts themselves or as AcroForm
 * wrappers that pair each font with the dictionary it was found under. Each collect method starts
 * a fresh map keyed by font number, then scanPages runs two passes over the document. First a
 * resource-tree walk feeds each font-holding dictionary to FontResourceScanner, then each page is
 * visited so FontUsageVisitor can parse its content for font operators. Both passes report through
 * a callback that stores into the map and a predicate that checks it. A font number found by
 * either pass is therefore stored once and skipped on every later sighting.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.OperatorGroup;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.async.AsyncCall;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.AsyncCallback;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.AsyncHandle;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.AsyncOperation;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.StringUtils;

import java.util.Iterator;

public class FontCollector implements FontSource {
	/**
	 * Document whose resource tree and pages are walked again on every collect call.
	 */
	private PdfDocument document;
	/**
	 * Fonts found by collectFonts, keyed by font number; rebuilt at the start of each call and
	 * read by the predicate as the set of fonts already seen.
	 */
	private FontNameMap<Integer, BaseFont> fontsByNumber;
	/**
	 * Wrappers found by collectWrappedFonts, keyed by the wrapped font's number; used like
	 * fontsByNumber but kept apart, so the two collect methods never share a seen-set.
	 */
	private FontNameMap<Integer, AcroForm> wrappedFontsByNumber;

	public FontCollector(PdfDocument document) {
		this.document = document;
	}

	@Override
	public BaseFont[] collectFonts() {
		// A new map per call means fonts from an earlier call never appear in this result, and the
		// seen-set starts out empty.
		fontsByNumber = new FontNameMap<Integer, BaseFont>();
		// Both scanners share the storeFont/hasFont pair, so a font stored by the resource pass is
		// skipped when the content pass meets it again.
		scanPages(new FontResourceScanner(new FontCallback() {
			@Override
			public void accept(BaseFont font, DictionaryBase resources) {
				FontCollector.this.storeFont(font, resources);
			}
		}, new FontPredicate() {
			@Override
			public boolean containsFont(int fontNumber) {
				return FontCollector.this.hasFont(fontNumber);
			}
		}), new FontUsageVisitor(new FontCallback() {
			@Override
			public void accept(BaseFont font, DictionaryBase resources) {
				FontCollector.this.storeFont(font, resources);
			}
		}, new FontPredicate() {
			@Override
			public boolean containsFont(int fontNumber) {
				return FontCollector.this.hasFont(fontNumber);
			}
		}));
		// The array is sized only after both passes have finished filling the map.
		BaseFont[] result = new BaseFont[fontsByNumber.size()];
		fontsByNumber.getValues().copyToTArray(result, 0);
		return result;
	}

	@Override
	public AcroForm[] collectWrappedFonts() {
		wrappedFontsByNumber = new FontNameMap<Integer, AcroForm>();
		// Same two passes as collectFonts, but each new font is stored as an AcroForm built by
		// storeWrappedFont.
		scanPages(new FontResourceScanner(new FontCallback() {
			@Override
			public void accept(BaseFont font, DictionaryBase resources) {
				FontCollector.this.storeWrappedFont(font, resources);
			}
		}, new FontPredicate() {
			@Override
			public boolean containsFont(int fontNumber) {
				return FontCollector.this.hasWrappedFont(fontNumber);
			}
		}), new FontUsageVisitor(new FontCallback() {
			@Override
			public void accept(BaseFont font, DictionaryBase resources) {
				FontCollector.this.storeWrappedFont(font, resources);
			}
		}, new FontPredicate() {
			@Override
			public boolean containsFont(int fontNumber) {
				return FontCollector.this.hasWrappedFont(fontNumber);
			}
		}));
		AcroForm[] result = new AcroForm[wrappedFontsByNumber.size()];
		wrappedFontsByNumber.getValues().copyToTArray(result, 0);
		return result;
	}

	/**
	 * The resource pass runs to completion before the content pass. This order decides which pass
	 * records a font first, and so which dictionary a wrapper is built from: the holder dictionary
	 * in the first pass, the font dictionary of the page resources in the second.
	 */
	private void scanPages(final FontResourceScanner resourceScanner,
			FontUsageVisitor usageVisitor) {
		FontTreeVisitor treeVisitor = new FontTreeVisitor() {
			@Override
			public void visit(PdfDictionary3 holderDictionary, int pageNumber) {
				resourceScanner.scanFontResources(holderDictionary, pageNumber);
			}
		};
		ResourceWalker.forDocument(document, treeVisitor).walk();

		PageVisitor pageVisitor = ResourceWalker.pageVisitor();
		// Page numbers run from 1 to the page count inclusive.
		for (int pageNum = 1; pageNum <= document.getPages().size(); pageNum++) {
			Page page = document.getPages().getPageAt(pageNum);
			pageVisitor.visitPage(page, usageVisitor);
		}
	}

	private void storeWrappedFont(BaseFont font, DictionaryBase resources) {
		// The wrapper is keyed by the font's own number, not by anything on the wrapper.
		AcroForm wrappedFont = ObjectBridge.createAcroForm(resources, font);
		wrappedFontsByNumber.addItem(Integer.valueOf(font.getNumber()), wrappedFont);
	}

	private void storeFont(BaseFont font, DictionaryBase resources) {
		fontsByNumber.addItem(Integer.valueOf(font.getNumber()), font);
	}

	private boolean hasWrappedFont(int fontNumber) {
		return wrappedFontsByNumber.containsKey(fontNumber);
	}

	private boolean hasFont(int fontNumber) {
		return fontsByNumber.containsKey(fontNumber);
	}

	/**
	 * Content pass: parses each content list handed to it for font operators and reports the fonts
	 * they select that the predicate does not yet know.
	 */
	private static class FontUsageVisitor implements ContentVisitor {
		private final FontCollector.FontCallback callback;
		private final FontCollector.FontPredicate filter;

		public FontUsageVisitor(FontCollector.FontCallback callback,
				FontCollector.FontPredicate filter) {
			this.callback = callback;
			this.filter = filter;
		}

		@Override
		public void onFont(Page page, ContentList contents,
				ResourceDict resources) {
			// Null or empty content yields no fonts and is never parsed.
			if ((contents == null) || (contents.size() == 0)) {
				return;
			}
			ContentParser parser = new ContentParser(page, resources, contents);
			OperatorGroup[] groups = parser.parse(StringUtils.FONT_OPERATORS,
					false);
			for (OperatorGroup group : groups) {
				for (int i = 0; i < group.getOperators().length; i++) {
					FontOperator operator = group.getOperators()[i];
					BaseFont font = operator.getOperand().getFont();
					// The check comes before each callback, and the callback adds to the map the
					// predicate reads. A font set many times on a page is therefore reported only
					// once.
					if (!filter.containsFont(font.getNumber())) {
						callback.accept(font,
								ObjectBridge.getFontDictionary(resources));
					}
				}
			}
		}
	}

	/**
	 * Resource pass: reads every entry of a font-holding dictionary found by the tree walk and
	 * reports each font not seen before.
	 */
	private static class FontResourceScanner {
		private final FontCollector.FontCallback callback;
		private final FontCollector.FontPredicate filter;

		public FontResourceScanner(FontCollector.FontCallback callback,
				FontCollector.FontPredicate filter) {
			this.callback = callback;
			this.filter = filter;
		}

		public void scanFontResources(PdfDictionary3 holderDictionary,
				int pageNumber) {
			BaseFont font = null;
			Iterator iterator = holderDictionary.getKeys().iterator();
			while (iterator.hasNext()) {
				PdfDictionary dictEntry = holderDictionary.get((String) iterator.next());
				PdfDictionary3 fontEntry = dictEntry.asDictionary();
				try {
					// An entry that is itself a reference is built straight into a font; the
					// font's number is checked only after building, and known fonts are skipped.
					if (dictEntry.isReference()) {
						font = PdfObjectFactory
								.createFontFromDictionary(dictEntry.getReference());
						int fontNumber = font.getNumber();
						if (filter.containsFont(fontNumber)) {
							continue;
						}
					} else if (fontEntry.isReference()) {
						PdfReference fontRef = fontEntry.getReference();
						int fontNumber = fontRef.getNumber();
						if (filter.containsFont(fontNumber)
								|| (!fontEntry.hasKey("Type") || !fontEntry.hasKey("Subtype"))) {
							continue;
						}
						PdfDictionary typeEntry = fontEntry.getEntry("Type");
						if (!typeEntry.isName()
								|| !StringUtils.equals(typeEntry.getNameValue().getName(), "Font")) {
							continue;
						}
						// Composite and CID fonts are cast to FontEntry directly; all other kinds
						// are built through the factory.
						if (!CastHelper.isInstance(fontRef, CompositeFont.class)
								&& !CastHelper.isInstance(fontRef, CidFont.class)) {
							font = PdfObjectFactory
									.createFontFromDictionary(fontRef);
						} else {
							font = CastHelper.cast(fontRef, FontEntry.class);
						}
					}
					callback.accept(font, holderDictionary);
				} catch (RuntimeException e) {
					// entries that cannot be read as fonts are skipped
				}
			}
		}
	}

	/**
	 * Seen-set test with an asynchronous form. beginContains runs containsFont through AsyncRunner
	 * and pushes the boxed answer as this operation's result. awaitBoolean waits on the handle and
	 * converts that result back to a boolean.
	 */
	abstract static class FontPredicate extends AsyncOperation {
		public abstract boolean containsFont(int fontNumber);

		public final AsyncHandle beginContains(final int fontNumber,
				AsyncCallback userCallback, Object state) {
			return AsyncRunner.start(new AsyncCall(this, userCallback, state) {
				@Override
				public void execute() {
					FontPredicate.this.pushResult(Boolean.valueOf(FontPredicate.this
							.containsFont(fontNumber)));
				}
			});
		}

		/**
		 * Reads the result stored on this same instance, so the handle has to come from this
		 * predicate's beginContains.
		 */
		public final boolean awaitBoolean(AsyncHandle handle) {
			AsyncRunner.await(this, handle);
			return ((Boolean) CastHelper.convert(peekResult(),
					Boolean.TYPE)).booleanValue();
		}
	}

	/**
	 * Same pattern for storing a font: beginAccept runs accept through AsyncRunner, and endAccept
	 * only waits for it to finish, since accept returns nothing.
	 */
	abstract static class FontCallback extends AsyncOperation {
		public abstract void accept(BaseFont font,
				DictionaryBase resources);

		public final AsyncHandle beginAccept(final BaseFont font,
				final DictionaryBase resources, AsyncCallback userCallback,
				Object state) {
			return AsyncRunner.start(new AsyncCall(this, userCallback, state) {
				@Override
				public void execute() {
					FontCallback.this.accept(font, resources);
				}
			});
		}

		public final void endAccept(AsyncHandle handle) {
			AsyncRunner.await(this, handle);
		}
	}
}
