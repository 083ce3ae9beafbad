/*
 * Lays out one section of page content into an external output stream. `processContainer` first
 * rewrites the section with `justifyLine`, which breaks qualifying single-segment lines into one
 * group per item. It then visits each element that is not excluded, routing segment groups to
 * `layoutLine`, text blocks to `layoutTextBlock` and structure tags to `addSegment`. `layoutLine`
 * opens a nested attributed container on `externalStream`, fills it through the shared
 * `lineHelper`, adjusts per-child attributes, then restores the previous container and advances
 * the stream offset past the line. Deferred text blocks are emitted only after that restore, so
 * they land in the outer container.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.context.ILayoutSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.StructureTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.model.AttributedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContentWrapperElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.HyperlinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextMeasurer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LineJustifier extends JustifierBase {
	/**
	 * Reused for every line; each call to `collectLineItems` writes into whatever container
	 * `externalStream` currently points at, so callers must set the current container first.
	 */
	private ParagraphLayout lineHelper;

	public LineJustifier(LayoutState layoutState) {
		super(layoutState);

		this.lineHelper = new ParagraphLayout(layoutState);
		this.lineHelper.setPreserveWhitespace(true);
	}

	@Override
	protected boolean processContainer(SectionElement container, CandidateList exclusions) {
		// Runs before the loop so that the loop walks the rewritten item list, including any
		// per-item groups produced by the split.
		justifyLine(container);

		for (ElementNode element : container) {
			if (exclusions.contains(element)) {
				continue;
			}

			// The three casts are checked independently, and content that matches none of the
			// three types is skipped.
			final SegmentGroup segmentGroup = (SegmentGroup) ValueConverter.castTo(element.getContent(),
					SegmentGroup.class);
			if (segmentGroup != null) {
				layoutLine(segmentGroup);
			}

			final TextBlockElement textBlock = (TextBlockElement) ValueConverter.castTo(element.getContent(),
					TextBlockElement.class);
			if (textBlock != null) {
				layoutTextBlock(textBlock);
			}

			final StructureTag structureTag = (StructureTag) ValueConverter.castTo(element.getContent(),
					StructureTag.class);
			if (structureTag != null) {
				addSegment(structureTag);
			}
		}

		return true;
	}

	// Splits single-segment lines whose items are spaced at least a space apart into one group per item.
	private static void justifyLine(SectionElement line) {
		ItemList justifiedItems = new ItemList();
		TextMeasurer measurer = new TextMeasurer();
		for (ElementNode element : line) {
			boolean split = false;
			SegmentGroup segmentGroup = (SegmentGroup) ValueConverter.castTo(element.getContent(), SegmentGroup.class);
			if (segmentGroup != null) {
				if (segmentGroup.size() == 1) {
					ContentMarker contentMarker = (ContentMarker) ValueConverter
							.castTo(segmentGroup.getSegment(0).getElement(0), ContentMarker.class);

					// A size other than one that is also not empty means at least two items, so
					// there is at least one gap to measure.
					if ((contentMarker != null) && (contentMarker.size() != 1) && !contentMarker.isEmpty()) {
						// The threshold is the width of a space in the first item's font scaled by
						// the group, e.g. a 4-unit space at scale 1.5 gives 6.
						float spaceWidth = measurer.measure(" ", ((TextLine) contentMarker.getItem(0)).getFont()).getWidth()
								* segmentGroup.getScale();

						boolean justify = false;
						// One gap at or above the threshold is enough to split the whole line;
						// gaps are taken between neighbours in item order.
						for (int i = 1; i < contentMarker.size(); i++) {
							if (!(GeometryUtil.gap((TextLine) contentMarker.getItem(i - 1),
									(TextLine) contentMarker.getItem(i)) < spaceWidth)) {
								justify = true;
								break;
							}
						}

						if (justify) {
							// Each item becomes its own one-member group, followed by one group
							// per child, in that order.
							for (ElementNode wordElement : contentMarker) {
								SegmentGroup newSegmentGroup = new SegmentGroup();
								newSegmentGroup.add(wordElement.getContent());

								justifiedItems.add((LayoutElement) newSegmentGroup);
							}

							for (ElementNode wordElement : contentMarker.getChildren()) {
								SegmentGroup newSegmentGroup = new SegmentGroup();
								newSegmentGroup.add(wordElement.getContent());

								justifiedItems.add((LayoutElement) newSegmentGroup);
							}

							// The split flag stops the detached element's own content from also
							// being re-added below.
							element.detach();
							split = true;
						}
					}
				}
			}

			if (!split) {
				justifiedItems.add((LayoutElement) element.getContent());
			}
		}

		measurer.dispose();

		// The line is always cleared and refilled from the split list. Any element that was not
		// split is carried over in its original order.
		line.clear();
		line.setItems((ItemCollection) justifiedItems);
	}

	private void layoutLine(SegmentGroup segmentGroup) {
		// Saved so it can be restored after the line, because everything collected below goes into
		// the new nested container.
		ContentElement oldContainer = this.externalStream.getCurrentContainer();

		AttributeMap attributes = buildAttributes(segmentGroup);
		AttributedElement container = new AttributedElement(attributes);

		this.externalStream.getCurrentContainer().addChild(container);
		this.externalStream.setCurrentContainer(container);

		ILayoutSettings settings = RenderContext2.getCurrent().getSettings();
		// Any alignment, ordering or nesting forces segment-by-segment collection; otherwise the
		// whole group is collected in one call in the else branch.
		if ((settings.getAlign() != 0) || (settings.getOrder() != 0) || this.externalStream.isNested()) {
			float offset = (Float) container.getAttributes().getAttribute(1);
			float offset2 = offset;
			List<TextBlockElement> blocks = new LinkedList<TextBlockElement>();
			for (int i = 0; i < segmentGroup.size(); i++) {
				LineSegment segment = segmentGroup.getSegment(i);

				// When the layout is rotated, a segment with several elements is merged into one
				// marker so its text lines are collected as a single unit. Elements that are
				// neither lines nor markers are kept after the merged marker.
				if (settings.isRotated() && (segment.size() > 1)) {
					// Flatten all text lines of the segment into a single marker
					List lines = new LinkedList();
					List others = new LinkedList();

					for (int j = 0; j < segment.size(); j++) {
						LayoutElement element = segment.getElement(j);
						TextLine line = (TextLine) ValueConverter.castTo(element, TextLine.class);
						if (line != null) {
							lines.add(line);
						} else {
							ContentMarker contentMarker = (ContentMarker) ValueConverter.castTo(element,
									ContentMarker.class);
							if (contentMarker == null) {
								others.add(element);
								continue;
							}
							for (int k = 0; k < contentMarker.size(); k++) {
								lines.add(contentMarker.getItem(k));
							}
						}
					}

					List elements = new LinkedList();
					elements.add(new ContentMarker(lines));
					elements.addAll(others);
					segment = new LineSegment(elements);
				}

				// Text blocks are deferred to the end, while every other element is collected
				// alone in a one-member group whose parent is the original group, so it still sees
				// the group's settings.
				for (int j = 0; j < segment.size(); j++) {
					LayoutElement element = segment.getElement(j);

					if (element instanceof TextBlockElement) {
						blocks.add((TextBlockElement) element);
					} else {
						SegmentGroup group = new SegmentGroup();
						group.add(element);
						group.setParent(segmentGroup);
						// A false return from the helper is treated as a hard failure, and the
						// line is abandoned mid-way with the nested container still current.
						if (!this.lineHelper.collectLineItems(group)) {
							throw new InvalidOperationException2("Please report exception.");
						}
					}
				}
			}

			// With no alignment, child indents are summed both exactly and rounded, and attribute
			// 38 gets a half-unit correction whenever the rounded sum runs ahead of or behind the
			// exact sum by 0.5 or more.
			if (settings.getAlign() == 0) {
				if (this.externalStream.getCurrentContainer().getChildCount() > 1) {
					for (int i = 0; i < this.externalStream.getCurrentContainer().getChildCount(); i++) {
						ContentElement child = this.externalStream.getCurrentContainer().getChild(i);

						float indent = child.getAttributes().hasAttribute(13)
								? (Float) child.getAttributes().getAttribute(13)
								: 0F;
						float indentright = child.getAttributes().hasAttribute(4)
								? (Float) child.getAttributes().getAttribute(4)
								: 0F;

						offset += indent + indentright;
						offset2 += (float) Math.round(indent) + Math.round(indentright);

						// Compensate accumulated rounding drift in half-unit steps
						if (Math.abs(offset2 - offset) >= 0.5) {
							// Example: offset 0, indent 0.4 and right indent 0.3 give offset 0.7
							// and offset2 0; the gap of -0.7 sets +0.5 and moves offset2 to 1.
							child.getAttributes().setAttribute(38, -Math.signum(offset2 - offset) * 0.5F);
							offset2 -= Math.signum(offset2 - offset);
						}
					}
				}
			} else {
				// Holds width-to-size ratios for children whose fonts qualified below, so the
				// second pass can tell them apart from the rest.
				Map<HyperlinkElement, Float> emptyScalingMap = new HashMap<HyperlinkElement, Float>();

				for (int i = 0; i < this.externalStream.getCurrentContainer().getChildCount(); i++) {
					ContainerNode line = (ContainerNode) ValueConverter.castTo(
							this.externalStream.getCurrentContainer().getChild(i), ContainerNode.class);
					if (line == null) {
						continue;
					}

					float emptyScaling = 0F;
					float textScaling = Float.MAX_VALUE;
					int emptyCount = 0;
					boolean isEmpty = false;

					for (int j = 0; j < line.getChildCount(); j++) {
						HyperlinkElement child = (HyperlinkElement) ValueConverter.castTo(line.getChild(j),
								HyperlinkElement.class);
						if (child == null) {
							continue;
						}

						ApsFont font = child.getAttributes().hasAttribute(23)
								? (ApsFont) child.getAttributes().getAttribute(23)
								: null;
						if (font == null) {
							continue;
						}

						// A font qualifies when its metric offset is under a third of its length,
						// e.g. offset 2 and length 9; a zero count instead marks the line as
						// holding an empty font.
						if ((font.getMetrics().getLength() > 0)
								&& (font.getMetrics().getOffset() < (font.getMetrics().getLength() / 3F))) {
							emptyCount = Math.max(emptyCount, font.getMetrics().getCount());
							// Only the largest scaling and count across the line's children
							// survive, so every child later gets the same base value.
							emptyScaling = Math.max(emptyScaling,
									font.getMetrics()
											.scaleFor(font.getMetrics().getLength() - font.getMetrics().getOffset(),
													font.getSize())
											/ font.getSize() / 2F);

							emptyScalingMap.put(child, font.getWidth() / font.getSize());
						} else if (font.getMetrics().getCount() == 0) {
							isEmpty = true;
						}

						// Tracks the narrowest font width among children that have a font; this is
						// used only when an empty font was seen.
						textScaling = Math.min(textScaling, font.getWidth());
					}

					// The second pass runs only if at least one font qualified; otherwise the
					// line's children are left untouched.
					if (!FloatHelper.isEqual(emptyScaling, 0F)) {
						for (int j = 0; j < line.getChildCount(); j++) {
							HyperlinkElement child = (HyperlinkElement) ValueConverter.castTo(line.getChild(j),
									HyperlinkElement.class);
							if (child == null) {
								continue;
							}

							ApsFont font = child.getAttributes().hasAttribute(23)
									? (ApsFont) child.getAttributes().getAttribute(23)
									: null;
							if (font == null) {
								continue;
							}

							child.getAttributes().setAttribute(38, emptyScaling);
							// Children whose fonts did not qualify, but whose count matches the
							// line's maximum count, also get their own width-to-size ratio added
							// to the shared value.
							if (!emptyScalingMap.containsKey(child) && (font.getMetrics().getCount() == emptyCount)
									&& (font.getMetrics().getCount() > 0)) {
								child.getAttributes().setAttribute(38,
										(Float) child.getAttributes().getAttribute(38) + (font.getWidth() / font.getSize()));
							}

							if (isEmpty) {
								child.getAttributes().setAttribute(42, textScaling);
							}
						}
					}
				}
			}

			// The offset is read from attribute 7 of the line's attributes plus the group's line
			// height, so the next content starts below this line.
			this.externalStream.setCurrentContainer(oldContainer);
			this.externalStream.setCurrentOffset(
					(Float) attributes.getAttribute(7) + segmentGroup.getLayoutInfo().getLineHeight());

			// Laid out after the restore, so these blocks are added to the outer container rather
			// than the line's container.
			for (TextBlockElement textBlockElement : blocks) {
				layoutTextBlock(textBlockElement);
			}
		}
		else
		{
			if (!this.lineHelper.collectLineItems(segmentGroup)) {
				throw new InvalidOperationException2("Please report exception.");
			}

			// At this point the current container is still the new line container, so the last
			// child it received is checked for a carried-over indent.
			if (this.externalStream.getCurrentContainer().getChildCount() > 0) {
				ContentElement previousContainer = this.externalStream.getCurrentContainer()
						.getChild(this.externalStream.getCurrentContainer().getChildCount() - 1);
				if (previousContainer.getAttributes().hasAttribute(37)) {
					container.setIndent((Float) previousContainer.getAttributes().getAttribute(37));
					// The indent moved onto the container is subtracted from attribute 1, keeping
					// the sum of the two unchanged.
					attributes.setAttribute(1,
							(Float) attributes.getAttribute(1)
									- (Float) previousContainer.getAttributes().getAttribute(37));
				}
			}

			this.externalStream.setCurrentContainer(oldContainer);
			this.externalStream
					.setCurrentOffset((Float) attributes.getAttribute(7) + segmentGroup.getLayoutInfo().getLineHeight());
		}
	}

	/**
	 * The tag is wrapped and appended to the current container without changing the stream offset.
	 */
	private void addSegment(StructureTag structureTag) {
		this.externalStream.getCurrentContainer().addChild(new ContentWrapperElement(structureTag));
	}

}
