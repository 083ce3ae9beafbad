package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

/// <summary>
/// Corresponds to border element.
/// </summary>
public class BorderElement extends DrawingElement {
    /// <summary>
    /// Creates an instance of border element.
    /// </summary>
    /// <param name="renderFunction">Render function.</param>
    /// <param name="settings">Element settings.</param>
    /// <param name="data">Original data element.</param>
    /// <param name="canfragment">
    /// Indicates if this elements content
    /// can be fragmented.
    /// </param>
    /// <param name="artifact">
    /// Indicates if this element is not a part
    /// of document.
    /// </param>
    /// <param name="styleSheet">The style.</param>
    public BorderElement(ElementFunction renderFunction, com.belvovio.metadata.internal.c.a.s.internal.settings.ElementSettings settings, ElementRecord data, boolean canfragment, boolean artifact, com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSheet styleSheet) {
        // This class has no state of its own; every argument goes to DrawingElement.
        super(renderFunction, settings, data, canfragment, artifact, styleSheet);
    }

    /// <summary>
    /// Performes arbitrary actions after layout.
    /// </summary>
    /// <param name="visitor">Visitor.</param>
    @Override
    public void accept(com.belvovio.metadata.internal.c.a.s.internal.visitors.LayoutVisitor visitor) {
        // Check if this is pen
        Pen p = com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(getFunction(), Pen.class);

        // Check if we got it
        if (p != null) {
            // Draw the record with the visitor
            p.draw(getRecord(), visitor);
        }
    }

    @Override
    public String toString() {
        // The result wraps the base text, so a base string "X" gives "Border[X]".
        com.belvovio.metadata.internal.c.a.s.internal.text.TextBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.text.TextBuilder("Border[");

        // Append this borders
        sb.append(super.toString());
        sb.append("]");

        return sb.toString();
    }
}
