/*
 * Declares psk:JobPrimaryCoverBack with five locked options; printBack, printBoth and printFront
 * each carry a psk:CoverBackSource link to psk:JobPrimaryCoverBackSource, while noCover and
 * blankCover do not.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobPrimaryCoverBack extends PrintFeature implements PageFeatureSet {

    public JobPrimaryCoverBack(CoverBackValue... options) {
        super("psk:JobPrimaryCoverBack", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class CoverBackValue extends PrintOption {

        public static CoverBackValue noCover = new CoverBackValue("psk:NoCover", false);
        public static CoverBackValue printBack = new CoverBackValue("psk:PrintBack");
        public static CoverBackValue printBoth = new CoverBackValue("psk:PrintBoth");
        public static CoverBackValue printFront = new CoverBackValue("psk:PrintFront");
        public static CoverBackValue blankCover = new CoverBackValue("psk:BlankCover", false);

        /**
         * The one-argument form defaults isSource to true, the reverse of the banner sheet values,
         * so a new constant gets the source link unless false is passed.
         */
        private CoverBackValue(String name) {
            this(name, true);
        }

        private CoverBackValue(String name, boolean isSource) {
            super(name);
            if (isSource)
                this.add(new ValueElement("psk:CoverBackSource", new ElementName("psk:JobPrimaryCoverBackSource")));

            lock();
        }
    }
}
