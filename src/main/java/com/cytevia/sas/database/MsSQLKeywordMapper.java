/*
 * Translates the database-neutral keywords into SQL Server syntax, returning null for any other
 * keyword; newMappedStatement pairs this mapper with MsSQLSequence, which reads the generated id
 * with select @@identity.
 */
package com.cytevia.sas.database;

public class MsSQLKeywordMapper extends AbstractKeywordMapper
{

	public MsSQLKeywordMapper()
	{
		super();
	}

	public String onKeyWordFound(String szKeyWord, String[] szParameters)
	{
		if (szKeyWord.equals("now"))
			return "getdate()";

		if (szKeyWord.equals("idcol"))
			return "";

		if (szKeyWord.equals("idval"))
			return "";

		if (szKeyWord.equals("arg"))
			return "?";

		if (szKeyWord.equals("date"))
			return "convert(datetime, '" + szParameters[0] + "', 120)";

		if (szKeyWord.equals("substring"))
			return "substring(" + szParameters[0] + "," + szParameters[1]
					+ "," + szParameters[2] + ")";

		// left(col, 3) becomes substring(col,1,3), because SQL Server substring positions start at
		// 1.
		if (szKeyWord.equals("left"))
			return "substring(" + szParameters[0] + ",1," + szParameters[1]
					+ ")";

		return null;
	}

	public AbstractMappedStatement newMappedStatement()
	{
		return new MsSQLSequence();
	}
}
