/*
 * Reads and writes a theme override part as a "themeOverride" XML element holding optional colour,
 * font and format schemes. On load, overrides are cached per package part in the deserialization
 * context. A later owner pointing at the same part receives the cached object, and the part is
 * marked as reused instead of being parsed again. On save, only the schemes that are present are
 * written.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.schema.ThemeOverrideElement;

class ThemeOverrideRecord extends ShapeElementBase
{
    final void applyTo(final ThemeOverrideOwner value)
    {
        // An override already loaded for this part is shared instead of being read again
        if (!this.getDeserializationContext().getThemeOverrides().containsKey(this.getPart()))
        {
            this.openReader();
            // The whole part is scanned; node type 1 is an element node, and only elements named
            // "themeOverride" are handled.
            while (this.getReader().read())
            {
                if (this.getReader().getNodeType() == 1)
                {
                    if ("themeOverride".equals(this.getReader().getLocalName()))
                    {
                        final ThemeOverrideElement context = new ThemeOverrideElement(this.getReader());
                        final OverrideTheme themeData4BaseTheme = value.createThemeOverride();
                        // The new override is registered for this part before its schemes are
                        // read.
                        this.getDeserializationContext().getThemeOverrides().addItem(this.getPart(), themeData4BaseTheme);
                        // Each scheme is created on the override only when the element contains
                        // it, so absent schemes stay null.
                        if ((context.getColorScheme() != null))
                        {
                            ((OverrideThemeImpl)themeData4BaseTheme).initColorScheme();
                            ColorSchemeSerializer.read(themeData4BaseTheme.getColorScheme(), context.getColorScheme());
                        }
                        if ((context.getFontScheme() != null))
                        {
                            ((OverrideThemeImpl)themeData4BaseTheme).initFontScheme();
                            FontSchemeSerializer.read(themeData4BaseTheme.getFontScheme(), context.getFontScheme());
                        }
                        if ((context.getFormatScheme() != null))
                        {
                            ((OverrideThemeImpl)themeData4BaseTheme).initFormatScheme();
                            FormatSchemeSerializer.read(themeData4BaseTheme.getFormatScheme(), context.getFormatScheme(), this.getDeserializationContext());
                        }
                    }
                }
            }
            this.closeReader();
        }
        else
        {
            value.setOverrideTheme((OverrideTheme)this.getDeserializationContext().getThemeOverrides().get_Item(this.getPart()));
            this.getPart().setReused(true);
        }
    }

    /**
     * Null schemes are skipped, so the written element holds only what the override defines. The
     * writer is opened before the element is built and closed after it has been written.
     */
    final void saveTo(final OverrideTheme value)
    {
        this.openWriter();
        final ThemeOverrideElement context = new ThemeOverrideElement();
        if ((value.getColorScheme() != null))
        {
            ColorSchemeSerializer.write(value.getColorScheme(), context.addColorScheme());
        }
        if ((value.getFontScheme() != null))
        {
            FontSchemeSerializer.write(value.getFontScheme(), context.addFontScheme());
        }
        if ((value.getFormatScheme() != null))
        {
            FormatSchemeSerializer.write(value.getFormatScheme(), context.addFormatScheme(), this.getSerializationContext());
        }
        context.write(null, this.getWriter(), ("themeOverride"));
        this.closeWriter();
    }

    public ThemeOverrideRecord(final PackagePart part, final MathContext context)
    {
        super(part, context);
    }

    public ThemeOverrideRecord(final PackagePart part, final PptxMediaContext context)
    {
        super(part, context);
    }
}
