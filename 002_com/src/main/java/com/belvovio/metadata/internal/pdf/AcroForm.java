/*
 * Holds a font's name and style flags for a form, either standalone (built from a FontBase) or
 * tied to a BaseFont through initFrom. Until initFrom finishes, ready is false and the style
 * setters only update local fields. Afterwards, when the base font is linked, the setters drive
 * the base font and read its state back. In both modes the setters keep one rule: turning italic
 * off turns bold off, and turning bold on turns italic on. Every style change goes through
 * changeHandler, which forwards to the handlers registered on changed.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.fonts.FontBase;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.pdf.internal.fonts.BuiltInFont;
import com.belvovio.metadata.internal.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.fontdata.BaseFont;
import com.belvovio.metadata.internal.pdf.internal.fontdata.FontEntry;
import com.belvovio.metadata.internal.pdf.internal.structure.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.common.EventHandlers;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.pdf.internal.ms.System.EventArgs;

import java.util.Iterator;
import java.util.logging.Logger;

public final class AcroForm implements Cloneable {
	/**
	 * State object returned by getState. Its enabled flag starts true and has no setter in this
	 * class, so the registration check in initFrom passes.
	 */
	private static class Wrapper implements State {
		public Wrapper(AcroForm owner) {
			this.owner = owner;
		}

		private final AcroForm owner;

		private boolean enabled = true;

		@Override
		public boolean isEnabled() {
			return enabled;
		}
	}

	private static final Logger logger = LogFactory.getLogger(AcroForm.class.getName());
	private String fontName;
	private boolean italic;
	private boolean bold;
	private boolean linked;
	private boolean ready;
	private String encoding;

	BaseFont getBaseFont() {
		return baseFont;
	}

	void setBaseFont(BaseFont value) {
		baseFont = value;
	}

	private BaseFont baseFont;

	FontBase getFontBase() {
		return fontBase;
	}

	void setFontBase(FontBase value) {
		fontBase = value;
	}

	private FontBase fontBase;

	public String getFontName() {
		return fontName;
	}

	/**
	 * Standalone form over a FontBase: linked is true but ready stays false, so the setters only
	 * set local fields. A font that is not a BuiltInFont starts with both flags on.
	 * setItalic(true) runs before setBold(true), which keeps the bold-implies-italic rule.
	 */
	AcroForm(FontBase font) {
		setFontBase(font);
		fontName = getFontBase().getName();
		linked = true;

		if (!(font instanceof BuiltInFont)) {
			setItalic(true);
			setBold(true);
		}
	}

	public boolean isItalic() {
		return italic;
	}

	/**
	 * Turning italic off first calls setBold(false), so bold never stays on without italic. When
	 * ready and linked, the base font is updated and italic is read back from it, so the stored
	 * value is what the base font accepted.
	 */
	public void setItalic(boolean value) {
		if (!value) {
			setBold(false);
		}

		if (ready && linked) {
			getBaseFont().setItalic(value);
			italic = getBaseFont().isItalic();
		} else {
			italic = value;
		}

		if (this.changeHandler != null) {
			this.changeHandler.invoke(this, EventArgs.Empty);
		}
	}

	/**
	 * Once ready and linked, this reads through to the base font; the bold field is consulted only
	 * before that.
	 */
	public boolean isBold() {
		if (ready && linked) {
			return getBaseFont().isBold();
		}

		return bold;
	}

	/**
	 * In linked mode both flags are refreshed from the base font and listeners fire here;
	 * otherwise only the field changes. Either way, a bold result calls setItalic(true). For
	 * example, setBold(true) before initFrom leaves bold=true and italic=true, and the handler
	 * fires once, from setItalic.
	 */
	public void setBold(boolean value) {
		if (ready && linked) {
			if (value) {
				getBaseFont().enableBold();
			} else {
				getBaseFont().disableBold();
			}

			bold = getBaseFont().isBold();
			italic = getBaseFont().isItalic();

			if (this.changeHandler != null) {
				this.changeHandler.invoke(this, EventArgs.Empty);
			}
		} else {
			bold = value;
		}

		if (isBold()) {
			setItalic(true);
		}
	}

	public State getState() {
		return getWrapper();
	}

	private Wrapper wrapper;

	/**
	 * Created lazily and then reused, so getState returns the same object on every call.
	 */
	private Wrapper getWrapper() {
		if (wrapper == null)
			wrapper = new Wrapper(this);
		return wrapper;
	}

	public BaseFont getBaseFontOrNull() {
		return getBaseFont();
	}

	/**
	 * Returns the font base, taken from the base font when it is not set directly.
	 */
	public FontBase resolveFontBase() {
		if (getFontBase() != null) {
			return getFontBase();
		} else if ((getBaseFont() != null) && (getBaseFont().getFontBase() != null)) {
			return getBaseFont().getFontBase();
		}

		return null;
	}

	AcroForm(DictionaryBase pageTree, BaseFont font) {
		initFrom(pageTree, font);
	}

	/**
	 * Clears the flags, then copies the name, italic, bold and linked values from font. ready is
	 * set true only at the end, which switches the style setters to delegate to the base font.
	 */
	void initFrom(DictionaryBase fields, BaseFont font) {
		italic = false;
		bold = false;
		linked = false;
		ready = false;

		setBaseFont(font);

		// Italic is taken from the font only when it has a font dictionary; otherwise it stays
		// false.
		if (font.getFontDictionary() != null) {
			italic = font.isItalic();
		}

		fontName = font.getName();

		// A null or empty name falls back to the family name when the font has one, else to the
		// base font entry's name. Without a base font entry the name is left as it is.
		if (((fontName == null) || StringUtils.areEqual(fontName, StringUtils.EMPTY)) && (font.getBaseFontEntry() != null)) {
			if (font.hasFontFamily() && (font.getFontFamily() != null)) {
				fontName = font.getFontFamily().getName();
			} else {
				fontName = font.getBaseFontEntry().getName();
			}
		}

		bold = font.isBold();

		// For bold fonts, FontFactory.parseFontName splits the name through one-element holder
		// arrays. The parsed name replaces fontName, and encoding is then set from the font
		// itself.
		if (bold) {
			String[] nameHolder = {fontName};
			String[] encodingHolder = {encoding};
			FontFactory.parseFontName(fontName, nameHolder, encodingHolder);
			fontName = nameHolder[0];
			encoding = encodingHolder[0];
			encoding = font.getEncoding();
		}

		linked = font.isLinked();

		// The cast requires font to be a FontEntry; any other BaseFont throws ClassCastException
		// here.
		if (getState().isEnabled()) {
			((FontEntry) font).register(this);
		}

		ready = true;
	}

	AcroForm copy() {
		return (AcroForm) cloneObject();
	}

	/**
	 * Prefers the base font's measurement, then the resolved FontBase's metrics; with neither, the
	 * width is 0.
	 */
	public double measure(String text, float size) {
		if (getBaseFontOrNull() != null) {
			return getBaseFontOrNull().measureText(text, size);
		}

		if (resolveFontBase() != null) {
			return resolveFontBase().getMetrics().measureText(text, size);
		}

		return 0d;
	}

	/**
	 * Object.clone copies field references, so the copy shares baseFont, fontBase, wrapper and the
	 * changed handler list with this form.
	 */
	Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private EventHandler changeHandler;
	/**
	 * This anonymous subclass's initializer runs during field initialization, before any
	 * constructor body, so changeHandler is already set when the constructors call the setters. It
	 * calls each handler in changed in iteration order.
	 */
	final EventHandlers<EventHandler> changed = new EventHandlers<EventHandler>() {
		{
			AcroForm.this.changeHandler = new EventHandler() {
				@Override
				public void invoke(Object sender, EventArgs args) {
					for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
						EventHandler handler = (EventHandler) iterator.next();
						handler.invoke(sender, args);
					}
				}
			};
		}
	};
}
