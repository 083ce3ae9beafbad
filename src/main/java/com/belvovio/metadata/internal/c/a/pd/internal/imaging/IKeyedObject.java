package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Object with unique id
 **/
public interface IKeyedObject {
    //return unique id for object (for example storage key)
    String getKey();
}
