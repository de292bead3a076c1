/*
 * Console log handler for exception events; all output behaviour comes from
 * AbstractConsoleHandler, and each constructor only adds an announcement line on Console.
 */
package com.cytevia.sas.event.logging.handler.exception;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractConsoleHandler;

public class ExceptionConsoleHandler extends AbstractConsoleHandler {

    public ExceptionConsoleHandler() {
        Console.log("ExceptionConsoleHandler loaded", ExceptionConsoleHandler.class);
    }

    /**
     * The name is used only in the announcement text; only the configuration node is passed to the
     * superclass.
     */
    public ExceptionConsoleHandler(HandlerParameterXmlNode pm_configuration, String pm_name) {
        super(pm_configuration);
        Console.log("ExceptionConsoleHandler '" + pm_name + "' loaded", ExceptionConsoleHandler.class);
    }
}
