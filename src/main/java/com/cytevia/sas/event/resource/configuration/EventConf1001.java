/*
 * Event with a parameter name and then a section name, and a null cause; the constructor logs it
 * once it is built.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1001 extends Event {

    public EventConf1001(String szParamName, String szSectionName) {
        super(new String[]{ szParamName, szSectionName}, null);
        Logger.log(this);
    }
}
