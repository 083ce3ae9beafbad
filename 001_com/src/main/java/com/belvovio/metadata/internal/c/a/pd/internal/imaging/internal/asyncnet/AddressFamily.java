/*
 * Defines address-family codes as public int constants and, in a static initializer, hands
 * EnumBase.register a builder that pairs a display name with each of the same values. Two pairs
 * are aliases that share one value: Ipx with NS at 6, and Osi with Iso at 7. The class cannot be
 * instantiated, so callers read the int fields directly. The names and values given to the builder
 * are written separately from the fields, so a change to one must be repeated in the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class AddressFamily extends EnumBase {
    public final static int UNKNOWN = -1;
    public final static int UNSPECIFIED = 0;
    public final static int UNIX = 1;
    public final static int INTER_NETWORK = 2;
    public final static int IMP_LINK = 3;
    public final static int PUP = 4;
    public final static int CHAOS = 5;
    public final static int NS = 6;
    /**
     * Alias of NS; both equal 6, so a value of 6 cannot tell the two names apart.
     */
    public final static int IPX = NS;
    public final static int ISO = 7;
    public final static int OSI = ISO;
    public final static int ECMA = 8;
    public final static int DATA_KIT = 9;
    public final static int CCITT = 10;
    public final static int SNA = 11;
    public final static int DEC_NET = 12;
    public final static int DATA_LINK = 13;
    public final static int LAT = 14;
    public final static int HYPER_CHANNEL = 15;
    public final static int APPLE_TALK = 16;
    public final static int NET_BIOS = 17;
    public final static int VOICE_VIEW = 18;
    public final static int FIRE_FOX = 19;
    /**
     * No constant is defined for 20 or 27; the values skip from 19 to 21 and from 26 to 28.
     */
    public final static int BANYAN = 21;
    public final static int ATM = 22;
    public final static int INTER_NETWORK_V6 = 23;
    public final static int CLUSTER = 24;
    public final static int IEEE_12844 = 25;
    public final static int IRDA = 26;
    public final static int NETWORK_DESIGNERS = 28;
    public final static int MAX = 29;

    /**
     * Private constructor: no instances are made, and the constants are only read as static ints.
     */
    private AddressFamily() {

    }

    static {
        // The double braces create an anonymous builder subclass whose instance initializer runs
        // every addConstant call, so the builder is fully populated before register receives it.
        register(new EnumTypeBuilder(AddressFamily.class, Integer.class) {
            {
                addConstant("Unknown", -1);
                addConstant("Unspecified", 0);
                addConstant("Unix", 1);
                addConstant("InterNetwork", 2);
                addConstant("ImpLink", 3);
                addConstant("Pup", 4);
                addConstant("Chaos", 5);
                addConstant("NS", 6);
                addConstant("Ipx", NS);
                addConstant("Iso", 7);
                addConstant("Osi", ISO);
                addConstant("Ecma", 8);
                addConstant("DataKit", 9);
                addConstant("Ccitt", 10);
                addConstant("Sna", 11);
                addConstant("DecNet", 12);
                addConstant("DataLink", 13);
                addConstant("Lat", 14);
                addConstant("HyperChannel", 15);
                addConstant("AppleTalk", 16);
                addConstant("NetBios", 17);
                addConstant("VoiceView", 18);
                addConstant("FireFox", 19);
                addConstant("Banyan", 21);
                addConstant("Atm", 22);
                addConstant("InterNetworkV6", 23);
                addConstant("Cluster", 24);
                addConstant("Ieee12844", 25);
                addConstant("Irda", 26);
                addConstant("NetworkDesigners", 28);
                addConstant("Max", 29);
            }
        });
    }
}
