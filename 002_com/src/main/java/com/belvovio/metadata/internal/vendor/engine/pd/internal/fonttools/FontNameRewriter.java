/*
 * Swaps fonts in page content for replacements given by a map from font number to PageFontUsage.
 * rewriteNames hands the map to NameRewriter, which collects the pages the usages list, visits
 * them in ascending order and finishes each one. On every visited content list, each font operator
 * whose font is in the map is updated to the replacement font and its resolved name. Reading names
 * is not supported and always throws.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.textlayout.ContentScope;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.OperatorGroup;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.ReferenceEquality;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class FontNameRewriter implements FontRewriter {
	private final PdfDocument document;

	public FontNameRewriter(PdfDocument document) {
		this.document = document;
	}

	@Override
	public void readNames(FontNameMap<Integer, FontUsageSet> fontsAndGlyphUsage) {
		throw new NotSupportedException();
	}

	@Override
	public void rewriteNames(
			FontNameMap<Integer, PageFontUsage> fontsAndGlyphUsage) {
		new NameRewriter(document, fontsAndGlyphUsage).rewriteAll();
	}

	private static class NameRewriter implements ContentVisitor {
		private PdfDocument document;
		private FontNameMap<Integer, PageFontUsage> fontsByNumber;

		public NameRewriter(PdfDocument document,
				FontNameMap<Integer, PageFontUsage> fontsByNumber) {
			this.document = document;
			this.fontsByNumber = fontsByNumber;
		}

		public void rewriteAll() {
			// collect the distinct pages that use any of the fonts, in ascending order
			GenericList<Integer> pageNumbers = new GenericList<Integer>();
			Iterator keyIterator = fontsByNumber.getKeys().iterator();
			while (keyIterator.hasNext()) {
				int fontNumber = ((Integer) CastHelper.convert(keyIterator.next(), Integer.TYPE)).intValue();
				// The integers from getFontNumbers are used as page numbers. For example, if font
				// 5 lists pages 3 and 1 and font 9 lists 1 and 4, the pages visited are 1, 3 and
				// 4, each once.
				Integer[] usedPages = ((PageFontUsage) fontsByNumber.get_Item(Integer.valueOf(fontNumber))).getFontNumbers();
				for (Integer usedPage : usedPages) {
					int pageNumber = usedPage;
					if (!pageNumbers.containsItem(pageNumber)) {
						pageNumbers.addItem(pageNumber);
					}
				}
			}
			pageNumbers.sort();
			PageVisitor walker = ResourceWalker.pageVisitor();
			Iterator pageIterator = pageNumbers.iterator();
			while (pageIterator.hasNext()) {
				int pageNumber = ((Integer) CastHelper.convert(pageIterator.next(), Integer.TYPE)).intValue();
				Page page = document.getPages().getPageAt(pageNumber);
				rewritePage(page, walker);
				// Each page is finished right after it is rewritten, and so is its overflow when
				// there is one.
				page.finish();
				if (page.getOverflow() != null) {
					page.getOverflow().finish();
				}
			}
		}

		private void rewritePage(Page page, PageVisitor walker) {
			// The page's own contents are rewritten first, then the walker calls onFont again for
			// whatever content it reaches from the page.
			onFont(page, page.getContents(), page.getResources());
			walker.visitPage(page, this);
		}

		@Override
		public void onFont(Page page, ContentList contents,
				ResourceDict resources) {
			if ((contents == null) || (contents.size() == 0)) {
				return;
			}
			ContentParser parser = new ContentParser(page, resources, contents);
			OperatorGroup[] groups = parser.parse(StringUtils.FONT_OPERATORS,
					false);
			// Exactly one scope is entered at a time. The parser's scope is entered first and is
			// switched whenever an operator belongs to a different scope. The last one entered is
			// exited in finally, even if an update throws.
			ContentScope currentScope = parser.getScope();
			currentScope.enter();
			try {
				for (OperatorGroup group : groups) {
					for (int i = 0; i < group.getOperators().length; i++) {
						FontOperator operator = group.getOperators()[i];
						BaseFont currentFont = operator.getOperand().getFont();
						// Operators whose font number is not in the map are left unchanged.
						if (fontsByNumber.containsKey(currentFont.getNumber())) {
							BaseFont newFont = ((PageFontUsage) fontsByNumber
									.get_Item(Integer.valueOf(currentFont
											.getNumber()))).getFont();
							// The name comes from the operator's own resolver, applied to the
							// replacement font rather than the current one.
							String fontName = operator.getNameResolver().resolveName(newFont).getName();
							if (!ReferenceEquality.equals(operator.getScope(),
									currentScope)) {
								currentScope.exit();
								currentScope = operator.getScope();
								currentScope.enter();
							}
							operator.updateFont(newFont, fontName, true);
							if (CastHelper.isInstance(newFont,
									CompositeFont.class)) {
								operator.refresh();
							}
						}
					}
				}
			} finally {
				currentScope.exit();
			}
		}
	}
}
