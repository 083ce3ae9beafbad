/*
 * Holds the 32-bit value read for a single palette entry.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

class PaletteEntry {
   private final int colorRef;

   PaletteEntry(int colorRef) {
      this.colorRef = colorRef;
   }
}
