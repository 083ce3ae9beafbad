package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.rootwriter.LatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.io.IOException;

/// <summary>
/// Provides methods to write segment with children to the external stream.
/// </summary>

public final class LatexGroupContentWriter extends LatexGroupBaseWriter {

    /// <summary>
    /// Initializes a new instance of the <see cref="LatexGroupContentWriter"/> class.
    /// </summary>
    /// <param name="context">The writer's context.</param>
    /// <param name="writer">The root writer.</param>

    public LatexGroupContentWriter(WriterContext context, LatexWriter writer) {
        super(context, writer);
    }

    /// <summary>
    /// Writes the group or form object to the external stream.
    /// </summary>
    /// <param name="element">The grouped element.</param>

    @Override
    public void writeContent(Box element) throws IOException {
        writeElement(element);

        super.writeContent(element);

        BlockElement blockElement = ValueConverter.castTo(element, BlockElement.class);
        if (blockElement != null && blockElement.getContent() != null) {
            this.externalStream.endGroup();
        }
    }

    @Override
    public void writeElement(Box element) throws IOException {
        BlockElement blockElement = ValueConverter.castTo(element, BlockElement.class);
        if (blockElement != null && blockElement.getContent() != null) {
            this.externalStream.beginGroup();
            super.writeContent(blockElement.getContent());
        }
    }

}
