/*
 * Draws page content (stroked paths, filled shapes, images, clip regions and text glyphs) onto a
 * raster target through an l2f renderer, and can turn that raster into a cached page image or a
 * PNG file. The constructor picks the target: for an l12l.lj source it creates and configures its
 * own bitmap, and for an l12l.lt source it uses that page's graphics with no bitmap. Each drawing
 * method maps the item through the current state matrix and the y-flip matrix lb_4, passes the
 * bounds to the renderer, draws on renderer.lf(page), and in a finally block sends the renderer a
 * state record of flags, page number and lc().lv(). Element styles are built once per element and
 * kept in elementStates until dispose. lj() builds the page image lazily under a lock, and lI(ee)
 * must run before any text outline drawing because it creates the glyph and shape caches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l12if;

import com.belvovio.metadata.internal.pdf.a;
import com.belvovio.metadata.internal.pdf.aF;
import com.belvovio.metadata.internal.pdf.cM;
import com.belvovio.metadata.internal.pdf.cn;
import com.belvovio.metadata.internal.pdf.ea;
import com.belvovio.metadata.internal.pdf.ee;
import com.belvovio.metadata.internal.c.a.pd.exceptions.e;
import com.belvovio.metadata.internal.c.a.pd.exceptions.k;
import com.belvovio.metadata.internal.c.a.pd.exceptions.v;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2f;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l4if;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l13l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l13u;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l15k;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l16if;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l16y;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l17t;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l17v;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l19v;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l21t;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l33l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l46u;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l1l;
import com.belvovio.metadata.internal.c.a.pd.internal.l65u.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2u;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l0n;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13j;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l14k;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l1n;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l8u;
import com.belvovio.metadata.internal.c.a.pd.text.j;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drawing device over the state stack of its base class (lc()); all output goes through the single
 * renderer field created in the constructor.
 */
public class le extends com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0if
        implements com.belvovio.metadata.internal.c.a.pd.internal.l11n.ld
{
    /**
     * Caught drawing failures (l8u, OutOfMemoryError, InternalError, l13u) are logged here at INFO
     * level instead of being rethrown in every case.
     */
    private static final Logger logger = com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI(le.class.getName());

    /**
     * Pair of values copied from source entry 13 in the constructor (72 and 72 when that entry is
     * absent); the same pair is applied to the constructor's bitmap and to every drawn image.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0h drawingState = new com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0h();

    public com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0h l2l() {
        return drawingState;
    }

    /**
     * Calls the given object's lI with the stored pair; no other field is involved.
     */
    protected void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0h size) {
        size.lI(drawingState);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.l12p.lc l0l() {
        return sourceDictionary;
    }

    public l0n l2t() {
        return renderer.le();
    }

    /**
     * Copy of the state matrix taken at the end of the constructor, after the base constructor has
     * set up lc().
     */
    public final com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk lt_4;
    /**
     * Y-flip matrix (1, 0, 0, -1, 0, 0); the constructor then calls lI(0, -lb()) on it so that it
     * also accounts for the device height. Paths, clips and glyph frames are all run through it
     * just before drawing.
     */
    final com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk lb_4 = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(1.0F,
            0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0);
    public com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk l1f() {
        return lb_4;
    }

    /**
     * Same y-flip matrix as lb_4 but never changed afterwards; only the image path multiplies it
     * into the image matrix.
     */
    final com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk ld_4 = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(1.0F,
            0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0);

    /**
     * Page image built by lj(); volatile so the unlocked first check in lj() sees a fully assigned
     * value written by another thread. l2if disposes it.
     */
    private volatile com.belvovio.metadata.internal.c.a.pd.internal.l12j.lh cachedImage;
    /**
     * Monitor for the second check in lj(), so only one thread builds the page image.
     */
    private final Object cacheLock = new Object();
    public void l2if() {
        if (cachedImage != null) {
            cachedImage.dispose();
        }
    }

    /**
     * Options taken from source entry 12, or an instance with all flags false and zeros. lu()
     * selects hint 7 over lk_4 for the graphics, and lf() allows fills to switch the render mode
     * to 3.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l4l.l0p pageOptions;
    /**
     * Hint values passed to the graphics in the constructor and to the page image layer in lj();
     * being static and non-final, a change affects every instance created afterwards.
     */
    static int lu_4 = 2;
    static int le_4 = 0;
    static int lh = 0;
    static int lk_4 = 3;
    static int lv = 0;
    static int lc = 0;

    /**
     * Receives every drawing call; renderer.lf(pageNumber) selects the drawing target and
     * renderer.lu() is the bitmap read by lj(), l2p, l2v and the PNG export.
     */
    private l2f renderer;
    /**
     * Per-element style cache filled by getStyle and cleared only in dispose, so an element keeps
     * the style built on its first lookup.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<com.belvovio.metadata.internal.c.a.pd.internal.l12j.le, l2f.ld> elementStates;

    /**
     * The render source cast to l12l.lI; the code queries its entries by integer key (3, 12, 13).
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l12l.lI sourceDictionary;

    /**
     * Uses ly.lj(0) as the initial transform.
     */
    public le(com.belvovio.metadata.internal.c.a.pd.internal.l12p.lc renderSource) {
        this(renderSource, com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lj(0));
    }

    /**
     * The cast to l12l.lI at the start requires every render source to be of that type, or a
     * ClassCastException is thrown.
     */
    public le(com.belvovio.metadata.internal.c.a.pd.internal.l12p.lc renderSource,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk transform) {
        super(0, renderSource, transform);

        sourceDictionary = (com.belvovio.metadata.internal.c.a.pd.internal.l12l.lI) renderSource;
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bmp = null;
        l0n graphics = null;

        // Adds a default entry 13 holding the pair (72, 72), so the read of entry 13 a few lines
        // below always finds a value.
        if (!sourceDictionary.lI(13)) {
            sourceDictionary.lI(13,
                    new com.belvovio.metadata.internal.c.a.pd.internal.l4l.l0u(new com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0h(72.0F,
                    72.0F)));
        }
        if (sourceDictionary.lI(16)) {
        }
        // Entry 12 is optional; without it every option check in the drawing methods reads false.
        if (sourceDictionary.lI(12)) {
            pageOptions = (com.belvovio.metadata.internal.c.a.pd.internal.l4l.l0p) sourceDictionary.lf(12);
        } else {
            pageOptions = new com.belvovio.metadata.internal.c.a.pd.internal.l4l.l0p(false, false, 0.0F, 0.0F, false, false);
        }

        ((com.belvovio.metadata.internal.c.a.pd.internal.l4l.l0u) sourceDictionary.lf(13)).lI().lI(drawingState);

        // Both state colours start as lj(0, 0, 0) before any drawing.
        lc().lI(new lj((byte) 0, (byte) 0, (byte) 0));
        lc().lf(new lj((byte) 0, (byte) 0, (byte) 0));
        com.belvovio.metadata.internal.c.a.pd.internal.l12l.lj document;
        // Bitmap target: when lb.lI yields an l12l.lj for the source, the device owns a bitmap;
        // otherwise the page branch below runs and bmp stays null.
        if ((document = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(renderSource,
                com.belvovio.metadata.internal.c.a.pd.internal.l12l.lj.class)) != null) {
            // Bitmap sized from ld() and lb(), created with 2498570, the same value as the
            // initializer of defaultColor.
            bmp = com.belvovio.metadata.internal.c.a.pd.internal.l7n.lf.lI(ld(), lb(), 2498570);

            // Field initializers run right after super(...), before this line, so a colour taken
            // from entry 17 is not overwritten by the 2498570 initializer of defaultColor below;
            // lj() later uses it as the page image colour.
            if (document.lI(17)) {
                defaultColor = ((com.belvovio.metadata.internal.c.a.pd.internal.l4l.lv) document.lf(17)).lI();
            }
            // The bitmap gets the same pair as every drawn image.
            bmp.lI(drawingState.lf(), drawingState.lj());

            graphics = l0n.lI(bmp);

            // Clears the new bitmap with colour ld.lI(0, 255, 255, 255), the same colour l2p uses.
            graphics.lI(com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(0, 255, 255, 255).l12if());

            // Applies the static hint values; only the lt hint depends on pageOptions.lu().
            graphics.lu(lu_4);
            graphics.lt(pageOptions.lu() ? 7 : lk_4);
            graphics.lj(lc);
            graphics.lf(lh);
            graphics.lh(le_4);
            graphics.ld(lv);

            // Device height and width are taken from the bitmap's lh() and l0u(), so lb() later
            // returns the bitmap height used in the flip matrices.
            lI(bmp.lh());
            lf(bmp.l0u());
        }
        else {
            // Page target: graphics come from the page and no bitmap is created, so bmp stays
            // null.
            com.belvovio.metadata.internal.c.a.pd.internal.l12l.lt pdfPage;
            if ((pdfPage = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(renderSource,
                    com.belvovio.metadata.internal.c.a.pd.internal.l12l.lt.class)) != null) {
                graphics = pdfPage.lI();
            }
        }

        // The renderer gets both the bitmap (or null) and the graphics (or null when neither
        // branch matched).
        renderer = new l2f(bmp, graphics);
        elementStates = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        // A renderer without a bitmap is switched with lI(1).
        if (bmp == null) {
            renderer.lI(1);
        }
        this.lt_4 = lc().lI().lh();
        // Starts the base class with an empty l2l list of matrices.
        lI(new l2l<com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk>());
        // Adds the device height term to the flip; this must follow the size set from the bitmap,
        // since lb() reads that size.
        lb_4.lI(0.0F, -lb());
    }

    /**
     * Colour of the page image lj() builds when no l2j() box is set; entry 17 may replace it.
     */
    private int defaultColor = 2498570;
    /**
     * Counts lj(String) calls where the document check failed; it is incremented before being
     * handed to cn.a.
     */
    private int exportCount = 0;
    /**
     * Output directory for lj(String); set by lt(String), and must be set before an export since
     * new File(null) throws a NullPointerException.
     */
    String ly_3 = null;

    /**
     * Strokes a path item. It maps the item through the pair and lb_4, skips empty or oversized
     * paths, builds a pen from the painter context, applies dash, join, cap and width settings,
     * cleans the path, then draws it, optionally on a timed thread; the finally block always
     * disposes the pen and sends the state record.
     */
    @Override
    protected void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.lc elem,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv item) {

        elem.lI(item, l2l().lf(), l2l().lj());

        // The flip must be applied before the bounds are measured, so the visibility check and
        // clip bounds are in device space.
        item.lI(lb_4);

        l0k path = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(item, ly.class).lI();

        l13h updatedRect = new l13h();

        l13h[] pathBox = new l13h[] { updatedRect };
        // pathBox holds updatedRect itself, and isPathVisible writes into that object rather than
        // replacing the array element, so updatedRect receives the path bounds.
        final boolean isEmpty = !isPathVisible(path, pathBox);

        pathBox[0].lb(updatedRect);

        if (isEmpty) {
            return; // empty path or out of page
        }

        // Stroke width from the state value lh(), converted by the base class lI.
        float lineWidth = (float) lI(lc().lh());

        // A second dash entry at or below this size skips the whole dash setup, leaving a solid
        // pen.
        final float dashSizeDefault = 0.01f;
        l1n pattern;

        l0if painterContext = (l0if) elem;

        // A painter context without its own pen gets one built from the bounds and width; an
        // existing pen is deep-cloned so the pen disposed in finally is never the shared one.
        if (painterContext.lt() == null) {
            pattern = painterContext.lI().lI(updatedRect.ly(), lineWidth);
        } else {
            pattern = (l1n) painterContext.lt().deepClone();
        }

        renderer.lf(updatedRect.ly(), true);
        try {
            // State value lb() mapped by lj(int): 0 stays 0, 1 becomes 2, 2 and any other value
            // become 1. The same value is later given to pattern.lb and pattern.lt.
            final int fillMode = lj(lc().lb());

            if (lc().lu() != null) {
                int dashLength = lc().lu().length;

                // avoid generating huge patterns
                if (dashLength > 1 && l13p.lI(lc().lu()[1]) > dashSizeDefault) {
                    // Zero width is replaced by 1 so the divisions below stay finite; the raw-bits
                    // test matches only +0.0F, so -0.0F is not replaced.
                    if (Float.floatToRawIntBits(lineWidth) == 0) {
                        lineWidth = 1.0F;
                    }

                    // the last entry is the dash offset
                    pattern.lI((float) lI(lc().lu()[dashLength - 1]) / lineWidth);

                    // Copies all entries except the last, which was used as the offset above; with
                    // three entries the pen gets two dash lengths.
                    float[] dashArr = new float[dashLength - 1];
                    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lf(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(lc()
                            .lu()), 0, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(dashArr), 0,
                            dashLength - 1);
                    for (int i = 0; i < dashArr.length; i++) {
                        dashArr[i] = (float) lI(dashArr[i]) / lineWidth;
                    }
                    // With a non-zero fill mode, one unit moves from the gap to the dash. This
                    // needs at least two dash entries, so it is skipped when there is only one.
                    if (fillMode != 0 && dashArr.length > 1) {
                        dashArr[0] += 1.0F;
                        dashArr[1] -= 1.0F;
                    }
                    // Lengths below one width become exactly 1, so the adjustment above can never
                    // leave a zero or negative gap: a gap of 0.4 after the shift becomes 1.
                    for (int i = 0; i < dashArr.length; i++) {
                        if (dashArr[i] < 1.0F) {
                            dashArr[i] = 1.0F;
                        }
                    }
                    pattern.lf(dashArr);

                    // lb maps 1 to 2 and every other value to 0.
                    pattern.lf(lb(lc().lb()));
                }
            }

            pattern.lj(lineWidth);
            pattern.lb(fillMode);
            pattern.ld(lt(lc().ld()));
            pattern.lf(lc().le());
            pattern.lt(fillMode);

            // Drops repeated line-to points before drawing; see removeDuplicatePoints.
            path = removeDuplicatePoints(path);

            // When either cap value from ly() or lc() is not 0 or 16, a first segment starting on
            // its own figure start is nudged by adjustPathEnds.
            if (pattern.ly() != 0 && pattern.ly() != 16 || pattern.lc() != 0 && pattern.lc() != 16) {
                path = adjustPathEnds(path);
            }

            try {

                // When cM.ipU() is true the stroke runs on a separate thread with the timeout from
                // cM.ipV(); otherwise it is drawn directly on this thread.
                if (cM.ipU()) {
                    try {
                        // draw on a separate thread that is interrupted when the timeout elapses
                        lI execTime = new lI(cM.ipV());
                        // path is reassigned above, so it is not effectively final; this copy lets
                        // the anonymous Runnable capture it.
                        l0k localPath = path;
                        l2f ctx = renderer;
                        execTime.lI(new Runnable() {
                            @Override
                            public void run() {
                                ctx.lf(le.this.getPageNumber()).lI(pattern, localPath);
                            }
                        });
                    }
                    catch (InterruptedException ex)
                    {
                        // A timeout or interrupt is logged and the stroke is abandoned; the
                        // finally block below still runs.
                        com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI(ex);
                    }
                    catch (v ex)
                    {
                        com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI(ex);
                    }
                } else {
                    renderer.lf(getPageNumber()).lI(pattern, path);
                }
            } catch (l8u ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                l2t[] loop_handler = path.lb();
                byte[] types = path.ld();
                l2t loopData = new l2t(0.0F, 0.0F);
                int start = -1;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == 0) { // new figure
                        start = i;
                        // Records the figure's start point in loopData for the comparison in the
                        // next branch.
                        loop_handler[i].lI(loopData);
                    } else if (types[i] == 1 && i == start + 1) { // first segment of the figure
                        if ((Float.compare(loop_handler[i].lf(), loopData.lf())) == 0 &&
                                (Float.compare(loop_handler[i].lj(), loopData.lj())) == 0) {
                            loop_handler[i] = new l2t((float) (loop_handler[i].lf() + 0.5), (float) (loop_handler[i].lj() + 0.5));
                        }
                    }
                }
                l0k adjpath = new l0k(loop_handler, types);
                renderer.lf(getPageNumber()).lI(pattern, adjpath);
            }
        } catch (OutOfMemoryError ex) {
            logger.log(Level.INFO, "Exception occur", ex);

            if (!cM.ipU()) {
                throw ex;
            }
            return;
        } catch (InternalError ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            renderer.lf(getPageNumber()).lI(pattern, path);
            return;
        } finally {
            // Runs on every exit, including the early returns in the catch blocks, so the pen
            // built or cloned above is always disposed.
            pattern.dispose();

            l2f.lt ds = new l2f.lt();
            // The state record carries the option flags of lc().l0p() here, while fills and text
            // use getStateFlags (lc().l0u()).
            ds.lI = getOptionFlags(lc().l0p());
            ds.lf = getPageNumber();
            ds.lj = lc().lv();
            renderer.lI(ds);
        }
    }

    /**
     * Fills a shape item. Pattern brushes get a destination matrix that includes the flip,
     * text-fill colours hand drawing to the surface's own painter, and an item with le() set may
     * draw in render mode 3 when pageOptions.lf() allows it; the finally block disposes brush and
     * path and resets the text-fill flag.
     */
    @Override
    protected void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.lt surface,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv item) {
        item.lI(lb_4);

        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lj brush = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(surface,
                lf.class).lf();

        // isTextFill is true when the state colour lc().l0v() is an lk.
        boolean isTextFill = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(lc().l0v(), lk.class);
        // Pattern brush handling applies only when the colour is not an lk; the third argument
        // passed to lk.lI is therefore always true.
        if (brush instanceof com.belvovio.metadata.internal.c.a.pd.internal.l65v.l15k) {
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.l15k pattern = (com.belvovio.metadata.internal.c.a.pd.internal.l65v.l15k) brush;
            if (!isTextFill) {
                com.belvovio.metadata.internal.c.a.pd.internal.l12j.lk destination = lk.lI(this, new lc(pattern.lv()), !isTextFill);

                // Appends a flip using the pattern's lk().lh() height, so pattern cells are
                // flipped like the page content.
                destination.lI(new lc(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pattern.lk().lh()));

                pattern.lj(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(destination, lc.class).lI());
            }
        }

        l0k path = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(item, ly.class).lI();
        l13h rect = path.lk();

        // The renderer's text-fill flag is only set when renderer.lb() is non-null; the finally
        // block clears it again when renderer.ld() reports it set.
        if (isTextFill && renderer.lb() != null) {
            renderer.lI(true);
        }

        renderer.lf(rect.ly(), true);

        try {
            int store = 0;
            // Saves the current mode so it can be restored after a temporary switch to 3.
            int mode = renderer.lf(getPageNumber()).l0u();
            // Mode 3 is used only when both pageOptions.lf() and item.le() are true; store marks
            // that the saved mode must be restored.
            if (pageOptions.lf() && item.le()) {
                store = 1;
                renderer.lf(getPageNumber()).lu(3);
            }

            // Text-fill colours draw through the surface's painter with the target itself; other
            // fills use the brush taken at the start.
            if (isTextFill) {
                ((lf) surface).lI().lI(renderer.lf(getPageNumber()), path);
            } else {
                renderer.lf(getPageNumber()).lI(brush, path);
            }

            if ((pageOptions.lf()) && (store != 0)) {
                renderer.lf(getPageNumber()).lu(mode);
            }
        } catch (OutOfMemoryError ex) {
            logger.log(Level.INFO, "Exception occur", ex);

            if (!cM.ipU()) {
                throw ex;
            }
            return;
        } finally {
            l2f.lt ds = new l2f.lt();
            ds.lI = getStateFlags();
            ds.lf = getPageNumber();
            ds.lj = lc().lv();
            renderer.lI(ds);

            if (brush != null) {
                brush.dispose();
            }
            if (path != null) {
                path.dispose();
            }

            if (renderer.ld()) {
                renderer.lI(false);
            }
        }
    }

    /**
     * Clears the output slot and delegates to lf(item, output), so text is drawn as per-glyph
     * outlines.
     */
    @Override
    protected void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0v item,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv[] output) {
        output[0] = null;
        lf(item, output);
    }

    /**
     * Hands the wrapper the whole current region of the target: the region lu() is both set as the
     * bounds and copied into a new path, and the renderer's text-fill flag is set first when
     * renderer.lb() is non-null.
     */
    @Override
    public void lI(l0u wrapper) {
        if (renderer.lb() != null) {
            renderer.lI(true);
        }
        renderer.lf(renderer.lf(getPageNumber()).lu(), false);
        try {
            l0k path = new l0k();
            path.lf(renderer.lf(getPageNumber()).lu());

            wrapper.lI(renderer.lf(getPageNumber()), path);
        } finally {
            l2f.lt ds = new l2f.lt();
            ds.lI = getStateFlags();
            ds.lf = getPageNumber();
            ds.lj = lc().lv();
            renderer.lI(ds);
        }
    }

    /**
     * Draws a bitmap image. The state matrix is flipped by hand (y becomes lb() minus y), scaled
     * to the image's pixel size, multiplied by ld_4 and set on the target; small images scaled up
     * get hint 5, and the previous transform and hints are restored in finally.
     */
    @Override
    public void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.lh graphic) {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf image = ((lv) graphic).ld();
        boolean started = false;
        l1j idRef = null;
        try {
            try {
                // The image gets the same pair as the constructor's bitmap before drawing.
                image.lI(l2l().lf(), l2l().lj());

                com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t ctm = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lc()
                        .lI(), lc.class).lI();
                // Negating the two shear terms and using lb() minus the y offset flips the state
                // matrix; with lb() 792 and a y offset of 100 the image origin moves to 692.
                com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t cTMx = new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t(ctm.lI()[0],
                        -ctm.lI()[1],
                        -ctm.lI()[2],
                        ctm.lI()[3],
                        ctm.lI()[4],
                        lb() - ctm.lI()[5]);

                try {
                    int w = image.l0u();
                    int h = image.lh();
                    // Divides by width and negative height so one unit of the following matrices
                    // covers the whole image; a 200 by 100 image gets scale factors derived from
                    // 1/200 and -1/100.
                    cTMx.lf(new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t(
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Integer.valueOf(1), 9) / w, 0.0F, 0.0F,
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Integer.valueOf(-1), 9) / h,
                            0.0F, 1.0F));
                    cTMx.lf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(ld_4, lc.class).lI());

                    // Uses the target's current region as the bounds, since the image's own bounds
                    // in device space are not computed here.
                    l13h clipBox = renderer.lf(getPageNumber()).lu().ly();

                    renderer.lf(clipBox.ly(), true);

                    // Images with lb() set are drawn between renderer.lh() and renderer.lk(); the
                    // closing call is in the inner finally so it runs even when drawing fails.
                    if (graphic.lb()) {
                        renderer.lh();
                    }

                    int rendermode = 0;
                    int blendmode = 0;
                    int[] interplt = new int[] { 0 };
                    int[] smoothing = new int[] { 0 };
                    // Sets the matrix on the target and returns the previous hint values through
                    // the one-element arrays, which resetRenderState receives below.
                    applyMatrixAndMeasure(cTMx, image, interplt, smoothing);

                    int orginRendMode = interplt[0];
                    int orginSmoothing = smoothing[0];
                    try {
                        l1l options = new l1l();
                        // Option value 3 is set for every source that is not an l12l.lt page.
                        if (!(sourceDictionary instanceof com.belvovio.metadata.internal.c.a.pd.internal.l12l.lt)) {
                            options.ly(3);
                        }

                        // Destination rectangle starts at y = -2h; an image of height 1 gets
                        // height 2, for example (0, -2, w, 2).
                        l13j rcta = new l13j(0, -h * 2, w, h == 1 ? 2 : h);

                        try {
                            renderer.lf(getPageNumber()).lI(image, rcta, 0, 0, w, h, 2, options);
                        } catch (OutOfMemoryError ex) {
                            // Out of memory during the image draw is rethrown as exception e
                            // rather than being logged.
                            throwOutOfMemory(ex);
                        }
                    } finally {
                        // Restores the transform and both hints whether or not drawing succeeded;
                        // the state record uses the flags of lc().l0u().
                        resetRenderState(orginRendMode, orginSmoothing);

                        l2f.lt ds = new l2f.lt();
                        ds.lI = getOptionFlags(lc().l0u());
                        ds.lf = getPageNumber();
                        ds.lj = lc().lv();
                        renderer.lI(ds);

                        if (graphic.lb()) {
                            renderer.lk();
                        }
                    }
                } finally {
                    if (cTMx != null) {
                        cTMx.dispose();
                    }
                }
            } finally {
                if (started && image != null) {
                    image.dispose();
                }
            }
        } finally {
            if (idRef != null) {
                idRef.dispose();
            }
        }
    }

    /**
     * Sets the image matrix on the target and returns the target's previous lc() value in
     * smoothing[0] and previous l0u() value in interplt[0]; resetRenderState puts them back with
     * lt and lu.
     */
    private void applyMatrixAndMeasure(com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t cTMx,
                                       com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf image,
                                       int[] interplt,
                                       int[] smoothing) {
        renderer.lf(getPageNumber()).lf(cTMx);

        smoothing[0] = renderer.lf(getPageNumber()).lc();
        interplt[0] = renderer.lf(getPageNumber()).l0u();
        // small images that are scaled up a lot
        if (image.l0u() < 30 && image.lh() < 30) {
            if (l13p.l0u(l13p.ld(cTMx.lI()[0], 2.0) +
                    l13p.ld(cTMx.lI()[1], 2.0)) >= 4.0) {
                renderer.lf(getPageNumber()).lt(5);
            } else if (l13p.l0u(l13p.ld(cTMx.lI()[2], 2.0) +
                    l13p.ld(cTMx.lI()[3], 2.0)) >= 4.0) {
                renderer.lf(getPageNumber()).lt(5);
            }
        }
    }

    /**
     * Wraps the error in exception e so callers get a single exception type for image memory
     * failures.
     */
    private static void throwOutOfMemory(OutOfMemoryError error) {
        throw new e(error);
    }

    /**
     * Sets a new l2t transform on the target, then restores the hints saved by
     * applyMatrixAndMeasure; the lt/lu pairing must match the order in which they were saved.
     */
    private void resetRenderState(int rendermode, int smoothing) {
        renderer.lf(getPageNumber()).lf(new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t());
        renderer.lf(getPageNumber()).lt(smoothing);
        renderer.lf(getPageNumber()).lu(rendermode);
    }

    /**
     * Reports whether a path is worth drawing and leaves its bounds in pathBox[0]. The box is
     * first reset from l13h.lI; a path whose lu() count is 0 returns false, and so does one whose
     * lk() and lj() both exceed 1E7.
     */
    private boolean isPathVisible(l0k path, l13h[] pathBox) {
        l13h.lI.lb(pathBox[0]);
        if (path.lu() == 0) {
            return false;
        }

        path.lk().lb(pathBox[0]);

        if (pathBox[0].lk() > 1E07F && pathBox[0].lj() > 1E07F) {
            return false;
        }
        return true;
    }

    /**
     * Adds a clip item: items with lh() set are ignored; otherwise a copy of the item is mapped
     * through the state matrix and the flip before renderFrame combines it.
     */
    @Override
    protected void lj(com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv item, int clipOp) {
        if (item.lh()) {
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv elem = item.lj();
        elem.lI(lc().lI());
        elem.lI(lb_4);

        renderFrame(elem, clipOp);
    }

    /**
     * Sets the clip operation on the frame, combines it into the state's clip lc().l0if() and
     * sends the resulting clip to the renderer, so later drawing is limited by it.
     */
    private void renderFrame(com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv glyphItem, int clipOp) {
        glyphItem.lf(clipOp);

        com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0t clip = lc().l0if();
        clip.lI(glyphItem);

        renderer.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(clip, l0p.class).lI());
    }

    @Override
    public void l0t() {
        super.l0t();
    }

    /**
     * After the base class step, re-sends the current clip and the style of lc().l0j() to the
     * renderer, keeping it in step with the state that is now current.
     */
    @Override
    public void l0v() {
        super.l0v();

        if (lc() != null) {
            renderer.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lc().l0if(), l0p.class).lI());

            l2f.ld elementStyle = getStyle(lc().l0j());
            renderer.lI(elementStyle);
        }
    }

    /**
     * Looks up the cached style for the element and passes it to renderer.lf; a null or non-lh
     * element passes null.
     */
    @Override
    public void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        l2f.ld elementStyle = getStyle(element);
        renderer.lf(elementStyle);
    }

    /**
     * Sends the element's style together with a state record whose flags come from getStyleFlags.
     */
    @Override
    public void lf(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        l2f.ld elementStyle = getStyle(element);

        l2f.lt ds = new l2f.lt();
        ds.lI = getStyleFlags(element);
        ds.lf = getPageNumber();
        ds.lj = lc().lv();
        renderer.lf(elementStyle, ds);
    }

    /**
     * Sets the style colour for an element. A null fill, or a colour whose l0if(), l0l() and l0t()
     * low bytes are all zero, is replaced by ld.l0v(); any other colour is passed as it is.
     */
    @Override
    public void lI(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lu fill) {
        l2f.ld elementStyle = getStyle(element);

        if (fill != null) {
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld newColor = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(fill,
                    lj.class).lb().l12if();

            if ((newColor.l0if() & 0xff) == 0 && (newColor.l0l() & 0xff) == 0 && (newColor.l0t() & 0xff) == 0) {
                renderer.lI(elementStyle, com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0v().l12if());
            } else {
                renderer.lI(elementStyle, newColor.l12if());
            }
        } else {
            renderer.lI(elementStyle, com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0v().l12if());
        }
    }

    /**
     * Sends the style with a state record, copies its lf() value into the element's own style, and
     * only then makes the element current on the state.
     */
    @Override
    public void lj(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        l2f.ld elementStyle = getStyle(element);

        l2f.lt ds = new l2f.lt();
        ds.lI = getStyleFlags(element);
        ds.lf = getPageNumber();
        ds.lj = lc().lv();
        renderer.lI(elementStyle, ds);

        applyStyle(elementStyle, element);

        lc().lI(element);
    }

    /**
     * Clears the renderer style and the state's current element; the cast on null only selects the
     * lI overload.
     */
    @Override
    public void l1h() {
        renderer.lI((l2f.lu) null);

        lc().lI((com.belvovio.metadata.internal.c.a.pd.internal.l12j.le) null);
    }

    /**
     * The state's l0y() runs only when lt() is false; afterwards the renderer is disposed and the
     * style cache emptied.
     */
    @Override
    public void dispose() {
        if (!lt()) {
            lc().l0y();
        }

        if (renderer != null) {
            renderer.dispose();
        }

        elementStates.clear();
    }

    /**
     * Wraps the renderer bitmap in a new lv on each call; no copy is made in this class.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.l12j.lh l2v() {
        return new lv(renderer.lu());
    }

    /**
     * Builds the page image on first use with double-checked locking. The measurer reports output
     * size and scale; the bitmap is either the full page in defaultColor or the size of the l2j()
     * box, scaled by the state matrix, and the renderer bitmap is copied into it. Failures ask
     * measurer.lk(): 1 rethrows, 2 ends the loop without an image (the next call tries again), and
     * any other value repeats the attempt.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.l12j.lh lj() {
        if (cachedImage == null) {
            synchronized (cacheLock) {
                if (cachedImage == null) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l7n.lf measurer = com.belvovio.metadata.internal.c.a.pd.internal.l7n.lf.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l7u.lI());
                    measurer.lb();
                    try {
                        int retValue;
                        // repeat while the measurer asks for another attempt
                        do {
                            // Preset to 2 so a successful pass leaves the loop after one
                            // iteration.
                            retValue = 2;
                            try {
                                int pageWidth = 0;
                                int pageHeight = 0;
                                int[] smoothing = new int[] { 0 };
                                int[] interplt = new int[] { 0 };
                                float[] iccDecodeVal = new float[] { 0.0F };
                                // The one-element arrays are reused as outputs: smoothing[0]
                                // receives the width, interplt[0] the height and iccDecodeVal[0]
                                // the scale.
                                measurer.lI(renderer.lu().l0u(), renderer.lu().lh(), 3, smoothing, interplt, iccDecodeVal);
                                pageWidth = smoothing[0];
                                pageHeight = interplt[0];
                                float scale = iccDecodeVal[0];
                                com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf output;
                                // Without a box the bitmap takes the measured size and
                                // defaultColor; with a box the box itself is scaled in place
                                // first, so each build changes the stored box.
                                if (l2j() == null) {
                                    output = com.belvovio.metadata.internal.c.a.pd.internal.l7n.lf.lI(pageWidth, pageHeight, defaultColor);
                                } else {
                                    lc().lI().lf();
                                    ea vTypeBox = l2j();
                                    // Scales the box by the state matrix's lf() and lb() values:
                                    // an isp() of 10 with lf() of 2 becomes 20.
                                    vTypeBox.fH(vTypeBox.isp() * lc().lI().lf());
                                    vTypeBox.fI(vTypeBox.isq() * lc().lI().lb());
                                    vTypeBox.fJ(vTypeBox.isr() * lc().lI().lf());
                                    vTypeBox.fK(vTypeBox.iss() * lc().lI().lb());
                                    lI(vTypeBox);
                                    output = com.belvovio.metadata.internal.c.a.pd.internal.l7n.lf.lI((int) l2j().getWidth(),
                                            (int) l2j().getHeight(), 139273);
                                }
                                // A scale other than exactly 1 multiplies the renderer bitmap's
                                // lk() and l0p() values before they are set on the output.
                                if (Float.compare(scale, 1.0F) != 0) {
                                    output.lI(renderer.lu().lk() * scale,
                                            renderer.lu().l0p() * scale);
                                } else {
                                    output.lI(renderer.lu().lk(),
                                            renderer.lu().l0p());
                                }

                                l0n layer = l0n.lI(output);
                                // Fills the whole output with lt.l10p() before copying, so
                                // uncovered areas have that colour.
                                layer.lf(com.belvovio.metadata.internal.c.a.pd.internal.l65v.lt.l10p(), 0, 0, pageWidth,
                                        pageHeight);
                                layer.lu(0);
                                layer.lt(pageOptions.lu()
                                        ? 7 : lk_4);
                                layer.lh(le_4);
                                if (l2j() != null) {
                                    // The box origin is negated, so a box starting at 20 copies
                                    // the renderer bitmap from offset -20.
                                    int textStartX = (int) -l2j().isp();
                                    int textStartY = (int) -l2j().isq();
                                    layer.lI(renderer.lu(), textStartX, textStartY, pageWidth, pageHeight);
                                }
                                else {
                                    // Without a box the bitmap is copied at (1, 1) with one pixel
                                    // less in each direction.
                                    layer.lI(renderer.lu(), 1, 1,
                                            output.l0u() - 1, output.lh() - 1);
                                }
                                // Published only after the output is fully drawn, which the
                                // volatile field relies on.
                                cachedImage = new lv(output);
                            } catch (l8u ex) {
                                retValue = measurer.lk();
                                if (retValue == 1) {
                                    throw new RuntimeException(ex);
                                }
                            } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh ex) {
                                retValue = measurer.lk();
                                if (retValue == 1) {
                                    throw new RuntimeException(ex);
                                }
                            }
                        } while (retValue != 2);
                    } finally {
                        // measurer.ld() pairs with measurer.lb() above and runs even when an
                        // exception leaves the loop.
                        measurer.ld();
                    }
                }
            }
        }
        return cachedImage;
    }

    /**
     * Clears the renderer bitmap with the same colour the constructor used.
     */
    public void l2p() {
        l0n.lI(renderer.lu()).lI(com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(0, 255, 255, 255).l12if());
    }

    /**
     * Writes the renderer bitmap to ly_3/fileLable.png, creating the directory when needed. When
     * source entry 3 is missing or its document fails cn.m, the export count is raised, cn.a may
     * stop the export with exception k, and a line of text is drawn near the bottom left of the
     * bitmap first.
     */
    public void lj(String fileLable) {
        boolean isAuth = false;

        aF document = null;
        if (sourceDictionary.lI(3)) {
            document = (aF) ((com.belvovio.metadata.internal.c.a.pd.internal.l4l.lt) sourceDictionary.lf(3)).lI();
            // A present entry holding a null document counts as passing the check; a missing entry
            // 3 leaves document null and isAuth false.
            isAuth = document == null || cn.m(document);
        }
        if (!isAuth) {
            if (cn.a((a) document, ++exportCount)) {
                throw new k(com.belvovio.metadata.internal.c.a.pd.internal.l2j.ld.lf());
            }

            float fontSize = renderer.lu().l0u();
            // Falls back to DejaVu Serif when Arial is not found.
            l13l baseFontDesc = com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0v.lj().lf("Arial");
            if (baseFontDesc == null) {
                baseFontDesc = com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0v.lj().lf("DejaVu Serif");
            }

            l19v baseFont = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(baseFontDesc);
            // Text size grows with the bitmap width: a width of 1600 gives rate 4 and size 32, and
            // the line is placed at x 20 and 60 above the bottom.
            double rate = fontSize / 400.0F;
            double fontBSize = 8.0 * rate;

            // l0p() and l0t() before the text and l0u() and l0v() after it bracket the state
            // changes, so the font, colours and text matrix set here do not leak into later
            // drawing.
            l0p();
            l0t();

            lv().lI(baseFont);
            lv().lj(fontBSize);
            lc().lI(new lj((byte) -1, (byte) 0, (byte) 100));
            lc().lf(new lj((byte) -1, (byte) 0, (byte) 100));

            lv().lh().lf(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(1.0F, 0.0F, 0.0F, 1.0F, 20.0F,
                    (float) (renderer.lu().lh() - 15.0 * rate), 0));

            lI(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(this,
                    com.belvovio.metadata.internal.c.a.pd.internal.l2j.ld.lI(), baseFont, fontBSize));

            l0u();
            l0v();
        }

        File fl = new File(ly_3);
        File outputFile = new File(fl.getAbsolutePath());

        // mkdirs returning false is reported as exception v naming the path.
        if (!outputFile.exists()) {
            if (!outputFile.mkdirs()) {
                throw new v("The path (" + outputFile.getAbsolutePath() + ") cannot be created.");
            }
        }
        renderer.lu().lf(outputFile.getAbsolutePath() + "/" + fileLable + ".png");
    }

    public String l2u() {
        return ly_3;
    }

    public void lt(String outputDirectory) {
        this.ly_3 = outputDirectory;
    }

    /**
     * Fills a 1 by 1 rectangle at (x, y) with a brush from the current state colour; the point is
     * not passed through lb_4.
     */
    @Override
    public void lj(float x, float y) {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lj brush = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(lc()
                .l0v(), lc().lv(), l0if()), lf.class).lf();

        renderer.lf(getPageNumber()).lf(brush, new l13h(x, y, 1.0F, 1.0F));
    }

    /**
     * Two-level cache: per font, an inner cache of glyph outlines keyed by symbol. Created only by
     * lI(ee), so lf(l0v, ...) needs that call first.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb<l19v, com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb<l16if, l15k>> glyphCache;
    private ee settings;
    private com.belvovio.metadata.internal.c.a.pd.internal.l4n.lf shapeCache;

    /**
     * A null settings argument is replaced by a new ee, and zero sizes become 10 fonts and 100
     * glyphs per font before the caches are created with them.
     */
    public void lI(ee settings) {

        if (settings == null) {
            settings = new ee();
        }
        this.settings = settings;

        if (settings.isP() == 0) {
            settings.aQc(10);
        }
        if (settings.isQ() == 0) {
            settings.aQd(100);
        }
        glyphCache = new com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb<>(settings.isP());
        shapeCache = new com.belvovio.metadata.internal.c.a.pd.internal.l4n.lf(settings.isP(), settings.isQ());
    }

    /**
     * Returns null until lI(ee) has created the cache.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.l4n.lf lI() {
        return shapeCache;
    }

    // drops the subset prefix ("ABCDEF+") from a font name
    private String stripFontSubset(String ld) {
        // When l10l.lf reports the name, it is returned unchanged; otherwise only the part after
        // the last '+' is kept: "ABCDEF+Times" gives "Times" and "A+B+C" gives "C".
        if (l10l.lf(ld)) {
            return ld;
        } else {
            String[] array = l10l.lI(ld, '+');
            return array[(array.length) - 1];
        }
    }

    /**
     * Draws text as strings. For each glyph it saves the target matrix, sets the state matrix
     * times the text matrix with the same hand-made flip as images, draws the glyph key at its
     * offset, and restores the matrix. Only mode 0 draws; modes 1 to 5 draw nothing, and other
     * modes throw.
     */
    private void drawTextRun(com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0v text)
    {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lj brush = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(lc()
                .l0v(), lc().lv(), l0if()), lf.class).lf();
        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(lc()
                .l0t(), lc().lk(), l0if(), this), l0if.class).lt();
        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lt(l0if()),
                ly.class).lI();

        String fontName = stripFontSubset(text.lv().ld());
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.l0l run = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.l0l(fontName,
                (float) lv().lj(), getFontFlags(text.lv()), 2);
        double x = 0.0;
        double y = 0.0;
        // The offset is taken before the pen advances, so each glyph sits at the previous pen
        // position: two horizontal glyphs of width 5 with spacing 1 start at x 0 and x 6.
        for (com.belvovio.metadata.internal.c.a.pd.internal.l12j.lb i : text.ld().l0y()) {
            text.lv().l1if().lI(i.lf());

            com.belvovio.metadata.internal.c.a.pd.internal.l12j.ly offset = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lf(l0if(),
                    (float) (x - i.lj().ld()), (float) (y - i.lj().lu()));
            if (text.ly()) {
                x += i.lj().lt() + i.lt();
            }
            else {
                y += i.lj().lb();
            }
            // When bit 4 of l0v() is set, the symbols l17v.lj() and l17t.lt() still advance the
            // pen but are not drawn.
            if ((text.l0v() & 4) != 0 &&
                    (i.lf() instanceof l17v && i.lf() == l17v.lj() ||
                            i.lf() instanceof l17t && i.lf() == l17t.lt())) {
                continue;
            }

            com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t cacheMatrix = renderer.lf(getPageNumber()).l0y();
            com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t ctm = new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t();
            ctm.lf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lc().lI(), lc.class).lI());
            ctm.lf(new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t(
                    lv().lh().lf(),
                    lv().lh().lj(),
                    lv().lh().lt(),
                    lv().lh().lb(),
                    lv().lh().ld(),
                    lv().lh().lu()));

            renderer.lf(getPageNumber()).lf(
                    new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t(
                            ctm.lI()[0],
                            -1.0F * ctm.lI()[1],
                            -1.0F * ctm.lI()[2],
                            ctm.lI()[3],
                            ctm.lI()[4],
                            lb() - ctm.lI()[5]));

            String key = l10l.lI(i.lI(), 1);

            switch (lv().ld()) {
                case 0:
                {
                    // The baseline is lowered by the font's lI()/lb() ratio times the size:
                    // 800/1000 at size 12 moves the point 9.6 units.
                    l2t textPoint = new l2t(offset.lf(),
                            offset.lj() - (float) (text.lv().l0if().lI() / text.lv().l0if().lb() * lv().lj()));
                    renderer.lf(getPageNumber()).lI(key, run, brush, textPoint, l14k.lh());
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lv();
            }

            // Restores the matrix saved at the start of the iteration, so the next glyph starts
            // from the same matrix.
            renderer.lf(getPageNumber()).lf(cacheMatrix);
        }

    }

    /**
     * Bit 2 of the font flags becomes 1 and bit 4 becomes 2; a value of 6 gives 3. The zero check
     * adds nothing.
     */
    private int getFontFlags(l19v font) {
        int fontFlags = 0;

        if ((font.lv() & 2) == 2) {
            fontFlags |= 1;
        }
        if ((font.lv() & 4) == 4) {
            fontFlags |= 2;
        }
        if (fontFlags == 0) {
            fontFlags |= 0;
        }
        return fontFlags;
    }

    /**
     * Maps 0 to 0, 1 to 2 and 2 to 1; any other value gives 1. The stroke method uses it for the
     * pen's lb and lt settings.
     */
    public static int lj(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Same as lj(int) except that unknown values give 0 instead of 1.
     */
    public static int lt(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only 1 maps to a non-zero value (2); 0, 2 and everything else give 0.
     */
    public static int lb(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    // shifts the first point of a figure slightly when it coincides with the figure start
    private l0k adjustPathEnds(l0k path) {
        boolean needToRepach = false;
        if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI((Object) path.lt().lI()).ld() > 0) {
            l2t[] loop_handler = path.lb();
            byte[] types = path.ld();
            l2t loopData = new l2t(0.0F, 0.0F);
            int start = -1;
            for (int i = 0; i < com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(types).ld(); i++) {
                if (types[i] == 0) { // new figure
                    start = i;
                    loop_handler[i].lI(loopData);
                } else if (types[i] == 1 && i == start + 1) { // first segment of the figure
                    if (Float.compare(loop_handler[i].lf(), loopData.lf()) == 0 &&
                            Float.compare(loop_handler[i].lj(), loopData.lj()) == 0) {
                        loop_handler[i] = new l2t((float) (loop_handler[i].lf() + 0.05), (float) (loop_handler[i].lj() + 0.05));
                        needToRepach = true;
                    }
                }
            }
            if (needToRepach) {
                path = new l0k(loop_handler, types);
            }
        }
        return path;
    }

    /**
     * Draws text as glyph outlines, one glyph at a time. Each glyph's outline is written into a
     * new frame, then mapped by the text matrix, state matrix and flip, and drawn by render mode:
     * 0 and 4 fill, 1 and 5 stroke, 2 and 6 do both, 3 and 7 draw nothing, other values throw.
     * output[0] collects each glyph after the text matrix but before the state matrix and flip.
     */
    public void lf(com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0v item,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv[] output) {
        output[0] = null;
        // A missing font throws lh before any output is set, leaving output[0] null.
        if (item.lv() == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("Text has not font information.");
        }
        l19v ttf = null;
        double x = 0.0;
        double y = 0.0;

        // Fonts of type l46u are loaded again from their lu() data, and their glyphs are then
        // looked up by character instead of by symbol.
        if (item.lv() instanceof l46u) {
            ttf = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(j.c(com.belvovio.metadata.internal.c.a.pd.internal.l6n.lI.lI(item.lv()
                    .lu(), false)));
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l12j.lt surface = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lf(lc()
                .l0v(), lc().lv(), l0if(), this);
        try {
            // brush of the current state, taken before any state change
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.lj brush = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(surface,
                    lf.class).lf();

            l1n glyphRender = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(
                    com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(lc().l0t(), lc().lk(), l0if(), this),
                    l0if.class)
                    .lt();

            output[0] = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lt(l0if());
            // per-font glyph outline cache
            if (!glyphCache.lI().lf(item.lv())) {
                glyphCache.lI(item.lv(), new com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb(settings.isQ()));
            }

            for (com.belvovio.metadata.internal.c.a.pd.internal.l12j.lb i : item.ld().l0y()) {

                com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv frame = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lt(l0if());
                l0k path = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(frame, ly.class).lI();

                l16if symbol = i.lf();
                com.belvovio.metadata.internal.c.a.pd.internal.l12j.ly offset = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lf(l0if(),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(x - i.lj().ld()), 14),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(y - i.lj().lu()), 14));

                if (item.ly()) {
                    x += i.lj().lt() + i.lt();
                } else {
                    y += i.lj().lb();
                }

                if ((item.l0v() & 4) != 0 &&
                        (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(i.lf(), l17v.class) && l16if.lI(i.lf(), l17v.lj()) ||
                                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(i.lf(), l17t.class) && l16if.lI(i.lf(), l17t.lt()))) {
                    continue;
                }

                // Glyph matrix with horizontal scale size times lf()/100 and vertical scale size;
                // at size 12 an lf() of 50 gives 6 and 12.
                l33l gMatrix =
                        new l33l(new double[]{
                                lv().lj() * lv().lf() / 100.0,
                                0.0, 0.0, lv().lj(), offset.lf(), offset.lj()});

                com.belvovio.metadata.internal.c.a.pd.internal.l11n.lj wrapper = new com.belvovio.metadata.internal.c.a.pd.internal.l11n.lj(frame);
                l21t glyph = new l16y(wrapper);

                try {
                    if (ttf == null) {
                        if (symbol != null) {
                            com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb cache = (com.belvovio.metadata.internal.c.a.pd.internal.l4n.lb) glyphCache.lI()
                                    .lI(item.lv());
                            l15k outputGlyph;
                            // Outlines are fetched from the font once per symbol and reused from
                            // the cache afterwards; glyphs without a symbol bypass the cache.
                            if (!cache.lI().lf(symbol)) {
                                outputGlyph = item.lv().l1if().lI(symbol);
                                cache.lI(symbol, outputGlyph);
                            } else {
                                outputGlyph = (l15k) cache.lI().lI(symbol);
                            }

                            glyph.lf(item.lv(), symbol, outputGlyph, gMatrix);
                        } else {
                            glyph.lI(item.lv(), symbol, gMatrix);
                        }
                    } else {
                        glyph.lI(ttf, ttf.l0l().lf(item.lu().charAt(i.ld())), gMatrix);
                    }

                } catch (l13u ge) {
                    logger.log(Level.INFO, "Exception occur, something is wrong.", ge);
                }

                frame.lI(lv().lh());
                // Appends a copy taken after the text matrix but before the state matrix and flip.
                output[0].lI(frame.lj());

                frame.lI(lc().lI());
                frame.lI(lb_4);
                l0k frameData = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(frame, ly.class).lI();
                frameData.lI(1);
                l13h bounds = new l13h(frameData.getBounds());

                // Bounds are measured after the flip, so they are in device space like the other
                // drawing methods.
                renderer.lf(bounds.ly(), true);

                try {
                    switch (lv().ld()) {
                        case 0:
                            // For an lk colour in mode 0 the surface's painter fills the
                            // transformed outline; the other branches draw the path taken from the
                            // frame at the start of the iteration.
                            if (lc().l0v() instanceof lk) {
                                ((lf) surface).lI().lI(renderer.lf(getPageNumber()), frameData);
                                break;
                            }
                            renderer.lf(getPageNumber()).lI(brush, path);
                            break;
                        case 1:
                            renderer.lf(getPageNumber()).lI(glyphRender, path);
                            break;
                        case 2:
                            renderer.lf(getPageNumber()).lI(brush, path);
                            renderer.lf(getPageNumber()).lI(glyphRender, path);
                            break;
                        case 3:
                        case 7:
                            break;
                        case 4:
                            renderer.lf(getPageNumber()).lI(brush, path);
                            break;
                        case 5:
                            renderer.lf(getPageNumber()).lI(glyphRender, path);
                            break;
                        case 6:
                            renderer.lf(getPageNumber()).lI(brush, path);
                            renderer.lf(getPageNumber()).lI(glyphRender, path);
                            break;
                        default:
                            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lv();
                    }
                } catch (OutOfMemoryError ex) {
                    logger.log(Level.INFO, "Exception occur", ex);

                    if (!cM.ipU()) {
                        throw ex;
                    }
                }

                finally {
                    l2f.lt ds = new l2f.lt();
                    ds.lI = getStateFlags();
                    ds.lf = getPageNumber();
                    ds.lj = lc().lv();
                    renderer.lI(ds);
                }
            }
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }

    }

    /**
     * Like lf(l0v, ...) but draws the whole run as one combined outline: every glyph is collected
     * into output[0] first, then a copy is mapped by the text matrix, state matrix and flip and
     * drawn once with a fresh target matrix. It uses no outline cache and does not catch glyph
     * build errors.
     */
    public void lj(com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0v item,
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv[] output) {
        output[0] = null;
        if (item.lv() == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("Text has not font information.");
        }
        l19v ttf = null;
        double x = 0.0;
        double y = 0.0;

        if (item.lv() instanceof l46u) {
            ttf = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(j.c(com.belvovio.metadata.internal.c.a.pd.internal.l6n.lI.lI(item.lv()
                    .lu(), false)));
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l12j.lt surface = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lf(lc()
                .l0v(), lc().lv(), l0if(), this);
        try {
            // brush of the current state, taken before any state change
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.lj brush = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(surface,
                    lf.class).lf();

            l1n glyphRender = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(
                    com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(lc().l0t(), lc().lk(), l0if(), this),
                    l0if.class)
                    .lt();

            output[0] = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lt(l0if());

            for (com.belvovio.metadata.internal.c.a.pd.internal.l12j.lb i : item.ld().l0y()) {

                com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv frame = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lt(l0if());

                l16if symbol = i.lf();

                com.belvovio.metadata.internal.c.a.pd.internal.l12j.ly offset = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lf(l0if(),
                        (float) (x - i.lj().ld()), (float) (y - i.lj().lu()));

                if (item.ly()) {
                    x += i.lj().lt() + i.lt();
                } else {
                    y += i.lj().lb();
                }

                if ((item.l0v() & 4) != 0 &&
                        (i.lf() instanceof l17v && i.lf() == l17v.lj() ||
                                i.lf() instanceof l17t && i.lf() == l17t.lt())) {
                    continue;
                }

                l33l gMatrix =
                        new l33l(new double[]{
                                lv().lj() * lv().lf() / 100.0,
                                0.0, 0.0, lv().lj(), offset.lf(), offset.lj()});

                com.belvovio.metadata.internal.c.a.pd.internal.l11n.lj wrapper = new com.belvovio.metadata.internal.c.a.pd.internal.l11n.lj(frame);
                l21t glyph = new l16y(wrapper);

                if (ttf == null) {
                    glyph.lI(item.lv(), symbol, gMatrix);
                } else {
                    glyph.lI(ttf, ttf.l0l().lf(item.lu().charAt(i.ld())), gMatrix);
                }

                // Unlike lf(l0v, ...), output[0] here receives glyphs before the text matrix is
                // applied.
                output[0].lI(frame.lj());
            }
            // Works on a copy, so the transforms below do not change output[0].
            com.belvovio.metadata.internal.c.a.pd.internal.l12j.lv frame = output[0].lj();
            l0k path = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(frame, ly.class).lI();

            frame.lI(lv().lh());
            frame.lI(lc().lI());
            frame.lI(lb_4);

            com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t cMatrix = new com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t();
            l0k frameData = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(frame, ly.class).lI();

            l13h bounds = (l13h) frameData.getBounds().clone();

            renderer.lf(bounds.ly(), true);
            // Saves the target matrix so the finally block can restore it after drawing with the
            // fresh cMatrix.
            com.belvovio.metadata.internal.c.a.pd.internal.l65u.l2t oMatrix = renderer.lf(getPageNumber()).l0y();

            try {
                renderer.lf(getPageNumber()).lf(cMatrix);
                switch (lv().ld()) {
                    case 0:
                        if (lc().l0v() instanceof lk) {
                            ((lf) surface).lI().lI(renderer.lf(getPageNumber()), frameData);
                            break;
                        }
                        renderer.lf(getPageNumber()).lI(brush, path);
                        break;
                    case 1:
                        renderer.lf(getPageNumber()).lI(glyphRender, path);
                        break;
                    case 2:
                        renderer.lf(getPageNumber()).lI(brush, path);
                        renderer.lf(getPageNumber()).lI(glyphRender, path);
                        break;
                    case 3:
                    case 7:
                        break;
                    case 4:
                        renderer.lf(getPageNumber()).lI(brush, path);
                        break;
                    case 5:
                        renderer.lf(getPageNumber()).lI(glyphRender, path);
                        break;
                    case 6:
                        renderer.lf(getPageNumber()).lI(brush, path);
                        renderer.lf(getPageNumber()).lI(glyphRender, path);
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lv();
                }
            } catch (OutOfMemoryError ex) {
                logger.log(Level.INFO, "Exception occur", ex);

                if (!cM.ipU()) {
                    throw ex;
                }
            } finally {
                // restore saved matrix
                renderer.lf(getPageNumber()).lf(oMatrix);
                l2f.lt ds = new l2f.lt();
                ds.lI = getStateFlags();
                ds.lf = getPageNumber();
                ds.lj = lc().lv();
                renderer.lI(ds);
            }
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }

    }

    /**
     * Rebuilds the path without consecutive line-to points (type 1) equal to the previous point:
     * types 0, 1, 1, 1 with points A, B, B, C become A, B, C. Move points are never dropped, and
     * an empty path is returned unchanged.
     */
    private l0k removeDuplicatePoints(l0k path) {
        l2u tempPath = path.lt();
        if (tempPath.lI().length > 0) {
            List<l2t> newPoints = new ArrayList<l2t>();
            List<Byte> newTypes = new ArrayList<Byte>();
            byte point = 0;
            l2t lastPoint = null;
            for (int i = 0; i < tempPath.lf().length; i++) {
                l2t currToMove = tempPath.lI()[i];
                byte currToMoveType = tempPath.lf()[i];
                if (lastPoint == null || !isSamePoint(currToMove, currToMoveType, lastPoint, point)) {
                    newPoints.add(currToMove);
                    newTypes.add(Byte.valueOf(currToMoveType));
                }
                // Updated even when the point was dropped, so a run of three equal points
                // collapses to one.
                lastPoint = currToMove;
                point = currToMoveType;
            }
            return new l0k(newPoints.toArray(new l2t[0]), toByteArray(newTypes));
        }
        return path;
    }

    /**
     * Target index of the current state; every renderer.lf(...) call in this class uses it.
     */
    private int getPageNumber() {
        return lc().lj();
    }

    private byte[] toByteArray(List<Byte> list) {
        byte[] buf = new byte[list.size()];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = list.get(i).byteValue();
        }
        return buf;
    }

    /**
     * Only two consecutive type-1 points are compared, using l2t.equals.
     */
    private boolean isSamePoint(l2t currToMove, byte currToMoveType, l2t lastPoint, byte point) {
        return 1 == currToMoveType && 1 == point && currToMove.equals(lastPoint);
    }

    /**
     * After the base class step, calls lb() on the lk() collection when it is not empty.
     */
    @Override
    public void lh() {
        super.lh();

        if (this.lk().size() > 0) {
            lk().lb();
        }
    }

    /**
     * Copies the new style's lf() value into the element's own l2f.ld; nothing happens when either
     * style is null.
     */
    private void applyStyle(l2f.ld elementStyle, com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        if (elementStyle == null) {
            Object lastStyle = null;
            return;
        }

        l2f.ld oldStyle =
                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(element, l2f.ld.class);
        if (oldStyle == null) {
            return;
        }

        l4if.lI(oldStyle, elementStyle.lf());
    }

    /**
     * Gives 0 when there is no current state, so finally blocks can build a state record without
     * one.
     */
    private int getStateFlags() {
        if (lc() == null)
            return 0;
        return getOptionFlags(lc().l0u());
    }

    /**
     * Returns 1 when the option is an l3p.lu, or an l3p.l0l whose le() is an l3p.lu; every other
     * case gives 0.
     */
    private int getOptionFlags(com.belvovio.metadata.internal.c.a.pd.internal.l3p.l0if option) {
        int ret = 0;
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(option, com.belvovio.metadata.internal.c.a.pd.internal.l3p.lu.class)) {
            ret = 1;
        } else if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(option, com.belvovio.metadata.internal.c.a.pd.internal.l3p.l0l.class)) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(((com.belvovio.metadata.internal.c.a.pd.internal.l3p.l0l) option).le(),
                    com.belvovio.metadata.internal.c.a.pd.internal.l3p.lu.class)) {
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * Builds and caches an l2f.ld from an lh element, with its option flags computed by
     * getOptionFlags. Null and non-lh elements give null and are not cached, so they are looked up
     * again on each call.
     */
    private l2f.ld getStyle(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        if (element == null) return null;

        if (elementStates.containsKey(element)) {
            return elementStates.get_Item(element);
        }

        lh style = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(element, lh.class);
        if (style == null)
            return null;

        l2f.ld newStyle =
                new l2f.ld(style.lI(),
                        style.lf(),
                        style.lj(),
                        getOptionFlags(style.lb()));
        elementStates.addItem(element, newStyle);
        return newStyle;
    }

    /**
     * Returns 1 when the element's lh style has an lt() value of type l3p.lu, otherwise 0.
     */
    private int getStyleFlags(com.belvovio.metadata.internal.c.a.pd.internal.l12j.le element) {
        return com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(element,
                lh.class).lt(), com.belvovio.metadata.internal.c.a.pd.internal.l3p.lu.class) ? 1 : 0;
    }

    // Runs a task on its own thread and interrupts that thread once the timeout has passed.
    public static class lI {

        /**
         * Total time allowed for the task in milliseconds, compared against the sum of the sleeps
         * rather than measured time.
         */
        private final long timeoutMillis;
        /**
         * Polling interval in milliseconds; lI(long) can change it.
         */
        private long sleepMillis = 100L;

        public lI(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        /**
         * The loop always sleeps at least once, so a call takes at least one interval even for a
         * task that ends at once, and a timeout of 0 interrupts the task before any sleep. After
         * the interrupt, v is thrown without waiting for the thread to stop, and an exception
         * thrown by the task ends its own thread without reaching this caller.
         */
        public void lI(Runnable runnable) throws InterruptedException {
            long timeSpent = 0L;

            Thread th = new Thread(runnable);
            th.start();

            do {
                // The check runs before each sleep. With a timeout of 250 and a sleep of 100, the
                // interrupt happens once 300 has been counted.
                if (timeSpent >= this.timeoutMillis) {
                    th.interrupt();

                    throw new v("<<<<<<<<<<****>>>>>>>>>>> TimeoutBlock Execution Time Exceeded In " + this.timeoutMillis
                            + " Milli Seconds. Thread Block Terminated.");
                }

                timeSpent += sleepMillis;
                Thread.sleep(sleepMillis);
            } while (th.isAlive());

            com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lj("<<<<<<<<<<####>>>>>>>>>>> TimeoutBlock Executed Within "
                    + timeSpent + " Milli Seconds.");
        }

        public long lI() {
            return sleepMillis;
        }

        public void lI(long sleepMillis) {
            this.sleepMillis = sleepMillis;
        }
    }

    /**
     * Optional output box read by lj(): when set, it gives the size and source offset of the page
     * image.
     */
    public ea l2j() {
        return imageFilter;
    }

    public void lI(ea imageFilter) {
        this.imageFilter = imageFilter;
    }

    private ea imageFilter;
}
