/*
 * Opens bundled classpath resources by name from one fixed resources folder; the named openers
 * each add a single file name, covering a PNG image, a TrueType font and two license block-list
 * XML files. getResourceAsStream returns null when the resource is absent, and the caller must
 * close any stream it gets.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

public class ResourceLoader
{

    private ResourceLoader()
    {
    }

    public static java.io.InputStream openResource(String name)
    {
        // The leading slash makes the path absolute on the classpath, so it does not resolve
        // relative to this class's package.
        return ResourceLoader.class.getResourceAsStream(String.format("/com/belvovio/metadata/internal/c/a/n/resources/%s", name));
    }

    public static java.io.InputStream openTagIcons()
    {
        return openResource("TagIcons.png");
    }

    public static java.io.InputStream openLicenseBlackList()
    {
        return openResource("Aspose.License.BlackList.xml");
    }

    public static java.io.InputStream openAlternateLicenseBlackList()
    {
        return openResource("Conholdate.License.BlackList.xml");
    }

    public static java.io.InputStream openGeoFont()
    {
        return openResource("fonts/geo_1.ttf");
    }
}
