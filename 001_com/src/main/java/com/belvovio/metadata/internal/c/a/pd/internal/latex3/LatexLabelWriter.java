/*
 * Writes a text label as a single LaTeX \put command at the label's position, with the label text
 * placed inside the braces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.LabelSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/// <summary>
/// Represents the latex writer for segment containing text.
/// </summary>

public final class LatexLabelWriter extends BaseLatexWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="LatexLabelWriter"/> class.
    /// </summary>
    /// <param name="context">The writer context.</param>

    public LatexLabelWriter(WriterContext context) {
        super(context);
    }

    @Override
    public void writeElement(Box element) {
        LabelSegment label = (LabelSegment) element;
        TextBuilder sb = new TextBuilder();
        // The text is appended as it is, with no escaping, so characters such as % or _ reach
        // LaTeX unchanged. Both coordinates use the '0.######' pattern; a label A at (10.5, 20)
        // gives \put(10.5,20){A}.
        sb.append("\\put(").append(FloatHelper.formatFloat(label.getPosition().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(label.getPosition().y, "0.######", LatexHelper.defaultOptions)).append("){").append(label.getText()).append("}");

        String latexNode = sb.toString();
        this.externalStream.write(latexNode);
    }
}
