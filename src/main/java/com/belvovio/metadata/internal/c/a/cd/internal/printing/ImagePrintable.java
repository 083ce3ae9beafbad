/*
 * A one-page Printable that draws an image read at construction, shrunk to fit the page's
 * imageable area with its aspect ratio kept, and centred there.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.printing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class ImagePrintable implements java.awt.print.Printable
{
	/**
	 * Stays null when reading fails or ImageIO finds no reader for the data, and then print
	 * reports no pages at all.
	 */
	BufferedImage image;

	ImagePrintable(InputStream stream)
	{
		try
		{
			image = ImageIO.read(stream);
		}
		catch (Exception ex)
		{
			// Need handle exception
		}
	}

	ImagePrintable(URL url)
	{
		try
		{
			image = ImageIO.read(url);
		}
		catch (Exception ex)
		{
			// Need handle exception
		}
	}

	@Override
	public int print(Graphics graphics, java.awt.print.PageFormat pageFormat, int index)
	{
		if (index > 0 || image == null)
		{
			return NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) graphics;

		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		int iwidth = image.getWidth(null);
		int iheight = image.getHeight(null);
		int pwidth = (int) pageFormat.getImageableWidth();
		int pheight = (int) pageFormat.getImageableHeight();

		int width = iwidth; int height = iheight;

		// Only shrinks, never enlarges: width is fitted first, then height. For example, a 1000 x
		// 500 image on a 468 x 648 area becomes 468 x 234 and is drawn at offset (0, 207).
		if (width > pwidth)
		{
			height = (int) (height * (pwidth / (float) width));
			width = pwidth;
		}
		if (height > pheight)
		{
			width = (int) (width * (pheight / (float) height));
			height = pheight;
		}

		int offxpage = (pwidth - width) / 2;
		int offypage = (pheight - height) / 2;

		graphics.drawImage(image, offxpage, offypage, offxpage + width, offypage + height,
				0, 0, iwidth, iheight, null);

		return Printable.PAGE_EXISTS;
	}
}
