package com.cytevia.sas.database;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the keywords of the SQL written in this library to the dialect of one database. A keyword
 * is written ~word(arguments), for example ~now(), ~arg(name), ~left(message, 75), ~idcol(id) and
 * ~idval(); each subclass gives its replacement text in onKeyWordFound.
 */
public abstract class AbstractKeywordMapper
{
	private static final Pattern INSERT_TABLE = Pattern.compile("insert\\s+into\\s+([\\w.]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern KEYWORD = Pattern.compile("~(\\w+)\\(");

	/** The table after "insert into" in the statement being parsed, or null when there is none. */
	protected String m_szTableName;

	public AbstractKeywordMapper()
	{
	}

	/**
	 * Gives the replacement of one keyword.
	 * @param szKeyWord The keyword, for example "arg".
	 * @param szParameters Its arguments, trimmed; empty for ~now().
	 * @return The replacement text, "" to drop the keyword, or null to leave it as written.
	 */
	public abstract String onKeyWordFound(String szKeyWord, String[] szParameters);

	/**
	 * @return A new statement of this database's kind, to hold a parsed statement.
	 */
	public abstract AbstractMappedStatement newMappedStatement();

	/**
	 * Replaces each keyword of the statement by its mapped text. Where the mapped text is empty,
	 * the comma after the keyword is dropped too, so "insert into T(~idcol(id), name) values
	 * (~idval(), ~arg(name))" becomes "insert into T(name) values (?)" for SQL Server. The column
	 * of ~idcol becomes the name of the returned sequence.
	 * @param pm_sqlStatement The SQL with keywords.
	 * @return The mapped statement.
	 */
	public AbstractMappedStatement parse(String pm_sqlStatement)
	{
		AbstractMappedStatement statement = newMappedStatement();

		Matcher table = INSERT_TABLE.matcher(pm_sqlStatement);
		m_szTableName = table.find() ? table.group(1) : null;

		StringBuffer sb = new StringBuffer();
		Matcher keyword = KEYWORD.matcher(pm_sqlStatement);
		int position = 0;
		while (keyword.find(position))
		{
			int end = findClosingParenthesis(pm_sqlStatement, keyword.end());
			if (end == -1)
			{
				break;
			}
			String[] parameters = splitParameters(pm_sqlStatement.substring(keyword.end(), end));
			String replacement = onKeyWordFound(keyword.group(1), parameters);

			sb.append(pm_sqlStatement.substring(position, keyword.start()));
			position = end + 1;
			if (replacement == null)
			{
				sb.append(pm_sqlStatement.substring(keyword.start(), position));
				continue;
			}
			if (keyword.group(1).equals("idcol") && (parameters.length > 0) && (statement instanceof AbstractSequence))
			{
				((AbstractSequence) statement).setName(parameters[0]);
			}
			sb.append(replacement);
			if (replacement.length() == 0)
			{
				// Drops the comma that followed the dropped keyword, and the blanks around it.
				int next = position;
				while ((next < pm_sqlStatement.length()) && Character.isWhitespace(pm_sqlStatement.charAt(next)))
				{
					next++;
				}
				if ((next < pm_sqlStatement.length()) && (pm_sqlStatement.charAt(next) == ','))
				{
					next++;
					while ((next < pm_sqlStatement.length()) && Character.isWhitespace(pm_sqlStatement.charAt(next)))
					{
						next++;
					}
					position = next;
				}
			}
		}
		sb.append(pm_sqlStatement.substring(position));

		statement.setSqlStatement(sb.toString());
		return statement;
	}

	/**
	 * @return The index of the parenthesis that closes the one before pm_start, or -1.
	 */
	private static int findClosingParenthesis(String pm_text, int pm_start)
	{
		int depth = 0;
		boolean inQuotes = false;
		for (int i = pm_start; i < pm_text.length(); i++)
		{
			char c = pm_text.charAt(i);
			if (c == '\'')
			{
				inQuotes = !inQuotes;
			}
			else if (!inQuotes && (c == '('))
			{
				depth++;
			}
			else if (!inQuotes && (c == ')'))
			{
				if (depth == 0)
				{
					return i;
				}
				depth--;
			}
		}
		return -1;
	}

	/**
	 * Splits the arguments at the commas outside parentheses and quotes. "" gives no argument.
	 */
	private static String[] splitParameters(String pm_text)
	{
		ArrayList parameters = new ArrayList();
		if (pm_text.trim().length() > 0)
		{
			int depth = 0;
			boolean inQuotes = false;
			int start = 0;
			for (int i = 0; i < pm_text.length(); i++)
			{
				char c = pm_text.charAt(i);
				if (c == '\'')
				{
					inQuotes = !inQuotes;
				}
				else if (!inQuotes && (c == '('))
				{
					depth++;
				}
				else if (!inQuotes && (c == ')'))
				{
					depth--;
				}
				else if (!inQuotes && (depth == 0) && (c == ','))
				{
					parameters.add(pm_text.substring(start, i).trim());
					start = i + 1;
				}
			}
			parameters.add(pm_text.substring(start).trim());
		}
		return (String[]) parameters.toArray(new String[parameters.size()]);
	}
}
