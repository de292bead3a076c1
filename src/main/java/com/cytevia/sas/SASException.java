package com.cytevia.sas;

import com.cytevia.sas.event.Event;

public class SASException extends Exception {

    private Event m_relatedEvent;

    /**
     * This Exception is the basis class of all process layer Exception
     * @param pm_event the related Event object
     */
	public SASException(Event pm_event) {
		super(pm_event.getMessage());
        m_relatedEvent = pm_event;
	}

    /**
     * This Exception is the basis class of all process layer Exception
     * @param pm_cause the related Throwable object
     */
	public SASException(Throwable pm_cause) {
		super(pm_cause);
	}

      /**
     * This Exception is the basis class of all process layer Exception
     * @param pm_event the related Event object
     * @param pm_cause the related Throwable object
     */
    public SASException(Event pm_event,Throwable pm_cause) {
		super(pm_event.getMessage(),pm_cause);
        m_relatedEvent = pm_event;
	}


    /**
     * Getter for the <code>com.cytevia.sas.event.Event</code> object link to this
     * Exception.
     * @return the related Event object, or null if none was given
     */
    public Event getRelatedEvent(){
        return m_relatedEvent;
    }


}
