/*
 * Declares the job output optimization feature under psk:JobOutputOptimization, built from any of
 * five shared option constants. Each constant is locked when created, so calling add on it throws
 * IllegalStateException.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobOutputOptimization extends PrintFeature implements PageFeatureSet {

    public JobOutputOptimization(OutputOptimizationValue... options) {
        super("psk:JobOutputOptimization", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class OutputOptimizationValue extends PrintOption {

        public static OutputOptimizationValue archiveFormat = new OutputOptimizationValue("psk:ArchiveFormat");
        public static OutputOptimizationValue optimizeForPortability = new OutputOptimizationValue("psk:OptimizeForPortability");
        public static OutputOptimizationValue optimizeForQuality = new OutputOptimizationValue("psk:OptimizeForQuality");
        public static OutputOptimizationValue optimizeForSpeed = new OutputOptimizationValue("psk:OptimizeForSpeed");
        public static OutputOptimizationValue none = new OutputOptimizationValue("psk:None");

        /**
         * Locking inside the private constructor means every constant is sealed before any caller
         * can reach it.
         */
        private OutputOptimizationValue(String name) {
            super(name);
            lock();
        }
    }
}
