/*
 * Passes its message unchanged to the LoadRequest constructor and adds no other state or
 * behaviour.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;

public class ImagingException extends LoadRequest {
    public ImagingException(String message) {
        super(message);
    }
}
