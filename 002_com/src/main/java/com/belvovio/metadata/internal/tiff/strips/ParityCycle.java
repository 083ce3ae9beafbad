/*
 * Alternates between two values, phase 0 and phase 1, while counting steps into an int buffer of
 * size + 1 slots. The constructor orders TileArray's primary and secondary values by primaryFirst,
 * and each phase gets a matching limit. advance moves to the next slot and flips the phase, which
 * RunEncoder uses to record alternating runs.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.vendor.engine.core.internal.rendering.TileArray;

public class ParityCycle {
   protected final int[] phaseValues;
   protected int[] buffer;
   protected int count;
   protected int phase;
   private final int[] phaseLimits;

   public ParityCycle(int size, boolean primaryFirst) {
      if (primaryFirst) {
         this.phaseValues = new int[]{TileArray.primary(), TileArray.secondary()};
         // The phase holding the primary value gets limit 25500 and the other phase 0, in either
         // order.
         this.phaseLimits = new int[]{25500, 0};
      } else {
         this.phaseValues = new int[]{TileArray.secondary(), TileArray.primary()};
         this.phaseLimits = new int[]{0, 25500};
      }

      this.buffer = new int[size + 1];
   }

   public final int getPhaseLimit() {
      return this.phaseLimits[this.phase];
   }

   /**
    * Reports the phase that follows, 1 after 0 and 0 after 1, without changing any state.
    */
   public final int nextPhase() {
      int next = this.phase + 1;
      if (next > 1) {
         next = 0;
      }

      return next;
   }

   public final int getPhase() {
      return this.phase;
   }

   public final int[] getBuffer() {
      return this.buffer;
   }

   public final void resetPhase() {
      this.phase = 0;
   }

   public final void advance() {
      ++this.count;
      ++this.phase;
      if (this.phase == 2) {
         this.phase = 0;
      }

   }
}
