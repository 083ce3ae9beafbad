/*
 * Root metadata package for a Matroska stream: it registers a lazy "Matroska" delegate that reads
 * the package from the stream with the root's license flag, and derives the file's MIME type from
 * that package's content type and EBML doc type.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.au;
public class MatroskaRootPackage extends RootMetadataPackage
{
	MatroskaRootPackage(p stream)
	{
		super(stream);
		registerPackage("Matroska", new LazyPackageDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return "BelvoVio.Metadata.Formats.Video.MatroskaRootPackage.LoadMatroskaPackage()";
			}

			public MetadataPackage createPackage()
			{
				return createMatroskaPackage();
			}

			@Override
			public Object invoke()
			{
				return this.createPackage();
			}
		}, true);
	}

	public final MatroskaPackage getMatroskaPackage()
	{
		return on("Matroska").toClass(MatroskaPackage.class);
	}

	@Override
	FileTypePackage getFileTypePackage()
	{
		return new FileTypePackage(FileFormat.Matroska,
			getMimeType(),
			getExtension());
	}

	private MatroskaPackage createMatroskaPackage()
	{
		return new MatroskaFileReader(getStream()).readPackage(isLicensed());
	}

	/**
	 * Audio and Undefined both fall into the default branch and get an audio MIME type; only Video
	 * chooses between webm and x-matroska.
	 */
	private String getMimeType()
	{
		switch (getMatroskaPackage().getContentType())
		{
			case Video:
				return isWebm() ? "video/webm" : "video/x-matroska";

			case Video3D:
				return "video/x-matroska-3d";

			default:
				return isWebm() ? "audio/webm" : "audio/x-matroska";
		}
	}

	private boolean isWebm()
	{
		return au.equalsComparison(getMatroskaPackage().getEbmlHeader().getDocType(),
			"webm", (short)5);
	}
}
