package com.belvovio.metadata.legacy;

/** 
 Represents format which can have XMP metadata.
*/
@Deprecated
public interface IXmp
{
    /** 
     Determines whether the format holds an XMP packet.
     @return {@code true} if an XMP packet exists, otherwise {@code false}.
    */
    boolean hasXmp();

    /** 
     Gets the XMP packet.
     @return The XMP packet, or {@code null}.
    */
    XmpPacketWrapper getXmpData();

    /** 
     Replaces the XMP packet.
     
     @param value The XMP packet.
     @return {@code true} if the packet was set.
    */
    boolean setXmpData(XmpPacketWrapper value);

    /** 
     Removes the XMP packet.
    */
    void removeXmpData();

    /** 
     Gets the editable XMP packages.
     @return The XMP values.
    */
    XmpEditableCollection getXmpValues();

    /** 
     Gets the XMP properties.
     @return The XMP properties.
    */
    XmpProperties getXmpProperties();

    /** 
     Gets the Dublin Core values of the XMP packet.
     @return The Dublin Core metadata.
    */
    DublinCoreMetadata getDublinCore();
}
