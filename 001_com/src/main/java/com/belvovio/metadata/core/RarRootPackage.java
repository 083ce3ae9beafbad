/*
 * Root package for RAR input. The constructor registers a single lazily loaded "Rar" property. The
 * first read of that property copies the whole stream into memory, opens the copy as an archive
 * and builds a RarPackage from its entries. The file-type package reports the RAR format and MIME
 * type together with the stream's file name.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Represents the rar root package.
 */
public class RarRootPackage extends RootMetadataPackage {

    /**
     * Built from the same stream and load options in the constructor. The entry listing below does
     * not use it and opens its own archive from an in-memory copy.
     */
    private final SevenZipArchive rarReader;

    RarRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions)
	{
    	super(stream);
    	rarReader = new SevenZipArchive(stream, loadOptions);

        addLazyProperty("Rar", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadRarPackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Archive.RarRootPackage.LoadRarPackage()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);
    }

    /** 
     Gets the Rar metadata.
     
    */
	public final RarPackage getRarPackage() {
    	return (RarPackage)getPropertyValue("Rar").toClass(RarPackage.class);
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new FileTypePackage(FileFormat.Rar, "application/rar", getFileName());
    }

    private RarPackage loadRarPackage() {
        try {
            com.belvovio.metadata.internal.c.a.ms.e.a.a.l<RarFile> files = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<RarFile>();
            // The stream is rewound so the copy starts at the archive's first byte, wherever
            // earlier reads left the position.
            getStream().seek(0, 0);

            // read the whole rar archive into memory
            ByteArrayOutputStream rarStream = new ByteArrayOutputStream();
            // The whole archive is buffered in memory, so memory use grows with the size of the
            // archive.
            org.apache.commons.io.IOUtils.copyLarge(getStream().toInputStream(), rarStream);

            com.belvovio.metadata.internal.c.a.z.u rarArchive = new com.belvovio.metadata.internal.c.a.z.u(new ByteArrayInputStream(rarStream.toByteArray()));
            try {
                //loop on archive entries and get data
                for (com.belvovio.metadata.internal.c.a.z.v rarFileEntry : rarArchive.yep()) {
                    RarFile rfx = new RarFile(
                            rarFileEntry.yeu(),
                            rarFileEntry.yev(),
                            rarFileEntry.yew(),
                            rarFileEntry.yey()
                    );

                    files.add(rfx);
                }
                // create package and return
				RarPackage rarPackage = new RarPackage((RarFile[]) files.toArray(new RarFile[0]));
                // The total equals the number of collected entries. For example, an archive that
                // lists four entries gives a total of 4.
                rarPackage.setTotalEntries(com.belvovio.metadata.internal.c.a.ms.lang.c.X(files.size(), 9));

                rarPackage.acceptChanges();
                return rarPackage;
            } finally {
                if (rarArchive != null) {
                    // The archive is disposed even when building an entry throws.
                    rarArchive.dispose();
                }
                
            }
        } catch (com.belvovio.metadata.internal.c.a.ms.e.I ex) {
            return null;
        } catch (IOException ex) {
        	return null;
        }
    }
}
