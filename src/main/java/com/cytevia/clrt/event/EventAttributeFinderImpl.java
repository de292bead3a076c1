package com.cytevia.clrt.event;

import com.cytevia.sas.event.EventAttributeFinder;

public class EventAttributeFinderImpl implements EventAttributeFinder{

    /** This methode is used by the <code>com.cytevia.sas.event.Event</code>
     * class to resolve application ID.
     * It needs to be implemented if a specific behaviour is required.
     * By default this method return "CLRT".
     */
    public String getActiveApplicationId(){
        return "CLRT";
    }

     /** This methode is used by the <code>com.cytevia.sas.event.Event</code>
     * class to resolve module ID.
     * It needs to be implemented if a specific behaviour is required.
     * By default this method return "EventViewer"
     */
    public String getActiveModuleId(){
        return "EventViewer";
    }

    /** This methode is used by the <code>com.cytevia.sas.event.Event</code>
     * class to resolve session ID.
     * It needs to be implemented if a specific behaviour is required.
     * By default this method return "dummy-session-id"
     */
    public String getActiveSessionId(){
        return "dummy-session-id";
    }

    /** This methode is used by the <code>com.cytevia.sas.event.Event</code>
     * class to resolve the user zone.
     * It needs to be implemented if a specific behaviour is required.
     * By default this method return "1"
     */
    public String getActiveUserZone(){
        return "1";
    }

    /** This methode is used by the <code>com.cytevia.sas.event.Event</code>
     * class to resolve active user name.
     * It needs to be implemented if a specific behaviour is required.
     * By default this method return "CLRT_USER".
     */
    public String getActiveUserName(){
        return "CLRT_USER";
    }


}
