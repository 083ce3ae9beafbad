/*
 * Stand-in for the imaging engine's WMF rasterization options (the engine stands nowhere in the
 * tree): the same settings as the EMF options.
 */
package com.belvovio.metadata.internal.c.a.i.o;

public class WmfRasterizationOptions extends EmfRasterizationOptions {
}
