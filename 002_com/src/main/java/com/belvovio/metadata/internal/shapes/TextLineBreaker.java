/*
 * Builds one line of text from the context's runs and reports its width, height and overflow. For
 * a paragraph that MeasureUtil does not call simple, every run up to a kind 16 run is emitted
 * whole, with the line height raised to the tallest font measured. Otherwise breakLine chooses a
 * break run and position; runs before it are emitted and removed, the break run is split with
 * whitespace trimmed at the cut, and a wide punctuation character after the cut is pulled onto
 * this line. emitRun advances the running width p through a one-element array, and p becomes the
 * line width.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.common.graphics.TextMetrics;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.StringExtensions;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.collections.ListHelper;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.SizeF;

import java.util.ArrayList;

class TextLineBreaker extends LineBreakerBase {

    TextLineBreaker(boolean rtl, boolean[] rc, float top, float fontFamily, FontFamily bottom, float verticalAlignment, double[] left) {
        super(rtl, rc, top, fontFamily, bottom, verticalAlignment, left);
    }

    @Override
    void layoutLines() throws Exception {
        ArrayList<FontRun> runs = context.getRuns();
        FontInfo outgoingFont = context.getParagraph().getDefaultFont();

        boolean i = false;
        int j = -1;
        float o = 0;
        float p = 0;
        // Paragraph flags of exactly 255 are passed to breakLine and also stop the height from
        // being zeroed at the end.
        boolean renderFlag = context.getParagraph().getFlags() == 255;

        TextMetrics lastMeasurer = null;
        FontInfo lastFont = null;
        if (!MeasureUtil.isSimple(context.getParagraph())) {
            int k;
            for (k = 0; k < runs.size(); k++) {
                FontRun run = runs.get(k);
                if (run.kind == 16) {
                    break;
                }
                if (run.font == null) {
                    run.font = outgoingFont;
                }
                // Measuring happens only when the font object changes by reference: three runs
                // sharing one FontInfo are measured once, while equal but separate font objects
                // are measured again.
                if (lastMeasurer == null || lastFont == null || run.font != lastFont) {
                    lastMeasurer = FontProvider.getCurrentProvider().getMetrics(run.font.getName(), run.font.getStyle(), false);
                    float m = measureRun(lastMeasurer, run);
                    if (lineSize.getHeight() < m) {
                        lineSize.setHeight(m);
                    }
                    lastFont = run.font;
                }
                // An empty run is still emitted when forceEmit is set; NUL characters are removed
                // from the text before it is emitted.
                if (!StringExtensions.isNullOrEmpty(run.text) || context.forceEmit) {
                    run.text = StringExtensions.replace(run.text, "\0", "");
                    float[] wx = new float[] { p };
                    emitRun(run, wx);
                    p = wx[0];
                }
            }
            // The count is k + 1 capped at runs.size(), so it covers the stopping kind 16 run:
            // with three runs and a stop at index 1 it is 2, and with no stop k equals 3 and the
            // count is 3.
            ListHelper.trim(runs, 0, k + 1 > runs.size() ? runs.size() : k + 1);
        }

        else {
            int[] breakRun = new int[] { -1 }, breakPos = new int[] { -1 };
            SizeF[] lineSiz = new SizeF[] { lineSize };
            float[] wid = new float[] { 0 };

            // breakLine hands back the break run, break position, line size and width through
            // one-element arrays, and lineSize is reassigned because it may come back as a
            // different object.
            i = breakLine(outgoingFont, this.fontFamily, runs, this.options, flags, top, context.getParagraph().getFlags(), renderFlag, breakRun, breakPos, lineSiz, wid);
            lineSize = lineSiz[0];

            // With no break found, or a negative index, the whole run list is emitted as one line,
            // skipping empty runs unless forceEmit is set.
            if (!i || (breakPos[0] < 0 || breakRun[0] < 0)) {
                for (int k = 0; k < runs.size(); k++) {
                    FontRun run = runs.get(k);
                    if ((run.text == null || run.text.length() <= 0) && !context.forceEmit) {
                        continue;
                    }
                    if (run.font == null) {
                        run.font = outgoingFont;
                    }
                    float[] wx = new float[] { p };
                    emitRun(run, wx);
                    p = wx[0];
                }
                ListHelper.trim(runs, 0, runs.size());
            }

            else {
                // Index 0 is always taken because each removal shifts the list: with runs A, B, C
                // and breakRun 2, A and B are emitted and removed, leaving C first.
                for (int k = 0; k < breakRun[0]; k++) {
                    FontRun run = runs.get(0);
                    if (run.text != null && run.text.length() > 0) {
                        float[] wx = new float[] { p };
                        emitRun(run, wx);
                        p = wx[0];
                    }
                    runs.remove(0);
                }
                if (runs.size() > 0) {
                    FontRun run = runs.get(0);
                    if (run.text != null && run.text.length() > 0) {
                        FontRun lr = new FontRun();
                        // the whole run goes on this line
                        if (breakPos[0] == Integer.MAX_VALUE) {
                            run.text = StringExtensions.trimEnd(run.text);
                            float[] wx = new float[] { p };
                            emitRun(run, wx);
                            p = wx[0];
                            runs.remove(0);
                        }

                        else {
                            // The left part takes the characters before breakPos and the remainder
                            // keeps the rest: "hello world" with breakPos 6 gives "hello "
                            // (trimmed to "hello") and "world".
                            lr.text = run.text.substring(0, 0 + breakPos[0]);
                            run.text = run.text.substring(breakPos[0]);
                            run.text = StringExtensions.trimStart(run.text);
                            lr.font = run.font;
                            lr.text = StringExtensions.trimEnd(lr.text);
                            if (lr.text.length() != 0) {
                                float[] wx = new float[] { p };
                                emitRun(lr, wx);
                                p = wx[0];
                            }
                            // An emptied remainder is removed so that the next run is checked for
                            // leading wide punctuation instead.
                            if (run.text.length() == 0) {
                                runs.remove(run);
                                run = null;
                                if (runs.size() > 0)
                                    run = runs.get(0);
                            }
                            // a leading wide punctuation character is kept on this line
                            if (run != null && run.text != null && run.text.length() > 0 && FontMetrics.isWidePunctuation(run.text.charAt(0))) {
                                lr = new FontRun();
                                lr.text = run.text.substring(0, 1);
                                lr.font = run.font;
                                run.text = run.text.substring(1);
                                float[] wx = new float[] { p };
                                emitRun(lr, wx);
                                p = wx[0];
                                if (run.text.length() == 0)
                                    runs.remove(run);
                            }
                        }
                    }

                    else
                        runs.remove(0);
                }
                if (runs.size() > 0) {
                    FontRun run = runs.get(0);
                    // A leading kind 16 run left over is removed only when flags[0] is false.
                    if (!flags[0])
                        if (run.kind == 16)
                            runs.remove(0);

                }
            }

        }

        // This undoes measureRun's angleRange / 72 scaling: with angleRange 96 a measured 12 is
        // stored as 16, and 16 * 72 / 96 gives 12 again before the scales[1] factor.
        height = lineSize.getHeight() * 72 / angleRange * (float) scales[1];

        width = p;

        // The height is zeroed only on the breakLine path, since i stays false otherwise, and only
        // when no lines exist yet, flags[0] is false and the paragraph flags are not 255.
        if (lines.size() == 0 && !flags[0] && i && !renderFlag) {
            height = 0;
        }
        this.overflow = flags[0];

    }

    @Override
    protected float measureWidth(double res, float fontSize) {
        return MeasureUtil.scaleWidth(res, fontSize);
    }

    @Override
    protected float measureSpacing(String tex, float fontSize, int i) {
        return 0;
    }

    @Override
    protected float measureRun(TextMetrics lastMeasurer, FontRun run) {
        // The width is measured at scale 1 from the run's font size and converted by angleRange /
        // 72, the factor that the height calculation in layoutLines divides back out.
        return lastMeasurer.measure(measureWidth(run.font.getSize(), 1)) * angleRange / 72;
    }

}
