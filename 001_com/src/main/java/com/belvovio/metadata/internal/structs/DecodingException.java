package com.belvovio.metadata.internal.structs;

/// <summary>
/// The exception that is thrown when there is a decoding error. 
/// </summary>
public class DecodingException extends com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ImagingException {

}
