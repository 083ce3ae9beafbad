/*
 * Expands the non-inherited "target" shorthand into the longhands target-name, target-new and
 * target-position. It keeps no keyword tables of its own. Instead it fetches each longhand's rule
 * from the style resolver and takes that rule's keyword map. It then sorts the shorthand's nodes
 * by those maps and emits one declaration per longhand.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssDeclarationSink;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNodeUtil;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssCascadedProperty;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.system.collections.Generic.List;

public class TargetProperty extends CssCascadedProperty {
	@Override
	public String getName() { return "target"; }

	@Override
	public CssPropertyName getPropertyName() { return CssPropertyName.TARGET; }

	@Override
	public boolean isInherited() { return false; }

	// Splits the shorthand into target-name, target-new and target-position by their keywords
	@Override
	public void expand(StyleResolver styleResolver, CssDeclarationSink cssDeclarationSink, CssNode node, boolean mustOverride) {
		// Each rule is cast to CssEnumProperty, so the resolver must hold enum-style rules for all
		// three longhands; otherwise the cast throws ClassCastException.
		KeywordMap<CssValue> nameKeywords = ((CssEnumProperty)styleResolver.getRuleOfProperty(CssPropertyName.TARGET_NAME)).getKeywords();
		KeywordMap<CssValue> newKeywords = ((CssEnumProperty)styleResolver.getRuleOfProperty(CssPropertyName.TARGET_NEW)).getKeywords();
		KeywordMap<CssValue> positionKeywords = ((CssEnumProperty)styleResolver.getRuleOfProperty(CssPropertyName.TARGET_POSITION)).getKeywords();

		List<CssNode> targetNameNodes = new List<CssNode>();
		List<CssNode> targetNewNodes = new List<CssNode>();
		List<CssNode> targetPositionNodes = new List<CssNode>();

		// Nodes of type 35 are normalized and checked against each map on its own, so a word in
		// several maps goes to several lists, and a word in none is dropped. Type 36 nodes always
		// go to target-name, and other node types are ignored.
		for (CssNode node1 : CssNodeUtil.toList(node)) {
			switch (node1.getType()) {
				case 35:
					if (nameKeywords.get(StringHelper.normalize(node1.getText())) != null) {
						targetNameNodes.addItem(node1);
					}

					if (newKeywords.get(StringHelper.normalize(node1.getText())) != null) {
						targetNewNodes.addItem(node1);
					}

					if (positionKeywords.get(StringHelper.normalize(node1.getText())) != null) {
						targetPositionNodes.addItem(node1);
					}

					break;
				case 36:
					targetNameNodes.addItem(node1);
					break;
			}
		}

		// All three declarations are added in this fixed order even when a list is empty, and each
		// carries the same mustOverride flag.
		addDeclaration(cssDeclarationSink, "target-name", targetNameNodes, mustOverride);
		addDeclaration(cssDeclarationSink, "target-new", targetNewNodes, mustOverride);
		addDeclaration(cssDeclarationSink, "target-position", targetPositionNodes, mustOverride);
	}
}
