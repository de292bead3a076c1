/*
 * Reads reports and their parameters through Cayenne queries on the current thread's DataContext,
 * and exports a report as a stream. During export each user-facing ReportParameter is expanded
 * into InternalParameters. The XML-type ones are then merged into a single "@pi_parameters" string
 * parameter, and the result is passed with the input file and data source to the service from
 * ReportServiceFactory. The data source is created on first use and then kept in a static field
 * shared by all instances.
 */
package com.cytevia.sas.service.impl.scdb.report;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.impl.scdb.entity.Report;
import com.cytevia.sas.service.impl.scdb.entity.ReportInternalParameter;
import com.cytevia.sas.service.impl.scdb.entity.ReportParameter;
import com.cytevia.sas.service.report.CayenneDataSource;
import com.cytevia.sas.service.report.DataSource;
import com.cytevia.sas.service.report.InputFile;
import com.cytevia.sas.service.report.OutputFormat;
import com.cytevia.sas.service.report.Parameter;
import com.cytevia.sas.service.report.ReportException;
import com.cytevia.sas.service.report.ReportServiceFactory;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.value.ValueType;
import com.cytevia.sas.util.xml.XmlDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class ReportServiceImpl {

    /**
     * Set only after a successful createDataSource. A failed attempt leaves it null, so the next
     * call tries again.
     */
    private static DataSource m_dataSource;

    public Report[] find() throws BaseException {
        try {
            // Only rows with deleted = 0 are returned. The query name together with "localcache"
            // lets repeated calls on the same context reuse the cached result.
            SelectQuery query = new SelectQuery(Report.class, Expression.fromString("deleted = 0"));
            query.setName("Report-list");
            query.setCachePolicy("localcache");
            DataContext context = DataContext.getThreadDataContext();
            List items = context.performQuery(query);
            Report list[] = new Report[items.size()];
            return (Report[]) items.toArray(list);
        }
        catch (Exception e) {
            // Any failure, including a query parse error, is wrapped in a ReportException carrying
            // an EventSysm1023 event.
            throw new ReportException(new EventSysm1023(e));
        }
    }

    public Report find(int pm_id) throws BaseException {
        try {
            // This check sits inside the try, so an id of 0 or less also comes out as a
            // ReportException rather than an IllegalArgumentException.
            if (pm_id <= 0) {
                throw new IllegalArgumentException((new StringBuffer("The specified id is invalid: ")).append(pm_id).toString());
            }
            // "db:id" targets the primary-key column directly. Each id gets its own cache name,
            // for example "Report-id-7" for id 7.
            SelectQuery query = new SelectQuery(Report.class, Expression.fromString((new StringBuffer("deleted = 0 and db:id = ")).append(pm_id).toString()));
            query.setName((new StringBuffer("Report-id-")).append(pm_id).toString());
            query.setCachePolicy("localcache");
            DataContext context = DataContext.getThreadDataContext();
            List items = context.performQuery(query);
            // Returns null when no undeleted report has that id.
            return items.size() <= 0 ? null : (Report) items.get(0);
        }
        catch (Exception e) {
            throw new ReportException(new EventSysm1023(e));
        }
    }

    public ReportParameter[] getParameters(Report pm_report) throws BaseException {
        if (pm_report == null) {
            throw new IllegalArgumentException("The report cannot be null");
        }

        try {
            List parameterList = pm_report.getParameters();
            // Sorting uses the elements' natural ordering, so ReportParameter must be Comparable,
            // and the returned array follows that order.
            Collections.sort(parameterList);

            ReportParameter parameters[] = new ReportParameter[parameterList.size()];
            int i = 0;
            for (Iterator iter = parameterList.iterator(); iter.hasNext(); i++) {
                parameters[i] = (ReportParameter) iter.next();
            }
            return parameters;
        } catch (BaseException e) {
            throw e;
        }
    }

    public InputStream exportStream(Report pm_report, ReportParameter[] pm_parameters, String pm_inputDirectory, OutputFormat pm_format) throws ReportException {
        // Each report parameter may expand into several internal parameters, and their order is
        // kept. pm_parameters must not be null.
        List parameters = new ArrayList();
        for (int i = 0; i < pm_parameters.length; i++) {
        	parameters.addAll(getInternalParameters(pm_parameters[i]));
        }
        // Formatting has to run after all parameters are collected, so that every XML fragment
        // ends up in one combined parameter.
        parameters = formatParameters(parameters);

        for (Iterator iter = parameters.iterator(); iter.hasNext();) {
           Parameter param = (Parameter)iter.next();
           System.out.println("PARAM: "+param.getName()+" "+param.getValue()+" "+param.getType());
        }

        // The template is found from the input directory plus the report's name.
        InputFile file = new InputFile(pm_inputDirectory, pm_report.getName());
        return ReportServiceFactory.createService().exportToStream(file, parameters, createDataSource(), pm_format);
    }

    /**
     * Format the parameters according the report service
     * and in particular pi_parameters
     *
     * @param pm_parameters -- the internal parameters of all report's parameters
     * @return a formatted list of parameters
     */
    private List formatParameters(List pm_parameters) {
        // Non-XML parameters keep their order. XML ones are joined in order and added once at the
        // end. For example, A(xml), B, C(xml) gives [B, "@pi_parameters" = A.toXml()+C.toXml()].
        List parameters = new ArrayList();
        StringBuffer sb = null;
        for (Iterator iter = pm_parameters.iterator(); iter.hasNext();) {
            InternalParameter param = (InternalParameter) iter.next();
            if (param.isXmlParameter()) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append(param.toXml());
                continue;
            }
            parameters.add(param);
        }
        // If any XML parameter was seen, the combined parameter is added even when every fragment
        // was empty, and its value is then "".
        if (sb != null) {
            parameters.add(new Parameter("@pi_parameters", sb.toString(), ValueType.STRING));
        }
        return parameters;
    }

    /**
     * Return the internal parameters of the given report's parameters
     *
     * @param pm_parameter a report's parameter
     */
    private List getInternalParameters(ReportParameter pm_parameter) throws ReportException {
        try {
            List parameters = new ArrayList();
            // Each ReportInternalParameter becomes one InternalParameter that uses the value of
            // the given ReportParameter. A BaseException is rethrown as a ReportException.
            for (Iterator iter = pm_parameter.getInternalParameters().iterator(); iter.hasNext();) {
                ReportInternalParameter param = (ReportInternalParameter) iter.next();
                parameters.add(createInternalParameter(param, pm_parameter));
            }
            return parameters;
        } catch (BaseException e) {
            throw new ReportException(e);
        }
    }

    /**
     * Return a report parameter based on the internal parameter of the ReportParameter
     *
     * @param pm_internalParameter -- internal parameter
     * @param pm_value -- value of the parameter
     */
    private InternalParameter createInternalParameter(ReportInternalParameter pm_internalParameter, ReportParameter pm_value) {
        // The name is split at the first "@", so "start@sales" gives name "start" and report name
        // "sales", and "a@b@c" gives "a" and "b@c". If there is no "@" (index -1) or it comes
        // first (index 0), the full name is used with no report name.
        int reportNameIndex = pm_internalParameter.getName().indexOf("@");
        if (reportNameIndex > 0) {
         String name = pm_internalParameter.getName().substring(0,reportNameIndex);
         String reportName = pm_internalParameter.getName().substring(reportNameIndex + 1);
         // The SQL operator is passed by its name string, which later becomes the operator element
         // in toXml.
         return new InternalParameter(name,reportName, pm_internalParameter.getSpParamName(), pm_value.getValue(),pm_internalParameter.getSqlOperator().getName());
        }
        return new InternalParameter(pm_internalParameter.getName(), pm_internalParameter.getSpParamName(), pm_value.getValue(),pm_internalParameter.getSqlOperator().getName());
    }

    /**
     * Create an instance of the DataSource
     */
    public static DataSource createDataSource() {
        try {
            // Later calls return the first successfully created instance, whatever the thread
            // context.
            if (m_dataSource != null) {
                return m_dataSource;
            }
            // The implementation class is read from configuration under "report-datasource-class"
            // in "services-implementation".
            DataSource source = (DataSource) Util.instantiateClass(Configuration.getImplementationClass(
                    "report-datasource-class", "services-implementation"));
            // A CayenneDataSource is filled from the driver file of the SCDB domain node
            if (source instanceof CayenneDataSource) {
                // The location comes from the SCDB node of the thread context's domain and is
                // loaded as a classpath resource.
                String location = DataContext.getThreadDataContext().getParentDataDomain().getNode(Configuration.SCDB_DOMAIN_NODE_NAME).getDataSourceLocation();
                ((CayenneDataSource) source).load(new XmlDocument(ReportServiceImpl.class.getClassLoader().getResourceAsStream(location)));
            }
            m_dataSource = source;
            return m_dataSource;
        }
        catch (Exception e) {
            // On any failure this prints the stack trace and returns null instead of throwing, so
            // callers receive null.
            e.printStackTrace();
            return null;
        }
    }
}
