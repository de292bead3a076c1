/*
 * Checks that a class's name, with its package prefix removed, is "Event" followed by four letters
 * and four digits, and throws ValidatorException otherwise.
 */
package com.cytevia.sas.event;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FilenameValidator class validates all the events specific java class names.
 */
class FilenameValidator {

	private static final String FILENAME_PATTERN = "Event[a-zA-Z]{4}[0-9]{4}";
	private static final Pattern m_fileNamePattern = Pattern.compile(FILENAME_PATTERN);

	public static boolean validate(Class pm_class) throws ValidatorException {
		int index = pm_class.getPackage().getName().length();
		// Skips the package name plus its dot; an unnamed package has an empty name, so the whole
		// name is kept. "com.cytevia.sas.event.EventAbcd0001" leaves "EventAbcd0001", which
		// matches.
		String className = pm_class.getName().substring((index > 0) ? index + 1 : 0);
		Matcher matcher = m_fileNamePattern.matcher(className);
		boolean matches = matcher.matches();
		if (!matches) {
			throw new ValidatorException("The java class '"
																	 + pm_class.getName()
																	 + "' file name is invalid. The file name must match the following pattern: '"
																	 + FILENAME_PATTERN
																	 + "'.");
		}
		// A mismatch has already thrown, so this method never returns false.
		return true;
	}
}
