/*
 * Converts audio and video frames between shape objects and a markup plugin element whose URL,
 * link type and named params describe the media. createMediaShape reads a plugin element in one of
 * three ways. An embedded part resolved through the reading context gives a video or audio frame,
 * and a plain URL is classed as video or audio by its file extension. With no specified URL, an
 * empty audio frame is placed at the frame's bounds. Each created frame gets a 1x1 placeholder
 * picture and playback settings from the Loop and Mute params. writeAudioFrame and writeVideoFrame
 * go the other way, writing geometry, the URL or embedded reference, and the Loop, Mute and
 * VolumeDB params.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.css.StringSet;
import com.belvovio.metadata.internal.tablestyles.internal.css.UriHelper;
import com.belvovio.metadata.internal.tablestyles.internal.io.FileNameHelper;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ParamElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PluginElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.BooleanConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class MediaFrameWriter
{
	/**
	 * File extensions, without the dot, that make a linked URL a video frame; any other extension
	 * becomes an audio frame.
	 */
	private static final StringSet mediaExtensions = new StringSet(0, true, new String[] {"avi", "wmv", "mpg", "mpeg", "mp4", "mp2", "mpe", "mpv", "mkv", "flv", "swf", "webm", "mov", "qt", "avchd", "ogg"});
	/**
	 * Only Loop (0) and Mute (1) are read back. Other params match no case and are skipped,
	 * including the VolumeDB that setPlaybackOptions writes.
	 */
	private static final AttributeNameTable mediaOptionKeys = new AttributeNameTable("Loop", "Mute");

	/**
	 * Builds a media frame from the plugin element at the frame's position and size, and returns
	 * it. shapes and pluginElement must not be null, while frameElement is used without a check.
	 */
	public static Rectangle2 createMediaShape(ShapeFactory shapes, FrameShape frameElement, PluginElement pluginElement, ReadingContext mediaContext)
	{
		if (shapes == null)
		{
			throw new ArgumentNullException("shapes");
		}

		if (pluginElement == null)
		{
			throw new ArgumentNullException("pluginElement");
		}

		RectF rect = ValueParser.createRect(frameElement.getX(), frameElement.getY(), frameElement.getWidth(), frameElement.getHeight()).toRectF();
		ShapeNameRecord av = null;
		VideoFrame videoPlayer = null;
		if (ValueParser.isSpecified(pluginElement.getUrl()))
		{
			com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart mediaContent = mediaContext.findMediaPart(pluginElement.getUrl());

			// Link type 1 with a found part means embedded media. It is the same value
			// writeAudioFrame and writeVideoFrame set when they embed media.
			if (pluginElement.getLinkType() == 1 && mediaContent != null)
			{
				// One-element arrays act as out parameters for resolveMedia. A video result takes
				// priority; otherwise an audio frame is made, even if audioPart came back null.
				AudioData[] audioPart2 = new AudioData[] {null};
				VideoData[] videoPart = new VideoData[] {null};
				mediaContext.resolveMedia(mediaContent, videoPart, audioPart2);
				AudioData audioPart = audioPart2[0];
				VideoData videoPartFinal = videoPart[0];
				if (videoPart[0] != null)
				{
					videoPlayer = shapes.addVideoFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), videoPartFinal);
				}
				else
				{
					av = shapes.addAudioFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), audioPart);
				}
			}
			else
			{
				String extension = null;
				try
				{
					// Drops the leading dot: "clip.mp4" gives ".mp4" and then "mp4". If this
					// throws, extension stays null and the URL is treated as audio.
					extension = StringHelper.substring(FileNameHelper.getExtension(pluginElement.getUrl()), 1);
				}
				catch(RuntimeException ex)
				{
					// the link has no usable extension
				}

				if (extension != null && mediaExtensions.contains(extension))
				{
					videoPlayer = shapes.addVideoFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), pluginElement.getUrl());
				}
				else
				{
					av = shapes.addAudioFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), pluginElement.getUrl());
				}
			}
		}

		if (videoPlayer != null)
		{
			applyVideoPlayback(videoPlayer, pluginElement, mediaContext);
			return videoPlayer;
		}

		// Reached when no frame was made, which happens only when the URL was not specified. An
		// empty audio frame is created and then positioned with the frame's rectangle.
		if (av == null)
		{
			av = shapes.addEmptyAudioFrame(null);
			av.setFrame(new ShapeBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), (byte)0, (byte)0, 0.0F));
		}

		applyAudioPlayback(av, pluginElement, mediaContext);
		return av;
	}

	/**
	 * Sets the placeholder picture, then play mode and looping from the params. Params are applied
	 * in order, so a later Loop overrides an earlier one.
	 */
	private static void applyVideoPlayback(VideoFrame videoPlayer, PluginElement pluginElement, ReadingContext mediaContext)
	{
		// a 1x1 placeholder image becomes the frame picture
		AbstractImageWriter renderContext = createRenderContext();
		try
		{
			videoPlayer.getPictureFormat().getPicture().setImage(((ImageCollection)mediaContext.getPresentation().getImages()).addImage(renderContext));
		}
		finally
		{
			if (renderContext != null)
			{
				renderContext.dispose();
			}
		}

		// Play mode 2 is the default, and a Mute value of "true" or 1 below switches it to 0.
		videoPlayer.setPlayMode(2);

		for (ParamElement option : pluginElement.getParams())
		{
			switch (mediaOptionKeys.getIndex(option.getName()))
			{
				case 0:
					// The word "true" or the exact value 1 counts as true, so "false" or "2" means no looping.
					videoPlayer.setLooping(isOptionOn(option.getValue()));
					break;
				case 1:
					if (isOptionOn(option.getValue()))
					{
						videoPlayer.setPlayMode(0);
					}
					break;
			}
		}
	}

	/**
	 * Same steps as applyVideoPlayback, applied to an audio frame: placeholder picture, play mode
	 * 2, then the Loop and Mute params.
	 */
	private static void applyAudioPlayback(ShapeNameRecord av, PluginElement pluginElement, ReadingContext mediaContext)
	{
		// a 1x1 placeholder image becomes the frame picture
		AbstractImageWriter renderContext = createRenderContext();
		try
		{
			av.getPictureFormat().getPicture().setImage(((ImageCollection)mediaContext.getPresentation().getImages()).addImage(renderContext));
		}
		finally
		{
			if (renderContext != null)
			{
				renderContext.dispose();
			}
		}

		av.setPlayMode(2);

		for (ParamElement option : pluginElement.getParams())
		{
			switch (mediaOptionKeys.getIndex(option.getName()))
			{
				case 0:
					av.setLooping(isOptionOn(option.getValue()));
					break;
				case 1:
					if (isOptionOn(option.getValue()))
					{
						av.setPlayMode(0);
					}
					break;
			}
		}
	}

	/**
	 * Writes an audio frame into frameElement: geometry first, then a fresh plugin element with
	 * its URL and playback params. colorContext is only used when the frame has embedded audio.
	 */
	public static void writeAudioFrame(ShapeNameRecord audioFrame, FrameShape frameElement, ColorContext colorContext)
	{
		if (audioFrame == null)
		{
			throw new ArgumentNullException("audioFrame");
		}

		if (frameElement == null)
		{
			throw new ArgumentNullException("frameElement");
		}

		ShapeFrameWriter.write(audioFrame, frameElement);
		PluginElement pModeElement = createPluginElement(frameElement);

		if (audioFrame.getAudio() != null)
		{
			// With embedding disabled, embedded audio is not written and the URL stays empty from
			// createPluginElement.
			if (!colorContext.isEmbeddingDisabled())
			{
				pModeElement.setUrl(colorContext.addAudio(audioFrame.getAudio()));
				pModeElement.setLinkType(1);
			}
		}
		else
		{
			// Linked audio: the link path is escaped, and a null or empty path writes an empty
			// URL.
			pModeElement.setUrl(StringHelper.isNullOrEmpty(audioFrame.getLinkPath()) ? StringHelper.EMPTY : UriHelper.escape(audioFrame.getLinkPath()));
		}

		setPlaybackOptions(audioFrame.isLooping(), audioFrame.getVolume(), pModeElement);
	}

	/**
	 * Video counterpart of writeAudioFrame, with the same order of steps and the same URL rules.
	 */
	public static void writeVideoFrame(VideoFrame videoFrame, FrameShape frameElement, ColorContext colorContext)
	{
		if (videoFrame == null)
		{
			throw new ArgumentNullException("videoFrame");
		}

		if (frameElement == null)
		{
			throw new ArgumentNullException("frameElement");
		}

		ShapeFrameWriter.write(videoFrame, frameElement);
		PluginElement pModeElement = createPluginElement(frameElement);

		if (videoFrame.getVideo() != null)
		{
			if (!colorContext.isEmbeddingDisabled())
			{
				pModeElement.setUrl(colorContext.addVideo(videoFrame.getVideo()));
				pModeElement.setLinkType(1);
			}
		}
		else
		{
			pModeElement.setUrl(StringHelper.isNullOrEmpty(videoFrame.getLinkPath()) ? StringHelper.EMPTY : UriHelper.escape(videoFrame.getLinkPath()));
		}

		setPlaybackOptions(videoFrame.isLooping(), videoFrame.getVolume(), pModeElement);
	}

	/**
	 * Selects the plugin content on frameElement and sets fixed MIME type, media mode and URL kind
	 * values. The URL starts empty so it has a value even when no media is written.
	 */
	private static PluginElement createPluginElement(FrameShape frameElement)
	{
		PluginElement pluginElement = (PluginElement)frameElement.setContent("plugin").getValue();
		pluginElement.setMimeType("application/vnd.sun.star.media");
		pluginElement.setMediaMode(1);
		pluginElement.setUrlKind(1);
		pluginElement.setUrl(StringHelper.EMPTY);
		return pluginElement;
	}

	/**
	 * Values are lowercased boolean text, which isOptionOn reads back case-insensitively. Mute is
	 * "true" exactly when volume is 0, and VolumeDB is always "0" whatever the volume.
	 */
	private static void setPlaybackOptions(boolean loop, int volume, PluginElement pluginElement)
	{
		ParamElement param = pluginElement.addParam();
		param.setName("Loop");
		param.setValue(StringHelper.toLower(BooleanConverter.format(loop)));
		param = pluginElement.addParam();
		param.setName("Mute");
		param.setValue(StringHelper.toLower(BooleanConverter.format(volume == 0)));
		param = pluginElement.addParam();
		param.setName("VolumeDB");
		param.setValue("0");
	}

	/**
	 * Case-insensitive "true" and "false" are checked first. Anything else counts as on only if it
	 * parses to 1, so "TRUE" and "1" are on while "2" is off.
	 */
	private static boolean isOptionOn(String value)
	{
		if ("true".equalsIgnoreCase(value))
		{
			return true;
		}

		if ("false".equalsIgnoreCase(value))
		{
			return false;
		}

		return ValueParser.parseInt(value) == 1;
	}

	/**
	 * Returns a 1x1 bitmap cleared to the default color. The canvas used for clearing is disposed
	 * here, while the caller owns and disposes the returned bitmap.
	 */
	private static AbstractImageWriter createRenderContext()
	{
		Bitmap bitmap = new Bitmap(1, 1);

		Canvas canvas = Canvas.fromImage(bitmap);
		try
		{
			canvas.clear(ColorValue.getDefault().getValue());
		}
		finally
		{
			if (canvas != null)
			{
				canvas.dispose();
			}
		}

		return bitmap;
	}
}
