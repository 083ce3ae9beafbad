/*
 * Builds the style part of a Word XML document from a binary WordDocument and exposes it as XML
 * elements. accept reads the document's stylesheet, turning each non-empty StyleEntry into a
 * Wstyle and the stylesheet header's latent-style data into a WlatentStyles. getElements then
 * emits the built-in name version, the latent styles and every collected style, in that order.
 * accept appends to the style list each time it runs, so a second call duplicates the styles,
 * while latentStyles is replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.PropertyList;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.StyleEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.StyleFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.docfile.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wstyles implements IXmlWordProperties {

    private WdecimalNumberType versionOfBuiltInStylenames;

    public WdecimalNumberType getVersionOfBuiltInStylenames() {
        return this.versionOfBuiltInStylenames;
    }

    public void setVersionOfBuiltInStylenames(WdecimalNumberType value) {
        this.versionOfBuiltInStylenames = value;
    }

    private WlatentStyles latentStyles;

    public WlatentStyles getLatentStyles() {
        return this.latentStyles;
    }

    public void setLatentStyles(WlatentStyles value) {
        this.latentStyles = value;
    }

    private GenericList<Wstyle> styles = new GenericList<Wstyle>();

    public Wstyle[] getStyles() {
        return this.styles.toArray(new Wstyle[0]);
    }

    /**
     * Empty entries are skipped, so the style list can be shorter than the stylesheet's item
     * count; the styles that are kept stay in stylesheet order.
     */
    public void accept(WordDocument doc) {
        PropertyList pl = doc.getStyleSheet();
        for (StyleEntry se : pl.getItems()) {
            if (se.isEmpty()) {
                continue;
            }
            Wstyle ws = new Wstyle();
            ws.accept(doc, pl, se);
            styles.addItem(ws);
        }
        // A fresh WlatentStyles replaces any earlier one, and its count is masked with 0xFFFF, so
        // a stored value of -1 becomes 65535.
        latentStyles = new WlatentStyles();
        // the stored count is an unsigned 16-bit value
        latentStyles.setLatentStyleCount(new WdecimalNumberType(
                pl.getHeader().getLatentStyles().getInfo().getCount() & 0xFFFF));
        // One lsdException is made per flag item, named by its position i through
        // Wstyle.getLatentStyleName and locked from that item's isBold flag.
        for (int i = 0; i < pl.getHeader().getLatentStyles().getFlags().getItems().size(); i++) {
            WlsdException lsdException = new WlsdException();
            lsdException.setName(Wstyle.getLatentStyleName(i));
            lsdException.setLocked(new WonOfType(
                    ((StyleFlags) pl.getHeader().getLatentStyles().getFlags().getItems()
                            .get(i)).isBold()));
            latentStyles.getLatentStyles().addItem(lsdException);
        }
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> xes = new GenericList<XmlWordElement>();
        xes.addItem(new XmlWordElement("versionOfBuiltInStylenames",
                versionOfBuiltInStylenames));
        xes.addItem(new XmlWordElement("latentStyles", latentStyles));
        for (Wstyle ws : styles) {
            xes.addItem(new XmlWordElement("style", ws));
        }

        return xes.toArray(new XmlWordElement[0]);
    }
}
