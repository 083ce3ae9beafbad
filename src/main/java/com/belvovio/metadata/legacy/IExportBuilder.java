package com.belvovio.metadata.legacy;

/** 
 Provides common interface for basic file metadata export
*/
@Deprecated
public interface IExportBuilder
{
    /** 
     Sets the output file path.
     @param outputPath Path for resulting file.
     @return Export builder instance for method chaining.
    */
    IExportBuilder outputPath(String outputPath);

    /** 
     Sets the format of exported file.
     @param exportFormat Format of exported file.
     @return Export builder instance for method chaining.
    */
    IExportBuilder setFormat(int exportFormat);

    /** 
     Sets date format for exported dates.
     @param dateFormat Format of exported dates.
     @return Export builder instance for method chaining.
    */
    IExportBuilder setDateFormat(String dateFormat);

    /** 
     Performs file metadata extraction and export based on configured settings.
    */
    void process();
}
