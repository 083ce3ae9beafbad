/*
 * A key that pairs an origin rectangle with either a text label or a command, a point count and a
 * start index. Equality and hashing cover all six fields, so keys built from equal data compare
 * equal and hash alike.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.BoolParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.util.TextChecks;

public class RenderKey {
   private final RectangleF origin = RectangleF.empty.copy();
   private boolean relative;
   private String label;
   private int command;
   private int pointCount;
   private int startIndex;

   protected boolean sameKey(RenderKey other) {
      return this.origin.equals(other.origin)
              && BoolParser.areEqual(this.relative, other.relative)
              && StringHelper.areEqual(this.label, other.label)
              && this.command == other.command
              && this.pointCount == other.pointCount
              && this.startIndex == other.startIndex;
   }

   @Override
   public boolean equals(Object obj) {
      return obj == this ? true : (obj instanceof RenderKey ? this.sameKey((RenderKey)obj) : false);
   }

   @Override
   public int hashCode() {
      // Folds the six fields in declaration order by multiplying by 397 and XOR-ing the next
      // field; a null label contributes 0.
      return ((((this.origin.hashCode() * 397 ^ BoolParser.hashCodeOf(this.relative)) * 397 ^ (this.label != null ? this.label.hashCode() : 0)) * 397 ^ this.command)
              * 397
              ^ this.pointCount)
              * 397
              ^ this.startIndex;
   }

   public RenderKey(RectangleF origin, String label) {
      origin.copyTo(this.origin);
      // A label with the relative prefix marks the key relative and is stored without its first
      // character; an unprefixed label is stored unchanged.
      if (TextChecks.hasRelativePrefix(label)) {
         this.relative = true;
         this.label = StringHelper.substring(label, 1);
      } else {
         this.relative = false;
         this.label = label;
      }

      // Label keys always have command 0, no points and start index -1.
      this.command = 0;
      this.pointCount = 0;
      this.startIndex = -1;
   }

   public static RenderKey createWithCount(RectangleF origin, int pointCount) {
      // Built through the index constructor with start 0, then overwritten with command 1, the
      // given point count, the relative flag and start -1. The label stays null.
      RenderKey key = new RenderKey(origin, 0);
      key.command = 1;
      key.pointCount = pointCount;
      key.relative = true;
      key.startIndex = -1;
      return key;
   }

   /**
    * Index keys have command 1, a fixed point count of 7 and the relative flag set, and they have
    * no label.
    */
   public RenderKey(RectangleF origin, int startIndex) {
      this.command = 1;
      this.pointCount = 7;
      origin.copyTo(this.origin);
      this.relative = true;
      this.startIndex = startIndex;
   }

   /**
    * Returns the owned rectangle. Mutating it changes equality and the hash, so the key must not
    * be changed while it is stored in a hash-based collection.
    */
   public RectangleF getOrigin() {
      return this.origin;
   }

   public boolean isRelative() {
      return this.relative;
   }

   public String getLabel() {
      return this.label;
   }

   public int getCommand() {
      return this.command;
   }

   public int getPointCount() {
      return this.pointCount;
   }

   public int getStartIndex() {
      return this.startIndex;
   }
}
