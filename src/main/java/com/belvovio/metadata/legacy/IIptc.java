package com.belvovio.metadata.legacy;

/** 
 Represents format which can has IPTC associated data.
*/
@Deprecated
public interface IIptc
{
    /** 
     Gets the IPTC values.
     @return The IPTC values.
    */
    IptcDataSetCollection getIptcValues();

    /** 
     Sets the IPTC values.
     
     @param value The values to set.
    */
    void setIptcValues(IptcDataSetCollection value);

    /** 
     Determines whether class has IPTC associated data.
     @return {@code true} if data exists, otherwise {@code false}.
    */
    @Deprecated
    boolean hasIptc();

    /** 
     Returns the IPTC collection if exists.
     @return The IPTC collection.
    */
    @Deprecated
    IptcCollection getIptc();

    /** 
     Updates the specified IPTC collection.
     
     @param collection The collection to update.
    */
    @Deprecated
    void updateIptc(IptcCollection collection);

    /** 
     Updates the specified IPTC data set.
     
     @param dataSet The data set to update.
    */
    @Deprecated
    void updateIptc(IptcDataSet dataSet);

    /** 
     Removes the IPTC collection from document.
    */
    @Deprecated
    void removeIptc();
}
