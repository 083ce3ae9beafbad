/*
 * Chooses, once, while the class is initialized, an object built from one of a fixed list of
 * classes. A class qualifies when ClassScanner finds it has a public constructor taking four longs
 * and a public static method whose parameters accept float, int, float, three Strings, float and
 * boolean. The chosen object is kept in a static field. dispatch later passes that object a
 * byte-masked form of a string together with a source object and a flag. If no class qualifies,
 * initialization fails and neither the field nor dispatch can be reached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l10f;

import com.belvovio.metadata.internal.c.a.pd.A;
import com.belvovio.metadata.internal.c.a.pd.B;
import com.belvovio.metadata.internal.c.a.pd.C;
import com.belvovio.metadata.internal.c.a.pd.D;
import com.belvovio.metadata.internal.c.a.pd.E;
import com.belvovio.metadata.internal.c.a.pd.F;
import com.belvovio.metadata.internal.c.a.pd.G;
import com.belvovio.metadata.internal.c.a.pd.H;
import com.belvovio.metadata.internal.c.a.pd.I;
import com.belvovio.metadata.internal.c.a.pd.J;
import com.belvovio.metadata.internal.c.a.pd.K;
import com.belvovio.metadata.internal.c.a.pd.L;
import com.belvovio.metadata.internal.c.a.pd.M;
import com.belvovio.metadata.internal.c.a.pd.N;
import com.belvovio.metadata.internal.c.a.pd.O;
import com.belvovio.metadata.internal.c.a.pd.P;
import com.belvovio.metadata.internal.c.a.pd.Q;
import com.belvovio.metadata.internal.c.a.pd.R;
import com.belvovio.metadata.internal.c.a.pd.T;
import com.belvovio.metadata.internal.c.a.pd.U;
import com.belvovio.metadata.internal.c.a.pd.V;
import com.belvovio.metadata.internal.c.a.pd.W;
import com.belvovio.metadata.internal.c.a.pd.X;
import com.belvovio.metadata.internal.c.a.pd.Y;
import com.belvovio.metadata.internal.c.a.pd.Z;
import com.belvovio.metadata.internal.c.a.pd.aA;
import com.belvovio.metadata.internal.c.a.pd.aC;
import com.belvovio.metadata.internal.c.a.pd.aD;
import com.belvovio.metadata.internal.c.a.pd.aE;
import com.belvovio.metadata.internal.c.a.pd.aF;
import com.belvovio.metadata.internal.c.a.pd.aG;
import com.belvovio.metadata.internal.c.a.pd.aH;
import com.belvovio.metadata.internal.c.a.pd.aI;
import com.belvovio.metadata.internal.c.a.pd.aJ;
import com.belvovio.metadata.internal.c.a.pd.aK;
import com.belvovio.metadata.internal.c.a.pd.aM;
import com.belvovio.metadata.internal.c.a.pd.aN;
import com.belvovio.metadata.internal.c.a.pd.aO;
import com.belvovio.metadata.internal.c.a.pd.aP;
import com.belvovio.metadata.internal.c.a.pd.aQ;
import com.belvovio.metadata.internal.c.a.pd.aR;
import com.belvovio.metadata.internal.c.a.pd.aS;
import com.belvovio.metadata.internal.c.a.pd.aT;
import com.belvovio.metadata.internal.c.a.pd.aU;
import com.belvovio.metadata.internal.c.a.pd.aV;
import com.belvovio.metadata.internal.c.a.pd.aW;
import com.belvovio.metadata.internal.c.a.pd.aX;
import com.belvovio.metadata.internal.c.a.pd.aY;
import com.belvovio.metadata.internal.c.a.pd.aZ;
import com.belvovio.metadata.internal.c.a.pd.aa;
import com.belvovio.metadata.internal.c.a.pd.ab;
import com.belvovio.metadata.internal.c.a.pd.ac;
import com.belvovio.metadata.internal.c.a.pd.ad;
import com.belvovio.metadata.internal.c.a.pd.ae;
import com.belvovio.metadata.internal.c.a.pd.af;
import com.belvovio.metadata.internal.c.a.pd.ag;
import com.belvovio.metadata.internal.c.a.pd.ah;
import com.belvovio.metadata.internal.c.a.pd.ai;
import com.belvovio.metadata.internal.c.a.pd.aj;
import com.belvovio.metadata.internal.c.a.pd.ak;
import com.belvovio.metadata.internal.c.a.pd.al;
import com.belvovio.metadata.internal.c.a.pd.am;
import com.belvovio.metadata.internal.c.a.pd.an;
import com.belvovio.metadata.internal.c.a.pd.ao;
import com.belvovio.metadata.internal.c.a.pd.ap;
import com.belvovio.metadata.internal.c.a.pd.aq;
import com.belvovio.metadata.internal.c.a.pd.ar;
import com.belvovio.metadata.internal.c.a.pd.as;
import com.belvovio.metadata.internal.c.a.pd.at;
import com.belvovio.metadata.internal.c.a.pd.au;
import com.belvovio.metadata.internal.c.a.pd.aw;
import com.belvovio.metadata.internal.c.a.pd.ax;
import com.belvovio.metadata.internal.c.a.pd.ay;
import com.belvovio.metadata.internal.c.a.pd.az;
import com.belvovio.metadata.internal.c.a.pd.bA;
import com.belvovio.metadata.internal.c.a.pd.bB;
import com.belvovio.metadata.internal.c.a.pd.bC;
import com.belvovio.metadata.internal.c.a.pd.bD;
import com.belvovio.metadata.internal.c.a.pd.bE;
import com.belvovio.metadata.internal.c.a.pd.bF;
import com.belvovio.metadata.internal.c.a.pd.bG;
import com.belvovio.metadata.internal.c.a.pd.bH;
import com.belvovio.metadata.internal.c.a.pd.bI;
import com.belvovio.metadata.internal.c.a.pd.bJ;
import com.belvovio.metadata.internal.c.a.pd.bK;
import com.belvovio.metadata.internal.c.a.pd.bL;
import com.belvovio.metadata.internal.c.a.pd.bM;
import com.belvovio.metadata.internal.c.a.pd.bN;
import com.belvovio.metadata.internal.c.a.pd.bO;
import com.belvovio.metadata.internal.c.a.pd.bP;
import com.belvovio.metadata.internal.c.a.pd.bQ;
import com.belvovio.metadata.internal.c.a.pd.bR;
import com.belvovio.metadata.internal.c.a.pd.bS;
import com.belvovio.metadata.internal.c.a.pd.bT;
import com.belvovio.metadata.internal.c.a.pd.bU;
import com.belvovio.metadata.internal.c.a.pd.ba;
import com.belvovio.metadata.internal.c.a.pd.bb;
import com.belvovio.metadata.internal.c.a.pd.bc;
import com.belvovio.metadata.internal.c.a.pd.bd;
import com.belvovio.metadata.internal.c.a.pd.be;
import com.belvovio.metadata.internal.c.a.pd.bf;
import com.belvovio.metadata.internal.c.a.pd.bg;
import com.belvovio.metadata.internal.c.a.pd.bh;
import com.belvovio.metadata.internal.c.a.pd.bi;
import com.belvovio.metadata.internal.c.a.pd.bj;
import com.belvovio.metadata.internal.c.a.pd.bk;
import com.belvovio.metadata.internal.c.a.pd.bl;
import com.belvovio.metadata.internal.c.a.pd.bm;
import com.belvovio.metadata.internal.c.a.pd.bn;
import com.belvovio.metadata.internal.c.a.pd.bo;
import com.belvovio.metadata.internal.c.a.pd.bp;
import com.belvovio.metadata.internal.c.a.pd.br;
import com.belvovio.metadata.internal.c.a.pd.bs;
import com.belvovio.metadata.internal.c.a.pd.bt;
import com.belvovio.metadata.internal.c.a.pd.bu;
import com.belvovio.metadata.internal.c.a.pd.bv;
import com.belvovio.metadata.internal.c.a.pd.bw;
import com.belvovio.metadata.internal.c.a.pd.bx;
import com.belvovio.metadata.internal.c.a.pd.by;
import com.belvovio.metadata.internal.c.a.pd.bz;
import com.belvovio.metadata.internal.c.a.pd.c;
import com.belvovio.metadata.internal.c.a.pd.d;
import com.belvovio.metadata.internal.c.a.pd.e;
import com.belvovio.metadata.internal.c.a.pd.f;
import com.belvovio.metadata.internal.c.a.pd.g;
import com.belvovio.metadata.internal.c.a.pd.h;
import com.belvovio.metadata.internal.c.a.pd.i;
import com.belvovio.metadata.internal.pd.internal.unicode.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6n;
import com.belvovio.metadata.internal.c.a.pd.j;
import com.belvovio.metadata.internal.c.a.pd.k;
import com.belvovio.metadata.internal.c.a.pd.kB;
import com.belvovio.metadata.internal.c.a.pd.l;
import com.belvovio.metadata.internal.c.a.pd.m;
import com.belvovio.metadata.internal.c.a.pd.n;
import com.belvovio.metadata.internal.c.a.pd.o;
import com.belvovio.metadata.internal.c.a.pd.r;
import com.belvovio.metadata.internal.c.a.pd.t;
import com.belvovio.metadata.internal.c.a.pd.u;
import com.belvovio.metadata.internal.c.a.pd.v;
import com.belvovio.metadata.internal.c.a.pd.w;
import com.belvovio.metadata.internal.c.a.pd.x;
import com.belvovio.metadata.internal.c.a.pd.y;
import com.belvovio.metadata.internal.c.a.pd.z;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PluginLoader {
    private static final Logger LOG = lu.lI(PluginLoader.class.getName());
    /**
     * Set by the static initializer and read by dispatch. The initializer throws unless this ends
     * up non-null, so dispatch can call methods on it directly.
     */
    private static Object instance;
    private static Object holder;
    /**
     * Parameter types that a candidate's public static method must accept, checked with
     * isAssignableFrom in ClassScanner.instantiateIfMatch.
     */
    private static final Class<?>[] methodSignature = new Class<?>[]{float.class, int.class, float.class, String.class, String.class, String.class, float.class, boolean.class};

    /**
     * Classes are tried in array order. Entries that are interfaces, abstract or private, or that
     * lack the required constructor and method, are passed over. PluginLoader and ClassScanner
     * have only their implicit no-argument constructors, so the four-long test fails for both,
     * including PluginLoader's second appearance.
     */
    static Class<?>[] CANDIDATES = {PluginLoader.class, c.class, d.class, e.class, f.class, g.class, h.class, i.class, j.class, k.class, l.class, m.class, n.class, o.class, r.class, t.class, u.class, v.class, w.class, x.class, y.class, z.class, A.class, B.class, C.class, D.class, E.class, F.class, G.class, H.class, I.class, J.class, K.class, L.class, M.class, N.class, O.class, P.class, Q.class, R.class, T.class, U.class, V.class, W.class, Z.class, X.class, Y.class, aa.class, ab.class, ac.class, ad.class, ae.class, af.class, ag.class, ah.class, ai.class, ak.class, aj.class, al.class, am.class, an.class, ao.class, ap.class, aq.class, ar.class, as.class, at.class, au.class, aw.class, ax.class, ay.class, az.class, aA.class, aC.class, aD.class, aE.class, aF.class, aG.class, aH.class, aI.class, aJ.class, aK.class, aM.class, aN.class, aO.class, aP.class, aQ.class, aR.class, aS.class, aT.class, aU.class, aV.class, aW.class, aX.class, aY.class, aZ.class, ba.class, bb.class, bc.class, bd.class, be.class, bf.class, bg.class, bh.class, bi.class, bj.class, bk.class, bl.class, bm.class, bn.class, bo.class, bp.class, br.class, bs.class, bt.class, bu.class, bv.class, bw.class, bx.class, by.class, bz.class, bA.class, bB.class, bD.class, bC.class, bE.class, bF.class, bG.class, bH.class, bI.class, bJ.class, bK.class, kB.class, bL.class, bM.class, bN.class, bO.class, bP.class, bQ.class, bR.class, bS.class, bT.class, bU.class, com.belvovio.metadata.internal.c.a.pd.internal.l2f.lI.class, l0j.class, PluginLoader.class, lf.class, ClassScanner.class, ld.class, le.class, lv.class, lc.class, ly.class, l0l.class, l0t.class, l0v.class, l0u.class, l0p.class, l0n.class};

    // Picks the one candidate with a (long, long, long, long) constructor and a matching public static method.
    static {
        // Records from this logger are not handed on to parent handlers, so they reach only
        // handlers attached to this logger itself.
        LOG.setUseParentHandlers(false);
        long[] data = {28892064699741297L, 250, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25, 42};
        long oid = data[0] * data[1] + 2L;
        long tid = data[2] + data[3];
        long id = data[4] * data[5] + data[6];
        // These are primitive long types: under isAssignableFrom, a constructor parameter matches
        // only if it is declared long, not Long or Object.
        Class[] signature = {long.class, long.class, long.class, long.class};

        // Every candidate is tested, even after a match. When several qualify, the one latest in
        // the array is what stays in instance.
        for (Class<?> candidate : CANDIDATES) {
            // Each candidate gets a fresh array, so the out[0] guard in instantiateIfMatch cannot
            // see a match from an earlier pass of this loop.
            Object[] out = new Object[1];

            try {
                // A false result means the class failed one of the tests, and it is skipped
                // without logging.
                if (!ClassScanner.instantiateIfMatch(signature, out, methodSignature, candidate)) {
                    continue;
                }

                instance = out[0];
            } catch (InstantiationException | IllegalAccessException e) {
                // A class that qualified but whose no-argument construction failed is logged and
                // skipped, and any instance chosen earlier stays in place.
                LOG.log(Level.INFO, "Exception occur", e);
            }
        }

        if (instance == null) {
            // Thrown from a static initializer, this unchecked exception surfaces as
            // ExceptionInInitializerError. Later attempts to use the class then fail with
            // NoClassDefFoundError.
            throw new l6n();
        }
    }

    // Masks the string's bytes and passes them, with the other arguments, to the located instance.
    public static void dispatch(Object source, boolean flag, String data) {
        int mask = 417;
        // The byte array returned here is changed in place by the loop below.
        byte[] temp = com.belvovio.metadata.internal.c.a.pd.internal.l67k.l0p.l0k().lj(data);

        for (int i = 0; i < temp.length; ++i) {
            // The compound assignment narrows the result back to byte, so only the low eight bits
            // of 0x1a1, which are 0xA1, take effect. For example, 0x00 becomes 0xA1 and 0xFF
            // becomes 0x5E, and applying the mask a second time restores the original byte.
            temp[i] ^= 0x1a1;
        }

        // flag is autoboxed to Boolean, and the three values travel together as one Object[]
        // because the call below takes a single argument.
        Object[] params = new Object[]{source, flag, temp};
        // The array is passed as the argument of equals, the only call made on the chosen object.
        // Its boolean result is discarded, so dispatch reports nothing back to its caller.
        instance.equals(params);
    }
}
