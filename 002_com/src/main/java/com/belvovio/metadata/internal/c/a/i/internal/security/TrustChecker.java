/*
 * Decides whether a given class comes from the same code source as this class, first by location
 * path and then by its first signing certificate. The decision is made once for the whole process.
 * getCodeSourceInfo gathers both values with fallbacks, and getInstance builds the single instance
 * from whichever class is passed on its first call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.security;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.constants.EmptyInts;

import java.net.URL;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;

public class TrustChecker {
    private final boolean trusted;
    /**
     * Set by the first getInstance call and never reset, so later calls ignore their argument.
     */
    private static TrustChecker instance = null;

    private TrustChecker(Class<?> cls) {
        boolean trusted = false;
        // A null class gives false.
        if (null != cls) {
            Object[] info = getCodeSourceInfo(cls);
            Object[] selfInfo = getCodeSourceInfo(TrustChecker.class);
            trusted = ((String)info[0]).equals((String)selfInfo[0]);
            if (!trusted) {
                // The certificate check only counts when the class has at least one certificate,
                // so two unsigned classes at different locations do not match.
                trusted = ((byte[])info[1]).length > 0
                        && Arrays.equals((byte[])(byte[])info[1], (byte[])(byte[])selfInfo[1]);
            }
        }
        this.trusted = trusted;
    }

    // [0] = code source location, [1] = encoded first signing certificate
    public static Object[] getCodeSourceInfo(Class<?> cls) {
        // These defaults stay when the code source, location or certificates are absent, or when a
        // SecurityException or certificate encoding failure is caught below.
        Object[] data = new Object[] {StringHelper.empty, EmptyInts.EMPTY_BYTES};
        try {
            CodeSource codeSource = cls.getProtectionDomain().getCodeSource();
            if (codeSource != null) {
                URL location = codeSource.getLocation();
                if (null != location) {
                    data[0] = location.getFile();
                }
                Certificate[] certs = codeSource.getCertificates();
                if (null != certs && certs.length > 0) {
                    data[1] = certs[0].getEncoded();
                }
            }
        } catch (SecurityException | CertificateEncodingException e) {
        }
        return data;
    }

    public static boolean matchesCertificate(Class<?> cls, byte[] expected) {
        return Arrays.equals((byte[])(byte[])getCodeSourceInfo(cls)[1], expected);
    }

    public boolean isTrusted() {
        return this.trusted;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static TrustChecker getInstance(Class<?> cls) {
        if (instance != null) {
            return instance;
        }
        instance = new TrustChecker(cls);
        return instance;
    }
}
