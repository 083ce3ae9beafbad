package com.belvovio.metadata;

import java.io.InputStream;

/// <summary>
/// Represents Matroska audio or video file.
/// </summary>
/// <remarks>Matroska (MKV, MKA, MK3D) is a very flexible open source container format, 
/// able to hold an unlimited number of video, audio, picture or subtitle tracks in one file. 
/// The Matroska open standard is based on an Extensible Binary Meta Language ('EBML'), 
/// which essentially is a binary derivation of XML.
/// <para>WebM files are supported as well.</para>
/// <para>Due to its openness and flexibility Matroska has been widely adopted by mainstream software players 
/// including the free and open-source media player VLC and gained support in many consumer electronics hardware products.</para>
/// </remarks>
public class MatroskaFormat extends FormatBase
{
	/**
	 * Parsed lazily by getRoot and cached, so the file is only parsed once.
	 */
	private gd root;
	private fY reader;

	/// <summary>
	/// Initializes a new instance of the <see cref="MatroskaFormat" /> class. 
	/// Use this in case of open local files.
	/// </summary>
	/// <param name="filePath">The file path.</param>
	public MatroskaFormat(String filePath)
	{
		super(filePath);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="MatroskaFormat" /> class. 
	/// Use this to open a stream.
	/// </summary>
	public MatroskaFormat(InputStream source)
	{
		super(source);
	}

	/// <summary>
	/// Gets the format type.
	/// </summary>
	/// <value>The format.</value>
	public int getType()
	{
		// Fixed format type code for this class.
		return 32;
	}

	/// <summary>
	/// Gets the type of the content.
	/// </summary>
	/// <value>The type of the content.</value>
	public final int getContentType()
	{
		return getRoot().getContentType();
	}

	/// <summary>
	/// Gets the EBML schema header.
	/// </summary>
	/// <value>The EBML schema header with metadata.</value>
	public final MatroskaEbmlHeaderMetadata getEbmlHeader()
	{
		// The header goes through hP() before it is returned, just as the arrays in the other
		// getters do.
		return hP().d(getRoot().getEbmlHeader());
	}

	/// <summary>
	/// Gets the segment information.
	/// </summary>
	/// <value>The array of segments.</value>
	public final MatroskaSegmentInfoMetadata[] getSegments()
	{
		// Segments are not gated by the license check, unlike tracks and tags.
		return hP().b(getRoot().jZ().toArray(new MatroskaSegmentInfoMetadata[0]));
	}

	/// <summary>
	/// Gets the tracks information.
	/// </summary>
	/// <remarks>Throws if no license was applied.</remarks>
	/// <value>The array of tracks.</value>
	public final MatroskaTrackMetadata[] getTracks()
	{
		// Tracks, and with them subtitle tracks, need a license; without one this throws.
		if (!isLicensed())
			throw je.nt();

		return hP().b(getRoot().ka().toArray(new MatroskaTrackMetadata[0]));
	}

	/// <summary>
	/// Gets the common descriptive tags.
	/// </summary>
	/// <remarks>Throws if no license was applied.</remarks>
	/// <value>The array of tags.</value>
	public final MatroskaTagMetadata[] getTags()
	{
		if (!isLicensed())
			throw je.nt();

		return hP().b(getRoot().kb().toArray(new MatroskaTagMetadata[0]));
	}

	/// <summary>
	/// Gets the subtitle tracks.
	/// </summary>
	/// <remarks>Throws if no license was applied.</remarks>
	/// <value>The array of subtitle tracks.</value>
	public final MatroskaSubtitleTrackMetadata[] getSubtitleTracks()
	{
		com.belvovio.metadata.internal.c.a.ms.e.a.a.l<MatroskaSubtitleTrackMetadata> list = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<MatroskaSubtitleTrackMetadata>();
		// Calls getTracks, so it throws the same way when no license is applied.
		for (MatroskaTrackMetadata header : getTracks())
		{
			// Keeps only the tracks that are subtitle tracks and skips audio, video and others.
			MatroskaSubtitleTrackMetadata subtitleTrack = com.belvovio.metadata.internal.c.a.ms.c.c.as(header, MatroskaSubtitleTrackMetadata.class);
			if (subtitleTrack != null)
				list.addItem(subtitleTrack);
		}
		return list.toArray(new MatroskaSubtitleTrackMetadata[0]);
	}

	/// <summary>
	/// Always throws: metadata cleaning is not available for this format.
	/// </summary>
	public void cleanMetadata()
	{
		throw hQ();
	}

	/// <summary>
	/// Gets the MIME type.
	/// </summary>
	/// <returns>Returns a string that is suitable for use in an HTTP Content-Type header, e.g. 'video/x-matroska'</returns>
	String getMimeType()
	{
		// Video3D always gives the Matroska 3D type, even for WebM. Undefined and Audio both fall
		// to the audio types.
		switch (getRoot().getContentType())
		{
			case MatroskaContentType.Video:
				return isWebm() ? "video/webm" : "video/x-matroska";
			case MatroskaContentType.Video3D:
				return "video/x-matroska-3d";
			default:
				return isWebm() ? "audio/webm" : "audio/x-matroska";
		}
	}

	void loadFormat()
	{
		// Builds the reader only once, so loading again reuses it.
		if (reader == null)
			reader = new fY(fj());
	}

	Metadata[] ep()
	{
		com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Metadata> metadata = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Metadata>();
		gd root = getRoot();

		// The header and segments are always listed. Tracks and tags are added only when licensed,
		// so the array is shorter without a license.
		metadata.addItem(root.getEbmlHeader());
		metadata.addRange(root.jZ().toArray(new MatroskaSegmentInfoMetadata[0]));

		if (isLicensed())
		{
			metadata.addRange(root.ka().toArray(new MatroskaTrackMetadata[0]));
			metadata.addRange(root.kb().toArray(new MatroskaTagMetadata[0]));
		}

		return metadata.toArray(new Metadata[0]);
	}

	void a(Metadata[] metadata)
	{
		// Writing metadata is not supported for this format, so this always throws.
		throw hQ();
	}

	protected void dispose(boolean disposing)
	{
		// The reader is disposed only on an explicit dispose and only if it was created; the base
		// dispose always runs afterwards.
		if (disposing && reader != null)
			reader.dispose();
		super.dispose(disposing);
	}

	private gd getRoot()
	{
		// Requires loadFormat to have run first; if reader is still null this throws a
		// NullPointerException.
		if (root == null)
			root = reader.jW();
		return root;
	}

	private boolean isWebm()
	{
		// Compares the doc type with "webm" using comparison mode 5. Since getDocType never
		// returns null, a missing DOCTYPE reads as "matroska" and is not WebM.
		return com.belvovio.metadata.internal.c.a.ms.e.as.equals(getRoot().getEbmlHeader().getDocType(), "webm", (short) 5);
	}
}
