/*
 * Keeps a composite rule and a gamma mode and, at construction and after either setter, installs
 * the matching Composite on the Graphics2D of the given graphics context, so the context follows
 * the latest pair. Gamma modes 2 and 3 wrap the chosen composite in a GammaComposite.
 */
package com.aspose.tasks.private_.composite;

import com.aspose.tasks.private_.font2.GraphicsContext;

import java.awt.AlphaComposite;
import java.awt.Composite;

/**
 * Applies the composite chosen by a composite rule and a gamma mode to a graphics context.
 */
public class CompositeController {
	private final GraphicsContext graphics;
	private int compositeRule;
	private int gammaMode;

	public CompositeController(GraphicsContext graphics, int compositeRule, int gammaMode) {
		this.graphics = graphics;
		this.compositeRule = compositeRule;
		this.gammaMode = gammaMode;
		apply(compositeRule, gammaMode);
	}

	public int getCompositeRule() {
		return compositeRule;
	}

	public void setCompositeRule(int compositeRule) {
		this.compositeRule = compositeRule;
		apply(this.compositeRule, gammaMode);
	}

	public int getGammaMode() {
		return gammaMode;
	}

	public void setGammaMode(int gammaMode) {
		this.gammaMode = gammaMode;
		apply(compositeRule, this.gammaMode);
	}

	private void apply(int compositeRule, int gammaMode) {
		Composite composite;
		if(usesGamma(gammaMode)) {
			composite = new GammaComposite(toComposite(compositeRule));
		} else {
			composite = toComposite(compositeRule);
		}
		graphics.getGraphics2D().setComposite(composite);
	}

	private Composite toComposite(int compositeRule) {
		// Rule 1 selects Src, which replaces destination pixels; every other value, including 0 or
		// a negative one, falls back to SrcOver blending.
		return (compositeRule == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver);
	}

	private boolean usesGamma(int gammaMode) {
		return gammaMode == 3 || gammaMode == 2;
	}
}
