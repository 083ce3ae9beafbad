/*
 * Exposes the EBML header, segments, tracks and tags of a Matroska file as keyed values, and
 * derives the file's content type from its tracks. Subtitle tracks are gathered from the same
 * track array, but only when the package was built as licensed; otherwise a license exception is
 * thrown.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.c.c;

public class MatroskaPackage extends MatroskaBasePackage
{
	/**
	 * Set once by the constructor; it gates getSubtitleTracks.
	 */
	private final boolean licensed;

	MatroskaPackage(boolean isLicensed)
	{
		licensed = isLicensed;
	}

	public final MatroskaEbmlHeader getEbmlHeader()
	{
		return on("EbmlHeader").toClass(MatroskaEbmlHeader.class);
	}

	final void setEbmlHeader(MatroskaEbmlHeader value)
	{
		setValue("EbmlHeader", value);
	}

	public final MatroskaSegment[] getSegments()
	{
		return on("Segments").toArray(MatroskaSegment.class);
	}

	final void setSegments(MatroskaSegment[] value)
	{
		setValue("Segments", value);
	}

	public final MatroskaTrack[] getTracks()
	{
		return on("Tracks").toArray(MatroskaTrack.class);
	}

	final void setTracks(MatroskaTrack[] value)
	{
		setValue("Tracks", value);
	}

	public final MatroskaTag[] getTags()
	{
		return on("Tags").toArray(MatroskaTag.class);
	}

	final void setTags(MatroskaTag[] value)
	{
		setValue("Tags", value);
	}

	/**
	 * Starts at Undefined and stays there when getTracks returns null or when no track passes the
	 * video or audio predicates.
	 */
	public final MatroskaContentType getContentType()
	{
		MatroskaContentType matroskaContentType = MatroskaContentType.Undefined;

		if (getTracks() != null)
		{
			l<MatroskaTrack> videoTracks = new l<MatroskaTrack>();
			videoTracks.addRange(getTracks());

			// findAll keeps the tracks accepted by the MatroskaVideoTrack predicate; the cast in
			// the stereo check below relies on this filtering.
			videoTracks = videoTracks.findAll(new ao()
			{
				public boolean matches(MatroskaTrack track)
				{
					return c.isInstance2(track, MatroskaVideoTrack.class);
				}

				@Override
				public boolean invoke(Object o)
				{
					return matches((MatroskaTrack) o);
				}
			});

			if (videoTracks.size() > 0)
			{
				matroskaContentType = MatroskaContentType.Video;

				// Check if it is 3D video
				if (videoTracks.find(new ao()
				{
					public boolean matches(MatroskaTrack matroskaTrack)
					{
						return ((MatroskaVideoTrack) matroskaTrack).getStereoMode() != null;
					}

					@Override
					public boolean invoke(Object o)
					{
						return matches((MatroskaTrack) o);
					}
				}) != null)
				{
					matroskaContentType = MatroskaContentType.Video3D;
				}
			}
			else
			{
				// videoTracks is empty on this branch, so all tracks are added again before
				// searching for an audio track.
				videoTracks.addRange(getTracks());
				if (videoTracks.find(new ao()
				{
					public boolean matches(MatroskaTrack track)
					{
						return c.isInstance2(track, MatroskaAudioTrack.class);
					}

					@Override
					public boolean invoke(Object o)
					{
						return matches((MatroskaTrack) o);
					}
				}) != null)
				{
					matroskaContentType = MatroskaContentType.Audio;
				}
			}
		}

		return matroskaContentType;
	}

	public final MatroskaSubtitleTrack[] getSubtitleTracks()
	{
		if (!licensed)
		{
			throw LicenseMessages.extendedInspectionException();
		}
		
		l<MatroskaSubtitleTrack>
		subtitles =new l<MatroskaSubtitleTrack>();

		for (MatroskaTrack track : getTracks())
		{
			MatroskaSubtitleTrack subtitle=c.cast(track, MatroskaSubtitleTrack.class);
			
			if(subtitle!=null)
				subtitles.addItem(subtitle);
		}

		MatroskaSubtitleTrack[] array=new MatroskaSubtitleTrack[0];
		return subtitles.toArray(array);		
	}
}
