package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * This is the mask exception.
 */
public class MaskException extends BaseException {
    /**
     * Builds the mask exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public MaskException(Event pm_cause) {
        // This constructor takes an Event as the cause, the one below a Throwable. Both delegate
        // entirely to BaseException.
        super(pm_cause);
    }

    /**
     * Builds the mask exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public MaskException(Throwable pm_cause) {
        super(pm_cause);
    }
}
