/*
 * Groups a page's text elements into ContentMarker blocks through repeated passes. groupPage runs
 * each pass inside beginUpdate/endUpdate and repeats until a whole pass changes nothing.
 * mergeWordChains runs first and wraps runs of same-block elements into containers. In direction
 * 0, overlapping neighbours are then merged and remaining elements are attached to nearby blocks;
 * any other direction uses the scored pairing in linkNeighbours instead. Every merge goes through
 * mergeInto, and all steps read the direction and word-splitting settings and the line height from
 * RenderContext2.getCurrent(), which groupPageScaled temporarily changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.GraphicElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextGrouper
{

	/**
	 * One candidate link found by linkNeighbours: first is the aligned line taken from the element
	 * being scanned, second is the line from its neighbour, the two kinds are the alignment codes
	 * findAlignedLine reported for each, and score is the smaller of the two overlap fractions.
	 */
	private static class Match
	{

		private TextLine first;

		private TextLine second;

		private int firstKind;

		private int secondKind;

		private float score;

		public Match(TextLine first, TextLine second, int firstKind, int secondKind, float currentScore)
		{
			this.first = first;
			this.second = second;
			this.firstKind = firstKind;
			this.secondKind = secondKind;
			this.score = currentScore;
		}

		public TextLine getFirst()
		{
			return this.first;
		}

		public TextLine getSecond()
		{
			return this.second;
		}

		public int getFirstKind()
		{
			return this.firstKind;
		}

		public int getSecondKind()
		{
			return this.secondKind;
		}

		public float getScore()
		{
			return this.score;
		}
	}

	public static void groupPage(ItemList items)
	{
		// A null list is a no-op.
		if (items == null)
			return;
		boolean modified;
		// Passes repeat until none reports a change, so items produced by one pass's merges are
		// examined again by the next.
		do
		{
			modified = false;
			items.beginUpdate();
			modified |= mergeWordChains(items);

			// Direction 0 uses the overlap merge followed by block attachment; any other direction
			// uses only the scored neighbour linking.
			if (RenderContext2.getCurrent().getSettings().getDirection() == 0)
			{
				modified |= mergeOverlapping(items);
				modified |= attachToBlocks(items);
			}
			else
			{
				modified |= linkNeighbours(items);
			}
			items.endUpdate();

		} while (modified);
	}

	public static void groupPageScaled(ItemList items, float scale)
	{
		// The context's line height is replaced by scale only for this grouping call, and the
		// saved value is written back once groupPage returns.
		float oldScale = RenderContext2.getCurrent().getLineHeight();
		RenderContext2.getCurrent().setLineHeight(scale);
		groupPage(items);
		RenderContext2.getCurrent().setLineHeight(oldScale);
	}

	/**
	 * Walks each block of the iterator and wraps each run of consecutive elements that
	 * isSameTextBlock links into a ContentMarker container on the run's first node; the result is
	 * true when any run got a container.
	 */
	private static boolean mergeWordChains(ItemList items)
	{
		boolean modified = false;
		ElementIterator it = items.elementIterator();
		while (it.hasNext())
		{
			boolean blockModified = false;
			if (it.hasNextInBlock())
			{
				CandidateList chain = new CandidateList();
				ElementNode first = it.next();
				ElementNode last = first;
				// When splitting on words, a first element that does not look like a word start is
				// stepped over, so the chain is headed by the element after it; if nothing follows
				// it in the block, the block is skipped.
				if (RenderContext2.getCurrent().getSettings().isSplitOnWords() && !isWordStart(first.getItem()))
				{
					if (it.hasNextInBlock())
						first = it.next();
					else
						continue;
				}
				last = first;
				// Each element is compared with the last element taken rather than with the head,
				// so every consecutive pair must match, but the first and last need not.
				while (it.hasNextInBlock())
				{
					ElementNode next = it.next();
					if (LineRelations.isSameTextBlock(last.getItem(), next.getItem()))
					{
						chain.add(next);
						last = next;
					}
					else
					{
						// A break attaches the run to its head only when at least one follower was
						// collected; a lone head is left as it was, and the breaking element
						// becomes the head of the next run.
						if (!chain.isEmpty())
						{
							blockModified = true;
							chain.setHead(first);
							first.setContainer(new ContentMarker(chain));
							chain.clear();
						}
						last = first = next;
					}
				}
				// The run still open when the block ends is attached the same way.
				if (!chain.isEmpty())
				{
					blockModified = true;
					chain.setHead(first);
					first.setContainer(new ContentMarker(chain));
					chain.clear();
				}
			}
			modified |= blockModified;
		}
		items.endUpdate();
		return modified;
	}

	/**
	 * True for "Abc" and "(x" (first char a letter or '('), and for "-a" (first char not a letter,
	 * second a letter); false for "12" and for empty text.
	 */
	private static boolean isWordStart(LayoutElement layoutElement)
	{
		return (layoutElement.getText().length() > 0 && (CharHelper.isLetter(layoutElement.getText().charAt(0))
				|| layoutElement.getText().charAt(0) == '(')) || (layoutElement.getText().length() > 1
				&& !CharHelper.isLetter(layoutElement.getText().charAt(0))
				&& CharHelper.isLetter(layoutElement.getText().charAt(1)));
	}

	/**
	 * Each element is tried first against blocks above it and then against blocks below it, and is
	 * removed once one block takes it. An element taken on the above side is not tried against
	 * the below side.
	 */
	private static boolean attachToBlocks(ItemList items)
	{
		// side 0 scans neighbours above the element and side 1 scans neighbours below it.
		int side = 0;
		int j = 1;
		boolean modified = false;
		for (ElementNode element : items)
		{
			boolean elementModified = false;
			LayoutElement layoutElement = element.getItem();
			float widthScale = 1;
			for (side = 0; side <= 1 && !elementModified; ++side)
			{
				for (ElementNode neighbour : side == 0
						? items.neighboursAbove(element, widthScale, widthScale) :
						items.neighboursBelow(element, widthScale, widthScale))
				{
					ContentMarker block = ValueConverter.castTo(neighbour.getItem(), ContentMarker.class);
					if (block == null)
						continue;

					// An element that is itself a block is not offered on a side where it is
					// blocked: a bottom-blocked one skips blocks above it, and a top-blocked one
					// skips blocks below it.
					ContentMarker contentMarker = ValueConverter.castTo(layoutElement, ContentMarker.class);
					if (contentMarker != null && ((contentMarker.isTopBlocked() && side == 1) || (contentMarker.isBottomBlocked() && side == 0)))
						continue;
					// A block found below the element (side 1) receives it above its lines; a
					// block found above receives it below.
					if (tryAttach(layoutElement, block, side == 1, items))
					{
						elementModified = true;
						// The neighbour node keeps the grown block and the element node is
						// dropped; break leaves the neighbour loop, and elementModified stops the
						// side loop.
						neighbour.setContainer(block);
						element.remove();
						break;
					}
				}
			}
			modified |= elementModified;
		}
		return modified;
	}

	/**
	 * Succeeds only when the element overlaps and may split from the block and is near it with
	 * spacing, and then only when at least one of the block's lines is also near; the element is
	 * then added on the requested side at the first such line check, and the result is false in
	 * every other case.
	 */
	private static boolean tryAttach(LayoutElement layoutElement, ContentMarker block, boolean above,
												  ItemList items)
	{
		boolean result = false;
		if (LineRelations.overlapsLine(layoutElement, block) && LineRelations.shouldSplitLine(block, layoutElement))
		{
			if (LineRelations.isNearWithSpacing(block, layoutElement, items))
			{
				for (int i = 0; i < block.size(); ++i)
				{
					TextLine line = (TextLine) block.get(i);
					if (LineRelations.isNearWithSpacing(line, layoutElement, items))
					{
						if (above)
							block.addAbove(layoutElement);
						else
							block.addBelow(layoutElement);
						// The shift is the vertical gap measured in block heights: anchor Y 100,
						// element Y 90 and height 20 give 0.5.
						layoutElement.shift((block.getAnchor().getY() - layoutElement.getPosition().getY()) / block.getHeight());
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Picks the line of an element that alignment is measured against and reports its alignment
	 * kind through lineAlignment[0], which starts at 2. A plain TextLine is returned as is, and
	 * keeps kind 2, when its first char passes isLetterOrCjk. Any other element is treated as a
	 * ContentMarker: the line after offset is tried first, then the line before it. The kind left
	 * behind comes from the last lookup made.
	 */
	private static TextLine findAlignedLine(LayoutElement element, float offset, int side,
												  int[] lineAlignment)
	{
		lineAlignment[0] = 2;
		TextLine baseLine = ValueConverter.castTo(element, TextLine.class);
		if (baseLine != null)
		{
			if (StringHelper.isNullOrEmpty(baseLine.getText()))
				return null;
			return isLetterOrCjk(baseLine.getText().charAt(0)) ? baseLine : null;
		}
		// Single-element arrays act as out-parameters; findLineBefore starts from whatever code
		// findLineAfter wrote.
		int[] alignConvert = new int[]{lineAlignment[0]};
		TextLine line = ((ContentMarker) element).findLineAfter(offset, side, alignConvert);
		lineAlignment[0] = alignConvert[0];
		if (line != null && !StringHelper.isNullOrEmpty(line.getText()) && isLetterOrCjk(line.getText().charAt(0)))
			return line;
		alignConvert = new int[]{lineAlignment[0]};
		line = ((ContentMarker) element).findLineBefore(offset, side, alignConvert);
		lineAlignment[0] = alignConvert[0];
		if (line != null && !StringHelper.isNullOrEmpty(line.getText()) && isLetterOrCjk(line.getText().charAt(0)))
			return line;
		return null;
	}

	private static boolean isOverlapping(TextLine first, TextLine second)
	{
		// Depth is the larger sizeOf over the two font sizes, with 0 for a missing line.
		float depth = Math.max(first != null ? ContentMarker.sizeOf(first.getFontSize()) : 0, second != null ? ContentMarker.sizeOf(second.getFontSize()) : 0);
		double overlap = first != null && second != null ? GeometryUtil.overlap(first.getBounds(), second.getBounds(), 1) : 0;
		double distance = GeometryUtil.distance(first, second);
		// With a depth of 10, the overlap must be below 12 and the distance below 0.3 for the
		// lines to count as overlapping.
		return overlap < depth * 1.2f && distance < 0.3f;
	}

	/**
	 * Pairs each element with neighbours above and below whose aligned lines partly overlap, keeps
	 * only the best-scoring owner per neighbour, and then merges the surviving pairs, applying the
	 * above links before the below links.
	 */
	private static boolean linkNeighbours(ItemList items)
	{
		boolean modified = false;
		// Keyed by neighbour: links1234 holds the best owner and match among neighbours above an
		// element, and links4321 holds those among neighbours below; each promotions map lists,
		// per owner, the neighbours it currently holds.
		Map<ElementNode, Map.Entry<ElementNode, Match>> links1234 = new LinkedHashMap<ElementNode, Map.Entry<ElementNode, Match>>();
		Map<ElementNode, Map.Entry<ElementNode, Match>> links4321 = new LinkedHashMap<ElementNode, Map.Entry<ElementNode, Match>>();
		Map<ElementNode, List<ElementNode>> promotions1234 = new LinkedHashMap<ElementNode, List<ElementNode>>();
		Map<ElementNode, List<ElementNode>> promotions4321 = new LinkedHashMap<ElementNode, List<ElementNode>>();
		// Elements are visited in orderItemsByColumn order, which decides the owner when scores
		// tie.
		List<ElementNode> orderedItems = orderItemsByColumn(items);
		for (ElementNode element : orderedItems)
		{
			for (ElementNode neighbour : items.neighboursAbove(element, 0.8f, 0.4f))
			{
				int alignmentA = 2;
				int alignmentB = 2;
				int[] lineAlignment = new int[]{2};
				TextLine nearLine = findAlignedLine(element.getItem(), neighbour.getItem().getBounds().getSize(), 1,
						lineAlignment);
				alignmentA = lineAlignment[0];
				if (nearLine == null)
					continue;
				lineAlignment = new int[]{2};
				TextLine farLine = findAlignedLine(neighbour.getItem(), nearLine.getBounds().getSize(), 0, lineAlignment);
				alignmentB = lineAlignment[0];
				if (farLine == null)
					continue;
				// The score is the smaller of the overlap fractions taken in each direction.
				float score = Math.min(GeometryUtil.overlapFraction(nearLine, farLine), GeometryUtil.overlapFraction(farLine, nearLine));
				// Only partial overlaps strictly between 0.2 and 0.8 are kept, so near-identical
				// and barely touching pairs are both dropped.
				if (score >= 0.8f || score <= 0.2f || !isOverlapping(farLine, nearLine) || !isWordLike(element.getItem()))
					continue;
				if (farLine.getFrame().getLeft() - nearLine.getFrame().getLeft() >= 0.4 * farLine.getFrame().getWidth())
					continue;
				// For kind 2 the near line must be more than 1.25 times the far line's height, and
				// the far line's horizontal centre must lie left of the near line's centre:
				// heights 10 and 8 give exactly 1.25 and are rejected.
				if (alignmentA == 2 && (nearLine.getHeight() / farLine.getHeight() <= 1.25f
						|| farLine.getFrame().getLeft() + farLine.getFrame().getWidth() / 2 >= nearLine.getFrame().getLeft() + nearLine.getFrame().getWidth() / 2))
					continue;
				// For any other kind, the heights must be equal.
				if (alignmentA != 2 && !FloatHelper.areEqual(nearLine.getHeight(), farLine.getHeight()))
					continue;
				// Each neighbour keeps only its best-scoring owner; on a tie the owner recorded
				// first stays.
				if (links1234.containsKey(neighbour) && links1234.get(neighbour).getValue().getScore() >= score)
					continue;
				// A replaced owner gives up its claim, so its promotion list stays in step with
				// links1234.
				if (links1234.containsKey(neighbour) && promotions1234.containsKey(links1234.get(neighbour).getKey()))
				{
					promotions1234.get(links1234.get(neighbour).getKey()).remove(neighbour);
				}
				links1234.put(neighbour, new AbstractMap.SimpleEntry<ElementNode, Match>(
						element, new Match(nearLine, farLine, alignmentA, alignmentB, score)));
				if (!promotions1234.containsKey(element))
					promotions1234.put(element, new LinkedList<ElementNode>());
				promotions1234.get(element).add(neighbour);
			}
			// Mirrors the above scan with a wider first scale, swapped sides, a top-edge test in
			// place of the left-edge test, and the centre test reversed.
			for (ElementNode neighbour : items.neighboursBelow(element, 0.87f, 0.4f))
			{
				int alignmentA = 2;
				int alignmentB = 2;
				int[] lineAlignment = new int[]{2};
				TextLine nearLine = findAlignedLine(element.getItem(), neighbour.getItem().getBounds().getSize(), 0,
						lineAlignment);
				alignmentA = lineAlignment[0];
				if (nearLine == null)
					continue;
				lineAlignment = new int[]{2};
				TextLine farLine = findAlignedLine(neighbour.getItem(), nearLine.getBounds().getSize(), 1, lineAlignment);
				alignmentB = lineAlignment[0];
				if (farLine == null)
					continue;
				float score = Math.min(GeometryUtil.overlapFraction(nearLine, farLine), GeometryUtil.overlapFraction(farLine, nearLine));
				if (score >= 0.8f || score <= 0.2f || !isOverlapping(farLine, nearLine) || !isWordLike(element.getItem()))
					continue;
				if (nearLine.getFrame().getTop() - farLine.getFrame().getTop() >= 0.4 * farLine.getFrame().getWidth())
					continue;
				if (alignmentA == 2 && (nearLine.getHeight() / farLine.getHeight() <= 1.25f
						|| farLine.getFrame().getLeft() + farLine.getFrame().getWidth() / 2 <= nearLine.getFrame().getLeft() + nearLine.getFrame().getWidth() / 2))
					continue;
				if (alignmentA != 2 && !FloatHelper.areEqual(nearLine.getHeight(), farLine.getHeight()))
					continue;
				if (links4321.containsKey(neighbour) && links4321.get(neighbour).getValue().getScore() >= score)
					continue;
				if (links4321.containsKey(neighbour) && promotions4321.containsKey(links4321.get(neighbour).getKey()))
				{
					promotions4321.get(links4321.get(neighbour).getKey()).remove(neighbour);
				}
				links4321.put(neighbour, new AbstractMap.SimpleEntry<ElementNode, Match>(
						element, new Match(nearLine, farLine, alignmentA, alignmentB, score)));
				if (!promotions4321.containsKey(element))
					promotions4321.put(element, new LinkedList<ElementNode>());
				promotions4321.get(element).add(neighbour);
			}
		}
		// Above links are applied first and merge the member above its owner's lines.
		for (Map.Entry<ElementNode, Map.Entry<ElementNode, Match>> entry : links1234
				.entrySet())
		{
			if (entry.getKey().getItem() instanceof GraphicElement)
				continue;
			if (entry.getValue().getKey().getItem() instanceof GraphicElement)
				continue;
			// The member is left to its below link only when that link scored strictly higher; on
			// equal scores the above link is applied here.
			if (links4321.containsKey(entry.getKey()) && links4321.get(entry.getKey()).getValue().getScore() > entry.getValue().getValue().getScore())
				continue;
			ElementNode owner = entry.getValue().getKey();
			ElementNode member = entry.getKey();
			TextLine first = entry.getValue().getValue().getFirst();
			TextLine second = entry.getValue().getValue().getSecond();
			int firstAlignment = entry.getValue().getValue().getFirstKind();
			int secondAlignment = entry.getValue().getValue().getSecondKind();
			// Two plain lines are joined only when the neighbour's kind is 0 or joinsAsWord
			// accepts them.
			if (!(owner.getItem() instanceof ContentMarker) && !(member.getItem() instanceof ContentMarker) && secondAlignment != 0
					&& !LineRelations.joinsAsWord(first, second, firstAlignment))
				continue;
			ContentMarker contentMarker = ValueConverter.castTo(member.getItem(), ContentMarker.class);
			if (contentMarker != null && (contentMarker.isBottomBlocked() || (secondAlignment == 0 && contentMarker.isTopBlocked())))
				continue;
			// The merge is skipped when the owner also holds a below neighbour of more than one
			// character whose match uses the very same near line object.
			boolean hasReverse = false;
			if (promotions4321.containsKey(owner))
				for (ElementNode other : promotions4321.get(owner))
				{
					if (links4321.get(other).getValue().getFirst() == first && other.getItem().getText().length() > 1)
					{
						hasReverse = true;
						break;
					}
				}
			if (hasReverse)
				continue;
			// The owner node takes the merged container and the member node is removed.
			owner.setItem(mergeInto(owner.getItem(), member.getItem(), true));
			member.remove();
			modified = true;
		}
		// Below links are applied next with the mirrored tests, and members are merged below their
		// owner's lines.
		for (Map.Entry<ElementNode, Map.Entry<ElementNode, Match>> entry : links4321
				.entrySet())
		{
			if (entry.getKey().getItem() instanceof GraphicElement)
				continue;
			if (entry.getValue().getKey().getItem() instanceof GraphicElement)
				continue;
			ElementNode owner = entry.getValue().getKey();
			ElementNode member = entry.getKey();
			TextLine first = entry.getValue().getValue().getFirst();
			TextLine second = entry.getValue().getValue().getSecond();
			int firstAlignment = entry.getValue().getValue().getFirstKind();
			int secondAlignment = entry.getValue().getValue().getSecondKind();
			if (!(owner.getItem() instanceof ContentMarker) && !(member.getItem() instanceof ContentMarker) && secondAlignment != 1
					&& !LineRelations.joinsAsWord(first, second, firstAlignment))
				continue;
			ContentMarker contentMarker2 = ValueConverter.castTo(member.getItem(), ContentMarker.class);
			if (contentMarker2 != null && (contentMarker2.isTopBlocked() || (secondAlignment == 1 && contentMarker2.isBottomBlocked())))
				continue;
			boolean hasReverse = false;
			if (promotions1234.containsKey(owner))
			{
				for (ElementNode other : promotions1234.get(owner))
				{
					if (links1234.get(other).getValue().getFirst() == first && other.getItem().getText().length() > 1)
					{
						hasReverse = true;
						break;
					}
				}
			}
			if (hasReverse)
				continue;
			owner.setItem(mergeInto(owner.getItem(), member.getItem(), false));
			member.remove();
			modified = true;
		}
		return modified;
	}

	/**
	 * Reports true when any neighbour was merged into an element in this pass.
	 */
	private static boolean mergeOverlapping(ItemList items)
	{
		boolean modified = false;
		for (ElementNode element : orderItemsByColumn(items))
		{
			boolean blockModified = false;
			for (ElementNode neighbour : items.neighboursAbove(element, 0.75f, 0.75f))
			{
				// A neighbour above is skipped when it may not split from the element, is not near
				// with spacing, or is a bottom-blocked block.
				if (!LineRelations.shouldSplitLine(element.getItem(), neighbour.getItem())
						|| !LineRelations.isNearWithSpacing(element.getItem(), neighbour.getItem(), items) || (
						neighbour.getItem() instanceof ContentMarker && ((ContentMarker) neighbour.getItem()).isBottomBlocked()))
					continue;
				// Whichever item becomes the container, the result is stored on the element node
				// and the neighbour node is removed.
				if (precedes(element, neighbour))
					element.setItem(mergeInto(neighbour.getItem(), element.getItem(), false));
				else
					element.setItem(mergeInto(element.getItem(), neighbour.getItem(), true));
				neighbour.remove();
				blockModified = true;
			}
			for (ElementNode neighbour : items.neighboursBelow(element, 0.75f, 0.75f))
			{
				// A neighbour below is skipped under the same rules, except that a top-blocked
				// block is excluded instead.
				if (!LineRelations.shouldSplitLine(element.getItem(), neighbour.getItem())
						|| !LineRelations.isNearWithSpacing(element.getItem(), neighbour.getItem(), items) || (
						neighbour.getItem() instanceof ContentMarker && ((ContentMarker) neighbour.getItem()).isTopBlocked()))
					continue;
				if (precedes(element, neighbour))
					element.setItem(mergeInto(neighbour.getItem(), element.getItem(), true));
				else
					element.setItem(mergeInto(element.getItem(), neighbour.getItem(), false));
				neighbour.remove();
				blockModified = true;
			}
			modified |= blockModified;
		}
		return modified;
	}

	private static boolean precedes(ElementNode first, ElementNode second)
	{
		// Compares the tops of the geometry bounds strictly, so equal tops give false.
		return first.getGeometry().getBounds().getTop() < second.getGeometry().getBounds().getTop();
	}

	/**
	 * Adds source to target's container, or to a new ContentMarker built around a target TextLine,
	 * above the container's lines when after is true and below them otherwise, and returns that
	 * container.
	 */
	private static LayoutElement mergeInto(LayoutElement target, LayoutElement source, boolean after)
	{
		LayoutElement targetResult;
		ContentMarker container = ValueConverter.castTo(target, ContentMarker.class);
		if (container != null)
		{

			// In direction 0 the shift is the anchor gap in container heights, so anchor Y 100
			// against source Y 90 with height 20 gives 0.5; in other directions it is the raw gap
			// with its sign flipped, here -10.
			source.shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
					? (container.getAnchor().getY() - source.getAnchor().getY()) / container.getHeight()
					: -(container.getAnchor().getY() - source.getAnchor().getY()));
			if (after)
				container.addAbove(source);
			else
				container.addBelow(source);
			targetResult = container;
		}
		else
		{
			TextLine line = ValueConverter.castTo(target, TextLine.class);
			// Any target that is neither a ContentMarker nor a TextLine raises
			// InvalidOperationException2.
			if (line == null)
				throw new InvalidOperationException2("Line grouping must be conducted prior to other grouping operations.");
			container = new ContentMarker(line);

			source.shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
					? (container.getAnchor().getY() - source.getAnchor().getY()) / container.getHeight()
					: -(container.getAnchor().getY() - source.getAnchor().getY()));
			if (after)
				container.addAbove(source);
			else
				container.addBelow(source);
			targetResult = container;
		}
		return targetResult;
	}

	/**
	 * Non-line elements always count. A line counts when it has two or more chars, or when its
	 * single char is neither a symbol nor punctuation: "ab" and ",," count, while "," does not.
	 * Line text is expected to be non-empty.
	 */
	public static boolean isWordLike(LayoutElement layoutElement)
	{
		TextLine line = ValueConverter.castTo(layoutElement, TextLine.class);
		if (line != null)
			return line.getText().length() > 1
					|| (!CharHelper.isSymbol(line.getText().charAt(0)) && !CharHelper.isPunctuation(line.getText().charAt(0)));
		return true;
	}

	public static boolean isLetterOrCjk(char character)
	{
		// Accepts letters, digits, punctuation, symbols and any char above the literal bound.
		return CharHelper.isLetterOrDigit(character)
				|| CharHelper.isPunctuation(character)
				|| CharHelper.isSymbol(character)
				|| character > '\ua7f8';
	}

	public static boolean isLetterLike(char character)
	{
		// Same as isLetterOrCjk except that symbols are not accepted.
		return CharHelper.isLetterOrDigit(character)
				|| CharHelper.isPunctuation(character)
				|| character > '\ua7f8';
	}

	/**
	 * Finds runs of lines that are 1.15 to 2.5 times smaller than a neighbouring line, close to it
	 * and not on the same Y, moves them to that line's position, and marks each as above or below.
	 * When anything was marked, the block is rebuilt in its original order with those placements.
	 */
	public static void regroupBlock(ContentMarker block)
	{
		List<LayoutElement> sequence = new LinkedList<LayoutElement>();
		// placement per line: 0 = centered, 1 = above, 2 = below
		int[] sides = new int[block.count()];
		boolean modified = false;
		if (block.count() > 0)
			sequence.add(block.get(0));
		LayoutElement next = null;
		int nextShift = 0;
		int shift = 0;
		// sequence gains each block line once, in block order, so sequence index k and sides[k]
		// both describe block line k when the block is rebuilt.
		for (int i = 1; i < block.count(); ++i)
		{
			next = block.get(i - 1);
			LayoutElement line = block.get(i);
			sequence.add(line);
			// The weight is the log of one gap taken in the base of the reverse gap, and the pair
			// is considered only when it is below 0.75 and the offset is below 1.0.
			double weight = MathHelper.logBase(GeometryUtil.gapBetween(next, line), GeometryUtil.gapBetween(line, next));
			double affinity = GeometryUtil.offset(line, next);
			if (weight < 0.75 && affinity < 1.0)
			{
				// The current line is the smaller one here: previous height 12 against current
				// height 8 gives 1.5, which is inside the 1.15 to 2.5 range; 12 against 11 gives
				// about 1.09 and is not.
				if (next.getHeight() / line.getHeight() > 1.15f && (next.getHeight() / line.getHeight() < 2.5f) && !FloatHelper.areEqual(next.getPosition().getY(), line.getPosition().getY())
						&& isLetterOrCjk(next.getText().charAt(next.getText().length() - 1)) && isLetterLike(line.getText().charAt(0)))
				{
					// Side 1 (above) applies when the previous line's baseline exceeds the current
					// baseline minus 5 divided by the current height; otherwise side 2 (below).
					sides[i] = (next.getBounds().getBaseline() > line.getBounds().getBaseline() - 5.0f / line.getHeight()) ? 1 : 2;
					block.get(i).shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
							? (next.getPosition().getY() - block.get(i).getPosition().getY()) / next.getHeight()
							: -(next.getPosition().getY() - block.get(i).getPosition().getY()));
					// Following lines of the same height stay in the run while they stay close to
					// the larger line and to the line before them, and each is moved to that same
					// position.
					for (shift = i + 1; shift < block.count(); ++shift)
					{
						if (FloatHelper.areEqual(line.getHeight(), block.get(shift).getHeight()) && Math.min(GeometryUtil.gapBetween(block.get(shift), next), GeometryUtil.gapBetween(next, block.get(shift))) < 0.75f && GeometryUtil.offset(block.get(shift), block.get(shift - 1)) < 0.75)
						{
							sides[shift] = (next.getBounds().getBaseline() > block.get(shift).getBounds().getBaseline() - 5.0f / line.getHeight()) ? 1 : 2;
							block.get(shift).shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
									? (next.getPosition().getY() - block.get(shift).getPosition().getY()) / next.getHeight()
									: -(next.getPosition().getY() - block.get(shift).getPosition().getY()));
							sequence.add(block.get(shift));
						}
						else
							break;
					}
					modified = true;
					if (shift < block.count())
						sequence.add(block.get(shift));
					// The index jumps past the run; the line that stopped it was already added,
					// and it is compared next as the previous line.
					i = shift;
				}
				else if (line.getHeight() / next.getHeight() > 1.15f && (line.getHeight() / next.getHeight() < 2.5f) && !FloatHelper.areEqual(next.getPosition().getY(), line.getPosition().getY())
						&& isLetterLike(next.getText().charAt(next.getText().length() - 1)) && isLetterOrCjk(line.getText().charAt(0)))
				{
					// The previous line is the smaller one: it is marked and moved to the current
					// line's position, and then the run walks backwards over earlier lines of
					// equal height that are still centred and close. Those lines are already in
					// sequence, so nothing is added here.
					sides[i - 1] = (next.getBounds().getBaseline() - 5.0f / next.getHeight() < line.getBounds().getBaseline()) ? 1 : 2;
					block.get(i - 1).shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
							? (line.getPosition().getY() - block.get(i - 1).getPosition().getY()) / line.getHeight()
							: -(line.getPosition().getY() - block.get(i - 1).getPosition().getY()));
					for (nextShift = i - 2; nextShift >= 0; --nextShift)
					{
						if (FloatHelper.areEqual(next.getHeight(), block.get(nextShift).getHeight()) && Math.min(GeometryUtil.gapBetween(block.get(nextShift), line), GeometryUtil.gapBetween(line, block.get(nextShift))) < 0.75f && GeometryUtil.offset(block.get(nextShift + 1), block.get(nextShift)) < 0.75 && sides[nextShift] == 0)
						{
							sides[nextShift] = (block.get(nextShift).getBounds().getBaseline() - 5.0f / block.get(nextShift).getHeight() < line.getBounds().getBaseline()) ? 1 : 2;
							block.get(nextShift).shift(RenderContext2.getCurrent().getSettings().getDirection() == 0
									? (line.getPosition().getY() - block.get(nextShift).getPosition().getY()) / line.getHeight()
									: -(line.getPosition().getY() - block.get(nextShift).getPosition().getY()));
						}
						else
							break;
					}
					modified = true;
				}
			}
		}
		if (modified)
		{
			// Rebuilding happens only after a change, so an unchanged block keeps its lines and
			// side flags.
			block.clearItems();
			block.resetSideFlags();
			for (int i = 0; i < sequence.size(); ++i)
			{
				switch (sides[i])
				{
					case 0:
						block.addCentered(sequence.get(i));
						break;
					case 1:
						block.addAbove(sequence.get(i));
						break;
					case 2:
						block.addBelow(sequence.get(i));
						break;
				}
			}
		}
	}

	/**
	 * Collects every element row by row, walking the index array from sortedIndices over the row
	 * tops from its end, so rows come in the reverse of that order while each row keeps its own
	 * element order.
	 */
	private static List<ElementNode> orderItemsByColumn(ItemList items)
	{
		List<ElementNode> result = new LinkedList<ElementNode>();
		float[] keys = new float[items.rowCount()];
		for (int j = 0; j < items.rowCount(); ++j)
			keys[j] = items.getRow(j).getBounds().getTop();
		int[] sorted = RenderUtils.sortedIndices(keys);
		for (int j = 0; j < items.rowCount(); ++j)
		{
			int index = sorted[items.rowCount() - 1 - j];
			for (int i = 0; i < items.getRow(index).size(); ++i)
				result.add(items.getElement(index, i));
		}
		return result;
	}
}
