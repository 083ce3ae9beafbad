/*
 * Turns per-step drawing notifications from slides into percentage progress reports. begin sums
 * the step counts of the requested slides, hooks a delegate on each of them and reports 0. Each
 * step then reports done divided by total, and complete reports 100. begin must run first, because
 * it sets the total.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;

class SlideDrawingProgressTracker implements ProgressNotifier
{
	private final ProgressCallback progressCallback;
	private int totalSteps;
	private int slidesDone;


	public SlideDrawingProgressTracker(ProgressCallback progressCallback)
	{
		if (progressCallback == null)
			throw new InvalidOperationException("progressCallback");
		this.progressCallback = progressCallback;
	}


	@Override
	public final void begin(SlidePresentation presentation, int[] slides)
	{
		if (presentation == null) {
			throw new InvalidOperationException("presentation");
		}

		if (slides == null) {
			throw new InvalidOperationException("slideIndices");
		}

		slidesDone = 0;
		// The total starts at 1, so division never meets 0. For example, slides with 3 and 5 steps
		// give 9: after all 8 steps the report is about 88.9, and only complete reports 100. A
		// repeated index adds its steps again.
		totalSteps = 1;
		for (int slideIdx : slides)
		{
			// Slide indices are 1-based; those outside the presentation are ignored.
			if (slideIdx < 1 || slideIdx > presentation.getSlides().size())
				continue;

			SlideShape slide = TypeConverter.castTo(presentation.getSlides().getItem(slideIdx - 1), SlideShape.class);
			totalSteps += slide.getDrawingStepCount();
			slide.setProgressDelegate(new SlideShape.ProgressDelegate()
			{
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.Export.DrawingProgressNotifier.NotifyProgress()";
				}


				@Override
				public void notifyProgress()
				{
					onSlideStepProgress();
				}
			});
		}
		progressCallback.reportProgress(0.0);
	}


	@Override
	public final void complete()
	{
		slidesDone = slidesDone + 1;
		progressCallback.reportProgress(100.0);
	}


	/**
	 * For example, the 4th notification out of 9 reports 100 × 4 / 9, about 44.4.
	 */
	private void onSlideStepProgress()
	{
		slidesDone++;
		double progress = 100.0 * slidesDone / totalSteps;
		progressCallback.reportProgress(progress);
	}

}
