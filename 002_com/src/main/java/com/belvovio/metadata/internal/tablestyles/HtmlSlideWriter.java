/*
 * Writes one self-contained HTML page for the Presentation2 model held by the render context.
 * renderHtml first adjusts a setting, then emits the head with title, stylesheets and scripts.
 * Next come the body's hidden flash and blackboard layers and one rendered partial per visible
 * slide. It finishes with SVG clip paths and motion paths sized to the slide, and two navigation
 * buttons placed from the slide size. All markup goes through the inherited writeLiteral,
 * writeValue and writeAttribute in call order, so the sequence of calls is the sequence of the
 * output.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.internal.io.OutputWriter;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.Context;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Adds no state of its own and uses only the context and writer held by AnimationScriptWriterBase,
 * so each instance renders whatever model its context holds when renderHtml runs.
 */
class HtmlSlideWriter extends AnimationScriptWriterBase<Presentation2> {

    /**
     * Both arguments go straight to the base class; renderHtml later reads the model and settings
     * through getContext() and writes through the inherited write methods.
     */
    public HtmlSlideWriter(RenderContext5<Presentation2> context, OutputWriter outputWriter) {
        super(context, outputWriter);
    }

    /**
     * Produces the whole document in one pass, so moving a block of writes moves that markup in
     * the page; nothing is buffered or reordered.
     */
    @Override
    public void renderHtml() {
        // The context model must be a Presentation2; any other model type fails this cast before
        // anything is written.
        Presentation2 presentation = (Presentation2) getContext().getModel();
        // Shape animations are only kept when transitions are animated too
        if (!(Boolean) getContext().getSettings().getValue("animateTransitions")) {
            // This runs before the slide loop, so the change precedes every slide render; when
            // animateTransitions is true, animateShapes keeps its prior value. The Boolean cast
            // means the setting must be present, since a null value would throw on unboxing.
            getContext().getSettings().setValue("animateShapes", false);
        }

        // Read once here for the path-effects svg; the clip paths and buttons re-read the same
        // chain through the model, so both give equal numbers as long as the model is not changed
        // during rendering.
        float width = ((Border)presentation.getComments()).getSlideSize().getWidth();
        float height = ((Border)presentation.getComments()).getSlideSize().getHeight();

        // The head declares the XHTML, SVG and XLink namespaces on the html element so the inline
        // svg markup written later parses in the page.
        writeLiteral("\r\n");
        writeLiteral("    \r\n");
        writeLiteral("<!DOCTYPE html>    \r\n");
        writeLiteral("    \r\n");
        writeLiteral("<html");
        writeLiteral("     \r\n");
        writeLiteral("    xmlns=\"http://www.w3.org/1999/xhtml\"");
        writeLiteral("    \r\n");
        writeLiteral("    xmlns:svg=\"http://www.w3.org/2000/svg\"");
        writeLiteral("    \r\n");
        writeLiteral("    xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
        writeLiteral(">    \r\n");
        writeLiteral("<head>    \r\n");
        writeLiteral("    <meta");
        writeLiteral(" charset=\"utf-8\"");
        writeLiteral(" />    \r\n");
        writeLiteral("    <title>");
        // The title is the only value in the head taken from the model; everything else in the
        // head is fixed text.
        writeValue(presentation.getProperties().getTitle());
        writeLiteral("</title>    \r\n");
        // Both stylesheet hrefs are relative, so pres.css and master.css are resolved against
        // wherever the page itself is served from.
        writeLiteral("    <link");
        writeLiteral(" rel=\"stylesheet\"");
        writeLiteral(" type=\"text/css\"");
        writeLiteral(" href=\"pres.css\"");
        writeLiteral(" />    \r\n");
        writeLiteral("    <link");
        writeLiteral(" rel=\"stylesheet\"");
        writeLiteral(" type=\"text/css\"");
        writeLiteral(" href=\"master.css\"");
        writeLiteral(" />    \r\n");
        // Plain script tags without async or defer run in document order, so the two library
        // scripts load before the local animation.js, effects.js and navigation.js.
        writeLiteral("    <script");
        writeLiteral(" src=\"https://code.jquery.com/jquery-3.6.0.min.js\"");
        writeLiteral(">\r\n");
        writeLiteral("    </script>\r\n");
        writeLiteral("    <script");
        writeLiteral(" src=\"https://cdnjs.cloudflare.com/ajax/libs/animejs/3.2.1/anime.min.js\"");
        writeLiteral(">\r\n");
        writeLiteral("    </script>\r\n");
        writeLiteral("    <script");
        writeLiteral(" src=\"animation.js\"");
        writeLiteral("></script>\r\n");
        writeLiteral("    <script");
        writeLiteral(" src=\"effects.js\"");
        writeLiteral("></script>\r\n");
        writeLiteral("    <script");
        writeLiteral(" src=\"navigation.js\"");
        writeLiteral("></script>\r\n");
        writeLiteral("</head>    \r\n");
        writeLiteral("<body>    \r\n");
        // This bg wrapper encloses the flash and blackboard layers, every slide and both svg
        // containers; it is closed only after the motion paths.
        writeLiteral("    <div");
        writeLiteral(" class=\"bg\"");
        writeLiteral(">\r\n");
        // Flash and blackboard are full slide-class layers with fixed white and black backgrounds,
        // both written with display none so they start hidden.
        writeLiteral("        <div");
        writeLiteral(" id=\"flash\"");
        writeLiteral(" class=\"slide\"");
        writeLiteral(" style=\"background-color: #FFFFFF; outline: 0; display: none;\"");
        writeLiteral(">\r\n");
        writeLiteral("        </div>\r\n");

        writeLiteral("        <div");
        writeLiteral(" id=\"blackboard\"");
        writeLiteral(" class=\"slide\"");
        writeLiteral(" style=\"background-color: #000000; outline: 0; display: none;\"");
        writeLiteral(">\r\n");
        writeLiteral("        </div>\r\n");
        writeLiteral("        \r\n");

        // Slides are visited in the order the shapes collection yields them; an empty collection
        // writes no slide markup but the rest of the page is still produced.
        Iterator<SlideShape> iterator = presentation.getShapes().iterator();

        // The try/finally makes the disposal below run even when rendering a slide throws, and the
        // exception still propagates afterwards.
        try {
            while(iterator.hasNext()) {
                SlideShape shape = iterator.next();
                // Hidden slides are not rendered
                if (!shape.isHidden()) {
                    // Each visible shape gets its own child context, and its markup comes from the
                    // "slide" partial of TemplateRenderer; the returned text is written through
                    // writeValue at this point in the page.
                    writeValue(TemplateRenderer.renderPartial(SlideShape.class, writer, "slide", getContext().createChildContext(shape)));
                }
            }
        } finally {
            // Disposal happens only when Context.isIterator reports the iterator as Disposable;
            // other iterators are left alone.
            if (Context.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }


        writeLiteral("        \r\n");
        // The svgdiv block holds a zero-size svg whose only content is the defs, so it takes no
        // layout space; its style still sets width 100% and height auto.
        writeLiteral("        <div");
        writeLiteral(" id=\"svgdiv\"");
        writeLiteral(">\r\n");
        writeLiteral("            <svg");
        writeLiteral(" width=\"");
        writeLiteral("0");
        writeLiteral("\"");
        writeLiteral(" height=\"");
        writeLiteral("0");
        writeLiteral("\"");
        writeLiteral(" xmlns=\"http://www.w3.org/2000/svg\"");
        writeLiteral(" style=\"width: 100%; height: auto;\"");
        writeLiteral(">\r\n");
        writeLiteral("                <defs>\r\n");
        // Nine clip paths follow, effectsclip and effectsclip1 through effectsclip8, each with the
        // same viewbox of 0 0 followed by the slide width and height.
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip");
        writeLiteral("\"");
        // The first two parts given to writeAttribute are the opening text and the closing quote.
        // Each valuePart then pairs a leading separator with its text, flagged true for fixed text
        // such as "0" and false for numbers formatted from the slide size by JsNumberFormatter.
        writeAttribute("viewbox", AttributeParts.positioned("  viewbox=\"", 1924), AttributeParts.positioned("\"", 2065), AttributeParts.valuePart(AttributeParts.positioned("", 1935), AttributeParts.positioned("0", 1935), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 1936), AttributeParts.positioned("0", 1937), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 1938), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 1939), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 2001), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 2002), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip1");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 2127), AttributeParts.positioned("\"", 2267), AttributeParts.valuePart(AttributeParts.positioned("", 2137), AttributeParts.positioned("0", 2137), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2138), AttributeParts.positioned("0", 2139), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2140), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 2141), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 2203), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 2204), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip2");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 2329), AttributeParts.positioned("\"", 2469), AttributeParts.valuePart(AttributeParts.positioned("", 2339), AttributeParts.positioned("0", 2339), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2340), AttributeParts.positioned("0", 2341), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2342), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 2343), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 2405), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 2406), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip3");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 2531), AttributeParts.positioned("\"", 2671), AttributeParts.valuePart(AttributeParts.positioned("", 2541), AttributeParts.positioned("0", 2541), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2542), AttributeParts.positioned("0", 2543), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2544), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 2545), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 2607), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 2608), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip4");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 2733), AttributeParts.positioned("\"", 2873), AttributeParts.valuePart(AttributeParts.positioned("", 2743), AttributeParts.positioned("0", 2743), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2744), AttributeParts.positioned("0", 2745), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2746), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 2747), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 2809), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 2810), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip5");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 2935), AttributeParts.positioned("\"", 3075), AttributeParts.valuePart(AttributeParts.positioned("", 2945), AttributeParts.positioned("0", 2945), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2946), AttributeParts.positioned("0", 2947), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 2948), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 2949), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 3011), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 3012), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip6");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 3137), AttributeParts.positioned("\"", 3277), AttributeParts.valuePart(AttributeParts.positioned("", 3147), AttributeParts.positioned("0", 3147), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3148), AttributeParts.positioned("0", 3149), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3150), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 3151), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 3213), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 3214), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip7");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 3339), AttributeParts.positioned("\"", 3479), AttributeParts.valuePart(AttributeParts.positioned("", 3349), AttributeParts.positioned("0", 3349), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3350), AttributeParts.positioned("0", 3351), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3352), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 3353), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 3415), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 3416), false));
        writeLiteral("></clipPath>\r\n");
        writeLiteral("                    <clipPath");
        writeLiteral(" id=\"");
        writeLiteral("effectsclip8");
        writeLiteral("\"");
        writeAttribute("viewbox", AttributeParts.positioned(" viewbox=\"", 3541), AttributeParts.positioned("\"", 3681), AttributeParts.valuePart(AttributeParts.positioned("", 3551), AttributeParts.positioned("0", 3551), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3552), AttributeParts.positioned("0", 3553), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3554), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth()), 3555), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 3617), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight()), 3618), false));
        // The concatenated literal closes the last clipPath, the defs, the svg and svgdiv, then
        // opens the svgdivpaths div; the split into two strings does not change the output.
        writeLiteral(StringHelper.concat("></clipPath>\r\n                </defs>\r\n            </svg>\r\n        </div>\r\n      ", "  <div"));
        writeLiteral(" id=\"");
        writeLiteral("svgdivpaths");
        writeLiteral("\"");
        writeLiteral(">\r\n");
        writeLiteral("            <svg");
        writeLiteral(" id=\"");
        writeLiteral("patheffects");
        writeLiteral("\"");
        // Unlike the clip paths, this svg gets real width and height, and its viewBox uses the
        // same width and height from the locals, so one user unit equals one unit of slide size.
        writeAttribute("width", AttributeParts.positioned(" width=\"", 3822), AttributeParts.positioned("\"", 3867), AttributeParts.valuePart(AttributeParts.positioned("", 3830), AttributeParts.positioned(JsNumberFormatter.format(width), 3830), false));
        writeAttribute("height", AttributeParts.positioned(" height=\"", 3868), AttributeParts.positioned("\"", 3915), AttributeParts.valuePart(AttributeParts.positioned("", 3877), AttributeParts.positioned(JsNumberFormatter.format(height), 3877), false));
        writeAttribute("viewBox", AttributeParts.positioned(" viewBox=\"", 3916), AttributeParts.positioned("\"", 4006), AttributeParts.valuePart(AttributeParts.positioned("", 3926), AttributeParts.positioned("0", 3926), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3927), AttributeParts.positioned("0", 3928), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 3929), AttributeParts.positioned(JsNumberFormatter.format(width), 3930), false), AttributeParts.valuePart(AttributeParts.positioned(" ", 3967), AttributeParts.positioned(JsNumberFormatter.format(height), 3968), false));
        writeLiteral(">\r\n");
        // Each motion path is written with fill none, so it only supplies geometry. Every entrance
        // path ends at 0 0 and every exit path starts at 0 0, so a shape arrives at or leaves from
        // its own position.
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("entranceBouncePath");
        writeLiteral("\"");
        // The bounce entrance starts at -310 -150 and closes in with four quadratic segments of
        // shrinking height before landing on the origin.
        writeLiteral(StringHelper.concat(" d=\"M -310 -150 Q -200 -330 -110 -20 Q -80 -80 -60 -10 Q -40 -50 -20 0 Q -10 -30 ", "0 0\""));
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("exitBouncePath");
        writeLiteral("\"");
        // The exit bounce mirrors that idea, starting at the origin and ending at 310 150 after
        // four quadratic hops.
        writeLiteral(StringHelper.concat(" d=\"M 0 0 Q 110 -180 200 130 Q 230 70 250 140 Q 270 100 290 150 Q 300 120 310 150", "\""));
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("entranceSpiralPath");
        writeLiteral("\"");
        // The spiral entrance uses four cubic segments from -430 -210 down to the origin; the exit
        // spiral runs the other way from the origin out to -350 400.
        writeLiteral(StringHelper.concat(" d=\"M -430 -210 C -310 -380 90 -380 200 -300 C 400 -200 350 60 110 130 C -130 150", " -200 -70 20 -80 C 140 -70 70 50 0 0\""));
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("exitSpiralPath");
        writeLiteral("\"");
        writeLiteral(StringHelper.concat(" d=\"M 0 0 C -50 -10 0 -90 70 -40 C 150 40 -20 150 -110 30 C -160 -50 -70 -200 160", " -150 C 370 -100 430 380 -350 400\""));
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("entranceCenterRevolvePath");
        writeLiteral("\"");
        // Both revolve paths use a radius-40 arc between 0 230 and the origin; the exit arc sets
        // the large-arc and sweep flags to 1, so it travels the longer way around instead of the
        // short curve the entrance takes.
        writeLiteral(" d=\"M 0 230 A 40 40 0 0 0 0 0\"");
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("exitCenterRevolvePath");
        writeLiteral("\"");
        writeLiteral(" d=\"M 0 0 A 40 40 0 1 1 0 230\"");
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("entranceCurveUpDownPath");
        writeLiteral("\"");
        // Both curve paths pass through points near 140 70 on the way between -70 240 and the
        // origin, entering toward the origin and exiting away from it.
        writeLiteral(" d=\"M -70 240 C 40 260 140 180 140 70 C 140 -20 30 -70 0 0\"");
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("                <path");
        writeLiteral(" id=\"");
        writeLiteral("exitCurveUpDownPath");
        writeLiteral("\"");
        writeLiteral(" d=\"M 0 0 C 10 -40 120 -40 130 70 C 120 160 90 220 -70 240\"");
        writeLiteral(" fill=\"");
        writeLiteral("none");
        writeLiteral("\"");
        writeLiteral("></path>\r\n");
        writeLiteral("            </svg>\r\n");
        writeLiteral("        </div>\r\n");
        // This closes the bg wrapper opened at the start of the body, so the buttons sit outside
        // it.
        writeLiteral("    </div>\r\n");
        writeLiteral("        \r\n");
        // Both buttons share the navigationButton class and are told apart only by their ids
        // PrevSlide and NextSlide; their style positions them from the slide size.
        writeLiteral("    <button");
        writeLiteral(" class=\"");
        writeLiteral("navigationButton");
        writeLiteral("\"");
        writeLiteral(" id=\"");
        writeLiteral("PrevSlide");
        writeLiteral("\"");
        // Left is width / 2 − 105 and top is height + 40. For a 960 by 540 slide that gives left
        // 375 and top 580, which puts Prev to the left of the horizontal centre and below the
        // slide.
        writeAttribute("style", AttributeParts.positioned(" style=\"", 5241), AttributeParts.positioned("\"", 5412), AttributeParts.valuePart(AttributeParts.positioned("", 5249), AttributeParts.positioned("left:", 5249), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5254), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth() / 2.0F - 100.0F - 5.0F), 5255), false), AttributeParts.valuePart(AttributeParts.positioned("", 5331), AttributeParts.positioned("px;", 5331), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5334), AttributeParts.positioned("top:", 5335), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5339), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight() + 40.0F), 5340), false), AttributeParts.valuePart(AttributeParts.positioned("", 5408), AttributeParts.positioned("px;", 5408), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5411), AttributeParts.positioned("", 5411), true));
        writeLiteral(">Prev Slide</button>    \r\n");
        writeLiteral("    <button");
        writeLiteral(" class=\"");
        writeLiteral("navigationButton");
        writeLiteral("\"");
        writeLiteral(" id=\"");
        writeLiteral("NextSlide");
        writeLiteral("\"");
        // Left is width / 2 + 5 with the same top. For a 960 by 540 slide that gives left 485 and
        // top 580, 5 units right of the centre, so the two buttons sit on either side of it.
        writeAttribute("style", AttributeParts.positioned(" style=\"", 5490), AttributeParts.positioned("\"", 5655), AttributeParts.valuePart(AttributeParts.positioned("", 5498), AttributeParts.positioned("left:", 5498), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5503), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getWidth() / 2.0F + 5.0F), 5504), false), AttributeParts.valuePart(AttributeParts.positioned("", 5574), AttributeParts.positioned("px;", 5574), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5577), AttributeParts.positioned("top:", 5578), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5582), AttributeParts.positioned(JsNumberFormatter.format(((Border)((Presentation2)getContext().getModel()).getComments()).getSlideSize().getHeight() + 40.0F), 5583), false), AttributeParts.valuePart(AttributeParts.positioned("", 5651), AttributeParts.positioned("px;", 5651), true), AttributeParts.valuePart(AttributeParts.positioned(" ", 5654), AttributeParts.positioned("", 5654), true));
        writeLiteral(">Next Slide</button>\r\n");
        // The last literal has no trailing line break, so the document ends right after the
        // closing html tag.
        writeLiteral("</body>\r\n");
        writeLiteral("</html>");
    }
}
