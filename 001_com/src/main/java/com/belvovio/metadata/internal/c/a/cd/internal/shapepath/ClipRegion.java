/*
 * Holds a clipping region as a bounding box plus a list of rectangles, and moves it between two
 * binary encodings. The EMF form (readFrom, getSize, writeTo) uses a 32-bit header and 16-byte
 * rectangles. The WMF form (readWmf, getWmfSize, writeWmf) groups rectangles into scans that share
 * a top edge and stores values as 16 bits. WMF output needs the rectangles in banded order, so
 * canonical() runs normalize() lazily; when that check fails, canonical stays null, getWmfSize
 * returns 0 and writeWmf writes nothing. The same data also answers java.awt.Shape queries, which
 * test the bounds first and then each rectangle.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.imaging.metafiles.drawing.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ClipRegion implements Shape, Cloneable {
        /**
         * Read from the file by both readers, or built as the union of the rectangles by the array
         * constructor; contains and intersects use it as a quick reject before they scan rects.
         */
        public Rectangle bounds;
        public Rectangle[] rects;
        /**
         * Null means the banded order has not been confirmed yet. The constructors with arguments
         * and readWmf set it to this, and normalize() sets it once its check passes; the
         * no-argument constructor and readFrom leave it as it is.
         */
        public ClipRegion canonical = null;

        public ClipRegion() {
        }

        /**
         * One Rectangle instance serves as both bounds and the only element of rects, so changing
         * one changes the other; a single rectangle always counts as banded.
         */
        public ClipRegion(Rectangle bounds) {
            this.bounds = bounds;
            this.rects = new Rectangle[] { bounds };
            this.canonical = this;
        }

        /**
         * The array must not be empty, because rects[0] is read unconditionally. Bounds starts as
         * a copy of the first rectangle and each union returns a new Rectangle, so the caller's
         * rectangles are not altered. The array itself is kept by reference and marked banded
         * without running normalize.
         */
        public ClipRegion(Rectangle[] rects) {
            this.bounds = (Rectangle)rects[0].clone();
            this.rects = rects;
            for (int i = 1; i < rects.length; ++i) {
                this.bounds = this.bounds.union(rects[i]);
            }
            this.canonical = this;
        }

        /**
         * Reads the EMF clipping region from the given array.
         *
         * @param buf  the array to read from.
         * @param offs the offset, at which to start the reading.
         * @return the number of bytes read.
         */
        public int readFrom(byte[] buf, int offs) {
            // EMF layout: header size, data type, rectangle count, byte size of the rectangle
            // data, 16-byte bounds, then count rectangles of 16 bytes each. Example: a header size
            // of 32 and n = 3 return 32 + 48 = 80.
            int totalRead = offs;
            int size = BinaryIO.readInt(buf, offs); offs += 4;
            int dataType = BinaryIO.readInt(buf, offs); offs += 4;
            int n = BinaryIO.readInt(buf, offs); offs += 4;
            //Skip the size of the rectangle data.
            offs += 4;
            this.bounds = BinaryIO.readRect(buf, offs); offs += 16;
            // A positive header size replaces the 32 bytes consumed so far, so a longer header is
            // skipped and the rectangles are read from where it ends; zero or a negative value
            // keeps the current position.
            if (size > 0)
                offs = totalRead + size;
            this.rects = new Rectangle[n];
            for (int i = 0; i < n; ++i, offs += 16) {
                this.rects[i] = BinaryIO.readRect(buf, offs);
            }
            return offs - totalRead;
        }

        /**
         * Reads the WMF clipping region from the given array.
         *
         * @param buf  the array to read from.
         * @param offs the offset, at which to start the reading.
         * @return the number of bytes read.
         */
        public int readWmf(byte[] buf, int offs) throws RecordException {
            // Makes two passes over the same bytes. The first, using tmpOffs, validates every scan
            // and totals the rectangles so the array can be sized; the second reads the
            // coordinates through offs. Any inconsistency throws RecordException before rects is
            // replaced, although bounds has already been overwritten by then.
            int totalRead = offs;
            int trueSize = 0;
            //Skip the leading 8 bytes of the header.
            offs += 8;
            // After the 8 skipped bytes come the declared record size, the scan count, a
            // maximum-scan field and 8 bytes of 16-bit bounds: 22 bytes in all, the same constant
            // getWmfSize uses.
            int rgnSize = BinaryIO.readUnsignedShort(buf, offs); offs += 2;
            int n = BinaryIO.readUnsignedShort(buf, offs); offs += 2;
            int scanSize = BinaryIO.readUnsignedShort(buf, offs) / 2; offs += 2;
            this.bounds = BinaryIO.readRect16(buf, offs); offs += 8;
            int count = 0;
            int tmpOffs = offs;
            // Each scan takes 8 + 2*size bytes: a leading size, top, bottom, size 16-bit x values
            // forming left/right pairs, and a trailing size. Example: size 4 holds 2 rectangles
            // and spans 16 bytes.
            for (int i = 0; i < n; ++i) {
                //Read each scanline.
                //Size of the scan.
                int size = BinaryIO.readUnsignedShort(buf, tmpOffs); tmpOffs += 2;
                //The number of rectangles must be rounded to whole number,
                //so reject odd sized scans that do not contain a whole number
                //of rectangles.
                if ((size & 1) == 1)
                    throw new RecordException(
                            "Error reading WMF region");
                //Accumulate the total count.
                count += (size / 2);
                //Skip the rest of the scan (rectangles themselves).
                tmpOffs += 4 + size + size;
                //Reject if scan size is not written twice (at the
                //beginning and the end).
                if (size != BinaryIO.readUnsignedShort(buf, tmpOffs))
                    throw new RecordException(
                            "Error reading WMF region");
                tmpOffs += 2;
            }
            //Check that the actual size of the region record is
            //consistent with the size in the region header.
            trueSize = tmpOffs - totalRead;
            // A record longer than its declared size is rejected; a shorter one is accepted, and
            // the return value below still reports rgnSize.
            if (trueSize > rgnSize)
                throw new RecordException(
                        "Error reading WMF region");
            //Get the rectangles.
            rects = new Rectangle[count];
            // All rectangles in a scan share its top and bottom, so each one gets the same y and
            // height, while j keeps counting across scans to fill rects in file order. Example:
            // top 10, bottom 30 and the pair (5, 15) give Rectangle(5, 10, 10, 20).
            for (int i = 0, j = 0; i < n; ++i) {
                //Read each scanline.
                //Size of the scan.
                int size = BinaryIO.readUnsignedShort(buf, offs); offs += 2;
                //Number of rectangles in the scan.
                count = size / 2;
                //Vertical extents of each rectangle within the current scan.
                int top =  (int)BinaryIO.readShort(buf, offs); offs += 2;
                int bottom = (int)BinaryIO.readShort(buf, offs); offs += 2;
                //Read the array of rectangles within the current scan.
                for (int k = 0; k < count; ++k) {
                    int left =  (int)BinaryIO.readShort(buf, offs); offs += 2;
                    int right = (int)BinaryIO.readShort(buf, offs); offs += 2;
                    rects[j++] = new Rectangle(
                            left, top, right - left, bottom - top);
                }
                //Skip the size, which is written twice (at the beginning and
                //end of each scan).
                offs += 2;
            }
            // Rectangles decoded from scans are marked banded without running normalize.
            this.canonical = this;
            // Returning at least rgnSize lets the caller skip any padding after the scans.
            return Math.max(offs - totalRead, rgnSize);
        }

        /**
         * @return the size in bytes this {@code ClipRegion} will occupy
         * in the file.
         */
        public int getSize() {
            // The 32-byte header that writeTo writes plus 16 bytes per rectangle; a null array
            // counts as none. Example: 3 rectangles take 80 bytes.
            return 4 + 4 + 4 + 4 + 16 + (rects != null ? rects.length : 0) * 16;
        }

        /**
         * @return the size in bytes this {@code ClipRegion} will occupy
         * in the WMF file.
         */
        public int getWmfSize() {
            // Counts scans the way writeWmf groups them, as runs of consecutive rectangles with
            // equal y. It then adds the 22-byte header, 4 bytes per rectangle (left and right) and
            // 8 bytes per scan (two sizes, top and bottom). Example: rectangles at y 0, 0 and 10
            // form 2 scans, giving 22 + 12 + 16 = 50.
            ClipRegion canonical = this.canonical();
            if (canonical == null)
                return 0;
            int n = 0;
            for (int i = 0; i < rects.length; ++n) {
                int scanStartIdx = i++;
                Rectangle rect = rects[scanStartIdx];
                // Moves i past the rest of the run; the outer ++n then counts one scan for the
                // whole run.
                for (; i < rects.length && rect.y == rects[i].y; ++i);
            }
            return 22 + rects.length*4 + n*8;
        }

        /**
         * Checks if the region is normalized.
         */
        private void normalize() {
            // A region already marked, whether by a constructor, by readWmf or by an earlier call,
            // is not checked again.
            if (this.canonical != null)
                return;
            // Every rectangle must have positive width and height. Within a run of equal y, each
            // must have the same height as its predecessor and start at or right of that
            // predecessor's right edge. A new run must start at a larger y. Any breach returns
            // with canonical still null, while an empty array passes.
            if (rects.length > 0) {
                Rectangle rect = rects[0];
                if (rect.width <= 0 || rect.height <= 0)
                    return;
                for (int i = 1; i < rects.length; ++i) {
                    Rectangle rect1 = rects[i];
                    if (rect1.y == rect.y) {
                        if (rect1.height != rect.height ||
                                rect1.x < rect.x + rect.width ||
                                rect1.width <= 0 ||
                                rect1.height <= 0)
                            return;
                    } else if (rect1.y < rect.y ||
                            rect1.width <= 0 ||
                            rect1.height <= 0)
                        return;
                    // Each rectangle is compared only with the one before it, so the checks chain
                    // along the array.
                    rect = rect1;
                }
            }
            this.canonical = this;
        }

        /**
         * Returns the region data that is ready for writing into the file.
         *
         * @return the normalized ClipRegion for the this one.
         */
        private ClipRegion canonical() {
            // The result is null when the rectangles fail the banded check, and callers treat that
            // as nothing to write.
            this.normalize();
            return this.canonical;
        }

        /**
         * Writes the clip region into the given byte array.
         *
         * @param buf  the array to write to.
         * @param offs the offset, at which to start the writing.
         * @return the offset after the written data.
         */
        public int writeTo(byte[] buf, int offs) {
            // Writes the layout readFrom expects. The header size is fixed at 32, so a reader
            // lands directly on the rectangles, and the bytes written equal getSize().
            BinaryIO.writeInt(buf, offs, 32); offs += 4; //Size of the region header.
            BinaryIO.writeInt(buf, offs, 1); offs += 4; //Data type.
            BinaryIO.writeInt(buf, offs, rects.length); offs += 4; //The count.
            BinaryIO.writeInt(buf, offs, rects.length * 16); offs += 4; //Rects size in bytes
            BinaryIO.writeRect(buf, offs, bounds); offs += 16; //Bounds.
            for (int i = 0; i < rects.length; ++i, offs += 16) {
                BinaryIO.writeRect(buf, offs, rects[i]);
            }
            return offs;
        }

        /**
         * Writes the WMF clip region into the given byte array.
         *
         * @param buf  the array to write to.
         * @param offs the offset, at which to start the writing.
         * @return the offset after the written data.
         */
        public int writeWmf(byte[] buf, int offs) {
            // The first 8 header bytes are what readWmf skips. Region size, scan count and maximum
            // scan size are unknown until every scan is written, so 6 bytes are reserved at
            // scanSizeOffs and filled in afterwards. The buffer needs getWmfSize() bytes from
            // offs, and coordinates are cast to short, so values outside the 16-bit range wrap.
            ClipRegion canonical = this.canonical();
            if (canonical == null)
                return offs;
            int totalWritten = offs;
            //Write the header.
            BinaryIO.writeShort(buf, offs, (short)0); offs += 2;
            //Region type.
            BinaryIO.writeShort(buf, offs, (short)6); offs += 2;
            //Rectangle count.
            BinaryIO.writeInt(buf, offs, canonical.rects.length); offs += 4;
            //Region size, scan count and maximal scan size are filled in at the end.
            int scanSizeOffs = offs; offs += 6;
            //Bounds.
            BinaryIO.writeRect16(buf, offs, canonical.bounds); offs += 8;
            //Write scans.
            int maxScanSize = 0;
            int idx = 0;
            // Grouping by consecutive equal y depends on the banded order normalize checked. Top
            // and bottom come from the first rectangle of each scan, which normalize requires to
            // share its height with the rest of the run.
            for (int i = 0; i < rects.length; ) {
                int scanStartIdx = i++;
                //Find the end of the scan: all following rectangles
                //with the same y coordinate.
                Rectangle rect = rects[scanStartIdx];
                for (; i < rects.length && rect.y == rects[i].y; ++i);
                if (maxScanSize < i - scanStartIdx)
                    maxScanSize = i - scanStartIdx;
                ++idx;
                //Save scan size;
                int count = i - scanStartIdx;
                // The size counts 16-bit x values, two per rectangle, and is repeated after the
                // scan so that readWmf can check that both copies match.
                BinaryIO.writeShort(buf, offs, (short)(count * 2)); offs += 2;
                //Top and bottom
                BinaryIO.writeShort(buf, offs, (short)(rect.y)); offs += 2;
                BinaryIO.writeShort(buf, offs, (short)(rect.y + rect.height)); offs += 2;
                //Write rectangles of the scan.
                for (int j = scanStartIdx; j < i; ++j) {
                    BinaryIO.writeShort(buf, offs, (short)rects[j].x); offs += 2;
                    BinaryIO.writeShort(buf, offs, (short)(rects[j].x + rects[j].width)); offs += 2;
                }
                BinaryIO.writeShort(buf, offs, (short)(count * 2)); offs += 2;
            }
            //Fill in the region size, scan count and maximal scan size.
            BinaryIO.writeShort(buf, scanSizeOffs, (short)(offs - totalWritten));
            BinaryIO.writeShort(buf, scanSizeOffs + 2, (short)idx);
            // Stored doubled, like each scan's size, matching the halving in readWmf.
            BinaryIO.writeShort(buf, scanSizeOffs + 4, (short)(maxScanSize * 2));
            return offs;
        }

        /**
         * Returns a copy of the bounding box of the region.
         *
         * @return the bounding box of the region.
         */
        @Override
        public Rectangle getBounds() {
            // Returns a copy so callers cannot move the stored bounds.
            return (Rectangle)bounds.clone();
        }

        /**
         * The region in device coordinates
         *
         * @see #getBounds()
         *
         */
        @Override
        public Rectangle2D getBounds2D() {
            // Also returns a copy; a Rectangle is already a Rectangle2D.
            return (Rectangle)bounds.clone();
        }

        /**
         * Determinates if the specified coordinates lie inside this region.
         */
        @Override
        public boolean contains(double x, double y) {
            // Rejects quickly against bounds, then returns true as soon as any rectangle holds the
            // point, so overlapping rectangles cause no harm.
            if (!bounds.contains(x, y))
                return false;
            for (int i = 0; i < rects.length; ++i)
                if (rects[i].contains(x, y))
                    return true;
            return false;
        }

        @Override
        public boolean contains(Point2D p) {
            return contains(p.getX(), p.getY());
        }

        @Override
        public boolean intersects(double x, double y, double w, double h) {
            // Uses the same pattern as contains: bounds first, then the first rectangle that
            // overlaps the area.
            if (!bounds.intersects(x, y, w, h))
                return false;

            for (int i = 0; i < rects.length; ++i)
                if (rects[i].intersects(x, y, w, h))
                    return true;
            return false;
        }

        @Override
        public boolean intersects(Rectangle2D r) {
            return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }

        /**
         * Always returns false.
         * @return always false.
         */
        @Override
        public boolean contains(double x, double y, double w, double h)  {
            return false;
        }

        @Override
        public boolean contains(Rectangle2D r) {
            return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            // Both overloads build the same iterator from this region and the transform; the
            // flatness argument is not passed on.
            return new CompositePathIterator(this, at);
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at, double flatness) {
            return new CompositePathIterator(this, at);
        }

        @Override
        public Object clone() {
            ClipRegion clone = null;
            try {
                // super.clone copies fields shallowly, so bounds, the array and each Rectangle are
                // copied here to keep the clone's geometry independent of this region; the catch
                // cannot run because the class implements Cloneable.
                clone = (ClipRegion) super.clone();
                clone.bounds = (Rectangle)bounds.clone();
                clone.rects = new Rectangle[clone.rects.length];
                for (int i = 0; i < clone.rects.length; ++i)
                    clone.rects[i] = (Rectangle)rects[i].clone();
            } catch (CloneNotSupportedException ignored) {
            }
            return clone;
        }
    }
