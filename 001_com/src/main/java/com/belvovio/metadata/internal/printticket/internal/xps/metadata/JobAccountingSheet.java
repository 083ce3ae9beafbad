package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use accounting sheet with the job.
 * 
 * <p>Print options:
 * <ul>
 * <li>{@link JobAccountingSheet.AccountingSheetOption#STANDARD} - Print job accounting sheet.</li>
 * <li>{@link JobAccountingSheet.AccountingSheetOption#NONE} - No accounting sheet.</li>
 * </ul>
 * </p>
 */
public final class JobAccountingSheet extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    
    /**
     * Create JobAccountingSheet feature with given list of options.
     * @param suboptions Optional list of options.
     */
    public JobAccountingSheet(JobAccountingSheet.AccountingSheetOption... suboptions)
    {
        // The base constructor adds the given options first; the default property is then inserted
        // in front of them.
        super("psk:JobAccountingSheet", suboptions);
        // Keeps the default property as the first child, ahead of every option.
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    /**
     * Options for the {@link JobAccountingSheet} feature.
     */
    public static final class AccountingSheetOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
    {
        /**
         * No accounting sheet must be printed.
         */
        public static AccountingSheetOption NONE = new AccountingSheetOption("psk:None");
        /**
         * Standard accounting sheet must be printed.
         */
        public static AccountingSheetOption STANDARD = new AccountingSheetOption("psk:Standard");
        
        private AccountingSheetOption(String value)
        {
            super(value);
            // Locking makes the shared static NONE and STANDARD instances read-only, since every
            // caller shares them.
            this.lock();
        }
    }
}
