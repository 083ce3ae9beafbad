/*
 * Holds an abstract operator's place in a content stream and answers layout and tagging questions
 * about it. Overlap checks walk the text state's rows and the stream's marked runs, comparing
 * positions against the cached range and the parent position, with rectangle containment to
 * confirm enclosure. The class also builds the font-source chain from the style's font names,
 * formats font substitution warnings, and collects font names from the cached range's owner.
 * setTaggedContent uses the stream, the cached range and the end range, and records its last
 * target and payload on the stream so repeated calls with the same pair reuse one marked item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;
import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.RowItem;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.FontRef;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentStreamProcessor.ItemPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.AxisElement;

import java.util.ArrayList;

public abstract class FontOperator
{

	/**
	 * Checks whether rows spanning the cached position or flagged blocks following it
	 * fail to enclose the element range.
	 */
	public final boolean hasOverlappingContent(int index, int count)
	{
		// Blocks come from the stream's marked runs for the same index and count that the row
		// check uses.
		GenericList<PathBounds> overlappingBlocks = this.findOverlappingBlocks(m_contentStream.getMarkedRuns(), index, count);
		for (RowItem blocks : getTextState().getOperators())
		{
			// A row straddles the cached position when its first item starts before it and its end
			// lies past it; the row's item list must not be empty.
			if (blocks.getItems().get_Item(0).getIndex() < this.cachedRange.getIndex() && blocks.getEnd() > this.cachedRange.getIndex())
			{
				// One straddling row whose rectangle fails to enclose the element is enough to
				// report overlap.
				if (!this.isBoxInside(blocks.getRange(), index, count))
				{
					return true;
				}
			}
		}

		for (PathBounds overlappingBlock : overlappingBlocks)
		{
			// Only blocks whose owner has the bit with value 2 set take part; all others are
			// skipped.
			if ((overlappingBlock.getOwner().getFlags() & 2) != 0)
			{
				// A flagged block counts only when it lies after the reference position and does
				// not match this operator's row and range.
				if (this.isBelowTop(overlappingBlock) && !this.matchesRowAndRange(overlappingBlock))
				{
					return true;
				}
			}
		}

		// Reached when neither pass finds a hit, including when both collections are empty.
		return false;
	}

	/**
	 * <summary>
	 * Checking if element inside of specified rect.
	 * </summary>
	 *
	 * @param rect       The rect.
	 * @param startIndex index of the first element.
	 * @param endIndex   index of the last element.
	 * @return true / false.
	 */
	private boolean isBoxInside(Rectangle2 rect, int startIndex, int endIndex)
	{
		double[] bb = this.getBounds(startIndex, endIndex, true);
		// The tenth is taken from the height of the rectangle built from the four bounds values.
		double tenPercentOfHeight = new Rectangle2(bb[0], bb[1], bb[2], bb[3]).getHeight() / 10;

		// The element box is moved in by one tenth of its height, so a rect that clips the
		// element's vertical edges slightly still counts as enclosing; for a height of 20 the
		// second value grows by 2 and the fourth shrinks by 2.
		Rectangle2 elementBlock = new Rectangle2(bb[0], bb[1] + tenPercentOfHeight, bb[2], bb[3] - tenPercentOfHeight);
		// Containment is tested at rotation angle 0.
		return rect.containsRotated(elementBlock, 0);
	}

	/**
	 * <summary>
	 * Checks if <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.PathBounds"/> goes after last <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.ContentStreamProcessor.ItemPosition"/>
	 * </summary>
	 * <param name="pathBounds"><see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.PathBounds"/> to check.</param>
	 * <returns><c>True</c> if <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.PathBounds"/> position goes after <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.ContentStreamProcessor.ItemPosition"/></returns>.
	 */
	private boolean isBelowTop(PathBounds pathBounds)
	{
		// The owner's position is compared with the parent position only when the two are judged
		// equal by TypeUtils.areEqual.
		if (this.isSameItem(pathBounds.getOwner().getPosition(), m_contentStream.getParentPosition()))
		{
			return pathBounds.getOwner().getPosition().getIndex() > m_contentStream.getParentPosition().getIndex();
		}

		// Without a matching parent, the owner's own position is measured against the cached
		// range.
		if (pathBounds.getOwner().getPosition() != null)
		{
			return pathBounds.getOwner().getPosition().getIndex() > this.cachedRange.getIndex();
		}

		// When the owner has no position, the block's first item stands in for it; getAllItems
		// must not be empty here.
		if (m_contentStream.getParentPosition() != null)
		{
			return pathBounds.getAllItems().get_Item(0).getIndex() > m_contentStream.getParentPosition().getIndex();
		}

		return pathBounds.getAllItems().get_Item(0).getIndex() > this.cachedRange.getIndex();
	}

	/**
	 * <summary>
	 * Compares 2 <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.ContentStreamProcessor.ItemPosition"/>
	 * </summary>
	 * <param name="a"> First <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.ContentStreamProcessor.ItemPosition"/></param>
	 * <param name="b"> Second <see cref="T:BelvoVio.Metadata.Internal.Common.Pdf.Operators.ContentStreamProcessor.ItemPosition"/></param>
	 * <returns>
	 * <c>True</c> if value and type identical.
	 * </returns>.
	 */
	private boolean isSameItem(ContentStreamProcessor.ItemPosition a, ContentStreamProcessor.ItemPosition b)
	{
		// A null on either side yields false, so two null positions are not treated as the same.
		if (a != null && b != null)
		{
			return TypeUtils.areEqual(a, b);
		}

		return false;
	}

	/**
	 * Returns true when any stored rectangle contains the path's bounds at angle 0 or nearly
	 * equals them within 0.5; a null or empty bounds array gives false.
	 */
	final boolean intersectsAny(PathBounds pathBounds)
	{
		if (bounds != null)
		{
			for (Rectangle2 rect : this.bounds)
			{
				if (rect.containsRotated(pathBounds.getBounds(), 0) || rect.almostEquals(pathBounds.getBounds(), 0.5))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The first entry of this list, of children and of pending's items can each push the
	 * marked-content insertion point later in setTaggedContent.
	 */
	private GenericList<ContentStreamProcessor.ItemPosition> cachedRuns = new GenericList<>();

	private GenericList<ContentStreamProcessor.ItemPosition> children = new GenericList<>();

	private ItemPosition lastItem = null;

	/**
	 * Starts true and is exposed as isVisible.
	 */
	private boolean enabled = true;

	public boolean hasEntries()
	{
		return this.cachedRuns.size() > 0;
	}

	ItemPosition startRange;

	/**
	 * <summary>
	 * Margin of error.
	 * </summary>.
	 */
	private static double epsilon = 0.1;

	/**
	 * Returns the shared margin of 0.1.
	 */
	public static double getThreshold()
	{
		return epsilon;
	}

	private boolean clipped2;

	protected ElementStyle graphicsState2;
	private TextContent graphicsState = new TextContent();

	/**
	 * Rectangles read by intersectsAny; may be null.
	 */
	public Rectangle2[] bounds;

	public boolean isVisible()
	{
		return this.enabled;
	}

	void setVisible(boolean value)
	{
		this.enabled = value;
	}

	ItemPosition getLastItem()
	{
		return this.lastItem;
	}

	public void setLastItem(ItemPosition value)
	{
		this.lastItem = value;
	}

	/**
	 * Defaults to rejecting any text; subclasses may override.
	 */
	boolean acceptsText(String inputText)
	{
		return false;
	}

	/**
	 * Stream that all position, insertion and marked-content calls go through; it must be set
	 * before those methods run.
	 */
	private ContentStreamProcessor m_contentStream;

	public abstract boolean collectGlyphIndexes(ArrayList<Integer>[] list);

	void clearState()
	{
	}

	private ContentStreamProcessor.ItemPosition currentItem = null;

	ItemPosition endRange;

	/**
	 * <summary>
	 * Element internal wrapped text.
	 * </summary>.
	 */
	protected String text = null;

	/**
	 * Reference position for the overlap checks and source of the owner whose fonts getFontNames
	 * lists.
	 */
	private ItemPosition cachedRange;

	public abstract FontOperator splitAt(int index);

	/**
	 * <summary>
	 * Acceptance of custom width values.
	 * </summary>
	 * <param name="value">New width to check.</param>
	 * <returns>True if operation accepted</returns>.
	 */
	boolean acceptsWidth(double value)
	{
		return false;
	}

	/**
	 * <summary>
	 * Set when the font is marked as substituted.
	 * </summary>.
	 */
	protected boolean clipped;

	protected String caption = null;

	protected String fallbackFontName = null;

	void attachFonts(GenericList<BaseFont> fonts)
	{
	}

	/**
	 * <summary>
	 * Current font.
	 * </summary>.
	 */
	private FontSettings fontProgram;

	private FontNameInfo encoding;

	/**
	 * Every source is built from graphicsState2's font names, so that style must be set first; the
	 * array order is embedded entry with encoding, font-set entry, lookup by name, then list end.
	 */
	protected com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource[] createTextOperators()
	{
		return new com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource[] {
				new com.belvovio.metadata.internal.c.a.pd.internal.fontsources.EmbeddedFontEntry(this.graphicsState2.getFontNames(),
						this.graphicsState2.getEncoding()),
				new com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontNameEntry(
						this.graphicsState2.getFontNames().getFontSet()),
				new com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSourceByName(
						this.graphicsState2.getFontNames()),
				new com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontListEnd(this.graphicsState2.getFontNames()) };
	}

	String buildSubstitutionMessage(BaseFont fontToSet, BaseFont fallbackFont, String textToBind)
	{
		final String message = "It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.";

		TextLine sb = new TextLine();
		// Placeholders {0}, {1} and {2} take the requested font's name, the text and the fallback
		// font's name in that order.
		sb.append((StringUtils.format(message, new Object[] { fontToSet.getName(), textToBind, fallbackFont.getName() })));
		return sb.toString();
	}

	public static String buildSubstitutionWarning(AcroForm original, AcroForm fallback, String textToBind)
	{
		final String message = "It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.";

		TextLine sb = new TextLine();
		// Same template as buildSubstitutionMessage, with names taken from the form objects.
		sb.append((StringUtils.format(message, new Object[] { original.getFontName(), textToBind, fallback.getFontName() })));
		return sb.toString();
	}

	/**
	 * <summary>
	 * Marks font as substituted.
	 * </summary>.
	 */
	final void markFontSubstituted()
	{
		this.clipped = true;
	}

	private Snapshot pending;

	public final String[] getFontNames()
	{
		GenericList<String> result = new GenericList<String>();
		// Names follow the order of the owner's fonts and are not de-duplicated; no fonts gives an
		// empty array.
		for (FontRef font : this.cachedRange.getOwner().getFonts())
		{
			FontNameInfo fontInfo = font.getFont().getFontInfo();
			if (fontInfo != null)
			{
				result.addItem(fontInfo.getName());
			}
			else
			{
				// Only when the font itself has no name info are its filters searched, and each
				// filter with font info adds a name.
				FilterArray filters = font.getFont().getFilters();
				if (filters != null)
				{
					for (PdfObject filter : filters)
					{
						FontNameInfo filterFontInfo = filter.getFontInfo();
						if (filterFontInfo != null)
						{
							result.addItem(filterFontInfo.getName());
						}
					}
				}
			}
		}

		return result.toArray(new String[0]);
	}

	/**
	 * Exposed through isReady and setReady.
	 */
	private boolean hasPendingSpacing;

	public final boolean isReady()
	{
		return this.hasPendingSpacing;
	}

	public final void setReady(boolean value)
	{
		this.hasPendingSpacing = value;
	}

	private boolean absolutePlacement;

	private static final int FLAG_MASK = 7;

	/**
	 * <summary>
	 * Indicates that operator must be placed on its own location.
	 * </summary>.
	 */
	final boolean isLocked()
	{
		return this.absolutePlacement;
	}

	public final void setLocked(boolean value)
	{
		this.absolutePlacement = value;
	}

	public void setTaggedContent(String targetItem, int payload)
	{
		// A null or empty target ends tagging: both positions, the source name and the last index
		// are cleared.
		if (StringUtils.isNullOrEmpty(targetItem))
		{
			this.getContentStream().setPreviousPosition((ItemPosition) null);
			this.getContentStream().setNextPosition((ItemPosition) null);
			this.getContentStream().setSourceName((String) null);
			this.getContentStream().setLastTextIndex(0);

		}
		else if (StringUtils.equals(this.getContentStream().getSourceName(), targetItem)
				&& this.getContentStream().getLastTextIndex() == payload)
		{

			// keep marked content, if payload is the same and parent is the same
			if (this.getContentStream().getNextPosition() != null)
			{
				// Remove previous end text operator.
				this.getContentStream().removeOperator(this.getContentStream().getNextPosition());
			}

			// Appending the end operator at endRange stretches the marked item to cover this
			// operator.
			this.getContentStream().setNextPosition(
					this.getContentStream().appendOperator(ObjectBridge.toInt(this.endRange), new AxisElement()));

		}
		else
		{
			// The insertion point is the latest of the current item and the first entries of the
			// three lists; with current 5, cachedRuns starting at 8 and children at 3 it is 8.
			int index = ObjectBridge.toInt(this.getCurrentItem());
			if (this.cachedRuns != null && this.cachedRuns.size() > 0)
			{
				index = MathUtils.max(index, ObjectBridge.toInt(this.cachedRuns.get_Item(0)));
			}

			if (this.children != null && this.children.size() > 0)
			{
				index = MathUtils.max(index, ObjectBridge.toInt(this.children.get_Item(0)));
			}

			if (this.pending != null && this.pending.items.size() > 0)
			{
				index = MathUtils.max(index, ObjectBridge.toInt(this.pending.items.get_Item(0)));
			}

			// Opens the marked item before the computed index, then closes it at endRange.
			this.getContentStream().setPreviousPosition(this.createMarkedItem(index, targetItem, payload));
			this.getContentStream().setNextPosition(
					this.getContentStream().appendOperator(ObjectBridge.toInt(this.endRange), new AxisElement()));
			// Recording name and payload lets a following call with the same pair take the reuse
			// branch.
			this.getContentStream().setSourceName(targetItem);
			this.getContentStream().setLastTextIndex(payload);
		}
	}

	private ItemPosition createMarkedItem(int index, String sourceName, int lastTextIndex)
	{
		// The marked item's dictionary is built over the stream's resources cast to
		// DictionaryBase.
		PdfDictionary markedItem = new PdfDictionary2((DictionaryBase) com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper.cast(
				ObjectBridge.toDeclared(this.getContentStream().resources), DictionaryBase.class));
		// The payload becomes the MCID entry of the marked item.
		markedItem.put("MCID", new PdfNumber(lastTextIndex));
		return this.getContentStream()
				.insertOperator(index, new com.belvovio.metadata.internal.c.a.pd.operators.ShowTextOperator(sourceName, markedItem));
	}

	private boolean dirty;

	/**
	 * Groups layout hints, a dirty flag and item positions; of these, setTaggedContent reads only
	 * items.
	 */
	private class Snapshot
	{
		com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutHints state;

		boolean dirty;

		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<ContentStreamProcessor.ItemPosition> items = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<ContentStreamProcessor.ItemPosition>();

	}

	private boolean closed;

}
