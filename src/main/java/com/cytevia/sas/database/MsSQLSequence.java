package com.cytevia.sas.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MsSQLSequence extends AbstractSequence
{

	public MsSQLSequence()
	{
		super();
	}

	public String getValue()
	{
		if (getName() != null)
			if (super.getValue() == null)
				setValue(retrieveSequence());

		return super.getValue();
	}

	private String retrieveSequence()
	{
		String sequence = null;

		if (getName() != null)
			try
			{
				// @@identity is the last identity value created on this connection, so this must
				// run before any other insert on the same connection. It runs on a statement of its
				// own: doQuery would make it the connection's last mapped statement, and a second
				// getLastIdentity would then read null.
				Statement statement = m_connection.createStatement();
				try
				{
					ResultSet rs = statement.executeQuery("select @@identity");

					if (rs.next())
						sequence = rs.getString(1);
				}
				finally
				{
					statement.close();
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

		return sequence;
	}
}
