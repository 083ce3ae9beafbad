package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class UriComponents extends EnumBase {
    /**
     * Scheme only.
     */
    public static final int SCHEME = 0x00000001;
    /**
     * User information only.
     */
    public static final int USER_INFO = 0x00000002;
    /**
     * Host name only.
     */
    public static final int HOST = 0x00000004;
    /**
     * Port value only.
     */
    public static final int PORT = 0x00000008;
    /**
     * Path only.
     */
    public static final int PATH = 0x00000010;
    /**
     * Query string only.
     */
    public static final int QUERY = 0x00000020;
    /**
     * Fragment component only.
     */
    public static final int FRAGMENT = 0x00000040;
    /**
     * Strong port value.
     */
    public static final int STRONG_PORT = 0x00000080;
    /**
     * Specifies that each component should keep its delimiter.
     */
    public static final int KEEP_DELIMITER = 0x40000000;
    /**
     * Host name and port value.
     */
    public static final int HOST_AND_PORT = 0x00000084;
    /**
     * User information, host name, and port value.
     */
    public static final int STRONG_AUTHORITY = 0x00000086;
    /**
     * Scheme, user information, host name, port value, path, query and
     * fragment.
     */
    public static final int ABSOLUTE_URI = 0x0000007F;
    /**
     * Path and query information.
     */
    public static final int PATH_AND_QUERY = 0x00000030;
    /**
     * Scheme, host name, port value, path and query information.
     */
    public static final int HTTP_REQUEST_URL = 0x0000003D;
    /**
     * Scheme, host name and port value.
     */
    public static final int SCHEME_AND_SERVER = 0x0000000D;
    /**
     * Component containing all fields and serialized to string.
     */
    public static final int SERIALIZATION_INFO_STRING = 0x80000000;

    private UriComponents() {
    }

    static {
        // register enum
        EnumBase.register(new EnumBase.ConstantInfo(UriComponents.class, Integer.class) {
            {
                // The registered names are the ones enum lookups by name use; each must stay
                // paired with its constant's value.
                addConstant("Scheme", SCHEME);
                addConstant("UserInfo", USER_INFO);
                addConstant("Host", HOST);
                addConstant("Port", PORT);
                addConstant("Path", PATH);
                addConstant("Query", QUERY);
                addConstant("Fragment", FRAGMENT);
                addConstant("StrongPort", STRONG_PORT);
                addConstant("KeepDelimiter", KEEP_DELIMITER);
                addConstant("HostAndPort", HOST_AND_PORT);
                addConstant("StrongAuthority", STRONG_AUTHORITY);
                addConstant("AbsoluteUri", ABSOLUTE_URI);
                addConstant("PathAndQuery", PATH_AND_QUERY);
                addConstant("HttpRequestUrl", HTTP_REQUEST_URL);
                addConstant("SchemeAndServer", SCHEME_AND_SERVER);
                addConstant("SerializationInfoString", SERIALIZATION_INFO_STRING);
            }
        });
    }
}
