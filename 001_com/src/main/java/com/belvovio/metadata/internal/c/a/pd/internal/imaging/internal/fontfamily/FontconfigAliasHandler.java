/*
 * Scans fontconfig XML for an alias whose family matches the requested name and records the first
 * preferred family listed under it. The handler passes itself to the inherited read as the event
 * callback. Each element start pushes the lowercased element name onto a stack and each element
 * end pops it, so the stack spells the current element path. Text events are checked against that
 * path. A matching alias family sets a flag that stays on until the enclosing alias element
 * closes, and while it is on, the first prefer family text is recorded.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StringInputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.FontconfigParser;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Iterator;

class FontconfigAliasHandler extends FontconfigParser implements FontconfigParser.FontconfigHandler
{
    /**
     * Stack of open element names, lowercased, with the outermost first.
     */
    private final ObjectList<String> families;
    /**
     * Compared against lowercased text, so only a lowercase request can match.
     */
    private final String requestedFamily;
    /**
     * The first preferred family found; it stays null when no matching alias lists a prefer
     * family.
     */
    private String resolvedFamily;
    /**
     * True from a matching alias family until the end of its alias element.
     */
    private boolean matched;
    private static final String aliasPath = "/fontconfig/alias/family";
    private static final String preferPath = "/fontconfig/alias/prefer/family";
    
    FontconfigAliasHandler(final String family) {
        this.families = new ObjectList<String>();
        this.resolvedFamily = null;
        this.matched = false;
        this.requestedFamily = family;
    }
    
    public void parse(final String fontConfFileContent) {
        // Clearing the stack lets the handler parse again, but the resolved family is not reset,
        // so a second parse keeps an earlier result.
        this.families.clear();
        this.read(new StringInputSource(fontConfFileContent), this);
    }
    
    public String getResolvedFamily() {
        return this.resolvedFamily;
    }
    
    private void recordFamily(final String family) {
        // Only the first preferred family is kept, and later ones are ignored.
        if (this.resolvedFamily == null) {
            this.resolvedFamily = family;
        }
    }
    
    private boolean pathEquals(final String expectedPath) {
        return expectedPath.equals(this.toString());
    }
    
    private boolean isFamilyPath() {
        return this.pathEquals("/fontconfig/alias/family");
    }
    
    private boolean isPreferPath() {
        return this.pathEquals("/fontconfig/alias/prefer/family");
    }
    
    @Override
    public String toString() {
        // Joins the stack into a path: the elements fontconfig, alias and family give
        // /fontconfig/alias/family, and an empty stack gives an empty string.
        final StringBuilder sb = new StringBuilder();
        final Iterator iterator = this.families.iterator();
        while (iterator.hasNext()) {
            final String elem = (String)iterator.next();
            sb.append("/").append(elem);
        }
        return sb.toString();
    }
    
    @Override
    public void onDocumentStart(final FontconfigParser parser) {
    }
    
    @Override
    public void onDocumentEnd(final FontconfigParser parser) {
    }
    
    @Override
    public void onElementStart(final String name, final FontconfigParser.FontconfigElement element) {
        this.families.add(name.toLowerCase());
    }
    
    @Override
    public void onElementEnd(final String name) {
        // The path is checked before the pop, so this fires when the alias element itself closes
        // and the match cannot carry into the next alias.
        if (this.pathEquals("/fontconfig/alias")) {
            this.matched = false;
        }
        this.families.removeAt(this.families.size() - 1);
    }
    
    @Override
    public void onAttribute(final String name, final String value) {
    }
    
    @Override
    public void onText(final String text) {
        // Example: with serif requested, an alias whose family text is Serif, followed by prefer
        // families A and B, sets the flag on Serif, records A and ignores B.
        if (this.isFamilyPath() && text.toLowerCase().equals(this.requestedFamily)) {
            this.matched = true;
        }
        else if (this.isPreferPath() && this.matched) {
            this.recordFamily(text);
        }
    }
    
    @Override
    public void onComment(final String comment) {
    }
}
