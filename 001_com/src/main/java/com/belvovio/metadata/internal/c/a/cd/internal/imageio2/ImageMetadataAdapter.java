/*
 * Read-only IIOMetadata that carries a decoded frame, its canvas information, the parsed document
 * and a transparent palette index from the reader to its callers. It builds no metadata tree, so
 * getAsTree returns null, and mergeTree and reset do nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageio2;

import com.belvovio.metadata.internal.imaging.raster.core.internal.gif.CanvasInfo;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gif.ImageDocument;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gifblocks.GifFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class ImageMetadataAdapter extends IIOMetadata {
	/**
	 * Holds -1 when the frame has no transparent color.
	 */
	private int transparentIndex = -1;
	private GifFrame frame = null;
	private CanvasInfo canvas = null;
	private ImageDocument document;

	public ImageMetadataAdapter() {
	}

	public ImageMetadataAdapter(Integer transparentIndex, GifFrame frame, CanvasInfo canvas, ImageDocument document) {
		// A null index means the frame has no transparency, and it is stored as -1.
		this.transparentIndex = transparentIndex != null ? transparentIndex.intValue() : -1;
		this.frame = frame;
		this.canvas = canvas;
		this.document = document;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Node getAsTree(String formatName) {
		return null;
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
	}

	@Override
	public void reset() {
	}

	public GifFrame getFrame() {
		return frame;
	}

	public int getTransparentIndex() {
		return transparentIndex;
	}

	public CanvasInfo getCanvas() {
		return canvas;
	}

	public ImageDocument getDocument() {
		return document;
	}
}
