/*
 * Applies collected page margins when the page setup keeps separate left and right pages and has
 * no shared page. Percentages resolve against those pages, and the first page is handled by the
 * base class helpers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;

public class LeftRightPageLayout extends PageStyleBase {
	public LeftRightPageLayout(RenderingOptions options) {
		super(options);
	}

	@Override
	protected Page getRightFallbackPage() {
		return this.options.getPageSetup().getRightPage();
	}

	@Override
	protected Page getLeftFallbackPage() {
		return this.options.getPageSetup().getLeftPage();
	}

	/**
	 * Only sides still set to auto take the collected lengths. A side whose settings never
	 * received a value is skipped, and the first page is merged last.
	 */
	@Override
	public RenderingOptions applyPageMargins() {
		if (this.getLeftSettings().isActive()) {
			this.mergeAutoMargins(options.getPageSetup().getLeftPage().getMargin(), this.getLeftSettings());
		}
		if (this.getRightSettings().isActive()) {
			this.mergeAutoMargins(options.getPageSetup().getRightPage().getMargin(), this.getRightSettings());
		}
		return this.applyFirstPageMargins();
	}

	/**
	 * Replaces margin lengths on each active side whether or not they were auto, then applies
	 * first-page overrides, which may create a first page.
	 */
	@Override
	public RenderingOptions applyPageMarginsOverride() {
		if (this.getLeftSettings().isActive()) {
			this.overrideMargins(options.getPageSetup().getLeftPage().getMargin(), this.getLeftSettings());
		}
		if (this.getRightSettings().isActive()) {
			this.overrideMargins(options.getPageSetup().getRightPage().getMargin(), this.getRightSettings());
		}
		return this.applyFirstPageOverrides();
	}
}
