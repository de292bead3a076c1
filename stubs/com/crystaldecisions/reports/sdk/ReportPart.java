package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.data.Database;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Crystal Reports SDK stand-in: the main report or one subreport of an opened report
 * file, with its tables and parameter fields.
 */
public class ReportPart implements IDataDefinition
{
  private String m_name;
  private Database m_database = new Database();
  private List m_parameterFields = new ArrayList();
  private DataDefController m_dataDefController;
  private DatabaseController m_databaseController;

  /**
   * @param pm_name "" for the main report, else the subreport's name
   */
  ReportPart( String pm_name, ParameterFieldController pm_parameterFieldController )
  {
    m_name = pm_name;
    m_dataDefController = new DataDefController( this, pm_parameterFieldController );
    m_databaseController = new DatabaseController( m_database );
  }

  public String getName()
  {
    return m_name;
  }

  public List getParameterFields()
  {
    return m_parameterFields;
  }

  public DataDefController getDataDefController()
  {
    return m_dataDefController;
  }

  public DatabaseController getDatabaseController()
  {
    return m_databaseController;
  }

  /**
   * The field of that name, null when the report has none.
   */
  ParameterField findParameterField( String pm_name )
  {
    for( int i = 0; i < m_parameterFields.size(); i++ )
    {
      ParameterField l_field = ( ParameterField )m_parameterFields.get( i );
      if( l_field.getName().equals( pm_name ) )
      {
        return l_field;
      }
    }
    return null;
  }
}
