/*
 * Exposes an OpenType font file as two lazily registered metadata packages, "OpenType" for the
 * fonts and "DigitalSignature" for CMS signatures. Both loaders go through one OpenTypeSignedFile,
 * which ensureFontsLoaded parses only when it is not yet loaded. The license check limits what
 * each package returns.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

public class OpenTypeRootPackage extends RootMetadataPackage {
    private final OpenTypeSignedFile fontLoader;

    /**
     * Gets OpenType metadata package.
     */
    public final OpenTypePackage getOpenTypePackage() {
        return getPropertyValue("OpenType").toClass(OpenTypePackage.class);
    }

    /**
     * Gets the digital signature metadata package.
     */
    public final CmsPackage getDigitalSignaturePackage() {
        // Unlike the OpenType package, which is cut down to one font, this getter throws when
        // there is no license.
        Throw.ifFalse(isLicensed(), LicenseMessages.extendedInspectionException());
        return getPropertyValue("DigitalSignature").toClass(CmsPackage.class);
    }

    OpenTypeRootPackage(p stream) {
        super(stream);
        this.fontLoader = new OpenTypeSignedFile(getSourceStream());
        // Each delegate's invoke calls the matching create method, so the file is parsed only when
        // a package is first loaded.
        registerPackage("OpenType", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Font.OpenTypeRootPackage.LoadOpenTypePackage()";
            }

            public MetadataPackage loadOpenTypePackage() {
                return createOpenTypePackage();
            }

            @Override
            public Object invoke() {
                return loadOpenTypePackage();
            }
        }, true);
        registerPackage("DigitalSignature", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Font.OpenTypeRootPackage.LoadCmsPackage()";
            }

            public MetadataPackage loadCmsPackage() {
                return createCmsPackage();
            }

            @Override
            public Object invoke() {
                return loadCmsPackage();
            }
        }, true);
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new FileTypePackage(FileFormat.OpenType, getMimeType(), getFileExtension());
    }

    /**
     * Without a license only the first font is kept, so the loader must yield at least one font.
     */
    private OpenTypePackage createOpenTypePackage() {
        ensureFontsLoaded();
        OpenTypeFont[] fonts = this.fontLoader.getFonts();
        if (!isLicensed())
            fonts = new OpenTypeFont[]{fonts[0]};
        return new OpenTypePackage(fonts);
    }

    private CmsPackage createCmsPackage() {
        if (isLicensed()) {
            ensureFontsLoaded();
            // Null when the file carries no signatures.
            return this.fontLoader.getSignatures() != null ? new CmsPackage(this.fontLoader.getSignatures(), this.fontLoader.getFlags()) : null;
        }
        return null;
    }

    private void ensureFontsLoaded() {
        if (!this.fontLoader.isLoaded())
            this.fontLoader.parseSignatures();
    }

    /**
     * Reading the first font's version loads the OpenType package, so building the file type
     * package also parses the file. TrueTypeOsX gives the TrueType MIME type, and every other
     * version gives the OpenType one.
     */
    private String getMimeType() {
        switch (this.getOpenTypePackage().getFonts()[0].getSfntVersion()) {
            case TrueTypeOsX:
                return "application/x-font-truetype";
            default:
                return "application/x-font-opentype";
        }
    }
}
