/*
 * Declares no members of its own; it only extends CssDeclarationOwner.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationOwner;

public interface AttributeEntry extends CssDeclarationOwner {}
