/*
 * Reads the settings EventDefinitionResource.initialize needs from one XML node: type and text
 * bundle base names, a default locale, the locales to validate and the packages to validate. Every
 * value is parsed in the constructor and exposed through getters, so a bad configuration fails at
 * construction with IllegalArgumentException. Locale names are resolved against the JVM's
 * installed locales by language code alone.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.util.xml.XmlNode;

import java.util.Locale;

/**
 * The EventDefinitionResourceConfigurator class loads the configuration file for the EventDefinitionResource.
 */
public class EventDefinitionResourceConfigurator {

	private static final String EVENT_TYPE_BUNDLES = "event-type-bundles";
	private static final String EVENT_TEXT_BUNDLES = "event-text-bundles";
	private static final String BASE_NAME_BUNDLE = "bundle-base-name";
	private static final String DEFAULT_LOCALE = "default-locale-name";
	private static final String LOCALE_TO_VALIDATE = "locale-name";
	private static final String PACKAGE_TO_VALIDATE = "package-name";

	private String[] m_eventTypeBundles;
	private String[] m_eventTextBundles;
	private Locale m_defaultLocale;
	private Locale[] m_localesToValidate;
	private String[] m_packagesToValidate;

	public EventDefinitionResourceConfigurator(XmlNode pm_node) {
		// Fields are filled in this order, so the first failing tag stops construction and the
		// later tags are not read.
		m_eventTypeBundles = getEventTypeBundles(pm_node);
		m_eventTextBundles = getEventTextBundles(pm_node);
		m_defaultLocale  = getDefaultLocale(pm_node);
		m_localesToValidate = getLocalesToValidate(pm_node);
		m_packagesToValidate = getPackagesToValidate(pm_node);
	}

	public String[] getEventTypeBundles() {
		return m_eventTypeBundles;
	}

	public String[] getEventTextBundles() {
		return m_eventTextBundles;
	}

	public Locale getDefaultLocale() {
		return m_defaultLocale;
	}

	public Locale[] getLocalesToValidate() {
		return m_localesToValidate;
	}

	public String[] getPackagesToValidate() {
		return m_packagesToValidate;
	}

	private String[] getEventTypeBundles(XmlNode pm_node) {
		XmlNode xmlBundles = pm_node.findNode(EVENT_TYPE_BUNDLES);
		// Base names come from "bundle-base-name" children of the bundles element; the type and
		// text elements use the same child tag.
		String[] bundles = xmlBundles.getNodeValues(BASE_NAME_BUNDLE, true);
		validateArray(bundles, EVENT_TYPE_BUNDLES);
		return bundles;
	}

	private String[] getEventTextBundles(XmlNode pm_node) {
		XmlNode xmlBundles = pm_node.findNode(EVENT_TEXT_BUNDLES);
		String[] bundles = xmlBundles.getNodeValues(BASE_NAME_BUNDLE, true);
		validateArray(bundles, EVENT_TEXT_BUNDLES);
		return bundles;
	}

	private Locale getDefaultLocale(XmlNode pm_node) {
		String locale = pm_node.getNodeValue(DEFAULT_LOCALE, true);
		if (locale == null || locale.length() == 0) {
			throw new IllegalArgumentException("The tag '" + DEFAULT_LOCALE + "' is empty.");
		}
		return getLocale(locale);
	}

	private Locale[] getLocalesToValidate(XmlNode pm_node) {
		String[] localeNames = pm_node.getNodeValues(LOCALE_TO_VALIDATE, true);
		validateArray(localeNames, LOCALE_TO_VALIDATE);
		Locale[] locales = new Locale[localeNames.length];
		for (int i = 0; i < locales.length; i++) {
			locales[i] = getLocale(localeNames[i]);
		}
		return locales;
	}

	private String[] getPackagesToValidate(XmlNode pm_node) {
		String[] packages = pm_node.getNodeValues(PACKAGE_TO_VALIDATE, true);
		validateArray(packages, PACKAGE_TO_VALIDATE);
		return packages;
	}

	/**
	 * A null or zero-length array is reported as the tag not found, and any single empty entry as
	 * the tag being empty.
	 */
	private void validateArray(String[] pm_array, String pm_tag) {
		if (pm_array == null || pm_array.length == 0) {
			throw new IllegalArgumentException("The tag '" + pm_tag + "' is not found.");
		}
		for (int i = 0; i < pm_array.length; i++) {
			if (pm_array[i].length() == 0) {
				throw new IllegalArgumentException("The tag '" + pm_tag + "' is empty.");
			}
		}
	}

	/**
	 * Returns the first installed locale whose language equals the name and which has no country.
	 * A name such as "fr" can resolve, but "fr_FR" never matches because getLanguage holds only
	 * the language code, so it throws.
	 */
	private Locale getLocale(String pm_name) {
		Locale[] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].getLanguage().equals(pm_name) &&
					locales[i].getCountry().length() == 0) {
				return locales[i];
			}
		}
		throw new IllegalArgumentException("The locale '" + pm_name + "' is not supported.");
	}
}
