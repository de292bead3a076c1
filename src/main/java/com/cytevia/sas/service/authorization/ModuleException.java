package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * This is the module exception.
 */
public class ModuleException extends BaseException {
    /**
     * Builds the module exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public ModuleException(Event pm_cause) {
        // This constructor takes an Event as the cause, the one below a Throwable. Both delegate
        // entirely to BaseException.
        super(pm_cause);
    }

    /**
     * Builds the module exception.
     *
     * @param pm_cause the underlying cause of the exception
     */
    public ModuleException(Throwable pm_cause) {
        super(pm_cause);
    }
}
