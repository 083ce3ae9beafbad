/*
 * Turns a stream of runs into per-pixel values in a caller's output array, clipped to a rectangle.
 * A line of blockSize positions is built by emit calls, which write the current phase's value, so
 * callers switch values between runs with ParityCycle.advance. The buffer records the run lengths;
 * isFull marks the end of a line and restart moves to the next one. fillFrom attaches a new output
 * window and replays the part of the current line already recorded, and finishWith pads the lines
 * up to a target line with a fill value.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;

public class RunEncoder extends ParityCycle {
   private final int minStep;
   private final int lowBound;
   private final int highBound;
   private final int blockSize;
   /**
    * Current line number; offset below is the position within that line.
    */
   private int index;
   private int offset;
   private int target;
   private int[] output;
   private IntRect position = new IntRect();
   private int written;
   private int fill;

   public RunEncoder(IntRect bounds, int blockSize, int index, boolean primaryFirst) {
      super(blockSize, primaryFirst);
      this.blockSize = blockSize;
      this.minStep = bounds.getTop();
      this.lowBound = bounds.getLeft();
      this.highBound = bounds.getRight();
      this.index = index;
      this.fill = this.phaseValues[0];
   }

   public final boolean isAtStart() {
      return this.offset == 0;
   }

   public final boolean isFull() {
      return this.offset >= this.blockSize;
   }

   /**
    * Valid only after fillFrom has set output.
    */
   public final boolean hasRoom() {
      return this.written < this.output.length;
   }

   public final int getCursor() {
      return this.index;
   }

   public final void fillFrom(int[] output, IntRect bounds) {
      this.output = output;
      bounds.copyTo(this.position);
      this.written = 0;
      this.refill();
      // Only the line where the new window starts can already hold emitted runs, and they must be
      // rebuilt from buffer when they reach past its left edge.
      if (this.index == bounds.getTop()) {
         if (this.offset > bounds.getLeft()) {
            int start = bounds.getLeft();
            int phaseIndex = 0;
            int consumed = 0;
            int remaining = this.output.length - this.written;
            int end = 0;

            // Replays the runs already recorded for this line, skipping what lies left of the bounds.
            for(int i = 0; i < this.buffer.length; ++i) {
               int run = this.buffer[i];
               end += run;
               // With runs 3 and 4, offset 7 and left edge 2: the first run adds 1 value of phase
               // 0, the second adds 4 of phase 1, and the walk stops when consumed reaches 7.
               if (run > 0 && end > start) {
                  int count = MathUtil.min(end - start, remaining);
                  int value = this.phaseValues[phaseIndex];

                  for(int k = 0; k < count; ++k) {
                     this.output[this.written++] = value;
                  }

                  remaining -= count;
                  if (remaining <= 0) {
                     break;
                  }

                  start = end;
               }

               ++phaseIndex;
               if (phaseIndex == 2) {
                  phaseIndex = 0;
               }

               consumed += run;
               if (consumed == this.offset) {
                  break;
               }
            }

         }
      }
   }

   public final void restart() {
      ++this.index;
      this.offset = 0;
      this.phase = 0;
      // The fresh buffer keeps the length blockSize + 1 set by the constructor.
      this.buffer = new int[this.buffer.length];
      this.count = 0;
   }

   public final void finishWith(int target, int fill) {
      // Closes the current line by adding its unfilled rest to the current run slot before padding
      // toward target.
      this.buffer[this.count] += this.blockSize - this.offset;
      this.fill = fill;
      this.target = target;
      this.refill();
   }

   public final void emit(int run) {
      // Only the part that fits before blockSize is recorded.
      this.buffer[this.count] += MathUtil.min(run, this.blockSize - this.offset);
      if (run > 0) {
         // Lines above the rectangle's top are tracked but produce no output.
         if (this.index >= this.minStep) {
            // Width of the run inside [lowBound, highBound): offset 4, run 10 and bounds 6 to 12
            // give min(14, 12) - max(4, 6) = 6; a run wholly outside gives zero or less and writes
            // nothing.
            int overlap = MathUtil.min(run + this.offset, this.highBound) - MathUtil.max(this.offset, this.lowBound);
            int count = MathUtil.min(this.output.length - this.written, overlap);
            if (count > 0) {
               int value = this.phaseValues[this.phase];

               for(int end = this.written + count; this.written < end; ++this.written) {
                  this.output[this.written] = value;
               }
            }
         }

         this.offset += run;
      }
   }

   private void refill() {
      if (this.index < this.target) {
         int top = this.position.getTop();
         int pending = (this.target - top) * (this.highBound - this.lowBound) - this.written;
         int count = MathUtil.min(pending, this.output.length - this.written);

         for(int i = 0; i < count; ++i) {
            this.output[this.written++] = this.fill;
         }

         this.index = this.written / (this.highBound - this.lowBound) + top;
         this.offset = this.written % (this.highBound - this.lowBound) + this.position.getLeft();
         // When padding ends exactly at the target line's start, the encoder steps back to a full
         // previous line, so the next restart lands on the target with an empty buffer.
         if (this.offset == this.position.getLeft()) {
            if (this.target == this.index) {
               --this.index;
               this.offset = this.blockSize;
               this.fill = this.phaseValues[0];
            }
         }
      }

   }
}
