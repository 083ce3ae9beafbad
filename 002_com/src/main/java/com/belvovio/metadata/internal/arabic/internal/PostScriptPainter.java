/*
 * Emits PostScript operators through the output's writer to fill areas with a brush, set up text
 * drawing and stroke borders. Fills and strokes are wrapped in gsave/grestore, so the brush,
 * width, cap, join and dash settings they emit are undone afterwards. drawText leaves its
 * transforms, font and color in the current graphics state. The brush-painting helper is created
 * from the same output on first use.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class PostScriptPainter {
    private ApplicationNames output;
    private PainterHelper painter;

    PostScriptPainter(ApplicationNames output) {
        this.output = output;
    }

    /**
     * A null or empty brush writes nothing at all, not even the gsave.
     */
    final void fillWithBrush(TextureSource brush, RectF rect) throws Exception {
        if (brush == null || brush.isEmpty()) {
            return;
        }

        output.getWriter().writeCommand("gsave");
        getPainter().paintBrush(brush, rect);
        output.getWriter().writeCommand("fill");
        output.getWriter().writeCommand("grestore");
    }

    final void drawText(TextStyle textStyle) throws Exception {
        // Starts from the parent style's box when there is one, else a fresh default box. The
        // special value is applied only when the font descriptor has a box, and a box still at its
        // default writes no transform.
        BoxProps untransform = (textStyle.getParentStyle() != null ? textStyle.getParentStyle().getBox() : new BoxProps());
        if (textStyle.getFontDescriptor().hasBox()) {
            untransform.apply(textStyle.getSpecialValue(), 0);
        }

        if (untransform.isDefault() == false) {
            output.getWriter().writeTransform(untransform);
        }

        if (GeometryUtils.hasDecoration(textStyle)) {
            output.getWriter().writeTextStrike(textStyle.getStrike());
        }

        // Writes the font's /AW-prefixed name and the size, followed by selectfont, then moves to
        // the position unpacked from the packed long.
        PsFont font = output.findFont(textStyle.getFontDescriptor().getFamily());
        output.getWriter().writeRaw(StringFormatter.format("/AW{0}", font.getId()));
        output.getWriter().writeValue(textStyle.getFontDescriptor().getSize());
        output.getWriter().writeLine();
        output.getWriter().writeCommand("selectfont");
        // the low 32 bits of the packed position hold the x coordinate as raw float bits
        output.getWriter().writeFormat("{0} {1} moveto", StringConverter.formatFloatGeneral(Float.intBitsToFloat((int) textStyle.getPosition())), StringConverter.formatFloatGeneral(Float.intBitsToFloat((int) (textStyle.getPosition() >>> 32))));

        // After moveto, a second transform built with setMatrix(1, -1, 0) is written, followed by
        // the text color as setrgbcolor.
        untransform = new BoxProps();
        untransform.setMatrix(1.0F, -1.0F, 0);
        output.getWriter().writeTransform(untransform);
        output.getWriter().writeFormat("{0} setrgbcolor", ColorUtils.formatColor(textStyle.getColor()));
    }

    /**
     * Borders without a non-empty brush are skipped. The miter limit is written only for join type
     * 3, and a dash pattern only when the border has dashes. The dash lengths depend on whether
     * the cap value is non-zero.
     */
    final void strokePath(Border border, RectF rect) throws Exception {
        if (border == null || border.getBrush() == null || border.getBrush().isEmpty()) {
            return;
        }

        output.getWriter().writeCommand("gsave");
        getPainter().paintBrush(border.getBrush(), rect);
        output.getWriter().writeFormat("{0} setlinewidth", StringConverter.formatFloat(border.getWidth()));

        int cap = GradientSource.cap(border);
        output.getWriter().writeFormat("{0} setlinecap", Integer.toString(cap));
        int join = GradientSource.join(border);
        output.getWriter().writeFormat("{0} setlinejoin", Integer.toString(join));

        if (border.getJoin() == 3) {
            output.getWriter().writeFormat("{0} setmiterlimit", StringConverter.formatFloat(border.getMiterLimit()));
        }

        if (border.getDashCount() != 0) {
            float[] dashes = GradientSource.dashes(border, cap != 0);
            output.getWriter().writeArray(dashes);
            output.getWriter().writeLine();
            output.getWriter().writeValue(border.getDashOffset());
            output.getWriter().writeLine();
            output.getWriter().writeCommand("setdash");
        }
        output.getWriter().writeCommand("stroke");
        output.getWriter().writeCommand("grestore");
    }

    /**
     * Created on first call and reused afterwards.
     */
    private PainterHelper getPainter() {
        return (painter == null ? (painter = new PainterHelper(output)) : painter);
    }
}
