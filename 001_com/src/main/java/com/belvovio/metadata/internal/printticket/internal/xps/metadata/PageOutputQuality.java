package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/// <summary>
/// Represents the page output quality.
/// </summary>
public final class PageOutputQuality extends PrintFeature
        implements PageFeature, FeatureAware, PageFeatureSet
{
    /**
     * Represents the output qualities.
     */
    /// <summary>
    /// Represents the page output qualities.
    /// </summary>
    public static final class OutputQuality extends PrintOption
    {
        /**
         * Represents the quality as automatic.
         */

        public static OutputQuality Automatic = new OutputQuality("psk:Automatic");

        /**
         * Represents the draft quality.
         */

        public static OutputQuality Draft = new OutputQuality("psk:Draft");

        /**
         * Represents the quality for fax.
         */

        public static OutputQuality Fax = new OutputQuality("psk:Fax");

        /**
         * Represents the high quality.
         */

        public static OutputQuality High = new OutputQuality("psk:High");

        /**
         * Represents the normal quality.
         */

        public static OutputQuality Normal = new OutputQuality("psk:Normal");

        /**
         * Represents the photographic quality.
         */

        public static OutputQuality Photographic = new OutputQuality("psk:Photographic");

        /**
         * Represents the text quality.
         */

        public static OutputQuality Text = new OutputQuality("psk:Text");

        /**
         * Each quality has only a name and no value element. Instances are locked because they are
         * shared statics.
         */
        private OutputQuality(String name) {
            super(name);
            this.lock();
        }
    }


    /**
     * The first quality passed becomes the default option.
     */
    public PageOutputQuality(OutputQuality... options) {
        super("psk:PageOutputQuality", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

}
