/*
 * Parses an event's two pipe-separated attribute strings into fields, one string for type flags
 * and severity and one for texts, and refuses to finish construction unless every required field
 * is set. The private constructor registers one Setter per attribute name in two maps. The public
 * constructors fetch the strings from EventDefinitionResource, which must already be initialized,
 * and all of them lead into the four-argument constructor. That constructor parses and checks the
 * type attributes, then parses the texts, looks up the category from the id and checks the texts,
 * throwing EventDefinitionException at the first gap.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.resource.ResourceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Represents an event definition built from its type and text attributes.
 */
public class EventDefinition {

	/**
	 * Attribute names are matched after the part before the colon is uppercased, so "alarm:true"
	 * and "ALARM:true" reach the same setter.
	 */
	private static final String MESSAGE_ATTR = "MESSAGE";
	private static final String ALARM_ATTR = "ALARM";
	private static final String IGNORED_ATTR = "IGNORED";
	private static final String SEVERITY_ATTR = "SEVERITY";
	private static final String STACKTRACE_ATTR = "STACKTRACE";
	private static final String SHORTMESSAGE_ATTR = "SHORTMESSAGE";
	private static final String RECOMMENDED_ACTION_ATTR = "RECOMMENDEDACTION";

	/**
	 * Names allowed in the type string; text names sit in a separate map, so a text name inside
	 * the type string is rejected as unknown.
	 */
	private HashMap m_typeAttributes;
	private HashMap m_textAttributes;
	private String m_id;
	private String m_message;
	private String m_category;
	private String m_shortMessage;
	private String m_recommendedAction;
	private Boolean m_isAlarm;
	private Boolean m_isIgnored;
	private Boolean m_isStackTraceRequired;
	private Level m_severity;

/**
 * Callback that stores one parsed attribute value into a field of the enclosing definition.
 */
interface Setter {
	void execute(String pm_message);
}

	/**
	 * Each instance gets its own setter maps because the anonymous setters write to that
	 * instance's fields.
	 */
	private EventDefinition() {
		m_typeAttributes = new HashMap();
		m_typeAttributes.put(ALARM_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_isAlarm = Util.toBoolean(pm_message);
			}
		});
		m_typeAttributes.put(IGNORED_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_isIgnored = Util.toBoolean(pm_message);
			}
		});
		m_typeAttributes.put(STACKTRACE_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_isStackTraceRequired = Util.toBoolean(pm_message);
			}
		});
		m_typeAttributes.put(SEVERITY_ATTR, new Setter() {
			public void execute(String pm_message) {
				// An unknown severity name yields null here, which isTypeComplete then reports as
				// an incomplete definition.
				m_severity = Severity.get(pm_message);
			}
		});
		m_textAttributes = new HashMap();
		m_textAttributes.put(MESSAGE_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_message = pm_message;
			}
		});
		m_textAttributes.put(SHORTMESSAGE_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_shortMessage = pm_message;
			}
		});
		m_textAttributes.put(RECOMMENDED_ACTION_ATTR, new Setter() {
			public void execute(String pm_message) {
				m_recommendedAction = pm_message;
			}
		});
	}

	public EventDefinition(String pm_id) throws EventDefinitionException, ResourceException {
		this(pm_id,
				 EventDefinitionResource.getTypeAttributes(pm_id),
				 EventDefinitionResource.getTextAttributes(pm_id));
	}

	public EventDefinition(String pm_id, Locale pm_locale) throws EventDefinitionException, ResourceException {
		this(pm_id,
				 EventDefinitionResource.getTypeAttributes(pm_id),
				 EventDefinitionResource.getTextAttributes(pm_id, pm_locale),
				 pm_locale);
	}

	public EventDefinition(String pm_id, String pm_typeAttributes, String pm_textAttributes) throws EventDefinitionException {
		this(pm_id, pm_typeAttributes, pm_textAttributes, null);
	}

	/**
	 * pm_locale only affects the category lookup, because the text string has already been
	 * resolved by the caller.
	 */
	public EventDefinition(String pm_id, String pm_typeAttributes, String pm_textAttributes, Locale pm_locale) throws EventDefinitionException {
		this();
		m_id = pm_id;
		if (pm_typeAttributes == null) {
			throw new EventDefinitionException("Error, the event id ("
																				 + m_id
																				 + ") type definition is not found.");
		}
		if (pm_textAttributes == null) {
			throw new EventDefinitionException("Error, the event id ("
																				 + m_id
																				 + ") text definition is not found.");
		}
		initialize(m_typeAttributes, pm_typeAttributes);
		if (!isTypeComplete()) {
			throw new EventDefinitionException("Error, the event id ("
																				 + m_id
																				 + ") is not complete. Please check the type definition format.");
		}
		// The category is resolved before isTextComplete because that check requires it; a missing
		// RECOMMENDEDACTION is allowed.
		initialize(m_textAttributes, pm_textAttributes);
		m_category = retrieveCategory(pm_locale);
		if (!isTextComplete()) {
			throw new EventDefinitionException("Error, the event id ("
																				 + m_id
																				 + ") is not complete. Please check the text definition format.");
		}
	}

	public String getId() {
		return m_id;
	}

	public String getMessage() {
		return m_message;
	}

	public String getShortMessage() {
		return m_shortMessage;
	}

	public String getRecommendedAction() {
		return m_recommendedAction;
	}

	public boolean isAlarm() {
		// A flag that was never set counts as false.
		if ((m_isAlarm == null || !m_isAlarm.booleanValue()) == false) {
			return true;
		}
		return false;
	}

	public boolean isIgnored() {
		if ((m_isIgnored == null || !m_isIgnored.booleanValue()) == false) {
			return true;
		}
		return false;
	}

	public boolean isStackTraceRequired() {
		if ((m_isStackTraceRequired == null || !m_isStackTraceRequired.booleanValue()) == false) {
			return true;
		}
		return false;
	}

	public Level getSeverity() {
		return m_severity;
	}

	public String getCategory() {
		return m_category;
	}

	/**
	 * Builds and discards one definition per locale, so the first locale whose strings are missing
	 * or incomplete throws; an empty array checks nothing.
	 */
	public static void validate(String pm_id, Locale[] pm_locales) throws ResourceException, EventDefinitionException {
		for (int i = 0; i < pm_locales.length; i++) {
			new EventDefinition(pm_id, pm_locales[i]);
		}
	}

	private String retrieveCategory(Locale pm_locale) throws EventDefinitionException {
		// The category key is the four characters that end four before the end of the id: for
		// "XYZWABCD0042" (length 12), substring(4, 8) gives "ABCD". Ids shorter than eight
		// characters make substring throw StringIndexOutOfBoundsException.
		String shortCateg = m_id.substring(m_id.length() - 8, m_id.length() - 4);
		try {
			if (pm_locale != null) {
				return EventDefinitionResource.getTextAttributes(shortCateg, pm_locale);
			}
			return EventDefinitionResource.getTextAttributes(shortCateg);
		} catch (ResourceException e) {
			throw new EventDefinitionException(e.getMessage(), e);
		}
	}

	private void initialize(HashMap pm_setters, String pm_attributesValue) throws EventDefinitionException {
		// StringTokenizer skips empty tokens, so "a:1||b:2" yields two attributes, and an empty
		// string yields none, which leaves the fields null for the completeness checks.
		StringTokenizer tokenizer = new StringTokenizer(pm_attributesValue, "|");
		while (tokenizer.hasMoreElements()) {
			String attribute = tokenizer.nextToken();
			// Only the first colon splits, so the value keeps any later colons: "MESSAGE:x:y"
			// stores "x:y".
			int separator = attribute.indexOf(":");
			if (separator == -1) {
				throw new EventDefinitionException("Error, a problem has been detected in the event id ("
																					 + m_id
																					 + ") definition. Attributes are ("
																					 + pm_attributesValue
																					 + ") and the attribute ("
																					 + attribute
																					 + ") is invalid. Please, check the format.");
			}
			Setter setter = (Setter)pm_setters.get(attribute.substring(0, separator).toUpperCase());
			if (setter == null) {
				throw new EventDefinitionException("Error, a problem has been detected in the event id ("
																					 + m_id
																					 + ") definition. Attributes are ("
																					 + pm_attributesValue
																					 + ") and the attribute ("
																					 + attribute
																					 + ") is unknown. Please, check the format.");
			}
			// A repeated attribute calls its setter again, so the last occurrence wins. Example:
			// "alarm:true|severity:ERROR" sends "true" to the ALARM setter and "ERROR" to
			// Severity.get.
			setter.execute(attribute.substring(separator + 1));
		}
	}

	/**
	 * Requires the id and all four type attributes, so a null pm_id passed to the four-argument
	 * constructor is rejected here as well.
	 */
	private boolean isTypeComplete() {
		if ((m_id == null ||
				 m_isAlarm == null ||
				 m_isIgnored == null ||
				 m_isStackTraceRequired == null ||
				 m_severity == null) == false) {
			return true;
		}
		return false;
	}

	private boolean isTextComplete() {
		if ((m_message == null ||
				 m_category == null ||
				 m_shortMessage == null) == false) {
			return true;
		}
		return false;
	}
}
