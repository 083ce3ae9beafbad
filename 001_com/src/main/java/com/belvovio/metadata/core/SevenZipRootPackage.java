/*
 * Root metadata for 7-zip archives. It builds a SevenZipArchive from the stream and registers a
 * lazy SevenZip property. On first access, readSevenZipPackage rewinds the stream, buffers it
 * fully in memory, and collects one SevenZipFile per entry into a sealed SevenZipPackage.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.options.LoadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SevenZipRootPackage extends RootMetadataPackage
{
	private final SevenZipArchive archive;
	
	/**
	 * Initializes a new instance of the {@link SevenZipRootPackage} class.
	 * @param stream The stream.
	 * @param loadOptions The load options
	 */
	SevenZipRootPackage(final com.belvovio.metadata.internal.c.a.ms.e.g.p stream, final LoadOptions loadOptions) 
	{ 
		// The base constructor has already consumed the stream and registered FileType before
		// archive is assigned.
		super(stream);
		archive = new SevenZipArchive(stream, loadOptions);
		addLazyProperty("SevenZip", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Archive.SevenZipRootPackage.LoadSevenZipPackage()";
			}

			public MetadataPackage resolveTyped() {
				return SevenZipRootPackage.this.readSevenZipPackage();
			}

			@Override
			public Object invoke() {
				return resolveTyped();
			}
		}, true);
	}
        
	/**
	 * Gets the 7-zip package
	 */
	public final SevenZipPackage getSevenZipPackage() { return on("SevenZip").toClass(SevenZipPackage.class); }
        
	/**
	 * Creates the file type package.
	 */
	@Override
	FileTypePackage createFileTypePackage() { 
		// The file name is null when the stream is not file-backed.
		return new FileTypePackage(FileFormat.SevenZip, "application/sevenzip", this.getFileName()); 
	}
        
	/**
	 * Reads the seven z package.
	 */
	private SevenZipPackage readSevenZipPackage() {
		try {
			final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<SevenZipFile> files = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<>();
			// Rewinds first, since the base constructor's reader may have moved the stream
			// position.
			this.getStream().seek(0L, 0);
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The whole archive is held in memory, so memory use grows with archive size.
			org.apache.commons.io.IOUtils.copyLarge(this.getStream().toInputStream(), os);
			final com.belvovio.metadata.internal.c.a.z.z rar = new com.belvovio.metadata.internal.c.a.z.z(new ByteArrayInputStream(os.toByteArray()));
			try {
				for (com.belvovio.metadata.internal.c.a.z.A entry : rar.yeE())
					files.add(new SevenZipFile(entry.yeF(), entry.yeJ(), entry.yeI(), entry.yeH()));
				final SevenZipPackage szp = new SevenZipPackage((SevenZipFile[]) files.toArray(new SevenZipFile[0]));			
				// TotalEntries equals the number of collected entries; for example, 3 entries give
				// 3.
				szp.setTotalEntries(c.X(files.size(), 9));
				szp.seal();
				return szp;
			}
			finally {
				// Disposal runs in finally, even when entry enumeration throws.
				if (rar != null) rar.dispose();
			}
		}
		catch (com.belvovio.metadata.internal.c.a.ms.e.I e) { return null; }
		catch (IOException e) { return null; }
	}    
}
