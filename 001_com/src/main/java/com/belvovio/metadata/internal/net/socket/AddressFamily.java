/*
 * Registers named integer constants with EnumBase when the class is initialized, so the type is
 * used through the EnumBase machinery rather than by creating instances. The static block builds
 * one Definition backed by Integer, adds each name with its long value, and passes it to
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.net.socket;

import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.EnumBase;

public final class AddressFamily extends EnumBase{
    
    

    
    /**
     * Private, so no instances exist and all values live in the registered definition.
     */
    private AddressFamily() { }
    
    static {
        EnumBase.register(new EnumBase.Definition(AddressFamily.class, Integer.class) {
            {

                addValue( "Unknown", -1L);
                addValue( "Unspecified", 0L);
                addValue( "Unix", 1L);
                addValue( "InterNetwork", 2L);
                addValue( "ImpLink", 3L);
                addValue( "Pup", 4L);
                addValue( "Chaos", 5L);
                addValue( "Ipx", 6L);
                // Ipx and NS share 6, and Iso and Osi share 7, so more than one name maps to one
                // value; 20 and 27 have no name.
                addValue( "NS", 6L);
                addValue( "Iso", 7L);
                addValue( "Osi", 7L);
                addValue( "Ecma", 8L);
                addValue( "DataKit", 9L);
                addValue( "Ccitt", 10L);
                addValue( "Sna", 11L);
                addValue( "DecNet", 12L);
                addValue( "DataLink", 13L);
                addValue( "Lat", 14L);
                addValue( "HyperChannel", 15L);
                addValue( "AppleTalk", 16L);
                addValue( "NetBios", 17L);
                addValue( "VoiceView", 18L);
                addValue( "FireFox", 19L);
                addValue( "Banyan", 21L);
                addValue( "Atm", 22L);
                addValue( "InterNetworkV6", 23L);
                addValue( "Cluster", 24L);
                addValue( "Ieee12844", 25L);
                addValue( "Irda", 26L);
                addValue( "NetworkDesigners", 28L);
                addValue( "Max", 29L);
            }
        });
    }
}
