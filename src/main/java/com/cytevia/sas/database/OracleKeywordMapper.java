/*
 * Translates the database-neutral keywords into Oracle syntax, returning null for any other
 * keyword; newMappedStatement pairs it with OracleSequence, which gets the generated id back
 * through a PL/SQL returning clause.
 */
package com.cytevia.sas.database;

public class OracleKeywordMapper extends AbstractKeywordMapper
{

	public OracleKeywordMapper()
	{
		super();
	}

	public String onKeyWordFound(String szKeyWord, String[] szParameters)
	{
		if (szKeyWord.equals("now"))
			return "SYSDATE";

		if (szKeyWord.equals("idcol"))
			return szParameters[0]; // Return the ID column

		// For table orders this yields ORDERS_ID.NEXTVAL, so the id value comes from a sequence
		// named after the table with an _ID suffix.
		if (szKeyWord.equals("idval"))
			return m_szTableName.toUpperCase() + "_ID.NEXTVAL";

		if (szKeyWord.equals("arg"))
			return ":" + szParameters[0];

		if (szKeyWord.equals("date"))
			return "TO_DATE('" + szParameters[0] + "','YYYY-MM-DD HH24:MI:SS')";

		if (szKeyWord.equals("substring"))
			return "SUBSTR(" + szParameters[0] + "," + szParameters[1] + ","
					+ szParameters[2] + ")";

		if (szKeyWord.equals("left"))
			return "SUBSTR(" + szParameters[0] + ",1," + szParameters[1] + ")";

		return null;
	}

	public AbstractMappedStatement newMappedStatement()
	{
		return new OracleSequence();
	}
}
