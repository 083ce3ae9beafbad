/*
 * Contract with one action method; DwgImporter casts created loaders to it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dwgloader;

public interface DwgProcessor {
    void execute();
}
