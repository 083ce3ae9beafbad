/*
 * Renders the slides of an nr presentation and writes them to an m8.y stream in several forms:
 * three paged document writers that each take one sa.B drawing per slide, multi-page TIFF images,
 * a canvas-or-image HTML page built through cv, and a template-driven HTML set written through pG.
 * The slide loops take 1-based slide numbers. They skip numbers outside 1..slide count and null
 * slides, and they skip hidden slides unless an option allows them. The document and cx HTML
 * exports share a per-call jp.d-to-jp.b cache. In a finally block they dispose and remove the
 * cache entries that presentation.kHo() does not hold, and then dispose the kHj() scope. Two of
 * the document writers buffer a non-seekable output in an m8.n and copy it to the caller's stream
 * only once the writer has finished.
 */
package com.belvovio.metadata.internal.c.a.s;

import java.util.Iterator;

/**
 * Groups static entry points by options type (mU, oQ, pK, pi, kw, cx, cu, gf). The all-slides a
 * overloads build the array {1..slide count} and call a slide-list overload, and several b
 * overloads only forward to zn.a.
 */
class yv {

    /**
     * Save all slides.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y outputStream, mU options, le cancelToken) {
        // Positions are 1-based: with 3 slides the array becomes {1, 2, 3}, which the slide-list
        // overload range-checks and turns back into list indices 0..2 with slideIndex - 1.
        int[] allSlideIndexes = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndexes.length; i++) {
            allSlideIndexes[i] = i + 1;
        }

        a(presentation, outputStream, allSlideIndexes, options, cancelToken);
    }

    /**
     * Paged export for mU options. When krO() is a cs, the whole job goes to Mx. Otherwise each
     * selected slide is rendered to a tr, its kVp() result is placed on a fresh sa.B page and
     * added to the mn.m writer. After that, document info fields are filled from kwD(), mBW() is
     * called, and the result is flushed and, if buffered, copied to output.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, mU options, le cancelToken) {
        yW progressTracker = null;
        // options is read below without checks (kFY(), kuv() and others), so it must be non-null;
        // this test only decides whether a yL tracker is built from kIh().
        if (options != null && options.kIh() != null) {
            progressTracker = new yL(options.kIh());
            // The tracker is told the slide list before any page is drawn, and it gets its jXC()
            // call only after the output has been written and copied, so an export that fails part
            // way leaves it without that final call.
            progressTracker.b(presentation, slidePositions);
        }

        // non-seekable outputs are written through a memory buffer
        com.belvovio.metadata.internal.c.a.s.internal.m8.y targetStream = output.canSeek() ? output
                : new com.belvovio.metadata.internal.c.a.s.internal.m8.n();

        // One cache serves the whole export: it is stored on the writer settings, handed to Mx or
        // to each slide.a call, and pruned in the finally block.
        com.belvovio.metadata.internal.c.a.s.internal.bp.b cache = new com.belvovio.metadata.internal.c.a.s.internal.bp.a<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                com.belvovio.metadata.internal.c.a.s.internal.jp.b.class,
                com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(52428800, 9));
        // Both sides of the slide size from kwu().kDS() go through fo.k.ak with 72.0 and are
        // narrowed to float; every sa.B page below is created with this one size.
        com.belvovio.metadata.internal.c.a.s.internal.v3.h pageSize = new com.belvovio.metadata.internal.c.a.s.internal.v3.h((float) com.belvovio.metadata.internal.c.a.s.internal.fo.k.ak(((or) presentation.kwu())
                .kDS().jXJ(), 72.0),
                (float) com.belvovio.metadata.internal.c.a.s.internal.fo.k.ak(((or) presentation.kwu()).kDS().klO(), 72.0));

        vj renderOptions = new vj();
        // The settings object comes from the options and is changed in place: this call's cache is
        // stored on it before mn.m is built, so the writer and the slide renderers look up entries
        // in the same cache.
        com.belvovio.metadata.internal.c.a.s.internal.mn.z cacheSettings = options.kFY();
        cacheSettings.a(cache);
        com.belvovio.metadata.internal.c.a.s.internal.mn.m pdf = new com.belvovio.metadata.internal.c.a.s.internal.mn.m(targetStream,
                cacheSettings);
        // The vj carries the options into every slide.a call or into Mx; xLh is forced to true,
        // and the other fields take option values, including the two yPy values read from kFO().
        renderOptions.yPx = options;
        renderOptions.xLh = true;
        renderOptions.yPw = options.kuv();
        renderOptions.ylz = options.kFU();
        renderOptions.yfN = options.kFW();
        renderOptions.xZE = options.kFX();
        renderOptions.yPy.Be(options.kFO().ktR());
        renderOptions.yPy.Bf(options.kFO().ktS());
        renderOptions.nq = options.fzn();

        // Maps each slide in deck order to its page position, or -1 when it is not output; with 4
        // slides, slide 2 hidden and krR() false, the all-slides call yields [0, -1, 1, 2].
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o pageNumbers = a(presentation, slidePositions, options.krR());

        // The kHj() scope stays open for all rendering and is disposed in the outermost finally,
        // after the cache has been pruned, whether or not the export succeeded.
        com.belvovio.metadata.internal.c.a.s.ms.System.a scope = presentation.kHj();
        try {
            try {
                // This value from kwB() is set on the writer's mBX() object before any page is
                // added.
                pdf.mBX().arJ(presentation.kwB().kyJ().kvG().kbf());

                // When krO() is a cs, Mx renders the pages itself, using the same writer, cache,
                // vj and page map, and the per-slide loop below is not used.
                if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(options.krO(), cs.class)) {
                    boolean releaseHyperlinks = false;
                    // Mx needs an lE from kwz(). An existing one from kuw() is used as is;
                    // otherwise kux() supplies one and kuy() is called after Mx finishes, and
                    // releaseHyperlinks records which case applied.
                    lE hyperlinks = (lE) presentation.kwz().kuw();

                    if (hyperlinks == null) {
                        releaseHyperlinks = true;
                        hyperlinks = (lE) presentation.kwz().kux();
                    }

                    cs handoutOptions = (cs) renderOptions.yPx.krO();
                    Mx handoutRenderer = new Mx(hyperlinks, handoutOptions, renderOptions.yPx.krR());
                    handoutRenderer.a(pdf, slidePositions, renderOptions.yPx.kvQ(), cache, renderOptions, pageNumbers, cancelToken);

                    if (releaseHyperlinks) {
                        presentation.kwz().kuy();
                    }
                }
                else {
                    // Numbers outside 1..slide count are skipped without an error, so {0, 2, 99}
                    // on a 3-slide deck writes only slide 2; a number repeated in the array
                    // produces a repeated page.
                    for (int slideIndex : slidePositions) {
                        if (slideIndex < 1 || slideIndex > presentation.kws().size()) {
                            continue;
                        }

                        oj slide = (oj) presentation.kws().bgC(slideIndex - 1);
                        // Null slides are skipped, and so are hidden slides (fmr() true) unless
                        // krR() allows them; a skipped slide adds no page, matching its -1 entry
                        // in pageNumbers.
                        if (slide == null || (slide.fmr() && !options.krR())) {
                            continue;
                        }

                        com.belvovio.metadata.internal.c.a.s.internal.sa.B svgDocument = new com.belvovio.metadata.internal.c.a.s.internal.sa.B(pageSize.jXJ(),
                                pageSize.klO());
                        // Each slide gets its own tr, whose kVp() result fills the page; the
                        // finally disposes it after mn.m has taken the page, even if adding the
                        // page fails.
                        tr renderer = slide.a(options.kvQ(), cache, renderOptions, pageNumbers, cancelToken);
                        try {
                            svgDocument.e(renderer.kVp());
                            // The callback lets the writer reach the token while it handles this
                            // page: jXC() forwards to cancelToken.kAw(), and getDelegateId() joins
                            // the token's identity hash with a fixed text, so callbacks built for
                            // the same token share one id.
                            pdf.a(svgDocument, new com.belvovio.metadata.internal.c.a.s.internal.yi.c() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(cancelToken)
                                            + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void jXC() {
                                    cancelToken.kAw();
                                }
                            });
                        } finally {
                            if (renderer != null) {
                                renderer.dispose();
                            }
                        }
                    }
                }

                // The three parts are joined with single spaces, and the same text is used for
                // both aPo and aPk.
                String creator = com.belvovio.metadata.internal.c.a.s.ms.System.m.aF("Aspose.Slides for Java", " ", "24.6");
                com.belvovio.metadata.internal.c.a.s.internal.yi.b builder = pdf.mBX().mBv();
                eP summary = presentation.kwD();
                builder.aPo(creator);
                builder.aPm(summary.getAuthor());
                builder.aPt(summary.getCategory());
                // These three reads cast the summary to bn, so kwD() must return a bn; otherwise a
                // ClassCastException ends the export before mBW() runs.
                builder.O(((bn) summary).knk().qPv());
                builder.aPq(summary.getComments());
                builder.aPk(creator);
                builder.aPp(summary.getKeywords());
                builder.aPr(summary.getLastSavedBy());
                builder.N(((bn) summary).knp().qPv());
                builder.P(((bn) summary).kno().qPv());
                // The revision number is turned into text by ap.a, using the formatter from
                // ib.p.mkm().
                builder.aPs(com.belvovio.metadata.internal.c.a.s.ms.System.ap.a(summary.getRevisionNumber(),
                        com.belvovio.metadata.internal.c.a.s.internal.ib.p.mkm()));
                builder.aPn(summary.getSubject());
                builder.aPl(summary.getTitle());
                // mBW() runs only after every page and every document info field is set. The
                // target is then flushed and, when it is the m8.n buffer, its bytes are copied
                // into the caller's stream with P(output).
                pdf.mBW();
                targetStream.flush();
                if (targetStream != output) {
                    ((com.belvovio.metadata.internal.c.a.s.internal.m8.n) targetStream).P(output);
                }

                if (progressTracker != null) {
                    progressTracker.jXC();
                }
            } finally {
                // release cached fonts that the presentation does not share
                Iterator entryIterator = cache.lsW().kiB();
                try {
                    while (entryIterator.hasNext()) {
                        com.belvovio.metadata.internal.tablestyles.Collections.Generic.k entry = (com.belvovio.metadata.internal.tablestyles.Collections.Generic.k) entryIterator.next();
                        if (!((com.belvovio.metadata.internal.c.a.s.internal.bp.b) presentation.kHo()).hC(entry.getKey())) {
                            ((com.belvovio.metadata.internal.c.a.s.internal.jp.b) entry.getValue()).moP().dispose();
                            cache.hE(entry.getKey());
                        }
                    }
                } finally {
                    // The iterator is disposed only when cg.c.b finds that it is a System.a.
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(entryIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * Forwards to zn.a with the same arguments; no rendering for this overload happens in this
     * class.
     */
    static void b(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, mU options, le cancelToken) {
        zn.a(presentation, output, options, cancelToken);
    }

    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, oQ options, le cancelToken) {
        int[] allSlideIndex = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndex.length; i++) {
            allSlideIndex[i] = i + 1;
        }
        a(presentation, output, allSlideIndex, options, cancelToken);
    }

    /**
     * Paged export for oQ options through q1.x. Document info is filled before the writer is built
     * and is passed to its constructor. Each selected slide's tr output goes into an sa.B sized
     * with the raw kwu().kDS() values, with no fo.k.ak step as in the mU and pK paths, and oyL()
     * ends the document.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slideNumbers, oQ options, le cancelToken) {
        com.belvovio.metadata.internal.c.a.s.internal.m8.y stream = output.canSeek() ? output
                : new com.belvovio.metadata.internal.c.a.s.internal.m8.n();

        // A bp.b cache with 30 as its third argument; unlike in the mU path, it is not stored on
        // any writer settings and is only passed to each slide.a call.
        com.belvovio.metadata.internal.c.a.s.internal.bp.b cache = new com.belvovio.metadata.internal.c.a.s.internal.bp.b<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                com.belvovio.metadata.internal.c.a.s.internal.jp.b.class, 30);
        String creator = com.belvovio.metadata.internal.c.a.s.ms.System.m.aF("Aspose.Slides for Java", " ", "24.6");
        com.belvovio.metadata.internal.c.a.s.internal.yi.b builder = new com.belvovio.metadata.internal.c.a.s.internal.yi.b();
        eP summary = presentation.kwD();
        builder.aPo(creator);
        builder.aPm(summary.getAuthor());
        builder.aPt(summary.getCategory());
        builder.O(((bn) summary).knk().qPv());
        builder.aPq(summary.getComments());
        builder.aPk(creator);
        builder.aPp(summary.getKeywords());
        builder.aPr(summary.getLastSavedBy());
        builder.N(((bn) summary).knp().qPv());
        builder.P(((bn) summary).kno().qPv());
        builder.aPs(com.belvovio.metadata.internal.c.a.s.ms.System.ap.a(summary.getRevisionNumber(),
                com.belvovio.metadata.internal.c.a.s.internal.ib.p.mkm()));
        builder.aPn(summary.getSubject());
        builder.aPl(summary.getTitle());

        // The writer gets the buffered or seekable stream, which is not necessarily the caller's
        // output, together with the kKV() option.
        com.belvovio.metadata.internal.c.a.s.internal.q1.x documentWriter = new com.belvovio.metadata.internal.c.a.s.internal.q1.x(stream,
                builder, options.kKV());
        vj renderOptions = new vj();
        renderOptions.xLh = true;
        renderOptions.yPw = options.kuv();
        // yfN is fixed at 96.0F here, while the mU path copies it from kFW() and the pK path uses
        // 72.0F.
        renderOptions.yfN = 96.0F;

        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o pageNumbers = a(presentation, slideNumbers, options.kKT());

        com.belvovio.metadata.internal.c.a.s.ms.System.a scope = presentation.kHj();
        try {
            try {
                for (int slideIndex : slideNumbers) {
                    if (slideIndex < 1 || slideIndex > presentation.kws().size()) {
                        continue;
                    }

                    oj slide = (oj) presentation.kws().bgC(slideIndex - 1);
                    if (slide == null || (slide.fmr() && !options.kKT())) {
                        continue;
                    }

                    com.belvovio.metadata.internal.c.a.s.internal.sa.B svgDocument = new com.belvovio.metadata.internal.c.a.s.internal.sa.B(((or) presentation.kwu())
                            .kDS().jXJ(), ((or) presentation.kwu()).kDS().klO());
                    // The first argument is always true in this path, whereas the mU and pK paths
                    // pass an option value.
                    tr renderer = slide.a(true, cache, renderOptions, pageNumbers, cancelToken);
                    svgDocument.e(renderer.kVp());
                    documentWriter.b(svgDocument, new com.belvovio.metadata.internal.c.a.s.internal.yi.c() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(cancelToken)
                                    + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                        }

                        @Override
                        public void jXC() {
                            cancelToken.kAw();
                        }
                    });
                }
                // oyL() must follow the last page; the stream is then flushed and, if it is the
                // m8.n buffer, copied to output.
                documentWriter.oyL();
                stream.flush();
                if (stream != output) {
                    ((com.belvovio.metadata.internal.c.a.s.internal.m8.n) stream).P(output);
                }
            } finally {
                // release cached fonts that the presentation does not share
                Iterator entryIterator = cache.lsW().kiB();
                try {
                    while (entryIterator.hasNext()) {
                        com.belvovio.metadata.internal.tablestyles.Collections.Generic.k entry = (com.belvovio.metadata.internal.tablestyles.Collections.Generic.k) entryIterator.next();
                        if (!((com.belvovio.metadata.internal.c.a.s.internal.bp.b) presentation.kHo()).hC(entry.getKey())) {
                            ((com.belvovio.metadata.internal.c.a.s.internal.jp.b) entry.getValue()).moP().dispose();
                            cache.hE(entry.getKey());
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(entryIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    static void b(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, oQ options, le cancelToken) {
        zn.a(presentation, output, options, cancelToken);
    }

    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, pK exportOptions, le cancelToken) {
        int[] allSlideIndexes = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndexes.length; i++) {
            allSlideIndexes[i] = i + 1;
        }

        a(presentation, output, allSlideIndexes, exportOptions, cancelToken);
    }

    /**
     * Paged export for pK options through wm.d. Each selected slide is drawn into an sa.B page and
     * passed to n(). Then pUu() ends the document and pUv() writes the result straight to the
     * caller's stream, so there is no buffering step and output.canSeek() is not consulted.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, pK exportOptions, le cancelToken) {
        com.belvovio.metadata.internal.c.a.s.internal.v3.h pageSize = new com.belvovio.metadata.internal.c.a.s.internal.v3.h((float) com.belvovio.metadata.internal.c.a.s.internal.fo.k.ak(((or) presentation.kwu())
                .kDS().jXJ(), 72.0),
                (float) com.belvovio.metadata.internal.c.a.s.internal.fo.k.ak(((or) presentation.kwu()).kDS().klO(), 72.0));

        // No summary fields are set on this yi.b, unlike in the mU and oQ paths; it goes to wm.d
        // together with a fresh wm.j.
        com.belvovio.metadata.internal.c.a.s.internal.yi.b builder = new com.belvovio.metadata.internal.c.a.s.internal.yi.b();
        com.belvovio.metadata.internal.c.a.s.internal.wm.j container = new com.belvovio.metadata.internal.c.a.s.internal.wm.j();
        com.belvovio.metadata.internal.c.a.s.internal.wm.d xpsRenderer = new com.belvovio.metadata.internal.c.a.s.internal.wm.d(builder,
                container);

        // A cache with 4 as its third argument, shared by all slides of this call and pruned in
        // the finally block.
        com.belvovio.metadata.internal.c.a.s.internal.bp.b cache = new com.belvovio.metadata.internal.c.a.s.internal.bp.b<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                com.belvovio.metadata.internal.c.a.s.internal.jp.b.class, 4);

        vj renderOptions = new vj();
        renderOptions.xLh = true;
        renderOptions.yPw = exportOptions.kuv();
        renderOptions.xZE = exportOptions.kNH();
        renderOptions.yfN = 72.0F;
        renderOptions.yGR = 2.0F;
        renderOptions.nq = exportOptions.fzn();

        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o pageNumbers = a(presentation, slidePositions, exportOptions.kNF());

        com.belvovio.metadata.internal.c.a.s.ms.System.a scope = presentation.kHj();
        try {
            try {
                for (int slideIndex : slidePositions) {
                    if (slideIndex < 1 || slideIndex > presentation.kws().size()) {
                        continue;
                    }

                    oj slide = (oj) presentation.kws().bgC(slideIndex - 1);
                    if (slide == null || (slide.fmr() && !exportOptions.kNF())) {
                        continue;
                    }

                    com.belvovio.metadata.internal.c.a.s.internal.sa.B svgDocument = new com.belvovio.metadata.internal.c.a.s.internal.sa.B(pageSize.jXJ(),
                            pageSize.klO());
                    // The renderer is disposed after its page has been handed to n(), even when
                    // n() throws.
                    tr renderer = slide.a(exportOptions.kNG(), cache, renderOptions, pageNumbers, cancelToken);
                    try {
                        svgDocument.e(renderer.kVp());
                        xpsRenderer.n(svgDocument);
                    } finally {
                        if (renderer != null) {
                            renderer.dispose();
                        }
                    }
                }

                // pUu() must run after the last n() call; pUv().a(output) then writes the whole
                // document, and output.flush() pushes it out.
                xpsRenderer.pUu();
                xpsRenderer.pUv().a(output);
                output.flush();
            } finally {
                // release cached fonts that the presentation does not share
                Iterator entryIterator = cache.lsW().kiB();
                try {
                    while (entryIterator.hasNext()) {
                        com.belvovio.metadata.internal.tablestyles.Collections.Generic.k entry = (com.belvovio.metadata.internal.tablestyles.Collections.Generic.k) entryIterator.next();
                        if (!((com.belvovio.metadata.internal.c.a.s.internal.bp.b) presentation.kHo()).hC(entry.getKey())) {
                            ((com.belvovio.metadata.internal.c.a.s.internal.jp.b) entry.getValue()).moP().dispose();
                            cache.hE(entry.getKey());
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(entryIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * Unlike the other all-slides overloads, this one calls the b slide-list overload, which
     * renders the TIFF in this class; the a slide-list overload below forwards to zn instead.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, pi options, le cancelToken) {
        int[] allSlideIndexes = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndexes.length; i++) {
            allSlideIndexes[i] = i + 1;
        }

        b(presentation, output, allSlideIndexes, options, cancelToken);
    }

    static void b(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, pi options, le cancelToken) {
        zn.a(presentation, output, options, cancelToken);
    }

    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, pi options, le cancelToken) {
        zn.a(presentation, output, slidePositions, options, cancelToken);
    }

    /**
     * Multi-page TIFF for pi options. It finds a TIFF encoder and prepares the encoder parameters.
     * Then it either renders each selected slide to an image and chains the images into one
     * multi-frame output or, when kMM() is a cs, hands the job to Mx.
     */
    static void b(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, pi options, le cancelToken) {
        com.belvovio.metadata.internal.c.a.s.internal.xm.c codec = null;
        // The loop does not stop at a match, so when several encoders report the TIFF type after
        // aeK, the last one is used; when none is found, ni is thrown before anything is rendered
        // or the scope is opened.
        for (com.belvovio.metadata.internal.c.a.s.internal.xm.c encoder : com.belvovio.metadata.internal.c.a.s.internal.xm.c.pWj()) {
            if (com.belvovio.metadata.internal.c.a.s.ms.System.m.fF(com.belvovio.metadata.internal.c.a.s.ms.System.m.aeK(encoder.ly()),
                    "image/tiff")) {
                codec = encoder;
            }
        }

        // r.FLJ is the key for slot 0 of the parameters, and that slot is rewritten for each image
        // below with 18, 23 or 20.
        com.belvovio.metadata.internal.c.a.s.internal.xm.r frames = com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLJ;
        if (codec == null) {
            throw new ni("Multi-page TIFF encoder not found.");
        }

        com.belvovio.metadata.internal.c.a.s.internal.xm.k encoderParams;
        // Slot 0 is left for the frame value. A non-zero compression type adds an FLF entry from
        // bjm, so with compression 2 the array is [frame, FLF=3, FLE=pixel format], while
        // compression 0 gives only [frame, FLE=pixel format].
        if (options.getCompressionType() != 0) {
            encoderParams = new com.belvovio.metadata.internal.c.a.s.internal.xm.k(3);
            encoderParams.pWw()[1] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLF,
                    bjm(options.getCompressionType()));
            encoderParams.pWw()[2] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLE,
                    (long) options.getPixelFormat());
        }
        else {
            encoderParams = new com.belvovio.metadata.internal.c.a.s.internal.xm.k(2);
            encoderParams.pWw()[1] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLE,
                    (long) options.getPixelFormat());
        }

        com.belvovio.metadata.internal.c.a.s.ms.System.a scope = presentation.kHj();
        try {
            // The image loop below runs when kMM() is not a cs; otherwise Mx does the rendering
            // with the codec and parameters prepared above.
            if (!com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(options.kMM(), cs.class)) {
                com.belvovio.metadata.internal.c.a.s.internal.brush.M image = null;
                for (int i = 0; i < slidePositions.length; i++) {
                    // kAw() is called once per listed position, before the range and hidden
                    // checks, so the token is consulted even while skipped positions are walked.
                    cancelToken.kAw();

                    // Positions are converted to 0-based here; on a 3-slide deck only 1..3 pass,
                    // so 0 or 4 are skipped without an error.
                    int slideIndex = slidePositions[i] - 1;
                    if (slideIndex < 0 || slideIndex > presentation.kws().size() - 1) {
                        continue;
                    }

                    oj slide = (oj) presentation.kws().bgC(slideIndex);
                    if (slide == null || (slide.fmr() && !options.kML())) {
                        continue;
                    }

                    // The size comes from kwv() when krG().kvf() is non-zero and from kwu()
                    // otherwise, matching the later branch that draws the kxY() content instead of
                    // the slide.
                    com.belvovio.metadata.internal.c.a.s.internal.v3.h slideSize = (options.krG().kvf() != 0
                            ? ((mt) presentation.kwv()).kDS() : ((or) presentation.kwu()).kDS()).kPs();

                    // scale calculation
                    int scaleWidth = !options.kqE().kgu() ? options.kqE().kdv()
                            : com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.internal.fo.k.ai(slideSize.jXJ(),
                            96.0) * ((options.kzb() & 0xffffffffL) / 96.0F)), 14);
                    // When kqE().kgu() is false, the fixed kqE() sizes are used as they are.
                    // Otherwise each side is ai(side, 96.0) times the option divided by 96, with
                    // the option read as an unsigned 32-bit value, so if ai gives 960 and kzb() is
                    // 192 the width is af(1920.0, 14).
                    int scaleHeight = !options.kqE().kgu() ? options.kqE().kgw()
                            : com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.internal.fo.k.ai(slideSize.klO(),
                            96.0) * ((options.kzc() & 0xffffffffL) / 96.0F)), 14);

                    com.belvovio.metadata.internal.c.a.s.internal.brush.B imageSize = new com.belvovio.metadata.internal.c.a.s.internal.brush.B(scaleWidth,
                            scaleHeight);
                    // A fresh cache, vj and Yu are built for each slide, so nothing is shared
                    // between slides in this path.
                    com.belvovio.metadata.internal.c.a.s.internal.bp.b fontCache = new com.belvovio.metadata.internal.c.a.s.internal.bp.b<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                            com.belvovio.metadata.internal.c.a.s.internal.jp.b.class);

                    vj renderOptions = new vj();
                    renderOptions.yPy.Be(options.krP().ktR());
                    renderOptions.yPy.Bf(options.krP().ktS());
                    renderOptions.nq = options.fzn();

                    Yu graphicsContext = new Yu(slide, fontCache, renderOptions);

                    com.belvovio.metadata.internal.c.a.s.internal.brush.M slideImage;
                    // With kvf() non-zero, the slide's kxY() content is drawn instead of the
                    // slide; kvl() is called first when kvk() is null, and the content is then
                    // read again through kvk().
                    if (options.krG().kvf() != 0) {
                        if (slide.kxY().kvk() == null) {
                            slide.kxY().kvl();
                        }

                        slideImage = ((mu) slide.kxY().kvk()).kDT().a(imageSize.mTG(), renderOptions);
                    }
                    else {
                        slideImage = slide.kJA().a(imageSize.mTG(), graphicsContext);
                    }

                    // ar receives kzb() and kzc() as unsigned 32-bit values, the same two options
                    // used in the scale.
                    slideImage.ar(options.kzb() & 0xffffffffL, options.kzc() & 0xffffffffL);

                    // Only compression types 2 and 3 with a non-zero kMO() pass the image through
                    // Zi.a, which replaces slideImage; a null result there means this slide adds
                    // no frame.
                    if ((options.getCompressionType() == 2 || options.getCompressionType() == 3) && options.kMO() != 0) {
                        slideImage = Zi.a(slideImage, options.kMO());
                    }

                    if (slideImage != null) {
                        // The first image that is not null becomes the base: it is saved to output
                        // with frame value 18, and every later image is added to that base with
                        // value 23 rather than saved on its own.
                        if (image == null) {
                            image = slideImage;
                            encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(frames, 18L);
                            image.a(output, codec, encoderParams);
                        }
                        else {
                            encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(frames, 23L);
                            image.a(slideImage, encoderParams);
                        }
                    }
                }

                // A final call with value 20 on the base image closes the sequence; if no slide
                // produced an image, nothing at all is written to output.
                if (image != null) {
                    encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(frames, 20L);
                    image.a(encoderParams);
                }
            }
            else {
                // Same lE handling as in the mU handout branch: kux() supplies one only when kuw()
                // has none, and in that case kuy() follows Mx.
                boolean releaseHyperlinks = false;
                lE hyperlinks = (lE) presentation.kwz().kuw();

                if (hyperlinks == null) {
                    releaseHyperlinks = true;
                    hyperlinks = (lE) presentation.kwz().kux();
                }

                new Mx(hyperlinks, (cs) options.kMM(), options.kML()).a(slidePositions, codec, output, options, encoderParams, cancelToken);

                if (releaseHyperlinks) {
                    presentation.kwz().kuy();
                }
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * Writes one slide to a TIFF using kw options. options must also be a pi, because the size
     * rule reads kqE() through that cast, and the slide size always comes from the slide's
     * kbP().kwu(), with no kvf() choice.
     */
    static void a(oj slide, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, kw options) {
        com.belvovio.metadata.internal.c.a.s.internal.xm.c codec = null;
        // As in the multi-page path, the last encoder whose type matches is used, and ni is thrown
        // when none matches.
        for (com.belvovio.metadata.internal.c.a.s.internal.xm.c encoder : com.belvovio.metadata.internal.c.a.s.internal.xm.c.pWj()) {
            if (com.belvovio.metadata.internal.c.a.s.ms.System.m.fF(com.belvovio.metadata.internal.c.a.s.ms.System.m.aeK(encoder.ly()),
                    "image/tiff")) {
                codec = encoder;
            }
        }

        if (codec == null) {
            throw new ni("TIFF encoder not found.");
        }

        // The parameter layout is the same as in the multi-page path; slot 0 is set to 18 for the
        // save and to 20 for the closing call.
        com.belvovio.metadata.internal.c.a.s.internal.xm.k encoderParams;
        if (options.getCompressionType() != 0) {
            encoderParams = new com.belvovio.metadata.internal.c.a.s.internal.xm.k(3);
            encoderParams.pWw()[1] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLF,
                    bjm(options.getCompressionType()));
            encoderParams.pWw()[2] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLE,
                    (long) options.getPixelFormat());
        }
        else {
            encoderParams = new com.belvovio.metadata.internal.c.a.s.internal.xm.k(2);
            encoderParams.pWw()[1] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLE,
                    (long) options.getPixelFormat());
        }

        com.belvovio.metadata.internal.c.a.s.internal.v3.h slideSize = ((or) slide.kbP().kwu()).kDS().kPs();
        int scaleWidth = !((pi) options).kqE().kgu() ? ((pi) options).kqE().kdv()
                : com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.internal.fo.k.ai(slideSize.jXJ(),
                96.0) * ((options.kzb() & 0xffffffffL) / 96.0F)), 14);
        int scaleHeight = !((pi) options).kqE().kgu() ? ((pi) options).kqE().kgw()
                : com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.internal.fo.k.ai(slideSize.klO(),
                96.0) * ((options.kzc() & 0xffffffffL) / 96.0F)), 14);

        com.belvovio.metadata.internal.c.a.s.internal.brush.B imageSize = new com.belvovio.metadata.internal.c.a.s.internal.brush.B(scaleWidth,
                scaleHeight);
        com.belvovio.metadata.internal.c.a.s.internal.bp.b fontCache = new com.belvovio.metadata.internal.c.a.s.internal.bp.b<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                com.belvovio.metadata.internal.c.a.s.internal.jp.b.class);

        vj renderOptions = new vj();
        renderOptions.yPy.Be(options.krP().ktR());
        renderOptions.yPy.Bf(options.krP().ktS());
        renderOptions.nq = options.fzn();

        Yu graphicsContext = new Yu(slide, fontCache, renderOptions);

        com.belvovio.metadata.internal.c.a.s.internal.brush.M slideImage = slide.kJA().a(imageSize.mTG(), graphicsContext);
        slideImage.ar(options.kzb() & 0xffffffffL, options.kzc() & 0xffffffffL);
        encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLJ,
                18L);
        // The image is saved with 18 in slot 0 and then finished by a second call carrying 20, so
        // the output holds this one slide's image.
        slideImage.a(output, codec, encoderParams);
        encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLJ,
                20L);
        slideImage.a(encoderParams);
    }

    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, cx options, le cancelToken) {
        int[] allSlideIndexes = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndexes.length; i++) {
            allSlideIndexes[i] = i + 1;
        }

        a(presentation, output, allSlideIndexes, options, cancelToken);
    }

    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, cu options, le cancelToken) {
        int[] allSlideIndexes = new int[presentation.kws().size()];
        for (int i = 0; i < allSlideIndexes.length; i++) {
            allSlideIndexes[i] = i + 1;
        }

        a(presentation, output, allSlideIndexes, options, cancelToken);
    }

    /**
     * HTML export for cx options. A cs in krO() sends the job to Mx. Otherwise a cv writer from
     * bfW() emits presentation and per-slide markup through the cw context. Each slide's visual
     * goes into either an SVG canvas (outputMode other than 1) or a JPEG, PNG or TIFF image
     * (outputMode 1), and is embedded inline or stored through the gR store as the pre-pass helper
     * decided.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, cx options, le cancelToken) {
        // A null options argument is replaced by a default cx, so callers may pass null here,
        // unlike in the mU path.
        if (options == null) {
            options = new cx();
        }

        if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(options.krO(), cs.class)) {
            boolean releaseHyperlinks = false;
            lE hyperlinks = (lE) presentation.kwz().kuw();

            if (hyperlinks == null) {
                releaseHyperlinks = true;
                hyperlinks = (lE) presentation.kwz().kux();
            }

            // The handout branch returns at once, before the writer, store and caches below are
            // created, so none of the later finally blocks apply to it.
            new Mx(hyperlinks, (cs) options.krO(), options.krR()).a(output, slidePositions, options, cancelToken);

            if (releaseHyperlinks) {
                presentation.kwz().kuy();
            }
            return;
        }

        gR imageStore = options.krU();

        vj renderOptions = new vj();
        renderOptions.yfN = 96.0F;
        renderOptions.ygX = options.krY().qPI();
        renderOptions.xZG = options.krX();
        renderOptions.yPy.Be(options.krP().ktR());
        renderOptions.yPy.Bf(options.krP().ktS());
        renderOptions.nq = options.fzn();

        // slideTitles and imageFiles are indexed by 0-based slide index, so they have one slot per
        // slide in the deck rather than per selected slide, and the slots of slides that are not
        // exported stay null.
        Vo nameRegistry = new Vo();
        BL pageBuilder = new BL(nameRegistry);
        nN textStyle = null;
        Vu[] canvases = null;
        String[] slideTitles = new String[presentation.kws().size()];
        String[] imageFiles = new String[presentation.kws().size()];
        int[] pageIndices = null;

        // All markup goes through this m8.w, which wraps the caller's output with a
        // buffers.L(true) argument and is finished by jZj() at the end.
        com.belvovio.metadata.internal.c.a.s.internal.m8.w driver = new com.belvovio.metadata.internal.c.a.s.internal.m8.w(output,
                new com.belvovio.metadata.internal.c.a.s.internal.buffers.L(true));
        new com.belvovio.metadata.internal.c.a.s.ms.System.Xml.m(driver);

        // The pre-pass helper fills this list with the 0-based indices of the slides to write, in
        // slide-list order; it drives the main loop and supplies each slide's previous and next
        // neighbours.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o requiredSlides = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>();

        om outputOptions = options.krT();
        // Mode 1 renders each slide to a raster image, and every other value takes the canvas
        // setup below.
        int outputMode = outputOptions.keB();

        String imageMime = "image/svg+xml";
        String imageExtension = "svg";

        com.belvovio.metadata.internal.c.a.s.internal.xm.c imageCodec = null;
        com.belvovio.metadata.internal.c.a.s.internal.xm.k encoderParams = null;

        // The page size comes from kwv() when krQ().kvf() is non-zero and from kwu() otherwise; it
        // sets the cw context size and the aspect ratio passed to bfW.
        com.belvovio.metadata.internal.c.a.s.internal.v3.h pageSize = (options.krQ().kvf() != 0 ? ((mt) presentation.kwv()).kDS()
                : ((or) presentation.kwu()).kDS()).kPs();

        cw context;

        // In image mode the context gets the page size and 3, and pageIndices gets one slot per
        // slide for store ids. The image type is chosen by comparing kJO().kmt() with the f.pWp(),
        // f.mTy() and f.ppQ() formats, and any other format throws d before anything is written.
        if (outputMode == 1) {
            context = new cw(driver, pageSize.kPs(), 3, slidePositions);
            pageIndices = new int[presentation.kws().size()];

            if (com.belvovio.metadata.internal.c.a.s.ms.System.z.a(outputOptions.kJO().kmt(),
                    com.belvovio.metadata.internal.c.a.s.internal.xm.f.pWp().kmt())) {
                imageMime = "image/jpeg";
                imageExtension = "jpg";
                // Only the JPEG case sets an encoder parameter: FLH from krV(), masked with 0xff
                // so that a byte of -1 gives 255 rather than a negative value.
                encoderParams = new com.belvovio.metadata.internal.c.a.s.internal.xm.k(1);
                encoderParams.pWw()[0] = new com.belvovio.metadata.internal.c.a.s.internal.xm.b(com.belvovio.metadata.internal.c.a.s.internal.xm.r.FLH,
                        options.krV() & 0xff);
            }
            else if (com.belvovio.metadata.internal.c.a.s.ms.System.z.a(outputOptions.kJO().kmt(),
                    com.belvovio.metadata.internal.c.a.s.internal.xm.f.mTy().kmt())) {
                imageMime = "image/png";
                imageExtension = "png";
            }
            else {
                if (!com.belvovio.metadata.internal.c.a.s.ms.System.z.a(outputOptions.kJO().kmt(),
                        com.belvovio.metadata.internal.c.a.s.internal.xm.f.ppQ().kmt())) {
                    throw new com.belvovio.metadata.internal.c.a.s.exceptions.d("Unsupported image format");
                }
                imageMime = "image/tiff";
                imageExtension = "tif";
            }

            // The first encoder whose ly() equals the chosen type is taken, unlike the TIFF
            // search, which keeps the last match; if none matches, imageCodec stays null and is
            // passed on as is.
            for (com.belvovio.metadata.internal.c.a.s.internal.xm.c encoder : com.belvovio.metadata.internal.c.a.s.internal.xm.c.pWj()) {
                if (com.belvovio.metadata.internal.c.a.s.ms.System.m.fF(encoder.ly(), imageMime)) {
                    imageCodec = encoder;
                    break;
                }
            }
        }
        else {
            // In canvas mode the context gets the page size divided by 72 on each side, ly is set
            // on the vj, and canvases gets one slot per slide for the helper to fill.
            int index = 0;
            com.belvovio.metadata.internal.c.a.s.internal.v3.h canvasSize = new com.belvovio.metadata.internal.c.a.s.internal.v3.h(pageSize.jXJ()
                    / 72.0F, pageSize.klO() / 72.0F);
            context = new cw(driver, canvasSize.kPs(), 0, slidePositions);
            renderOptions.ly = true;
            canvases = new Vu[presentation.kws().size()];

            // An existing nN from the om's kJP().kIg() is reused when present, and krS() must then
            // be an om. Otherwise a new one is built from kxs(), krV() masked to 0..255, and
            // krW(). Either way, the store and krX() are then set on it.
            textStyle = (nN) (options.krS() != null && ((om) options.krS()).kJP() != null ? ((om) options.krS()).kJP().kIg() : null);
            if (textStyle == null) {
                textStyle = new nN();
                textStyle.agh(options.kxs());
                textStyle.bhH(options.krV() & 0xff);
                textStyle.bhI(options.krW());
            }
            textStyle.a(imageStore);
            textStyle.Cm(options.krX());
        }

        // bfW receives the page height over the width as a percentage, narrowed by af with 13: a
        // 720 by 540 page gives 540 / 720 * 100 = 75.
        cv htmlWriter = options.bfW(com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(pageSize.klO() / pageSize.jXJ() * 100.0F, 13));

        com.belvovio.metadata.internal.c.a.s.ms.System.a scope = presentation.kHj();
        try {
            com.belvovio.metadata.internal.c.a.s.internal.bp.b fontCache = new com.belvovio.metadata.internal.c.a.s.internal.bp.b<>(com.belvovio.metadata.internal.c.a.s.internal.jp.d.class,
                    com.belvovio.metadata.internal.c.a.s.internal.jp.b.class);
            try {
                // Only when krH() is a bA: the fonts found on the selected slides, minus those
                // whose names bA already lists, go to pageBuilder.a, and bA's name list goes to
                // aC.
                bA fontInfo = com.belvovio.metadata.internal.c.a.s.internal.cg.c.q(htmlWriter.krH(), bA.class);
                if (fontInfo != null) {
                    pageBuilder.a(a(presentation, fontInfo, slidePositions));
                    pageBuilder.aC(fontInfo.kov().qIV());
                }

                // This must run before any slide markup. It records titles, file names or store
                // ids, canvases and the list of slides to write, and it drops slides the registry
                // rejects.
                a(presentation, slidePositions, slideTitles, imageFiles, pageIndices, canvases, requiredSlides, imageMime, pageBuilder, nameRegistry, imageStore, imageExtension, outputMode, textStyle, options);

                // The writer calls come in a fixed order: d for the presentation, then c, the
                // visual and d for each slide, then e for the presentation, with krI() after each
                // cv call for a slide and after the final one.
                htmlWriter.d(context, presentation);

                // The font names are added to pageBuilder.ysd after the helper has run; slide
                // builders made by the helper hold the same ysd object, so they see these names
                // too.
                for (It font : pageBuilder.lkv()) {
                    pageBuilder.ysd.addItem(font.qPF());
                }

                if (!com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(options.krO(), cs.class)) {
                    for (int i = 0; i < requiredSlides.size(); i++) {
                        cancelToken.kAw();

                        int slideIndex = (Integer) requiredSlides.get_Item(i);
                        // The neighbours are the 0-based indices of the previous and next written
                        // slides, -1 at the ends: for requiredSlides [0, 2, 3] and i = 1, the call
                        // is bw(0, 2, 3).
                        int prevIndex = i > 0 ? ((Integer) requiredSlides.get_Item(i - 1)).intValue() : -1;
                        int nextIndex = i + 1 < requiredSlides.size() ? ((Integer) requiredSlides.get_Item(i + 1)).intValue() : -1;

                        oj slide = (oj) presentation.kws().bgC(slideIndex);
                        context.bw(prevIndex, slideIndex, nextIndex);
                        htmlWriter.c(context, slide);
                        context.krI();

                        // A null file name means the registry chose inline output. In canvas mode
                        // the canvas is drawn with xZI set and is written into the context only
                        // when rqh() holds; in image mode the image is embedded as a base64 data
                        // URI.
                        if (imageFiles[slideIndex] == null) {
                            if (outputMode == 0) {
                                Vu canvas = canvases[slideIndex];
                                canvas.xZI = true;
                                // When kvf() is non-zero, the slide's kxY() content (made by kvl()
                                // when kvk() is null) is drawn through the mu cast; otherwise the
                                // slide itself is drawn, with the cancel token.
                                if (options.krQ().kvf() != 0) {
                                    hS layout = slide.kxY().kvk();

                                    if (layout == null) {
                                        layout = slide.kxY().kvl();
                                    }

                                    yQ renderContext = new yQ(layout, fontCache, renderOptions, context, htmlWriter.krH(), textStyle.kxp());
                                    ((mu) layout).kDT().a(canvas, renderContext, renderOptions);
                                }
                                else {
                                    yQ renderContext = new yQ(slide, fontCache, renderOptions, context, htmlWriter.krH(), textStyle.kxp());
                                    slide.kJA().a(canvas, null, renderContext, renderOptions, cancelToken);
                                }

                                if (canvas.rqh()) {
                                    canvas.b(context.krK(), false);
                                }
                            }
                            else {
                                // The image size is the kwu() slide size times kJQ(), with each
                                // side passed through ax.mt and narrowed with af: a 720 by 540
                                // slide with kJQ() of 1.5 gives mt(1080.0) by mt(810.0).
                                com.belvovio.metadata.internal.c.a.s.internal.v3.h size = ((or) presentation.kwu()).kDS().kPs();
                                com.belvovio.metadata.internal.c.a.s.internal.brush.B imageSize = new com.belvovio.metadata.internal.c.a.s.internal.brush.B(com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.ms.System.ax.mt(size.jXJ()
                                        * outputOptions.kJQ())), 14),
                                        com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.ms.System.ax.mt(com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Float.valueOf(size.klO()),
                                        13) * outputOptions.kJQ())), 14));
                                a(driver, slide.kJA().s(imageSize.mTG()), imageCodec, encoderParams);
                            }
                        }
                        else {
                            // With a file name, the visual is rendered into a memory stream, its
                            // bytes are stored in the gR store under the id the helper recorded,
                            // and only a reference to the file name goes into the markup; the
                            // stream is disposed afterwards.
                            com.belvovio.metadata.internal.c.a.s.internal.m8.n stream = new com.belvovio.metadata.internal.c.a.s.internal.m8.n();
                            try {
                                if (outputMode == 0) {
                                    // Guards the canvas array before it is indexed, turning a
                                    // missing array into a G exception.
                                    if (canvases == null) {
                                        throw new com.belvovio.metadata.internal.c.a.s.exceptions.G("Canvas couldn't be empty.");
                                    }

                                    Vu canvas = canvases[slideIndex];

                                    if (options.krQ().kvf() != 0) {
                                        hS layout = slide.kxY().kvk();

                                        if (layout == null) {
                                            layout = slide.kxY().kvl();
                                        }

                                        yQ renderContext = new yQ(layout, fontCache, renderOptions, context, htmlWriter.krH(), textStyle.kxp());
                                        ((mu) layout).kDT().a(canvas, renderContext, renderOptions);
                                    }
                                    else {
                                        // This branch builds the yQ from slide.kJA().rre() rather
                                        // than from the slide, unlike the inline branch above.
                                        yQ renderContext = new yQ(slide.kJA().rre(), fontCache, renderOptions, context, htmlWriter.krH(), textStyle.kxp());
                                        slide.kJA().a(canvas, null, renderContext, renderOptions, cancelToken);
                                    }

                                    // The canvas writes itself into the stream, and the bytes are
                                    // stored under canvas.er, the id the helper set for this
                                    // slide.
                                    canvas.j(stream, true);
                                    imageStore.v(canvas.er, stream.toArray());
                                    driver.aew(com.belvovio.metadata.internal.c.a.s.ms.System.m.u("<object data=\"{0}\" type=\"image/svg+xml\"></object>",
                                            imageFiles[slideIndex]));
                                }
                                else {
                                    com.belvovio.metadata.internal.c.a.s.internal.v3.h size = ((or) presentation.kwu()).kDS()
                                            .kPs();
                                    com.belvovio.metadata.internal.c.a.s.internal.brush.B imageSize = new com.belvovio.metadata.internal.c.a.s.internal.brush.B(com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.ms.System.ax.mt(size.jXJ()
                                            * outputOptions.kJQ())), 14),
                                            com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Double.valueOf(com.belvovio.metadata.internal.c.a.s.ms.System.ax.mt(com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(Float.valueOf(size.klO()),
                                            13) * outputOptions.kJQ())), 14));
                                    slide.kJA().s(imageSize.mTG()).a(stream, imageCodec, encoderParams);
                                    // The image bytes are stored under pageIndices[slideIndex],
                                    // the registry id recorded by the helper.
                                    imageStore.v(pageIndices[slideIndex], stream.toArray());
                                    driver.aew(com.belvovio.metadata.internal.c.a.s.ms.System.m.u("<img src=\"{0}\" class=\"slideImage\">",
                                            imageFiles[slideIndex]));
                                }
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        }

                        // Closes the slide's markup after its visual; krI() runs again before the
                        // next slide.
                        htmlWriter.d(context, slide);
                        context.krI();
                    }
                }

                // The presentation footer and jZj() run only after every required slide has been
                // written; an exception skips them but still reaches the cache cleanup below.
                htmlWriter.e(context, presentation);
                context.krI();
                driver.jZj();
            } finally {
                // release cached fonts that the presentation does not share
                Iterator entryIterator = fontCache.lsW().kiB();
                try {
                    while (entryIterator.hasNext()) {
                        com.belvovio.metadata.internal.tablestyles.Collections.Generic.k entry = (com.belvovio.metadata.internal.tablestyles.Collections.Generic.k) entryIterator.next();
                        if (!((com.belvovio.metadata.internal.c.a.s.internal.bp.b) presentation.kHo()).hC(entry.getKey())) {
                            ((com.belvovio.metadata.internal.c.a.s.internal.jp.b) entry.getValue()).moP().dispose();
                            fontCache.hE(entry.getKey());
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(entryIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * A null options argument becomes a default cu, and the call goes to the gf overload below.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, int[] slidePositions, cu options, le cancelToken) {
        if (options == null) {
            options = new cu();
        }
        a(presentation, output, options);
    }

    /**
     * Template-based HTML. It configures a pG with SW, uC and three option flags, stores named
     * settings through kNC() and named templates through kNA(), and writes the index to output.
     * When a folder path is known, it also writes the css and js files and the videos beside it,
     * and it calls kNz() last.
     */
    static void a(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, gf options) {
        pH writerOptions = new pH();
        writerOptions.a(new SW());
        writerOptions.a(new uC());
        writerOptions.CD(options.krE());
        writerOptions.CF(options.krD());
        writerOptions.CE(options.krC());

        pG htmlWriter = new pG(writerOptions);

        String slidesPath = options.krF();

        // When afh holds for the path and output is an m8.k, the path is replaced by q.aeK of the
        // m8.k's keE(); otherwise it stays as given, possibly null, and a null path later skips
        // the side files.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.m.afh(slidesPath)
                && com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(output,
                com.belvovio.metadata.internal.c.a.s.internal.m8.k.class)) {
            slidesPath = com.belvovio.metadata.internal.c.a.s.internal.m8.q.aeK(((com.belvovio.metadata.internal.c.a.s.internal.m8.k) output)
                    .keE());
        }

        // All four path settings start as slidesPath; the non-embedded branch below replaces
        // slidesPath and adds imagesPath, but leaves mediaPath as it is set here.
        htmlWriter.kNC().y("slideMargin", 10);
        htmlWriter.kNC().y("embedImages", options.krE());
        htmlWriter.kNC().y("animateTransitions", options.krC());
        htmlWriter.kNC().y("animateShapes", options.krD());
        htmlWriter.kNC().y("navigationEnabled", false);
        htmlWriter.kNC().y("slidesPath", slidesPath);
        htmlWriter.kNC().y("stylesPath", slidesPath);
        htmlWriter.kNC().y("scriptsPath", slidesPath);
        htmlWriter.kNC().y("mediaPath", slidesPath);
        // notesPosition is the ms_2 name for krG().kvf(), obtained through V.g.
        htmlWriter.kNC().y("notesPosition", com.belvovio.metadata.internal.c.a.s.ms.System.V.g(ms_2.class, options.krG().kvf()));

        // These names are the ones the kNB() calls below refer to, such as index for output and
        // styles-master for master.css.
        htmlWriter.kNA().a("styles-pres", new Rd(null, null));
        htmlWriter.kNA().a("styles-master", new Mp(null, null));
        htmlWriter.kNA().a("scripts-animation", new Fs(null, null));
        htmlWriter.kNA().a("scripts-effects", new Of(null, null));
        htmlWriter.kNA().a("scripts-navigation", new Lv(null, null));
        htmlWriter.kNA().a("index", new yl(null, null));
        htmlWriter.kNA().a("slide", new Gf(null, null));
        htmlWriter.kNA().a("autoshape", new Bf(null, null));
        htmlWriter.kNA().a("textframe", new Rk(null, null));
        htmlWriter.kNA().a("paragraph", new BG(null, null));
        htmlWriter.kNA().a("bullet", new vy(null, null));
        htmlWriter.kNA().a("portion", new Ba(null, null));

        htmlWriter.kNA().a("videoframe", new sW(null, null));
        htmlWriter.kNA().a("pictureframe", new yj(null, null));

        htmlWriter.kNA().a("table", new PN(null, null));
        htmlWriter.kNA().a("shape", new Sj(null, null));

        // When krE() is false, images are written as files. The path is resolved the same way
        // again and the images go to an images folder under it: b writes the presentation's kwE()
        // pictures, and the iE overload writes shape images and videos.
        if (!options.krE()) {
            String slidesPath1 = options.krF();

            if (com.belvovio.metadata.internal.c.a.s.ms.System.m.afh(slidesPath1)
                    && com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(output,
                    com.belvovio.metadata.internal.c.a.s.internal.m8.k.class)) {
                slidesPath1 = com.belvovio.metadata.internal.c.a.s.internal.m8.q.aeK(((com.belvovio.metadata.internal.c.a.s.internal.m8.k) output)
                        .keE());
            }

            String mediaPath = com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath1, "images");
            htmlWriter.kNC().y("slidesPath", slidesPath1);
            htmlWriter.kNC().y("imagesPath", mediaPath);
            // The presentation is cast to iE here, so in the non-embedded case it must be one.
            b(htmlWriter, mediaPath, presentation);
            a(htmlWriter, mediaPath, (iE) presentation);
        }

        htmlWriter.kNB().a(output, "index", presentation);

        // The side files are written only when a path is known: five css and js files from their
        // templates, with the master file built from the first kwx() entry, then the videos, into
        // the mediaPath setting, which still holds slidesPath.
        if (slidesPath != null) {
            htmlWriter.kNB().e(com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath, "pres.css"), "styles-pres", presentation);
            htmlWriter.kNB().e(com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath, "master.css"), "styles-master",
                    (lI) presentation.kwx().bgh(0));
            htmlWriter.kNB().e(com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath, "animation.js"), "scripts-animation",
                    presentation);
            htmlWriter.kNB().e(com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath, "effects.js"), "scripts-effects", presentation);
            htmlWriter.kNB().e(com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(slidesPath, "navigation.js"), "scripts-navigation",
                    presentation);
            a(htmlWriter, (String) htmlWriter.kNC().agn("mediaPath"), presentation);
        }

        htmlWriter.kNz();
    }

    /**
     * Writes each pD found by XY.a as video{index}.{ext} under mediaPath, counting from 0 in list
     * order, so the third pD becomes video2 with the extension from kNs(). Its kzu() is read as a
     * pB, and the ia returned by the first kNB().a call is passed back with the same media data.
     */
    public static void a(pG writer, String mediaPath, nr presentation) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o videos = XY.a(pD.class, presentation);
        for (int index = 0; index < videos.size(); index++) {
            pB mediaData = com.belvovio.metadata.internal.c.a.s.internal.cg.c.q(((pD) videos.get_Item(index)).kzu(), pB.class);
            String extension = mediaData.kNs();

            // write video file
            String videoFileName = com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(mediaPath,
                    com.belvovio.metadata.internal.c.a.s.ms.System.m.u("video{0}.{1}", Integer.valueOf(index), extension));
            ia htmlVideo = writer.kNB().a(videoFileName, mediaData);
            writer.kNB().a(htmlVideo, mediaData);
        }
    }

    /**
     * Writes shape images and videos for every slide, then for each distinct kxX() object and its
     * ktX(), in that order. A single counter, kept in videoCount and passed in a one-element
     * array, numbers every file this method writes, so the numbers keep rising across slides and
     * across both videos and images.
     */
    static void a(pG writer, String mediaPath, iE source) {
        long videoCount = 0L;
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.j processedPlaceholders = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>();

        Iterator slideIterator = source.kws().jXX();
        try {
            while (slideIterator.hasNext()) {
                oj slide = (oj) slideIterator.next();
                Iterator shapeIterator = slide.kbx().jXX();
                try {
                    while (shapeIterator.hasNext()) {
                        jm shape = (jm) shapeIterator.next();
                        // The one-element array lets the per-shape helper advance the counter, and
                        // copying it back keeps the count for the next shape.
                        long[] counter = {videoCount};
                        a(shape, writer, mediaPath, source, counter);
                        videoCount = counter[0];
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(shapeIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) shapeIterator).dispose();
                    }
                }

                // containsItem keeps each kxX() and ktX() only once even when several slides share
                // them, so the second loop writes their shapes a single time.
                if (!processedPlaceholders.containsItem(slide.kxX())) {
                    processedPlaceholders.addItem(slide.kxX());
                }

                if (!processedPlaceholders.containsItem(slide.kxX().ktX())) {
                    processedPlaceholders.addItem(slide.kxX().ktX());
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(slideIterator,
                    com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.a) slideIterator).dispose();
            }
        }

        Iterator placeholderIterator = processedPlaceholders.jXX();
        try {
            while (placeholderIterator.hasNext()) {
                Iterator shapeIterator = ((di) placeholderIterator.next()).kbx().jXX();
                try {
                    while (shapeIterator.hasNext()) {
                        jm shape = (jm) shapeIterator.next();
                        long[] counter = {videoCount};
                        a(shape, writer, mediaPath, source, counter);
                        videoCount = counter[0];
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(shapeIterator,
                            com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.a) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(placeholderIterator,
                    com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.a) placeholderIterator).dispose();
            }
        }
    }

    /**
     * Writes every kwE() image as image{index}.{ext}. EMF and WMF content types get png as the
     * extension, so entry 3 of type image/x-wmf becomes image3.png; other types take their
     * extension from mM.kEN().kcx().
     */
    static void b(pG writer, String mediaPath, iE source) {
        for (int index = 0; index < source.kwE().size(); index++) {
            ig image = source.kwE().bgb(index);
            String extension;

            if (!"image/x-emf".equals(image.getContentType()) && !"image/x-wmf".equals(image.getContentType())) {
                extension = ((mM) image).kEN().kcx();
            }
            else {
                extension = "png";
            }

            // write image file
            String imageFileName = com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(mediaPath,
                    com.belvovio.metadata.internal.c.a.s.ms.System.m.u("image{0}.{1}", Integer.valueOf(index), extension));
            ia htmlImage = writer.kNB().a(imageFileName, image);
            writer.kNB().a(htmlImage, image);
        }
    }

    /**
     * Per-shape file writer. It skips hidden shapes, placeholders whose cDa() is 5 or -1, and is
     * shapes; it writes kK shapes as video files and renders everything else to a PNG named after
     * the shape and the counter. Each file it writes advances videoCount[0] by one.
     */
    private static void a(jm shape, pG writer, String mediaPath, iE source, long[] videoCount) {
        if (shape.fmr()) {
            return;
        }

        o placeholder = com.belvovio.metadata.internal.c.a.s.internal.cg.c.q(shape, o.class);

        if (placeholder != null && (placeholder.cDa() == 5 || placeholder.cDa() == -1)) {
            return;
        }

        kK videoShape = com.belvovio.metadata.internal.c.a.s.internal.cg.c.q(shape, kK.class);

        // A kK shape's media is written as video{n}.{ext}, where n is the current counter, and the
        // counter is then incremented.
        if (videoShape != null) {
            pB mediaData = (pB) videoShape.kzu();
            String videoFileName = com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(mediaPath,
                    com.belvovio.metadata.internal.c.a.s.ms.System.m.u("video{0}.{1}", Long.valueOf(videoCount[0]++), mediaData.kNs()));
            ia htmlVideo = writer.kNB().a(videoFileName, mediaData);
            writer.kNB().a(htmlVideo, mediaData);
            return;
        }

        if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(shape, is.class)) {
            return;
        }

        com.belvovio.metadata.internal.c.a.s.internal.brush.M image;

        // A placeholder with text is rendered from a clone with its paragraphs cleared, so the
        // picture shows the shape without its text. The clone is attached to the first slide's
        // shapes, so at least one slide must exist, and the finally removes it again even if
        // rendering fails.
        if (placeholder != null && !com.belvovio.metadata.internal.c.a.s.ms.System.m.afh(placeholder.jYt().getText())) {
            // render a temporary clone of the placeholder without its text
            o autoShape = (o) source.kws().bgC(0).kbx().l(placeholder);
            try {
                autoShape.jYt().kyA().clear();
                image = autoShape.kIA();
            } finally {
                source.kws().bgC(0).kbx().k(autoShape);
            }
        }
        else if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(shape, ez.class)) {
            // ez shapes are drawn through aW.c with 2, 1.0F and 1.0F; all other shapes use the nY
            // kIA() image.
            image = ((aW) shape).c(2, 1.0F, 1.0F);
        }
        else {
            image = ((nY) shape).kIA();
        }

        // The name is aeK of k.jc(shape).kfY() followed by the counter and .png: with a counter of
        // 4 the name ends in 4.png, and the counter becomes 5.
        String imageFileName = com.belvovio.metadata.internal.c.a.s.internal.m8.q.fp(mediaPath,
                com.belvovio.metadata.internal.c.a.s.ms.System.m.u("{0}{1}.png",
                new Object[]{com.belvovio.metadata.internal.c.a.s.ms.System.m.aeK(com.belvovio.metadata.internal.c.a.s.ms.System.k.jc(shape)
                .kfY()), Long.valueOf(videoCount[0]++)}));
        com.belvovio.metadata.internal.c.a.s.internal.m8.n imageStream = new com.belvovio.metadata.internal.c.a.s.internal.m8.n();

        try {
            // The image is encoded with f.mTy(), the format this class pairs with image/png, and
            // the bytes go to the writer through q(); the returned ia is then linked to the shape.
            image.a(imageStream, com.belvovio.metadata.internal.c.a.s.internal.xm.f.mTy());
            ia htmlImage = writer.kNB().q(imageFileName, imageStream.toArray());
            writer.kNB().a(htmlImage, shape);
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }

        image.dispose();
    }

    /**
     * Forwards to zn.a; the cx rendering in this class is reached through the a overloads instead.
     */
    static void b(nr presentation, com.belvovio.metadata.internal.c.a.s.internal.m8.y output, cx options, le cancelToken) {
        zn.a(presentation, output, options, cancelToken);
    }

    /**
     * Encodes the image into a memory stream and embeds it in an img tag as a base64 data URI;
     * only the first getLength() bytes of getBuffer() are converted, so only the bytes actually
     * written are included.
     */
    static void a(com.belvovio.metadata.internal.c.a.s.internal.m8.w driver,
            com.belvovio.metadata.internal.c.a.s.internal.brush.K image,
            com.belvovio.metadata.internal.c.a.s.internal.xm.c imageCodec,
            com.belvovio.metadata.internal.c.a.s.internal.xm.k encoderParams) {
        com.belvovio.metadata.internal.c.a.s.internal.m8.n stream = new com.belvovio.metadata.internal.c.a.s.internal.m8.n();
        try {
            image.a(stream, imageCodec, encoderParams);
            driver.aew(com.belvovio.metadata.internal.c.a.s.ms.System.m.u("<img src=\"data:;base64,{0}\" class=\"slideImage\">",
                    com.belvovio.metadata.internal.c.a.s.ms.System.az.bt(stream.getBuffer(), 0, (int) stream.getLength())));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Pre-pass over the selected slides for the cx export. It gives each slide a title and a
     * registry id, decides whether the slide is stored as a separate file, inline or dropped,
     * queues it in requiredSlides, and prepares its canvas or its image store id.
     */
    private static void a(nr presentation,
                          int[] slideIndices,
                          String[] slideTitles,
                          String[] pageUrls,
                          int[] pageIndices,
                          Vu[] canvases,
                          com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<Integer> requiredSlides,
                          String imageMime,
                          BL builder,
                          Vo nameRegistry,
                          gR imageStore,
                          String imageExtension,
                          int outputMode,
                          nN textStyle,
                          cx options) {
        // The ids of the slides that some kHf().ksE() entry points to; a canvas for such a slide
        // gets its slide number in yhP, and any other canvas gets -1.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o slideIds = e(presentation);

        for (int position = 0; position < slideIndices.length; position++) {
            if (slideIndices[position] < 1 || slideIndices[position] > presentation.kws().size()) {
                continue;
            }

            oj slide = (oj) presentation.kws().bgC(slideIndices[position] - 1);
            if (slide == null || (slide.fmr() && !options.krR())) {
                continue;
            }

            // builder.bjy is called for every slide that passes the range and hidden checks, even
            // one that the registry later drops.
            builder.bjy(slide.getSlideNumber());

            // the first title placeholder with text gives the slide title
            Iterator shapeIterator = slide.kbx().jXX();
            // The title comes from the first o shape whose kxA() is non-null with kah() of 0 or 2,
            // read through pd.kLL(); if there is none, the slot stays null. Every shape is cast to
            // nY, so the collection must hold only nY objects.
            try {
                while (shapeIterator.hasNext()) {
                    nY item = (nY) shapeIterator.next();
                    if (!com.belvovio.metadata.internal.c.a.s.internal.cg.c.t(item, o.class)) {
                        continue;
                    }

                    if (item.kxA() == null || (item.kxA().kah() != 0 && item.kxA().kah() != 2)) {
                        continue;
                    }

                    slideTitles[slideIndices[position] - 1] = ((pd) ((o) item).jYt()).kLL();
                    break;
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(shapeIterator,
                        com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.a) shapeIterator).dispose();
                }
            }

            int flags = 0;
            int[] status = {0};
            // The registry returns an id and reports a status through the array. Status 0 means a
            // separate file whose name comes from imageStore.gN(id, 0), 2 means the slide is
            // dropped, and any other value means inline output with a null file name.
            int id = nameRegistry.a(imageStore, slide, null, "slide", imageMime, imageExtension, status);
            int resultStatus = status[0];
            boolean separateFile = resultStatus == 0;

            if (separateFile) {
                pageUrls[slideIndices[position] - 1] = imageStore.gN(id, 0);
                // A separate file that gets no name is treated as status 2, and the slide is
                // dropped.
                if (pageUrls[slideIndices[position] - 1] == null) {
                    resultStatus = 2;
                }
            }

            if (resultStatus == 2) {
                continue;
            }

            // A slide listed twice in slideIndices is queued twice, so it is written twice.
            requiredSlides.addItem(slideIndices[position] - 1);

            if (outputMode == 0) {
                BL slideBuilder;
                // A separate file gets its own BL, which holds the page builder's lkv() fonts and
                // shares its ysd list, while inline slides draw into the page builder itself.
                if (separateFile) {
                    slideBuilder = new BL(nameRegistry);
                    slideBuilder.a(builder.lkv());
                    slideBuilder.ysd = builder.ysd;
                }
                else {
                    slideBuilder = builder;
                }

                // The canvas size comes from kwv() when krQ().kvf() is non-zero and from kwu()
                // otherwise, with each side narrowed by af with 13; the canvas also takes three
                // 72.0F values, the nN and the builder.
                if (options.krQ().kvf() != 0) {
                    canvases[slideIndices[position] - 1] = new Vu(
                        com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(((mt) presentation.kwv()).kDS().jXJ(), 13),
                        com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(((mt) presentation.kwv()).kDS().klO(), 13),
                        72.0F, 72.0F, 72.0F, textStyle, slideBuilder);
                } else {
                    canvases[slideIndices[position] - 1] = new Vu(
                        com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(((or) presentation.kwu()).kDS().jXJ(), 13),
                        com.belvovio.metadata.internal.c.a.s.internal.cg.c.af(((or) presentation.kwu()).kDS().klO(), 13),
                        72.0F, 72.0F, 72.0F, textStyle, slideBuilder);
                }

                canvases[slideIndices[position] - 1].yhP = slideIds.containsItem(Long.valueOf(slide.getSlideId())) ? slideIndices[position] : -1;
                // er is the store id for a separate file and 0 for inline output, matching the
                // later imageStore.v(canvas.er, ...) call.
                canvases[slideIndices[position] - 1].er = separateFile ? id : 0;
                canvases[slideIndices[position] - 1].xZP = true;
                canvases[slideIndices[position] - 1].Rm(options.krZ());
            }
            else {
                // In image mode only the registry id is kept; it is the key under which the main
                // loop stores the encoded image.
                pageIndices[slideIndices[position] - 1] = id;
            }
        }
    }

    /**
     * Returns the fonts used on the selected slides, minus those whose qPF() name bA already
     * lists: with fonts A, B and C and names {B}, N.a returns -1 only for A and C, so the result
     * is {A, C}. The Ei selector is disposed even if dR fails.
     */
    private static It[] a(nr presentation, bA fontInfo, int[] slidePositions) {
        Ei shapeSelector = new Ei(presentation);
        It[] allFonts;
        try {
            allFonts = shapeSelector.dR(slidePositions);
        } finally {
            if (shapeSelector != null) {
                shapeSelector.dispose();
            }
        }

        String[] fontNames = fontInfo.kov().qIV();
        // size only sets the starting capacity of the result list.
        int size = allFonts.length - fontNames.length;

        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>(size);
        for (final It item : allFonts) {
            if (com.belvovio.metadata.internal.c.a.s.internal.css.N.a(fontNames,
                    new com.belvovio.metadata.internal.c.a.s.ms.System.as() {
                public boolean afh(String value) {
                    return com.belvovio.metadata.internal.c.a.s.ms.System.m.fF(value, item.qPF());
                }

                @Override
                public boolean invoke(Object obj) {
                    return afh((String) obj);
                }
            }) == -1) {
                result.addItem(item);
            }
        }

        return (It[]) result.toArray(new It[0]);
    }

    /**
     * Maps the option's compression type to the FLF parameter value: 1 gives 6, 2 gives 3, 3 gives
     * 4, 5 gives 5, and any other value, 4 included, gives 2. Callers reach it only with a
     * non-zero type.
     */
    private static long bjm(int value) {
        switch (value) {
            case 1:
                return 6L;
            case 2:
                return 3L;
            case 3:
                return 4L;
            case 5:
                return 5L;
            default:
                return 2L;
        }
    }

    /**
     * Builds one entry per slide in deck order: the 0-based output position of that slide, or -1
     * when it is not output. Hidden slides get -1 unless includeHidden is set.
     */
    private static com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<Integer> a(nr presentation,
                                                                                         int[] slideIndices,
                                                                                         boolean includeHidden) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o slideMap = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>();

        // Fast path when the list looks like the whole deck: the same length, starting at 1 and
        // ending at the slide count. Positions are then counted in deck order, so with 4 slides
        // and slide 2 hidden the map is [0, -1, 1, 2]. Only the ends are checked, so {1, 3, 3, 4}
        // also takes this path.
        if (slideIndices.length > 0 &&
            slideIndices.length == presentation.kws().size() &&
            slideIndices[0] == 1 &&
            slideIndices[slideIndices.length - 1] == presentation.kws().size()) {

            int absolutePosition = 0;
            Iterator slideEnumerator = presentation.kws().jXX();
            try {
                while (slideEnumerator.hasNext()) {
                    jx item = (jx) slideEnumerator.next();
                    int targetPosition = -1;
                    if (!item.fmr() || includeHidden) {
                        targetPosition = absolutePosition++;
                    }

                    slideMap.addItem(targetPosition);
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(slideEnumerator,
                        com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.a) slideEnumerator).dispose();
                }
            }
        }
        else {
            // General path: valid numbers keep the order given, and each slide's entry is its
            // position in that list, so for 4 visible slides and {3, 1} the map is [1, -1, 0, -1].
            // Each number indexes the deck directly, so every number must lie in 1..slide count.
            com.belvovio.metadata.internal.tablestyles.Collections.Generic.o validSlides = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>();
            for (int position = 0; position < slideIndices.length; position++) {
                if (!presentation.kws().bgC(slideIndices[position] - 1).fmr() || includeHidden) {
                    validSlides.addItem(slideIndices[position]);
                }
            }

            Iterator slideEnumerator = presentation.kws().jXX();
            try {
                while (slideEnumerator.hasNext()) {
                    jx item = (jx) slideEnumerator.next();
                    int targetPosition = -1;
                    for (int index = 0; index < validSlides.size(); index++) {
                        // The first matching list entry wins, so a number given twice maps to its
                        // first position.
                        if (((Integer) validSlides.get_Item(index)).intValue() == ((ok) presentation.kws()).d(item) + 1) {
                            targetPosition = index;
                            break;
                        }
                    }

                    slideMap.addItem(targetPosition);
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(slideEnumerator,
                        com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.a) slideEnumerator).dispose();
                }
            }
        }

        return slideMap;
    }

    /**
     * Collects the slide id of the slide referenced by each kHf().ksE() entry, taking ktE() when
     * present and ktF() otherwise. Entries with neither, or with a null ksm(), add nothing, and a
     * slide referenced twice is added twice.
     */
    private static com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<Long> e(nr presentation) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.o slideIds = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.o<>();

        Iterator linkEnumerator = presentation.kHf().ksE().jXX();
        try {
            while (linkEnumerator.hasNext()) {
                gk link = (gk) linkEnumerator.next();
                jx targetSlide = null;

                if (link.ktE() != null) {
                    targetSlide = link.ktE().ksm();
                }
                else if (link.ktF() != null) {
                    targetSlide = link.ktF().ksm();
                }

                if (targetSlide != null) {
                    slideIds.addItem(targetSlide.getSlideId());
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.cg.c.b(linkEnumerator,
                    com.belvovio.metadata.internal.c.a.s.ms.System.a.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.a) linkEnumerator).dispose();
            }
        }

        return slideIds;
    }
}
