/*
 * Gathers the distinct fonts a document uses, either as resource objects or as engine font data,
 * by running two passes that feed one shared per-call dictionary keyed by resource id. One pass
 * hands resource dictionaries reported by TextQuoteTrie to FontReferenceScanner, which picks out
 * font entries. The other visits each page's content with FontCollectingVisitor, which takes the
 * font of every extracted glyph. Both passes ask a filter that returns true for ids already
 * stored, so each id is consumed once. The dictionary's values are then copied into the returned
 * array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font.type0;

import com.belvovio.metadata.internal.pdf.action2.ContentList;
import com.belvovio.metadata.internal.pdf.action2.Font2;
import com.belvovio.metadata.internal.pdf.action2.PdfInternals;
import com.belvovio.metadata.internal.pdf.action2.PdfPage;
import com.belvovio.metadata.internal.pdf.action2.PdfResources;
import com.belvovio.metadata.internal.pdf.action2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncScheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.resolving.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontCollector implements buffer
{
	private RenderContext2 document;

	private Dictionary2<Integer, FontResource> fonts;
	/**
	 * Each map is rebuilt at the start of getFonts or getFontData, so every call starts empty, and
	 * the store and has methods only work while that call runs.
	 */
	private Dictionary2<Integer, Font2> fontData;

	public FontCollector(RenderContext2 document)
	{
		this.document = document;
	}

	@Override
	public FontResource[] getFonts()
	{
		fonts = new Dictionary2<Integer, FontResource>();

		scan
			(
				new FontReferenceScanner
				(
						new FontConsumer()
						{
							@Override
							public void accept(FontResource fontRef, EngineContext context)
                            {
                                FontCollector.this.storeFont(fontRef, context);
                            }
						},
						
						new FontFilter()
                        {
							@Override
                            public boolean accepts(int fontRef)
                            {
                                return FontCollector.this.hasFont(fontRef);
                            }
                        }
				),				
				new FontCollectingVisitor
				(
						new FontConsumer()
						{
							@Override
							public void accept(FontResource fontRef, EngineContext context)
							{
								FontCollector.this.storeFont(fontRef, context);
							}
						},
						
						new FontFilter()
                        {
							@Override
                            public boolean accepts(int fontRef)
                            {
                                return FontCollector.this.hasFont(fontRef);
                            }
                        }
				)
			);

		// The array is sized from the dictionary after both passes finish; when no fonts are found
		// it is empty rather than null.
		FontResource[] result = new FontResource[fonts.size()];
		fonts.getValues().copyToTArray(result, 0);

		return result;
	}

	@Override
	public Font2[] getFontData()
	{
		// Unlike getFonts, each newly seen id is converted to engine font data through
		// PdfInternals.createFont, using the context the pass supplies.
		fontData = new Dictionary2<Integer, Font2>();

		scan
			(
				new FontReferenceScanner
				(
						new FontConsumer()
						{
							@Override
							public void accept(FontResource fontRef, EngineContext context)
                            {
                                FontCollector.this.storeFontData(fontRef, context);
                            }
						},
						
						new FontFilter()
                        {
							@Override
                            public boolean accepts(int fontRef)
                            {
                                return FontCollector.this.hasFontData(fontRef);
                            }
                        }
				),				
				new FontCollectingVisitor
				(
						new FontConsumer()
						{
							@Override
							public void accept(FontResource fontRef, EngineContext context)
							{
								FontCollector.this.storeFontData(fontRef, context);
							}
						},
						
						new FontFilter()
                        {
							@Override
                            public boolean accepts(int fontRef)
                            {
                                return FontCollector.this.hasFontData(fontRef);
                            }
                        }
				)
			);

		Font2[] result = new Font2[fontData.size()];
		fontData.getValues().copyToTArray(result, 0);

		return result;
	}

	/**
	 * The resource-dictionary pass runs to completion before the page pass, so fonts found in
	 * resources are stored first and the page pass skips those ids.
	 */
	private void scan(final FontReferenceScanner scanner, FontCollectingVisitor visitor)
	{
		TextQuoteTrie.create
			(
					this.document, new SuppressNext()
					{
						@Override
						public void apply(PdfDictionary xobjects, int index)
						{
							scanner.scan(xobjects, index);
						}
					}
			).run();

		MathMode math = TextQuoteTrie.getMathMode();
		// Pages are numbered from 1, so the loop runs up to and including the page count.
		for (int i = 1; i <= this.document.getPages().size(); i++)
		{
			math.visitPage(this.document.getPages().getPage(i), visitor);
		}
	}

	private void storeFontData(FontResource fontRef, EngineContext context)
	{
		Font2 fontData = PdfInternals.createFont(context, fontRef);
		this.fontData.addItem(fontRef.getId(), fontData);
	}

	private void storeFont(FontResource fontRef, EngineContext context)
	{
		this.fonts.addItem(fontRef.getId(), fontRef);
	}

	private boolean hasFontData(int fontRef)
	{
		return this.fontData.containsKey(fontRef);
	}

	private boolean hasFont(int fontRef)
	{
		return this.fonts.containsKey(fontRef);
	}

	private static class FontReferenceScanner
	{
		private final FontConsumer consumer;
		private final FontFilter filter;

		public FontReferenceScanner(FontConsumer consumer, FontFilter filter)
		{
			this.consumer = consumer;
			this.filter = filter;
		}

		/**
		 * Each entry of the dictionary is examined in turn; a RuntimeException while resolving or
		 * inspecting an entry drops only that entry, and the loop moves on to the next name.
		 */
		public void scan(PdfDictionary xobjects, int index)
		{
			FontResource fontRef = null;

			for (String name : xobjects.getKeys())
			{
				EngineObject xobject = xobjects.get(name);
				PdfDictionary stream = xobject.asDictionary();

				try
				{
					// A direct reference is resolved to a font first and then skipped if its id
					// was already stored.
					if (xobject.isReference())
					{
						int id = 0;

						fontRef = ObjectResolver.resolveFont(xobject.getReference());
						id = fontRef.getId();

						if (filter.accepts(id))
						{
							continue;
						}
					}
					else if (stream.isReference())
					{
						PdfIndirectObject reference = stream.getReference();

						int id = 0;

						id = reference.getId();
						// For an indirect stream the id is checked before any resolving, and
						// entries lacking Type or Subtype are passed over.
						if (filter.accepts(id) || !stream.hasKey("Type") || !stream.hasKey("Subtype"))
						{
							continue;
						}

						// Only dictionaries whose Type entry is the name Font go on; any other
						// Type value, or a value that is not a name, skips the entry.
						EngineObject subtype = stream.getEntry("Type");
						if (!subtype.isName() || !StringHelper.isEqualOrdinal(subtype.asName().getValue(), "Font"))
						{
							continue;
						}

						// Objects that are Type0Font or StreamFilter instances are cast to
						// SimpleFont directly; anything else goes through
						// ObjectResolver.resolveFont.
						if (ValueConverter.isInstanceOf(reference, Type0Font.class) || ValueConverter.isInstanceOf(reference, StreamFilter.class))
						{
							fontRef = ValueConverter.<SimpleFont>castTo(reference, SimpleFont.class);
						}
						else
                        {
                            fontRef = ObjectResolver.resolveFont(reference);
                        }
					}

					// The xobjects dictionary itself is passed as the context for the consumer.
					consumer.accept(fontRef, xobjects);

				}
				catch (RuntimeException rex) { }
			}
		}
	}

	private static class FontCollectingVisitor implements ContentVisitor
	{
		private final FontConsumer consumer;
		private final FontFilter filter;

		public FontCollectingVisitor(FontConsumer consumer, FontFilter filter)
		{
			this.consumer = consumer;
			this.filter = filter;
		}

		@Override
		public void visit(PdfPage context, ContentList contents, PdfResources resources)
		{
			// Null or empty content lists yield nothing, so no extractor is built for them.
			if (contents == null || contents.size() == 0)
			{
				return;
			}

			TextExtractor extractor = new TextExtractor(context, resources, contents);
			TextSegment[] segments = extractor.extract(StringHelper.Empty, false);
			for (TextSegment segment : segments)
			{
				for (int i = 0; i < segment.getGlyphs().length; i++)
				{
					FontResource fontRef = segment.getGlyphs()[i].getFontRef().getFont();
					// Glyphs whose font id was already stored are skipped, so a font repeated
					// across many glyphs is consumed once per call.
					if (this.filter.accepts(fontRef.getId()))
					{
						continue;
					}

					// A fresh engine context is built from the page resources for each new font
					// handed to the consumer.
					this.consumer.accept(fontRef, PdfInternals.createEngineContext(resources));
				}
			}
		}
	}

	/**
	 * Adds an asynchronous form of accepts. beginAccepts queues a call on AsyncScheduler that
	 * pushes its boolean result, and endAccepts waits for that operation and reads the result
	 * back, so the two must be paired on the same filter.
	 */
	abstract static class FontFilter extends OperationBase
	{
		public abstract boolean accepts(int fontRef);
		public final AsyncResult beginAccepts(int index, AsyncCallback2 callback, Object state)
		{
			return AsyncScheduler.enqueue(new AsyncOperation(this, callback, state)
			{
				@Override
				public void run()
				{
					FontFilter.this.pushResult(FontFilter.this.accepts(index));
				}
			});
		}

		public final boolean endAccepts(AsyncResult asyncResult)
		{
			AsyncScheduler.await(this, asyncResult);

			// The value read here is the one pushed by the queued run in beginAccepts.
			return (boolean)ValueConverter.requireNotNull(peekResult(), boolean.class);
		}
	}

	/**
	 * Uses the same begin and end pattern as FontFilter, but accept returns nothing, so endAccept
	 * only waits for the queued call to finish.
	 */
	abstract static class FontConsumer extends OperationBase
	{
		public abstract void accept(FontResource fontRef, EngineContext context);

		public final AsyncResult beginAccept(final FontResource fontRef, final EngineContext context, AsyncCallback2 callback, Object state)
		{
			return AsyncScheduler.enqueue(new AsyncOperation(this, callback, state)
			{
				@Override
				public void run()
				{
					FontConsumer.this.accept(fontRef, context);
				}
			});
		}

		public final void endAccept(AsyncResult asyncResult)
		{
			AsyncScheduler.await(this, asyncResult);
		}
	}
}
