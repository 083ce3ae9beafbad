/*
 * Stand-in for the imaging engine's GIF block (the engine stands nowhere in the tree): a block of
 * a GIF image's data stream; here only the frames (blocks.c) are modelled.
 */
package com.belvovio.metadata.internal.c.a.i.ff.gif;

public interface GifBlock {
}
