/*
 * Lazily loads a default theme from a bundled XML resource once and shares it through a static
 * field across all instances. It checks, locks on a static object, then checks again. The resource
 * is read into a package opened over a minimal in-memory document part, and ThemeFactory turns the
 * loaded package into the theme.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.engine.words.internal.ByteStream;
import com.belvovio.metadata.internal.core.engine.words.internal.CultureTags;
import com.belvovio.metadata.internal.core.engine.words.internal.DataStream;
import com.belvovio.metadata.internal.core.engine.words.internal.PackagePart;
import com.belvovio.metadata.internal.core.engine.words.internal.TypeCaster;

final class ThemeProvider implements ThemeLoader
{    
    @Override
    public final ShapeKey getTheme() throws Exception 
    {
        if (theme == null)
        {
            synchronized (lock)
            {
                // If loading throws, theme stays null and the next call tries again.
                if (theme == null) theme = loadThemePart();
            }
        }

        return theme;
    }

    private static ShapeKey loadThemePart() throws Exception
    {
        final String name = "Aspose.Words.Resources.theme1.xml";
        DataStream stream = CultureTags.getResourceStream(name, DocumentContext.class);

        try
        {
            // Rewinds so the reader starts at the beginning of the resource.
            stream.setPosition(0);

            DocumentReader reader = new DocumentReader(stream, new ContextInfo());
            PackageRelations part = PackageReader.open(createThemeDocument());
            part.load(reader);

            return ThemeFactory.create(part);
        }
        finally
        {
            if (stream != null) stream.close();
        }
    }

    private static PackagePart createThemeDocument() throws Exception
    {
        PackagePart part = new PackagePart("document.xml", "test");

        part.setStream(new ByteStream());
        TypeCaster.writeString("<document />", part.getStream());

        // Rewinds after writing so the package reads the markup from its start.
        part.getStream().setPosition(0);
        return part;
    }

    private static ShapeKey theme;
    private static Object lock = new Object();
}
