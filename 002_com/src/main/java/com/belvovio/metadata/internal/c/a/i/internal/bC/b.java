/*
 * Keeps a static table that pairs one class with another, and for a given r object returns the
 * class paired with its key, passed through ah.a and cast to bH.p. The static initializer fills
 * nLw with 27 pairs the first time the class is used, so d always sees the full table. Each key is
 * built from a class in the cdr objects package or in bE, and each value from a class in
 * cdrrecords or bH. Callers pass in an r and get back either the paired bH.p or null, and the only
 * state kept between calls is nLw itself.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bC;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.B;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.E;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.F;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.G;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.J;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.K;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.e;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.i;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.j;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.m;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.p;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.q;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.r;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.t;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.w;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.A;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.C;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.d;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.f;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.g;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.h;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.k;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.l;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.n;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.o;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.s;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.u;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.v;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.x;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.y;
import com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.z;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Y;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ah;

/**
 * Holds only static members: the table is filled once per class load and then read by d.
 */
public final class b {
    /**
     * Maps the value qE.c.bc gives for a source class to the value it gives for its paired target
     * class, so both sides have type Y. It is public and addItem can be called on it, so entries
     * added elsewhere change what d returns for the matching key.
     */
    public static final com.belvovio.metadata.internal.c.a.i.system.collections.Generic.a<Y, Y> nLw = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.a<>();

    /**
     * Returns the target entry for cdrObject's key, or null when the table has no pair for it. If
     * ah.a returns something that is not a bH.p, the cast throws a ClassCastException instead of
     * returning null.
     */
    public static com.belvovio.metadata.internal.c.a.i.internal.bH.p d(r cdrObject) {
        // The key is computed by lA.r.fc here and again on the next line, so fc must give an equal
        // key for the same object both times, or containsKey and get_Item could disagree.
        if (nLw.containsKey(com.belvovio.metadata.internal.c.a.i.internal.lA.r.fc(cdrObject))) {
            // ah.a converts the stored Y before the cast, so the map holds Y values while callers
            // receive bH.p.
            return (com.belvovio.metadata.internal.c.a.i.internal.bH.p) ah.a(nLw.get_Item(com.belvovio.metadata.internal.c.a.i.internal.lA.r.fc(cdrObject)));
        }
        // Null means no pair is registered for this object's key, so callers must check for it
        // before using the result.
        return null;
    }

    static {
        // Each line registers one pair: the key is built from a source class and the value from
        // the class d should yield for it. All 27 keys are distinct classes, so no entry replaces
        // another. Adding a new source type needs one more addItem here, with a target class whose
        // ah.a result is a bH.p.
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(K.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.c.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(q.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(o.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(j.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(k.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(t.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.q.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(E.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(A.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.a.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(d.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.c.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(f.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(p.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(n.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.A.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(x.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(G.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(C.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(i.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.j.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(B.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(y.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(e.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.i.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(w.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.t.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.y.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(v.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.d.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(h.class));
        // This key and the last one come from bE rather than the cdr objects package, so d also
        // answers for those types.
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bE.a.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(g.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(F.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.cdrrecords.B.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.b.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.e.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.v.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(s.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(m.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.m.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.C.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(z.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.k.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(l.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.x.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(u.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(J.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.b.class));
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.z.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.w.class));
        // This is the last pair. Keep additions inside this block so they are in place before d
        // first runs.
        nLw.addItem(com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bE.b.class), com.belvovio.metadata.internal.c.a.i.internal.qE.c.bc(com.belvovio.metadata.internal.c.a.i.internal.bH.a.class));
    }
}
