package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.rootwriter.LatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.ContainerSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.io.IOException;

/// <summary>
/// Provides methods to write container primitives to the external stream.
/// </summary>

final class LatexGroupWriter extends BaseLatexWriter {
    private final LatexWriter writer;

    /// <summary>
    /// Initializes a new instance of the <see cref="LatexGroupWriter"/> class.
    /// </summary>
    /// <param name="context">The writer's context.</param>
    /// <param name="writer">The root writer.</param>

    public LatexGroupWriter(WriterContext context, LatexWriter writer) {
        super(context);
        this.writer = writer;
    }


    /// <summary>
    /// Writes the container children to the external stream.
    /// </summary>
    /// <param name="element">The container element.</param>
    @Override
    public void writeContent(Box element) throws IOException {
        Preconditions.checkNotNull(element, "");
        ContainerSegment container = (ContainerSegment) element;
        for (int i = 0; i < container.getChildCount(); ++i) {
            Box item = container.getChild(i);
            writer.getWriter(item).writeContent(item);
        }
    }

    /// <summary>
    /// Must not be invoked; containers are written through their children.
    /// </summary>
    /// <param name="element">The element.</param>

    @Override
    public void writeElement(Box element) {
        throw new InvalidOperationException2("This method shouldn't be invoked");
    }
}
