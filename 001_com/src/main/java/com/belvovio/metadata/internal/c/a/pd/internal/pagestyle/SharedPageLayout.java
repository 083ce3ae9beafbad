/*
 * Applies collected margins when a single any-page serves both sides, so both fallback pages
 * return it. When the left and right settings match, the any-page's margin is changed in place;
 * otherwise the setup is split into separate left and right pages built from the any-page. The
 * first page is handled last by the base class helpers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;

public class SharedPageLayout extends PageStyleBase {
	public SharedPageLayout(RenderingOptions options) {
		super(options);
	}

	@Override
	protected Page getRightFallbackPage() {
		return this.options.getPageSetup().getAnyPage();
	}

	@Override
	protected Page getLeftFallbackPage() {
		return this.options.getPageSetup().getAnyPage();
	}

	@Override
	public RenderingOptions applyPageMargins() {
		if (this.getLeftSettings().isActive() || this.getRightSettings().isActive()) {
			// Equal settings let the right settings stand for both sides, so the single shared
			// page is kept.
			if (this.hasSameMargins()) {
				this.mergeAutoMargins(this.options.getPageSetup().getAnyPage().getMargin(), this.getRightSettings());
			} else {
				// The left side works on a clone while the right side changes the any-page's own
				// margin, so left values never leak into the right page.
				Margin left = this.options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin right = this.options.getPageSetup().getAnyPage().getMargin();

				if (this.getLeftSettings().isActive()) {
					left = this.mergeAutoMargins(left, this.getLeftSettings());
				}

				if (this.getRightSettings().isActive()) {
					right = this.mergeAutoMargins(right, this.getRightSettings());
				}

				// The left page receives the any-page's size as returned, and the right page gets
				// a deep clone of it.
				this.options.getPageSetup().setLeftRightPage(
						new Page(this.options.getPageSetup().getAnyPage().getSize(), left),
						new Page(this.options.getPageSetup().getAnyPage().getSize().deepClone(), right));
			}
		}

		return this.applyFirstPageMargins();
	}

	@Override
	public RenderingOptions applyPageMarginsOverride() {
		if (this.getLeftSettings().isActive() || this.getRightSettings().isActive()) {
			if (this.hasSameMargins()) {
				// Same split as the merge path, but lengths are replaced even where they are not
				// auto.
				this.overrideMargins(this.options.getPageSetup().getAnyPage().getMargin(), this.getRightSettings());
			} else {
				Margin left = this.options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin right = this.options.getPageSetup().getAnyPage().getMargin();

				if (this.getLeftSettings().isActive()) {
					left = this.overrideMargins(left, this.getLeftSettings());
				}

				if (this.getRightSettings().isActive()) {
					right = this.overrideMargins(right, this.getRightSettings());
				}

				this.options.getPageSetup().setLeftRightPage(
						new Page(this.options.getPageSetup().getAnyPage().getSize(), left),
						new Page(this.options.getPageSetup().getAnyPage().getSize().deepClone(), right));
			}
		}

		// Runs after any split, so a first page created here copies the any-page's margin as it
		// stands at that point.
		return this.applyFirstPageOverrides();
	}
}
