package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;

/**
 * Specifies global event handlers.
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface IGlobalEventHandlers {
    /**
     * Gets the ABORT handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onabort")
    EventHandlerProperty<DOMEventHandler> getOnAbort();
    
    /**
     * Sets the ABORT handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onabort")
    void setOnAbort(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the BLUR handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onblur")
    
    EventHandlerProperty<DOMEventHandler> getOnBlur();
    
    /**
     * Sets the BLUR handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onblur")
    void setOnBlur(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CANCEL handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oncancel")
    
    EventHandlerProperty<DOMEventHandler> getOnCancel();
    
    /**
     * Sets the CANCEL handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oncancel")
    void setOnCancel(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CANPLAY handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oncanplay")
    
    EventHandlerProperty<DOMEventHandler> getOnCanplay();
    
    /**
     * Sets the CANPLAY handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oncanplay")
    void setOnCanplay(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CANPLAYTHROUGH handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oncanplaythrough")
    
    EventHandlerProperty<DOMEventHandler> getOnCanPlayThrough();
    
    /**
     * Sets the CANPLAYTHROUGH handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oncanplaythrough")
    void setOnCanPlayThrough(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CHANGE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onchange")
    
    EventHandlerProperty<DOMEventHandler> getOnChange();
    
    /**
     * Sets the CHANGE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onchange")
    void setOnChange(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CLICK handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onclick")
    
    EventHandlerProperty<DOMEventHandler> getOnClick();
    
    /**
     * Sets the CLICK handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onclick")
    void setOnClick(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the CUECHANGE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oncuechange")
    
    EventHandlerProperty<DOMEventHandler> getOnCueChange();
    
    /**
     * Sets the CUECHANGE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oncuechange")
    void setOnCueChange(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the DBLCLICK handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "ondblclick")
    
    EventHandlerProperty<DOMEventHandler> getOnDblClick();
    
    /**
     * Sets the DBLCLICK handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "ondblclick")
    void setOnDblClick(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the DURATIONCHANGE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "ondurationchange")
    
    EventHandlerProperty<DOMEventHandler> getOnDurationChange();
    
    /**
     * Sets the DURATIONCHANGE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "ondurationchange")
    void setOnDurationChange(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the EMPTIED handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onemptied")
    
    EventHandlerProperty<DOMEventHandler> getOnEmptied();
    
    /**
     * Sets the EMPTIED handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onemptied")
    void setOnEmptied(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the ENDED handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onended")
    
    EventHandlerProperty<DOMEventHandler> getOnEnded();
    
    /**
     * Sets the ENDED handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onended")
    void setOnEnded(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the ERROR handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onerror")
    
    EventHandlerProperty<DOMEventHandler> getOnError();
    
    /**
     * Sets the ERROR handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onerror")
    void setOnError(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the FOCUS handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onfocus")
    
    EventHandlerProperty<DOMEventHandler> getOnFocus();
    
    /**
     * Sets the FOCUS handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onfocus")
    void setOnFocus(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the INPUT handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oninput")
    
    EventHandlerProperty<DOMEventHandler> getOnInput();
    
    /**
     * Sets the INPUT handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oninput")
    void setOnInput(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the INVALID handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "oninvalid")
    
    EventHandlerProperty<DOMEventHandler> getOnInvalid();
    
    /**
     * Sets the INVALID handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "oninvalid")
    void setOnInvalid(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the KEYDOWN handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onkeydown")
    
    EventHandlerProperty<DOMEventHandler> getOnKeyDown();
    
    /**
     * Sets the KEYDOWN handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onkeydown")
    void setOnKeyDown(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the KEYPRESS handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onkeypress")
    
    EventHandlerProperty<DOMEventHandler> getOnKeyPress();
    
    /**
     * Sets the KEYPRESS handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onkeypress")
    void setOnKeyPress(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the KEYUP handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onkeyup")
    
    EventHandlerProperty<DOMEventHandler> getOnKeyUp();
    
    /**
     * Sets the KEYUP handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onkeyup")
    void setOnKeyUp(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the LOAD handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onload")
    
    EventHandlerProperty<DOMEventHandler> getOnLoad();
    
    /**
     * Sets the LOAD handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onload")
    void setOnLoad(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the LOADEDDATA handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onloadeddata")
    
    EventHandlerProperty<DOMEventHandler> getOnLoadedData();
    
    /**
     * Sets the LOADEDDATA handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onloadeddata")
    void setOnLoadedData(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the LOADEDMETADATA handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onloadedmetadata")
    
    EventHandlerProperty<DOMEventHandler> getOnLoadedMetadata();
    
    /**
     * Sets the LOADEDMETADATA handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onloadedmetadata")
    void setOnLoadedMetadata(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the LOADSTART handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onloadstart")
    
    EventHandlerProperty<DOMEventHandler> getOnLoadStart();
    
    /**
     * Sets the LOADSTART handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onloadstart")
    void setOnLoadStart(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEDOWN handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmousedown")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseDown();
    
    /**
     * Sets the MOUSEDOWN handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmousedown")
    void setOnMouseDown(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEENTER handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmouseenter")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseEnter();
    
    /**
     * Sets the MOUSEENTER handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmouseenter")
    void setOnMouseEnter(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSELEAVE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmouseleave")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseLeave();
    
    /**
     * Sets the MOUSELEAVE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmouseleave")
    void setOnMouseLeave(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEMOVE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmousemove")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseMove();
    
    /**
     * Sets the MOUSEMOVE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmousemove")
    void setOnMouseMove(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEOUT handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmouseout")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseOut();
    
    /**
     * Sets the MOUSEOUT handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmouseout")
    void setOnMouseOut(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEOVER handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmouseover")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseOver();
    
    /**
     * Sets the MOUSEOVER handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmouseover")
    void setOnMouseOver(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEUP handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmouseup")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseUp();
    
    /**
     * Sets the MOUSEUP handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmouseup")
    void setOnMouseUp(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the MOUSEWHEEL handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onmousewheel")
    
    EventHandlerProperty<DOMEventHandler> getOnMouseWheel();
    
    /**
     * Sets the MOUSEWHEEL handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onmousewheel")
    void setOnMouseWheel(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the PAUSE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onpause")
    
    EventHandlerProperty<DOMEventHandler> getOnPause();
    
    /**
     * Sets the PAUSE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onpause")
    void setOnPause(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the PLAY handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onplay")
    
    EventHandlerProperty<DOMEventHandler> getOnPlay();
    
    /**
     * Sets the PLAY handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onplay")
    void setOnPlay(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the PLAYING handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onplaying")
    
    EventHandlerProperty<DOMEventHandler> getOnPlaying();
    
    /**
     * Sets the PLAYING handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onplaying")
    void setOnPlaying(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the PROGRESS handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onprogress")
    
    EventHandlerProperty<DOMEventHandler> getOnProgress();
    
    /**
     * Sets the PROGRESS handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onprogress")
    void setOnProgress(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the RATECHANGE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onratechange")
    
    EventHandlerProperty<DOMEventHandler> getOnRateChange();
    
    /**
     * Sets the RATECHANGE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onratechange")
    void setOnRateChange(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the RESET handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onreset")
    
    EventHandlerProperty<DOMEventHandler> getOnReset();
    
    /**
     * Sets the RESET handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onreset")
    void setOnReset(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the RESIZE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onresize")
    
    EventHandlerProperty<DOMEventHandler> getOnResize();
    
    /**
     * Sets the RESIZE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onresize")
    void setOnResize(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SCROLL handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onscroll")
    
    EventHandlerProperty<DOMEventHandler> getOnScroll();
    
    /**
     * Sets the SCROLL handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onscroll")
    void setOnScroll(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SEEKED handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onseeked")
    
    EventHandlerProperty<DOMEventHandler> getOnSeeked();
    
    /**
     * Sets the SEEKED handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onseeked")
    void setOnSeeked(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SEEKING handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onseeking")
    
    EventHandlerProperty<DOMEventHandler> getOnSeeking();
    
    /**
     * Sets the SEEKING handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onseeking")
    void setOnSeeking(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SELECT handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onselect")
    
    EventHandlerProperty<DOMEventHandler> getOnSelect();
    
    /**
     * Sets the SELECT handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onselect")
    void setOnSelect(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SHOW handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onshow")
    
    EventHandlerProperty<DOMEventHandler> getOnShow();
    
    /**
     * Sets the SHOW handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onshow")
    void setOnShow(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the STALLED handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onstalled")
    
    EventHandlerProperty<DOMEventHandler> getOnStalled();
    
    /**
     * Sets the STALLED handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onstalled")
    void setOnStalled(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SUBMIT handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onsubmit")
    
    EventHandlerProperty<DOMEventHandler> getOnSubmit();
    
    /**
     * Sets the SUBMIT handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onsubmit")
    void setOnSubmit(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the SUSPEND handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onsuspend")
    
    EventHandlerProperty<DOMEventHandler> getOnSuspend();
    
    /**
     * Sets the SUSPEND handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onsuspend")
    void setOnSuspend(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the TIMEUPDATE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "ontimeupdate")
    
    EventHandlerProperty<DOMEventHandler> getOnTimeUpdate();
    
    /**
     * Sets the TIMEUPDATE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "ontimeupdate")
    void setOnTimeUpdate(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the TOGGLE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "ontoggle")
    
    EventHandlerProperty<DOMEventHandler> getOnToggle();
    
    /**
     * Sets the TOGGLE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "ontoggle")
    void setOnToggle(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the VOLUMECHANGE handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onvolumechange")
    
    EventHandlerProperty<DOMEventHandler> getOnVolumeChange();
    
    /**
     * Sets the VOLUMECHANGE handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onvolumechange")
    void setOnVolumeChange(EventHandlerProperty<DOMEventHandler> value);
    /**
     * Gets the WAITING handler.
     * 
     * @return The event handler.
     */
    @DOMNameAttribute(name= "onwaiting")
    
    EventHandlerProperty<DOMEventHandler> getOnWaiting();
    
    /**
     * Sets the WAITING handler.
     * 
     * @param value The event handler.
     */
    @DOMNameAttribute(name= "onwaiting")
    void setOnWaiting(EventHandlerProperty<DOMEventHandler> value);
}
