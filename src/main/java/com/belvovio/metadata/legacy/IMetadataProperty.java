package com.belvovio.metadata.legacy;

/** 
 Represents the base interface for metadata property.
*/
@Deprecated
public interface IMetadataProperty
{
    /** 
     Gets the name of property.
     @return The name.
    */
    String getName();

    /** 
     Sets the name of property.
     
     @param value The value to set.
    */
    void setName(String value);

    /** 
     Gets formated value of property.
     @return Formated value of property.
    */
    String getFormattedValue();
}
