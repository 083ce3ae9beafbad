/*
 * Builds an image object from a metafile stream, with the low-level reader j doing all byte access
 * and owning the shared StreamContainer and object handle table. a() creates the image, reads the
 * header into image.J() and, when the header's l() or m() is zero, fills the frame from bounds
 * found by tf.b before seeking back. a(image) and e() walk the records, and e() remembers the last
 * record header so that a zero-size header stops the next call. c() saves a position and clears
 * the end flag, and d() seeks back to that saved position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tc;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.cJ;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.F;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.M;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.Z;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.aG;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.w;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/// <summary>
/// Metafile image reader.
/// </summary>

public class g extends com.belvovio.metadata.internal.c.a.cd.internal.qp.d {
    /**
     * Owns the StreamContainer that every position save and restore in this class acts on.
     */
    private final j c;
    /**
     * Set to true by e() once a zero-size record header has ended the records; c() clears it.
     */
    private boolean e;
    /**
     * Saved stream position: c() sets it and d() seeks to it, and a(image) overwrites it with its
     * own entry position.
     */
    private long d_3;
    /**
     * Header of the most recent record returned by e(), kept so the next call can detect a zero
     * size.
     */
    private Z b;

    public g(Stream input) {
        super(input);

        this.c = new j(input);
    }

    public boolean b() {
        return this.e;
    }

    public void a(boolean value) {
        this.e = value;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.pT.h a() {

        com.belvovio.metadata.internal.c.a.cd.internal.sW.c image = new com.belvovio.metadata.internal.c.a.cd.internal.sW.c();

        // Attach the source stream container
        image.a(this.c.b());

        // Read header
        F metafile = image.J();
        // The header is read without clearing transparency; a false result from the header check
        // aborts loading.
        if (!this.c.a(metafile, false)) {
            throw new ImageLoadException("Read header error");
        }

        if ((metafile.l() == 0) || (metafile.m() == 0)) {
            // The position is saved so that the reads made while finding the bounds can be undone
            // at the end of this block.
            long last = this.c.a();
            this.c.p();

            com.belvovio.metadata.internal.c.a.cd.internal.tf.b rec = new com.belvovio.metadata.internal.c.a.cd.internal.tf.b(image,
                    new com.belvovio.metadata.internal.c.a.cd.internal.qr.h(image.J()));

            Rectangle bounds = rec.g();
            if (rec.c()) {
                bounds.setLocation(com.belvovio.metadata.internal.c.a.cd.internal.oX.g.a(rec.a().v().O()));
            }
            if (rec.b()) {
                bounds.setSize(com.belvovio.metadata.internal.c.a.cd.internal.oX.g.a(rec.a().v().M()));
            }

            // A negative extent is flipped so the rectangle covers the same cells; for example
            // x=10, width=-5 gives offset -4, so x=6 and width=5, covering 6 to 10.
            if (bounds.getWidth() < 0) {
                bounds.offset(bounds.getWidth() + 1, 0);
                bounds.setWidth(-bounds.getWidth());
            }
            if (bounds.getHeight() < 0) {
                bounds.offset(0, bounds.getHeight() + 1);
                bounds.setHeight(-bounds.getHeight());
            }

            aG frame = metafile.j();
            frame.c(com.belvovio.metadata.internal.c.a.cd.internal.uD.a.b(96.0F));
            frame.a(bounds);
            frame.a(new Size(bounds.getWidth(), bounds.getHeight()));

            this.c.b().setPosition(last);
        }

        return image;
    }

    public void a(com.belvovio.metadata.internal.c.a.cd.internal.sW.c image) {
        StreamContainer streamContainer = this.c.b();
        // Locking on the container's sync root keeps other users of the same container from moving
        // the position between the save and the restore.
        synchronized (streamContainer.getSyncRoot()) {
            // Save record position
            this.d_3 = streamContainer.getPosition();

            M record = null;

            // Reset the object handle table
            this.c.p();

            // Each record read is added to the image, including the one that passes the w.class
            // check, which ends the loop after it is added.
            while (!com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(record, w.class)) {
                record = e();
                // e() returns null only after a zero-size header, and that null is not added.
                if (record == null) {
                    break;
                }
                image.F().addItem(record);
            }

            // Reset record position
            streamContainer.setPosition(this.d_3);
        }
    }

    public void c() {
        this.c.p();
        this.e = false;
        this.d_3 = this.c.b().getPosition();
    }

    public void d() {
        this.c.b().setPosition(this.d_3);
    }

    public M e() {
        // A previous record of size zero ends the records
        if ((this.b != null) && (this.b.d() == 0)) {
            this.e = true;
            return null;
        }

        // Read data for current record
        this.c.a(this.c.a());
        Z recordHeader = this.c.d();
        M result = com.belvovio.metadata.internal.c.a.cd.internal.sW.d.a(recordHeader);
        // The reader chosen by k.a for this record type fills the record from the stream.
        k.a(result).a(result, this.c, recordHeader);

        // Skip extra bytes
        int numBytesToRead = (int) (l.a(recordHeader) - (this.c.a() - this.c.c()));
        if (numBytesToRead != 0) {
            this.c.b().seek(numBytesToRead, 1);
        }

        this.b = recordHeader;
        return result;
    }

    @Override
    public boolean a(cJ colorMap) {
        boolean clearTransparency = false;
        if (colorMap != null) {
            clearTransparency = colorMap.a() == 0;
        }

        return this.c.a(null, clearTransparency);
    }

    public void f() {
        // Disposes the shared container, after which no reads through c can succeed.
        this.c.b().dispose();
    }
}
