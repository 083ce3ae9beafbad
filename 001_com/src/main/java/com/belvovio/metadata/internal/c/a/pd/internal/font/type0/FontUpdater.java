/*
 * Replaces fonts in a document's page content according to a map from old font resource id to a
 * replacement, whose target font and page numbers drive the rewrite. updateFonts hands the map to
 * FontRewriter, which visits only the pages listed by the replacements, re-encodes each glyph
 * drawn in a mapped font for its target, and flushes each page it touched. Loading fonts is not
 * supported and throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font.type0;

import com.belvovio.metadata.internal.pdf.action2.ContentList;
import com.belvovio.metadata.internal.pdf.action2.PdfPage;
import com.belvovio.metadata.internal.pdf.action2.PdfResources;
import com.belvovio.metadata.internal.pdf.action2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextScope;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontUpdater implements unknownCommand
{
	private final RenderContext2 document;

	public FontUpdater(RenderContext2 document)
	{
		this.document = document;
	}

	@Override
	public void loadFonts(Dictionary2<Integer, FontSource> fonts)
	{
		throw new NotSupportedException3();
	}

	@Override
	public void updateFonts(Dictionary2<Integer, FontReplacement> fontMap)
	{
		new FontRewriter(this.document, fontMap).run();
	}

	private static class FontRewriter implements ContentVisitor
	{
		private RenderContext2 document;
		private Dictionary2<Integer, FontReplacement> fontMap;

		public FontRewriter(RenderContext2 document, Dictionary2<Integer, FontReplacement> fontMap)
		{
			this.document = document;
			this.fontMap = fontMap;
		}

		public void run()
		{
			// collect the pages that use at least one font from the font map
			GenericList<Integer> pageNumbers = new GenericList<Integer>();
			for (Object id : fontMap.getKeys())
			{
				// Keys come back as Object and are unboxed to int before the replacement is looked
				// up.
				for (Integer pageNumber : fontMap.get_Item((int)ValueConverter.requireNotNull(id, int.class)).getPageNumbers())
				{
					if (!pageNumbers.containsItem(pageNumber))
					{
						pageNumbers.addItem(pageNumber);
					}
				}
			}
			// Duplicates are dropped above and the list is sorted, so each page is rewritten and
			// flushed once, in ascending order.
			pageNumbers.sort();

			MathMode math = TextQuoteTrie.getMathMode();
			for (int pageNumber : pageNumbers)
			{
				PdfPage page = this.document.getPages().getPage(pageNumber);
				rewrite(page, math);
				page.flush();
				if (page.getSubPage() != null)
                {
                    page.getSubPage().flush();
                }
			}
		}

		private void rewrite(PdfPage page, MathMode math)
		{
			// The page's own content is rewritten first, and then MathMode.visitPage is given this
			// visitor as well.
			this.visit(page, page.getContents(), page.getResources());
			math.visitPage(page, this);
		}

		@Override
		public void visit(PdfPage context, ContentList contents, PdfResources resources)
		{
			if (contents == null || contents.size() == 0)
			{
				return;
			}

			TextExtractor extractor = new TextExtractor(context, resources, contents);
			TextSegment[] segments = extractor.extract(StringHelper.Empty, false);
			// Exactly one text scope is open at a time. The extractor's scope is opened here and
			// swapped when a glyph belongs to a different scope, and whichever scope is current is
			// ended in finally, even if a replacement throws.
			TextScope scope = extractor.getScope();
			scope.begin();
			try
			{
				for (TextSegment segment : segments)
				{
					for (int i = 0; i < segment.getGlyphs().length; i++)
					{
						Glyph glyph = segment.getGlyphs()[i];
						FontResource fontRef = glyph.getFontRef().getFont();
						if (!this.fontMap.containsKey(fontRef.getId()))
                        {
                            continue;
                        }

						FontResource newFontSource = this.fontMap.get_Item(fontRef.getId()).getTarget();
						// The glyph's text is encoded for the target font before any scope switch,
						// so an encoding failure leaves the current scope to be ended by finally.
						String text = glyph.getEncoder().encode(newFontSource).getText();

						if (!ObjectUtils.isSame(glyph.getScope(), scope))
						{
							scope.end();
							scope = glyph.getScope();
							scope.begin();
						}

						glyph.replaceText(newFontSource, text, true);

						if (ValueConverter.isInstanceOf(newFontSource, Type0Font.class))
                        {
                            glyph.refreshFont();
                        }
					}
				}
			}
			finally
			{
				scope.end();
			}
		}
	}
}
