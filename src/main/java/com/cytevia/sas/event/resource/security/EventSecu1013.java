package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1013 extends Event {

    /**
     * The arguments arrive as name, display name, zone and profile, but the array order is display
     * name, name, zone, profile.
     */
    public EventSecu1013(String szName, String szDisplayName, String szZone, String szProfile) {
        // The display name is the first message parameter, ahead of the name
        super(new String[]{ szDisplayName, szName, szZone, szProfile }, null);
        Logger.log(this);
    }
}
