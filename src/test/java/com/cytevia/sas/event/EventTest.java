/*
 * Checks that a coded event takes its texts, severity, category and flags from the definitions
 * loaded at setup, and its message parameters from its constructor. User, zone, session,
 * application and module values come from the attribute finder that the sample configuration
 * names. The tests also check that a clrt class and a sas class with the same id produce the same
 * message, and that a BaseException carries the message of its related event. Definitions must be
 * loaded once, before any event is built.
 */
package com.cytevia.sas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.configuration.EventConf1004;
import com.cytevia.sas.event.resource.configuration.EventConf1007;
import com.cytevia.sas.event.resource.configuration.EventConf1009;
import com.cytevia.sas.event.resource.security.EventSecu1013;
import com.cytevia.sas.event.resource.system.EventSysm1011;
import com.cytevia.sas.event.resource.system.EventSysm1030;
import com.cytevia.sas.util.Util;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Coded events take their texts, severity and flags from the bundles, their parameters
 * from their constructor, and the user attributes from the configured attribute finder.
 */
public class EventTest {

	@BeforeClass
	public static void initialize() throws Exception {
		Configuration.initialize("config/service-config.xml");
		// Definitions load from the resource child of the event-definition node.
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
	}

	@Test
	public void raisesACodedEventWithItsDefinitionAndAttributes() {
		// Raised as SASUser.add raises it: display name first, then the login name.
		Event event = new EventSecu1013("John Doe", "jdoe", "Head office", "Operators");
		assertEquals("SIDE-SECU1013", event.getId());
		assertEquals("The user (jdoe, John Doe) has been created in the zone (Head office) with the profile (Operators).", event.getMessage());
		assertEquals("User created", event.getShortMessage());
		assertNull(event.getRecommandedAction());
		assertSame(Severity.INFO, event.getSeverity());
		assertEquals("Security", event.getCategory());
		assertFalse(event.isAlarm());
		assertFalse(event.isIgnored());
		assertFalse(event.isStackTrace());
		assertNull(event.getCause());
		assertNull(event.getCauseId());
		// The formatted source names the class, method and line where the event was constructed,
		// which is this test method.
		assertTrue(event.getFormattedSource(), event.getFormattedSource().startsWith(
			"Class: " + EventTest.class.getName() + " Method: raisesACodedEventWithItsDefinitionAndAttributes Line: "));
		assertNotNull(event.getHostAddress());
		// toString shows the severity by its display text, "Information", not by the constant name
		// INFO.
		assertTrue(event.toString(), event.toString().contains("[Id: SIDE-SECU1013] [Severity: Information]"));
		// The sample configuration names the clrt attribute finder.
		assertEquals("CLRT_USER", event.getUserName());
		assertEquals("1", event.getUserZone());
		assertEquals("dummy-session-id", event.getSessionId());
		assertEquals("CLRT", event.getApplicationId());
		assertEquals("EventViewer", event.getModuleId());
		// Only the English base bundle ships: other locales fall back to it.
		assertEquals(event.getMessage(), event.getMessage(Locale.FRENCH));
		assertEquals("User created", event.getShortMessage(Locale.GERMAN));
		assertEquals("Security", event.getCategory(Locale.ENGLISH));
		assertEquals("An administrator can unlock the user.",
			new com.cytevia.sas.event.resource.security.EventSecu1004("jdoe").getRecommandedAction(Locale.FRENCH));
	}

	@Test
	public void carriesItsCauseAndFlags() {
		Exception cause = new Exception("no such resource");
		Event event = new EventConf1007("SAS", "pool-password.xml", cause);
		assertEquals("The password of the connection pool (SAS) cannot be read from (pool-password.xml).", event.getMessage());
		assertSame(Severity.SEVERE, event.getSeverity());
		assertTrue(event.isAlarm());
		assertSame(cause, event.getCause());
		// The cause id is digits, a hyphen and more digits, with an optional leading minus sign.
		assertTrue(event.getCauseId(), event.getCauseId().matches("-?\\d+-\\d+"));
		assertTrue(event.getFormattedCause(), event.getFormattedCause().contains("no such resource"));

		// The definition asks for the stack trace: it starts at the caller of the event class.
		Event stack = new EventConf1009();
		// This event's definition asks for a stack trace, so the formatted trace includes the
		// frame of this test method.
		assertTrue(stack.isStackTrace());
		assertTrue(stack.getFormattedStackTrace(), stack.getFormattedStackTrace().contains(
			"--> " + EventTest.class.getName() + ".carriesItsCauseAndFlags("));

		// The ignored flag comes from this event's definition, not from its arguments.
		assertTrue(new EventSysm1011("SAS", 1, 10).isIgnored());
		// Without parameters the message stays as written.
		assertEquals("No connection timeout is configured: a request for a pooled connection does not wait for a connection to be returned.",
			new EventConf1004().getMessage());
	}

	@Test
	public void clrtAndSasClassesOfOneIdShareTheirDefinition() {
		// The clrt class takes its parameters as an array plus a second argument (null here), yet
		// yields the same id and message as the sas class.
		Event clrt = new com.cytevia.clrt.event.resource.system.EventSysm1030(new String[] { "monthly report" }, null);
		Event sas = new EventSysm1030("monthly report");
		assertEquals("SIDE-SYSM1030", clrt.getId());
		assertEquals("The action (monthly report) cannot be completed.", clrt.getMessage());
		assertEquals(sas.getMessage(), clrt.getMessage());
		assertEquals("The client application has reported an error: timeout",
			new com.cytevia.clrt.event.resource.system.EventSysm1034(new String[] { "timeout" }, null).getMessage());
	}

	@Test
	public void baseExceptionCarriesTheEventMessage() {
		try {
			// The ClassNotFoundException is wrapped in a BaseException tied to SIDE-CONF1000,
			// whose message becomes the exception's message.
			Util.instantiateClass("com.cytevia.NoSuchClass");
			fail("an unknown class was instantiated");
		} catch (BaseException e) {
			assertEquals("The class (com.cytevia.NoSuchClass) cannot be instantiated.", e.getMessage());
			assertEquals("SIDE-CONF1000", e.getRelatedEvent().getId());
			assertTrue(e.getRelatedEvent().getCause() instanceof ClassNotFoundException);
		}
	}
}
