package com.belvovio.metadata.internal.dotnet.System;

/**
 * Specifies the host name type (if any) contained within a Uniform Resource Identifier (URI).
 */

public final class UriHostNameType extends EnumUtils {

    /**
     * The host name type is unknown.
     */
    public static final int Unknown = 0x0000;

    /**
     * The host is present but no name type was specified.
     */
    public static final int Basic = 0x0001;

    /**
     * The host is a Domain Name System (DNS) style host name.
     */
    public static final int Dns = 0x0002;

    /**
     * The host is an Internet Protocol (IP) version 4 host address.
     */
    public static final int IPv4 = 0x0003;

    /**
     * The host is an Internet Protocol (IP) version 6 host address.
     */
    public static final int IPv6 = 0x0004;

    static {

        // Registered names match the field names. A constant that is not added here has no name in
        // EnumUtils lookups.
        EnumUtils.register(new EnumUtils.EnumEntry(UriHostNameType.class, Integer.class) {

            {
                add("Unknown", (long) Unknown);
                add("Basic", (long) Basic);
                add("Dns", (long) Dns);
                add("IPv4", (long) IPv4);
                add("IPv6", (long) IPv6);
            }
        });
    }
}
