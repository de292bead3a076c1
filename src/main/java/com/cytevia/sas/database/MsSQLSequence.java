package com.cytevia.sas.database;

import java.sql.ResultSet;
import java.sql.SQLException;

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
				// run before any other insert on the same connection.
				RecordSet rsSeq = m_connection.doQuery("select @@identity");
				ResultSet rs = rsSeq.getResultSet();

				if (rs.next())
					sequence = rs.getString(1);

				rsSeq.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

		return sequence;
	}
}
