package com.belvovio.metadata.legacy;

/** 
 Provides specific options for reveal some hidden metadata and remove it.
*/
public interface IInspectionOptions
{
}
