/*
 * Stand-in for the imaging engine's DjVu page (the engine stands nowhere in the tree): its size,
 * from its INFO chunk. javax.imageio cannot draw DjVu, so a page saves as a blank image.
 */
package com.belvovio.metadata.internal.c.a.i.ff.djvu;

public class DjvuPage extends com.belvovio.metadata.internal.c.a.i.Image {
    public DjvuPage(int width, int height) {
        super(width, height);
    }
}
