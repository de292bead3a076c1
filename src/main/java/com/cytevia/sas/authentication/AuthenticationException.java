/*
 * Authentication failure carrying either a related Event, whose message becomes the exception
 * message, or only an underlying cause.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

public class AuthenticationException extends BaseException {

    public AuthenticationException(Event pm_cause) {
        super(pm_cause);
    }
    public AuthenticationException(Throwable pm_cause) {
    super(pm_cause);
    }

}
