/*
 * Reads the page styles that the document's cascade resolves for the keys "first", "left" and
 * "right" and writes them into a deep clone of the rendering options. The page setup's priority
 * picks either the margin-only path or the path that applies sizes and then margins. Both paths
 * send each defined margin value to a PageStyleBase subclass, chosen by whether the setup has an
 * any-page, and that subclass writes the margins back. Page sizes come from parsePageSize, which
 * accepts a paper keyword with an optional orientation, or two explicit lengths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssPropertyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSession;
import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Iterator;

public class PageRuleApplier {
	/**
	 * Portrait dimensions, short side first, for each paper keyword; parsePageSize swaps the pair
	 * for landscape, so A4 gives 210 by 297 mm, or 297 by 210 mm in landscape.
	 */
	private static final Dictionary2<CSSValue, BreakSegment<Length, Length>> PAPER_SIZES;

	static {
		PAPER_SIZES = new Dictionary2<CSSValue, BreakSegment<Length, Length>>();
		PAPER_SIZES.addItem(CssValues.CSSKeywords.A5, new BreakSegment<Length, Length>(
				Unit.fromMillimeters(148.0), Unit.fromMillimeters(210.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.A4, new BreakSegment<Length, Length>(
				Unit.fromMillimeters(210.0), Unit.fromMillimeters(297.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.A3, new BreakSegment<Length, Length>(
				Unit.fromMillimeters(297.0), Unit.fromMillimeters(420.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.B5, new BreakSegment<Length, Length>(
				Unit.fromMillimeters(176.0), Unit.fromMillimeters(250.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.B4, new BreakSegment<Length, Length>(
				Unit.fromMillimeters(250.0), Unit.fromMillimeters(353.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.LETTER, new BreakSegment<Length, Length>(
				Unit.fromInches(8.5), Unit.fromInches(11.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.LEGAL, new BreakSegment<Length, Length>(
				Unit.fromInches(8.5), Unit.fromInches(14.0)));
		PAPER_SIZES.addItem(CssValues.CSSKeywords.LEDGER, new BreakSegment<Length, Length>(
				Unit.fromInches(11.0), Unit.fromInches(17.0)));
	}

	/**
	 * Keys into the pseudo-style dictionary. They must match PageStyleBase's own key set, where
	 * the order first, left, right selects how each value is stored.
	 */
	private static final String[] PAGE_KEYS = new String[] { "first", "left",
			"right" };

	/**
	 * The four margin properties read for every page key, giving 3 × 4 = 12 lookups per pass.
	 */
	private static final OperatorCode[] PAGE_PROPERTIES = new OperatorCode[] {
			OperatorCode.MarginBottom, OperatorCode.MarginLeft,
			OperatorCode.MarginRight, OperatorCode.MarginTop };

	/**
	 * All changes go to the clone from options.deepClone(), and the clone is what is returned.
	 */
	public static RenderingOptions resolvePageRules(RenderingOptions options,
													HtmlDocument document) {
		RenderingOptions result = options.deepClone();

		// Apply only the rules matching the set priority.
		switch (options.getPageSetup().getAtPagePriority()) {
			// Priority 0 applies margins only, priority 1 applies sizes and then margins, and any
			// other value leaves the clone as it is apart from the swap below.
			case 0:
				result = PageRuleApplier.applyMarginRules(result, document);
				break;
			case 1:
				result = PageRuleApplier.applyPageSizeRules(result, document);
				break;
			default:
				break;
		}

		// Swap the left and right pages.
		if (result.getPageSetup().getLeftPage() != null) {
			result.getPageSetup().setLeftRightPage(
					result.getPageSetup().getRightPage(),
					result.getPageSetup().getLeftPage());
		}

		return result;
	}

	/**
	 * Margin-only path: every key, including "first", is processed, and applyPageMargins then
	 * fills only margins that are still auto.
	 */
	private static RenderingOptions applyMarginRules(
			RenderingOptions options, HtmlDocument document) {
		PageStyleBase style;
		if (options.getPageSetup().getAnyPage() == null) {
			style = new LeftRightPageLayout(options);
		} else {
			style = new SharedPageLayout(options);
		}

		CascadeResolver resolver = document.getBrowsingContext()
				.getCascadeResolver();

		Dictionary2 pageStyles = resolver.createPseudoStyles(document);

		for (String pageKey : PageRuleApplier.PAGE_KEYS) {
			for (OperatorCode property : PageRuleApplier.PAGE_PROPERTIES) {
				int index = resolver.getPropertyIndex(property);
				// pageStyles is an untyped dictionary, hence the cast. A value that is null or not
				// defined is skipped, so the page keeps its existing margin for that side.
				CssPropertyValue value = ((CssProperty) pageStyles.get_Item(pageKey)).getPropertyValue(index);

				if (null != value && value.isDefined()) {
					style.applyPageProperty(
							property,
							(CSSPrimitiveValue) value.getValue(),
							pageKey);
				}
			}
		}

		return style.applyPageMargins();
	}

	/**
	 * A null result means no usable size: the property is undefined, is auto, or could not be
	 * parsed. Callers treat null as "no size rule".
	 */
	private static Size getPageSizeAt(CssProperty property, int index) {
		CSSValue value = property.getValue(index);

		if (!property.getPropertyValue(index).isDefined()) {
			return null;
		}

		return parsePageSize(value);
	}

	/**
	 * Sets left and right sizes first, then the first page, and only then resolves margins, so
	 * percentage margins use the new sizes. The LayoutSession is disposed in the finally block
	 * even when a step throws.
	 */
	private static RenderingOptions applyPageSizeRules(
			RenderingOptions options, HtmlDocument document) {
		Disposable session = new LayoutSession(
				document.getBrowsingContext(), options);
		try {

			CascadeResolver resolver = document.getBrowsingContext()
					.getCascadeResolver();

			Dictionary2 pageStyles = resolver.createPseudoStyles(document);

			int index = resolver.getPropertyIndex(OperatorCode.PageSize);

			CssProperty left = (CssProperty) pageStyles.get_Item("left");
			CssProperty right = (CssProperty) pageStyles.get_Item("right");

			Size leftPageSize = PageRuleApplier.getPageSizeAt(left, index);
			Size rightPageSize = PageRuleApplier.getPageSizeAt(right, index);

			// Five cases: no sizes, which changes nothing; only right; only left; both equal; both
			// different. For example, left and right both A4 with an any-page present just resize
			// the any-page, so the layout stays shared.
			if (leftPageSize == null) {
				if (rightPageSize != null) {
					setRightPageSize(options, rightPageSize);
				}
			} else if (rightPageSize == null) {
				setLeftPageSize(options, leftPageSize);
			}
			// Both left & right have size set.
			else // Both pages have the same size.
				if (Length.op_Equality(leftPageSize.getWidth(), rightPageSize.getWidth())
						&& Length.op_Equality(leftPageSize.getHeight(), rightPageSize.getHeight())) {
					if (options.getPageSetup().getAnyPage() == null) {
						options.getPageSetup().getLeftPage().setSize(
								leftPageSize);
						options.getPageSetup().getRightPage().setSize(
								rightPageSize);
					} else {
						options.getPageSetup().getAnyPage().setSize(
								rightPageSize);
					}
				} else {
					setLeftRightPageSizes(options, leftPageSize, rightPageSize);
				}

			// Whether any rule matches "first" decides both whether a first-page size is read and
			// whether the first key's margins are applied below.
			boolean hasFirst = resolver.hasMatchingRule("first");

			if (hasFirst) {
				CssProperty first = (CssProperty) pageStyles.get_Item("first");
				Size firstPageSize = PageRuleApplier.getPageSizeAt(first,
						index);

				if (firstPageSize != null) {
					// With no first page yet, one is created only when its size differs from the
					// right page, or from the any-page when one exists, and it copies that page's
					// margin. An equal size would only repeat the fallback page.
					if (options.getPageSetup().getFirstPage() == null) {
						if (options.getPageSetup().getAnyPage() == null) {
							if (Length.op_Inequality(firstPageSize.getWidth(),
									options.getPageSetup().getRightPage().getSize().getWidth())
									|| Length.op_Inequality(firstPageSize.getHeight(), options.getPageSetup().getRightPage().getSize().getHeight())) {
								options.getPageSetup().setFirstPage(
										new Page(firstPageSize, options
												.getPageSetup().getRightPage()
												.getMargin()));
							}
						} else if (Length.op_Inequality(firstPageSize.getWidth(),
								options.getPageSetup().getAnyPage().getSize().getWidth())
								|| Length.op_Inequality(firstPageSize.getHeight(),
								options.getPageSetup().getAnyPage().getSize().getHeight())) {
							options.getPageSetup().setFirstPage(
									new Page(firstPageSize, options
											.getPageSetup().getAnyPage()
											.getMargin()));
						}
					} else {
						// An existing first page is resized in place and keeps its margin.
						options.getPageSetup().getFirstPage().setSize(
								firstPageSize);
					}
				}
			} else {
				// No first page style defined -> reset.
				options.getPageSetup().setFirstPage(null);
			}

			// The layout is chosen after the size step, so it sees the page setup as that step
			// left it.
			PageStyleBase style;
			if (options.getPageSetup().getAnyPage() == null) {
				style = new LeftRightPageLayout(options);
			} else {
				style = new SharedPageLayout(options);
			}

			// Apply the margin rules; the first page only when it has a rule.
			for (String pageKey : PageRuleApplier.PAGE_KEYS) {
				// Left and right are always processed; "first" is processed only when a first rule
				// matched.
				if (!"first".equals(pageKey) || hasFirst) {
					for (OperatorCode property : PageRuleApplier.PAGE_PROPERTIES) {
						int propertyIndex = resolver.getPropertyIndex(property);
						CssPropertyValue value = ((CssProperty) pageStyles.get_Item(pageKey))
								.getPropertyValue(propertyIndex);

						if (null != value && value.isDefined()) {
							style.applyPageProperty(
									property,
									(CSSPrimitiveValue) value.getValue(),
									pageKey);
						}
					}
				}
			}

			// Uses the override path, which replaces margin lengths even where they are not auto,
			// unlike the merge in applyMarginRules.
			return style.applyPageMarginsOverride();
		} finally {
			if (session != null) {
				session.dispose();
			}
		}
	}

	/**
	 * Without an any-page, the existing left and right pages are resized. With one, two new pages
	 * are built from the any-page's margin.
	 */
	private static void setLeftRightPageSizes(RenderingOptions options,
											  Size leftSize, Size rightSize) {
		if (options.getPageSetup().getAnyPage() == null) {
			options.getPageSetup().getLeftPage().setSize(leftSize);
			options.getPageSetup().getRightPage().setSize(rightSize);
		} else {
			options.getPageSetup().setLeftRightPage(
					new Page(leftSize, options.getPageSetup().getAnyPage()
							.getMargin()),
					new Page(rightSize, options.getPageSetup().getAnyPage()
							.getMargin()));
		}
	}

	/**
	 * With an any-page, only the left side gets a new page; the any-page itself is passed as the
	 * right page.
	 */
	private static void setLeftPageSize(RenderingOptions options,
										Size leftSize) {
		if (options.getPageSetup().getAnyPage() == null) {
			options.getPageSetup().getLeftPage().setSize(leftSize);
		} else {
			options.getPageSetup().setLeftRightPage(
					new Page(leftSize, options.getPageSetup().getAnyPage()
							.getMargin()), options.getPageSetup().getAnyPage());
		}
	}

	/**
	 * Mirror of setLeftPageSize: the any-page becomes the left page and a new page of the given
	 * size becomes the right.
	 */
	private static void setRightPageSize(RenderingOptions options,
										 Size rightSize) {
		if (options.getPageSetup().getAnyPage() == null) {
			options.getPageSetup().getRightPage().setSize(rightSize);
		} else {
			options.getPageSetup().setLeftRightPage(
					options.getPageSetup().getAnyPage(),
					new Page(rightSize, options.getPageSetup().getAnyPage()
							.getMargin()));
		}
	}

	/**
	 * For example, "A4 landscape" is a keyword list: A4 looks up (210 mm, 297 mm), LANDSCAPE sets
	 * portrait to 0, and the result is 297 by 210 mm. Orientation defaults to portrait, and a
	 * later paper keyword overwrites an earlier one.
	 */
	private static Size parsePageSize(CSSValue value) {
		if (CSSValue.op_Equality(value, CssValues.CSSKeywords.AUTO)) {
			return null;
		}

		CSSValueList list = (CSSValueList) value;
		// Type 23 marks keywords: paper size and orientation.
		if (((CSSPrimitiveValue) list.get_Item(0)).getPrimitiveType() == 23) {
			int portrait = 1;
			BreakSegment<Length, Length> paperDimensions = null;
			Iterator iterator = list.iterator();
			try {
				while (iterator.hasNext()) {
					CSSValue val = (CSSValue) iterator.next();
					if (CSSValue.op_Equality(val, CssValues.CSSKeywords.LANDSCAPE)) {
						portrait = 0;
						continue;
					}
					if (CSSValue.op_Equality(val, CssValues.CSSKeywords.PORTRAIT)) {
						portrait = 1;
						continue;
					}
					paperDimensions = PAPER_SIZES.get_Item(val);
				}
			} finally {
				// The iterator is disposed only when it implements Disposable.
				if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}

			// A list holding only an orientation, such as "landscape" alone, finds no paper size
			// and gives null.
			if (paperDimensions == null) {
				return null;
			}

			if (portrait != 0) {
				return new Size(paperDimensions.getFirst(), paperDimensions.getSecond());
			} else {
				return new Size(paperDimensions.getSecond(), paperDimensions.getFirst());
			}
		} else {
			// Explicit form: item 0 is the width and item 1 the height, and a rejected value for
			// either one discards the whole size.
			Length width = PageRuleApplier
					.parseLengthOrNull((CSSPrimitiveValue) list.get_Item(0));
			if (width == null) {
				return null;
			}

			Length height = PageRuleApplier
					.parseLengthOrNull((CSSPrimitiveValue) list.get_Item(1));
			if (height == null) {
				return null;
			}

			return new Size(width, height);
		}
	}

	/**
	 * Returning null here makes parsePageSize return null, so the page keeps its current size.
	 */
	private static Length parseLengthOrNull(CSSPrimitiveValue value) {
		// Percentages are not accepted for page sizes.
		if ((value.getPrimitiveType() == 2)) {
			return null;
		}

		return PageRuleApplier.convertToLength(value);
	}

	/**
	 * The number is read in the value's own unit type, then mapped: 6 to centimeters, 8 to inches,
	 * 7 to millimeters, 9 to points, and 5 or any other type to pixels.
	 */
	private static Length convertToLength(CSSPrimitiveValue value) {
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

}
