/*
 * Resolves the fill formatting of a FormatSource. It starts from the source's own area format and
 * then, when a style reference exists, applies the fill reference. If that reference is not
 * applied, it falls back to the theme entry at the theme reference index, and finally applies
 * overrides from the fill reference. One instance is created and registered when the class loads,
 * and getInstance hands it out. hasFormatting follows the same reference, theme and override steps
 * without changing anything.
 */
package com.belvovio.metadata.internal.c.a.s;

class FillFormatResolver extends FormatResolver<FormatSource, FillFormatResolver> implements IFillFormatResolver {
	private static final FillFormatResolver INSTANCE = FillFormatResolver.createDefault();

	FillFormatResolver(FormatSource family) {
		super(family);
	}

	private static FillFormatResolver createDefault() {
		FillFormatResolver resolver = new FillFormatResolver((FormatSource) null);
		FormatResolver.register(resolver);
		return resolver;
	}

	static FillFormatResolver getInstance(FormatSource source) {
		// Returns the single shared instance whatever source is passed.
		return FillFormatResolver.INSTANCE;
	}

	@Override
	void resolve(ResolveContext context, FormatSource source) {
		// begin runs first so that getTarget refers to this context's target before any formats
		// are written to it.
		begin(context);
		this.getTarget().setAreaFormat((AreaFormat) source.getProperties().getFill().getFormat());

		StyleReference styleReference = source.getProperties().getStyleReference();
		if (styleReference != null) {
			boolean applied = applyReference(styleReference.getFillReference());
			if (!applied) {
				applyTheme((ThemeStyle) getTheme(), getTarget(), styleReference.getThemeReference().getIndex());
			}

			// Runs whether or not the reference was applied, so overrides are layered over either
			// the reference or the theme result.
			applyOverride(styleReference.getFillReference());
		}
	}

	static boolean hasFormatting(FormatSource source) {
		StyleReference styleReference = source.getProperties().getStyleReference();
		if (styleReference != null) {

			// Returns false when there is no style reference. Otherwise it is true when the
			// reference check, or the theme-index override check used as its fallback, succeeds,
			// or when the fill reference has an override.
			boolean flag = hasReference(source, styleReference.getFillReference());
			if (!flag) {
				flag = hasOverride(source, styleReference.getThemeReference().getIndex());
			}
			boolean flag2 = hasOverride(source, styleReference.getFillReference());
			flag = flag || flag2;
			return flag;
		}
		return false;
	}
}
