package com.belvovio.metadata.internal.structs;

/// <summary>
/// The exception that is thrown when there is an encoding error. 
/// </summary>
public class EncodingException extends com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ImagingException {

}
