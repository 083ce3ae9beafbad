/*
 * Builds the job-level destination color profile element. The outer node, named
 * psk:JobOptimalDestinationColorProfile, wraps a psk:Profile node. That node's first child is the
 * profile type value, followed by psk:ProfileData and psk:Path nodes holding the two strings.
 * ColorProfileType supplies the type values through three shared instances.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use a specific destination color profile.
 */
public final class DestinationColorProfile extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    
    public DestinationColorProfile(ColorProfileType type, String profileData, String output)
    {
        // The whole nested tree is built in one expression passed to super. profileData becomes
        // the ProfileData text and output becomes the Path text. A null type fails at
        // type.getValue() with NullPointerException.
        super("psk:JobOptimalDestinationColorProfile", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode("psk:Profile", type.getValue(), new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode("psk:ProfileData", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(profileData)), new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode("psk:Path", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(output))));
    }
    
    
    
    /**
     * Color Profile Type.
     */
    public static final class ColorProfileType
    {
        /**
         * Created once in the constructor. getValue hands out this same instance on every call.
         */
        private StringValue value;
        
        /**
         * RGB color profile.
         */
        public static ColorProfileType RGB = new ColorProfileType("RGB");
        /**
         * ICC color profile.
         */
        public static ColorProfileType ICC = new ColorProfileType("ICC");
        /**
         * CMYK color profile.
         */
        public static ColorProfileType CMYK = new ColorProfileType("CMYK");
        
        private ColorProfileType(String value)
        {
            this.value = new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value);
        }
        
        /**
         * Package-private accessor used by the DestinationColorProfile constructor to place the
         * type as the first child of psk:Profile.
         */
        StringValue getValue()
        {
            return value;
        }
    }
}
