/*
 * Holds one paragraph layout state: level, visibility, left and right borders, offset, size,
 * depth, border and shading details, tab index and seven flags, compared by geometry and borders.
 */
package com.belvovio.metadata.internal.shapes;

class ParagraphLayoutState {
   int level;
   boolean visible;
   Border leftBorder;
   BorderEdge rightBorder;
   int offsetX;
   int offsetY;
   int width;
   int height;
   int depth;
   TableStyleElement borderInfo = null;
   DescribedItem shading = null;
   int tabIndex;
   boolean hasShading = false;
   boolean flagK;
   boolean flagL;
   boolean flagM;
   boolean flagN;
   boolean flagO;
   boolean flagP;
   boolean flagQ;

   /**
    * level and tabIndex start at -1 rather than 0; flagK is not set here and keeps Java's default
    * of false.
    */
   ParagraphLayoutState() {
      this.level = -1;
      this.visible = false;
      this.leftBorder = null;
      this.rightBorder = null;
      this.offsetX = 0;
      this.offsetY = 0;
      this.width = 0;
      this.height = 0;
      this.depth = 0;
      this.tabIndex = -1;
      this.flagL = false;
      this.flagM = false;
      this.flagN = false;
      this.flagO = false;
      this.flagP = false;
      this.flagQ = false;
   }

   /**
    * Equal only when offsets, width, height and depth match and each border is null on both sides
    * or isSame on both. Level, visibility, tab index, shading and flags are ignored, and value
    * must be non-null.
    */
   boolean equalsLayout(ParagraphLayoutState value) {
      if (this.offsetX == value.offsetX && this.offsetY == value.offsetY && this.width == value.width && this.height == value.height && this.depth == value.depth) {
         if (this.leftBorder == null) {
            if (value.leftBorder != null) {
               return false;
            }
         } else {
            if (value.leftBorder == null) {
               return false;
            }

            if (!this.leftBorder.isSame(value.leftBorder)) {
               return false;
            }
         }

         if (this.rightBorder == null) {
            if (value.rightBorder != null) {
               return false;
            }
         } else {
            if (value.rightBorder == null) {
               return false;
            }

            if (!this.rightBorder.isSame(value.rightBorder)) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }
}
