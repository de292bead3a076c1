package com.cytevia.sas.database;

/**
 * An SQL statement after its keywords were mapped to the dialect of a database by an
 * AbstractKeywordMapper.
 */
public abstract class AbstractMappedStatement
{
	private String m_szSqlStatement;

	public String getSqlStatement()
	{
		return m_szSqlStatement;
	}

	public void setSqlStatement(String pm_sqlStatement)
	{
		m_szSqlStatement = pm_sqlStatement;
	}
}
