/*
 * Expands the font-variant shorthand into six longhand declarations. expand reads the keyword
 * tables of the six longhands from the environment and sorts each term of the body into
 * per-longhand lists. It then calls addDeclarations once for each longhand, in a fixed order, with
 * the same important flag.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.ShorthandPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.AbstractTerm;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.DeclarationList;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.ValueNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.StringHelper;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.ObjectList;

import java.util.Iterator;

/// 
/// The font-variant short-hand property.
/// 
/// 
public class FontVariantShorthandProperty extends ShorthandPropertyBase
{
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_VARIANT;
    }

    // Sorts each term into the longhand property whose keywords contain it
    // and emits one declaration per font-variant longhand.
    @Override
    public void expand(CssEnvironment environment, DeclarationList declarations, ValueNode body, boolean important)
    {
        // Each cast requires the environment to return a CssInheritedPropertyBase for these codes;
        // a property of any other class makes the cast throw ClassCastException.
        ColorMap<CssValue> alternates = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_ALTERNATES)).getKeywords();
		ColorMap<CssValue> caps = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_CAPS)).getKeywords();
		ColorMap<CssValue> east = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_EAST_ASIAN)).getKeywords();
		ColorMap<CssValue> ligatures = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_LIGATURES)).getKeywords();
		ColorMap<CssValue> numeric = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_NUMERIC)).getKeywords();
		ColorMap<CssValue> position = ((CssInheritedPropertyBase)environment.getProperty(CssPropertyCode.FONT_VARIANT_POSITION)).getKeywords();
		// One list per longhand, in the same order as the tables above: alternates, caps,
		// east-asian, ligatures, numeric, position.
		ObjectList<ValueNode> al = new ObjectList<ValueNode>();
		ObjectList<ValueNode> cl = new ObjectList<ValueNode>();
		ObjectList<ValueNode> el = new ObjectList<ValueNode>();
		ObjectList<ValueNode> ll = new ObjectList<ValueNode>();
		ObjectList<ValueNode> nl = new ObjectList<ValueNode>();
		ObjectList<ValueNode> pl = new ObjectList<ValueNode>();
		// Iterates the terms returned by AbstractTerm.unlinkAll(body). Each iteration either adds
		// the term to at least one list and continues, or throws, so one bad term aborts the whole
		// expansion.
		Iterator iterator = AbstractTerm.unlinkAll(body).getEnumerator();
		ENUM_COLLECT:
        while (iterator.hasNext())
        {
            ValueNode node = (ValueNode) iterator.next();
            switch (node.getType())
            {
		        // Keyword terms are lowercased first, so 'Normal' and 'NORMAL' match the lowercase
		        // table keys.
		        case 35:
                    String k = StringHelper.toLowerInvariant(node.getText());
                    if ("normal".equals(k) || "initial".equals(k))
                    {   
                        // A single new normal keyword node is created and the same instance is
                        // added to all six lists, so 'initial' is rewritten as normal for every
                        // longhand.
                        ValueNode n = AbstractTerm.ofKeyword(null, "normal");
                        al.addItem(n);
                        cl.addItem(n);
                        el.addItem(n);
                        ll.addItem(n);
                        nl.addItem(n);
                        pl.addItem(n);
                    }
                    else if (alternates.get(k) != null)
                    {
                        al.addItem(node);
                    }
                    else if (caps.get(k) != null)
                    {
                        cl.addItem(node);
                    }
                    else if (east.get(k) != null)
                    {
                        el.addItem(node);
                    }
                    else if (ligatures.get(k) != null)
                    {
                        ll.addItem(node);
                    }
                    else if (numeric.get(k) != null)
                    {
                        nl.addItem(node);
                    }
                    else if (position.get(k) != null)
                    {
                        pl.addItem(node);
                    }
                    else
                    {
                        // A keyword found in none of the six tables fails the whole shorthand
                        // rather than being skipped.
                        throw invalidKeyword(k);
                    }
                    continue ENUM_COLLECT;
		        // Type-12 terms are not looked up; the original node is copied into every longhand
		        // list.
		        case 12:
                    al.addItem(node);
                    cl.addItem(node);
                    el.addItem(node);
                    ll.addItem(node);
                    nl.addItem(node);
                    pl.addItem(node);
                    continue ENUM_COLLECT;
                // Any term type other than 35 or 12 makes expand throw, reporting that type.
                default:
                    throw unexpectedType(node.getType());
            }
        }
        // All six longhands are passed to addDeclarations, including those whose list received no
        // terms.
        addDeclarations(declarations, "font-variant-alternates", al, important);
        addDeclarations(declarations, "font-variant-caps", cl, important);
		addDeclarations(declarations, "font-variant-east-asian", el, important);
		addDeclarations(declarations, "font-variant-ligatures", ll, important);
		addDeclarations(declarations, "font-variant-numeric", nl, important);
		addDeclarations(declarations, "font-variant-position", pl, important);
    }
}
