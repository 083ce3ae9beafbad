/*
 * Merges the elements of a SegmentList into TextLine groups by repeating passes until a full pass
 * changes nothing, and can also re-place the pieces inside a single line according to their
 * relative sizes. mergeGroups runs mergeRuns on every pass, then either mergeOverlapping followed
 * by attachGroups when the shared EnvironmentConfig mode value is 0, or linkCandidates for any
 * other value; each of these reports whether it merged anything. EnvironmentConfig is global
 * state: its mode picks both the set of passes and the offset formula used by joinItems and
 * realignLine, and mergeGroupsScaled swaps one of its values for the length of a run. joinItems is
 * the common merge step and needs each element it receives first to be a TextLine or TextPiece.
 * realignLine works on one TextLine on its own.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.c.a.n.internal.cz.Arithmetic;
import com.belvovio.metadata.internal.fixed2float.ArraySorter;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextPiece;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.ElementIterator;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.EmptyItem;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ElementGrouper
{
  /**
   * Repeats passes until a fixed point, so a merge made late in one pass can enable further merges
   * in the next; a null list returns at once with nothing changed.
   */
  public static void mergeGroups(SegmentList gl)
  {
    if (gl == null)
      return ;
    boolean lo = true;
    // The loop ends only when a whole pass, every helper included, reports no merge.
    while (lo)
    {
      lo = false;
      gl.y();
      lo |= mergeRuns(gl);
      // Mode 0 runs mergeOverlapping before attachGroups in the same pass; any other mode uses
      // linkCandidates alone.
      if ( EnvironmentConfig.g().e().m() == 0 )
      {
        lo |= mergeOverlapping(gl);
        lo |= attachGroups(gl);
      }
      else
      {
        lo |= linkCandidates(gl);
      }
      gl.z();
    }
  }
  
  /**
   * Saves the value returned by d(), installs scale through a(scale) for the grouping run, and
   * writes the saved value back after mergeGroups returns, so later callers see the earlier
   * setting.
   */
  public static void mergeGroupsScaled(SegmentList gl, float scale)
  {
    float fs = EnvironmentConfig.g().d();
    EnvironmentConfig.g().a(scale);
    mergeGroups(gl);
    EnvironmentConfig.g().a(fs);
  }
  
  /**
   * Scans the iterator for runs of consecutive elements in which each one passes isOverlapping
   * against the one before it; a run of at least two becomes a TextLine stored at the run's first
   * cursor.
   */
  private static boolean mergeRuns(SegmentList gl)
  {
    boolean lo = false;
    ElementIterator ei = gl.x();
    while (ei.d())
    {
      boolean lo0 = false;
      if (ei.e())
      {
        SortedItemList sil = new SortedItemList();
        LayoutCursor first = ei.c();
        // With the config flag i() set, a run may not begin on an element that fails startsWord,
        // so the start moves to the next element; if none is left, control returns to the outer
        // loop.
        if ( EnvironmentConfig.g().e().i() && ! startsWord(first.e()) )
        {
          if ( ei.e() )
            first = ei.c();
          else
            continue;
        }
        LayoutCursor last = first;
        // Collect consecutive overlapping elements behind the first one into a line.
        while (ei.e())
        {
          LayoutCursor lc = ei.c();
          // The test is against the last element taken into the run, not the first, so a run can
          // extend as a chain.
          if ( ElementPairRules.isOverlapping(last.e(), lc.e()))
          {
            sil.a(lc);
            last = lc;
            continue;
          }
          // The run has broken here; when sil.h() is false the pending run is turned into a line
          // before the current element becomes the new start.
          if (! sil.h() )
          {
            lo0 = true;
            sil.c(first);
            first.a(new TextLine(sil));
            sil.a();
          }
          first = lc;
          last = first;
        }
        // Flushes the run still open when the inner iteration ends; without this the last run of
        // each group would never be merged.
        if (! sil.h() )
        {
          lo0 = true;
          sil.c(first);
          first.a(new TextLine(sil));
          sil.a();
        }
      }
      lo |= lo0;
    }
    gl.z();
    return lo;
  }
  
  /**
   * True when the text starts with a character accepted by CharClassifier.g or with '(', or when
   * only its second character passes g; for example "(" is true and "" is false because both
   * length checks fail.
   */
  private static boolean startsWord(LayoutElement le)
  {
    return (le.i().length() > 0 && (CharClassifier.g(le.i().charAt(0)) || le.i().charAt(0) == '(')) || (le.i().length() > 1 && ! CharClassifier.g(le.i().charAt(0)) && CharClassifier.g(le.i().charAt(1)));
  }
  
  /**
   * For each cursor, tries the candidates from gl.b(cursor, 1, 1) first and then those from
   * gl.c(cursor, 1, 1), and stops at the first TextLine that accepts the cursor's element.
   */
  private static boolean attachGroups(SegmentList gl)
  {
    boolean lo = false;
    for (LayoutCursor cursor : gl)
    {
      boolean lo0 = false;
      LayoutElement le = cursor.e();
      for (int i = 0; i <= 1 && !lo0; i++)
      {
        Iterator<LayoutCursor> iterator0 = (i == 0 ) ? gl.b(cursor, 1.0f, 1.0f).iterator() : gl.c(cursor, 1.0f, 1.0f).iterator();
        while (iterator0.hasNext())
        {
          LayoutCursor lc = (LayoutCursor) iterator0.next();
          TextLine tl = Arithmetic.a(lc.e(), TextLine.class);
          if ( tl == null )
            continue;
          TextLine leasTL = Arithmetic.a(le, TextLine.class);
          // A cursor whose own element is a TextLine is not attached on the second side when S()
          // holds, or on the first side when T() holds.
          if ( leasTL != null && ((leasTL.S() && i == 1) || (leasTL.T() && i == 0)))
            continue;
          if ( canAttach(le, tl, i == 1, gl) )
          {
            lo0 = true;
            // The merged line is stored at the candidate's cursor, and cursor.a() is then called
            // on the cursor whose element was absorbed.
            lc.a(tl);
            cursor.a();
            break;
          }
        }
      }
      lo |= lo0;
    }
    return lo;
  }
  
  /**
   * Requires hasStrongOverlap, shouldMerge, isAligned against the whole line, and isAligned
   * against at least one piece of the line; the cast assumes every item of the line is a
   * TextPiece.
   */
  private static boolean canAttach(LayoutElement le, TextLine tl, boolean isLeft, SegmentList gl)
  {
    if ( ElementPairRules.hasStrongOverlap(le, tl) )
    {
      if (ElementPairRules.shouldMerge(tl, le))
      {
        if (ElementPairRules.isAligned(tl, le, gl))
        {
          for (int i = 0; i < tl.G(); i++)
          {
            if (ElementPairRules.isAligned((TextPiece) tl.c(i), le, gl))
            {
              if (isLeft)
                tl.g(le);
              else
                tl.h(le);
              // The offset is the line's g().c() minus the element's J().c(), divided by the
              // line's k(); for example 20 minus 14 with k() of 2 gives 3.
              le.a((tl.g().c() - le.J().c()) / tl.k());
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Builds a flat list of every cursor, ordering the entries by the key h().j() through the index
   * permutation returned by ArraySorter.a and reading that permutation from its end backwards.
   */
  private static List<LayoutCursor> collectElements(SegmentList gl)
  {
    List<LayoutCursor> ll = new LinkedList<LayoutCursor>();
    float[] np = new float[gl.D()];
    for (int i = 0; i < gl.D(); i++)
    {
      np[i] = gl.a(i).h().j();
    }
    int[] indexes = ArraySorter.a(np);
    for (int i = 0; i < gl.D(); i++)
    {
      // Reversed index: i = 0 takes the entry at the last sorted position, and the cursors inside
      // each entry keep their order 0 to G() - 1.
      int l = indexes[gl.D() - 1 - i];
      for (int j = 0; j < gl.a(l).G(); j++)
      {
        ll.add(gl.a(l, j));
      }
    }
    return ll;
  }
  
  /**
   * Finds the piece of le that faces a neighbour at height y0 and starts with a name character, or
   * returns null; wrap emulates an out parameter and starts at 2.
   */
  private static TextPiece findNeighbor(LayoutElement le, float y0, int direction, int[] wrap)
  {
    wrap[0] = 2;
    TextPiece tp = Arithmetic.a(le, TextPiece.class);
    if (tp != null)
    {
      // A bare TextPiece is its own answer: null when StringUtils.b rejects its text, otherwise
      // the piece itself only if its first character passes isNameChar.
      if ( StringUtils.b(tp.i()) )
        return null;
      return (isNameChar(tp.i().charAt(0))) ? tp : null;
    }
    int[] wrap0 = {wrap[0]};
    // Anything that is not a TextPiece is cast to TextLine; the lookup a() is tried first and b()
    // only if a() gives no usable piece, and b() starts from the wrap value that a() left.
    tp = ((TextLine) le).a(y0, direction, wrap0);
    wrap[0] = wrap0[0];
    if ( tp != null && !StringUtils.b(tp.i()) && isNameChar(tp.i().charAt(0)))
    {
      return tp;
    }
    int[] wrap1 = {wrap[0]};
    tp = ((TextLine) le).b(y0, direction, wrap1);
    wrap[0] = wrap1[0];
    if ( tp != null && !StringUtils.b(tp.i()) && isNameChar(tp.i().charAt(0)))
    {
      return tp;
    }
    return null;
  }
  
  /**
   * Accepts a pair when dh is below 1.2 times the larger TextLine.b height of the two pieces and
   * dv is below 0.3; for example a larger height of 10 lets dh reach at most just under 12, and a
   * null piece makes dh 0.
   */
  private static boolean isAlignedPair(TextPiece tp0, TextPiece tp1)
  {
    float maxH = Math.max( ((tp0 != null) ? TextLine.b(tp0.y()) : 0), ((tp1 != null) ? TextLine.b(tp1.y()) : 0) );
    double dh = (tp0 != null && tp1 != null) ? TextLayoutMetrics.a(tp0.h(), tp1.h(), 1.0) : 0;
    double dv = TextLayoutMetrics.f(tp0, tp1);
    return (dh < ((maxH * 1.20f))) && dv < 0.3f;
  }
  
  /**
   * Works in two phases: first it records for each candidate the best-scoring link from a left
   * neighbour and from a right neighbour, then it carries out the recorded left links and
   * afterwards the right links.
   */
  private static boolean linkCandidates(SegmentList gl)
  {
    boolean lo = false;
    Map<LayoutCursor, Map.Entry<LayoutCursor, Match>> leftCandidates = new LinkedHashMap<LayoutCursor, Map.Entry<LayoutCursor, Match>>();
    Map<LayoutCursor, Map.Entry<LayoutCursor, Match>> rightCandidates = new LinkedHashMap<LayoutCursor, Map.Entry<LayoutCursor, Match>>();
    // leftRefs and rightRefs map each source cursor to the candidates whose best match it
    // currently holds, so that the reverse checks in the second phase can find them.
    Map<LayoutCursor, List<LayoutCursor>> leftRefs = new LinkedHashMap<LayoutCursor, List<LayoutCursor>>();
    Map<LayoutCursor, List<LayoutCursor>> rightRefs = new LinkedHashMap<LayoutCursor, List<LayoutCursor>>();
    for (LayoutCursor lc : collectElements(gl))
    {
      Iterator<LayoutCursor> iterator1 = gl.b(lc, 0.8f, 0.4f).iterator();
      while (iterator1.hasNext())
      {
        LayoutCursor candidate = (LayoutCursor) iterator1.next();
        int leftWrap = 2;
        int rightWrap = 2;
        int[] leftWrap0 = {leftWrap};
        // prevTP is searched in the source toward the candidate's height, and nextTP in the
        // candidate toward prevTP's height, with opposite directions for the two searches.
        TextPiece prevTP = findNeighbor(lc.e(), candidate.e().h().e(), 1, leftWrap0);
        leftWrap = leftWrap0[0];
        if ( prevTP == null )
          continue;
        int[] rightWrap0 = {rightWrap};
        TextPiece nextTP = findNeighbor(candidate.e(), prevTP.h().e(), 0, rightWrap0);
        rightWrap = rightWrap0[0];
        if ( nextTP == null )
          continue;
        float score = Math.min(
            TextLayoutMetrics.e(prevTP, nextTP),
            TextLayoutMetrics.e(nextTP, prevTP)
        );
        // Both bounds are exclusive, so scores of exactly 0.2 or 0.8 are rejected.
        if ( ! (score < 0.8f && score > 0.2f) )
          continue;
        if ( ! isAlignedPair(nextTP, prevTP) )
          continue;
        if ( ! isTextual(lc.e()) )
          continue;
        // The start of nextTP, read from D().i(), must lie less than 0.4 times its D().c() past
        // that of prevTP; with D().c() of 10 the gap has to stay below 4.
        if ( ! (nextTP.D().i() - prevTP.D().i() < 0.4 * nextTP.D().c()) )
          continue;
        // Because && binds before ||, this accepts either a default wrap of 2 with prevTP more
        // than 1.25 times the size of nextTP (15 against 10 gives 1.5) and nextTP's midpoint i() +
        // c()/2 below prevTP's, or a non-default wrap with the two sizes matching under
        // FloatCompare.b.
        if (! (leftWrap == 2 && (prevTP.k() / nextTP.k()) > 1.25f && (nextTP.D().i() + (nextTP.D().c() / 2.0f)) < (prevTP.D().i() + (prevTP.D().c() / 2.0f)) || leftWrap != 2 && FloatCompare.b(prevTP.k(), nextTP.k())) )
          continue;
        // A higher score replaces the stored match and equal scores keep the first; for example
        // 0.3 from A followed by 0.5 from B moves the candidate to B and removes it from A's list
        // in leftRefs.
        if (!leftCandidates.containsKey(candidate) || ((Match) ((Map.Entry) leftCandidates.get(candidate)).getValue()).getScore() < score)
        {
          if (leftCandidates.containsKey(candidate) && leftRefs.containsKey(((Map.Entry) leftCandidates.get(candidate)).getKey()))
            ((List) leftRefs.get(((Map.Entry) leftCandidates.get(candidate)).getKey())).remove(candidate);
          leftCandidates.put(candidate, (Map.Entry) (new AbstractMap.SimpleEntry(lc, new Match(prevTP, nextTP, leftWrap, rightWrap, score))));
          if (!leftRefs.containsKey(lc))
            leftRefs.put(lc, new LinkedList());
          ((List) leftRefs.get(lc)).add(candidate);
        }
      }
      // The right-side search mirrors the left one with a wider first factor of 0.87, reversed
      // search directions, a D().b() distance test, and the midpoint of nextTP required above that
      // of prevTP.
      Iterator<LayoutCursor> iterator2 = gl.c(lc, 0.87f, 0.4f).iterator();
      while (iterator2.hasNext())
      {
        LayoutCursor candidate = (LayoutCursor) iterator2.next();
        int leftWrap = 2;
        int rightWrap = 2;
        int[] leftWrap0 = {leftWrap};
        TextPiece prevTP = findNeighbor(lc.e(), candidate.e().h().e(), 0, leftWrap0);
        leftWrap = leftWrap0[0];
        if ( prevTP == null )
          continue;
        int[] rightWrap0 = {rightWrap};
        TextPiece nextTP = findNeighbor(candidate.e(), prevTP.h().e(), 1, rightWrap0);
        rightWrap = rightWrap0[0];
        if ( nextTP == null )
          continue;
        float dist = Math.min(
            TextLayoutMetrics.e(prevTP, nextTP),
            TextLayoutMetrics.e(nextTP, prevTP)
        );
        if ( ! (dist < 0.8f && dist > 0.2f) )
          continue;
        if ( ! isAlignedPair(nextTP, prevTP) )
          continue;
        if ( ! isTextual(lc.e()) )
          continue;
        if ( ! (prevTP.D().b() - nextTP.D().b() < 0.4 * nextTP.D().c()) )
          continue;
        if (! (leftWrap == 2 && (prevTP.k() / nextTP.k()) > 1.25f && (nextTP.D().i() + (nextTP.D().c() / 2.0f)) > (prevTP.D().i() + (prevTP.D().c() / 2.0f)) || leftWrap != 2 && FloatCompare.b(prevTP.k(), nextTP.k())) )
          continue;
        if (!rightCandidates.containsKey(candidate) || ((Match) ((Map.Entry) rightCandidates.get(candidate)).getValue()).getScore() < dist)
        {
          if (rightCandidates.containsKey(candidate) && rightRefs.containsKey(((Map.Entry) rightCandidates.get(candidate)).getKey()))
            ((List) rightRefs.get(((Map.Entry) rightCandidates.get(candidate)).getKey())).remove(candidate);
          rightCandidates.put(candidate, (Map.Entry) (new AbstractMap.SimpleEntry(lc, new Match(prevTP, nextTP, leftWrap, rightWrap, dist))));
          if (!rightRefs.containsKey(lc))
            rightRefs.put(lc, new LinkedList());
          ((List) rightRefs.get(lc)).add(candidate);
        }
      }
    }
    for (Map.Entry leftMatch : leftCandidates.entrySet())
    {
      // Pairs where either side now holds an EmptyItem are skipped, so an element already emptied
      // during this phase is not merged again.
      if ((((LayoutCursor) leftMatch.getKey()).e() instanceof EmptyItem) || (((LayoutCursor) ((Map.Entry) leftMatch.getValue()).getKey()).e() instanceof EmptyItem))
        continue;
      // A left match gives way only when the same candidate has a strictly higher right score; the
      // right loop then handles that candidate.
      if (rightCandidates.containsKey(leftMatch.getKey()) && ((Match) ((Map.Entry) rightCandidates.get(leftMatch.getKey())).getValue()).getScore() > ((Match) ((Map.Entry) leftMatch.getValue()).getValue()).getScore())
        continue;
      LayoutCursor lc = (LayoutCursor) ((Map.Entry) leftMatch.getValue()).getKey();
      LayoutCursor candidate = (LayoutCursor) leftMatch.getKey();

      TextPiece prevTP = ((Match) ((Map.Entry) leftMatch.getValue()).getValue()).getLeft();
      TextPiece nextTP = ((Match) ((Map.Entry) leftMatch.getValue()).getValue()).getRight();

      // Match keeps leftWrap in its mode field and rightWrap in its side field.
      int leftWrap = ((Match) ((Map.Entry) leftMatch.getValue()).getValue()).getMode();
      int rightWrap = ((Match) ((Map.Entry) leftMatch.getValue()).getValue()).getSide();
      if ((lc.e() instanceof TextLine) || (candidate.e() instanceof TextLine) || rightWrap == 0 || ElementPairRules.isWordContinuation(prevTP, nextTP, leftWrap))
      {
        TextLine tl = Arithmetic.a(candidate.e(), TextLine.class);
        // A candidate that is already a line is absorbed only if T() is false and, when rightWrap
        // is 0, S() is false as well.
        if (tl == null || (!tl.T() && (rightWrap != 0 || !tl.S())))
        {
          boolean found = false;
          if (rightRefs.containsKey(lc))
          {
            Iterator iterator3 = ((List) rightRefs.get(lc)).iterator();
            while (iterator3.hasNext())
            {
              LayoutCursor reverse = (LayoutCursor) iterator3.next();
              // Skips the merge when a right match held by the source uses the same prevTP and
              // belongs to a candidate with more than one character, so a piece claimed from both
              // sides is left alone.
              if (((Match) ((Map.Entry) rightCandidates.get(reverse)).getValue()).getLeft() == prevTP && reverse.e().i().length() > 1)
              {
                found = true;
                break;
              }
            }
          }
          if (found)
            continue;
          // The source keeps the joined line with the candidate attached on the left side, and
          // candidate.a() is then called on the absorbed cursor.
          lc.a((LayoutElement) joinItems(lc.e(), candidate.e(), true));
          candidate.a();
          lo = true;
        }
      }
    }
    for (Map.Entry rightMatch : rightCandidates.entrySet())
    {
      if ((((LayoutCursor) rightMatch.getKey()).e() instanceof EmptyItem) || (((LayoutCursor) ((Map.Entry) rightMatch.getValue()).getKey()).e() instanceof EmptyItem))
        continue;
      LayoutCursor lc = (LayoutCursor) ((Map.Entry) rightMatch.getValue()).getKey();
      LayoutCursor candidate = (LayoutCursor) rightMatch.getKey();

      TextPiece prevTP = ((Match) ((Map.Entry) rightMatch.getValue()).getValue()).getLeft();
      TextPiece nextTP = ((Match) ((Map.Entry) rightMatch.getValue()).getValue()).getRight();

      int leftWrap = ((Match) ((Map.Entry) rightMatch.getValue()).getValue()).getMode();
      int rightWrap = ((Match) ((Map.Entry) rightMatch.getValue()).getValue()).getSide();
      // Mirrors the left phase with S() and T() swapped, rightWrap compared with 1, reverse
      // lookups in leftRefs, and the candidate joined on the right side.
      if ((lc.e() instanceof TextLine) || (candidate.e() instanceof TextLine) || rightWrap == 1 || ElementPairRules.isWordContinuation(prevTP, nextTP, leftWrap))
      {
        TextLine tl = Arithmetic.a(candidate.e(), TextLine.class);
        if (tl == null || (!tl.S() && (rightWrap != 1 || !tl.T())))
        {
          boolean found = false;
          if (leftRefs.containsKey(lc))
          {
            Iterator iterator4 = ((List) leftRefs.get(lc)).iterator();
            while (iterator4.hasNext())
            {
              LayoutCursor reverse = (LayoutCursor) iterator4.next();
              if (((Match) ((Map.Entry) leftCandidates.get(reverse)).getValue()).getLeft() == prevTP && reverse.e().i().length() > 1)
              {
                found = true;
                break;
              }
            }
          }
          if (found)
            continue;
          lc.a((LayoutElement) joinItems(lc.e(), candidate.e(), false));
          candidate.a();
          lo = true;
        }
      }
    }
    return lo;
  }
  
  /**
   * For each element in collectElements order, merges every candidate from gl.b and gl.c, both
   * with factors 0.75, that passes shouldMerge and isAligned, unless the candidate is a TextLine
   * marked T() on the first side or S() on the second.
   */
  private static boolean mergeOverlapping(SegmentList gl)
  {
    boolean lo = false;
    for (LayoutCursor lc : collectElements(gl))
    {
      boolean lo0 = false;
      Iterator iterator1 = gl.b(lc, 0.75f, 0.75f).iterator();
      while (iterator1.hasNext())
      {
        LayoutCursor candidate = (LayoutCursor) iterator1.next();
        if (ElementPairRules.shouldMerge(lc.e(), candidate.e()) && ElementPairRules.isAligned(lc.e(), candidate.e(), gl) && (!(candidate.e() instanceof TextLine) || !((TextLine) candidate.e()).T()))
        {
          // isBefore picks which element becomes the base of the line, and the side flag is
          // flipped with it, so the order of elements inside the line stays the same whichever
          // cursor comes first; the result is stored at lc either way.
          if (isBefore(lc, candidate))
            lc.a( (LayoutElement) joinItems(candidate.e(), lc.e(), false));
          else
            lc.a( (LayoutElement)joinItems(lc.e(), candidate.e(), true));
          candidate.a();
          lo0 = true;
        }
      }
      Iterator iterator2 = gl.c(lc, 0.75f, 0.75f).iterator();
      while (iterator2.hasNext())
      {
        LayoutCursor candidate = (LayoutCursor) iterator2.next();
        if (ElementPairRules.shouldMerge(lc.e(), candidate.e()) && ElementPairRules.isAligned(lc.e(), candidate.e(), gl) && (!(candidate.e() instanceof TextLine) || !((TextLine) candidate.e()).S()))
        {
          if (isBefore(lc, candidate))
            lc.a( (LayoutElement) joinItems(candidate.e(), lc.e(), true));
          else
            lc.a( (LayoutElement) joinItems(lc.e(), candidate.e(), false));
          candidate.a();
          lo0 = true;
        }
      }
      lo |= lo0;
    }
    return lo;
  }
  
  /**
   * Compares the j() key of h() on each cursor's f() element, the same kind of key collectElements
   * sorts on but read through f() rather than e().
   */
  private static boolean isBefore(LayoutCursor x, LayoutCursor y)
  {
    return x.f().h().j() < y.f().h().j();
  }
  
  /**
   * Adds le1 to le0's line, reusing le0 when it is already a TextLine and otherwise wrapping the
   * TextPiece le0 in a new TextLine; any other element type throws InvalidOperationException.
   */
  private static LayoutElement joinItems(LayoutElement le0, LayoutElement le1, boolean left)
  {
    LayoutElement le = null;
    TextLine tl = Arithmetic.a(le0, TextLine.class);
    if (tl != null)
    {
      le = le0;
      // Position the joined element relative to the line before adding it.
      le1.a((EnvironmentConfig.g().e().m() == 0) ? ((tl.g().c() - le1.g().c()) / tl.k()) : -(tl.g().c() - le1.g().c()));
      // left true adds through g() and false through h(); the returned element is the line, which
      // the caller stores in place of its own cursor's element.
      if (left)
        tl.g(le1);
      else
        tl.h(le1);
    }
    else
    {
      TextPiece tp0 = Arithmetic.a(le0, TextPiece.class);
      if(tp0 == null)
        throw new InvalidOperationException("Line grouping must be conducted prior to other grouping operations.");
      le = new TextLine(tp0);
      // Position the joined element relative to the new line before adding it.
      le1.a((EnvironmentConfig.g().e().m() == 0) ? ((le.g().c() - le1.g().c()) / le.k()) : -(le.g().c() - le1.g().c()));
      if (left)
        ((TextLine) le).g(le1);
      else
        ((TextLine) le).h(le1);
    }
    return le;
  }
  
  /**
   * Holds one recorded link: the two facing pieces, the wrap values found for each side, and the
   * score used to compare competing links; nothing changes it after construction.
   */
  private static class Match
  {
    private TextPiece left;
    private TextPiece right;
    private int mode;
    private int side;
    private float score;
    
    public Match(TextPiece left, TextPiece right, int mode, int side, float score)
    {
      this.left = left;
      this.right = right;
      this.mode = mode;
      this.side = side;
      this.score = score;
    }
  
    public TextPiece getLeft()
    {
      return this.left;
    }
  
    public TextPiece getRight()
    {
      return this.right;
    }
  
    public int getMode()
    {
      return this.mode;
    }
  
    public int getSide()
    {
      return this.side;
    }
  
    public float getScore()
    {
      return this.score;
    }
  }
  
  /**
   * Elements other than TextPiece always count as textual; a piece counts only if its text is
   * longer than one character or its single character fails both CharClassifier.o and
   * CharClassifier.l.
   */
  public static boolean isTextual(LayoutElement element)
  {
    TextPiece tp = Arithmetic.a(element, TextPiece.class);
    if (tp != null)
      return tp.i().length() > 1 || (!CharClassifier.o(tp.i().charAt(0)) && !CharClassifier.l(tp.i().charAt(0)));
    return true;
  }
  
  /**
   * Accepts a character passing h, l or o, or any code above 0xA7F8.
   */
  public static boolean isNameChar(char ch)
  {
    return CharClassifier.h(ch) || CharClassifier.l(ch) || CharClassifier.o(ch) || ch > 0xA7F8;
  }
  
  /**
   * Same as isNameChar without the o test, so every character this accepts is also accepted by
   * isNameChar.
   */
  public static boolean isLeadingChar(char ch)
  {
    return (CharClassifier.h(ch) || CharClassifier.l(ch) || ch > 0xA7F8);
  }
  
  /**
   * Finds adjacent items in the line whose size ratio is between 1.15 and 2.5 and whose J().c()
   * values differ, marks the smaller ones with an alignment code of 1 or 2 and an offset, and
   * rebuilds the line when any item was marked.
   */
  public static void realignLine(TextLine tl)
  {
    // le collects the items in the same index order as the line, so align[i] and le.get(i) refer
    // to the same item during the rebuild.
    List<LayoutElement> le = new LinkedList<LayoutElement>();
    int[] align = new int[tl.F()];
    boolean rebuild = false;
    // An empty line adds nothing, skips the loop and is left unchanged.
    if (tl.F() > 0)
      le.add(tl.c(0));

    LayoutElement prevLE = null;
    float prevD1 = 0;
    for (int i = 1; i < tl.F(); i++)
    {
      prevLE = tl.c(i - 1);
      LayoutElement currentLE = tl.c(i);
      le.add(currentLE);
      double d0 = MathUtils.b(TextLayoutMetrics.d(prevLE, currentLE),
                TextLayoutMetrics.d(currentLE, prevLE));
      double v0 = TextLayoutMetrics.a(currentLE, prevLE);
      // A pair is considered only when the smaller of the two directional d() distances is below
      // 0.75 and the metric a() is below 1.0.
      if (d0 < 0.75 && v0 < 1.0) // Candidate for grouping
      {
        // Previous element's size is 1.15 to 2.5 times the next one's.
        if (((prevLE.k() / currentLE.k()) > 1.15f && (prevLE.k() / currentLE.k() < 2.5f)) && !FloatCompare.b(prevLE.J().c(), currentLE.J().c()) && isNameChar(prevLE.i().charAt(prevLE.i().length() - 1)) && isLeadingChar(currentLE.i().charAt(0)))
        {
          prevD1 = prevLE.J().c() - tl.c(i).J().c();
          // Code 1 is chosen when the larger item's h().l() exceeds the smaller one's minus 5
          // divided by its k(); with k() of 2 that margin is 2.5.
          align[i] = ((prevLE.h().l() > (currentLE.h().l() - 5.0f / currentLE.k())) ? 1 : 2);
          // The offset is the J().c() difference divided by the larger item's k() in mode 0, or
          // negated otherwise; 30 against 24 with k() of 3 gives 2 or -6.
          tl.c(i).a((EnvironmentConfig.g().e().m() == 0) ? (prevD1 / prevLE.k()) : -prevD1);
          // Treat the following elements of the same size the same way.
          int j = i + 1;
          // Following items of the same size stay in the run while they remain within 0.75 of the
          // larger item and of the item before them.
          while (j < tl.F() && FloatCompare.b(currentLE.k(), tl.c(j).k()) && Math.min(TextLayoutMetrics.d(tl.c(j), prevLE), TextLayoutMetrics.d(prevLE, tl.c(j))) < 0.75f && TextLayoutMetrics.a(tl.c(j), tl.c(j - 1)) < 0.75)
          {
            align[j] = ((prevLE.h().l() > (tl.c(j).h().l() - 5.0f / currentLE.k())) ? 1 : 2);
            tl.c(j).a((EnvironmentConfig.g().e().m() == 0) ? ((prevLE.J().c() - tl.c(j).J().c()) / prevLE.k()) : -(prevLE.J().c() - tl.c(j).J().c()));
            le.add(tl.c(j++));
          }
          rebuild = true;
          if (j < tl.F())
            le.add(tl.c(j));
          // Resumes after the run; the pair ending at j is not examined again, and item j has
          // already been added to le.
          i = j;
        }
        // Next element's size is 1.15 to 2.5 times the previous one's.
        else if (((currentLE.k() / prevLE.k()) > 1.15f && (currentLE.k() / prevLE.k() < 2.5f)) && !FloatCompare.b(prevLE.J().c(), currentLE.J().c()) && isLeadingChar(prevLE.i().charAt(prevLE.i().length() - 1)) && isNameChar(currentLE.i().charAt(0)))
        {
          prevD1 = currentLE.J().c() - tl.c(i - 1).J().c();
          align[i - 1] = ((prevLE.h().l() - 5.0f /prevLE.k()) < currentLE.h().l() ? 1 : 2);
          tl.c(i - 1).a((EnvironmentConfig.g().e().m() == 0) ? (prevD1 / currentLE.k()) : -prevD1);
          // Treat the preceding unaligned elements of the same size the same way.
          int j = i - 2;
          // align[j] == 0 keeps this backward walk from re-marking items that an earlier forward
          // run already marked.
          while (j >= 0 && FloatCompare.b(prevLE.k(), tl.c(j).k()) && Math.min(TextLayoutMetrics.d(tl.c(j), currentLE), TextLayoutMetrics.d(currentLE, tl.c(j))) < 0.75f && TextLayoutMetrics.a(tl.c(j + 1), tl.c(j)) < 0.75 && align[j] == 0)
          {
            align[j] = ((tl.c(j).h().l() - 5.0f / tl.c(j).k()) < currentLE.h().l() ? 1 : 2);
            tl.c(j).a((EnvironmentConfig.g().e().m() == 0) ? ((currentLE.J().c() - tl.c(j).J().c()) / currentLE.k()) : -(currentLE.J().c() - tl.c(j).J().c()));
            j--;
          }
          rebuild = true;
        }
      }
    }
    if (rebuild)
    {
      // The line is rebuilt by A() and P() and then by adding the items back in order, plainly
      // through a() or on side g() or h() according to their codes.
      tl.A();
      tl.P();
      for (int i = 0; i < le.size(); i++)
      {
        switch (align[i])
        {
          case 0:
            tl.a(le.get(i));
            break;
          case 1:
            tl.g(le.get(i));
            break;
          case 2:
            tl.h(le.get(i));
            break;
          default:
            break;
        }
      }
    }
  }
}
