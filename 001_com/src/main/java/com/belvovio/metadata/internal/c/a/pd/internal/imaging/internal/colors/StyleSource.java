/*
 * Adds per-node declaration lookup to RuleSource, using the same resolve signature as
 * DeclarationResolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public interface StyleSource extends RuleSource {
	CssDeclarationBlock resolve(ContainerNode containerNode, String pseudoElement);
}
