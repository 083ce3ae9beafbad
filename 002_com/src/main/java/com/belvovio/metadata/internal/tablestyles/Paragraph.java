/*
 * Splits a TextParagraph's runs into layout lines, each holding BufferedStream segments that carry
 * the run, its text and its style. createForParagraph starts a new line at every line break inside
 * a run and can append a list run to the last line. It then gives every segment its character
 * offset within its line and computes per-character bidi levels from the line's joined text.
 * createForPage does this for every paragraph of a page and then fills each line's layout text
 * through LayoutTextBuilder. The queries on a line (tab-only test, first character, level search)
 * walk the segments and dispose the iterator when it is Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.Collection;
import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.office.presentation.internal.bidi.BidiHelper;
import com.belvovio.metadata.internal.core.office.presentation.internal.enumerables.CastEnumerable;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringExtensions;

import java.util.Iterator;

final class Paragraph implements LayoutLine
{
	/**
	 * Taken from the paragraph format when the line is built; it serves as the line's format
	 * provider and supplies the placeholder style for empty paragraphs.
	 */
	final ListLevel listLevel;
	private String layoutText;
	public final TextParagraph textParagraph;
	private byte[] charLevels;
	/**
	 * Set only on lines closed by a line break found inside a run; the last line of a paragraph
	 * keeps false.
	 */
	private boolean hasBreak;
	
	@Override
	public final boolean endsWithBreak()
	{
		return hasBreak;
	}
	
	/**
	 * The list is final but is filled from outside by createForParagraph through direct field
	 * access.
	 */
	private final ItemList<BufferedStream> segments;
	
	public final ItemList<BufferedStream> getSegments()
	{
		return this.segments;
	}
	
	@Override
	public final FormatProvider getFormat()
	{
		return this.listLevel;
	}
	
	@Override
	public final Enumerable<LayoutSegment> getLayoutSegments()
	{
		return new CastEnumerable<>(this.segments);
	}
	
	/** 
	 Line text as produced by the layout text builder.
	*/
	public final String getLayoutText()
	{
		return layoutText;
	}
	
	private void setLayoutText(String value)
	{
		layoutText = value;
	}
	
	/** 
	 Bidi levels of the characters of this line.
	*/
	public final byte[] getCharLevels()
	{
		return charLevels;
	}
	
	private void setCharLevels(byte[] value)
	{
		charLevels = value;
	}
	
	/** 
	 Checks if this line contains any character with given Bidi level
	 
	 @param level Level to check for
	*/
	final boolean containsLevel(byte level)
	{
		// Uses BidiHelper's default level of each character, not the resolved charLevels, so the
		// answer ignores the language set on the runs.
		Iterator iterator = this.getSegments().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				String str = ((BufferedStream) iterator.next()).text;
				for (int n = 0; n < str.length(); n++)
				{
					if (BidiHelper.getDefaultLevel(str.charAt(n)) == level)
					{
						return true;
					}
				}
			}
			
			return false;
		}
		finally
		{
			// Runs on every exit, including the early return, so a disposable iterator is always
			// released.
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
	
	Paragraph(TextParagraph textParagraph)
	{
		this.textParagraph = textParagraph;
		this.segments = new ItemList<BufferedStream>();
		this.listLevel = textParagraph.getFormat().getListLevel();
	}
	
	/** 
	 Determines whether this line contains a single tab, and otherwise only whitespace.
	*/
	public final boolean isTabOnly()
	{
		// An empty line is never tab-only.
		if (this.segments.size() == 0)
		{
			return false;
		}
		
		if (this.segments.size() == 1)
		{
			// With one segment it must be exactly a tab; a lone space segment gives false.
			return "\t".equals(this.segments.get_Item(0).text);
		}
		
		// Several segments need exactly one tab segment, with every other segment whitespace: ["
		// ", "\t", " "] gives true, ["\t", "\t"] and [" ", " "] give false.
		boolean tabFound = false;
		Iterator iterator = this.segments.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				BufferedStream segment = (BufferedStream) iterator.next();
				// The tab test comes before the whitespace test, so a tab segment is counted even
				// though it is itself whitespace.
				if ("\t".equals(segment.text))
				{
					if (tabFound)
					{
						// Second tab found
						return false;
					}
					else
					{
						// First tab found
						tabFound = true;
					}
				}
				else if (!StringExtensions.isWhitespace(segment.text))
				{
					// Something other than the tab found
					return false;
				}
			}
			return tabFound;
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
	
	/** 
	 Gets the single character for this line to represent character for alignment stops.
	*/
	public final char getFirstChar()
	{
		Iterator iterator = this.segments.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				final String line = ((BufferedStream) iterator.next()).text;
				// The first segment that is not all whitespace decides, and its first character is
				// returned, which can be a leading space as in " x".
				if (!StringExtensions.isWhitespace(line))
				{
					return line.charAt(0);
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		// Reached only when no segment has visible text; any segment whose run is an InlineElement
		// then stands for the line as 'a'.
		Iterator runIterator = this.segments.getIterator();
		try
		{
			while (runIterator.hasNext())
			{
				if (TypeConverter.isInstanceOf(((BufferedStream) runIterator.next()).run, InlineElement.class))
				{
					return 'a';
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(runIterator, Disposable.class))
			{
				((Disposable) runIterator).dispose();
			}
		}
		
		// Thrown for a line with neither visible text nor an inline element, which includes a line
		// with no segments.
		throw new ArgumentException();
	}
	
	public static Paragraph[] createForPage(PageContext page, int justificationMode)
	{
		// The one-element array receives the found node; the boolean result of the lookup becomes
		// the right-to-left flag for the whole page.
		OwnerNode[] ownerHolder = { null };
		boolean isRtl = NodeLookup.tryFind(OwnerNode.class, page, ownerHolder);
		OwnerNode owner = ownerHolder[0];
		ItemList<Paragraph> result = new ItemList<Paragraph>();
		for (int m = 0; m < page.getParagraphs().getCount(); m++)
		{
			// Each paragraph can yield several lines; addRange flattens them in page order.
			result.addRange(Paragraph.createForParagraph((TextParagraph) page.getParagraphs().getParagraph(m), justificationMode));
		}
		
		Paragraph[] lineArray = (Paragraph[]) result.toArray(new Paragraph[0]);
		// Layout texts are assigned only after every line of the page exists; until then
		// getLayoutText returns null.
		Paragraph.assignTexts(lineArray, isRtl);
		return lineArray;
	}
	
	public static Collection<Paragraph> createForParagraph(TextParagraph paragraph, int justificationMode)
	{
		ItemList<Paragraph> segmentsByLine = new ItemList<Paragraph>();
		
		if (paragraph.getRuns().getCount() > 0)
		{
			// The first line is created before any run, so a run without breaks always has a line
			// to join.
			Paragraph currentLine = new Paragraph(paragraph);
			segmentsByLine.addItem(currentLine);
			for (int x = 0; x < paragraph.getRuns().getCount(); x++)
			{
				TextRun line = (TextRun) paragraph.getRuns().getRun(x);
				final TextStyle style = line.getRunFormat().getStyle();
				
				// A run containing a line break splits into several parts: for "ab\ncd", "ab" ends
				// the current line and marks its break, and "cd" opens a new line on which the
				// following runs continue.
				final String[] parts = StringExtensions.split(line.getText(), ParagraphLayout.lineBreaks);
				if (parts.length > 1)
				{
					for (int z = 0; z < parts.length - 1; z++)
					{
						final String part = parts[z];
						BufferedStream segment = new BufferedStream( line, part, style);
						currentLine.segments.addItem(segment);
						currentLine.hasBreak = true;
						
						currentLine = new Paragraph(paragraph);
						segmentsByLine.addItem(currentLine);
					}
					
					BufferedStream segment = new BufferedStream(line, parts[parts.length - 1], style);
					currentLine.segments.addItem(segment);
				}
				else
				{
					// Runs without a break use the display text for the justification mode, while
					// split runs use the raw getText parts.
					String part = line.getDisplayText(justificationMode);
					BufferedStream segment = new BufferedStream( line, part, style);
					currentLine.segments.addItem(segment);
				}
			}
		}
		else if (paragraph.getListContainer() == null)
		{
			// A paragraph with no runs and no list container still gets one line holding a
			// placeholder segment with no run.
			Paragraph currentLine = new Paragraph(paragraph);
			segmentsByLine.addItem(currentLine);
			BufferedStream segment = new BufferedStream( null, StringExtensions.PLACEHOLDER, currentLine.listLevel.style);
			currentLine.segments.addItem(segment);
		}
		
		ShapeContainer container = (ShapeContainer) paragraph.getListContainer();
		// The list run is added when a container exists and the last run's parent is not that
		// container; a paragraph with no runs first gets an empty line to carry it.
		if (container != null && !endsWithField(paragraph))
		{
			if (segmentsByLine.size() == 0)
			{
				segmentsByLine.addItem(new Paragraph(paragraph));
			}
			
			// The container's first child is cast to TextRun, and its display text is appended to
			// the last line.
			TextRun listRun = (TextRun) container.getFirstChild();
			String listRunContent = listRun.getDisplayText(justificationMode);
			BufferedStream segment = new BufferedStream(listRun, listRunContent, listRun.getRunFormat().getStyle());
			segmentsByLine.get_Item(segmentsByLine.size() - 1).getSegments().addItem(segment);
		}
		
		int charsSeen;
		
		Iterator iterator = segmentsByLine.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				ItemList<BufferedStream> segments = ((Paragraph) iterator.next()).getSegments();
				// Offsets restart at zero on each line: segments "ab", "c", "de" get start indexes
				// 0, 2 and 3.
				charsSeen = 0;
				for (int l = 0; l < segments.size(); l++)
				{
					BufferedStream segment = segments.get_Item(l);
					
					segment.setStartIndex(charsSeen);
					
					charsSeen += segment.text.length();
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		Iterator levelIterator = segmentsByLine.getIterator();
		try
		{
			while (levelIterator.hasNext())
			{
				Paragraph line = (Paragraph) levelIterator.next();
				// Levels are computed per line only after the segments are final, so their indexes
				// match the start offsets set above.
				line.setCharLevels(Paragraph.computeLevels(line.getSegments()));
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(levelIterator, Disposable.class))
			{
				((Disposable) levelIterator).dispose();
			}
		}
		
		return segmentsByLine;
	}
	
	public static void assignTexts(Paragraph[] paragraphs, boolean isRtl)
	{
		// The builder sees all lines of the page together, and its result is read with the same
		// index as the input array.
		String[] layoutTexts = LayoutTextBuilder.build(ArrayHelper.wrap(paragraphs), paragraphs.length, isRtl);
		for (int x = 0; x < paragraphs.length; x++)
		{
			paragraphs[x].setLayoutText(layoutTexts[x]);
		}
	}
	
	private static boolean endsWithField(TextParagraph paragraph)
	{
		RunCollection runs = paragraph.getRuns();
		if (runs.getCount() > 0)
		{
			// True when the last run belongs to the list container; a paragraph with no runs gives
			// false.
			return ObjectComparer.areEqual(paragraph.getListContainer(), runs.getRun(runs.getCount() - 1).getParent());
		}
		return false;
	}
	
	private static byte[] computeLevels(Collection<BufferedStream> segments)
	{
		// Empty lines and lines whose segments hold no text get an empty array, so charLevels is
		// never null after createForParagraph.
		if (segments.size() <= 0)
		{
			return new byte[0];
		}
		
		// Joining the segment texts in order makes each character's index in sb equal its
		// segment's start offset plus its position in that segment.
		ByteStringBuilder sb = new ByteStringBuilder();
		for (int y = 0; y < segments.size(); y++)
		{
			BufferedStream segment = segments.get_Item(y);
			sb.append(segment.text);
		}
		if (sb.getLength() <= 0)
		{
			return new byte[0];
		}
		
		byte[] levels = new byte[sb.getLength()];
		byte[] types = new byte[sb.getLength()];
		
		int charsSeen = 0;
		for (int y = 0; y < segments.size(); y++)
		{
			BufferedStream segment = segments.get_Item(y);
			
			String key = segment.style.getLanguageId();
			// Base level is 3 when the key is right-to-left, otherwise 0
			byte baseDirection = (( !StringExtensions.isWhitespace(key) && BidiHelper.isRightToLeft(key))) ? (byte) 3 : 0;
			for (int n = 0; n < segment.text.length(); n++)
			{
				// types and levels share the running index charsSeen, which walks sb in the same
				// order it was built.
				types[charsSeen] = BidiHelper.getCharType(sb.charAt(charsSeen));
				levels[charsSeen] = baseDirection;
				charsSeen++;
			}
		}
		
		if (sb.getLength() > 0)
		{
			// Types are resolved first, then adjusted against the full line text; the results
			// reach the caller only through the levels array passed in.
			BidiHelper.resolveLevels(types, levels);
			BidiHelper.adjustLevels(sb.toString(), levels);
		}
		return levels;
	}
}
