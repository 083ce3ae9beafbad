package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.gif;

import com.belvovio.metadata.internal.common.port.ms.System.Collections.Generic.List2;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

// <summary> Octree quantization. </summary>
public class OctreeQuantizer {
	
	//#region Data Members
	protected RenderedImage sourceImage;
	protected ColorModel colorModel;
	protected Raster raster;
	protected int maxColors;
	protected OctreeNode root;
	protected int nodeCount;
	protected int peakNodeCount;
	protected int maxDepth;
	protected int leafCount;
	protected OctreeNode[] reducibleNodes;
	protected OctreeNode[] leafNodes;
	protected int transparency;
	protected OctreeNode transparentNode;
	
	//#endregion
	
	//#region public methods
	
	/* <summary> Quantizes an image. </summary>
	* @param image The source image. It should be an RGB or RGBA image.
	* <returns> The quantized image </returns>
	*/
	public static RenderedImage quantize(RenderedImage image) {
		final int pixelTotal = image.getWidth() * image.getHeight();
		// With fewer than 256 pixels there are fewer than 256 distinct colors, so an exact palette
		// is built with no octree. Requires a BufferedImage.
		if (pixelTotal < 256) {
			int transparentIndex = -1;
			List2<Color> colors = new List2<Color>();
			int[] buffer = new int[pixelTotal];
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					final int rgb = ((BufferedImage) image).getRGB(x, y);
					Color color = new Color(rgb, true);
					final int index = x + y * image.getWidth();
					if (!colors.contains(color)) {
						if (color.getAlpha() == 0) {
							// Color equality includes alpha, and each new fully transparent color
							// overwrites this, so the last one added becomes the transparent
							// index.
							transparentIndex = colors.size();
						}
						buffer[index] = colors.size();
						colors.addItem(color);
					} else {
						buffer[index] = colors.indexOf(color);
					}
				}
			}
			final int size = colors.size();
			byte[] r = new byte[size];
			byte[] g = new byte[size];
			byte[] b = new byte[size];
			for (int i = 0; i < size; i++) {
				r[i] = (byte) colors.get_Item(i).getRed();
				g[i] = (byte) colors.get_Item(i).getGreen();
				b[i] = (byte) colors.get_Item(i).getBlue();
			}
			// Only RGB goes into the palette, so alpha survives only through the transparent
			// index.
			IndexColorModel colorModel = new IndexColorModel(8, size, r, g, b, transparentIndex);
			BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(),
					BufferedImage.TYPE_BYTE_INDEXED, colorModel);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					final int index = x + y * image.getWidth();
					result.setRGB(x, y, ((BufferedImage) image).getRGB(x, y));
				}
			}
			return result;
		} else {
			OctreeQuantizer quantizer = new OctreeQuantizer(image);
			quantizer.buildTree();
			return quantizer.buildIndexedImage();
		}
	}
	
	/*<summary>
	* Construct a new indexed image and copy the pixels of the source image into it.
	* </summary>
	* <returns>The quantized image</returns>
	*/
	protected RenderedImage buildIndexedImage() {
		IndexColorModel paletteColorModel = createColorModel();
		BufferedImage result =
				new BufferedImage(this.sourceImage.getWidth(),
						this.sourceImage.getHeight(),
						BufferedImage.TYPE_BYTE_INDEXED,
						paletteColorModel);
		WritableRaster target = result.getRaster();
		for (int y = 0; y < result.getHeight(); y++) {
			for (int x = 0; x < result.getWidth(); x++) {
				Color c = getColorAt(x, y);
				target.setSample(x, y, 0, findIndex(root, c));
			}
		}
		return result;
	}
	
	//#endregion
	
	//#region protected constructors
	
	/* /// <summary> Construct the octree quantizer </summary>
	* /// <param name="sourceImage">The source image to be quantized.</param>
	*/
	protected OctreeQuantizer(RenderedImage image) {
		this(image, Math.min(256, image.getHeight() * image.getWidth()));
	}
	
	/*<summary>
	* Construct the octree quantizer
	*/
	protected OctreeQuantizer(RenderedImage sourceImage, int maxColors) {
		this.sourceImage = sourceImage;
		this.colorModel = sourceImage.getColorModel();
		this.raster = sourceImage.getData();
		this.transparency = colorModel.getTransparency();
		if (transparency != Transparency.OPAQUE) {
			// For a non-opaque model, one entry is held back for transparency, so 256 becomes 255.
			this.maxColors = maxColors - 1;
			this.transparentNode = new OctreeNode();
			this.transparentNode.isLeaf = true;
		} else {
			this.maxColors = maxColors;
		}
	}
	
	//#endregion
	
	//#region helper methods
	
	/*
	* helper method to return a color in Color format for a pixel in a raster.
	* @param x the X coordinate of the pixel
	* @param y the Y coordinate of the pixel
	*/
	private Color getColorAt(int x, int y) {
		// getDataElements with getRGB decodes a pixel from any raster and color model pair. Alpha
		// is kept only for non-opaque models.
		int rgb = colorModel.getRGB(raster.getDataElements(x, y, null));
		return new Color(rgb, transparency != Transparency.OPAQUE);
	}
	
	//#endregion
	
	//#region Quantizer construction
	/*
	* Find the index of this color in the palette.
	*/
	protected int findIndex(OctreeNode node, Color c) {
		// For a non-opaque model, any pixel with alpha below 255 maps to index 0, which
		// createColorModel reserves as the transparent entry for non-opaque models.
		if (transparency != Transparency.OPAQUE && c.getAlpha() != 0xff) {
			return 0;
		}
		if (node.isLeaf) {
			return node.paletteIndex;
		} else {
			int id = getChildIndex(c, node.depth);
			return findIndex(node.children[id], c);
		}
	}
	
	/*<summary> Go through the pixels of the source image and add them to the tree. </summary>*/
	protected void buildTree() {
		// One reducible list per inner depth, 0 to 8; leaves at depth 9 are never listed.
		this.reducibleNodes = new OctreeNode[9];
		for (int i = 0; i < reducibleNodes.length; i++) {
			reducibleNodes[i] = null;
		}
		this.nodeCount = 0;
		this.peakNodeCount = 0;
		this.root = null;
		this.leafCount = 0;
		this.maxDepth = 8;
		boolean transparentAdded = false;
		int width = sourceImage.getWidth();
		int height = sourceImage.getHeight();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are visited from bottom-right to top-left, and insertion order sets the
				// order of nodes in each reducible list.
				Color color = getColorAt(width - x - 1, height - y - 1);
				if (transparency != Transparency.OPAQUE && color.getAlpha() != 0xff) {
					if (!transparentAdded) {
						transparentAdded = true;
						root = addColor(root, color, 0);
					}
					transparentNode = addColor(transparentNode, color, 0);
				} else {
					root = addColor(root, color, 0);
				}
				// Reducing right after each insert keeps leafCount at most maxColors, as long as
				// some level has a reducible node.
				if (this.leafCount > this.maxColors) {
					reduceTree();
				}
			}
		}
	}
	
	//#endregion
	
	//#region Node Insertion
	/*
	* Add a color into the tree.
	* @param node the node to insert the color into, or its children.
	* @param c the color to insert
	* @param depth the depth in the tree at which it is being inserted.
	*/
	protected OctreeQuantizer.OctreeNode addColor(OctreeQuantizer.OctreeNode node, Color c, int depth) {
		if (node == null) {
			node = new OctreeNode();
			this.nodeCount++;
			if (this.nodeCount > this.peakNodeCount) {
				this.peakNodeCount = nodeCount;
			}
			node.depth = depth;
			// With maxDepth 8, leaves are created only at depth 9, so before any reduction each
			// leaf is one distinct RGB triple.
			node.isLeaf = depth > this.maxDepth;
			if (node.isLeaf) {
				this.leafCount++;
			}
		}
		
		// update the color information of the node.
		node.pixelCount++;
		// Sums are added at every level, so an inner node already holds the totals of all its
		// descendants, and folding it needs no recomputation. Long sums cannot overflow for int
		// pixel counts times 255.
		node.redSum += c.getRed();
		node.greenSum += c.getGreen();
		node.blueSum += c.getBlue();
		
		// Recurse a level deeper if the node is not a leaf.
		if (!node.isLeaf) {
			int id = getChildIndex(c, depth);
			if (node.children[id] == null) {
				node.childCount++;
				// A node joins its depth's reducible list when it gains its second child; with one
				// child, folding would merge nothing.
				if (node.childCount == 2) {
					node.nextReducible = reducibleNodes[depth];
					reducibleNodes[depth] = node;
				}
			}
			node.children[id] = addColor(node.children[id], c, depth + 1);
		}
		return node;
	}
	
	//#endregion
	
	//#region Color palette construction
	/*
	* Creates the color model from the leaf nodes of the tree.
	*/
	protected IndexColorModel createColorModel() {
		IndexColorModel endResult;
		// first off, allocate the palette
		int nColors = leafCount;
		// A non-opaque model adds a leading entry (black, transparent) at index 0, and leaves are
		// numbered from 1.
		if (transparency != Transparency.OPAQUE) {
			nColors++;
		}
		byte[] reds = new byte[nColors];
		byte[] greens = new byte[nColors];
		byte[] blues = new byte[nColors];
		
		// Next, get all the leaf nodes in the octee.
		int nodeIndex = 0;
		leafNodes = new OctreeQuantizer.OctreeNode[nColors];
		
		if (transparency != Transparency.OPAQUE) {
			nodeIndex++;
		}
		fillPalette(root, nodeIndex, reds, greens, blues);
		
		// create the color palette
		endResult = null;
		if (transparency != Transparency.OPAQUE) {
			endResult = new IndexColorModel(8, nColors, reds, greens, blues, 0);
		} else {
			endResult = new IndexColorModel(8, leafCount, reds, greens, blues);
		}
		return endResult;
	}
	
	/*
	* Adds the leaf nodes below the given node to the palette.
	* This method uses Depth-first search method in the octree.
	*
	* @param node the node to start from
	* @param paletteIndex the next palette entry to be filled.
	* @return the next palette entry to be filled after this node
	*/
	protected int fillPalette(OctreeQuantizer.OctreeNode node,
							int paletteIndex,
							byte[] reds,
							byte[] greens,
							byte[] blues) {
		if (node.isLeaf) {
			// color of leaf nodes is the average color of their represented colors
			reds[paletteIndex] = (byte) (node.redSum / node.pixelCount);
			greens[paletteIndex] = (byte) (node.greenSum / node.pixelCount);
			blues[paletteIndex] = (byte) (node.blueSum / node.pixelCount);
			node.paletteIndex = paletteIndex;
			leafNodes[paletteIndex] = node;
			paletteIndex++;
		} else {
			for (int i = 0; i < 8; i++) {
				if (node.children[i] != null) {
					paletteIndex = fillPalette(node.children[i], paletteIndex, reds, greens, blues);
				}
			}
		}
		return paletteIndex;
	}
	
	/*
	* Returns the index of the child that a color belongs to at the given depth.
	* @param c color
	* @param depth depth
	* @return index of the given color belonging to the given depth
	*/
	protected int getChildIndex(Color c, int depth) {
		if ((depth > 8) || (depth < 0)) {
			throw new IllegalArgumentException("Invalid octree node depth: " + depth);
		}
		// Depth d reads bit (8 - d) of each channel, so depth 1 reads bit 7 and depth 8 reads bit
		// 0. For example, red 0x80, green 0 and blue 0 at depth 1 give index 4.
		int shift = 8 - depth;
		int red = ((0xff & c.getRed()) >> shift) & 1;
		int green = ((0xff & c.getGreen()) >> shift) & 1;
		int blue = ((0xff & c.getBlue()) >> shift) & 1;
		return (red << 2) | (green << 1) | blue;
	}
	
	//#endregion
	
	//#region node reduction
	/*
	* <summary>
	* Reduce a node by removing all of its subnodes.
	* </summary>
	*/
	protected void reduceTree() {
		// Find the deepest level with reducible nodes.
		int i = reducibleNodes.length - 1;
		while ((reducibleNodes[i] == null) && (i >= 0)) {
			i--;
		}
		
		OctreeQuantizer.OctreeNode nodeToReduce = reducibleNodes[i];
		if (nodeToReduce == null) {
			return;
		}
		
		OctreeQuantizer.OctreeNode currentNode = nodeToReduce;
		OctreeQuantizer.OctreeNode previousNode = null;
		// select the node to reduce by pixel count
		int minPixelCount = currentNode.pixelCount;
		int numberOfNodes = 1;
		while (currentNode.nextReducible != null) {
			if (minPixelCount > currentNode.nextReducible.pixelCount) {
				previousNode = currentNode;
				nodeToReduce = currentNode.nextReducible;
				minPixelCount = nodeToReduce.pixelCount;
			}
			currentNode = currentNode.nextReducible;
			numberOfNodes++;
		}
		
		// remove the node from the reducible list
		if (previousNode == null) {
			reducibleNodes[i] = nodeToReduce.nextReducible;
		} else {
			previousNode.nextReducible = nodeToReduce.nextReducible;
		}
		
		if (nodeToReduce.isLeaf) {
			return;
		}
		
		int totalChildren = nodeToReduce.countLeaves();
		// Convert the node into a leaf by removing all of its children
		// (the node's color values have already been adjusted).
		nodeToReduce.isLeaf = true;
		// Folding a node with 3 leaves below it replaces them with one leaf, so leafCount drops by
		// 2.
		leafCount -= totalChildren - 1;
		int level = nodeToReduce.depth;
		// remove the children
		for (int j = 0; j < 8; j++) {
			nodeToReduce.children[j] = foldNode(nodeToReduce.children[j]);
		}
		nodeToReduce.childCount = 0;
	}
	
	/*
	* <summary>
	* Traverses through the tree and folds the non-leaf nodes.
	* <summary/>
	* <param name="node"> The node to reduce </param>
	*/
	protected OctreeQuantizer.OctreeNode foldNode(OctreeQuantizer.OctreeNode node) {
		if (node == null) {
			return null;
		}
		for (int i = 0; i < 8; i++) {
			node.children[i] = foldNode(node.children[i]);
		}
		// Each folded node is counted off here, whether it was a leaf or an inner node.
		this.nodeCount--;
		return null;
	}
	
	//#endregion
	
	//#region OctreeNode
	/*
	* Class that defines octree nodes
	*/
	protected class OctreeNode {
		public boolean isLeaf = false;
		
		public int pixelCount;
		public long redSum;
		public long greenSum;
		public long blueSum;
		public int childCount;
		OctreeQuantizer.OctreeNode[] children;
		OctreeQuantizer.OctreeNode nextReducible;
		
		public int depth = 0;
		public int paletteIndex;
		
		/*
		* Construct an empty node.
		*/
		public OctreeNode() {
			this.childCount = 0;
			// Now allocate the child nodes
			this.children = new OctreeNode[8];
			for (int i = 0; i < 8; i++) {
				this.children[i] = null;
			}
			this.pixelCount = 0;
			blueSum = 0;
			greenSum = 0;
			redSum = 0;
			paletteIndex = 0;
		}
		
		/*
		* Traverses the tree and counts the total number of child leaf nodes.
		*
		* <returns> Number of child leaf nodes </returns>
		*/
		public int countLeaves() {
			// A leaf counts as 0 because it has no leaf descendants; only leaves below the node
			// are counted.
			if (this.isLeaf) {
				return 0;
			}
			int leafCnt = 0;
			for (int i = 0; i < this.children.length; i++) {
				if (this.children[i] != null) {
					if (this.children[i].isLeaf) {
						leafCnt++;
					} else {
						leafCnt += children[i].countLeaves();
					}
				}
			}
			return leafCnt;
		}
	}
	
	//#endregion
}
