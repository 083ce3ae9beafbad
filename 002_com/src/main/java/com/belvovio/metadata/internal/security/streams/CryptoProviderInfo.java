/*
 * Picks a security provider once, when the class is first loaded, registers it with
 * java.security.Security and exposes its name, type code and version as constants read by other
 * classes such as RandomGenerator. It tries the FIPS provider class first and then the regular
 * one, both by reflection, so neither needs to be present. If both fail, the platform providers
 * stay as they are.
 */
package com.belvovio.metadata.internal.security.streams;

import java.security.Provider;
import java.security.Security;

public class CryptoProviderInfo {

    public static final String providerName;
    // 2 = BCFIPS, 1 = BC, 0 = default provider
    public static final int providerType;
    public static final double providerVersion;

    static {
        // Results are built in locals and copied to the final fields once at the end, because a
        // static final field can't be assigned in both a try block and its catch. If both attempts
        // fail, the fields keep null, 0 and 0.
        String pn = null;
        int pt = 0;
        double pv = 0;

        try {
            Class<?> bcfipsClass = Class.forName("com.belvovio.metadata.internal.o.b.jcajce.provider.BouncyCastleFipsProvider");
            Object provider = bcfipsClass.getConstructor().newInstance();
            Security.addProvider((Provider) provider);
            pv = (Double) bcfipsClass.getMethod("getVersion").invoke(provider);
            pn = "BCFIPS";
            pt = 2;
            Diagnostics.log("Uses BCFIPS provider");
        } catch (Throwable e) {
            try {
                Class<?> bcClass = Class.forName("com.belvovio.metadata.internal.o.b.jce.provider.BouncyCastleProvider");
                Object provider = bcClass.getConstructor().newInstance();
                Security.addProvider((Provider) provider);
                pv = (Double) bcClass.getMethod("getVersion").invoke(provider);
                pn = "BC";
                pt = 1;
                Diagnostics.log("Uses BC provider");
            } catch (Throwable ignored) {
                Diagnostics.log("Uses default provider");
            }
        }

        providerName = pn;
        providerType = pt;
        providerVersion = pv;
    }

}
