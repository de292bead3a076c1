/*
 * Runs an Oracle insert or update inside a PL/SQL block that returns the named column into an
 * output parameter, then reads that parameter as the identity value. Both create methods store the
 * connection and the callable statement, and getValue reads from that stored statement, so it is
 * only useful after the statement has run. When there is no name, both fall back to the superclass
 * behaviour.
 */
package com.cytevia.sas.database;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class OracleSequence extends AbstractSequence
{

	public OracleSequence()
	{
		super();
	}

	public Statement createStatement(SASConnection pm_connection)
			throws SQLException
	{
		if (getName() != null)
		{
			m_connection = pm_connection;
			CallableStatement cs = pm_connection
					.prepareCall(createUpdateCallableStatement());
			cs.registerOutParameter(1, Types.VARCHAR);

			m_statement = cs;

			return m_statement;
		}

		return super.createStatement(pm_connection);
	}

	public PreparedStatement createPreparedStatement(SASConnection pm_connection)
			throws SQLException
	{
		if (getName() != null)
		{
			m_connection = pm_connection;
			CallableStatement cs = pm_connection
					.prepareCall(createUpdateCallableStatement());
			// The :R$ID output follows every ? placeholder in the block, so its index equals the
			// parameter count; getValue reads that same index.
			cs.registerOutParameter(cs.getParameterMetaData()
					.getParameterCount(), Types.VARCHAR);

			m_statement = cs;

			return (CallableStatement) m_statement;
		}

		return super.createPreparedStatement(pm_connection);
	}

	public String getValue()
	{
		if (getName() != null)
			if (super.getValue() == null)
				try
				{
					CallableStatement cs = (CallableStatement) m_statement;
					setValue(cs.getString(cs.getParameterMetaData()
							.getParameterCount()));
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}

		return super.getValue();
	}

	private String createUpdateCallableStatement()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("begin ");
		sb.append(getSqlStatement());
		sb.append(" returning ");
		sb.append(getName());
		// For SQL insert into T (ID) values (T_ID.NEXTVAL) and name ID this gives begin insert
		// into T (ID) values (T_ID.NEXTVAL) returning ID into :R$ID; end;
		sb.append(" into :R$ID; end;");

		return sb.toString();
	}
}
