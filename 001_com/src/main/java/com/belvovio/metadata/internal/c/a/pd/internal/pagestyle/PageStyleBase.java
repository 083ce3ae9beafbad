/*
 * Collects margin values from page styles into three MarginSettings (first, left, right), then
 * writes them into the page setup of the RenderingOptions it holds, changing those pages in place.
 * Values arrive one at a time through applyPageProperty. A subclass then writes them back through
 * applyPageMargins, which fills only auto sides, or applyPageMarginsOverride, which replaces
 * lengths. Subclasses supply the fallback pages against which percentages are resolved, so those
 * pages need a size before values are applied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;

public abstract class PageStyleBase {
	/**
	 * indexOf gives first = 0, left = 1, right = 2 for the switch in applyPageProperty; any other
	 * key falls to the default case and is ignored.
	 */
	private static final AttributeNameSet PAGE_KEYS = new AttributeNameSet("first", "left", "right");

	protected RenderingOptions options;
	private MarginSettings firstSettings;

	public MarginSettings getFirstSettings() {
		return firstSettings;
	}

	private void setFirstSettings(MarginSettings value) {
		firstSettings = value;
	}

	private MarginSettings leftSettings;

	public MarginSettings getLeftSettings() {
		return leftSettings;
	}

	private void setLeftSettings(MarginSettings value) {
		leftSettings = value;
	}

	private MarginSettings rightSettings;

	public MarginSettings getRightSettings() {
		return rightSettings;
	}

	private void setRightSettings(MarginSettings value) {
		rightSettings = value;
	}

	/**
	 * Each settings object starts empty and becomes active once any value is applied to it.
	 */
	protected PageStyleBase(RenderingOptions options) {
		this.options = options;
		this.setFirstSettings(new MarginSettings());
		this.setLeftSettings(new MarginSettings());
		this.setRightSettings(new MarginSettings());
	}

	public abstract RenderingOptions applyPageMargins();

	public abstract RenderingOptions applyPageMarginsOverride();

	protected abstract Page getRightFallbackPage();

	protected abstract Page getLeftFallbackPage();

	/**
	 * The first key measures percentages against the existing first page, or the right fallback
	 * page when there is none yet.
	 */
	public void applyPageProperty(OperatorCode property, CSSPrimitiveValue value, String pageKey) {
		switch (PAGE_KEYS.indexOf(pageKey)) {
			case 0:
				Page firstPage = options.getPageSetup().getFirstPage();
				if (null == firstPage) {
					firstPage = this.getRightFallbackPage();
				}
				this.applyPageValue(property, value, this.getFirstSettings(), firstPage);
				break;
			case 1:
				this.applyPageValue(property, value, this.getLeftSettings(), this.getLeftFallbackPage());
				break;
			case 2:
				this.applyPageValue(property, value, this.getRightSettings(), this.getRightFallbackPage());
				break;
			default:
				break;
		}
	}

	/**
	 * Marks the settings active before the switch, so a property code outside 161 to 164 still
	 * activates them. Codes 161 and 164 store bottom and top, measured against page height; 162
	 * and 163 store left and right, measured against width.
	 */
	private void applyPageValue(OperatorCode property, CSSPrimitiveValue value, MarginSettings settings, Page page) {
		settings.setActive(true);

		switch (property.getValue()) {
			case 161:
				settings.setBottom(this.resolveLength(value, page, true));
				break;
			case 162:
				settings.setLeft(this.resolveLength(value, page, false));
				break;
			case 163:
				settings.setRight(this.resolveLength(value, page, false));
				break;
			case 164:
				settings.setTop(this.resolveLength(value, page, true));
				break;
		}
	}

	/**
	 * For example, 10% with a page height of 842 pt gives c = 0.1, and 0.1 × 842 = 84.2 pt for a
	 * top or bottom margin.
	 */
	private Length resolveLength(CSSPrimitiveValue value, Page page, boolean vertical) {
		// Type 2 is a percentage of the page height or width.
		if ((value.getPrimitiveType() == 2)) {
			float c = value.getFloatValue(2) / 100;

			return Unit.fromPoints((vertical
					? page.getSize().getHeight().getValue(UnitType.PT)
					: page.getSize().getWidth().getValue(UnitType.PT)) * c);
		} else {
			return this.convertToLength(value);
		}
	}

	private Length convertToLength(CSSPrimitiveValue value) {
		float number = value.getFloatValue(value.getPrimitiveType());

		switch (value.getPrimitiveType()) {
			case 6:
				return Unit.fromCentimeters(number);
			case 8:
				return Unit.fromInches(number);
			case 7:
				return Unit.fromMillimeters(number);
			case 9:
				return Unit.fromPoints(number);
			case 5:
			default:
				return Unit.fromPixels(number);
		}
	}

	/**
	 * Changes and returns the same margin object. Explicit sides are kept, and a side with no
	 * collected length stays unchanged.
	 */
	protected Margin mergeAutoMargins(Margin margin, MarginSettings settings) {
		margin.setLeft(this.useLengthIfAuto(margin.getLeft(), settings.getLeft()));
		margin.setTop(this.useLengthIfAuto(margin.getTop(), settings.getTop()));
		margin.setRight(this.useLengthIfAuto(margin.getRight(), settings.getRight()));
		margin.setBottom(this.useLengthIfAuto(margin.getBottom(), settings.getBottom()));

		return margin;
	}

	protected LengthOrAuto useLengthIfAuto(LengthOrAuto value, Length length) {
		if (null != length) {
			if (value.isAuto()) {
				return LengthOrAuto.to_LengthOrAuto(length);
			}
		}

		return value;
	}

	/**
	 * All four sides of the left and right settings must be equal.
	 */
	protected boolean hasSameMargins() {
		return Length.op_Equality(this.getLeftSettings().getBottom(), this.getRightSettings().getBottom())
				&& Length.op_Equality(this.getLeftSettings().getTop(), this.getRightSettings().getTop())
				&& Length.op_Equality(this.getLeftSettings().getLeft(), this.getRightSettings().getLeft())
				&& Length.op_Equality(this.getLeftSettings().getRight(), this.getRightSettings().getRight());
	}

	/**
	 * Writes through setLength on the margin's existing side objects, so anyone holding this
	 * margin sees the change. Null settings sides are left alone.
	 */
	protected Margin overrideMargins(Margin margin, MarginSettings settings) {
		if (null != settings.getLeft()) {
			margin.getLeft().setLength(settings.getLeft());
		}

		if (null != settings.getRight()) {
			margin.getRight().setLength(settings.getRight());
		}

		if (null != settings.getTop()) {
			margin.getTop().setLength(settings.getTop());
		}

		if (null != settings.getBottom()) {
			margin.getBottom().setLength(settings.getBottom());
		}

		return margin;
	}

	/**
	 * Merges only when a first page already exists and a first value was collected; options is
	 * returned either way.
	 */
	protected RenderingOptions applyFirstPageMargins() {
		if (null != options.getPageSetup().getFirstPage() && this.getFirstSettings().isActive()) {
			this.mergeAutoMargins(options.getPageSetup().getFirstPage().getMargin(), this.getFirstSettings());
			return options;
		}

		return options;
	}

	/**
	 * With no first page, the fallback is the any-page, or else the right page. A new first page
	 * is built from cloned size and margin only when some side differs, which leaves the fallback
	 * page unchanged.
	 */
	protected RenderingOptions applyFirstPageOverrides() {
		if (this.getFirstSettings().isActive()) {
			if (null == options.getPageSetup().getFirstPage()) {
				Page pageFallback = options.getPageSetup().getAnyPage();

				if (null == pageFallback) {
					pageFallback = options.getPageSetup().getRightPage();
				}

				Page fallback = pageFallback;

				if (Length.op_Inequality(this.getFirstSettings().getRight(), fallback.getMargin().getRight().getLength())
						|| Length.op_Inequality(this.getFirstSettings().getLeft(), fallback.getMargin().getLeft().getLength())
						|| Length.op_Inequality(this.getFirstSettings().getTop(), fallback.getMargin().getTop().getLength())
						|| Length.op_Inequality(this.getFirstSettings().getBottom(), fallback.getMargin().getBottom().getLength())) {
					Margin margin = this.overrideMargins(fallback.getMargin().deepClone(), this.getFirstSettings());

					options.getPageSetup().setFirstPage(new Page(fallback.getSize().deepClone(), margin));
				}
			} else {
				this.overrideMargins(options.getPageSetup().getFirstPage().getMargin(), this.getFirstSettings());
			}
		}

		return options;
	}
}
