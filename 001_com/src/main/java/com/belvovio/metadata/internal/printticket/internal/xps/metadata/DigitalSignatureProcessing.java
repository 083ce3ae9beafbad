package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Specify the behavior of document printing depending on digital signature validation state.
 * 
 * <p> Options.
 * <ul>
 * <li>{@link DigitalSignatureProcessing.DigitalSignatureOption#PRINT_INVALID_SIGNATURES} - Print documents with invalid signatures.</li>
 * <li>{@link DigitalSignatureProcessing.DigitalSignatureOption#PRINT_INVALID_SIGNATURES_WITH_ERROR_REPORT} - Print documents with invalid signatures along with an error report.</li>
 * <li>{@link DigitalSignatureProcessing.DigitalSignatureOption#PRINT_ONLY_VALID_SIGNATURES} - Print only documents with valid signatures.</li>
 * </ul>
 * </p>
 */
public final class DigitalSignatureProcessing extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public DigitalSignatureProcessing(DigitalSignatureOption ... suboptions)
    {
        super("psk:JobDigitalSignatureProcessing", suboptions);
    
        // The default property goes ahead of the given options.
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    /**
     * Digital signature option.
     */
    public static final class DigitalSignatureOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
    {
        /**
         * Print documents with invalid signatures.
         */
        public static DigitalSignatureOption PRINT_INVALID_SIGNATURES = new DigitalSignatureOption("psk:PrintInvalidSignatures");
        /**
         * Print documents with invalid signatures along with an error report.
         */
        public static DigitalSignatureOption PRINT_INVALID_SIGNATURES_WITH_ERROR_REPORT = new DigitalSignatureOption("psk:PrintInvalidSignaturesWithErrorReport");
        /**
         * Print only documents with valid signatures.
         */
        public static DigitalSignatureOption PRINT_ONLY_VALID_SIGNATURES = new DigitalSignatureOption("psk:PrintOnlyValidSignatures");
        
        private DigitalSignatureOption(String value)
        {
            super(value);
            // Locked so the shared constants stay read-only.
            lock();
        }
    }
}
