/*
 * Declares psk:JobPrimaryBannerSheet with three locked options, of which only custom carries a
 * link to the separate psk:JobPrimaryBannerSheetSource feature.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobPrimaryBannerSheet extends PrintFeature implements PageFeatureSet {

    public JobPrimaryBannerSheet(BannerSheetValue... options) {
        super("psk:JobPrimaryBannerSheet", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class BannerSheetValue extends PrintOption {

        public static BannerSheetValue none = new BannerSheetValue("psk:None");
        public static BannerSheetValue standard = new BannerSheetValue("psk:Standard");
        public static BannerSheetValue custom = new BannerSheetValue("psk:Custom", true);

        private BannerSheetValue(String name) {
            this(name, false);
        }

        /**
         * The source link is added before lock(), because PrintOption.add throws
         * IllegalStateException once the option is locked.
         */
        private BannerSheetValue(String name, boolean isSource) {
            super(name);
            if (isSource)
                this.add(new ValueElement("psk:BannerSheetSource", new ElementName("psk:JobPrimaryBannerSheetSource")));

            lock();
        }
    }
}
