package com.belvovio.metadata.legacy;

/** 
 Represents metadata inspection result.
*/
public interface IInspectorResult
{
}
