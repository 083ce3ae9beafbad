/*
 * Wraps a single child from a non-XSL namespace, cast to SvgElementBase, and measures it.
 * bindProperties resolves the source URI against the context's base URI. startOfNode announces the
 * object to the event handler and registers it with its grandparent node. endOfNode reports a
 * missing child and then announces the end. Sizing lays the child out only once, caching its size
 * in metrics and its style result in area, so every later measurement and getArea reuse that first
 * layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.flow;

import com.belvovio.metadata.internal.c.a.pd.internal.datatypes.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.names.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.SvgElementBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;

public class InstreamForeignObject extends AbstractGraphics {

    /**
     * Starts as a copy of PointF2.EMPTY and is filled by the first layout; while it is empty, both
     * measure methods return 0.
     */
    private PointF2 metrics = PointF2.EMPTY.copy();
    private boolean laidOut;
    private Uri uri;
    private Length2 area;

    public InstreamForeignObject(LineElement parent) {
        super(parent);
    }

    @Override
    public void bindProperties(ParseContext parseContext) {
        String localName = parseContext.getProperty(300).getString();
        // The URI is resolved before the inherited properties are bound, so it is already set when
        // super.bindProperties runs.
        uri = getContext().getResourceLoader().getUriResolver().resolveUri(getContext().getBaseUri(), localName);
        super.bindProperties(parseContext);
    }

    @Override
    public void startOfNode() {
        super.startOfNode();
        getEventHandler().startInstreamForeignObject(this);
        getParentNode().getParentNode().addForeignObject(this);
    }

    @Override
    public void endOfNode() {
        // The end event below is sent even when the child is missing.
        if (firstChild == null) {
            reportMissingChildren("one (1) non-XSL namespace child");
        }

        getEventHandler().endInstreamForeignObject(this);
    }

    @Override
    public void startElement(XmlReader reader, String namespaceUri, String localName) {
        if (StringHelper.isEqualOrdinal("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            reportInvalidChild(reader, namespaceUri, localName);
        } else {
            // The first non-XSL child is accepted, and any further one is reported as too many.
            if (this.firstChild != null) {
                reportTooManyNodes(reader, new QualifiedName(namespaceUri, null, localName));
            }
        }
    }

    @Override
    public String getName() {
        return "instream-foreign-object";
    }

    @Override
    public int getNameId() {
        return 37;
    }

    private void layoutAt(int height) {
        // The first call fixes the layout. For example, measureWidth(500) followed by
        // measureHeight(800) gives a height from the layout at 500, because laidOut is already
        // true. A missing child or one of another type fails at the cast.
        if (!laidOut) {
            SvgElementBase element = (SvgElementBase) firstChild;
            // The same value is used as both coordinates of the Point2.
            element.render(new Point2(height, height), uri).copySizeTo(metrics);
            area = element.getStyleResolver();
            laidOut = true;
        }
    }

    private void layoutDefault() {
        layoutAt(0);
    }

    @Override
    public int measureWidth(int height) {
        layoutAt(height);
        if (!metrics.isEmpty()) {
            // Scales the size by 1000 before the clamped conversion to int; for example, x = 12.5
            // gives 12500.
            return ValueConverter.toIntClamped(metrics.getX() * 1000, 13);
        }
        return 0;
    }

    @Override
    public int measureHeight(int height) {
        layoutAt(height);
        if (!metrics.isEmpty()) {
            return ValueConverter.toIntClamped(metrics.getY() * 1000, 13);
        }
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return measureWidth(0);
    }

    @Override
    public int getIntrinsicHeight() {
        return measureHeight(0);
    }

    @Override
    public Length2 getArea() {
        // Lays out at height 0 only if no measurement has run yet; otherwise the area from the
        // earlier layout is returned.
        layoutDefault();
        return area;
    }

    @Override
    public void inheritFrom(LineElement parent) {
        super.inheritFrom(parent);
    }

    public SvgElementBase getForeignContainer() {
        return (SvgElementBase) firstChild;
    }
}
