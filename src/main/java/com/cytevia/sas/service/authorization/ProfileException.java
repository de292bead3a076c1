package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * This is the profile exception.
 */
public class ProfileException extends BaseException {
    /**
     * Builds the profile exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public ProfileException(Event pm_cause) {
        // This constructor takes an Event as the cause, the one below a Throwable. Both delegate
        // entirely to BaseException without further handling.
        super(pm_cause);
    }

    /**
     * Builds the profile exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public ProfileException(Throwable pm_cause) {
        super(pm_cause);
    }
}
