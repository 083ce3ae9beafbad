/*
 * Scans fontconfig-style XML for an alias whose family text equals the searched name, and captures
 * the first prefer family inside that alias. The parser calls startElement and endElement, which
 * push and pop lowercased element names on path; toString joins them into a slash path, and
 * characters checks the text against two fixed paths. inFamilyAlias carries state from the alias
 * family to its prefer entries, and it drops when the alias element closes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontfamily;

import com.belvovio.metadata.internal.thirdparty.drawing.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.io.StringTextReader;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.xml.XmlParser;

import java.util.Iterator;

class FontConfigHandler extends XmlParser implements XmlParser.Handler {
    private ItemList<String> path = new ItemList<String>();
    /**
     * Compared against lowercased text, so only a lowercase search name can match.
     */
    private String family        = null;
    /**
     * The first match wins, and parse does not reset it, so a handler keeps a match found in an
     * earlier document.
     */
    private String matchedFamily = null;
    private boolean inFamilyAlias = false;
    private boolean hasPreferFlag = false;
    private boolean hasAliasFlag  = false;
    
    FontConfigHandler(String searchFamily) {
        family = searchFamily;
    }
    
    public void parse(String xml) {
        // Clears only the element stack left by an earlier parse.
        path.clear();
        read(new StringTextReader(xml), this);
    }
    
    public String getMatchedFamily() {
        return matchedFamily;
    }
    
    private void recordMatch(String value) {
        if (matchedFamily == null)
            matchedFamily = value;
    }
    
    private boolean pathEquals(String value) {
        return value.equals(toString());
    }
    
    private boolean isFamilyAliasPath() {
        return pathEquals("/fontconfig/alias/family");
    }
    
    private boolean isPreferFamilyPath() {
        return pathEquals("/fontconfig/alias/prefer/family");
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        Iterator iterator = path.getEnumerator();
        while (iterator.hasNext()) {
            String p = (String) iterator.next();
            sb.append("/").append(p);
        }
        
        return sb.toString();
    }

    @Override
    public void startDocument(XmlParser node) {
    }

    @Override
    public void endDocument(XmlParser node) {
    }

    @Override
    public void startElement(String elementName, XmlParser.Attributes data) {
        path.add(elementName.toLowerCase());
    }

    @Override
    public void endElement(String elementName) {
        // Checked before the pop, while the closing alias is still the last path element, so
        // leaving any alias block ends the match window.
        if (pathEquals("/fontconfig/alias"))
            inFamilyAlias = false;
        path.removeAt(path.size() - 1);
    }

    @Override
    public void elementText(String elementName, String text) {
    }

    @Override
    public void characters(String elementName) {
        if (isFamilyAliasPath()) {
            // Only sets the flag; a later non-matching family text in the same alias leaves it
            // set.
            if (elementName.toLowerCase().equals(family))
                inFamilyAlias = true;
        } else if (isPreferFamilyPath()) {
            // inFamilyAlias is cleared when the alias block ends; recordMatch keeps only the first.
            if (inFamilyAlias)
                recordMatch(elementName);
        }
    }

    @Override
    public void ignorableText(String text) {
    }
}
