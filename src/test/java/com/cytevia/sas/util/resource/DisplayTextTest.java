package com.cytevia.sas.util.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Display strings come from the bundles in the client locale that the configured
 * ClientLocaleFinder gives (English in the sample configuration).
 */
public class DisplayTextTest {

	private static final String BUNDLE = "com.cytevia.sas.util.resource.DisplayText";

	@BeforeClass
	public static void initialize() throws Exception {
		// A French JVM locale would be the fallback of a missing English bundle: keep it neutral.
		Locale.setDefault(Locale.ENGLISH);
		Configuration.initialize("config/service-config.xml");
	}

	@Test
	public void displaysMessagesInTheClientLocale() {
		assertEquals("Name", Util.getDisplayMessage("NameWord"));
		assertEquals("Hello jdoe, you are in Head office",
			Util.getDisplayMessage(BUNDLE, "Greeting", new String[] { "jdoe", "Head office" }));
		assertEquals("Bonjour {0}, vous \u00eates dans {1}", Util.getDisplayMessage(BUNDLE, "Greeting", Locale.FRENCH));
		assertEquals("!! key Farewell not found !!", Util.getDisplayMessage(BUNDLE, "Farewell"));
		assertTrue(Util.isMessageDefined(BUNDLE, "Greeting"));
		assertFalse(Util.isMessageDefined(BUNDLE, "Farewell"));
		assertFalse(Util.isMessageDefined("NoSuchBundle", "Greeting"));
		// The module classes name applications and modules through the Application bundle.
		assertEquals("Event Viewer", Util.getDisplayMessage("Application", "EventViewerModule"));
	}

	@Test
	public void resourceSetSearchesItsBundlesPerLocale() throws Exception {
		ResourceSet set = new ResourceSet(new String[] { BUNDLE, "SASResources" }, Locale.ENGLISH);
		assertEquals("Hello {0}, you are in {1}", set.getString("Greeting"));
		assertEquals("Name", set.getString("NameWord"));
		assertEquals("Bonjour {0}, vous \u00eates dans {1}", set.getString("Greeting", Locale.FRENCH));
		assertEquals("Name", set.getString("NameWord", Locale.FRENCH));
		assertNull(set.getString("Farewell"));
		assertEquals("Hello {0}, you are in {1}", new Resource(BUNDLE, Locale.GERMAN).getString("Greeting"));
		try {
			new ResourceSet(new String[] { "NoSuchBundle" }, Locale.ENGLISH);
			fail("a missing bundle was loaded");
		} catch (ResourceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("(NoSuchBundle)"));
		}
	}
}
