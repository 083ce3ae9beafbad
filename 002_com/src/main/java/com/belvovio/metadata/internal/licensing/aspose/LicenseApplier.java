/*
 * Feeds one license byte stream to up to fifteen components, each chosen by a bit of the static
 * enabledMask. applyAll reads the stream into a byte array once, then each enabled apply method
 * wraps that array in its own ByteArrayInputStream, so each component reads from the first byte.
 * Each apply method catches and logs its own failures, so a component that fails or cannot be
 * loaded does not stop the rest. The bits are tested in a fixed order that is not fully numeric.
 */
package com.belvovio.metadata.internal.licensing.aspose;

import com.aspose.a.aP;
import com.belvovio.metadata.internal.shapes.cL;
import com.belvovio.metadata.internal.c.a.cd.License;
import com.belvovio.metadata.internal.visio.bf;
import com.belvovio.metadata.internal.mime.aI;
import com.belvovio.metadata.internal.streams2.ab;
import com.belvovio.metadata.internal.pdf.ct;
import com.belvovio.metadata.internal.psd.core.U;
import com.belvovio.metadata.internal.tablestyles.lr;
import com.belvovio.metadata.internal.styles.es;
import com.belvovio.metadata.internal.zip.q;
import com.belvovio.metadata.internal.c.g.f.logging.Logger2;
import com.belvovio.metadata.utils.wrapper.stream.ReadOnlyStream;

import java.io.ByteArrayInputStream;

public class LicenseApplier {
    /**
     * Bit set read by applyAll; -1 sets every bit, so all fifteen tested bits (0x01 through
     * 0x4000) are on by default. For example, 0x05 runs only applyCl and applyLr. Being public and
     * static, a change applies to every later applyAll call.
     */
    public static long enabledMask = -1;

    /**
     * Applies the license to each component enabled in {@link #enabledMask}
     */
    public static void applyAll(ReadOnlyStream stream) throws Exception {
        // Reading the stream once lets the same bytes be replayed to every component; an exception
        // here leaves applyAll before any component is called.
        byte[] streamData = stream.toBytes();
        Logger2.info("d7aa9eb3772e - Starting applying...");
        // Each test masks one bit; with a mask of zero no component is called and only the two log
        // lines are written.
        if ((enabledMask & 0x01) != 0) {
            applyCl(streamData);
        }
        if ((enabledMask & 0x02) != 0) {
            applyCt(streamData);
        }
        if ((enabledMask & 0x04) != 0) {
            applyLr(streamData);
        }
        if ((enabledMask & 0x08) != 0) {
            applyEs(streamData);
        }
        if ((enabledMask & 0x10) != 0) {
            applyBf(streamData);
        }
        if ((enabledMask & 0x20) != 0) {
            applyAI(streamData);
        }
        if ((enabledMask & 0x40) != 0) {
            applyAP(streamData);
        }
        if ((enabledMask & 0x80) != 0) {
            applyAb(streamData);
        }
        if ((enabledMask & 0x100) != 0) {
            applyLicense(streamData);
        }
        if ((enabledMask & 0x200) != 0) {
            applyNLicense(streamData);
        }
        if ((enabledMask & 0x400) != 0) {
            applyBb(streamData);
        }
        if ((enabledMask & 0x1000) != 0) {
            applyHLicense(streamData);
        }
        if ((enabledMask & 0x2000) != 0) {
            applyU(streamData);
        }
        // Bit 0x800 is tested after 0x1000 and 0x2000, so applyQ runs after applyHLicense and
        // applyU rather than in numeric order.
        if ((enabledMask & 0x800) != 0) {
            applyQ(streamData);
        }
        if ((enabledMask & 0x4000) != 0) {
            applyThreedLicense(streamData);
        }
        // Written once the enabled calls return, since none of them rethrows what it catches.
        Logger2.info("3fc2f1359e6d - Stopping applying...");
    }

    /**
     * Each apply method has this shape: a new component instance reads a fresh stream over the
     * shared array. A NoClassDefFoundError, meaning a class could not be loaded at run time, is
     * logged as an error. Any other Exception is logged as a warning. Neither is rethrown, so
     * applyAll goes on to the next bit.
     */
    private static void applyCl(byte[] streamData) {
        try {
            new cL().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "319ec29d51f7");
        } catch (Exception ex) {
            Logger2.warn(ex, "cb0b31e302c4");
        }
    }

    private static void applyCt(byte[] streamData) {
        try {
            new ct().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "060651aa7a28");
        } catch (Exception ex) {
            Logger2.warn(ex, "c5bc4dc24c3f");
        }
    }

    private static void applyLr(byte[] streamData) {
        try {
            // Here the stream goes to S rather than setLicense; the catch handling is unchanged.
            new lr().S(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "b64975dc2a99");
        } catch (Exception ex) {
            Logger2.warn(ex, "35f5e23eda54");
        }
    }

    private static void applyEs(byte[] streamData) throws Exception {
        try {
            new es().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "8488fa487b2b");
        } catch (Exception ex) {
            Logger2.warn(ex, "3297d8e7142a");
        }
    }

    private static void applyBf(byte[] streamData) throws Exception {
        try {
            new bf().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "4456957c3690");
        } catch (Exception ex) {
            Logger2.warn(ex, "92a4bc87c3fa");
        }
    }

    private static void applyAI(byte[] streamData) {
        try {
            // Here the stream goes to p rather than setLicense.
            new aI().p(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "1619a0caae3c");
        } catch (Exception ex) {
            Logger2.warn(ex, "6b4156b05b8b");
        }
    }

    private static void applyAP(byte[] streamData) throws Exception {
        try {
            new aP().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "94871578de93");
        } catch (Exception ex) {
            Logger2.warn(ex, "ce64e0300632");
        }
    }

    private static void applyAb(byte[] streamData) throws Exception {
        try {
            new ab().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "7a95ffb0960d");
        } catch (Exception ex) {
            Logger2.warn(ex, "93c7736b5e1b");
        }
    }

    private static void applyLicense(byte[] streamData) {
        try {
            // This is the License imported from the cd package; the other License classes below
            // use full package names, since Java allows only one import per simple name.
            new License().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "e47e34512caf");
        } catch (Exception ex) {
            Logger2.warn(ex, "43f30f8344fb");
        }
    }

    private static void applyNLicense(byte[] streamData) {
        try {
            new com.belvovio.metadata.internal.c.a.n.License().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "4d88cfe98a89");
        } catch (Exception ex) {
            Logger2.warn(ex, "42c28b119213");
        }
    }

    private static void applyBb(byte[] streamData) throws Exception {
        try {
            new com.belvovio.metadata.internal.c.a.b.b().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "d3f0eecf34f8");
        } catch (Exception ex) {
            Logger2.warn(ex, "8349a7727efe");
        }
    }

    private static void applyQ(byte[] streamData) {
        try {
            new q().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "534c918dab0c");
        } catch (Exception ex) {
            Logger2.warn(ex, "534c918dab0c");
        }
    }

    private static void applyThreedLicense(byte[] streamData) {
        try {
            new com.belvovio.metadata.internal.c.a.threed.License().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "nMDozBiyEQCi");
        } catch (Exception ex) {
            Logger2.warn(ex, "gd93ssjZ7hXP");
        } catch (ExceptionInInitializerError ex) {
            Logger2.warn(ex, "DeU3F42svR0c");
        }
    }

    private static void applyHLicense(byte[] streamData) {
        try {
            new com.belvovio.metadata.internal.c.a.h.License().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "9e976ab9489f");
        } catch (Exception ex) {
            Logger2.warn(ex, "5567bf6ada39");
        }
    }

    private static void applyU(byte[] streamData) {
        try {
            new U().setLicense(new ByteArrayInputStream(streamData));
        } catch (NoClassDefFoundError ex) {
            Logger2.error(ex, "1ec9dbace4c0");
        } catch (Exception ex) {
            Logger2.warn(ex, "5e49f89906bd");
        }
    }
}
