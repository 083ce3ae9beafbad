/*
 * Learns a 256-color palette from a list of colors by moving 256 neurons toward sampled pixels.
 * quantize runs four steps in a fixed order: learn trains the neurons on a 16x scaled color scale,
 * normalizeNetwork scales them back and records each one's slot, buildNetIndex sorts them by green
 * and indexes the sort, and buildPalette returns the colors in their recorded slot order.
 * findClosest relies on the sort and index from the last two steps, so it is only meaningful after
 * quantize.
 */
package com.belvovio.metadata.internal.quantization;

import com.belvovio.metadata.internal.common.foundation.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.SystemArray;

public class NeuQuantizer<TPixels extends Collection2<Color2>> {
	/**
	 * For each green value 0..255, the position in the green-sorted neurons where findClosest
	 * starts its search.
	 */
	protected int[] netIndex = new int[256];

	// for network lookup - really 256
	protected int[] bias = new int[256];
	// bias and freq arrays for learning
	protected int[] freq = new int[256];
	/**
	 * Neighbour learning weights by distance from the winner; 32 entries suffice because rad
	 * starts at 2048>>6 = 32 and only shrinks.
	 */
	protected int[] radPower = new int[32];
	protected final Neuron[] neurons;

	/**
	 * Three units per pixel, so learn's pixPos is divided by 3 to get a pixel number.
	 */
	protected int dataLength;
	protected int samplingFactor;
	/**
	 * Set by learn; a larger value makes the learning rate alpha fall more slowly.
	 */
	protected int decayFactor;

	/**
	 * Initializes a new instance of the {@link NeuQuantizer} class.
	 *
	 * @param pixelCount The number of pixels to quantize.
	 */
	public NeuQuantizer(int pixelCount) {
		this(pixelCount, 10);
	}

	/**
	 * Initializes a new instance of the {@link NeuQuantizer} class.
	 *
	 * @param pixelCount     The number of pixels to quantize.
	 * @param samplingFactor The sample factor to use.
	 */
	public NeuQuantizer(int pixelCount, int samplingFactor) {
		this.dataLength = pixelCount * 3;
		this.samplingFactor = samplingFactor;
		this.neurons = (Neuron[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(Neuron.class), 256));

		// initialize network in red-green-blue space
		for (int i = 0; i < 256; i++) {
			// Spreads the neurons evenly on the gray diagonal at 16x scale: i=10 gives 160 and
			// i=255 gives 4080, the same scale as the pixel components learn shifts left by 4.
			int v = (i << 12) / 256;
			this.neurons[i] = new Neuron();
			this.neurons[i].red = v;
			this.neurons[i].green = v;
			this.neurons[i].blue = v;

			// With freq 256, the per-call decay 256>>10 is 0, so bias stays 0 until a neuron's
			// freq reaches 1024.
			this.freq[i] = 256;
			this.bias[i] = 0;
		}
	}

	/**
	 * Selection-sorts the neurons by green, then records in netIndex where each green value's run
	 * sits. It uses green as an array index, so it must run after normalizeNetwork has brought
	 * values back to the 0..255 scale.
	 */
	public final void buildNetIndex() {
		int previousCol = 0;
		int startPos = 0;

		for (int i = 0; i < 256; i++) {
			Neuron best = this.neurons[i].copy();
			int smallpos = i;
			int smallval = best.green;

			// Find smallest in i..255
			for (int j = i + 1; j < 256; j++) {
				Neuron p = this.neurons[j].copy();
				if (p.green < smallval) {
					// Remember green value
					smallpos = j;
					smallval = p.green;
				}
			}

			Neuron q = this.neurons[smallpos].copy();

			// Swap p (i) and q (smallpos) entries
			if (i != smallpos) {
				Neuron temp = q.copy();
				best.copyTo(q);
				temp.copyTo(best);
			}

			// smallval entry is now in position i
			best.copyTo(this.neurons[i]);
			q.copyTo(this.neurons[smallpos]);

			// When green changes, the previous value gets the midpoint of its run, and the skipped
			// values point at i. A run of green 5 at positions 10..13, followed by green 8 at 14,
			// gives netIndex[5]=(10+14)>>1=12 and netIndex[6]=netIndex[7]=14.
			if (smallval != previousCol) {
				this.netIndex[previousCol] = (startPos + i) >> 1;
				for (int j = previousCol + 1; j < smallval; j++) {
					this.netIndex[j] = i;
				}

				previousCol = smallval;
				startPos = i;
			}
		}

		// Closes the last run; green values above the highest one present start their search at
		// 255.
		this.netIndex[previousCol] = (startPos + 255) >> 1;
		for (int j = previousCol + 1; j < 256; j++) {
			netIndex[j] = 255;
		}
	}

	/**
	 * Quantize an image to generate a color palette.
	 *
	 * @param pixels collection of pixels to quantize.
	 * @return color palette containing the quantized colors.
	 */
	public final Color2[] quantize(TPixels pixels) {
		this.learn(pixels);
		this.normalizeNetwork();
		this.buildNetIndex();
		return this.buildPalette();
	}

	public final void learn(TPixels pixels) {
		// Inputs under 1509 units (fewer than 503 pixels) sample every pixel.
		if (dataLength < 1509) {
			samplingFactor = 1;
		}
		decayFactor = 30 + ((samplingFactor - 1) / 3);
		int pixPos = 0;
		int pixLen = dataLength;
		// A 100x100 frame has dataLength 30000; with factor 10 this gives 1000 samples, an
		// interval of 10 and decayFactor 30+9/3 = 33.
		int sampledPixelTimes = dataLength / (3 * samplingFactor);
		int interval = sampledPixelTimes / 100;
		int alpha = 1024;
		int radius = 2048;
		int rad = radius >> 6;
		if (rad <= 1) {
			rad = 0;
		}

		for (int i = 0; i < rad; i++) {
			// The weight falls off with the square of the distance; with alpha 1024 and rad 32,
			// distance 0 gives 1024*256 = 262144, the divisor used in updateNeighbours.
			this.radPower[i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));
		}

		//Algorithm from NeuQuant
		int step;
		// For 30000, 30000 % 499 = 60, so the step is 1497 units (499 pixels).
		if (dataLength < 1509) {
			step = 3;
		} else if ((dataLength % 499) != 0) {
			step = 3 * 499;
		} else if ((dataLength % 491) != 0) {
			step = 3 * 491;
		} else if ((dataLength % 487) != 0) {
			step = 3 * 487;
		} else {
			step = 3 * 503;
		}

		int learnedPixelTimes = 0;
		while (learnedPixelTimes < sampledPixelTimes) {

			Color2 color = pixels.get_Item(pixPos / 3).copy();

			int b = (color.blue & 0xFF) << 4;
			int g = (color.green & 0xFF) << 4;
			int r = (color.red & 0xFF) << 4;
			int i = this.findWinner(r, g, b);

			Neuron[] n = new Neuron[]{this.neurons[i]};
			adjustWinner(alpha, r, g, b, n);
			n[0].copyTo(this.neurons[i]);

			if (rad != 0) {
				this.updateNeighbours(rad, i, r, g, b);
			}

			pixPos += step;
			// Wraps back past the end of the data.
			if (pixPos >= pixLen) {
				pixPos -= dataLength;
			}

			learnedPixelTimes++;

			if (interval == 0) {
				interval = 1;
			}

			// Every interval samples, alpha loses alpha/decayFactor (1024 to 993 when the factor
			// is 33) and radius loses 1/30 (2048 to 1980, rad 30), and the weights are recomputed.
			if ((learnedPixelTimes % interval) == 0) {
				alpha -= alpha / decayFactor;
				radius -= radius / 30;
				rad = radius >> 6;
				if (rad <= 1) {
					rad = 0;
				}

				for (i = 0; i < rad; i++) {
					this.radPower[i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));
				}
			}
		}
	}

	/**
	 * Works outward in both directions from netIndex[green]. A direction stops once the green
	 * difference alone is at least the best summed distance, since the sort means every neuron
	 * further on differs more in green. It returns the neuron's index field, which is its palette
	 * slot.
	 */
	public final int findClosest(Color2 color) {
		int i = this.netIndex[color.green & 0xFF];
		int j = i - 1;      // Start at netIndex[green] and work outwards
		int bestd = 1000;   // Biggest possible distance is 256*3
		int best = -1;

		while ((i < 256) || (j >= 0)) {
			if (i < 256) {
				Neuron p = this.neurons[i].copy();
				int dist = p.green - (color.green & 0xFF);
				if (dist >= bestd) {
					i = 256; // Stop iterating upwards
				} else {
					dist = Math.abs(dist) + Math.abs(p.red - (color.red & 0xFF));

					if (dist < bestd) {
						dist += Math.abs(p.blue - (color.blue & 0xFF));

						if (dist < bestd) {
							bestd = dist;
							// This is the slot recorded before the sort, not the sorted position
							// i.
							best = p.index;
						}
					}
				}

				i++;
			}

			if (j >= 0) {
				Neuron p = this.neurons[j].copy();
				int dist = (color.green & 0xFF) - p.green;
				if (dist >= bestd) {
					j = -1; // Stop iterating downwards
				} else {
					dist = Math.abs(dist) + Math.abs(p.red - (color.red & 0xFF));

					if (dist < bestd) {
						dist += Math.abs(p.blue - (color.blue & 0xFF));

						if (dist < bestd) {
							bestd = dist;
							best = p.index;
						}
					}
				}

				j--;
			}
		}

		return best;
	}

	public final Color2[] buildPalette() {
		Color2[] colorMap = (Color2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(Color2.class), 256));
		int[] tmpMap = new int[256];
		for (int i = 0; i < 256; i++) {
			// Inverts the slot numbers, so palette entry k holds the neuron whose index is k.
			tmpMap[this.neurons[i].index] = i;
		}

		for (int i = 0; i < 256; i++) {
			this.neurons[tmpMap[i]].toColor().copyTo(colorMap[i]);
		}

		return colorMap;
	}

	/**
	 * Shifts each component right by 4, undoing the 16x scale, and stores the current slot as
	 * index before buildNetIndex reorders the neurons.
	 */
	public final void normalizeNetwork() {
		for (int i = 0; i < 256; i++) {
			Neuron da = this.neurons[i].copy();

			da.red >>= 4;
			da.green >>= 4;
			da.blue >>= 4;
			da.index = i;

			da.copyTo(this.neurons[i]);
		}
	}

	/**
	 * Pulls the neurons within rad slots of the winner toward the pixel. The pull uses
	 * radPower[m]/262144, with m the distance in slots, so it is weaker further from the winner.
	 */
	protected final void updateNeighbours(int rad, int i, int r, int g, int b) {
		int lo = i - rad;
		if (lo < -1) {
			lo = -1;
		}

		int hi = i + rad;
		if (hi > 256) {
			hi = 256;
		}

		int j = i + 1;
		int k = i - 1;
		int m = 1;

		while ((j < hi) || (k > lo)) {
			int a = this.radPower[m++];

			if (j < hi) {
				Neuron p = this.neurons[j].copy();

				try {
					p.red -= (a * (p.red - r)) / 262144;
					p.green -= (a * (p.green - g)) / 262144;
					p.blue -= (a * (p.blue - b)) / 262144;
				} catch (RuntimeException e) {
				}

				p.copyTo(this.neurons[j++]);
			}

			if (k > lo) {
				Neuron p = this.neurons[k].copy();

				try {
					p.red -= (a * (p.red - r)) / 262144;
					p.green -= (a * (p.green - g)) / 262144;
					p.blue -= (a * (p.blue - b)) / 262144;
				} catch (RuntimeException e) {
				}

				p.copyTo(this.neurons[k--]);
			}
		}
	}

	/**
	 * Moves the neuron in nero[0] toward the pixel by alpha/1024 of the gap; with alpha 1024 it
	 * lands on the pixel.
	 */
	protected static void adjustWinner(int alpha, int r, int g, int b, Neuron[] nero) {
		nero[0].red -= (alpha * (nero[0].red - r)) / 1024;
		nero[0].green -= (alpha * (nero[0].green - g)) / 1024;
		nero[0].blue -= (alpha * (nero[0].blue - b)) / 1024;
	}

	/**
	 * Finds the neuron nearest by summed absolute difference, and also the one with the lowest
	 * distance minus bias>>12, and returns the second. The nearest one gains 64 freq and loses
	 * 65536 bias; one such win adds 16 to its biased distance.
	 */
	protected final int findWinner(int r, int g, int b) {
		int bestd = Integer.MAX_VALUE;
		int bestbiasd = bestd;
		int bestpos = -1;
		int bestbiaspos = bestpos;

		for (int i = 0; i < 256; i++) {
			Neuron n = this.neurons[i].copy();
			int dist = n.red - r;
			if (dist < 0) {
				dist = -dist;
			}

			int a = n.green - g;
			if (a < 0) {
				a = -a;
			}

			dist += a;
			a = n.blue - b;
			if (a < 0) {
				a = -a;
			}

			dist += a;
			if (dist < bestd) {
				bestd = dist;
				bestpos = i;
			}

			int biasdist = dist - (this.bias[i] >> 12);
			if (biasdist < bestbiasd) {
				bestbiasd = biasdist;
				bestbiaspos = i;
			}

			// Each call moves part of every neuron's freq into bias, which over time favors
			// neurons that seldom win.
			int betafreq = this.freq[i] >> 10;
			this.freq[i] -= betafreq;
			this.bias[i] += betafreq << 10;
		}

		this.freq[bestpos] += 64;
		this.bias[bestpos] -= 65536;

		return bestbiaspos;
	}
}
