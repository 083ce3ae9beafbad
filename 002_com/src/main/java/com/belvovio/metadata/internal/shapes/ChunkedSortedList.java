/*
 * Keeps entries sorted by integer key in an array of byte chunks, where each chunk covers the 32
 * keys that share one base (key & -32), so one chunk holds at most 32 distinct low keys, one per
 * slot. A position packs the chunk index above five slot bits (chunkIndex << 5 | slot), and
 * searches return either such a position or -(insertion position) - 1 when the key is absent.
 * Inserts open space inside a chunk's data area through ensureRoom, and updateEntry and
 * resizeEntry grow or reshape a single entry's region. Whole chunks are added or dropped by
 * shifting the chunks array, with lastChunk marking the last live chunk and count the total
 * entries. addToValue re-bases keys, splitting and merging chunks where entries cross a 32-key
 * boundary, and the two inner cursors walk positions forward or backward between two bounds.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Sorted entry list stored in byte chunks of up to 32 entries each.
 * Chunk layout: byte 0 holds the entry count, bytes 1-2 the chunk key base shifted right by 5,
 * bytes 3..98 the three-byte data offsets of the entries (stored minus 99), and the entry data
 * starts at offset 99.
 */
class ChunkedSortedList extends BaseChunkList {
   /**
    * Byte budget passed to ensureRoom by insert for raw copies; init configures it with
    * headerSize.
    */
   private final ByteCountTracker sizeTracker;
   /**
    * Budget for insertEntry: it is prepared from the record, asked for the entry's byte size, and
    * then told to write the encoded entry at the chosen offset.
    */
   private final EntryCountTracker entryTracker;
   private final ValueCountTracker valueTracker;
   private final CellStore allocator;
   /**
    * Smallest array allocated for a new chunk: the 99-byte header plus room derived from
    * chunkCapacity.
    */
   private final int minChunkSize;
   private StorageContext storage;
   /**
    * Expected entry count; it scales growAmount and the chunks array length chosen by
    * defaultChunkCount.
    */
   private int capacity;
   private int limit;
   /**
    * Spare bytes left after an entry's data; init derives it from limit, and resizeEntry and
    * compact use it as their default gap.
    */
   private int headerSize;
   private boolean cacheDisabled;
   /**
    * Chunk arrays indexed by chunk number; slots beyond lastChunk may hold null or an old array
    * that ensureRoom can reuse.
    */
   private byte[][] chunks;
   /**
    * Index of the last live chunk, or -1 when the list is empty; every loop over chunks stops
    * here.
    */
   private int lastChunk;
   /**
    * Total entries over all chunks, kept in step with each chunk's count byte by the insert and
    * remove paths.
    */
   private int count;
   /**
    * Single cursor that getCursor reuses unless caching is disabled.
    */
   private ChunkEntryOps cachedCursor;

   ChunkedSortedList(int options, int capacity, int chunkSize, int limit, StorageContext storage, CellStore allocator) {
      this.sizeTracker = new ByteCountTracker();
      this.entryTracker = new EntryCountTracker();
      this.valueTracker = new ValueCountTracker();
      this.cacheDisabled = false;
      this.lastChunk = -1;
      this.count = 0;
      // capacity is still 0 because init has not run yet, so defaultChunkCount gives max(1, 10) =
      // 10 chunk slots here.
      this.chunks = new byte[this.defaultChunkCount()][];
      // Shifting left by 5 and right by 1 multiplies chunkCapacity by 16; a capacity of 4 gives a
      // minimum chunk of 99 + 64 = 163 bytes.
      this.minChunkSize = 99 + (this.chunkCapacity(chunkSize) << 5 >> 1);
      // init sets headerSize and configures all three trackers from limit before any chunk is
      // filled.
      this.init(capacity, limit);
      this.storage = storage;
      this.allocator = allocator;
   }

   @Override
   public void setStorage(StorageContext storage) {
      this.storage = storage;
   }

   @Override
   byte[] chunkAt(int index) {
      // Dropping the five slot bits gives the chunk number; position 70 is chunk 2, slot 6.
      return this.chunks[index >> 5];
   }

   @Override
   int entryOffset(int index) {
      // Start of the entry's data, read from the offset table; slot 0 always starts at 99.
      return read3ByteOffset(this.chunks[index >> 5], index & 31);
   }

   @Override
   int entryValue(int index) {
      byte[] chunk = this.chunks[index >> 5];
      // Table entry slot holds the start of the next slot, so the result is the end of this
      // entry's region, the same value as read3ByteOffset(chunk, slot + 1).
      int pos = (index & 31) * 3 + 3;
      return 99 + ((chunk[pos] & 255) << 16 | (chunk[pos + 1] & 255) << 8 | chunk[pos + 2] & 255);
   }

   /**
    * Returns where slot begins. The table stores only ends: table entry i, at bytes 3+3i to 5+3i,
    * is the end of slot i and so the start of slot i + 1, which is why slot 0 needs no entry.
    * Passing the count returns the end of the chunk's data. Example: slot 2 reads bytes 6-8 and
    * adds 99.
    */
   private static int read3ByteOffset(byte[] chunk, int slot) {
      if (slot == 0) {
         return 99;
      } else {
         int pos = (slot - 1) * 3 + 3;
         return 99 + ((chunk[pos] & 255) << 16 | (chunk[pos + 1] & 255) << 8 | chunk[pos + 2] & 255);
      }
   }

   /**
    * Sets the start of slot, which is the end of slot - 1, by storing offset - 99 in three
    * big-endian bytes; slot must be at least 1, since slot 0 would land on the count and base
    * bytes.
    */
   private static void write3ByteOffset(byte[] chunk, int slot, int offset) {
      int value = offset - 99;
      int pos = (slot - 1) * 3 + 3;
      chunk[pos] = (byte)(value >> 16);
      chunk[pos + 1] = (byte)(value >> 8 & 255);
      chunk[pos + 2] = (byte)(value & 255);
   }

   @Override
   int blockSize() {
      return this.headerSize;
   }

   private int chunkCapacity(int size) {
      return ChunkEntryOps.sizeFor(65535) + ChunkEntryOps.paddingFor(size);
   }

   @Override
   int updateEntry(int index, int start, int dataEnd, int slotEnd, int needed) {
      int amount = needed;
      boolean exact;
      // The sign only selects exact mode; from here on amount holds the magnitude.
      if (amount < 0) {
         exact = true;
         amount = -amount;
      } else {
         exact = false;
      }

      byte[] chunk = this.chunks[index >> 5];
      int slot = index & 31;
      // Last entry in the chunk: only its end offset moves, after the array grows if its tail
      // cannot hold amount.
      if (slot == (chunk[0] & 255) - 1) {
         if (chunk.length - slotEnd < amount) {
            // The new length keeps growAmount spare bytes beyond the request, sized from the entry
            // count and the data used so far.
            byte[] grown = new byte[slotEnd + amount + this.growAmount(chunk[0] & 255, dataEnd - 99)];
            System.arraycopy(chunk, 0, grown, 0, dataEnd);
            chunk = grown;
            this.chunks[index >> 5] = grown;
         }

         if (!exact) {
            amount = this.clampGrowth(chunk.length - slotEnd, amount);
         }

         // Table entry count - 1 is both this slot's end and the chunk's data end.
         write3ByteOffset(chunk, chunk[0] & 255, slotEnd + amount);
         return index;
      }

      int prevEnd;
      // Slot 0 starts right after the header, so nothing lies before it to borrow.
      if (slot == 0) {
         prevEnd = 99;
      } else {
         // prevEnd is where the previous entry's used bytes stop; the bytes between it and start
         // are free.
         prevEnd = ChunkEntryOps.usedEnd(chunk, read3ByteOffset(chunk, slot - 1), start);
         if (start - prevEnd >= amount) {
            if (!exact) {
               amount = this.clampGrowth(start - prevEnd, amount);
            }

            // Moving this entry's bytes back by amount leaves the freed space at the end of its
            // region while slotEnd stays put.
            System.arraycopy(chunk, start, chunk, start - amount, dataEnd - start);
            write3ByteOffset(chunk, slot, start - amount);
            return index;
         }
      }

      // nextEnd is the end of the following slot and nextUsed the end of its used bytes; the
      // difference is slack that can absorb the request.
      int nextEnd = read3ByteOffset(chunk, slot + 2);
      int nextUsed = ChunkEntryOps.usedEnd(chunk, slotEnd, nextEnd);
      if (nextEnd - nextUsed >= amount) {
         if (!exact) {
            amount = this.clampGrowth(nextEnd - nextUsed, amount);
         }

         // The next entry's bytes move forward into its own slack, so only its start offset
         // changes.
         System.arraycopy(chunk, slotEnd, chunk, slotEnd + amount, nextUsed - slotEnd);
         ChunkEntryOps.clear(chunk, nextUsed + amount, nextEnd);
         write3ByteOffset(chunk, slot + 1, slotEnd + amount);
         return index;
      }

      // Uses both gaps: this entry moves back to prevEnd and the next entry moves forward only by
      // what is still missing. Example: a gap of 6 before and an amount of 10 give a shift of 4.
      if (start - prevEnd + nextEnd - nextUsed >= amount) {
         System.arraycopy(chunk, start, chunk, prevEnd, dataEnd - start);
         int shift = amount - (start - prevEnd);
         System.arraycopy(chunk, slotEnd, chunk, slotEnd + shift, nextUsed - slotEnd);
         ChunkEntryOps.clear(chunk, nextUsed + shift, nextEnd);
         write3ByteOffset(chunk, slot + 1, slotEnd + shift);
         write3ByteOffset(chunk, slot, prevEnd);
         return index;
      }

      // With more entries after the next one, nextEnd and nextUsed now describe the last entry,
      // because everything after this slot will be shifted.
      if (slot < (chunk[0] & 255) - 2) {
         nextEnd = read3ByteOffset(chunk, chunk[0] & 255);
         nextUsed = ChunkEntryOps.usedEnd(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1), nextEnd);
      }

      // The chunk's free tail is too short, so a larger array is built with all later data shifted
      // by amount and their start offsets raised through shiftOffsets.
      if (chunk.length - nextUsed < amount) {
         if (!exact) {
            // Non-exact requests on this path take a full headerSize of extra padding instead of a
            // clamped amount.
            amount += this.headerSize;
         }

         byte[] grown = new byte[nextEnd + amount + this.growAmount(chunk[0] & 255, nextUsed - 99)];
         System.arraycopy(chunk, 0, grown, 0, dataEnd);
         System.arraycopy(chunk, slotEnd, grown, slotEnd + amount, nextUsed - slotEnd);
         this.chunks[index >> 5] = grown;
         ChunkEntryOps.clear(grown, nextUsed + amount, Math.min(nextEnd + amount, grown.length));
         this.shiftOffsets(grown, slot + 1, amount);
         return index;
      }

      if (!exact) {
         // Clamps against the tail after the last slot's end when that tail covers amount, and
         // otherwise against the tail after the last entry's used bytes.
         amount = this.clampGrowth(chunk.length - nextEnd >= amount ? chunk.length - nextEnd : chunk.length - nextUsed, amount);
      }

      // The tail has room, so later entries shift in place and their offsets follow.
      System.arraycopy(chunk, slotEnd, chunk, slotEnd + amount, nextUsed - slotEnd);
      ChunkEntryOps.clear(chunk, nextUsed + amount, Math.min(nextEnd + amount, chunk.length));
      this.shiftOffsets(chunk, slot + 1, amount);
      return index;
   }

   /**
    * Finds budget.size() free bytes for a new entry placed at slot of chunk chunkIndex and returns
    * the offset where they start, moving or growing data as needed. prevOffset, prevUsed, offset,
    * used and nextOffset may be -1, in which case they are read from the chunk. A chunkIndex past
    * lastChunk prepares chunk lastChunk + 1, and a negative one means the last chunk, or chunk 0
    * when the list is empty; both of these return 99. The caller updates the offset table and the
    * count byte.
    */
   private int ensureRoom(int chunkIndex, int slot, SizeBudget budget, int prevOffset, int prevUsed, int offset, int used, int nextOffset) {
      if (chunkIndex > this.lastChunk) {
         // A spare array left beyond lastChunk is reused when the budget fits its length;
         // otherwise a new array of at least minChunkSize is made.
         if (this.chunks[this.lastChunk + 1] == null) {
            budget.fits(-1);
            this.chunks[this.lastChunk + 1] = new byte[Math.max(this.minChunkSize, budget.size())];
         } else if (!budget.fits(this.chunks[this.lastChunk + 1].length)) {
            this.chunks[this.lastChunk + 1] = new byte[Math.max(this.minChunkSize, budget.size())];
         }

         return 99;
      }

      if (chunkIndex < 0) {
         if (this.lastChunk < 0) {
            if (this.chunks[0] == null) {
               budget.fits(-1);
               this.chunks[0] = new byte[Math.max(this.minChunkSize, budget.size())];
            } else if (!budget.fits(this.chunks[0].length)) {
               this.chunks[0] = new byte[Math.max(this.minChunkSize, budget.size())];
            }

            return 99;
         }

         chunkIndex = this.lastChunk;
      }

      byte[] chunk = this.chunks[chunkIndex];
      int entries = chunk[0] & 255;
      // Inserting before an existing entry at slot; offset is that entry's start.
      if (slot >= 0 && slot < entries) {
         if (offset < 0) {
            offset = read3ByteOffset(chunk, slot);
         }

         if (slot > 0) {
            if (prevUsed < 0) {
               if (prevOffset < 0) {
                  prevOffset = read3ByteOffset(chunk, slot - 1);
               }

               prevUsed = ChunkEntryOps.usedEnd(chunk, prevOffset, offset);
            }

            // Free bytes between the previous entry's used end and this entry's start take the new
            // data directly, placed so that it ends where the existing entry begins.
            if (budget.fits(offset - prevUsed)) {
               return offset - budget.size();
            }
         } else {
            // For slot 0 there is no earlier entry, so there is no gap before it.
            prevUsed = offset;
         }

         if (nextOffset < 0) {
            nextOffset = read3ByteOffset(chunk, slot + 1);
         }

         if (used < 0) {
            used = ChunkEntryOps.usedEnd(chunk, offset, nextOffset);
         }

         // Both gaps together suffice: the existing entry slides to just after the new data, which
         // starts at prevUsed; the caller writes the moved entry's new start when it stores the
         // new entry's end.
         if (budget.fits(offset - prevUsed + nextOffset - used)) {
            int target = prevUsed + budget.size();
            System.arraycopy(chunk, offset, chunk, target, used - offset);
            ChunkEntryOps.clear(chunk, target + used - offset, nextOffset);
            return prevUsed;
         }

         // From here all later data must shift, so nextOffset and used are re-read for the last
         // entry.
         if (slot + 1 < entries) {
            nextOffset = read3ByteOffset(chunk, entries);
            used = ChunkEntryOps.usedEnd(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1), nextOffset);
         }

         // Neither tail measure fits, so space is gathered from the tail plus the gap before this
         // entry, or else the array grows.
         if (!budget.fits(chunk.length - nextOffset) && !budget.fits(chunk.length - used)) {
            // Moves this entry and all later data so that it starts at prevUsed + size, a net
            // shift that can be negative, zero or positive; the later slots' offsets follow by the
            // same shift.
            if (budget.fits(chunk.length - used + offset - prevUsed)) {
               int target = prevUsed + budget.size();
               System.arraycopy(chunk, offset, chunk, target, used - offset);
               int shift = target - offset;
               ChunkEntryOps.clear(chunk, used + shift, Math.min(chunk.length, nextOffset + shift));
               this.shiftOffsets(chunk, slot + 1, shift);
               return prevUsed;
            }

            budget.fits(-1);
            // The new array leaves the larger of the request and growAmount in front of the
            // shifted data; the bytes between prevUsed and offset are not copied, and the new data
            // goes at offset.
            byte[] grown = new byte[used + Math.max(budget.size(), this.growAmount(chunk[0] & 255, used - 99))];
            System.arraycopy(chunk, 0, grown, 0, (chunk[0] & 255) * 3 + 3);
            System.arraycopy(chunk, 99, grown, 99, prevUsed - 99);
            System.arraycopy(chunk, offset, grown, offset + budget.size(), used - offset);
            this.chunks[chunkIndex] = grown;
            ChunkEntryOps.clear(grown, used + budget.size(), Math.min(grown.length, nextOffset + budget.size()));
            this.shiftOffsets(grown, slot + 1, budget.size());
            return offset;
         }

         // The tail has room: data from offset moves up by size in place and the new entry takes
         // the old start.
         System.arraycopy(chunk, offset, chunk, offset + budget.size(), used - offset);
         ChunkEntryOps.clear(chunk, used + budget.size(), Math.min(chunk.length, nextOffset + budget.size()));
         this.shiftOffsets(chunk, slot + 1, budget.size());
         return offset;
      }

      // slot equals the count, so this is an append and offset is the chunk's data end.
      if (offset < 0) {
         offset = read3ByteOffset(chunk, entries);
      }

      // Room after the data end is used first.
      if (budget.fits(chunk.length - offset)) {
         return offset;
      }

      if (prevUsed < 0) {
         if (prevOffset < 0) {
            prevOffset = read3ByteOffset(chunk, entries - 1);
         }

         prevUsed = ChunkEntryOps.usedEnd(chunk, prevOffset, offset);
      }

      // Next, the unused tail of the last entry's region is reused by starting the new data at its
      // used end.
      if (budget.fits(chunk.length - prevUsed)) {
         return prevUsed;
      }

      budget.fits(-1);
      // The grown array copies everything up to prevUsed and leaves at least the request, or
      // growAmount, after offset.
      byte[] grown = new byte[offset + Math.max(budget.size(), this.growAmount(chunk[0] & 255, prevUsed - 99))];
      System.arraycopy(chunk, 0, grown, 0, prevUsed);
      this.chunks[chunkIndex] = grown;
      return prevUsed;
   }

   /**
    * Estimates spare bytes for a chunk: a full chunk of 32 gets eight times headerSize, otherwise
    * the average bytes per entry times the free slots, with that slot count capped by capacity.
    * Example: 8 entries using 400 bytes with capacity 100 give 24 / 8 * 400 = 1200.
    */
   private int growAmount(int entries, int used) {
      return entries == 32 ? this.headerSize << 3 : (int)((float)Math.min(32 - entries, this.capacity) / (float)entries * (float)used);
   }

   /**
    * Adds headerSize padding to a request but never more than the available bytes; available 20,
    * amount 8 and headerSize 16 give 20.
    */
   private int clampGrowth(int available, int amount) {
      return Math.min(available, amount + this.headerSize);
   }

   /**
    * Adds delta to the start offsets of slot through the count, the last of which is the chunk's
    * data end. A slot of 0 is treated like 1, since slot 0's start is fixed at 99. Example: count
    * 5, slot 3 and delta 10 update table entries 2 and 3 in the loop and entry 4, the data end,
    * after it.
    */
   private void shiftOffsets(byte[] chunk, int slot, int delta) {
      if (slot > 0) {
         --slot;
      }

      int pos = slot * 3 + 3;

      // For a positive delta the final table entry is left out of the loop and handled below with
      // a cap.
      for(int end = delta > 0 ? (chunk[0] & 255) - 1 : chunk[0] & 255; slot < end; ++slot) {
         int value = ((chunk[pos] & 255) << 16 | (chunk[pos + 1] & 255) << 8 | chunk[pos + 2] & 255) + delta;
         chunk[pos++] = (byte)(value >> 16);
         chunk[pos++] = (byte)(value >> 8 & 255);
         chunk[pos++] = (byte)(value & 255);
      }

      if (delta > 0) {
         // the last offset may not run past the end of the chunk
         int last = Math.min(((chunk[pos] & 255) << 16 | (chunk[pos + 1] & 255) << 8 | chunk[pos + 2] & 255) + delta, chunk.length - 99);
         chunk[pos++] = (byte)(last >> 16);
         chunk[pos++] = (byte)(last >> 8 & 255);
         chunk[pos] = (byte)(last & 255);
      }

   }

   @Override
   int resizeEntry(int index, int start, int dataEnd, int slotEnd, int padding, boolean trim) {
      int gap = padding;
      if (gap < 0) {
         gap = this.headerSize;
      }

      int chunkIndex = index >> 5;
      // slot is one past the entry's slot, the table entry whose start is this entry's end.
      int slot = (index & 31) + 1;
      if (trim && slot == 1 && chunkIndex > 0) {
         byte[] previous = this.chunks[chunkIndex - 1];
         int end = read3ByteOffset(previous, previous[0] & 255);
         if (previous.length > end + gap) {
            byte[] trimmed = new byte[end + gap];
            System.arraycopy(previous, 0, trimmed, 0, end);
            this.chunks[chunkIndex - 1] = trimmed;
         }
      }

      byte[] chunk = this.chunks[chunkIndex];
      if (slot == (chunk[0] & 255)) {
         write3ByteOffset(chunk, slot, dataEnd + gap);
         if (trim && chunk.length > dataEnd + gap && ((chunk[0] & 255) == 32 || (chunkIndex << 5) + 32 - 1 == readEntry(chunk, start))) {
            byte[] trimmed = new byte[dataEnd + gap];
            System.arraycopy(chunk, 0, trimmed, 0, dataEnd);
            this.chunks[chunkIndex] = trimmed;
         }
      } else if (trim) {
         int used = ChunkEntryOps.usedEnd(chunk, slotEnd, read3ByteOffset(chunk, slot + 1));
         System.arraycopy(chunk, slotEnd, chunk, dataEnd + gap, used - slotEnd);
         write3ByteOffset(chunk, slot, dataEnd + gap);
         chunk[used + dataEnd + gap - slotEnd] = 0;
      } else {
         System.arraycopy(chunk, slotEnd, chunk, dataEnd + gap, read3ByteOffset(chunk, chunk[0] & 255) - slotEnd);
         this.shiftOffsets(chunk, slot, dataEnd + gap - slotEnd);
      }

      return index;
   }

   @Override
   public void reset(int capacity, int limit) {
      this.init(capacity, limit);
   }

   /**
    * Sets capacity and limit, derives headerSize from limit and configures the three trackers;
    * chunks and count are left unchanged.
    */
   private void init(int capacity, int limit) {
      this.capacity = capacity;
      this.limit = limit;
      this.headerSize = ChunkEntryOps.paddingFor(limit);
      this.sizeTracker.configure(this.headerSize);
      this.entryTracker.configure(this.limit);
      this.valueTracker.configure(this.limit);
   }

   /**
    * Opens chunk slot chunkIndex, moving later chunks up one and growing the array by
    * defaultChunkCount when it is full, and fills it with a single entry of size bytes. The array
    * is size + minChunkSize long, its base comes from the entry's key, and its end offset is 99 +
    * size before ChunkEntryOps.write encodes the entry at 99.
    */
   private void insertChunk(int chunkIndex, EntryRecord entry, int size) {
      int dataSize = size;
      // lastChunk is raised first, so the shift copies the lastChunk - chunkIndex chunks that used
      // to sit at chunkIndex onward.
      ++this.lastChunk;
      if (this.lastChunk == this.chunks.length) {
         byte[][] grown = new byte[this.lastChunk + this.defaultChunkCount()][];
         if (chunkIndex > 0) {
            System.arraycopy(this.chunks, 0, grown, 0, chunkIndex);
         }

         if (this.lastChunk > chunkIndex) {
            System.arraycopy(this.chunks, chunkIndex, grown, chunkIndex + 1, this.lastChunk - chunkIndex);
         }

         this.chunks = grown;
      } else if (this.lastChunk > chunkIndex) {
         System.arraycopy(this.chunks, chunkIndex, this.chunks, chunkIndex + 1, this.lastChunk - chunkIndex);
      }

      byte[] chunk = new byte[dataSize + this.minChunkSize];
      this.chunks[chunkIndex] = chunk;
      chunk[0] = 1;
      int base = chunkBase(entry.key);
      this.writeChunkStart(chunk, base);
      ++this.count;
      dataSize += 99;
      write3ByteOffset(chunk, 1, dataSize);
      ChunkEntryOps.write(chunk, 99, dataSize, entry, base);
   }

   @Override
   public int insertEntry(int position, EntryRecord entry, int options) {
      this.entryTracker.prepare(entry, options);
      if (this.lastChunk < 0) {
         this.entryTracker.fits(-1);
         this.insertChunk(0, entry, this.entryTracker.size());
         return 0;
      }

      int chunkIndex;
      int slot;
      int result;
      if (position < 0) {
         // Example: a last base of 64 and key 100, which is at least 96, start a new chunk,
         // returned as its slot-0 position.
         if (entry.key >= this.chunkStart(this.chunks[this.lastChunk]) + 32) {
            this.entryTracker.fits(-1);
            this.insertChunk(this.lastChunk + 1, entry, this.entryTracker.size());
            // insertChunk has already raised lastChunk, so this is the new chunk's position.
            return this.lastChunk << 5;
         }

         chunkIndex = this.lastChunk;
         slot = this.chunks[this.lastChunk][0] & 255;
         result = chunkIndex << 5 | slot;
      } else {
         chunkIndex = position >> 5;
         if (chunkIndex > this.lastChunk) {
            this.entryTracker.fits(-1);
            this.insertChunk(this.lastChunk + 1, entry, this.entryTracker.size());
            return this.lastChunk << 5;
         }

         slot = position & 31;
         if (slot == 0 && entry.key < this.chunkStart(this.chunks[chunkIndex])) {
            this.entryTracker.fits(-1);
            this.insertChunk(chunkIndex, entry, this.entryTracker.size());
            return position;
         }

         result = position;
      }

      // All -1 hints let ensureRoom read every offset it needs from the chunk.
      int offset = this.ensureRoom(chunkIndex, slot, this.entryTracker, -1, -1, -1, -1, -1);
      byte[] chunk = this.chunks[chunkIndex];
      // pos is table entry slot; moving entries slot to count - 1 up by three bytes keeps the ends
      // of the later slots and frees an entry for the new one.
      int pos = slot * 3 + 3;
      if (slot < (chunk[0] & 255)) {
         System.arraycopy(chunk, pos, chunk, pos + 3, ((chunk[0] & 255) - slot) * 3);
      }

      ++chunk[0];
      ++this.count;
      // Slot 0 needs no start; other slots store offset as their start, and the next write stores
      // the new entry's end, which is also the start of the entry that moved up. Example: 10 bytes
      // at slot 2 with offset 140 give start 140 and end 150.
      if (slot > 0) {
         write3ByteOffset(chunk, slot, offset);
      }

      write3ByteOffset(chunk, slot + 1, offset + this.entryTracker.size());
      this.entryTracker.write(chunk, offset);
      return result;
   }

   /**
    * Like insertChunk, but copies the source cursor's encoded bytes unchanged to offset 99,
    * reserves headerSize padding after them and takes the base from source.key().
    */
   private void insertChunkFrom(int chunkIndex, ChunkEntryOps source) {
      ++this.lastChunk;
      ++this.count;
      if (this.lastChunk < this.chunks.length) {
         if (this.lastChunk > chunkIndex) {
            System.arraycopy(this.chunks, chunkIndex, this.chunks, chunkIndex + 1, this.lastChunk - chunkIndex);
         }
      } else {
         byte[][] grown = new byte[this.lastChunk + this.defaultChunkCount()][];
         System.arraycopy(this.chunks, 0, grown, 0, chunkIndex);
         System.arraycopy(this.chunks, chunkIndex, grown, chunkIndex + 1, this.lastChunk - chunkIndex);
         this.chunks = grown;
      }

      int length = source.end() - source.start();
      byte[] chunk = new byte[length + this.headerSize + this.minChunkSize];
      this.chunks[chunkIndex] = chunk;
      chunk[0] = 1;
      write3ByteOffset(chunk, 1, 99 + length + this.headerSize);
      this.writeChunkStart(chunk, chunkBase(source.key()));
      System.arraycopy(source.buffer(), source.start(), chunk, 99, length);
   }

   @Override
   public int insert(int position, CellBlock block, int options) {
      if (block instanceof ChunkEntryOps) {
         ChunkEntryOps source = (ChunkEntryOps)block;
         if (this.lastChunk < 0) {
            this.insertChunkFrom(0, source);
            return 0;
         }

         int chunkIndex;
         int slot;
         int result;
         if (position < 0) {
            if (source.key() >= this.chunkStart(this.chunks[this.lastChunk]) + 32) {
               this.insertChunkFrom(this.lastChunk + 1, source);
               return this.lastChunk << 5;
            }

            chunkIndex = this.lastChunk;
            slot = this.chunks[this.lastChunk][0] & 255;
            result = chunkIndex << 5 | slot;
         } else {
            chunkIndex = position >> 5;
            if (chunkIndex > this.lastChunk) {
               this.insertChunkFrom(this.lastChunk + 1, source);
               return this.lastChunk << 5;
            }

            slot = position & 31;
            if (slot == 0 && source.key() < this.chunkStart(this.chunks[chunkIndex])) {
               this.insertChunkFrom(chunkIndex, source);
               return position;
            }

            result = position;
         }

         int length = source.end() - source.start();
         this.sizeTracker.request(-length, 1);
         int offset = this.ensureRoom(chunkIndex, slot, this.sizeTracker, -1, -1, -1, -1, -1);
         byte[] chunk = this.chunks[chunkIndex];
         int pos = slot * 3 + 3;
         // Unlike insertEntry, this table shift also runs for an append at slot == count, where it
         // copies zero bytes.
         System.arraycopy(chunk, pos, chunk, pos + 3, ((chunk[0] & 255) - slot) * 3);
         ++chunk[0];
         ++this.count;
         if (slot > 0) {
            write3ByteOffset(chunk, slot, offset);
         }

         write3ByteOffset(chunk, slot + 1, offset + this.sizeTracker.size());
         System.arraycopy(source.buffer(), source.start(), chunk, offset, length);
         return result;
      }

      return super.insert(position, block, options);
   }

   @Override
   public int size() {
      return this.count;
   }

   @Override
   public int findKey(int key) {
      return this.lastChunk < 0 ? -1 : this.binarySearch(key, 0, this.lastChunk);
   }

   @Override
   public int searchKey(int key, int hint) {
      if (this.lastChunk < 0) {
         return -1;
      }

      if (key < 0) {
         return -1;
      }

      if (hint < 0) {
         return this.binarySearch(key, 0, this.lastChunk);
      }

      int chunkIndex = hint >> 5;
      int base = chunkBase(key);
      // The hint lies past the last chunk, so the last chunk is compared instead.
      if (chunkIndex > this.lastChunk) {
         int first = this.chunkStart(this.chunks[this.lastChunk]);
         if (first == base) {
            return this.searchChunk(key & 31, this.lastChunk);
         }

         if (first < base) {
            // -((lastChunk + 1) << 5) - 1 means insertion at slot 0 of a new chunk after the last
            // one.
            return -(this.lastChunk + 1 << 5) - 1;
         }

         if (this.lastChunk == 0) {
            return -1;
         }

         // Bases differ by at least 32 per chunk, so a key whose base lies n * 32 below the last
         // chunk's base sits at most n chunks earlier. Example: first 256, base 160 and lastChunk
         // 9 search chunks 6 to 8.
         return this.binarySearch(key, Math.max(0, this.lastChunk - (first - base >> 5)), this.lastChunk - 1);
      }

      byte[] chunk = this.chunks[chunkIndex];
      int first = this.chunkStart(chunk);
      if (first == base) {
         // Same base: the hinted slot is checked first, and then only the side of it that can hold
         // key.
         int slot = hint & 31;
         if (slot < (chunk[0] & 255)) {
            int found = ChunkEntryOps.keyAt(chunk, read3ByteOffset(chunk, slot));
            int low = key & 31;
            if (found == low) {
               return hint;
            }

            if (found < low) {
               ++slot;
               if (slot == (chunk[0] & 255)) {
                  // Past the chunk's last entry: the insertion slot is the chunk's count.
                  return -(chunkIndex << 5) - slot - 1;
               }

               return this.resolveIndex(low, chunkIndex, slot, (chunk[0] & 255) - 1);
            }

            if (slot == 0) {
               return -(chunkIndex << 5) - 1;
            }

            return this.resolveIndex(low, chunkIndex, 0, slot - 1);
         }

         return this.searchChunk(key & 31, chunkIndex);
      }

      if (first < base) {
         if (chunkIndex == this.lastChunk) {
            return -(this.lastChunk + 1 << 5) - 1;
         }

         return this.binarySearch(key, chunkIndex + 1, Math.min(this.lastChunk, chunkIndex + (base - first >> 5)));
      }

      if (chunkIndex == 0) {
         return -1;
      }

      return this.binarySearch(key, Math.max(0, chunkIndex - (first - base >> 5)), chunkIndex - 1);
   }

   @Override
   public int searchRange(int key, int from, int to) {
      if (this.lastChunk < 0) {
         return -1;
      }

      int chunkIndex;
      if (from < 0) {
         if (to < 0) {
            return this.binarySearch(key, 0, this.lastChunk);
         }

         chunkIndex = 0;
      } else if (from > 0) {
         chunkIndex = from >> 5;
         if (chunkIndex > this.lastChunk) {
            // from lies past the last chunk, so the result points at slot 0 after the last chunk.
            return -(this.lastChunk << 5) - 32 - 1;
         }

         byte[] chunk = this.chunks[chunkIndex];
         int first = this.chunkStart(chunk);
         // key falls below from's chunk base, so it would be inserted at from itself.
         if (key < first) {
            return -from - 1;
         }

         // key shares from's chunk: the search runs from from's slot to the chunk's last slot, or
         // to to's slot when to is in the same chunk.
         if (key < first + 32) {
            if (to > -1 && to >> 5 == chunkIndex) {
               int lastSlot = to & 31;
               if (lastSlot < (chunk[0] & 255)) {
                  return this.resolveIndex(key & 31, chunkIndex, Math.min(from & 31, lastSlot), lastSlot);
               }
            }

            return this.resolveIndex(key & 31, chunkIndex, Math.min(from & 31, (chunk[0] & 255) - 1), (chunk[0] & 255) - 1);
         }

         // key lies above from's chunk, so the search starts at the next chunk.
         ++chunkIndex;
         if (chunkIndex > this.lastChunk) {
            return -(this.lastChunk << 5) - 32 - 1;
         }
      } else {
         chunkIndex = 0;
      }

      if (to < 0) {
         return this.binarySearch(key, chunkIndex, this.lastChunk);
      }

      int endChunk = to >> 5;
      if (endChunk > this.lastChunk) {
         return this.binarySearch(key, chunkIndex, this.lastChunk);
      }

      byte[] chunk = this.chunks[endChunk];
      int first = this.chunkStart(chunk);
      // key is below to's chunk base: search the chunks before it, or report insertion at slot 0
      // of to's chunk when none lie between.
      if (key < first) {
         if (endChunk == chunkIndex) {
            return -(endChunk << 5) - 1;
         }

         return this.binarySearch(key, chunkIndex, endChunk - 1);
      }

      if (key < first + 32) {
         return this.resolveIndex(key & 31, endChunk, 0, Math.min(to & 31, (chunk[0] & 255) - 1));
      }

      // key is above to's chunk: insertion at slot 0 of the chunk after it.
      return -(endChunk + 1 << 5) - 1;
   }

   /**
    * Binary search over chunks low..high by base, then inside the chunk whose base matches. Each
    * probe also tightens the far bound: bases are distinct multiples of 32, so a base gap of d
    * puts the target at most d >> 5 chunks away; probing a base of 160 for key base 64 raises low
    * to mid - 3. A miss returns slot 0 of the chunk where key's base belongs, encoded negatively;
    * low must not exceed high.
    */
   private int binarySearch(int key, int low, int high) {
      int base = chunkBase(key);

      while(true) {
         int mid = low + high >> 1;
         int first = this.chunkStart(this.chunks[mid]);
         if (base == first) {
            return this.searchChunk(key & 31, mid);
         }

         if (base < first) {
            // No lower chunk remains, so key would go at slot 0 of mid, ahead of its base.
            if (low == mid) {
               return -(mid << 5) - 1;
            }

            high = mid - 1;
            low = Math.max(low, mid - (first - base >> 5));
         } else {
            if (high == mid) {
               return -(mid + 1 << 5) - 1;
            }

            low = mid + 1;
            high = Math.min(high, mid + (base - first >> 5));
         }
      }
   }

   /**
    * Searches one chunk by low key (key & 31). A single-entry chunk is compared directly: a
    * smaller stored key means insertion at slot 1, encoded -(chunkIndex << 5) - 2, and a larger
    * one at slot 0.
    */
   private int searchChunk(int key, int chunkIndex) {
      byte[] chunk = this.chunks[chunkIndex];
      if (chunk[0] == 1) {
         int found = ChunkEntryOps.keyAt(chunk, 99);
         return found == key ? chunkIndex << 5 : (found < key ? -(chunkIndex << 5) - 2 : -(chunkIndex << 5) - 1);
      } else {
         return this.resolveIndex(key, chunkIndex, 0, (chunk[0] & 255) - 1);
      }
   }

   /**
    * Turns a slot from binarySearchChunk into a position; a negative slot -s - 1 becomes
    * -((chunkIndex << 5) + s) - 1, keeping the insertion-point encoding.
    */
   private int resolveIndex(int key, int chunkIndex, int low, int high) {
      int slot = this.binarySearchChunk(key, this.chunks[chunkIndex], low, high);
      return slot < 0 ? -(chunkIndex << 5) + slot : (chunkIndex << 5) + slot;
   }

   /**
    * Like searchChunk but returns only the slot, or -(insertion slot) - 1; addToChunk and
    * subtractFromChunk use it to find the first slot whose low key is at least a threshold.
    */
   private int compareChunk(int key, byte[] chunk) {
      if (chunk[0] == 1) {
         int found = ChunkEntryOps.keyAt(chunk, 99);
         return found == key ? 0 : (found < key ? -2 : -1);
      } else {
         return this.binarySearchChunk(key, chunk, 0, (chunk[0] & 255) - 1);
      }
   }

   /**
    * Binary search of slots low..high by stored low key, returning the slot or -(insertion slot) -
    * 1. Low keys in a chunk are distinct and ascending, so a key k above a probed key f lies at
    * most k - f slots further on, which bounds the range. Example: f = 3 at mid 4 and k = 5 cap
    * high at 6.
    */
   private int binarySearchChunk(int key, byte[] chunk, int low, int high) {
      while(true) {
         int mid = low + high >> 1;
         int found = ChunkEntryOps.keyAt(chunk, read3ByteOffset(chunk, mid));
         if (found == key) {
            return mid;
         }

         if (found < key) {
            if (mid == high) {
               return -mid - 2;
            }

            high = Math.min(mid + key - found, high);
            low = mid + 1;
         } else {
            if (low == mid) {
               return -mid - 1;
            }

            low = Math.max(mid + key - found, low);
            high = mid - 1;
         }
      }
   }

   @Override
   public int valueAt(int index) {
      byte[] chunk = this.chunkAt(index);
      // Full key of the entry: its chunk base plus the low key stored in the entry.
      return (((chunk[1] & 255) << 8 | chunk[2] & 255) << 5) + ChunkEntryOps.keyAt(chunk, this.entryOffset(index));
   }

   static int chunkBase(int key) {
      // Clears the low five bits; keys 96 to 127 all map to base 96.
      return key & -32;
   }

   @Override
   int chunkStart(byte[] chunk) {
      // Bytes 1-2 hold base >> 5 as an unsigned 16-bit number, so bases are multiples of 32 from 0
      // to 65535 * 32.
      return ((chunk[1] & 255) << 8 | chunk[2] & 255) << 5;
   }

   private void writeChunkStart(byte[] chunk, int start) {
      // Stores start >> 5, dropping any low bits of start; addToChunk and subtractFromChunk rely
      // on this when they pass a base plus a delta that is not a multiple of 32.
      int value = start >> 5;
      chunk[1] = (byte)(value >> 8);
      chunk[2] = (byte)(value & 255);
   }

   static int readEntry(byte[] chunk, int offset) {
      // Full key of the entry whose data starts at offset.
      return (((chunk[1] & 255) << 8 | chunk[2] & 255) << 5) + ChunkEntryOps.keyAt(chunk, offset);
   }

   @Override
   public void setNoCache(boolean disabled) {
      this.cacheDisabled = disabled;
   }

   @Override
   public CellBlock getCursor(int index) {
      if (this.cacheDisabled) {
         return new ChunkEntryOps(this, index, this.storage, this.allocator);
      }

      if (this.cachedCursor != null && this.cachedCursor.index() == index) {
         this.cachedCursor.refresh();
         if (this.cachedCursor.index() == index) {
            return this.cachedCursor;
         }
      }

      this.cachedCursor = new ChunkEntryOps(this, index, this.storage, this.allocator);
      return this.cachedCursor;
   }

   @Override
   public EntryRecord readInto(int index, EntryRecord entry, int options) {
      byte[] chunk = this.chunks[index >> 5];
      ChunkEntryOps.read(this, chunk, read3ByteOffset(chunk, index & 31), entry, options);
      return entry;
   }

   @Override
   public void writeFrom(int index, EntryRecord entry, int options) {
      // Writes go through getCursor, so a cached cursor for index is reused.
      this.getCursor(index).store(entry, options);
   }

   @Override
   public byte readByte(int index, int position) {
      byte[] chunk = this.chunks[index >> 5];
      return ChunkEntryOps.byteAt(chunk, read3ByteOffset(chunk, index & 31), position);
   }

   @Override
   public void writeByte(int index, int position, byte value) {
      byte[] chunk = this.chunks[index >> 5];
      ChunkEntryOps.setByte(chunk, read3ByteOffset(chunk, index & 31), position, value);
   }

   @Override
   public int readInt(int index) {
      byte[] chunk = this.chunks[index >> 5];
      return ChunkEntryOps.intAt(chunk, read3ByteOffset(chunk, index & 31));
   }

   @Override
   public void setValue(int index, int value) {
      this.getCursor(index).setValue(value);
   }

   @Override
   public CellBlock cursorFor(Object value) {
      return new ChunkEntryOps(this, this.storage, this.allocator, value);
   }

   @Override
   public int find(int key, int hint) {
      return this.searchKey(key, hint);
   }

   @Override
   public int positionOf(int index) {
      if (this.lastChunk < 0) {
         return -1;
      } else if (index == 0) {
         return 0;
      } else {
         int seen = 0;

         for(int chunkIndex = 0; chunkIndex <= this.lastChunk; ++chunkIndex) {
            int entries = this.chunks[chunkIndex][0] & 255;
            if (seen + entries > index) {
               return (chunkIndex << 5) + index - seen;
            }

            seen += entries;
         }

         return -(this.lastChunk << 5) - (this.chunks[this.lastChunk][0] & 255);
      }
   }

   @Override
   public int countBefore(int position) {
      int result = position & 31;

      for(int chunkIndex = (position >> 5) - 1; chunkIndex > -1; --chunkIndex) {
         result += this.chunks[chunkIndex][0] & 255;
      }

      return result;
   }

   @Override
   public int neighbor(int position, boolean previous) {
      if (this.lastChunk < 0) {
         return -1;
      }

      if (previous) {
         if (position < 0) {
            return this.lastChunk << 5 | (this.chunks[this.lastChunk][0] & 255) - 1;
         }

         if (position > 0) {
            int chunkIndex = position >> 5;
            if (chunkIndex > this.lastChunk) {
               return this.lastChunk << 5 | (this.chunks[this.lastChunk][0] & 255) - 1;
            }

            if ((position & 31) == 0) {
               return chunkIndex - 1 << 5 | (this.chunks[chunkIndex - 1][0] & 255) - 1;
            }

            return position - 1;
         }

         return -1;
      }

      if (position < 0) {
         return 0;
      }

      int chunkIndex = position >> 5;
      if ((position & 31) < (this.chunks[chunkIndex][0] & 255) - 1) {
         return position + 1;
      }

      if (chunkIndex < this.lastChunk) {
         return chunkIndex + 1 << 5;
      }

      return -(this.lastChunk << 5 | this.chunks[this.lastChunk][0] & 255);
   }

   @Override
   public Enumerator iterator() {
      // Forward cursor over the whole list: no start key, start position 0, no end key, and the
      // last entry's position as end, or -1 when the list is empty.
      return new ChunkedSortedList.ForwardCursor(this, -1, 0, -1, this.lastChunk < 0 ? -1 : this.lastChunk << 5 | (this.chunks[this.lastChunk][0] & 255) - 1);
   }

   @Override
   public Enumerator range(int from, int to, boolean reverse) {
      int startKey;
      if (from < 0) {
         from = 0;
         startKey = -1;
      } else if (this.lastChunk < 0) {
         startKey = 0;
      } else {
         int chunkIndex = from >> 5;
         if (chunkIndex > this.lastChunk) {
            byte[] chunk = this.chunks[this.lastChunk];
            from = (chunkIndex << 5) + (chunk[0] & 255);
            startKey = readEntry(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1)) + 1;
         } else {
            byte[] chunk = this.chunks[chunkIndex];
            int slot = from & 31;
            if (slot >= (chunk[0] & 255)) {
               from = (chunkIndex << 5) + (chunk[0] & 255);
               startKey = readEntry(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1)) + 1;
            } else {
               startKey = readEntry(chunk, read3ByteOffset(chunk, slot));
            }
         }
      }

      int endKey;
      if (to < 0) {
         to = this.lastChunk < 0 ? -1 : this.lastChunk << 5 | (this.chunks[this.lastChunk][0] & 255) - 1;
         endKey = -1;
      } else if (this.lastChunk < 0) {
         endKey = 0;
         to = -1;
      } else {
         int chunkIndex = to >> 5;
         if (chunkIndex > this.lastChunk) {
            byte[] chunk = this.chunks[this.lastChunk];
            to = (this.lastChunk << 5) + ((chunk[0] & 255) - 1);
            endKey = readEntry(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1)) + 1;
         } else {
            byte[] chunk = this.chunks[chunkIndex];
            int slot = to & 31;
            if (slot >= (chunk[0] & 255)) {
               to = (chunkIndex << 5) + ((chunk[0] & 255) - 1);
               endKey = readEntry(chunk, read3ByteOffset(chunk, (chunk[0] & 255) - 1));
            } else {
               endKey = readEntry(chunk, read3ByteOffset(chunk, slot));
            }
         }
      }

      if (reverse) {
         return new ChunkedSortedList.ReverseCursor(this, startKey, from, endKey, to);
      }

      return new ChunkedSortedList.ForwardCursor(this, startKey, from, endKey, to);
   }

   @Override
   public Enumerator rangeFrom(int startKey, int from, int endKey, int to, boolean reverse) {
      if (reverse) {
         return new ChunkedSortedList.ReverseCursor(this, startKey, from, endKey, to);
      }

      return new ChunkedSortedList.ForwardCursor(this, startKey, from, endKey, to);
   }

   private int defaultChunkCount() {
      // One chunk per 32 expected entries plus one, but at least 10; capacity 1000 gives 32.
      return Math.max((this.capacity >> 5) + 1, 10);
   }

   @Override
   public void resize(int position, int amount) {
      if (amount < 0) {
         int remaining = -amount;
         int chunkIndex;
         int end;
         if (position < 0) {
            chunkIndex = this.lastChunk;
            end = this.chunks[this.lastChunk][0] & 255;
         } else {
            chunkIndex = position >> 5;
            // end is one past position's slot, the number of entries in this chunk at or before
            // position.
            end = (position & 31) + 1;
         }

         if (end >= remaining) {
            this.removeSpan(chunkIndex, end - remaining, chunkIndex, end - 1);
            return;
         }

         // rest entries must still come from earlier chunks, and end now names the inclusive last
         // slot. Example: position 35 (chunk 1, slot 3) with amount -6 gives end 4 and rest 2,
         // taken from the last two slots of chunk 0.
         int rest = remaining - end;
         --end;

         for(int other = chunkIndex - 1; other > -1; --other) {
            if ((this.chunks[other][0] & 255) >= rest) {
               this.removeSpan(other, (this.chunks[other][0] & 255) - rest, chunkIndex, end);
               return;
            }

            rest -= this.chunks[other][0] & 255;
         }

         this.removeSpan(0, 0, chunkIndex, end);
      } else {
         int slot;
         int chunkIndex;
         if (position < 0) {
            slot = 0;
            chunkIndex = 0;
         } else {
            chunkIndex = position >> 5;
            slot = position & 31;
         }

         if ((this.chunks[chunkIndex][0] & 255) - slot >= amount) {
            this.removeSpan(chunkIndex, slot, chunkIndex, slot + amount - 1);
            return;
         }

         // Example: slot 3 in a chunk of 5 with amount 4 removes slots 3-4 and leaves rest 2, so
         // slots 0-1 of the next chunk go too.
         int rest = amount - ((this.chunks[chunkIndex][0] & 255) - slot);

         for(int other = chunkIndex + 1; other <= this.lastChunk; ++other) {
            if ((this.chunks[other][0] & 255) >= rest) {
               this.removeSpan(chunkIndex, slot, other, rest - 1);
               return;
            }

            rest -= this.chunks[other][0] & 255;
         }

         this.removeSpan(chunkIndex, slot, this.lastChunk, (this.chunks[this.lastChunk][0] & 255) - 1);
      }

   }

   /**
    * Deletes every entry from (firstChunk, firstSlot) through (endChunk, endSlot) inclusive,
    * lowers count and returns how many went. Within one chunk, a span covering every entry drops
    * the chunk from the array and a partial span moves later data and table entries down. Across
    * chunks, the first chunk keeps its slots before firstSlot, the end chunk keeps its slots after
    * endSlot moved to the front, and chunks wholly inside are dropped.
    */
   private int removeSpan(int firstChunk, int firstSlot, int endChunk, int endSlot) {
      int removed = 0;
      if (firstChunk == endChunk) {
         ++endSlot;
         byte[] chunk = this.chunks[firstChunk];
         int dropped;
         if (firstSlot == 0 && endSlot == (chunk[0] & 255)) {
            dropped = chunk[0] & 255;
            if (this.lastChunk > endChunk) {
               System.arraycopy(this.chunks, endChunk + 1, this.chunks, firstChunk, this.lastChunk - endChunk);
            }

            --this.lastChunk;
         } else {
            dropped = endSlot - firstSlot;
            // Bytes between the span's start and end offsets go by moving later bytes down, and
            // later offsets fall by the same distance.
            int from = read3ByteOffset(chunk, firstSlot);
            int to = read3ByteOffset(chunk, endSlot);
            System.arraycopy(chunk, to, chunk, from, read3ByteOffset(chunk, chunk[0] & 255) - to);
            this.shiftOffsets(chunk, endSlot, from - to);
            System.arraycopy(chunk, endSlot * 3 + 3, chunk, firstSlot * 3 + 3, ((chunk[0] & 255) - endSlot) * 3);
            chunk[0] = (byte)((chunk[0] & 255) - dropped);
         }

         this.count -= dropped;
         return dropped;
      }

      // The first chunk keeps only its first firstSlot entries by lowering its count; its trailing
      // bytes stay in the array as slack.
      if (firstSlot > 0) {
         byte[] chunk = this.chunks[firstChunk];
         removed = (chunk[0] & 255) - firstSlot;
         chunk[0] = (byte)firstSlot;
         ++firstChunk;
      }

      // Part of the end chunk survives: its remaining entries move to start at 99 and their table
      // entries move to the front.
      if (endSlot < (this.chunks[endChunk][0] & 255) - 1) {
         ++endSlot;
         byte[] chunk = this.chunks[endChunk];
         removed += endSlot;
         int start = read3ByteOffset(chunk, endSlot);
         System.arraycopy(chunk, start, chunk, 99, read3ByteOffset(chunk, chunk[0] & 255) - start);
         System.arraycopy(chunk, endSlot * 3 + 3, chunk, 3, ((chunk[0] & 255) - endSlot) * 3);
         this.shiftOffsets(chunk, 1, 99 - start);
         chunk[0] = (byte)((chunk[0] & 255) - endSlot);
      } else {
         // The whole end chunk goes, so it joins the run of chunks dropped below.
         ++endChunk;
      }

      if (firstChunk < endChunk) {
         for(int chunkIndex = firstChunk; chunkIndex < endChunk; ++chunkIndex) {
            removed += this.chunks[chunkIndex][0] & 255;
         }

         // Chunks after the dropped run slide down, and lastChunk falls by the number dropped.
         System.arraycopy(this.chunks, endChunk, this.chunks, firstChunk, this.lastChunk - endChunk + 1);
         this.lastChunk -= endChunk - firstChunk;
      }

      this.count -= removed;
      return removed;
   }

   @Override
   public int removeRange(int from, int to) {
      if (this.lastChunk < 0) {
         return 0;
      } else {
         int firstChunk;
         int firstSlot;
         if (from < 0) {
            firstChunk = 0;
            firstSlot = 0;
         } else {
            firstChunk = from >> 5;
            firstSlot = from & 31;
         }

         int endChunk;
         int endSlot;
         if (to < 0) {
            endChunk = this.lastChunk;
            endSlot = (this.chunks[this.lastChunk][0] & 255) - 1;
         } else {
            endChunk = to >> 5;
            endSlot = to & 31;
         }

         return firstChunk <= endChunk && (firstChunk != endChunk || firstSlot <= endSlot) ? this.removeSpan(firstChunk, firstSlot, endChunk, endSlot) : 0;
      }
   }

   /**
    * Adds delta to the low key of each entry from slot to the last through ChunkEntryOps.shiftKey;
    * offsets are only read to find each entry. addToChunk and subtractFromChunk use it to move
    * keys within a base or onto a neighbouring one.
    */
   private static void fillOffsets(byte[] chunk, int slot, int delta) {
      int entries = chunk[0] & 255;
      // Slot 0 starts at 99 and has no table entry, so it is handled alone.
      if (slot == 0) {
         ChunkEntryOps.shiftKey(chunk, 99, delta);
         slot = 1;
         if (entries == 1) {
            return;
         }
      }

      int pos = (slot - 1) * 3 + 3;

      while(slot < entries) {
         ChunkEntryOps.shiftKey(chunk, 99 + ((chunk[pos] & 255) << 16 | (chunk[pos + 1] & 255) << 8 | chunk[pos + 2] & 255), delta);
         pos += 3;
         ++slot;
      }

   }

   @Override
   public void addToValue(int position, int delta) {
      if (delta != 0) {
         int chunkIndex = position >> 5;
         int slot = position & 31;
         if (chunkIndex <= this.lastChunk) {
            if (slot >= (this.chunks[chunkIndex][0] & 255)) {
               ++chunkIndex;
               if (chunkIndex > this.lastChunk) {
                  return;
               }

               slot = 0;
            }

            if (delta > 0) {
               this.addToChunk(chunkIndex, slot, delta);
            } else {
               this.subtractFromChunk(chunkIndex, slot, delta);
            }

         }
      }
   }

   /**
    * Raises keys from (chunkIndex, slot) on by a positive delta. A multiple of 32 only changes
    * bases, after splitting the first chunk at slot. Otherwise each chunk splits at the first low
    * key that would reach 32: keys below wrap keep the raised base and gain delta & 31, later keys
    * lose wrap and move one base higher as a carried run. Example: delta 37 gives wrap 27, so base
    * 64 low 29 (key 93) becomes base 128 low 2, key 130.
    */
   private void addToChunk(int chunkIndex, int slot, int delta) {
      byte[] chunk = this.chunks[chunkIndex];
      int entries = chunk[0] & 255;
      if ((delta & 31) == 0) {
         if (slot > 0) {
            int splitOffset = read3ByteOffset(chunk, slot);
            // The chunk keeps its first slot entries, and the entries from slot go to a new chunk
            // inserted after it with the raised base; chunk still refers to the array that holds
            // them.
            this.ensureEntryCapacity(chunkIndex, slot, splitOffset);
            ++chunkIndex;
            this.insertChunkSlot(chunkIndex);
            this.chunks[chunkIndex] = this.allocateChunk(chunk, slot, entries - slot, splitOffset, read3ByteOffset(chunk, entries) - splitOffset);
            this.writeChunkStart(this.chunks[chunkIndex], this.chunkStart(chunk) + delta);
            ++chunkIndex;
            if (chunkIndex > this.lastChunk) {
               return;
            }
         }

         for(; chunkIndex <= this.lastChunk; ++chunkIndex) {
            byte[] next = this.chunks[chunkIndex];
            this.writeChunkStart(next, this.chunkStart(next) + delta);
         }

         return;
      }

      // keys whose low bits reach wrap or more move on to the next chunk base
      int lowDelta = delta & 31;
      int wrap = 32 - lowDelta;
      int firstKey = ChunkEntryOps.keyAt(chunk, read3ByteOffset(chunk, slot));
      // pendingStart and pendingOffset describe the carried run: the old base + 32 of the chunk it
      // came from, and the offset of its first entry there; slot and entries bound it, and -1
      // means nothing is carried.
      int pendingStart;
      int pendingOffset;
      if (slot > 0) {
         // Some entries from slot stay below wrap; wrapSlot is the first one that does not, or the
         // count.
         if (firstKey < wrap) {
            int wrapSlot;
            if (slot + 1 == entries) {
               wrapSlot = entries;
            } else {
               wrapSlot = this.binarySearchChunk(wrap, chunk, slot + 1, entries - 1);
               if (wrapSlot < 0) {
                  wrapSlot = -wrapSlot - 1;
               }
            }

            if (wrapSlot < entries) {
               fillOffsets(chunk, wrapSlot, -wrap);
               // When the first raised key still fits below 32 the delta is under 32, so the
               // non-wrapping entries stay in this chunk with keys + delta, the chunk is cut to
               // wrapSlot, and the rest is carried.
               if (firstKey + delta < 32) {
                  pendingStart = this.chunkStart(chunk) + 32;
                  pendingOffset = read3ByteOffset(chunk, wrapSlot);
                  this.ensureEntryCapacity(chunkIndex, wrapSlot, pendingOffset);
                  fillOffsets(this.chunks[chunkIndex], slot, delta);
               } else {
                  pendingStart = this.chunkStart(chunk);
                  int splitOffset = read3ByteOffset(chunk, slot);
                  this.ensureEntryCapacity(chunkIndex, slot, splitOffset);
                  ++chunkIndex;
                  int length = read3ByteOffset(chunk, wrapSlot) - splitOffset;
                  this.insertChunkSlot(chunkIndex);
                  byte[] moved = this.allocateChunk(chunk, slot, wrapSlot - slot, splitOffset, length);
                  this.chunks[chunkIndex] = moved;
                  this.writeChunkStart(moved, pendingStart + delta);
                  fillOffsets(moved, 0, lowDelta);
                  pendingOffset = splitOffset + length;
                  pendingStart += 32;
               }
            } else {
               // No entry wraps, so the entries from slot either stay with keys + delta or move
               // together to a new chunk at the raised base.
               pendingStart = -1;
               if (firstKey + delta < 32) {
                  fillOffsets(this.chunks[chunkIndex], slot, delta);
                  pendingOffset = -1;
               } else {
                  pendingOffset = read3ByteOffset(chunk, slot);
                  this.ensureEntryCapacity(chunkIndex, slot, pendingOffset);
                  ++chunkIndex;
                  this.insertChunkSlot(chunkIndex);
                  byte[] moved = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
                  this.chunks[chunkIndex] = moved;
                  this.writeChunkStart(moved, this.chunkStart(chunk) + delta);
                  fillOffsets(moved, 0, lowDelta);
               }
            }

            slot = wrapSlot;
         } else {
            pendingStart = this.chunkStart(chunk) + 32;
            pendingOffset = read3ByteOffset(chunk, slot);
            fillOffsets(chunk, slot, -wrap);
            this.ensureEntryCapacity(chunkIndex, slot, pendingOffset);
         }

         ++chunkIndex;
      } else {
         // From slot 0, wrapSlot is the first entry at or above wrap.
         int wrapSlot = this.compareChunk(wrap, chunk);
         if (wrapSlot < 0) {
            wrapSlot = -wrapSlot - 1;
         }

         // The whole chunk wraps, so it leaves the array and is carried in full from offset 99.
         if (wrapSlot == 0) {
            if (this.lastChunk > chunkIndex) {
               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
            }

            --this.lastChunk;
            pendingOffset = 99;
            pendingStart = this.chunkStart(chunk) + 32;
            fillOffsets(chunk, wrapSlot, -wrap);
         } else {
            if (wrapSlot < entries) {
               fillOffsets(chunk, wrapSlot, -wrap);
               pendingStart = this.chunkStart(chunk);
               pendingOffset = read3ByteOffset(chunk, wrapSlot);
               this.ensureEntryCapacity(chunkIndex, wrapSlot, pendingOffset);
               if (firstKey + delta < 32) {
                  fillOffsets(this.chunks[chunkIndex], 0, delta);
               } else {
                  byte[] head = this.chunks[chunkIndex];
                  this.writeChunkStart(head, pendingStart + delta);
                  fillOffsets(head, 0, lowDelta);
               }

               pendingStart += 32;
            } else {
               pendingStart = -1;
               pendingOffset = -1;
               if (firstKey + delta < 32) {
                  fillOffsets(chunk, 0, delta);
               } else {
                  this.writeChunkStart(chunk, this.chunkStart(chunk) + delta);
                  fillOffsets(chunk, 0, lowDelta);
               }
            }

            ++chunkIndex;
            slot = wrapSlot;
         }
      }

      // Each later chunk splits the same way, and the run carried from the chunk before goes in
      // front of this chunk's non-wrapping head, since its keys, now below delta & 31, are
      // smaller.
      while(chunkIndex <= this.lastChunk) {
         byte[] current = this.chunks[chunkIndex];
         int currentStart = this.chunkStart(current);
         int split = this.compareChunk(wrap, current);
         if (split < 0) {
            split = -split - 1;
         }

         // Every entry here wraps: the carried run takes this chunk's place in the array and this
         // chunk becomes the next carried run; with nothing carried the chunk is removed or, as
         // the last chunk, just rebased one base up.
         if (split == 0) {
            fillOffsets(current, 0, -wrap);
            if (slot < entries) {
               if (slot > 0) {
                  chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
               }

               this.chunks[chunkIndex] = chunk;
               this.writeChunkStart(chunk, pendingStart + delta);
               ++chunkIndex;
            } else {
               if (chunkIndex == this.lastChunk) {
                  this.writeChunkStart(current, currentStart + 32 + delta);
                  return;
               }

               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
               --this.lastChunk;
            }

            slot = 0;
            entries = current[0] & 255;
            chunk = current;
            pendingOffset = 99;
            pendingStart = currentStart + 32;
            continue;
         }

         if (slot < entries) {
            // The carried run and this chunk's head land on the same base exactly when the run's
            // old base + 32 equals this chunk's base, so they are merged into one chunk with the
            // carried entries first.
            if (pendingStart == currentStart) {
               int splitOffset = read3ByteOffset(current, split);
               byte[] merged = this.mergeChunks(chunk, slot, entries, pendingOffset, -1, current, split, splitOffset);
               this.chunks[chunkIndex] = merged;
               this.writeChunkStart(merged, currentStart + delta);
               fillOffsets(merged, entries - slot, lowDelta);
               entries = current[0] & 255;
               if (split < entries) {
                  fillOffsets(current, split, -wrap);
                  chunk = current;
                  pendingOffset = splitOffset;
                  pendingStart = currentStart + 32;
               } else if (chunkIndex == this.lastChunk) {
                  return;
               }

               ++chunkIndex;
               slot = split;
               continue;
            }

            // The bases differ, so the carried run becomes its own chunk inserted before this one.
            this.insertChunkSlot(chunkIndex);
            if (slot > 0) {
               chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
            }

            this.chunks[chunkIndex] = chunk;
            this.writeChunkStart(chunk, pendingStart + delta);
            ++chunkIndex;
         }

         slot = split;
         // entries is read from current before ensureEntryCapacity cuts the count to split, so the
         // tail can still be carried out of current.
         entries = current[0] & 255;
         byte[] target;
         if (split < entries) {
            fillOffsets(current, split, -wrap);
            pendingOffset = read3ByteOffset(current, split);
            this.ensureEntryCapacity(chunkIndex, split, pendingOffset);
            target = this.chunks[chunkIndex];
            pendingStart = currentStart + 32;
         } else {
            target = current;
         }

         // writeChunkStart drops low bits, so a delta below 32 leaves the base as it is and the
         // write is skipped; a delta of exactly 32 never reaches this path.
         if (delta > 32) {
            this.writeChunkStart(target, currentStart + delta);
         }

         fillOffsets(target, 0, lowDelta);
         chunk = current;
         ++chunkIndex;
      }

      // A run still carried after the last chunk becomes a new last chunk.
      if (slot < entries) {
         this.insertChunkSlot(chunkIndex);
         if (slot > 0) {
            chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
         }

         this.chunks[this.lastChunk] = chunk;
         this.writeChunkStart(chunk, pendingStart + delta);
      }
   }

   /**
    * Lowers keys from (chunkIndex, slot) on by a negative delta. A multiple of 32 rebases chunks,
    * merging a chunk into its predecessor when their bases meet. Otherwise, with borrow = -delta &
    * 31, entries whose low key is below borrow move back one base and gain carry = 32 - borrow,
    * while the rest lose borrow. Example: delta -5 gives borrow 5 and carry 27, so base 64 low 3
    * (key 67) becomes base 32 low 30, key 62.
    */
   private void subtractFromChunk(int chunkIndex, int slot, int delta) {
      byte[] chunk = this.chunks[chunkIndex];
      int entries = chunk[0] & 255;
      if ((delta & 31) == 0) {
         if (chunkIndex > 0) {
            byte[] previous = this.chunks[chunkIndex - 1];
            int previousStart = this.chunkStart(previous);
            int start = this.chunkStart(chunk);
            if (start + delta == previousStart) {
               // mergeChunks appends every entry of this chunk after the previous chunk's entries.
               this.chunks[chunkIndex - 1] = this.mergeChunks(previous, 0, previous[0] & 255, 99, previousStart, chunk, entries, read3ByteOffset(chunk, entries));
               if (chunkIndex == this.lastChunk) {
                  --this.lastChunk;
                  return;
               }

               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
               --this.lastChunk;
            } else {
               this.writeChunkStart(chunk, start + delta);
               ++chunkIndex;
            }
         } else {
            this.writeChunkStart(chunk, this.chunkStart(chunk) + delta);
            ++chunkIndex;
         }

         for(; chunkIndex <= this.lastChunk; ++chunkIndex) {
            byte[] next = this.chunks[chunkIndex];
            this.writeChunkStart(next, this.chunkStart(next) + delta);
         }

         return;
      }

      // keys whose low bits are below borrow move back to the previous chunk base
      int borrow = -delta & 31;
      int carry = 32 - borrow;
      int pendingOffset = 99;
      int pendingStart;
      if (slot > 0) {
         if (this.lastChunk > chunkIndex) {
            System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
         }

         --this.lastChunk;
         fillOffsets(chunk, slot, delta);
         slot = 0;
         pendingStart = this.chunkStart(chunk) + 32;
      } else if (chunkIndex > 0) {
         pendingStart = this.chunkStart(chunk);
         int firstKey = ChunkEntryOps.keyAt(chunk, 99);
         if (chunkBase(pendingStart + firstKey + delta) == this.chunkStart(this.chunks[chunkIndex - 1])) {
            if (firstKey < borrow) {
               --chunkIndex;
               chunk = this.chunks[chunkIndex];
               entries = chunk[0] & 255;
               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
               --this.lastChunk;
            } else {
               byte[] previous = this.chunks[chunkIndex - 1];
               int previousCount = previous[0] & 255;
               chunk = this.mergeChunks(previous, 0, previousCount, 99, pendingStart + firstKey + delta, chunk, entries, read3ByteOffset(chunk, entries));
               fillOffsets(chunk, previousCount, -borrow);
               if (chunkIndex == this.lastChunk) {
                  --this.lastChunk;
                  this.chunks[this.lastChunk] = chunk;
                  return;
               }

               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex - 1, this.lastChunk - chunkIndex);
               this.lastChunk -= 2;
               --chunkIndex;
               entries = chunk[0] & 255;
               pendingStart += 32;
            }
         } else {
            entries = 0;
         }
      } else {
         entries = 0;
         pendingStart = -1;
      }

      // Each chunk splits at the first low key of at least borrow; its head moves down one base
      // and follows the carried run when the two share a base.
      while(chunkIndex <= this.lastChunk) {
         byte[] current = this.chunks[chunkIndex];
         int currentStart = this.chunkStart(current);
         int split = this.compareChunk(borrow, current);
         if (split < 0) {
            split = -split - 1;
         }

         // No low key is below borrow, so the whole chunk only loses borrow; its base drops 32 for
         // each full 32 in delta, which for delta above -32 leaves it unchanged.
         if (split == 0) {
            fillOffsets(current, 0, -borrow);
            if (delta < -32) {
               this.writeChunkStart(current, currentStart + 32 + delta);
            }

            if (slot < entries) {
               if (slot > 0) {
                  chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
                  this.writeChunkStart(chunk, pendingStart + delta);
               }

               this.chunks[chunkIndex] = chunk;
               ++chunkIndex;
            } else {
               if (chunkIndex == this.lastChunk) {
                  return;
               }

               System.arraycopy(this.chunks, chunkIndex + 1, this.chunks, chunkIndex, this.lastChunk - chunkIndex);
               --this.lastChunk;
            }

            slot = 0;
            entries = current[0] & 255;
            chunk = current;
            pendingOffset = 99;
            pendingStart = currentStart + 32;
            continue;
         }

         if (slot < entries) {
            // Merge when the carried run and this chunk's head end on the same base; the head's
            // keys gain carry and the tail loses borrow.
            if (pendingStart == currentStart) {
               int splitOffset = read3ByteOffset(current, split);
               chunk = this.mergeChunks(chunk, slot, entries, pendingOffset, pendingStart + delta, current, split, splitOffset);
               this.chunks[chunkIndex] = chunk;
               fillOffsets(chunk, entries - slot, carry);
               entries = current[0] & 255;
               if (split < entries) {
                  fillOffsets(current, split, -borrow);
                  chunk = current;
                  pendingOffset = splitOffset;
                  pendingStart = currentStart + 32;
               } else if (chunkIndex == this.lastChunk) {
                  return;
               }

               ++chunkIndex;
               slot = split;
               continue;
            }

            this.insertChunkSlot(chunkIndex);
            if (slot > 0) {
               chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
               this.writeChunkStart(chunk, pendingStart + delta);
            }

            this.chunks[chunkIndex] = chunk;
            ++chunkIndex;
         }

         slot = split;
         entries = current[0] & 255;
         // currentStart + delta rounds down to the base the head entries move to.
         this.writeChunkStart(current, currentStart + delta);
         if (split < entries) {
            pendingOffset = read3ByteOffset(current, split);
            this.ensureEntryCapacity(chunkIndex, split, pendingOffset);
            fillOffsets(this.chunks[chunkIndex], 0, carry);
            fillOffsets(current, split, -borrow);
            pendingStart = currentStart + 32;
         } else {
            fillOffsets(current, 0, carry);
         }

         chunk = current;
         ++chunkIndex;
      }

      if (slot < entries) {
         this.insertChunkSlot(chunkIndex);
         if (slot > 0) {
            chunk = this.allocateChunk(chunk, slot, entries - slot, pendingOffset, read3ByteOffset(chunk, entries) - pendingOffset);
            this.writeChunkStart(chunk, pendingStart + delta);
         }

         this.chunks[this.lastChunk] = chunk;
      }
   }

   /**
    * Opens an empty slot at chunkIndex by raising lastChunk and moving later chunks up, growing
    * the chunks array by defaultChunkCount when it is full; the caller stores the chunk.
    */
   private void insertChunkSlot(int chunkIndex) {
      ++this.lastChunk;
      if (this.lastChunk == this.chunks.length) {
         byte[][] grown = new byte[this.lastChunk + this.defaultChunkCount()][];
         System.arraycopy(this.chunks, 0, grown, 0, chunkIndex);
         if (this.lastChunk > chunkIndex) {
            System.arraycopy(this.chunks, chunkIndex, grown, chunkIndex + 1, this.lastChunk - chunkIndex);
         }

         this.chunks = grown;
      } else if (this.lastChunk > chunkIndex) {
         System.arraycopy(this.chunks, chunkIndex, this.chunks, chunkIndex + 1, this.lastChunk - chunkIndex);
      }

   }

   /**
    * Returns a chunk holding head's entries from..to-1 followed by tail's first tailCount entries,
    * which end at tailEnd. head is extended in place when from is at most 0 and its array has
    * room; otherwise a new array of exact size is built, head's ends are moved to start at 99, and
    * newStart is written as the base when it is at least 32.
    */
   private byte[] mergeChunks(byte[] head, int from, int to, int dataStart, int newStart, byte[] tail, int tailCount, int tailEnd) {
      int end = read3ByteOffset(head, to);
      int length;
      if (from <= 0 && head.length >= end + tailEnd - 99) {
         length = end - dataStart;
      } else {
         length = end - dataStart;
         byte[] merged = new byte[length + tailEnd];
         to -= from;
         System.arraycopy(head, 3 + from * 3, merged, 3, to * 3);
         System.arraycopy(head, dataStart, merged, 99, length);
         merged[0] = (byte)to;
         if (from > 0) {
            this.shiftOffsets(merged, 1, 99 - dataStart);
         }

         head = merged;
         if (newStart >= 32) {
            this.writeChunkStart(merged, newStart);
         }
      }

      System.arraycopy(tail, 3, head, 3 + to * 3, tailCount * 3);
      System.arraycopy(tail, 99, head, 99 + length, tailEnd - 99);
      head[0] = (byte)(to + tailCount);
      // Table entry to onward now holds tail's ends, measured from 99 in tail; adding length moves
      // them past head's data. Example: 40 bytes of head data turn a tail end of 120 into 160.
      this.shiftOffsets(head, to + 1, length);
      return head;
   }

   /**
    * Copies entries table entries starting at slot from and length data bytes from dataStart into
    * a new array of exactly 99 + length bytes, then moves the ends down by dataStart - 99 so that
    * the first entry starts at 99; the base bytes are left for the caller.
    */
   private byte[] allocateChunk(byte[] source, int from, int entries, int dataStart, int length) {
      byte[] chunk = new byte[99 + length];
      chunk[0] = (byte)entries;
      System.arraycopy(source, 3 + from * 3, chunk, 3, entries * 3);
      System.arraycopy(source, dataStart, chunk, 99, length);
      this.shiftOffsets(chunk, 1, 99 - dataStart);
      return chunk;
   }

   /**
    * Cuts chunk chunkIndex to its first entries entries, whose data ends at dataEnd. When that
    * data fills less than half the array, a smaller array of dataEnd plus growAmount bytes
    * replaces it and the old array is not modified; otherwise only the count byte changes.
    */
   private void ensureEntryCapacity(int chunkIndex, int entries, int dataEnd) {
      byte[] chunk = this.chunks[chunkIndex];
      if (dataEnd << 1 < chunk.length) {
         byte[] resized = new byte[dataEnd + this.growAmount(entries, dataEnd - 99)];
         System.arraycopy(chunk, 0, resized, 0, dataEnd);
         resized[0] = (byte)entries;
         this.chunks[chunkIndex] = resized;
      } else {
         chunk[0] = (byte)entries;
      }

   }

   @Override
   public void reset(int expected) {
      if (expected > 0) {
         this.chunks = new byte[Math.max((expected >> 5) + 1, 10)][];
      }

      this.lastChunk = -1;
      this.count = 0;
   }

   /**
    * Shrinks the chunks array to lastChunk + 1 + spare slots when more than both threshold and
    * spare slots are unused, and reports whether it did. A threshold of -1 and a negative spare
    * mean defaultChunkCount; a threshold below -1 is a percentage of the array length, so -21 on a
    * 50-slot array means 10.
    */
   public boolean reserveChunks(int threshold, int spare) {
      if (threshold < -1) {
         threshold = (int)((float)this.chunks.length / 100.0F * (float)(-threshold - 1));
      } else if (threshold == -1) {
         threshold = this.defaultChunkCount();
      }

      if (this.chunks.length - this.lastChunk - 1 <= threshold) {
         return false;
      } else {
         if (spare < 0) {
            spare = this.defaultChunkCount();
         }

         if (this.chunks.length - this.lastChunk - 1 <= spare) {
            return false;
         } else {
            byte[][] trimmed = new byte[this.lastChunk + 1 + spare][];
            System.arraycopy(this.chunks, 0, trimmed, 0, this.lastChunk + 1);
            this.chunks = trimmed;
            return true;
         }
      }
   }

   @Override
   public void compact(int threshold, int spare, int maxGap, int padding) {
      boolean proportional = false;
      float ratio = 0.0F;
      // maxGap above 0 is rounded by paddingFor, -1 means headerSize, and below -1 selects the
      // proportional test, where -21 gives a ratio of 0.8; 0 is used as it is.
      if (maxGap > 0) {
         maxGap = ChunkEntryOps.paddingFor(maxGap);
      } else if (maxGap == -1) {
         maxGap = this.headerSize;
      } else if (maxGap < -1) {
         proportional = true;
         ratio = 1.0F + (float)(maxGap + 1) / 100.0F;
      }

      int gap;
      if (padding < 0) {
         gap = this.headerSize;
      } else {
         gap = ChunkEntryOps.paddingFor(padding);
      }

      // In the absolute mode the gap never exceeds maxGap.
      if (!proportional && maxGap < gap) {
         gap = maxGap;
      }

      for(int chunkIndex = 0; chunkIndex <= this.lastChunk; ++chunkIndex) {
         byte[] chunk = this.chunks[chunkIndex];
         int entries = chunk[0] & 255;
         boolean moving = false;
         int next = 99;
         int writePos = 0;

         for(int slot = 0; slot < entries; ++slot) {
            int start = next;
            next = read3ByteOffset(chunk, slot + 1);
            int used = ChunkEntryOps.usedEnd(chunk, start, next) - start;
            // Moved entries keep only their used bytes plus gap.
            if (moving) {
               System.arraycopy(chunk, start, chunk, writePos, used);
               write3ByteOffset(chunk, slot, writePos);
               writePos += used + gap;
            } else if (proportional) {
               if (used < (int)((float)(next - start) * ratio)) {
                  writePos = start + used + gap;
                  moving = true;
               }
            } else if (next - start - used > maxGap) {
               writePos = start + used + gap;
               moving = true;
            }
         }

         // writePos is the new data end, stored as the last end offset and used as the exact array
         // length.
         if (moving) {
            write3ByteOffset(chunk, entries, writePos);
            byte[] trimmed = new byte[writePos];
            System.arraycopy(chunk, 0, trimmed, 0, writePos);
            this.chunks[chunkIndex] = trimmed;
         }
      }

      this.reserveChunks(threshold, spare);
   }

   @Override
   public CursorFactory newCursor(CursorContext context, RowCollection rows, int type) {
      // Types 16, 17 and 19 get a RowIndexCache; any other type gets an ObjectCursorAdapter.
      switch(type) {
      case 16:
      case 17:
      case 19:
         return new RowIndexCache(context, rows, type);
      default:
         return new ObjectCursorAdapter(context, rows);
      }
   }

   /**
    * Walks positions backward from endIndex down to startIndex. chunk and offset sit one slot past
    * the next position to return, so step decrements first; startChunk and startOffset hold the
    * lower bound.
    */
   private class ReverseCursor extends AbstractCursor {
      private int startChunk;
      private int startOffset;
      private int chunk;
      private int offset;

      ReverseCursor(ChunkedSortedList list, int startKey, int startIndex, int endKey, int endIndex) {
         super(list, startKey, startIndex, endKey, endIndex);
         if (startIndex > -1) {
            this.startChunk = startIndex >> 5;
            this.startOffset = startIndex & 31;
         } else {
            this.startChunk = 0;
         }

         this.reset();
      }

      @Override
      public void reset() {
         if (this.endIndex > -1) {
            this.chunk = this.endIndex >> 5;
            this.offset = (this.endIndex & 31) + 1;
         } else {
            this.chunk = -1;
         }

      }

      @Override
      public int step() {
         // Above the start chunk, stepping below slot 0 moves to the last slot of the previous
         // chunk.
         if (this.chunk > this.startChunk) {
            --this.offset;
            if (this.offset < 0) {
               --this.chunk;
               this.offset = (((ChunkedSortedList)this.owner).chunks[this.chunk][0] & 255) - 1;
            }

            return this.chunk << 5 | this.offset;
         }

         if (this.chunk == this.startChunk && this.offset > this.startOffset) {
            --this.offset;
            return this.chunk << 5 | this.offset;
         }

         // Exhausted: a negative startIndex is returned as it is, otherwise it is encoded as
         // -startIndex - 1, which setPosition decodes.
         return this.startIndex < 0 ? this.startIndex : -this.startIndex - 1;
      }

      @Override
      public void seekTo(int key) {
         if (key < this.startKey) {
            this.chunk = this.startChunk;
            this.offset = this.startOffset;
         } else if (key == this.startKey) {
            this.chunk = this.startChunk;
            this.offset = this.startOffset + 1;
         } else if (this.endKey > -1 && key > this.endKey) {
            this.reset();
         } else {
            int found = this.owner.searchRange(key, this.startIndex, this.endIndex);
            if (found < 0) {
               int position = -found - 1;
               this.chunk = position >> 5;
               this.offset = position & 31;
            } else {
               this.chunk = found >> 5;
               this.offset = (found & 31) + 1;
            }

         }
      }

      @Override
      public void seek(int from, int to) {
         // startChunk and startOffset are recomputed from startIndex after super.seek.
         super.seek(from, to);
         this.startChunk = this.startIndex >> 5;
         this.startOffset = this.startIndex & 31;
      }

      @Override
      protected void setPosition(int position) {
         // Accepts a position or its -p - 1 encoding and places the cursor on it.
         if (position < 0) {
            position = -position - 1;
         }

         this.chunk = position >> 5;
         this.offset = position & 31;
      }
   }

   /**
    * Walks positions forward from startIndex up to endIndex. Here startChunk and startOffset hold
    * the chunk and slot of endIndex, the upper bound; chunk and offset sit one slot before the
    * next position to return, so step increments first. With a negative endIndex startChunk is -1
    * and step ends at once.
    */
   private class ForwardCursor extends AbstractCursor {
      private int startChunk;
      private int startOffset;
      private int chunk;
      private int offset;

      ForwardCursor(ChunkedSortedList list, int startKey, int startIndex, int endKey, int endIndex) {
         super(list, startKey, startIndex, endKey, endIndex);
         if (endIndex > -1) {
            this.startChunk = endIndex >> 5;
            this.startOffset = endIndex & 31;
         } else {
            this.startChunk = -1;
         }

         this.reset();
      }

      @Override
      public void reset() {
         if (this.startIndex > -1) {
            this.chunk = this.startIndex >> 5;
            this.offset = (this.startIndex & 31) - 1;
         } else {
            this.chunk = 0;
         }

      }

      @Override
      public int step() {
         if (this.chunk < this.startChunk) {
            ++this.offset;
            // Passing the chunk's count moves to slot 0 of the next chunk.
            if (this.offset >= (((ChunkedSortedList)this.owner).chunks[this.chunk][0] & 255)) {
               ++this.chunk;
               this.offset = 0;
            }

            return this.chunk << 5 | this.offset;
         }

         if (this.chunk == this.startChunk && this.offset < this.startOffset) {
            ++this.offset;
            return this.chunk << 5 | this.offset;
         }

         // Exhausted: a negative endIndex is returned as it is, otherwise -endIndex - 2, which
         // setPosition maps back to endIndex.
         return this.endIndex < 0 ? this.endIndex : -this.endIndex - 2;
      }

      @Override
      public void seekTo(int key) {
         if (key <= this.startKey) {
            this.reset();
         } else if (key == this.endKey) {
            this.chunk = this.startChunk;
            this.offset = this.startOffset - 1;
         } else if (this.endKey > -1 && key > this.endKey) {
            this.chunk = this.startChunk;
            this.offset = this.startOffset;
         } else {
            int found = this.owner.searchRange(key, this.startIndex, this.endIndex);
            if (found < 0) {
               found = -found - 1;
            }

            this.chunk = found >> 5;
            this.offset = (found & 31) - 1;
         }

      }

      @Override
      public void seek(int from, int to) {
         super.seek(from, to);
         // The upper bound's chunk and slot are recomputed from endIndex, with -1 when it is
         // negative.
         if (this.endIndex > -1) {
            this.startChunk = this.endIndex >> 5;
            this.startOffset = this.endIndex & 31;
         } else {
            this.startChunk = -1;
         }

      }

      @Override
      protected void setPosition(int position) {
         // Accepts a position or its -p - 2 encoding and places the cursor on it.
         if (position < 0) {
            position = -position - 2;
         }

         this.chunk = position >> 5;
         this.offset = position & 31;
      }
   }
}
