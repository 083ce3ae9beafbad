/*
 * Presents one logical stream built from OffsetStream sources: each Segment holds a range of
 * logical positions, and its StreamSlice holds the matching range inside one source. The stream
 * starts with a single segment covering the given stream, and while that lasts most overrides
 * forward to OffsetStream over that stream's base stream. Once insert has split a segment, the
 * position lives in currentPosition, and reads and writes walk the segments that findSegment
 * picks. Segments stay in logical order with each end equal to the next start, and the last end is
 * the length. Sources passed as owned are collected in sourceStreams and disposed with this
 * stream.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.common.shared.core.coreexceptions.CoreException;
import com.belvovio.metadata.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.shared.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.shared.core.system.Disposable;
import com.belvovio.metadata.internal.common.shared.core.system.collections.Generic.ObjectList;
import java.util.Iterator;

/**
 * Stream made of consecutive segments, each mapped onto a range of a source stream.
 * While there is only one segment, all calls go to the base offset stream.
 */
public class SegmentedStream extends OffsetStream {
   /**
    * Ordered by logical position; findSegment scans it from the front, and with several entries
    * the last entry's end is the stream length.
    */
   private final ObjectList<Segment> segments = new ObjectList<>();
   /**
    * Sources added with ownsStream true; disposeStream disposes them and then sets this field to
    * null.
    */
   private ObjectList<OffsetStream> sourceStreams = new ObjectList<>();
   /**
    * Logical position, used only while there are two or more segments; insert seeds it from the
    * single-segment position, and setPosition changes it without moving any source.
    */
   private int currentPosition = 0;
   /**
    * Reused by readByte in multi-segment mode, so each single-byte read needs no new array.
    */
   private final byte[] singleByteBuffer = new byte[1];

   /**
    * The superclass view starts at the base stream's current position. The first segment maps
    * logical 0 to length onto the whole of stream in its own coordinates, with the length cast to
    * int like all segment bounds.
    */
   public SegmentedStream(OffsetStream stream, boolean ownsStream) {
      super(stream.getBaseStream());
      if (ownsStream) {
         this.sourceStreams.addItem(stream);
      }

      Segment segment = new Segment(0, (int)stream.getLength(), new StreamSlice(stream, 0, (int)stream.getLength()));
      this.segments.addItem(segment);
   }

   /**
    * Returns the sync root of the source under the current position, whatever the segment count; a
    * position that no segment contains throws CoreException.
    */
   public Object getSyncRoot() {
      this.verifyNotDisposed();
      Segment[] found = new Segment[1];
      int index = this.findSegment((int)this.getPosition(), found);
      Segment segment = found[0];
      if (index != -1 && segment != null) {
         return segment.getSlice().getSource().getSyncRoot();
      } else {
         throw new CoreException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{this.getPosition()}));
      }
   }

   private int segmentCount() {
      return this.segments.size();
   }

   public long getPosition() {
      return this.segmentCount() == 1 ? super.getPosition() : this.currentPosition;
   }

   public void setPosition(long value) {
      if (this.segmentCount() == 1) {
         super.setPosition(value);
      } else {
         this.currentPosition = (int)value;
      }

   }

   /**
    * In multi-segment mode the length is the last segment's end: segments [0,10] and [10,15] give
    * 15.
    */
   public long getLength() {
      return this.segmentCount() == 1 ? super.getLength() : this.segments.get_Item(this.segmentCount() - 1).getEnd();
   }

   public void setLength(long value) {
      if (this.segmentCount() == 1) {
         super.setLength(value);
      } else {
         Segment last = this.segments.get_Item(this.segments.size() - 1);
         int lastEnd = last.getEnd();
         int delta;
         if (lastEnd <= value) {
            // growing: extend the last segment and its source
            delta = (int)value - lastEnd;
            // Example: a last segment [10,15] set to length 20 gives delta 5, so the segment ends
            // at 20, its source grows by 5 bytes, and the slice end, moved through setStart, goes
            // 5 further.
            last.setEnd((int)value);
            last.getSlice().getSource().setLength(last.getSlice().getSource().getLength() + delta);
            last.getSlice().setStart(last.getSlice().getEnd() + delta);
         } else {
            // shrinking: drop the segments after the new end and cut the one containing it
            int position = (int)value;
            Segment[] found = new Segment[1];
            // Example: segments [0,10], [10,15] and [15,20] cut to 12 give index 1; the third
            // segment is removed, delta is 3, and the segment, its source and its slice end all
            // shrink by 3. A value on a boundary, such as 10, lands in the earlier segment, which
            // keeps its full length and becomes the last.
            int index = this.findSegment(position, found);
            Segment segment = found[0];
            if (index == -1 || segment == null) {
               throw new CoreException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{position}));
            }

            if (index < this.segmentCount() - 1) {
               // Removes the segments after the one that holds the new end; the second argument is
               // their count.
               this.segments.removeRange(index + 1, this.segments.size() - index - 1);
            }

            int newEnd = (int)value;
            delta = segment.getEnd() - newEnd;
            segment.setEnd(newEnd);
            segment.getSlice().getSource().setLength(segment.getSlice().getSource().getLength() - delta);
            segment.getSlice().setStart(segment.getSlice().getEnd() - delta);
         }
      }

   }

   /**
    * Every source must allow reading, and canSeek and canWrite apply the same all-sources rule;
    * the iterator is disposed afterwards when it is Disposable.
    */
   public boolean canRead() {
      if (this.segmentCount() == 1) {
         return super.canRead();
      } else {
         Iterator iterator = this.segments.getIterator();

         try {
            while(iterator.hasNext()) {
               Segment segment = (Segment)iterator.next();
               if (!segment.getSlice().getSource().canRead()) {
                  return false;
               }
            }

            return true;
         } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }
      }
   }

   public boolean canSeek() {
      if (this.segmentCount() == 1) {
         return super.canSeek();
      } else {
         Iterator iterator = this.segments.getIterator();

         try {
            while(iterator.hasNext()) {
               Segment segment = (Segment)iterator.next();
               if (!segment.getSlice().getSource().canSeek()) {
                  return false;
               }
            }

            return true;
         } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }
      }
   }

   public boolean canWrite() {
      if (this.segmentCount() == 1) {
         return super.canWrite();
      } else {
         Iterator iterator = this.segments.getIterator();

         try {
            while(iterator.hasNext()) {
               Segment segment = (Segment)iterator.next();
               if (!segment.getSlice().getSource().canWrite()) {
                  return false;
               }
            }

            return true;
         } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }
      }
   }

   /**
    * Splits the segment holding position into a head that ends at position, a segment over the
    * inserted stream, and a tail with the rest of the old range, then shifts the later segments by
    * the inserted length. With one segment [0,10] and 4 bytes inserted at 6, the result is [0,6],
    * then [6,10] over the new stream, then [10,14] over the old source. A position that no segment
    * contains throws.
    */
   public void insert(int position, OffsetStream stream, boolean ownsStream) {
      if (this.segmentCount() == 1) {
         // Carries the single-segment position over before the count grows, because getPosition
         // switches to currentPosition afterwards.
         this.currentPosition = (int)super.getPosition();
      }

      Segment[] found = new Segment[1];
      int index = this.findSegment(position, found);
      Segment segment = found[0];
      if (index != -1 && segment != null) {
         if (ownsStream) {
            this.sourceStreams.addItem(stream);
         }

         // On a boundary, such as 10 with segments [0,10] and [10,15], findSegment returns the
         // earlier segment, so the head keeps all of it and the tail gets length 0.
         int headLength = position - segment.getStart();
         int tailLength = segment.getEnd() - position;
         int insertedLength = (int)stream.getLength();
         segment.setEnd(segment.getStart() + headLength);
         // StreamSlice.setStart stores the value as the slice end, so the head's slice is cut to
         // headLength bytes; it throws if that end lies past the source length.
         segment.getSlice().setStart(segment.getSlice().getStart() + headLength);
         Segment inserted = new Segment(position, position + (int)stream.getLength(), new StreamSlice(stream, 0, (int)stream.getLength()));
         // The tail reads from the same source as the split segment, starting at the end of the
         // head's slice.
         Segment tail = new Segment(inserted.getEnd(), inserted.getEnd() + tailLength, new StreamSlice(segment.getSlice().getSource(), segment.getSlice().getEnd(), segment.getSlice().getEnd() + tailLength));
         ObjectList newSegments = new ObjectList<>();
         newSegments.addItem(inserted);
         newSegments.addItem(tail);
         // The count is taken before insertRange, so the loop shifts only the segments that
         // already followed the split one.
         int count = this.segments.size();

         // shift the segments after the split point by the inserted length
         for(int i = index + 1; i < count; ++i) {
            Segment following = this.segments.get_Item(i);
            following.setStart(following.getStart() + insertedLength);
            following.setEnd(following.getEnd() + insertedLength);
         }

         this.segments.insertRange(index + 1, newSegments);
      } else {
         throw new CoreException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[]{position}));
      }
   }

   // Returns the index of the first segment containing the position (or -1) and stores it in found[0].
   private int findSegment(int position, Segment[] found) {
      found[0] = null;
      int result = -1;
      int count = this.segments.size();

      for(int i = 0; i < count; ++i) {
         Segment segment = this.segments.get_Item(i);
         // Both bounds are inclusive, so a boundary position matches the earlier segment and the
         // length itself still matches the last one; read and write depend on this when they look
         // up their end position.
         if (position >= segment.getStart() && position <= segment.getEnd()) {
            found[0] = segment;
            result = i;
            break;
         }
      }

      return result;
   }

   public void flush() {
      if (this.segmentCount() == 1) {
         super.flush();
      } else {
         Iterator iterator = this.segments.getIterator();

         try {
            while(iterator.hasNext()) {
               Segment segment = (Segment)iterator.next();
               // A source shared by several segments is flushed once for each of them.
               segment.getSlice().getSource().flush();
            }
         } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   public void write(byte[] bytes) {
      if (this.segmentCount() == 1) {
         super.write(bytes);
      } else {
         this.write(bytes, 0, bytes.length);
      }

   }

   public void writeByte(byte value) {
      if (this.segmentCount() == 1) {
         super.writeByte(value);
      } else {
         // The single byte is routed through write(byte[]), which then takes the multi-segment
         // path.
         this.verifyNotDisposed();
         byte[] bytes = new byte[]{value};
         this.write(bytes);
      }

   }

   public int read(byte[] bytes) {
      if (this.segmentCount() == 1) {
         return super.read(bytes);
      } else {
         return this.read(bytes, 0, bytes.length);
      }
   }

   public byte[] toBytes() {
      if (this.segmentCount() == 1) {
         return super.toBytes();
      } else {
         this.verifyNotDisposed();
         return this.toBytes(0L, this.getLength());
      }
   }

   /**
    * Applies the same argument checks as OffsetStream.toBytes, but positions through this class's
    * setPosition and gathers the bytes with one read across the segments instead of fixed chunks.
    */
   public byte[] toBytes(long position, long count) {
      if (this.segmentCount() == 1) {
         return super.toBytes(position, count);
      } else {
         this.verifyNotDisposed();
         if (!(position >= this.getLength()) && !(position < 0L)) {
            if (count > this.getLength()) {
               throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            } else if (count + position > this.getLength() && count > 0L) {
               throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
            } else {
               if (this.canSeek()) {
                  this.setPosition(position);
               } else if (this.getPosition() != position) {
                  throw new CoreException("Cannot seek to the desired position. The stream does not support seeking.");
               }

               byte[] result = new byte[(int)count];
               this.read(result);
               return result;
            }
         } else {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
         }
      }
   }

   public int read(byte[] buffer, int offset, int count) {
      if (this.segmentCount() == 1) {
         return super.read(buffer, offset, count);
      } else {
         // Example: segments [0,10] and [10,15], position 8, count 5. Two bytes come from the
         // first source at its slice start + 8, three from the second source at its slice start,
         // and the position becomes 13.
         int start = (int)this.getPosition();
         int end = start + count;
         Segment[] found = new Segment[1];
         int firstIndex = this.findSegment(start, found);
         // If start + count is past the end, no segment matches and the read runs to the last
         // segment.
         int lastIndex = this.findSegment(end, found);
         if (lastIndex == -1) {
            lastIndex = this.segmentCount() - 1;
         }
         int offsetInSegment = start - this.segments.get_Item(firstIndex).getStart();
         int sourcePosition = this.segments.get_Item(firstIndex).getSlice().getStart() + offsetInSegment;
         int remaining = end - start;
         int total = 0;

         for(int i = firstIndex; i <= lastIndex; ++i) {
            Segment segment = this.segments.get_Item(i);
            OffsetStream source = segment.getSlice().getSource();
            // After the first segment, each read starts at the beginning of that segment and of
            // its slice.
            sourcePosition = i == firstIndex ? sourcePosition : segment.getSlice().getStart();
            start = i == firstIndex ? start : segment.getStart();
            source.setPosition(sourcePosition);
            int read = source.read(buffer, offset + total, MathHelper.min(segment.getEnd() - start, remaining));
            total += read;
            remaining -= read;
         }

         // The logical position advances by the number of bytes the sources returned, not by
         // count.
         this.setPosition(this.getPosition() + total);
         return total;
      }
   }

   public int readByte() {
      if (this.segmentCount() == 1) {
         return super.readByte();
      } else {
         this.verifyNotDisposed();
         // Returns -1 when nothing was read; otherwise the byte is returned as 0 to 255, so a
         // stored -1 comes back as 255.
         if (this.read(this.singleByteBuffer) <= 0) {
            return -1;
         }
         return this.singleByteBuffer[0] & 255;
      }
   }

   public long seek(long offset, int origin) {
      if (this.segmentCount() == 1) {
         return super.seek(offset, origin);
      } else {
         // Only the logical position is computed and stored; no source moves until the next read
         // or write.
         this.verifyNotDisposed();
         switch(origin) {
         case 0:
            this.setPosition(offset);
            break;
         case 1:
            this.setPosition(this.getPosition() + offset);
            break;
         case 2:
            this.setPosition(this.getLength() + offset);
         }

         return this.getPosition();
      }
   }

   public void seekBegin() {
      if (this.segmentCount() == 1) {
         super.seekBegin();
      } else {
         this.seek(0L, 0);
      }
   }

   public void write(byte[] buffer, int offset, int count) {
      if (this.segmentCount() == 1) {
         super.write(buffer, offset, count);
      } else {
         // Mirrors read: each segment's source is written at its slice position, and a write past
         // the end extends the last segment.
         int start = (int)this.getPosition();
         int end = start + count;
         Segment[] found = new Segment[1];
         int firstIndex = this.findSegment(start, found);
         int lastIndex = this.findSegment(end, found);
         if (lastIndex == -1) {
            lastIndex = this.segmentCount() - 1;
         }
         int offsetInSegment = start - this.segments.get_Item(firstIndex).getStart();
         int sourcePosition = this.segments.get_Item(firstIndex).getSlice().getStart() + offsetInSegment;
         int remaining = end - start;
         int total = 0;

         for(int i = firstIndex; i <= lastIndex; ++i) {
            Segment segment = this.segments.get_Item(i);
            OffsetStream source = segment.getSlice().getSource();
            sourcePosition = i == firstIndex ? sourcePosition : segment.getSlice().getStart();
            start = i == firstIndex ? start : segment.getStart();
            source.setPosition(sourcePosition);
            // The last segment takes all remaining bytes, so writing past the end goes into its
            // source. Example: segments [0,10] and [10,15], position 13, count 5: findSegment(18)
            // fails, the last segment gets all 5 bytes, and its end grows to 18, which becomes the
            // new length.
            int chunk = i == this.segmentCount() - 1 ? remaining : MathHelper.min(segment.getEnd() - start, remaining);
            source.write(buffer, offset + total, chunk);
            if (start + chunk > segment.getEnd()) {
               segment.setEnd(start + chunk);
            }
            total += chunk;
            remaining -= chunk;
         }

         this.setPosition(this.getPosition() + total);
      }

   }

   /**
    * OffsetStream.releaseManagedResources, reached through super, calls disposeStream again.
    * Because sourceStreams is null by then, that second pass only runs the hooks.
    */
   protected void releaseManagedResources() {
      try {
         this.disposeStream();
      } finally {
         super.releaseManagedResources();
      }

   }

   /**
    * Disposes owned sources that are not yet disposed, then drops the list. Because this override
    * takes the place of OffsetStream.disposeStream, the base stream given to the superclass is not
    * disposed here, and the hooks run whatever the dispose flag is.
    */
   protected void disposeStream() {
      this.beforeStreamDisposed();

      try {
         if (this.sourceStreams != null) {
            Iterator iterator = this.sourceStreams.getIterator();

            try {
               while(iterator.hasNext()) {
                  OffsetStream source = (OffsetStream)iterator.next();
                  if (!source.isDisposed()) {
                     source.dispose();
                  }
               }
            } finally {
               if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                  ((Disposable)iterator).dispose();
               }

            }
         }

         this.sourceStreams = null;
      } finally {
         this.afterStreamDisposed();
      }

   }

   /**
    * Logical range [start, end] of this stream, together with the slice of a source that backs it.
    */
   static class Segment {
      private final StreamSlice slice;
      private int start;
      private int end;

      public Segment(int start, int end, StreamSlice slice) {
         this.slice = slice;
         this.start = start;
         this.end = end;
      }

      public StreamSlice getSlice() {
         return this.slice;
      }

      public int getStart() {
         return this.start;
      }

      public void setStart(int value) {
         this.start = value;
      }

      public int getEnd() {
         return this.end;
      }

      public void setEnd(int value) {
         // Lowering end below start pulls start down with it, so start never exceeds end after
         // this call.
         if (value < this.start) {
            this.start = value;
         }

         this.end = value;
      }
   }

   /**
    * Range [start, end] inside one source stream; insert and setLength move its end through
    * setStart.
    */
   static class StreamSlice {
      private final OffsetStream source;
      private int start;
      private int end;

      public StreamSlice(OffsetStream source, int start, int end) {
         this.source = source;
         this.start = start;
         this.end = end;
      }

      public OffsetStream getSource() {
         return this.source;
      }

      public int getStart() {
         return this.start;
      }

      public int getEnd() {
         return this.end;
      }

      /**
       * The value must lie between 0 and the source length. It is stored as the end, and start is
       * lowered only when the value falls below it.
       */
      public void setStart(int value) {
         if (value >= 0 && value <= this.source.getLength()) {
            if (value < this.start) {
               this.start = value;
            }

            this.end = value;
         } else {
            throw new CoreException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[]{value}));
         }
      }
   }
}
