/*
 * Expands the background shorthand into five longhand declarations: attachment, color, image,
 * position and repeat. It sorts each child node into per-longhand lists by node type, or by
 * keyword lookup for one type, then emits one declaration per longhand in a fixed order. The
 * keyword tables come from the longhand property objects the resolver returns, so adding a keyword
 * there changes how bare words are routed here.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssCascadedProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssEnumProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssImageProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssDeclarationSink;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNodeUtil;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.html.core.system.collections.Generic.List;

public class BackgroundShorthandProperty extends CssCascadedProperty {
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationSink CssDeclarationSink, CssNode node, boolean z) {
        // Each lookup casts the resolver's property object to a particular base type. The object
        // registered for each id must be an instance of that type, or the cast throws
        // ClassCastException before any node is read.
        KeywordMap attachmentKeywords = ((CssEnumProperty)resolver.getProperty(CssPropertyName.BACKGROUND_ATTACHMENT)).getKeywords();
        KeywordMap colorKeywords = ((CssEnumProperty)resolver.getProperty(CssPropertyName.BACKGROUND_COLOR)).getKeywords();
        KeywordMap imageKeywords = ((CssImageProperty)resolver.getProperty(CssPropertyName.BACKGROUND_IMAGE)).getKeywords();
        KeywordMap positionKeywords = ((CssKeywordProperty)resolver.getProperty(CssPropertyName.BACKGROUND_POSITION)).getKeywords();
        KeywordMap repeatKeywords = ((CssEnumProperty)resolver.getProperty(CssPropertyName.BACKGROUND_REPEAT)).getKeywords();
        List attachmentNodes = new List();
        List colorNodes = new List();
        List imageNodes = new List();
        List positionNodes = new List();
        List repeatNodes = new List();
        for (CssNode child : CssNodeUtil.enumerate(node)) {
            // Routing goes by numeric node type. Type 4 is skipped and contributes to no list.
            switch (child.getNodeType()) {
            case 4:
                break;
            // Nodes of type 12 are copied into all five lists, so every longhand declaration
            // receives them.
            case 12:
                attachmentNodes.addItem(child);
                colorNodes.addItem(child);
                imageNodes.addItem(child);
                positionNodes.addItem(child);
                repeatNodes.addItem(child);
                break;
            // Types 13 through 23 go only to position, types 24 and 41 only to image, and type 27
            // only to color.
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                positionNodes.addItem(child);
                break;
            case 24:
            case 41:
                imageNodes.addItem(child);
                break;
            case 27:
                colorNodes.addItem(child);
                break;
            // The node's normalized text is checked against the attachment, color, image, position
            // and repeat keyword maps in that order, and the first hit wins. For example, "top"
            // lands in positionNodes unless the attachment, color or image map also holds it.
            case 35:
                String str = StringHelper.normalize(child.getText());
                if (attachmentKeywords.get(str) != null) {
                    attachmentNodes.addItem(child);
                    break;
                } else if (colorKeywords.get(str) != null) {
                    colorNodes.addItem(child);
                    break;
                } else if (imageKeywords.get(str) != null) {
                    imageNodes.addItem(child);
                    break;
                } else if (positionKeywords.get(str) != null) {
                    positionNodes.addItem(child);
                    break;
                } else if (repeatKeywords.get(str) != null) {
                    repeatNodes.addItem(child);
                    break;
                } else if (!"auto".equals(str)) {
                    throw unexpectedNodeType(child.getNodeType());
                } else {
                    break;
                }
            default:
                throw unexpectedNodeType(child.getNodeType());
            }
        }
        // When the shorthand names no color, a synthetic "initial" identifier is added. The
        // emitted background-color therefore resets the color, whereas the other lists are passed
        // on even when empty.
        if (colorNodes.size() == 0) {
            colorNodes.addItem(CssNodeUtil.createIdentifier(null, "initial"));
        }
        // The five declarations are always added in this order, each carrying the same z flag the
        // caller passed in.
        addDeclaration(CssDeclarationSink, "background-attachment", (List<CssNode>)attachmentNodes, z);
        addDeclaration(CssDeclarationSink, "background-color", (List<CssNode>)colorNodes, z);
        addDeclaration(CssDeclarationSink, "background-image", (List<CssNode>)imageNodes, z);
        addDeclaration(CssDeclarationSink, "background-position", (List<CssNode>)positionNodes, z);
        addDeclaration(CssDeclarationSink, "background-repeat", (List<CssNode>)repeatNodes, z);
    }
}
