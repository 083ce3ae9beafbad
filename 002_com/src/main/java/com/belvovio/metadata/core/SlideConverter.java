/*
 * Maps one jx slide to a new PresentationSlide by copying its name, slide number and slide id;
 * each call returns a separate object.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.tablestyles.jx;

class SlideConverter
{
	public final PresentationSlide createSlide(jx slide)
	{
		PresentationSlide presentationSlide = new PresentationSlide();
		presentationSlide.setName(slide.getName());
		presentationSlide.setSlideNumber(slide.getSlideNumber());
		presentationSlide.setSlideId(slide.getSlideId());
		return presentationSlide;
	}
}
