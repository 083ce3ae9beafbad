/*
 * Pairs a parsed style sheet with the module context it came from, and takes its CSS text from
 * that context's text rather than from the sheet.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.c.a.s.internal.cssom.PortionFormat;
import com.belvovio.metadata.internal.c.a.s.internal.resources.ModuleContext;

public class StyleSheetNode implements QrSymbol {
	private PortionFormat sheet;

	public StyleSheetNode(PortionFormat sheet, ModuleContext source) {
		this(sheet);
		this.source = source;
	}

	private ModuleContext source;

	public StyleSheetNode(PortionFormat sheet) {
		this.sheet = sheet;
	}

	public final PortionFormat getSheet() {
		return this.sheet;
	}

	@Override
	public final String getCssText() {
		return source.getText();
	}

	public final ModuleContext getSource() {
		return source;
	}
}
