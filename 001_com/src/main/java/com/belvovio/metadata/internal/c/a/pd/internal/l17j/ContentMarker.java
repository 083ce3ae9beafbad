/*
 * Groups the text lines of one visual line into a main run plus optional leading and trailing part
 * segments, keeps one bounding box over all three, and turns the grouped content into laid-out
 * text portions. Content enters through the constructors, addElement, addLeadingPart and
 * addTrailingPart, and each of these ends in updateFillRatio so the box stays current. layoutLines
 * collects every part as a TextPortion sorted by ORDERING. Depending on the render settings it
 * then merges them into words with groupWords, spreads them by measured gaps with justifyLines, or
 * concatenates them with inserted gap text. Space widths and substitute fonts come from a
 * per-context cache keyed by font, which all the static helpers share.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.classification.TextClassifier;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.context.RenderContext2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.context.RenderSettings;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.fonts.CharMapEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.sorting.TextSorter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Main elements live in the LineSegment base. Leading and trailing parts live in separate
 * segments, which are read only when their flags are set.
 */
public class ContentMarker extends LineSegment {
  /**
   * Set by the first addLeadingPart call and never cleared by this class. It guards every read of
   * leadingParts, which stays null until then.
   */
  private boolean hasLeadingParts = false;
  private boolean hasTrailingParts = false;
  /**
   * Created lazily by addLeadingPart. The copy-in methods and collectParts reach it only behind
   * hasLeadingParts.
   */
  private LineSegment leadingParts;
  private LineSegment trailingParts;
  /**
   * Union of the rows rectangle and all part boxes, rebuilt by updateFillRatio. updateKind empties
   * it and setPosition moves it by the same offset as the content.
   */
  private RectangleF2 box = new RectangleF2();
  /**
   * Cached alignment flags; ALIGN_NONE (0) means not yet computed. Each successful addElement
   * resets it, so the next getAlignment call recomputes from the current elements.
   */
  private int alignment = 0;
  /**
   * Share of total text length above which a flag is adopted. For example, 8 of 10 characters
   * carrying a bit gives 0.8, which passes, while 7 of 10 gives exactly 0.7, which does not.
   */
  public static final float SPACE_RATIO_THRESHOLD = 0.7f;

  /**
   * Size and indexes of the per-bit share array in computeAlignment. ALIGN_NONE also serves as the
   * not-computed marker for the alignment field.
   */
  private static final int ALIGN_FLAGS_COUNT = 3;
  private static final int ALIGN_NONE = 0;
  private static final int ALIGN_LEFT = 1;
  private static final int ALIGN_RIGHT = 2;

  // for leading, trailing and main lines order
  private static final Comparator ORDERING = TextPortion.comparator();

  /**
   * Copies the source items by index into this marker, recalculating the box after each one. The
   * source segment itself is left in place.
   */
  public ContentMarker(LineSegment source) {
    for (int i = 0; i < source.size(); i++) {
      addElement(source.getItem(i));
      updateFillRatio();
    }
    alignment = ALIGN_NONE;
  }

  /**
   * Returns the largest font-metrics scale among TextLine children and changes no state. Children
   * without metrics are skipped, and the result is 0 when there are none; for example, scales 0.5
   * and 1.2 give 1.2.
   */
  public float updateOrigin() {
    float maxScale = 0;
    for (ElementNode node : this) {
      TextLine textLine = ValueConverter.castTo(node.getElement(), TextLine.class);
      if (textLine != null && textLine.getFontMetrics() != null) {
        maxScale = MathHelper.max(maxScale, textLine.getFontMetrics().getScale());
      }
    }
    return maxScale;
  }

  /**
   * Adds each candidate's element and then detaches its node, so every element is moved out of the
   * candidate list rather than shared with it.
   */
  public ContentMarker(CandidateList candidates) {
    for (ElementNode node : candidates) {
      addElement(node.getElement());
      node.detach();
      updateFillRatio();
    }

    alignment = ALIGN_NONE;
  }

  /**
   * The base constructor takes the elements, but the box is only filled once updateFillRatio runs.
   */
  public ContentMarker(List<LayoutElement> list) {
    super(list);
    updateFillRatio();
    alignment = ALIGN_NONE;
  }

  /**
   * Same as the list constructor, for a single line.
   */
  public ContentMarker(TextLine textLine) {
    super(textLine);
    updateFillRatio();
    alignment = ALIGN_NONE;
  }

  /**
   * Draws the main elements and paints the whole box with the BODY brush. Trailing and then
   * leading parts are drawn next, each painted with its own brush over its segment box, so leading
   * highlights land last.
   */
  @Override
  public void draw(Page2 page) {
    super.draw(page);

    PartPainter.paint(page, getBox().copy(), PartPainter.BODY.getBrush());
    if (hasTrailingParts) {
      trailingParts.draw(page);
      PartPainter.paint(page, trailingParts.getBox().copy(), PartPainter.TRAILING.getBrush());
    }
    if (hasLeadingParts) {
      leadingParts.draw(page);
      PartPainter.paint(page, leadingParts.getBox().copy(), PartPainter.LEADING.getBrush());
    }
  }

  @Override
  public boolean addElement(LayoutElement elementToAdd) {
    boolean result = true;
    if ((elementToAdd instanceof TextLine) || (elementToAdd instanceof TextBlockElement)) {
      super.addElement(elementToAdd);
    } else {
      // ContentMarker is tested before LineSegment because it is itself a LineSegment. Matching
      // the general case first would add only its main elements and drop its leading and trailing
      // parts.
      ContentMarker contentMarker = ValueConverter.castTo(elementToAdd, ContentMarker.class);
      if (contentMarker != null) {
        for (int i = 0; i < contentMarker.size(); i++) {
          addElement(contentMarker.getItem(i));
        }
        if (contentMarker.hasTrailingParts) {
          for (int i = 0; i < contentMarker.trailingParts.size(); i++) {
            addTrailingPart(contentMarker.trailingParts.getItem(i));
          }
        }
        if (contentMarker.hasLeadingParts) {
          for (int i = 0; i < contentMarker.leadingParts.size(); i++) {
            addLeadingPart(contentMarker.leadingParts.getItem(i));
          }
        }
      } else {
        // special case for segments and layout groups
        LineSegment lineSegment = ValueConverter.castTo(elementToAdd, LineSegment.class);
        if (lineSegment != null) {
          for (ElementNode node : lineSegment) {
            addElement(node.getElement());
          }
        } else {
          SegmentGroup groupSegment = ValueConverter.castTo(elementToAdd, SegmentGroup.class);
          if (groupSegment != null) {
            for (ElementNode node : groupSegment) {
              addElement(node.getElement());
            }
          } else {
            result = false;
          }
        }
      }
    }

    // Only a successful add refreshes the box and clears the cached alignment. Recursive calls
    // repeat this per element, which keeps it consistent at every step.
    if (result) {
      updateFillRatio();
      alignment = ALIGN_NONE;
    }

    return result;
  }

  // delegates to the first element
  @Override
  void resetLayout() {
    // Only the first element is reset; the other elements keep their current layout.
    this.getItem(0).resetLayout();
  }

  /**
   * A TextLine goes straight into the leading segment. A ContentMarker is flattened: its main
   * items are pointed at its line, then its trailing and leading parts are added as leading parts
   * too. Anything else throws. The flag is set before the type check, so a rejected part still
   * leaves hasLeadingParts true and the segment created.
   */
  public void addLeadingPart(LayoutElement part) {
    hasLeadingParts = true;
    if (leadingParts == null) {
      leadingParts = new LineSegment();
    }
    if (part instanceof TextLine) {
      leadingParts.addElement(part);
    } else {
      ContentMarker cm = ValueConverter.castTo(part, ContentMarker.class);
      if (cm == null) {
        throw new InvalidOperationException2("Please report exception. Unknown text part found during text line grouping.");
      }
      for (int i = 0; i < cm.size(); i++) {
        // Each item is told which line it belongs to before it moves into this marker's leading
        // segment.
        cm.getItem(i).setTextLine(cm.getLine());
        leadingParts.addElement(cm.getItem(i));
      }

      if (cm.hasTrailingParts) {
        for (int i = 0; i < cm.trailingParts.size(); i++) {
          leadingParts.addElement(cm.trailingParts.getItem(i));
        }
      }
      if (cm.hasLeadingParts) {
        for (int i = 0; i < cm.leadingParts.size(); i++) {
          leadingParts.addElement(cm.leadingParts.getItem(i));
        }
      }
    }
    // Recomputes the box so it grows to cover the new leading part.
    updateFillRatio();
  }

  /**
   * Mirror of addLeadingPart for the trailing segment. A flattened ContentMarker's main items,
   * trailing parts and leading parts all become trailing parts here.
   */
  public void addTrailingPart(LayoutElement part) {
    hasTrailingParts = true;
    if (trailingParts == null) {
      trailingParts = new LineSegment();
    }

    if (part instanceof TextLine) {
      trailingParts.addElement(part);
    } else {
      ContentMarker cm = ValueConverter.castTo(part, ContentMarker.class);
      if (cm == null) {
        throw new InvalidOperationException2("Please report exception. Unknown text part found during text line grouping.");
      }

      for (int i = 0; i < cm.size(); i++) {
        cm.getItem(i).setTextLine(cm.getLine());
        trailingParts.addElement(cm.getItem(i));
      }

      if (cm.hasTrailingParts) {
        for (int i = 0; i < cm.trailingParts.size(); i++) {
          trailingParts.addElement(cm.trailingParts.getItem(i));
        }
      }
      if (cm.hasLeadingParts) {
        for (int i = 0; i < cm.leadingParts.size(); i++) {
          trailingParts.addElement(cm.leadingParts.getItem(i));
        }
      }
    }

    updateFillRatio();
  }

  /**
   * recalculate rebuilds the base rows rectangle, which is copied into box and then widened by the
   * parts. Leading parts may extend the top, left and right edges but never the bottom, and
   * trailing parts may extend the bottom, left and right but never the top.
   */
  public void updateFillRatio() {
    recalculate();

    // box can be null only if something outside this class cleared it; the guard lets the copy
    // below always have a target.
    if (box == null) {
      box = new RectangleF2();
    }
    // Rows are copied into box so the widening below never changes rows itself.
    rows.copy().copyTo(box);

    if (hasLeadingParts) {
      for (int i = 0; i < leadingParts.size(); i++) {
        RectangleF2 leadingPartRect = leadingParts.getItem(i).getBox().copy();

        // Moving the top up raises the height by the same amount, so the bottom edge stays where
        // it was. For example, top 20, height 10 and a part top of 15 give y=15 and height 15.
        if (box.getTop() > leadingPartRect.getTop()) {
          box.setHeight(box.getHeight() + box.getTop() - leadingPartRect.getTop());
          box.setY(leadingPartRect.getY());
        }
        // Worked case: box x=10, w=100 (right 110) and a part spanning 5..120. The left step gives
        // x=5, w=105, and the right step then adds 120-110, giving w=115.
        if (box.getLeft() > leadingPartRect.getLeft()) {
          box.setWidth(box.getWidth() + box.getLeft() - leadingPartRect.getLeft());
          box.setX(leadingPartRect.getX());
        }
        if (box.getRight() < leadingPartRect.getRight()) {
          box.setWidth(box.getWidth() + leadingPartRect.getRight() - box.getRight());
        }
      }
    }

    if (hasTrailingParts) {
      for (int i = 0; i < trailingParts.size(); i++) {
        RectangleF2 trailingPartRect = trailingParts.getItem(i).getBox().copy();

        // Trailing parts only push the bottom down; the top is governed by the main rows and
        // leading parts.
        if (box.getBottom() < trailingPartRect.getBottom()) {
          box.setHeight(box.getHeight() + trailingPartRect.getBottom() - box.getBottom());
        }
        if (box.getLeft() > trailingPartRect.getLeft()) {
          box.setWidth(box.getWidth() + box.getLeft() - trailingPartRect.getLeft());
          box.setX(trailingPartRect.getX());
        }
        if (box.getRight() < trailingPartRect.getRight()) {
          box.setWidth(box.getWidth() + trailingPartRect.getRight() - box.getRight());
        }
      }
    }
  }

  // Combines the alignment flags of the elements, weighted by their text length.
  private void computeAlignment() {
    // rights[0], rights[1] and rights[2] sum the text lengths of elements whose flags carry bit 1,
    // 2 and 4 respectively. An element can add to several slots.
    float[] rights = new float[ALIGN_FLAGS_COUNT];
    int total = 0;
    int textLength;
    int flags;

    for (int i = 0; i < this.size(); i++) {
      textLength = getItem(i).getText().length();
      flags = getItem(i).getAlignment();

      if ((flags & 1) == 1) {
        rights[0] += textLength;
      }
      if ((flags & 2) == 2) {
        rights[1] += textLength;
      }
      if ((flags & 4) == 4) {
        rights[2] += textLength;
      }
      total += textLength;
    }

    // Converts the sums into shares of total length. For example, one element of length 6 with
    // flags 1 and one of length 4 with flags 3 give rights[0]=1.0 and rights[1]=0.4.
    for (int i = 0; i < ALIGN_FLAGS_COUNT; i++) {
      rights[i] = rights[i] / total;
    }

    boolean hasPositiveLayout = false;
    boolean hasPotentialAlignment;
    // Each share above the threshold ORs the same bit back in: slot 0 gives 1, slot 1 (ALIGN_LEFT)
    // gives 2 and slot 2 (ALIGN_RIGHT) gives 4. The example above therefore yields 1. This ORs
    // into the field, which getAlignment only lets happen while it is 0.
    for (int i = 0; i < ALIGN_FLAGS_COUNT; i++) {
      hasPotentialAlignment = rights[i] > SPACE_RATIO_THRESHOLD;
      if (hasPotentialAlignment) {
        switch (i) {
          case ALIGN_LEFT:
            alignment |= 2;
            hasPositiveLayout = true;
            break;
          case ALIGN_RIGHT:
            alignment |= 4;
            hasPositiveLayout = true;
            break;
          case ALIGN_NONE:
            alignment |= 1;
            hasPositiveLayout = true;
            break;
        }
      }
    }

    // When no share passes, 8 is stored. Being non-zero, it stops getAlignment from recomputing
    // until the next successful addElement.
    if (!hasPositiveLayout) {
      alignment = 8;
    }
  }

  @Override
  public RectangleF2 getBox() {
    return box;
  }

  /**
   * Empties both box and rows. The box stays empty until the next updateFillRatio call, which any
   * add method triggers.
   */
  public void updateKind() {
    RectangleF2.EMPTY.copyTo(box);
    if (rows != null) {
      rows.clear();
    }
  }

  /**
   * Searches main elements from last to first for the first TextLine whose left edge is before
   * startPosition and reports kind 2. With fillDirection 1, a leading part that is also before
   * startPosition but further right replaces it with kind 1; with fillDirection 0, a trailing part
   * does the same with kind 0. The result is null with kind 2 if nothing qualifies.
   */
  public TextLine findPartBefore(float startPosition, int fillDirection, int[] kind) {
    kind[0] = 2;
    TextLine part = null;
    for (int i = elementCount() - 1; i >= 0; i--) {
      TextLine currentPart = ValueConverter.castTo(getItem(i), TextLine.class);
      // Worked case: with startPosition 50 and main lefts 10 and 30 stored in that order, 30 is
      // chosen. A leading part at 40 would then win under fillDirection 1.
      if (currentPart != null && currentPart.getBox().getLeft() < startPosition) {
        part = currentPart;
        break;
      }
    }

    if (hasLeadingParts() && fillDirection == 1) {
      for (int i = 0; i < leadingParts.elementCount(); i++) {
        TextLine currentPart = ValueConverter.castTo(leadingParts.getItem(i), TextLine.class);
        // The first qualifying leading part in segment order is taken and the loop stops, so a
        // later, closer one is not considered.
        if (currentPart != null && currentPart.getBox().getLeft() < startPosition &&
            (part == null || currentPart.getBox().getLeft() > part.getBox().getLeft())) {
          part = currentPart;
          kind[0] = 1;
          break;
        }
      }
    }
    if (hasTrailingParts() && fillDirection == 0) {
      for (int i = 0; i < trailingParts.elementCount(); i++) {
        TextLine currentPart = ValueConverter.castTo(trailingParts.getItem(i), TextLine.class);
        if (currentPart != null && currentPart.getBox().getLeft() < startPosition &&
            (part == null || currentPart.getBox().getLeft() > part.getBox().getLeft())) {
          part = currentPart;
          kind[0] = 0;
          break;
        }
      }
    }

    return part;
  }

  /**
   * Returns the first main TextLine, in storage order, whose left edge is past startPosition. Only
   * main elements are searched, kind is always set to 2, and null is returned when none qualifies.
   */
  public TextLine findPartAfter(float startPosition, int fillDirection, int[] kind) {
    TextLine part = null;
    kind[0] = 2;
    for (int i = 0; i < elementCount(); i++) {
      TextLine currentPart = ValueConverter.castTo(getItem(i), TextLine.class);
      if (currentPart != null && currentPart.getBox().getLeft() > startPosition) {
        part = currentPart;
        break;
      }
    }

    return part;
  }

  // Creates a text portion with the given text and the formatting of the given part.
  private static TextPortion createWordPart(String partWord, TextPortion part, boolean resizeToFit) {
    // Three cases pick the font. A single space under align 0 whose font lacks a space glyph uses
    // default font data at the part's size with style 0. A space under start-aligned settings uses
    // the cached substitute font and cached space width, or a fresh font with the part's style
    // measured directly when resizeToFit is set. Anything else measures the word with the part's
    // font, or with a style-1 copy when resizeToFit is set.
    ApsFont font = part.getFont();
    float newWidth = 0;
    if (RenderContext2.getCurrent().getSettings().getAlign() == 0 &&
        partWord.equals(" ") && font.getData().getCharMap().find(' ') == null) {
      font = RenderContext2.getDefaultFont();
      font = new ApsFont(part.getFont().getSize(), 0, font.getData());
      newWidth = font.measure(partWord);
    } else if (partWord.equals(" ") && RenderContext2.getCurrent().getSettings().isStartAligned()) {
      font = getCachedFont(part.getFont());
      // getCachedFont returns the font object stored in the context cache, so this weight change
      // is seen by every later user of the same cache entry.
      font.setWeight(part.getFont().getWeight());
      newWidth = getCharWidth(part.getFont());
      if (resizeToFit) {
        font = new ApsFont(part.getFont().getSize(), part.getFont().getStyle(), part.getFont().getData());
        newWidth = font.measure(partWord);
      }
    } else {
      if (resizeToFit) {
        font = new ApsFont(part.getFont().getSize(), 1, part.getFont().getData());
      }
      newWidth = font.measure(partWord);
    }

    // The run sits at the origin and is as wide as the measured text, one unit high. The remaining
    // fields copy the source part's formatting, entry, run and parent so the new portion sorts and
    // renders like it.
    GlyphRun run = new GlyphRun(font, part.getFontSize(), part.getFontSize(), new PointF2(0, 0), partWord, new SizeF2(newWidth, 1), 0);
    run.setId(String.valueOf(part.id));

    TextLine line = new TextLine(run);
    line.setCurrentEntry(part.getEntry());
    line.setTextRun(part.getRun());
    TextPortion result = new TextPortion(line, part.getKind());
    result.setFlags(part.getFlags());
    result.setParent(part.getParent());
    result.setWordSpacing(part.getWordSpacing());
    result.setStyle(part.getStyle());
    result.setTextState(part.getTextState());
    return result;
  }

  // Creates space parts that fill the drift between two parts.
  private static List<TextPortion> splitPart(TextPortion curr, TextPortion next, float drift, float gapSum) {
    // At least one neighbour is needed to take formatting from; both null is rejected.
    if (curr == null && next == null) {
      throw new RuntimeException("Please, report exception.");
    }

    final float MAX_NUMBER_OF_SLICES = 2.0f;
    List<TextPortion> parts = new LinkedList<TextPortion>();
    List<Short> partWeights = new LinkedList<Short>();
    List<Float> partWidths = new LinkedList<Float>();
    // The formatting source prefers curr and falls back to next.
    TextPortion part = (curr == null) ? next : curr;

    // Drift budget that the insets below consume. Whatever is left becomes the width of the final
    // space part.
    float availableDrift = drift;
    if (next != null) {
      if (curr != null) {
        float maxLeftInset = 0;
        // How far curr's paths reach beyond its right bound, clamped at zero. Extra paths are
        // consulted only when the regular paths give no overhang.
        for (PathElement.ColoredPath path : curr.getPaths()) {
          maxLeftInset = Math.max(Math.max(maxLeftInset, path.getBounds().getRight() - curr.getBounds().getRight()), 0);
        }
        if (FloatHelper.areEqual(maxLeftInset, 0)) {
          for (PathElement.ColoredPath path : curr.getExtraPaths()) {
            maxLeftInset = Math.max(Math.max(maxLeftInset, path.getBounds().getRight() - curr.getBounds().getRight()), 0);
          }
        }

        // The overhang counts only when it exceeds a fifth of the font size, for example 2.4 at
        // size 12. Then curr gets its own space part of width min(overhang, drift). An overhang of
        // 3 on a drift of 10 gives width 3 and leaves 7.
        if (maxLeftInset > 2.0f * curr.getFont().getSize() / 10.0f) {
          parts.add(curr);
          partWeights.add(curr.getFont().getWeight());
          partWidths.add(Math.min(maxLeftInset, availableDrift));
          availableDrift -= Math.min(maxLeftInset, availableDrift);
        }
      }
      if (availableDrift > 0) {
        float maxLeftInset = 0;
        // How far next's paths start to the left of its left bound, clamped at zero. Extra paths
        // are used only when this is zero.
        for (PathElement.ColoredPath path : next.getPaths()) {
          maxLeftInset = Math.max(Math.max(maxLeftInset, next.getBounds().getLeft() - path.getBounds().getLeft()), 0);
        }
        if (FloatHelper.areEqual(maxLeftInset, 0)) {
          for (PathElement.ColoredPath path : next.getExtraPaths()) {
            maxLeftInset = Math.max(Math.max(maxLeftInset, next.getBounds().getLeft() - path.getBounds().getLeft()), 0);
          }
        }

        // With a large inset on next, the drift not covered by the inset goes to a part for next,
        // and the covered portion goes to a part for the formatting source. For example, drift 7
        // and inset 3 give 4 and 3. partWeights receives the font weight in some branches and the
        // style cast to short in others, and both are later applied through setWeight.
        if (maxLeftInset > 2.0f * next.getFont().getSize() / 10.0f) {
          if (availableDrift - maxLeftInset > 0) {
            parts.add(next);
            partWeights.add((short) next.getFont().getStyle());
            partWidths.add(availableDrift - maxLeftInset);
          }
          parts.add(part);
          partWeights.add(part.getFont().getWeight());
          partWidths.add(Math.min(maxLeftInset, availableDrift));
        } else {
          parts.add(part);
          partWeights.add((short) part.getFont().getStyle());
          partWidths.add(availableDrift);
        }
      }
    }

    List<TextPortion> splittedParts = new LinkedList<TextPortion>();
    // No entries and no drift means nothing to emit. No entries with drift left, which always
    // happens when next is null, produces one part carrying the whole drift, formatted from next
    // when present, otherwise curr.
    if (partWeights.size() == 0 && FloatHelper.areEqual(availableDrift, 0)) {
      return splittedParts;
    } else if (partWeights.size() == 0) {
      part = (next == null) ? curr : next;
      parts.add(part);
      partWeights.add(part.getFont().getWeight());
      partWidths.add(availableDrift);
    }

    RenderSettings settings = RenderContext2.getCurrent().getSettings();
    for (int i = 0; i < partWeights.size(); i++) {
      TextPortion currPart = parts.get(i);
      ApsFont font = currPart.getFont();
      ApsFont fontCopy = null;
      // Under align 0 a font without a space glyph is replaced by default font data at the part's
      // size with style 0, keeping the listed weight.
      if (settings.getAlign() == 0 && font.getData().getCharMap().find(' ') == null) {
        font = RenderContext2.getDefaultFont();
        fontCopy = new ApsFont(currPart.getFont().getSize(), 0, font.getData());
        fontCopy.setWeight(partWeights.get(i));
      }

      if (fontCopy == null) {
        // Start-aligned settings or a font without a usable space use the cached substitute;
        // otherwise the part's own font is used. A weight different from the part's forces a fresh
        // font with the part's size and style over the chosen font data.
        if (settings.isStartAligned() || !isWordFont(currPart.getFont())) {
          fontCopy = getCachedFont(currPart.getFont());
          fontCopy.setWeight(partWeights.get(i));
        } else {
          fontCopy = currPart.getFont();
        }
        if (currPart.getFont().getWeight() != partWeights.get(i)) {
          fontCopy = new ApsFont(currPart.getFont().getSize(), currPart.getFont().getStyle(), fontCopy.getData());
          fontCopy.setWeight(partWeights.get(i));
        }
      }

      // The glyph itself is one cached space wide. The rest of the slot width is carried by
      // spacing or shift below.
      GlyphRun run = new GlyphRun(fontCopy, currPart.getFontSize(), currPart.getFontSize(), new PointF2(0, 0), " ", new SizeF2(getSpaceWidth(currPart), 1), 0);
      run.setId(IntFormatter.format(currPart.id));

      TextLine line = new TextLine(run);
      line.setCurrentEntry(currPart.getEntry());
      // The text run is attached only when there is no next part or next is breakable.
      if (next == null || next.isBreakable()) {
        line.setTextRun(currPart.getRun());
      }

      TextPortion ePart = new TextPortion(line, currPart.getKind());
      ePart.setFlags(currPart.getFlags());
      ePart.setParent(currPart.getParent());
      ePart.setWordSpacing(currPart.getWordSpacing());
      ePart.setStyle(currPart.getStyle());
      ePart.setTextState(currPart.getTextState());
      // Extra width is the slot width minus one space minus an equal share of gapSum. For example,
      // width 5, space 2, gapSum 1 and two entries give 2.5. Align 0 stores it as spacing, and
      // other settings store it as shift.
      if (settings.getAlign() == 0) {
        ePart.setSpacing(partWidths.get(i) - getSpaceWidth(currPart) - gapSum / partWeights.size());
      } else {
        ePart.setShift(partWidths.get(i) - getSpaceWidth(currPart) - gapSum / partWeights.size());
      }

      splittedParts.add(ePart);
    }

    return splittedParts;
  }

  /**
   * An empty marker gives an empty list. Otherwise every part is collected and sorted. More than
   * one part under start-aligned settings goes to groupWords; align 0 goes to justifyLines with
   * lineWidth as the line's start x. Anything else runs the concatenating loop below.
   */
  public ElementList layoutLines(int fillDirection, float lineWidth, float algin) {
    ElementList layoutItems;
    if (isEmpty()) {
      return new ElementList();
    }
    ElementList parts = collectParts();

    if (parts.size() > 1 && RenderContext2.getCurrent().getSettings().isStartAligned()) {
      layoutItems = groupWords(parts);
    } else {
      if (RenderContext2.getCurrent().getSettings().getAlign() == 0) {
        layoutItems = justifyLines(parts, lineWidth);
      } else {
        layoutItems = new ElementList();
        TextBuilder textBuilder = new TextBuilder(size());
        ElementList words = new ElementList();
        TextPortion part = null;
        TextPortion prevPart = null;
        int subword = 0;
        float textWidth = 0;

        // In this loop part is the previous TextPortion and nextPart is the current one. Text
        // accumulates in textBuilder until a line change, a separate word part or a text block
        // forces part to be emitted.
        for (int i = 0; i < parts.size(); i++) {
          TextPortion nextPart = ValueConverter.castTo(parts.get_Item(i), TextPortion.class);

          if (nextPart != null) {
            // For the first part only, whatever gap text addPart reports relative to lineWidth is
            // prefixed to its text.
            if (i == 0) {
              float[] textWidthRef = new float[]{textWidth};
              String subpart = nextPart.addPart(lineWidth, algin, textWidthRef, words, lineWidth, fillDirection);
              textWidth = textWidthRef[0];
              if (subpart.length() > 0) {
                nextPart.setText(StringHelper.concat(new String[]{subpart, nextPart.getText()}));
              }
            }

            // skip first element
            if (part != null) {
              textBuilder.append(part.getText());
              float[] textWidthRef = new float[]{textWidth};
              // Gap text between part and nextPart is asked for at part's right edge plus its
              // advance. Its length is counted in subword, and textWidth is updated through the
              // one-element array.
              String subpart = nextPart.addPart(part.getRight() + part.getMetrics().getAdvance(), algin, textWidthRef, words, lineWidth, fillDirection);
              textWidth = textWidthRef[0];
              subword += subpart.length();
              TextPortion wordPart = null;
              if (subpart.length() > 0) {
                // The gap text becomes a separate word part, not a tab, when part's font has style
                // 4 or 8 or a non-zero weight and the two parts do not share an owner. It also
                // does so under align 0 when part's font lacks the gap's first character.
                // Otherwise it is folded into the accumulated text.
                if (!"\t".equals(subpart) && part.getFont() != null && (part.getFont().getStyle() == 4
                    || part.getFont().getStyle() == 8 ||
                    part.getFont().getWeight() != 0) && (part.getOwner() == null ||
                    part.getOwner() != nextPart.getOwner()) ||
                    RenderContext2.getCurrent().getSettings().getAlign() == 0 && part.getFont() != null &&
                        part.getFont().getData().getCharMap().find(subpart.charAt(0)) == null) {
                  wordPart = createWordPart(subpart, part, false);
                } else {
                  textBuilder.append(subpart);
                }
              }
              // A line change or a separate word part flushes part with the accumulated text and
              // words. Parts other than kind 2 take nextPart's offset as their width. The word
              // part, if any, is emitted right after part.
              if (!nextPart.isSameLine(part) || wordPart != null) {
                part.setText(textBuilder.toString());
                part.getWords().addAll(words);
                textBuilder.setLength(0);
                subword = 0;
                if (part.getKind() != 2) {
                  part.setWidth(nextPart.getOffset());
                }
                words.clear();
                layoutItems.addItem(part);
                if (wordPart != null) {
                  layoutItems.addItem(wordPart);
                }
              }
            }
          } else {
            // A TextBlockElement flushes any pending part and is emitted as is. It also resets
            // part and prevPart, so the next portion starts a fresh run of text.
            TextBlockElement block = ValueConverter.castTo(parts.get_Item(i), TextBlockElement.class);
            if (block != null) {
              if (part != null) {
                textBuilder.append(part.getText());
                if (fillDirection == 0) {
                  // fill the distance to the block with spaces
                  TextBuilder spaceBuilder = new TextBuilder();
                  // Under fillDirection 0 the distance to the block's right edge is measured in
                  // part heights. A whole count above 0.6 is floored, and a fraction above 0.6
                  // adds one more space. For example, 25/10=2.5 gives 2 spaces and 27/10=2.7 gives
                  // 3.
                  double spaceCount = (block.getBox().getRight() - part.getBounds().getRight()) / part.getHeight();
                  if (spaceCount > 0.6f) {
                    int fullCount = (int) MathHelper.floor(spaceCount);
                    int addition = (spaceCount - fullCount > 0.6f) ? 1 : 0;
                    int num = fullCount + addition;
                    for (int j = 0; j < num; j++) {
                      spaceBuilder.append(' ');
                    }
                  }
                  textBuilder.append(spaceBuilder.toString());
                }
                part.setText(textBuilder.toString());
                if (part.getKind() != 2 && nextPart != null) {
                  part.setWidth(nextPart.getOffset());
                }
                words.clear();
                layoutItems.addItem(part);
              }
              prevPart = null;
              part = null;
              layoutItems.addItem(block);
              textBuilder.setLength(0);
              subword = 0;
            }
          }

          // prevPart trails one step behind part, and the final flush uses it to obtain the last
          // gap text.
          if (part != null) {
            prevPart = part;
          }
          part = nextPart;
        }

        // The last part is always emitted. If text is still pending and a previous part exists,
        // its text becomes the pending text, then the gap text, then its own text.
        if (part != null) {
          if (textBuilder.length() != 0 && prevPart != null) {
            float[] textWidthRef = new float[]{textWidth};
            String subpart = prevPart.addPart(part.getRight() + part.getMetrics().getAdvance(), algin, textWidthRef, words, lineWidth, fillDirection);
            float tempTextWidthRef = textWidthRef[0];

            if (" ".equals(subpart)) {
              subword++;
            }
            part.setText(StringHelper.concat(new String[]{textBuilder.toString(), subpart, part.getText()}));
            part.getWords().addAll(words);
          }
          words.clear();
          layoutItems.addItem(part);
        }
      }
    }

    return layoutItems;
  }

  /**
   * First pass: each gap between consecutive parts is classified into long, negative, sentence or
   * last-word maps keyed by gap index, using running averages that restart at line changes. Second
   * pass: texts are merged into words and space parts are emitted for long gaps, with spacing from
   * average plain gaps. markLineEnd then closes the line. Every item must be a TextPortion.
   */
  private ElementList groupWords(ElementList parts) {
    ElementList layoutItems = new ElementList();
    StringBuilder text = new StringBuilder();
    List<Float> gaps = new LinkedList<Float>(); // all gaps in the line

    Map<Integer, Float> longGaps = new HashMap<Integer, Float>(); // gaps that are bigger than a normal space character
    Map<Integer, Float> gapWidths = new HashMap<Integer, Float>(); // space widths for the long gaps
    Map<Integer, Float> negativeGaps = new HashMap<Integer, Float>();
    Map<Integer, Float> sentenceGaps = new HashMap<Integer, Float>();
    Map<Integer, Float> lastWordsGaps = new HashMap<Integer, Float>(); // long gaps far from the average long gap

    // set default values
    float longGapThreshold = 0.6f;
    float gapSum = 0;
    float longGapSum = 0;
    float gapAverage = 0;
    int gapNumber = 0;
    float longGapAverage = 0;
    int longGapNumber = 0;
    float gap2;
    TextPortion curr = null;
    TextPortion next = null;

    float spaceWidth;

    for (int i = 0; i < parts.size() - 1; i++) {
      // The threshold is reset for every gap because punctuation lowers it for one gap only.
      longGapThreshold = 0.6f;
      curr = ValueConverter.castTo(parts.get_Item(i), TextPortion.class);
      next = ValueConverter.castTo(parts.get_Item(i + 1), TextPortion.class);
      float textWidth = curr.getFont().measure(curr.getText());

      // gap is measured from bound to bound and is negative when the parts overlap.
      float gap = next.getBounds().getLeft() - curr.getBounds().getRight();
      spaceWidth = getSpaceWidth(curr);

      // A lone period not followed by another period, or a comma, lowers the long-gap threshold.
      // With a space width of 5 the cut drops from 3.0 to 2.75.
      if (curr.getText().length() == 1 && curr.getText().equals(".") && !next.getText().startsWith(".")
          || curr.getText().equals(",")) {
        longGapThreshold = 0.55f;
      }
      gap2 = 0;
      // gap2 measures from curr's left plus its own width instead of its bound, and only when that
      // width is non-zero.
      if (!FloatHelper.areEqual(curr.getWidth(), 0)) {
        gap2 = next.getBounds().getLeft() - (curr.getBounds().getLeft() + curr.getWidth());
      }

      gaps.add(gap);

      // Either measure reaching the threshold makes a long gap, unless curr starts with a space in
      // a font with a usable space glyph. For example, space width 5 and a gap of 3.5 against a
      // cut of 3.0 count as long.
      if ((gap >= spaceWidth * longGapThreshold || gap2 >= spaceWidth * longGapThreshold) &&
          !(curr.getText().startsWith(" ") && isWordFont(curr.getFont()))) {
        longGaps.put(gaps.size() - 1, gap);
        gapWidths.put(gaps.size() - 1, spaceWidth);

        // A long gap that differs from the running long-gap average by more than the cut is
        // recorded as a last-word gap, and the average restarts. For example, an average of 4 and
        // a gap of 8 differ by 4, which exceeds 3.
        if ((longGapAverage > 0) && (Math.abs(gap - longGapAverage) > spaceWidth * longGapThreshold)) {
          lastWordsGaps.put(gaps.size() - 1, gap);
          longGapNumber = 0;
          longGapAverage = longGapSum = 0;
        } else {
          longGapSum += gap;
          longGapNumber++;
          longGapAverage = longGapSum / longGapNumber;
        }
      } else if (-gap >= longGapThreshold * textWidth) {
        negativeGaps.put(gaps.size() - 1, gap);
      } else {
        // if gap is far from the average then split a line
        if (i > 0 && (Math.abs(gap - gapAverage) > curr.getFont().getSize() / 11f)) {
          sentenceGaps.put(gaps.size() - 1, gap);
          gapNumber = 0;
          gapSum = 0;
        }
        gapSum += gap;
        gapNumber++;
        gapAverage = gapSum / gapNumber;
      }

      // reset the averages when the next part is not on the same line
      if (!next.isSameLine(curr)) {
        gapNumber = 0;
        gapAverage = gapSum = 0;
        longGapNumber = 0;
        longGapAverage = longGapSum = 0;
      }
    }

    float space = 0;
    float spaceTotal = 0;
    int numberOfSpaces = 0;
    int numberOfLongGaps = 0;
    float remainder = 0;
    spaceWidth = 0;
    // The first part is emitted at once when it is word text; otherwise it seeds the text buffer.
    if (parts.size() > 0) {
      curr = ValueConverter.castTo(parts.get_Item(0), TextPortion.class);
      if (TextClassifier.isWordText(curr.getText())) {
        addWordPart(curr, curr.getText(), 0, 0, layoutItems);
      } else {
        text.append(curr.getText());
      }
    }

    // Long gaps add their excess over the cached space width to spaceTotal, and other gaps add to
    // space. spaceWidth becomes the mean plain gap and remainder the mean long excess. For
    // example, plain gaps 1 and 1.2 give spaceWidth 1.1.
    for (int i = 0; i < parts.size() - 1; i++) {
      if (longGaps.containsKey(i)) {
        spaceTotal += longGaps.get(i) - gapWidths.get(i);
        numberOfLongGaps++;
      } else {
        space += gaps.get(i);
        numberOfSpaces++;
      }

      curr = ValueConverter.castTo(parts.get_Item(i), TextPortion.class);
      next = ValueConverter.castTo(parts.get_Item(i + 1), TextPortion.class);

      spaceWidth = (numberOfSpaces == 0) ? 0 : space / numberOfSpaces;
      remainder = (numberOfLongGaps == 0) ? 0 : spaceTotal / numberOfLongGaps;

      boolean inverted = lastWordsGaps.containsKey(i);
      // A word boundary is forced when the gap before or after curr is a sentence or negative gap
      // and not also a long one.
      boolean split = !longGaps.containsKey(i + 1) && (sentenceGaps.containsKey(i + 1) || negativeGaps.containsKey(i + 1))
          || !longGaps.containsKey(i) && (sentenceGaps.containsKey(i) || negativeGaps.containsKey(i));

      // the owner of the part ends at the start of the next part
      boolean closeBorder = curr.getFont().getWeight() != 0 && curr.getOwner() != null &&
          curr.getOwner().getBounds().getRight() - next.getBounds().getLeft() <= 1;

      // Two word-text parts flush the buffer on a line change, or on a long gap that is not a
      // last-word gap. A long gap also adds a space part.
      if (TextClassifier.isWordText(curr.getText()) && TextClassifier.isWordText(next.getText())) {
        if (!next.isSameLine(curr)) {
          if (longGaps.containsKey(i)) {
            addWordPart(curr, text.toString(), spaceWidth, 0, layoutItems);
            numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

            text.setLength(0);
            TextPortion ePart = createWordPart(" ", curr, closeBorder);
            ePart.setSpacing(0);
            // The shift is the long gap minus the cached space width minus the mean plain gap. For
            // example, 9 - 3 - 1.1 gives 4.9.
            ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
            layoutItems.add(ePart);
          } else {
            addWordPart(curr, text.toString(), spaceWidth, 0, layoutItems);
            numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

            text.setLength(0);
          }
        } else if (longGaps.containsKey(i) && !inverted) {
          addWordPart(curr, text.toString(), spaceWidth, 0, layoutItems);
          numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

          text.setLength(0);
          TextPortion ePart = createWordPart(" ", curr, closeBorder);
          ePart.setSpacing(0);
          ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
          layoutItems.add(ePart);
        }

        // A last-word gap always flushes with a space part, while a split flushes without one. The
        // next text then starts the buffer.
        if (inverted && text.length() > 0) {
          addWordPart(curr, text.toString(), spaceWidth, 0, layoutItems);
          numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

          text.setLength(0);
          TextPortion ePart = createWordPart(" ", curr, closeBorder);
          ePart.setSpacing(0);
          ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
          layoutItems.add(ePart);
        } else if (split && text.length() > 0) {
          addWordPart(curr, text.toString(), spaceWidth, 0, layoutItems);
          numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

          text.setLength(0);
        }

        text.append(next.getText());
      } else if (!TextClassifier.isWordText(curr.getText()) && !TextClassifier.isWordText(next.getText())) {
        if (!next.isSameLine(curr)) {
          if (longGaps.containsKey(i)) {
            if (isWordFont(curr.getFont()) && !closeBorder && !inverted) {
              remainder -= (numberOfLongGaps == 0) ? 0 : 2 * spaceWidth;
              addWordPart(curr, text + " ", spaceWidth, remainder, layoutItems);
              numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

              text.setLength(0);
            } else {
              // remainder becomes the mean excess of the other long gaps, excluding this one,
              // minus 2*spaceWidth. For example, spaceTotal 10 over 3 gaps with this excess 4
              // gives (10-4)/2=3 before the subtraction. A single long gap gives 0, which also
              // avoids dividing by zero.
              remainder = (numberOfLongGaps == 1) ? 0 : (spaceTotal - longGaps.get(i) + gapWidths.get(i)) / (numberOfLongGaps - 1) -
                  ((numberOfLongGaps == 0) ? 0 : 2 * spaceWidth);
              addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
              numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

              text.setLength(0);
              TextPortion ePart = createWordPart(" ", curr, closeBorder);
              ePart.setSpacing(0);
              ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
              layoutItems.add(ePart);
            }
          } else {
            remainder -= (numberOfLongGaps == 0) ? 0 : 2 * spaceWidth;
            addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
            numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

            text.setLength(0);
          }
        } else if (longGaps.containsKey(i) && !inverted) {
          // On the same line, a long gap in a font with a usable space and without closeBorder
          // becomes a literal space inside the word.
          if (isWordFont(curr.getFont()) && !closeBorder) {
            text.append(" ");
          } else {
            remainder = (numberOfLongGaps == 1) ? 0 : (spaceTotal - longGaps.get(i) + gapWidths.get(i)) / (numberOfLongGaps - 1) -
                ((numberOfLongGaps == 0) ? 0 : 2 * spaceWidth);
            addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
            numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

            text.setLength(0);
            TextPortion ePart = createWordPart(" ", curr, closeBorder);
            ePart.setSpacing(0);
            ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
            layoutItems.add(ePart);
          }
        }

        if (inverted && text.length() > 0) {
          remainder = (numberOfLongGaps == 1) ? 0 : (spaceTotal - longGaps.get(i) + gapWidths.get(i)) / (numberOfLongGaps - 1) -
              ((numberOfLongGaps == 0) ? 0 : 2 * spaceWidth);
          addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
          numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

          text.setLength(0);
          TextPortion ePart = createWordPart(" ", curr, closeBorder);
          ePart.setSpacing(0);
          ePart.setShift(longGaps.get(i) - gapWidths.get(i) - spaceWidth);
          layoutItems.add(ePart);
        } else if (split && text.length() > 0) {
          remainder -= (numberOfLongGaps == 0) ? 0 : 2 * spaceWidth;
          addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
          numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

          text.setLength(0);
        }

        text.append(next.getText());
      } else {
        // Mixed word and non-word neighbours always flush. A long gap adds a space part whose
        // shift subtracts the mean plain gap only when curr is not word text.
        if (longGaps.containsKey(i)) {
          remainder = (numberOfLongGaps == 1) ? 0 : (spaceTotal - longGaps.get(i) + gapWidths.get(i)) / (numberOfLongGaps - 1);
        }
        remainder -= (numberOfLongGaps == 0) ? 0 : 2 * spaceWidth;
        addWordPart(curr, text.toString(), spaceWidth, remainder, layoutItems);
        numberOfSpaces = 0; space = 0; numberOfLongGaps = 0; spaceTotal = 0;

        text.setLength(0);
        if (longGaps.containsKey(i)) {
          TextPortion ePart = createWordPart(" ", curr, closeBorder);
          ePart.setSpacing(0);
          ePart.setShift(longGaps.get(i) - gapWidths.get(i) - (!TextClassifier.isWordText(curr.getText()) ? spaceWidth : 0));
          layoutItems.add(ePart);
          text.setLength(0);
        }

        text.append(next.getText());
      }
    }

    // Leftover text is emitted with the formatting of the last part visited.
    if (text.length() > 0) {
      addWordPart(next, text.toString(), spaceWidth, remainder - ((numberOfLongGaps == 0) ? 0 : 2 * spaceWidth), layoutItems);
    }

    markLineEnd(layoutItems);
    return layoutItems;
  }

  // Splits the parts into words, keeping the gaps between them as spacing.
  private ElementList justifyLines(ElementList included, float textWidth) {
    // preprocess for left gap
    ElementList result = new ElementList();

    // The distance from the line start (textWidth) to the first part's left edge is filled with
    // space parts. For example, a left of 30 against a start of 10 gives a drift of 20.
    if (included.size() > 0) {
      TextPortion firstPart = ValueConverter.castTo(included.get_Item(0), TextPortion.class);
      float leftGap = firstPart.getBounds().getLeft() - textWidth;

      if (!FloatHelper.areEqual(leftGap, 0.0f)) {
        List<TextPortion> splittedResult = splitPart(null, firstPart, leftGap, 0);
        for (TextPortion part : splittedResult) {
          result.addItem(part);
        }
      }
    }

    List<Float> gaps = new LinkedList<Float>();
    TextPortion currPart = null;
    TextPortion prevPart = null;
    TextPortion nextPart = null;
    float gap;

    float spaceWidth;

    TextBuilder textBuilder = new TextBuilder();

    for (int i = 0; i < included.size() - 1; i++) {
      currPart = ValueConverter.castTo(included.get_Item(i), TextPortion.class);
      nextPart = ValueConverter.castTo(included.get_Item(i + 1), TextPortion.class);

      // Unlike groupWords, the gap here is measured from curr's left plus its measured text width
      // rather than from its bound.
      gap = nextPart.getBounds().getLeft() - (currPart.getBounds().getLeft() + currPart.getFont().measure(currPart.getText()));

      spaceWidth = getSpaceWidth(currPart);

      // A single-character next whose measured glyph is at least twice its box width becomes its
      // own word part, with spacing equal to width minus glyph width. It is then skipped by i++.
      // For example, width 2 and glyph 5 give spacing -3. The last pair is excluded.
      if (i < included.size() - 2 && nextPart.getText().length() == 1 &&
          !(nextPart.getFont().measureChar(nextPart.getText().charAt(0)) / nextPart.getWidth() < 2)) {
        if (prevPart != null) {
          splitByGaps(textBuilder, prevPart, gaps, result);
          prevPart = null;
        } else {
          result.add(currPart);
        }

        TextPortion wordPart = createWordPart(nextPart.getText(), nextPart, false);
        wordPart.setSpacing(nextPart.getWidth() - nextPart.getFont().measureChar(nextPart.getText().charAt(0)));
        result.add(wordPart);

        i++;
      } else {
        // A gap of at least 0.6 space widths flushes the buffer, unless next is a lone space in a
        // font with a usable space glyph. The flushed word's spacing sum is carried into
        // splitPart, which subtracts it from the new space parts.
        if (gap >= spaceWidth * 0.6f &&
            (!StringHelper.equals(nextPart.getText(), " ") || !isWordFont(currPart.getFont()))) {
          List<TextPortion> splittedResult = null;
          float carry = 0;
          if (prevPart != null) {
            splittedResult = splitByGaps(textBuilder, prevPart, gaps, result);
            prevPart = null;
            carry = splittedResult.get(splittedResult.size() - 1).getSpacingSum();
          } else {
            result.addItem(currPart);
          }
          splittedResult = splitPart(currPart, nextPart, gap, carry);

          for (TextPortion part : splittedResult) {
            result.addItem(part);
          }
        } else if (nextPart.getText().length() == 1 &&
            !(" ".equals(nextPart.getText()) && isWordFont(currPart.getFont())) && nextPart.isSameLine(currPart)) {
          if (prevPart == null) {
            textBuilder.append(currPart.getText());
          }
          textBuilder.append(nextPart.getText());

          // gaps must hold one entry per character after the first. For curr "ab" and next "c",
          // the builder holds "abc" and gaps hold [0, gap].
          for (int j = 0; j < currPart.getText().length() - 1; j++) {
            gaps.add(0f);
          }

          gaps.add(gap);
          prevPart = nextPart;
        } else {
          // A small gap after a multi-character part either ends the pending buffer, adding its
          // last gap, or is stored as curr's own spacing.
          if (prevPart != null) {
            gaps.add(gap);
            splitByGaps(textBuilder, prevPart, gaps, result);
            prevPart = null;
          } else {
            currPart.setSpacing(gap);
            result.addItem(currPart);
          }
        }
      }
    }

    // The last item is never visited as curr, so it is flushed from the buffer or added unchanged
    // here.
    if (prevPart != null) {
      splitByGaps(textBuilder, prevPart, gaps, result);
    } else {
      result.addItem(included.get_Item(included.size() - 1));
    }

    return result;
  }

  /**
   * Under hyphenation or with no items nothing changes. Otherwise a last part in a font with a
   * usable space gets '\r' appended. For any other font, splitPart with a drift of 1 and no next
   * adds exactly one space part, whose text is then replaced by "\r".
   */
  private static void markLineEnd(ElementList lineItems) {
    if (lineItems.size() == 0 ||
        RenderContext2.getCurrent().getSettings().isHyphenate()) {
      return;
    }
    TextPortion part = ValueConverter.castTo(lineItems.get_Item(lineItems.size() - 1), TextPortion.class);
    if (isWordFont(part.getFont())) {
      part.setText(part.getText() + '\r');
    } else {
      List<TextPortion> splittedPart = splitPart(part, null, 1, 0);
      for (TextPortion thisPart : splittedPart) {
        lineItems.add(thisPart);
      }
      part = ValueConverter.castTo(lineItems.get_Item(lineItems.size() - 1), TextPortion.class);
      part.setText("\r");
    }
  }

  /**
   * Computes the mean and population standard deviation of the gaps. With a deviation above 0.5,
   * the buffered text is cut before every gap exceeding the mean by more than one deviation,
   * giving word parts separated by space parts. Otherwise one word part carries the mean as
   * spacing.
   */
  private static List<TextPortion> splitByGaps(TextBuilder textBuilder, TextPortion part, List<Float> gaps, ElementList result) {
    List<TextPortion> createdParts = new LinkedList<TextPortion>();
    // calculate expected value and std deviation for all gaps
    double expectedValue = 0;
    double deviation = 0;
    double powG = 0;

    for (float gap : gaps) {
      expectedValue += gap;
      powG += gap * gap;
    }

    expectedValue = expectedValue / gaps.size();

    // Worked case: gaps [0,0,3] give a mean of 1 and a mean square of 3, so the deviation is
    // sqrt(2)≈1.41. The gap of 3 exceeds the mean by 2, so the text is cut before its fourth
    // character.
    deviation = Math.sqrt(powG / gaps.size() - expectedValue * expectedValue);
    TextPortion ePart = null;
    if (deviation > 0.5) {
      TextBuilder textBuilder2 = new TextBuilder();
      float localWidth = 0;
      int numberOfSubwords = 0;
      for (int i = 0; i < textBuilder.length(); i++) {
        double diff = 0;
        if (i > 0) {
          diff = gaps.get(i - 1) - expectedValue;
        }
        if (i > 0 && diff > 0 && diff - deviation > 0.00001) {
          ePart = createWordPart(textBuilder2.toString(), part, false);
          // A word's spacing is its internal gaps divided by its character count. For example,
          // "abc" with gaps 0.3 and 0.3 gives 0.2.
          ePart.setSpacing(localWidth / numberOfSubwords);
          textBuilder2.setLength(0);
          result.addItem(ePart);
          createdParts.add(ePart);
          ePart = createWordPart(" ", part, false);
          // The separating space carries the cut gap minus the cached space width.
          ePart.setSpacing(gaps.get(i - 1) - getSpaceWidth(part));
          result.addItem(ePart);
          createdParts.add(ePart);
          localWidth = 0;
          numberOfSubwords = 0;
        }
        textBuilder2.append(textBuilder.charAt(i));
        if (numberOfSubwords > 0) {
          localWidth += gaps.get(i - 1);
        }
        numberOfSubwords++;
      }
      if (textBuilder2.length() > 0) {
        ePart = createWordPart(textBuilder2.toString(), part, false);
        ePart.setSpacing(localWidth / numberOfSubwords);
        textBuilder2.setLength(0);
        result.addItem(ePart);
        createdParts.add(ePart);
      }
    } else {
      ePart = createWordPart(textBuilder.toString(), part, false);
      ePart.setSpacing((float) expectedValue);
      result.addItem(ePart);
      createdParts.add(ePart);
    }

    // The caller's buffers are emptied so justifyLines can start the next run with them.
    gaps.clear();
    textBuilder.setLength(0);

    return createdParts;
  }

  /**
   * Substitute font for a font from the context cache. The object is shared with the cache entry.
   */
  public static ApsFont getCachedFont(ApsFont font) {
    return getCacheEntry(font).getKey();
  }

  public static float getSpaceWidth(TextPortion part) {
    return getCharWidth(part.getFont());
  }

  public static float getCharWidth(ApsFont font) {
    return getCacheEntry(font).getValue();
  }

  /**
   * Per-context cache from font to a (font, space width) entry, filled on first lookup and reused
   * afterwards. Under start-aligned settings, a font without a space glyph keeps itself but takes
   * the default font's space width at its size. A font without a usable space is replaced by the
   * default font. Otherwise a font keeps itself and its own space width.
   */
  public static Map.Entry<ApsFont, Float> getCacheEntry(ApsFont font) {
    Map.Entry<ApsFont, Float> entry;
    if (RenderContext2.getCurrent().getSecondaryCache().containsKey(font)) {
      return (Map.Entry<ApsFont, Float>) RenderContext2.getCurrent().getSecondaryCache().get(font);
    } else {
      if (font.getData().getCharMap().find(' ') == null && RenderContext2.getCurrent().
          getSettings().isStartAligned()) {
        entry = new AbstractMap.SimpleEntry<ApsFont, Float>(font, RenderContext2.getDefaultFont().
            getData().measureChar(' ', font.getSize()));
      } else if (!isWordFont(font)) {
        entry = new AbstractMap.SimpleEntry<ApsFont, Float>(RenderContext2.getDefaultFont(), RenderContext2.
            getDefaultFont().getData().measureChar(' ', font.getSize()));
      } else {
        entry = new AbstractMap.SimpleEntry<ApsFont, Float>(font, font.measureChar(' '));
      }

      RenderContext2.getCurrent().getSecondaryCache().put(font, entry);

      return entry;
    }
  }

  /**
   * A cached font counts as usable when its entry kept the font itself. Through the first branch
   * of getCacheEntry, that includes a font lacking a space glyph once cached under start-aligned
   * settings. An uncached font needs a space glyph entry with status 0.
   */
  public static boolean isWordFont(ApsFont font) {
    if (RenderContext2.getCurrent().getSecondaryCache().containsKey(font)) {
      return ((ApsFont) ((Map.Entry) RenderContext2.getCurrent().getSecondaryCache().get(font)).getKey()).equals(font);
    }
    CharMapEntry charEntry = font.getData().getCharMap().find(' ');

    return (charEntry != null) && (charEntry.getStatus() == 0);
  }

  /**
   * Wraps one word with the given spacing and shift and appends it to the result.
   */
  private static void addWordPart(TextPortion part, String word, float spacing, float shift, ElementList result) {
    TextPortion ePart = createWordPart(word, part, false);
    ePart.setSpacing(spacing);
    ePart.setShift(shift);
    result.addItem(ePart);
  }

  /**
   * Tags leading parts with kind 1, trailing parts with kind 0 and main TextLines with kind 2,
   * adds text blocks as they are, and drops other element types. The sort by ORDERING then puts
   * them in layout order.
   */
  private ElementList collectParts() {
    ElementList parts = new ElementList();

    if (hasLeadingParts) {
      for (ElementNode p : leadingParts) {
        TextLine li2 = ValueConverter.castTo(p.getElement(), TextLine.class);
        if (li2 != null) {
          parts.addItem(new TextPortion(li2, 1));
        }
      }
    }
    if (hasTrailingParts) {
      for (ElementNode p : trailingParts) {
        TextLine li2 = ValueConverter.castTo(p.getElement(), TextLine.class);
        if (li2 != null) {
          parts.addItem(new TextPortion(li2, 0));
        }
      }
    }

    TextLine li;
    for (ElementNode p : this) {
      li = ValueConverter.castTo(p.getElement(), TextLine.class);
      if (li != null) {
        parts.addItem(new TextPortion(li, 2));
      } else {
        TextBlockElement tbe = ValueConverter.castTo(p.getElement(), TextBlockElement.class);
        if (tbe != null) {
          parts.addItem(tbe);
        }
      }
    }

    parts.sort(ORDERING);
    return parts;
  }

  /**
   * Returns the metrics of the first TextLine child, or null when there is none.
   */
  public ApsFont getFontMetricsOf() {
    for (ElementNode node : this) {
      TextLine child = ValueConverter.castTo(node.getElement(), TextLine.class);
      if (child != null) {
        return child.getFontMetrics();
      }
    }

    return null;
  }

  /**
   * True only when the last leading part ends exactly at this box's right edge and its bottom
   * differs from the given bottom. With no leading parts it is false.
   */
  public boolean isOverlapping(float bottom) {
    if (leadingParts == null || leadingParts.elementCount() == 0) {
      return false;
    }
    if (!(FloatHelper.areEqual(leadingParts.getItem(leadingParts.elementCount() - 1).getBox().getRight(), getBox().getRight()))) {
      return false;
    }
    return !(FloatHelper.areEqual(leadingParts.getItem(leadingParts.elementCount() - 1).getBox().getBottom(), bottom));
  }

  /**
   * Returns the segment nodes themselves, trailing ones first and then leading ones, and does not
   * copy them.
   */
  public CandidateList getParts() {
    CandidateList parts = new CandidateList();

    if (hasTrailingParts) {
      for (ElementNode node : trailingParts) {
        parts.addItem(node);
      }
    }

    if (hasLeadingParts) {
      for (ElementNode node : leadingParts) {
        parts.addItem(node);
      }
    }
    return parts;
  }

  /**
   * With parts present, main, trailing and leading elements are sorted together by left edge and
   * concatenated, ending with a newline. Without parts, the base text is used.
   */
  @Override
  public String getText() {
    String str;
    if (hasTrailingParts | hasLeadingParts) {
      List<LayoutElement> parts = new LinkedList<LayoutElement>();
      for (int i = 0; i < this.size(); i++) {
        parts.add(this.getItem(i));
      }
      if (hasTrailingParts) {
        for (int i = 0; i < trailingParts.size(); i++) {
          parts.add(trailingParts.getItem(i));
        }
      }
      if (hasLeadingParts) {
        for (int i = 0; i < leadingParts.size(); i++) {
          parts.add(leadingParts.getItem(i));
        }
      }
      TextSorter.sortByLeft(parts);
      TextBuilder stringBuilder = new TextBuilder();
      for (int k = 0; k < parts.size(); k++) {
        stringBuilder.append(parts.get(k).getText());
      }
      stringBuilder.append("\n");
      str = stringBuilder.toString();
    } else {
      str = super.getText();
    }
    return str;
  }

  @Override
  public void dump() {
    // Keeps only letters and decimal digits of the text and prints them inside a TextLine tag
    // pair.
    TextBuilder text = new TextBuilder();
    for (int i = 0; i < getText().length(); i++) {
      char letter = getText().charAt(i);
      if (CharHelper.isLetter(letter) || CharHelper.isDecimalDigit(letter)) {
        text.append(letter);
      }
    }
    System.out.println(StringHelper.format("<TextLine text=\"{0}\">", new Object[]{text.toString()}));
    System.out.println("</TextLine>");
  }

  /**
   * Computed lazily, at most once between successful adds, because computeAlignment stores a
   * non-zero value.
   */
  @Override
  public int getAlignment() {
    if (alignment == ALIGN_NONE) {
      computeAlignment();
    }

    return alignment;
  }

  /**
   * With no main items, the first trailing part's position is used, then the first leading part's,
   * and otherwise an exception is thrown. Otherwise the origin of the first main item not also
   * held in a part segment is returned.
   */
  @Override
  public PointF2 getPosition() {
    if (this.size() == 0) {
      if (hasTrailingParts) {
        return trailingParts.getItem(0).getPosition().copy();
      } else if (hasLeadingParts) {
        return leadingParts.getItem(0).getPosition().copy();
      }

      throw new InvalidOperationException2("Please report exception. Text line is empty.");
    }

    int index = 0;
    while (true) {
      if (hasTrailingParts && trailingParts.containsElement(this.getItem(index))) {
        index++;
      } else if (hasLeadingParts && leadingParts.containsElement(this.getItem(index))) {
        index++;
      } else {
        return this.getItem(index).getOrigin().copy();
      }
    }
  }

  @Override
  public void setPosition(PointF2 value) {
    // The offset is taken from the base position, not this override. For example, moving from
    // (10,20) to (15,18) gives an offset of (5,-2).
    PointF2 offset = new PointF2(value.getX() - super.getPosition().getX(), value.getY() - super.getPosition().getY());

    // Main items, both part segments and the box move by one offset, so the box stays valid
    // without calling updateFillRatio.
    this.shift(offset.copy());
    if (hasTrailingParts) {
      trailingParts.shift(offset.copy());
    }
    if (hasLeadingParts) {
      leadingParts.shift(offset.copy());
    }

    this.box.setX(this.box.getX() + offset.getX());
    this.box.setY(this.box.getY() + offset.getY());
  }


  public boolean hasTrailingParts() {
    return hasTrailingParts;
  }

  public boolean hasLeadingParts() {
    return hasLeadingParts;
  }

  /**
   * Null when no trailing part was ever added; the leading getter behaves the same way.
   */
  public String getTrailingText() {
    return trailingParts == null ? null : trailingParts.getText();
  }

  public String getLeadingText() {
    return leadingParts == null ? null : leadingParts.getText();
  }


  /**
   * A marker is its own text line, so callers asking any element for its line get this grouping.
   */
  @Override
  public ContentMarker getTextLine() {
    return this;
  }
}
