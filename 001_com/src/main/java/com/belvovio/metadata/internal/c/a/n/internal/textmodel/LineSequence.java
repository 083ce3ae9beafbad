/*
 * Collects layout elements into rows and derives spacing, density and alignment figures from those
 * rows. addChild routes each incoming element: containers are flattened recursively, a bare
 * TextPiece is wrapped in a TextLine, and a TextLine or PictureElement is either nested into an
 * existing TextLine child that lines up with it or added through the base class. The measurements
 * all read rows through rowCount and getRow, mostly as height differences between consecutive rows
 * from computeAverageSize, which update, computeDensityValue and getGapsInRange build on.
 * computeLayer reduces row edge offsets to an alignment code, and computeOffset realigns
 * qualifying lines once per instance.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.vendor.common.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.vendor.common.core.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.vendor.common.core.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.ElementGrouper;
import com.belvovio.metadata.internal.text.geometry.ExtremaFinder;
import com.belvovio.metadata.internal.text.geometry.SampleStatistics;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.vendor.common.core.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.vendor.common.core.system.collections.Generic.SortedList;
import com.belvovio.metadata.internal.vendor.common.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.common.core.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class LineSequence extends CompositeElement {

   /**
    * Shared by all instances; each default-constructed sequence pre-increments it, so the first
    * one gets index 1.
    */
   private static int instanceCount = 0;
   /**
    * Set after computeOffset's single realignment pass and copied by the copy constructor, so a
    * copy of a processed sequence also skips that pass.
    */
   private boolean layoutDone = false;
   int index = 0;
   /**
    * Threshold that horizontalGapRatio must reach, in either argument order, before addChild looks
    * for a line to merge into.
    */
   private static final float MIN_RATIO = 0.75f;
   /**
    * Used as the Y tolerance when merging in addChild and as the limit on each mean edge offset
    * divided by getTypicalGap in computeAlignment.
    */
   private static final float MAX_GAP_RATIO = 1.5f;

    public  LineSequence() {
  
       super();
       index = ++instanceCount;

   }

   /**
    * Copies only layoutDone; children and index are not taken from the other sequence, and the
    * instance counter is not advanced.
    */
   public  LineSequence(LineSequence other) {
       super();
       layoutDone = other.layoutDone;
   }

   @Override
   public  void draw(SizedNode parent) {
       super.draw(parent);

        // The drawn label is this sequence's instance number, placed at the location of its
        // bounds, with the bounds outline drawn around it.
        String text = Equality.toText(this.index);
       parent.add(new TextItem2(FontFactory.getInstance().createFont("Arial", 10, 0), Color2.BLACK,
                                                                    Color2.BLACK, getBounds().getLocation().copy(), text, new SizeF2(10, 10), 0f));
       AbsFunction.drawRectangle(parent, getBounds().copy(), AbsFunction.LayoutBase.getOutlinePen());
    }

    @Override
    public boolean addChild(LayoutElement element) {
		// Ends true when the element was flattened, wrapped, merged or added, and false only when
		// it is none of TextLine, PictureElement, TextPiece or CompositeElement; results of the
		// recursive calls are ignored.
		boolean disposed = true;

        // Anything other than a line or a picture is broken down first, and each recursive call
        // re-enters this method, so nested containers are flattened to any depth.
        if (!(element instanceof TextLine) && (!(element instanceof PictureElement)))
        {
            LineSequence seq;
            // LineSequence is tested before the general CompositeElement case; both re-add every
            // child item through addChild.
            if ((seq = Arithmetic.tryCast(element, LineSequence.class)) != null)
            {
                for (LayoutCursor c : seq)
                {
                    addChild(c.getItem());
                }
            }
            else
            {
                TextPiece piece;
                if ((piece= Arithmetic.tryCast(element, TextPiece.class)) != null)
                {
                    // A bare TextPiece becomes a one-piece TextLine, which then takes the line
                    // path below.
                    addChild(new TextLine(piece));
                }
                else
                {
                    CompositeElement composite;
                    if ((composite= Arithmetic.tryCast(element, CompositeElement.class)) != null)
                    {
                        for (LayoutCursor el : composite)
                        {
                            addChild(el.getItem());
                        }
                    }
                    else
                    {
                        disposed = false;
                    }
                }
            }
        }
        else
        {
            // Merging is tried only when the element and this sequence pass the gap ratio test in
            // at least one order; otherwise the element is simply added.
            if ((TextLayoutMetrics.horizontalGapRatio(element, this) >= MIN_RATIO) || (TextLayoutMetrics.horizontalGapRatio(this, element) >= MIN_RATIO))
            {
                boolean isMerged = false;


                for (LayoutCursor item1 : this)
                {
                    // A child is a merge target when it is a TextLine, its Y is within
                    // MAX_GAP_RATIO of the element's Y by withinTolerance, and in settings mode 0
                    // their horizontalGap is at least 0.9, or in any other mode their heights are
                    // approximately equal. The first qualifying child in iteration order wins.
                    if ((((EnvironmentConfig.getCurrent().getSettings().getMode() == 0) && (TextLayoutMetrics.horizontalGap(item1.getItem().getBounds(), element.getBounds()) >= 0.9f)) || ((EnvironmentConfig.getCurrent().getSettings().getMode() != 0) && TextLayoutMetrics.approximatelyEqual(item1.getItem().getSize().getHeight(), element.getSize().getHeight()))) && TextLayoutMetrics.withinTolerance(item1.getItem().getBounds().getY(), element.getBounds().getY(), MAX_GAP_RATIO) && item1.getItem() instanceof TextLine)
                    {
                        // The element is marked inactive and nested inside the matching TextLine
                        // instead of becoming a direct child of this sequence.
                        element.markInactive();
                        ((TextLine)item1.getItem()).addChild(element);
                        isMerged = true;
                        break;
                    }
                }

                if (!isMerged)
                {
                    // Reached when no existing line qualified, so the element becomes a new child
                    // through the base class.
                    super.addChild(element);
                }
            }
            else
            {
                super.addChild(element);
            }

        }

		return disposed;
     }

     @Override
     public void addRange2(List<LayoutElement> set) {
        // Each item goes through addChild, so ranges get the same flattening and merging as single
        // adds.
        for (LayoutElement item : set)
        {
            addChild(item);
        }
     }

   public  float update() {
       double newDensity = 0;
       // Needs at least three rows, i.e. two height differences, otherwise 0 is returned. Example:
       // row heights 10, 22 and 34 give differences 12 and 12, whose mean 12 is divided by
       // getTypicalGap.
       if (rowCount() > 2)
       {
           newDensity = SampleStatistics.mean(computeAverageSize()) / getTypicalGap();
       } 

       return (float) newDensity;
   }

   public  void computeOffset() {
       if (layoutDone)
       {
           return;
       }

       // Only TextLine items with neither leading nor trailing parts are realigned; every other
       // item is left as it is.
       for (int row = 0; row < rowCount(); row++)
       {
           PlacementLine p2 = getRow(row);
           for (int column = 0; column < p2.getItemCount(); column++)
           {
              TextLine t;
               if (((t = Arithmetic.tryCast(p2.getItem(column), TextLine.class)) != null) && !t.hasTrailingParts() && !t.hasLeadingParts())
               {
                   ElementGrouper.realignLine(t);
               }
           }
       }

       layoutDone = true;
   }

   public  List<Double> getGapsInRange(int fromRow, int toRow) {
       // Requires fromRow at least 0 and toRow at most rowCount, otherwise ArgumentException is
       // thrown.
       if ((fromRow >= 0) && (toRow <= rowCount()))
       {
           List<Double> gaps;
           gaps = new LinkedList<Double>();


           // One gap per adjacent pair in [fromRow, toRow): fromRow 1 and toRow 4 give two gaps,
           // rows 1 to 2 and 2 to 3. When toRow is not above fromRow + 1 the count is zero or
           // negative and the list comes back empty.
           int maxNumberOfGaps = toRow - fromRow - 1;

           for (int i = 0; i < maxNumberOfGaps; i++)
           {
               double gapValue;

               // With mode 0 and level 1 a gap is the difference of the two rows' bottom edges; in
               // every other combination it is the difference of their heights.
               if ((EnvironmentConfig.getCurrent().getSettings().getMode() == 0) && (EnvironmentConfig.getCurrent().getSettings().getLevel() == 1))
               {
                   gapValue = getRow(i + fromRow + 1).getBounds().getBottom() - getRow(i + fromRow).getBounds().getBottom();
               }
               else
               {
                   gapValue = getRow(i + fromRow + 1).getSize().getHeight() - getRow(i + fromRow).getSize().getHeight();
               }

               gaps.add(gapValue);
           }

           return gaps;
       }



       throw new ArgumentException(StringUtils.concat(new String[]{"Please report exception. Invalid indexes in ", this.toString()}));
   }

   /**
    * Returns the differences between consecutive row heights rather than an average: heights 10,
    * 14 and 20 give [4, 6]. Zero or one row gives an empty list, and callers take
    * SampleStatistics.mean of it.
    */
   public  List<Double> computeAverageSize() {
       double prev = 0;
       List<Double> sizes = new LinkedList<Double>();
       if (rowCount() > 1)
       {
           prev = getRow(0).getSize().getHeight();
           for (int i = 1; i < rowCount(); i++)
           {
               final double new1 = getRow(i).getSize().getHeight();
               final double newSize1 = new1 - prev;


               sizes.add(newSize1);
               prev = new1;
           }
       }

       return sizes;
   }

   /**
    * Matches rows by exact equality of height, not by identity, so the first row of equal height
    * is returned even when it is another element; -1 when none matches.
    */
   public  int indexOfElement(LayoutElement item) {
       for (int i = 0; i < rowCount(); i++)
       {
           if (getRow(i).getSize().getHeight() == item.getSize().getHeight())
           {
               return i;
           }
      }

       return -1;
   }

   public  boolean isCompatibleWith(LineSequence another) {
       // Both maps go from row height to row top, as built by sortedPositions; this sequence's map
       // must not be empty for the lookups below.
       SortedList<Float, Float> ap = sortedPositions(), anotherSp = another.sortedPositions();

       for (KeyValuePair<Float, Float> kvp : anotherSp)
       {
           // An entry whose key also exists here is settled in this branch: at index 0 it passes,
           // otherwise it passes only if the preceding key is at most its value.
           if (ap.containsKey(kvp.getKey()))
           {
               final int k;
               k = ap.indexOfKey(kvp.getKey());
               if (k == 0)
               {
                   continue;
               }

               if (ap.getKeys().get_Item(k - 1) <= kvp.getValue())
               {
                   continue;
               }
               else 
               {
                   return false;
               }
           }

           // l is 0 when the key is below every key here, -1 when it is above every key, and
           // otherwise the index of the first larger key.
           int l = findInsertIndex(ap, kvp.getKey());
           if (l == 0)
           {
               if (kvp.getKey() <= ap.getValues().get_Item(l))
               {
                   continue;
               }
               else
               {
                   return false;
               }
           }
           else if (l == -1)
           {
               if (ap.getKeys().get_Item(ap.size() - 1) <= kvp.getValue())
               {
                   continue;
               }
               else
               {
                   return false;
               }
           }


           // Interior case: the preceding key must not exceed the entry's value, and the entry's
           // key must not exceed the value at the insertion point; the first failing entry ends
           // the check with false.
           if ((ap.getKeys().get_Item(l - 1) <= kvp.getValue()) && (kvp.getKey() <= ap.getValues().get_Item(l)))
           {
               continue;
           }
           else
           {
               return false;
           }
       }

       return true;
   }

   /**
    * Returns the index of key if present, -1 when key exceeds the largest key, otherwise the
    * position key would take, found by inserting it with a 0 value, reading its index and removing
    * it again. Example: keys 10, 20, 30 give 2 for 25, 0 for 5 and -1 for 35.
    */
   private int findInsertIndex(SortedList<Float, Float> sortedList, float key) {
       // Check if the key exists in the sorted list
       if (sortedList.containsKey(key))
       {
           return sortedList.indexOfKey(key);
       }
// Check if the key is greater than the maximum key in the sorted list
       if (key > sortedList.getKeys().get_Item(sortedList.size() - 1))
       {
           return -1;
       }
// Find the insertion index of the key in the sorted list
       sortedList.addItem(key, 0f);
       int index = sortedList.indexOfKey(key);
       sortedList.removeAt(index);
       return index;
   }

   public  float computeOrigin() {
       // An empty sequence gives 0; otherwise the first row's own update result is used.
       if (rowCount() == 0)
       {
           return 0;
       }
       else
       {
           return getRow(0).update();
       }
   }

   public  float computeDensityValue() {
       // Fallback returned when no row difference, parent value or item height yields a non-zero
       // size.
       double mean = 12f;
       double avgSize = 0;
       // Several rows use the mean height difference; a single row borrows a value from a
       // LineSequence parent, if there is one.
       if (rowCount() > 1)
       {
           avgSize = SampleStatistics.mean(computeAverageSize());
       }
       else if (getParent() != null)
       {
          LineSequence f;
          f = Arithmetic.tryCast(getParent(), LineSequence.class);
          if(f != null)
          {
              List<Double> gaps = f.computeAverageSize();
              // indexOfElement finds the parent row with this sequence's height, and subtracting 1
              // selects the difference between that row and the one before it, since entry i-1 of
              // computeAverageSize belongs to row i. Row 0 or no match falls back to the parent's
              // own density, which may recurse further up.
              int index = f.indexOfElement(this) - 1;
              if (index > -1)
              {
                  avgSize = gaps.get(index);
              }
              else
              {
                  avgSize = f.computeDensityValue();
              }

              // A borrowed value below 6 that is more than 1 under this sequence's height is
              // replaced by that height; for example 4 with bounds height 12 becomes 12.
              if ((avgSize < 6) && ((getBounds().getHeight() - avgSize) > 1.0F))
              {
                  avgSize = getBounds().getHeight();
              }
          }
      }

       if(avgSize == 0)
       {
           // For exactly one row, pictures count as 1 and other items as their height plus 0.5,
           // and the largest wins; items of heights 9 and 11 give 11.5.
           if (rowCount() == 1)
           {
               for (int i = 0; i < getRow(0).getChildCount(); i++)
               {
                   if (Arithmetic.tryCast(getRow(0).getItem(i), PictureElement.class) != null)
                   {
                       avgSize = MathUtils.max(avgSize, 1f);
                       continue;
                   }

                   avgSize = MathUtils.max(avgSize, getRow(0).getItem(i).getBounds().getHeight() + 0.5);
               }
           }

           if(avgSize == 0)
           {
               avgSize = mean;
           }

       } 


       // Negative values return 0; mode 0 keeps the fraction, other modes truncate toward zero, so
       // 11.5 becomes 11 although the method still returns a float.
       if (avgSize < 0)
       {
           return 0;
       }
       else if (EnvironmentConfig.getCurrent().getSettings().getMode() == 0)
       {
           return (float) avgSize;
       }
       else
       {
           return (int) avgSize;
       }

   }

   /**
    * Yields 0, 1 or 2 for the edge with the smallest mean offset, or 3 when there are no rows, a
    * row holds a picture, or all three mean offsets are small against getTypicalGap.
    */
   public  int computeLayer() {
       return computeAlignment();
   }

   private int computeAlignment() {
       int alignment;
       Object unused1 = null;
       Object unused2 = null;
       Object unused3 = null;

       // One-element arrays act as out parameters that collectAlignmentData fills with fresh
       // lists.
       List<Double>[] leftOffsets = new List[1];
       List<Double>[] centerOffsets = new List[1];
       List<Double>[] rightOffsets = new List[1];

       boolean isValid = collectAlignmentData(leftOffsets, centerOffsets, rightOffsets);

       List<Double> lefts = leftOffsets[0];
       List<Double> centers = centerOffsets[0];
       List<Double> rights = rightOffsets[0];

       if (isValid)
       {
           double lv = SampleStatistics.mean(lefts);
           double cv = SampleStatistics.mean(centers);
           double rv = SampleStatistics.mean(rights);

           // With more than one row and every mean below 1.5 typical gaps, no single edge is
           // chosen and 3 results. Otherwise the smallest mean decides; for example means 0.5, 12
           // and 24 give 0.
           if ((rowCount() > 1) && ((lv / getTypicalGap()) < MAX_GAP_RATIO) && ((cv / getTypicalGap()) < MAX_GAP_RATIO) && ((rv / getTypicalGap()) < MAX_GAP_RATIO))
           {
               alignment = 3;
           }
           else
           {
               List<Double> tmp = new LinkedList<Double>();
               tmp.add(lv);
               tmp.add(cv);
               tmp.add(rv);

               int[] leftIndex = new int[1];
               // minWithIndex stores the index of the smallest of the three means in leftIndex[0];
               // the default case throws only if that index is outside 0 to 2.
               ExtremaFinder.minWithIndex(tmp, leftIndex);
               final int i1 = leftIndex[0];
               switch(i1)
                       {
                           case 0:
                               alignment = 0 /*left*/;
                               break;
                           case 1:
                               alignment = 1 /*center*/;
                               break;
                           case 2:
                               alignment = 2 /*right*/;
                               break;
                           default:
                               throw new InvalidOperationException("Please report exception. Invalid alignment option.");
                       }
           }
       }
       else
       {
           alignment = 3;
       }

       return alignment;
   }

   /**
    * Fills three lists with absolute distances between each row's left edge, right edge and centre
    * X and the same measures of this sequence, returning false when any row holds a PictureElement
    * or there are no rows.
    */
   private boolean collectAlignmentData(List<Double>[] lefts,
                                        List<Double>[] centers, List<Double>[] rights) {
       boolean isValid = true;
       {
           lefts[0] = new LinkedList<Double>();
           centers[0] = new LinkedList<Double>();
           rights[0] = new LinkedList<Double>();
       }

       for (int row = 0; row < rowCount(); row++)
       {
           for (int column = 0; column < getRow(row).getChildCount(); column++)
           {
               // break leaves only the inner loop; later rows are still scanned, but isValid stays
               // false.
               if (getRow(row).getItem(column) instanceof PictureElement)
               {
                   isValid = false;
                   break;
               }
           }
       }

       if (isValid)
       {
           isValid = false;
           for (int j = 0; j < rowCount(); j++)
           {
               lefts[0].add(MathUtils.abs((double) getRow(j).getBounds().getLeft() - getBounds().getLeft()));
               // Left offsets include every row, while right and centre offsets skip the last row
               // unless it is the only one; isValid becomes true again once one such offset is
               // recorded.
               if ((j != (rowCount() - 1)) || (rowCount() == 1))
               {
                   rights[0].add(MathUtils.abs((double) getRow(j).getBounds().getRight() - getBounds().getRight()));
                   centers[0].add(MathUtils.abs((double) getRow(j).getCenter().getX() - getCenter().getX()));
                   isValid = true;
               }
           }
       }

       return isValid;
   }

  /**
   * Keys are row heights and values are row tops, kept in ascending key order, so rows of equal
   * height share a key.
   */
  private SortedList<Float, Float> sortedPositions() {
       final SortedList<Float, Float> sortedPositions = new SortedList<Float, Float>();

       for (int i = 0; i < rowCount(); i++)
       {
           sortedPositions.addItem(getRow(i).getSize().getHeight(), getRow(i).getBounds().getTop());
       }

       return sortedPositions;
   }

}
