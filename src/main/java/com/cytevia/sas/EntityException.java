package com.cytevia.sas;

import com.cytevia.sas.event.Event;

public class EntityException extends BaseException {

    /**
     * This <code>Exception</code> is the basis class of all entity layer Exception
     * @param pm_event the related <code>Event</code> object
     */
    public EntityException(Event pm_event) {
        super(pm_event);
    }

    /**
     * This <code>Exception</code> is the basis class of all entity layer Exception
     * @param pm_cause the related <code>Throwable</code> object
     */
    public EntityException(Throwable pm_cause) {
        super(pm_cause);
    }
}
