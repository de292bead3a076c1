package com.cytevia.sas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.resource.ResourceException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event definitions load from the sample configuration's event-definition node and
 * every event class of the listed packages is validated against the bundles.
 */
public class EventDefinitionResourceTest {

	@BeforeClass
	public static void initialize() throws Exception {
		// A first start on a too short id fails and leaves the short messages unset, so the start
		// below fills them (checked by the test that lists them).
		try {
			ShortMessageSet.getInstance().initialize(new String[] { "SIDE-X" });
			fail("a too short event id was accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("The event id (SIDE-X) short message cannot be loaded.", e.getMessage());
		}
		Configuration.initialize("config/service-config.xml");
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
	}

	@Test
	public void validatesEveryEventOfTheListedPackagesAndListsThem() {
		List ids = Arrays.asList(EventDefinitionResource.getInstance().getEventIds());
		// 75 classes: SIDE-SYSM1029 and SIDE-SYSM1030 are raised by a sas and a clrt class each.
		assertEquals(75, ids.size());
		Set expected = new HashSet();
		for (int i = 1000; i <= 1009; i++) expected.add("SIDE-CONF" + i);
		for (int i = 1000; i <= 1025; i++) expected.add("SIDE-SECU" + i);
		for (int i = 1000; i <= 1034; i++) expected.add("SIDE-SYSM" + i);
		expected.add("SIDE-DBUG9998");
		expected.add("SIDE-DBUG9999");
		assertEquals(expected, new HashSet(ids));

		Set names = new HashSet();
		Category[] categories = CategorySet.getInstance().getCategories();
		for (int i = 0; i < categories.length; i++) {
			names.add(categories[i].getId() + "=" + categories[i].getName());
		}
		assertEquals(new HashSet(Arrays.asList(new String[] {
			"CONF=Configuration", "DBUG=Debug", "SECU=Security", "SYSM=System" })), names);
		assertTrue(CategorySet.getInstance().findCategory("SIDE-DBUG9998").isDebug());

		ShortMessage[] security = ShortMessageSet.getInstance().get(CategorySet.getInstance().getCategory("SECU"));
		assertEquals(26, security.length);
		ShortMessage locked = null;
		for (int i = 0; i < security.length; i++) {
			if (security[i].getId().equals("SIDE-SECU1004")) locked = security[i];
		}
		assertEquals("User locked", locked.getName());
		assertSame(Severity.WARNING, locked.getSeverity());
		assertEquals(75, ShortMessageSet.getInstance().get(null).length);

		Severity[] severities = SeveritySet.getSeverities();
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < severities.length; i++) {
			texts.append(severities[i].getName(Locale.FRENCH)).append(',');
		}
		// Only the English base bundle ships, so every locale falls back to it.
		assertEquals("Severe,Error,Warning,Information,Configuration,Debug,Trace,", texts.toString());
	}

	@Test
	public void refusesAnEventClassWithoutDefinition() {
		try {
			Validator.getInstance().validate(new String[] { "com.cytevia.sas.event.missing" }, new Locale[] { Locale.ENGLISH });
			fail("an event without definition was accepted");
		} catch (ValidatorException e) {
			assertEquals("The event id (SIDE-MISS0001) definition is invalid.", e.getMessage());
			assertEquals("Error, the event id (SIDE-MISS0001) type definition is not found.", e.getCause().getMessage());
		}
		try {
			EventDefinitionResource.getDefinition("SIDE-MISS0001");
			fail("an undefined event was looked up");
		} catch (ResourceException e) {
			assertTrue(e.getCause() instanceof EventDefinitionException);
		}
	}

	@Test
	public void refusesAnIncompleteOrMalformedDefinition() throws Exception {
		String type = "ALARM:false|IGNORED:true|STACKTRACE:false|SEVERITY:ERROR";
		String text = "MESSAGE:m {0}|SHORTMESSAGE:s";
		EventDefinition definition = new EventDefinition("SIDE-SECU9000", type, text);
		assertSame(Severity.ERROR, definition.getSeverity());
		assertTrue(definition.isIgnored());
		assertEquals("Security", definition.getCategory());
		assertNull(definition.getRecommendedAction());

		assertRefused("SIDE-SECU9000", "ALARM:false|IGNORED:false|STACKTRACE:false", text, "not complete");
		// Severity names are matched exactly: the display text is not a name.
		assertRefused("SIDE-SECU9000", "ALARM:false|IGNORED:false|STACKTRACE:false|SEVERITY:Error", text, "not complete");
		assertRefused("SIDE-SECU9000", type, "MESSAGE:m", "not complete");
		assertRefused("SIDE-SECU9000", type + "|MESSAGE:m", text, "is unknown");
		assertRefused("SIDE-SECU9000", type, "MESSAGE m|SHORTMESSAGE:s", "is invalid");
		// The category is looked up from the id: an unknown one leaves the text incomplete.
		assertRefused("SIDE-XXXX9000", type, text, "not complete");
	}

	private static void assertRefused(String pm_id, String pm_type, String pm_text, String pm_reason) {
		try {
			new EventDefinition(pm_id, pm_type, pm_text);
			fail("accepted: " + pm_type + " / " + pm_text);
		} catch (EventDefinitionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(pm_reason));
		}
	}
}
