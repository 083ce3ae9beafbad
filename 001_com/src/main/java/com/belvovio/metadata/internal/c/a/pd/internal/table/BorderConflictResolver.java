/*
 * Chooses which of two competing border entries wins where their edges meet. resolveWithFlag
 * handles the case selected by its boolean, where an implicit border gives way to an explicit one.
 * Every other case falls through to resolve, which applies a fixed precedence chain and can return
 * null when both entries tie on every criterion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BorderEntry;

public class BorderConflictResolver extends LineLinker {
  @Override
  public BorderEntry resolveWithFlag(BorderEntry first, BorderEntry second, boolean firstTable) {
    BorderSide firstSide = first.getSide();
    BorderSide lastSide = second.getSide();
    // Without the flag, implicitness is ignored and the decision rests entirely on resolve.
    if (firstTable) {
      if (firstSide.getDefinition().isImplicit()) {
        if (lastSide.getDefinition().isImplicit()) {
          // When both sides are implicit, neither input is returned; a new entry with an empty
          // side and 0 is built instead.
          return new BorderEntry(
                  BorderBox.emptySide(),
                  0);
        } else {
          return second;
        }
      } else if (lastSide.getDefinition().isImplicit()) {
        return first;
      }
    }

    return resolve(first, second);
  }

  @Override
  public BorderEntry resolve(BorderEntry first, BorderEntry second) {
    BorderSide firstSide = first.getSide();
    BorderSide lastSide = second.getSide();
    /*
     * Resolution order: style 57 wins, style 95 loses, then the wider
     * border, then the style ranking, then the origin ranking; a full tie
     * gives null.
     */

    if (firstSide.getStyleCode() == 57) {
      return first;
    } else if (lastSide.getStyleCode() == 57) {
      return second;
    } else if (lastSide.getStyleCode() == 95) {
      return first;
    } else if (firstSide.getStyleCode() == 95) {
      return second;
    } else {
      int r1 = firstSide.getWidth();
      int r2 = lastSide.getWidth();
      // Example: widths 3 and 1 return first at once. Equal widths go on to compareStyles and then
      // compareOrigins, where a positive result favours first and a negative one favours second.
      if (r1 > r2) {
        return first;
      } else if (r1 == r2) {
        r1 = compareStyles(firstSide.getStyleCode(),
                lastSide.getStyleCode());
        if (r1 > 0) {
          return first;
        } else if (r1 < 0) {
          return second;
        } else {
          r1 = compareOrigins(first.getOrigin(), second.getOrigin());
          if (r1 > 0) {
            return first;
          } else if (r1 < 0) {
            return second;
          } else
            return null;
        }
      } else {
        return second;
      }
    }
  }
}
