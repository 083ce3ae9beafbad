/*
 * Keeps a static, ordered registry of GIF block openers, seeded with five built-in ones, and picks
 * one by stream content or by extension string. detectOpener rewinds the stream before each
 * canOpen probe and walks the list from its end, so an opener added later with registerOpener is
 * tried before the built-ins. loadImage detects first and then opens the data through a fresh
 * StreamContainer, returning null when no opener matches.
 */
package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.dotnet.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.gifopeners.ApplicationBlockOpener;
import com.belvovio.metadata.internal.c.a.cd.internal.gifopeners.CommentBlockOpener;
import com.belvovio.metadata.internal.c.a.cd.internal.gifopeners.GraphicsControlBlockOpener;
import com.belvovio.metadata.internal.c.a.cd.internal.gifopeners.ImageDescriptorBlockOpener;
import com.belvovio.metadata.internal.c.a.cd.internal.gifopeners.PlainTextBlockOpener;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;

public final class ImageOpeners {
	/**
	 * Shared by every method; probe order follows insertion order.
	 */
	private static final List<ImageOpener> openers = new List<ImageOpener>();

	static {
		openers.addItem(new GraphicsControlBlockOpener());
		openers.addItem(new ApplicationBlockOpener());
		openers.addItem(new CommentBlockOpener());
		openers.addItem(new ImageDescriptorBlockOpener());
		openers.addItem(new PlainTextBlockOpener());
	}
	private ImageOpeners() { 
	}
	
	public static ImageOpener[] getOpeners(){
		return openers.toArray(new ImageOpener[0]);
	}
	
	/// <summary>
    /// Finds a specific opener by the specified extension.
    /// </summary>
    /// <param name="extension">The extension.</param>
    /// <returns>And instance of ImageOpener/</returns>
	public static ImageOpener findOpenerByExtension(String extension) {
		ImageOpener result = null;
		// The loop never stops early, so the match kept is the one with the lowest index, the
		// earliest registered, while detectOpener favors the latest; null when nothing matches.
		for (int i = openers.size() - 1; i >= 0; i--) {
			ImageOpener value = openers.get_Item(i);
			if (StringHelper.equals(ObjectExtensions.cast(value).getExtension(), extension)) {
				result = value;
			}
		}
		return result;
	}

    /// <summary>
    /// Detects the opener for the specified stream.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <returns>An instance of ImageOpener/</returns>
	public static ImageOpener detectOpener(Stream dataStream) {
		ImageOpener opener = null;
		StreamContainer sc = new StreamContainer(dataStream.toInputStream());
		try {
			for (int i = openers.size() - 1; i >= 0; i--) {
				ImageOpener value = openers.get_Item(i);
				// Each candidate sees the stream from its start, whatever earlier probes consumed.
				sc.seekBegin();
				if (value.canOpen(sc)) {
					opener = value;
					break;
				}
			}
			sc.seekBegin();
			return opener;
		} finally {
			// Closed even when a probe throws.
			sc.close();
		}
	}
	public static ImageOpener detectOpener(InputStream dataStream) {
		return detectOpener(Stream.fromJava(dataStream));
	}
	
    /// <summary>
    /// Loads the image.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <param name="pixelsPalette">The pixels palette.</param>
    /// <returns>An instance of <see cref="Image"/>.</returns>
	static Image loadImage(Stream dataStream, IColorPalette pixelsPalette) {
		Image result = null;
		// Detection and opening each build their own container from dataStream.toInputStream();
		// open is never called when detection returns null.
		ImageOpener opener = detectOpener(dataStream);
		if (opener != null) {
			StreamContainer sc = new StreamContainer(dataStream.toInputStream());
			try {
				result = opener.open(sc, pixelsPalette);
			} finally {
				sc.close();
			}
		}
		return result;
	}
	public static Image loadImage(InputStream dataStream,
			IColorPalette pixelsPalette) {		
		return loadImage(Stream.fromJava(dataStream), pixelsPalette);
	}
	public static void registerOpener(ImageOpener openerDescriptor) {
		if (openerDescriptor == null) {
			throw new ArgumentNullException("openerDescriptor");
		}
		// Added after the built-ins, so detectOpener probes it ahead of them.
		openers.addItem(openerDescriptor);
	}
	public static void unregisterOpener(ImageOpener openerDescriptor) {
		if (openerDescriptor == null) {
			throw new ArgumentNullException("openerDescriptor");
		}
		ImageOpeners.openers.removeItem(openerDescriptor);
	}
}
