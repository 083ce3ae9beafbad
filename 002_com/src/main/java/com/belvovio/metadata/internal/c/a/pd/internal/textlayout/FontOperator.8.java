/*
 * Matches a text run against nearby vector paths, such as underline and strike-through rectangles
 * or short strokes, and removes matched paths from the content stream. Candidate paths are
 * gathered from bounds entries that touch a band around the run's bounds. They are then narrowed
 * by column, row, height or area, and other runs on the same page that a path overlaps get a
 * deferred layout update. The static resolveGroups drives the batch path: groupByCandidate pairs
 * each visible flagged path with matching runs, then transferTo deletes that path's operators from
 * the run's ContentStreamProcessor, or from a form's processor found through its formCache.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.internal.graphics.LayoutState;
import com.belvovio.metadata.internal.pdf.internal.graphics.OpacityState;
import com.belvovio.metadata.internal.pdf.internal.graphics.ScaleState;
import com.belvovio.metadata.internal.pdf.internal.operands.NumericOperand;
import com.belvovio.metadata.internal.pdf.internal.paths.BoundsEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathBounds;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.pdf.internal.util.StringChecks;
import com.belvovio.metadata.internal.pdf.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentStreamProcessor.ItemPosition;
import com.belvovio.metadata.internal.pdf.operators.ClipOperator;
import com.belvovio.metadata.internal.pdf.operators.ClosePathOperator;
import com.belvovio.metadata.internal.pdf.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.pdf.operators.EndPathOperator;
import com.belvovio.metadata.internal.pdf.operators.FillOperator;
import com.belvovio.metadata.internal.pdf.operators.Item;
import com.belvovio.metadata.internal.pdf.operators.LineTo;
import com.belvovio.metadata.internal.pdf.operators.MoveTo;
import com.belvovio.metadata.internal.pdf.operators.SetLineWidth;
import com.belvovio.metadata.internal.pdf.operators.StrokePath;
import java.util.Iterator;

public abstract class FontOperator
{
	public Rectangle2[] bounds;
	ItemPosition currentPoint;
	/**
	 * Processor whose operators transferTo removes, unless the path belongs to a form that has its
	 * own cached processor.
	 */
	private ContentStreamProcessor contentStream;
	/**
	 * Compared between runs in markOverlapping, with the font size as the tolerance, to pick runs
	 * on about the same line.
	 */
	protected double originY;
	private TextContent textContent = new TextContent();
	private GenericList<ItemPosition> cachedRuns = new GenericList<>();
	protected FontDescriptor font = null;
	protected String text = null;
	protected String sourceText = null;
	protected String displayText = null;
	private boolean converted;

	// Saved layout state of a text run.
	private class Snapshot 
	{
		LayoutState state;
		GenericList<ItemPosition> items = new GenericList<>();
		boolean dirty;
	}

	/// <summary>
	/// Checks whether the first path of runs[0] is a thin rectangle or line that touches the text;
	/// its bounds in text space are stored in lineBounds[0].
	/// </summary>
	private boolean fitsLineBounds(GenericList<ItemPosition>[] runs, Rectangle2[] lineBounds) 
	{
		// Requires runs to have at least one element when it is non-null; only runs[0] is ever
		// read.
		if (runs == null || runs[0].size() == 0)
		{
			return false;
		}
		// translateX and translateY collect the path's offset, scale and scaleY hold the product
		// of the cm diagonal entries, and translateLineW keeps the scaled x of the last MoveTo.
		double translateX = 0;
		double translateY = 0;
		double translateWidth = 0;
		double translateHeight = 0;
		double scale = 1;
		double scaleY = 1;
		double translateLineW = 0;

		// get text boundaries
		double[] textBounds = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		// Despite its name, this holds the absolute text height.
		double textCenterY = (textBounds[3] - textBounds[1]);
		textCenterY = Math.abs(textCenterY);
		// The test rectangle has the full text height but is centred on bounds[1], so with y1 =
		// 100 and y2 = 112 it spans 94 to 106.
		Rectangle2 text = new Rectangle2(textBounds[0], textBounds[1] - textCenterY / 2.0, textBounds[2], textBounds[1] + textCenterY / 2.0);

		for (ItemPosition item : runs[0]) 
		{
			ContentOperator op = item.getOperator();

			//currentMatrix
			if (op instanceof ConcatMatrixOperator)
			{
				// The e and f translation is scaled by the scale so far, before a and d are folded
				// in; b and c are never read. For example, cm 2 0 0 2 10 5 followed by re 1 1 4
				// 0.5 gives x 12, width 8 and height 1.
				translateX += ((NumericOperand)op.getOperands().get(4)).getValue() * scale;
				translateY += ((NumericOperand)op.getOperands().get(5)).getValue() * scaleY;
				scale *= ((NumericOperand)op.getOperands().get(0)).getValue();
				scaleY *= ((NumericOperand)op.getOperands().get(3)).getValue();
			}
			// Treated as a rectangle with x, y, width and height operands; the first rectangle
			// ends the scan.
			if (op instanceof Item)
			{
				// rect => line Bounds [ width height ]
				translateX += ((NumericOperand)op.getOperands().get(0)).getValue() * scale;
				translateY += ((NumericOperand)op.getOperands().get(1)).getValue() * scaleY ;
				translateWidth = ((NumericOperand)op.getOperands().get(2)).getValue() * scale;
				translateHeight = ((NumericOperand)op.getOperands().get(3)).getValue() * scaleY;
				break;
			}

			if (op instanceof SetLineWidth) 
			{
				// The stroke width stands in for the height of a stroked line.
				translateHeight = ((NumericOperand)op.getOperands().get(0)).getValue() * scaleY;
			}

			if (op instanceof MoveTo) 
			{
				// MoveTo offsets add up, and the last scaled x is kept so a later LineTo can
				// measure its width from it.
				translateLineW = ((NumericOperand)op.getOperands().get(0)).getValue() * scale;
				translateX += translateLineW;
				translateY += ((NumericOperand)op.getOperands().get(1)).getValue() * scaleY;
			}

			if (op instanceof LineTo) 
			{
				// The width is the LineTo x minus the MoveTo x, both scaled by the current
				// scale.
				translateWidth = (((NumericOperand)op.getOperands().get(0)).getValue() * scale - translateLineW);
				// no line width set yet => use a height of 1
				if (translateHeight <= 0) 
				{
					translateHeight = 1;
				}
			}

			// a path painting or clipping operator ends the path
			if (op instanceof ClosePathOperator ||
				op instanceof EndPathOperator ||
				op instanceof ClipOperator ||
				op instanceof FillOperator ||
				op instanceof StrokePath) 
			{
				break;
			}
		}
		double translateX1 = 0;
		double translateY1 = 0;
		double translateX2 = 0;
		double translateY2 = 0;

		// Transform the line rectangle with the text state's transformation
		double point1[] = { 0 };
		double point2[] = { 0 };
		// transformVector maps the size without translation and transformPoint maps the corner;
		// each writes through one-element out arrays, and adding them gives the opposite corner.
		this.getTextState().getTransformer().transformVector(translateWidth, translateHeight, point1, point2);
		translateX2 = point1[0];
		translateY2 = point2[0];
		double point3[] = { 0 };
		double point4[] = { 0 };
		this.getTextState().getTransformer().transformPoint(translateX, translateY, point3, point4);
		translateX1 = point3[0];
		translateY1 = point4[0];
		translateX2 += translateX1;
		translateY2 += translateY1;
		lineBounds[0] = new Rectangle2(translateX1, translateY1, translateX2, translateY2);

		// rect height too high (in relation to text height)
		if (lineBounds[0].getHeight() > 2 * textCenterY) 
		{
			return false;
		}

		// rect too thick to be a line (in relation to text height)
		if (lineBounds[0].getHeight() > 0.2 * textCenterY) 
		{
			return false;
		}
		if (lineBounds[0].getHeight() <= 0) 
		{
			return false;
		}

		if (text.intersects(lineBounds[0])) 
		{
			return true;
		}
		return false;
	}

	public void lowerNeighbors(Rectangle2 lineBoundsRef) 
	{
		// The font size is the reference height, and the band reaches a fifth of it above and
		// below the reference bottom, inset by 1 unit on each side. With font size 10 and bottom
		// 50, it spans 48 to 52.
		double lineBoundsRefHeight = this.getFontSize();
		double textOffset = lineBoundsRefHeight / 5;
		Rectangle2 textLineBounds = new Rectangle2(lineBoundsRef.getLeft() + 1, lineBoundsRef.getBottom() - textOffset,
			lineBoundsRef.getRight() - 1, lineBoundsRef.getBottom() + textOffset);
		double refBoundsCenterY = (lineBoundsRef.getBottom() + lineBoundsRef.getTop()) / 2;

		for (FontOperator textOperator : this.getGraphicsState().getTextRuns()) 
		{
			if (textOperator == this) 
			{
				continue;
			}
			// Full bounds of the other run, from its first to its last character.
			double[] currentLineTextBounds = textOperator.getBounds(0, textOperator.getLineState().getValue().length() - 1, true);
			Rectangle2 currentLineBounds = new Rectangle2(currentLineTextBounds[0], currentLineTextBounds[1],
				currentLineTextBounds[2], currentLineTextBounds[3]);
			// Estimated from this run's font size, not from the other run's own height.
			double currentLineBoundsCenterY = currentLineBounds.getBottom() + lineBoundsRefHeight / 2;
			// Only runs without entries that touch the band and whose estimated centre is greater
			// than the reference centre are flagged.
			if (!textOperator.hasEntries() && textLineBounds.intersects(currentLineBounds)) 
			{
				if (currentLineBoundsCenterY > refBoundsCenterY) 
				{
					textOperator.updateLayoutDeferred(true);
				}
			}
		}
	}

	/// <summary>
	/// Marks the other text runs on about the same origin whose bounds are at least half covered
	/// by the candidate and whose lower third holds the candidate's vertical centre.
	/// </summary>
	final void markOverlapping(PathBounds candidate) 
	{
		// Vertical centre of the candidate path.
		double candidateY = (candidate.getBounds().getBottom() + candidate.getBounds().getTop()) / 2;
		double lineRefHeight = this.getFontSize();

		for (FontOperator textOperator : this.getGraphicsState().getTextRuns()) 
		{
			if (textOperator == this) 
			{
				continue;
			}

			if (!StringChecks.isWithin(this.originY, textOperator.originY, lineRefHeight)) 
			{
				continue;
			}

			double[] currentLineTextBounds = textOperator.getBounds(0, textOperator.getLineState().getValue().length() - 1, true);
			Rectangle2 currentLineBounds = new Rectangle2(currentLineTextBounds[0], currentLineTextBounds[1], currentLineTextBounds[2], currentLineTextBounds[3]);

			// Null when the two rectangles do not overlap.
			Rectangle2 intersect = candidate.getBounds().intersect(currentLineBounds);
			if (intersect == null)
			{
				continue;
			}

			// At least half the run's width must be covered; a run 40 wide needs an overlap of 20.
			if (intersect.getWidth() < currentLineBounds.getWidth() / 2)
			{
				continue;
			}

			// The candidate centre must fall in the lowest third of the run: bottom 100 with
			// height 12 accepts 100 to 104.
			if (candidateY < currentLineBounds.getBottom() ||
				candidateY > (currentLineBounds.getBottom() + currentLineBounds.getHeight() / 3)) 
			{
				continue;
			}

			// Mark the overlapped text run
			textOperator.updateLayoutDeferred(true);
		}
	}

	/// <summary>
	/// Returns the first part that lies in the column of this text run, or null.
	/// </summary>
	public final PathBounds findContaining(GenericList<PathBounds> parts) 
	{
		PathBounds result = null;
		double[] c = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(c[0], c[1], c[2], c[3]);
		double textHeight = textBounds.getHeight();

		// Order of parts decides the result; it is null for an empty list or when no part is in
		// the column.
		for (PathBounds part : parts) 
		{
			if (part.isInColumn(textBounds, textHeight)) 
			{
				return part;
			}
		}
		return result;
	}

	public final PathBounds findIntersecting(GenericList<PathBounds> parts) 
	{
		// Returns the first part whose isInRow accepts the run's full bounds, or null.
		PathBounds result = null;
		double[] c = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(c[0], c[1], c[2], c[3]);

		Iterator<PathBounds> iterator = parts.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PathBounds part = iterator.next();
				if (part.isInRow(textBounds)) 
				{
					return part;
				}
			}
		}
		finally
		{
			// Runs on the early return too, so a disposable iterator is always released.
			if (CastHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	/**
	 * Returns null when no candidate passes every filter.
	 */
	public final PathBounds findNearestHeight(GenericList<PathBounds> candidates) 
	{
		PathBounds bestFit = null;
		double offHeightMax = java.lang.Double.MAX_VALUE;
		double[] textBoundsArr = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(textBoundsArr[0], textBoundsArr[1], textBoundsArr[2], textBoundsArr[3]);
		double textHeight = textBounds.getHeight();
		double areaRef = MathUtils.abs(textBounds.getHeight() * textBounds.getWidth());
		double area2 = 0;

		// Accepted heights lie between 0.8 and 2.4 times the text height, so text height 10 keeps
		// paths 8 to 24 high.
		double heightMinOffset = 0.8;
		double widthMinOffset = 2.4;
		for (PathBounds candidate : candidates) 
		{
			if (candidate.getBounds().getHeight() < heightMinOffset * textHeight) 
			{
				continue;
			}

			if (candidate.getBounds().getHeight() > widthMinOffset * textHeight) 
			{
				continue;
			}

			OpacityState transparent = CastHelper.cast(candidate.getOwner().getContent().getStyle(), OpacityState.class);
			if ((transparent != null && transparent.getOpacity() == 0) || candidate.hasZeroLength())
			{
				// skip fully transparent or zero-length paths
				continue;
			}
			ScaleState scale = CastHelper.cast(candidate.getOwner().getContent().getStyle(), ScaleState.class);
			// Paths whose scale state has scaleX, scaleY and skew all within 0.001 of 1 are
			// skipped.
			if (scale != null && StringChecks.isWithin(scale.getScaleX(), 1, 0.001) && StringChecks.isWithin(scale.getScaleY(), 1, 0.001) &&
				StringChecks.isWithin(scale.getSkew(), 1, 0.001)) 
			{
				continue;
			}
			area2 = candidate.getBounds().getHeight() * candidate.getBounds().getWidth();
			// The score is the area difference from the text. For text 40 by 10 (area 400), a 30
			// by 12 path scores 40 and beats a 50 by 9 path scoring 50; the strict comparison
			// keeps the earlier path on ties.
			double offHeight = MathUtils.abs(area2 - areaRef);
			// keep the candidate whose area is closest to the text's area
			if (offHeight < offHeightMax && !intersectsAny(candidate)) 
			{
				bestFit = candidate;
				offHeightMax = offHeight;
			}

		}
		return bestFit;
	}
	/**
	 * The band grows the run's bounds by a fifth of its height at both ends, so y 100 to 110
	 * becomes 98 to 112; textRise is passed on as the flag that bypasses the entry-flag test.
	 */
	public final GenericList<PathBounds> collectCandidates(GenericList<BoundsEntry> boundsEntrys, boolean textRise) 
	{
		double[] textBoundsArr = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(textBoundsArr[0], textBoundsArr[1], textBoundsArr[2], textBoundsArr[3]);
		double textHeight = textBounds.getHeight();

		Rectangle2 binOffset = new Rectangle2(textBoundsArr[0], textBoundsArr[1] - textHeight / 5, textBoundsArr[2],
			textBoundsArr[3] + textHeight / 5);
		return collectMatching(boundsEntrys, binOffset, textHeight, textRise);
	}
	private GenericList<PathBounds> collectCandidatesInRange(GenericList<BoundsEntry> boundsEntrys, int from, int to) 
	{
		// Bounds of the character range from..to, shrunk by a tenth of the height at both ends,
		// with the entry-flag test always applied.
		double[] textBoundsArr = this.getBounds(from, to, true);
		Rectangle2 textBounds = new Rectangle2(textBoundsArr[0], textBoundsArr[1], textBoundsArr[2], textBoundsArr[3]);
		double textHeight = textBounds.getHeight();
		Rectangle2 binOffset = new Rectangle2(textBoundsArr[0], textBoundsArr[1] + textHeight / 10,
			textBoundsArr[2], textBoundsArr[3] - textHeight / 10);
		return collectMatching(boundsEntrys, binOffset, textHeight, false);
	}

	/// <summary>
	/// Returns candidates to match.
	/// Path must have similar height and must be at least touched by the text.
	/// </summary>
	private static GenericList<PathBounds> collectMatching(GenericList<BoundsEntry> boundsEntrys, Rectangle2 binOffset,
		double textHeight, boolean skipHidden) 
	{
		GenericList<PathBounds> candidates = new GenericList<>();

		int xxx = 0;
		boolean print = false;
		for (BoundsEntry boundsEntry : boundsEntrys) 
		{
			xxx++;
			if (print) 
			{
				System.out.println(boundsEntry.getBounds());
			}
			if (boundsEntry.isHidden()) 
			{
				continue;
			}

			// Because && binds before ||, the band-intersection test always applies, while the
			// check for bit 1 or bit 2 applies only when the last argument is false.
			if (!skipHidden && (!((boundsEntry.getFlags() & 2) != 0) && !((boundsEntry.getFlags() & 1) != 0)) ||
				!binOffset.intersects(boundsEntry.getBounds())) 
			{
				continue;
			}

			for (PathBounds candidate : boundsEntry.getPaths()) 
			{
				// Paths are added in entry order, and only those of similar size to the band.
				if (candidate.isSimilarSize(binOffset, textHeight)) 
				{
					candidates.addItem(candidate);
				}
			}
		}
		return candidates;
	}

	/// <summary>
	/// Maps each path of the visible bounds entries to the text runs that match it in row and range.
	/// </summary>
	static FontNameMap<PathBounds, GenericList<FontOperator>> groupByCandidate(GenericList<FontOperator> grouped,
		GenericList<BoundsEntry> boundsEntrys) 
	{
		FontNameMap<PathBounds, GenericList<FontOperator>> result = new FontNameMap<>();
		// An empty run list or empty entry list yields an empty map.
		if (grouped.size() == 0 || boundsEntrys.size() == 0) return result;

		for (int i = 0; i < boundsEntrys.size(); i++)
		{
			BoundsEntry boundsEntry = boundsEntrys.get_Item(i);
			if (boundsEntry.isHidden()) continue;
			// Entries with neither flag bit 1 nor bit 2 are ignored, as in collectMatching.
			if ((!((boundsEntry.getFlags() & 2) != 0) && !((boundsEntry.getFlags() & 1) != 0))) continue;

			Iterator<PathBounds> pathIterator = boundsEntry.getPaths().iterator();
			try
			{
				while (pathIterator.hasNext())
				{
					PathBounds candidate = pathIterator.next();
					GenericList<FontOperator> candidates = new GenericList<>();
					Iterator<FontOperator> opIterator = grouped.iterator();
					try
					{
						while (opIterator.hasNext())
						{
							FontOperator op = opIterator.next();
							// Runs keep their order from grouped, so the first match is the one
							// resolveGroups uses for removal.
							if (op.matchesRowAndRange(candidate))
							{
								candidates.addItem(op);
							}
						}
					}
					finally
					{
						if (CastHelper.isInstanceOf(opIterator, Disposable.class))
						{
							((Disposable) opIterator).dispose();
						}
					}
					// Only paths matched by at least one run become keys.
					if (candidates.size() > 0)
					{
						result.addItem(candidate, candidates);
					}
				}
			}
			finally
			{
				if (CastHelper.isInstanceOf(pathIterator, Disposable.class))
				{
					((Disposable) pathIterator).dispose();
				}
			}
		}

		return result;
	}

	/**
	 * The band sits around the bottom edge only, so y1 = 100 with height 10 gives 98 to 102.
	 */
	final boolean matchesRowBand(PathBounds candidate) 
	{
		double[] textBoundsArr = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(textBoundsArr[0], textBoundsArr[1], textBoundsArr[2], textBoundsArr[3]);
		double textHeight = textBounds.getHeight();

		Rectangle2 binOffset = new Rectangle2(textBoundsArr[0], textBoundsArr[1] - textHeight / 5, textBoundsArr[2],
			textBoundsArr[1] + textHeight / 5);
		return candidate.isSimilarSize(binOffset, textHeight);
	}
	final boolean matchesRowAndRange(PathBounds candidate)
	{
		double[] textBoundsArr = this.getBounds(0, this.getLineState().getValue().length() - 1, true);
		Rectangle2 textBounds = new Rectangle2(textBoundsArr[0], textBoundsArr[1], textBoundsArr[2], textBoundsArr[3]);
		double textHeight = textBounds.getHeight();

		Rectangle2 binOffset = new Rectangle2(textBoundsArr[0], textBoundsArr[1] - textHeight / 5, textBoundsArr[2],
			textBoundsArr[1] + textHeight / 5);
		// Same bottom-edge band as matchesRowBand, plus the column test.
		return candidate.isSimilarSize(binOffset, textHeight) && candidate.isInColumn(textBounds, textHeight);
	}

	/// <summary>
	/// Removes the candidate's operators from its content stream and drops the candidate from its owner,
	/// hiding the owner when the candidate was its last path.
	/// </summary>
	public final void transferTo(PathBounds candidate)
	{
		ContentStreamProcessor circuit = this.contentStream;
		ContentStreamProcessor[] valueType = { null };
		// paths of a form are removed from the form's own processor
		if ((candidate.getOwner().getForm() != null) && contentStream.formCache.tryGetValue(candidate.getOwner().getFormKey(), valueType)) 
		{
			circuit = valueType[0];
		}
		for (ItemPosition pos : candidate.getAllItems()) 
		{
			// Every operator position recorded for the path is removed.
			circuit.removeOperator(pos);
		}
		// The last remaining path is not removed; its owner is hidden instead, so the owner never
		// ends up with an empty path list.
		if (candidate.getOwner().getPaths().size() > 1) 
		{
			candidate.getOwner().getPaths().removeItem(candidate);
		}
		else 
		{
			candidate.getOwner().setHidden(true);
		}
	}

	/// <summary>
	/// Matches the text runs against the marked path runs; each matched path is removed through the
	/// first matching text run, and every matching text run is updated.
	/// </summary>
	public static void resolveGroups(GenericList<FontOperator> textOperators) 
	{
		if (textOperators.size() == 0) return;
		// The marked runs come from the first run's processor, so every run passed in is expected
		// to share it.
		ContentStreamProcessor pcp = textOperators.get_Item(0).getGraphicsState();
		GenericList<BoundsEntry> boundsEntrys = pcp.getMarkedRuns();

		// No marked runs means nothing to resolve.
		if (boundsEntrys == null) return;

		FontNameMap<PathBounds, GenericList<FontOperator>> grouped = groupByCandidate(textOperators, boundsEntrys);

		Iterator<KeyValuePair<PathBounds, GenericList<FontOperator>>> iterator = grouped.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<PathBounds, GenericList<FontOperator>> kvp = iterator.next();
				// Each path is removed only once, through the first run that matched it.
				kvp.getValue().get_Item(0).transferTo(kvp.getKey());
				Iterator<FontOperator> opIterator = kvp.getValue().iterator();
				try
				{
					while (opIterator.hasNext())
					{
						// Every matching run is flagged, so a run matched by several paths is
						// flagged once per path.
						opIterator.next().updateLayoutDeferred(true);
					}
				}
				finally
				{
					if (CastHelper.isInstanceOf(opIterator, Disposable.class))
					{
						((Disposable) opIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (CastHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

}
