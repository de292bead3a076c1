package com.cytevia.sas.license;

import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.system.EventSysm1004;
import com.cytevia.sas.license.entity.Application;
import com.cytevia.sas.license.entity.Certificate;
import com.cytevia.sas.license.entity.Module;
import com.cytevia.sas.util.Time;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>Title: XmlLicense.java</p>
 * <p>Description: Manage the xml digital certificates/licenses.</p>
 */
public class XmlLicense implements License {
	public static final String LICENSE_SECTION    = "license";
	public static final String CREATED_BY         = "created-by";
	public static final String CREATED_DATE       = "created-date";
	public static final String ORIG_BUILT_BY      = "orig-built-by";
	public static final String LAST_BUILT_BY      = "last-built-by";
	public static final String BUILT_DATE         = "built-date";
	public static final String BUILT_FOR          = "built-for";
	public static final String APPLICATION_SECTION= "application";
	public static final String MODULE_SECTION     = "module";
	public static final String NAME               = "name";
	public static final String ACTIVATION_DATE    = "activation-date";
	public static final String EXPIRATION_DATE    = "expiration-date";
	public static final String SECURITY_CODE      = "security-code";

	private static final String CREATED_BY_VALUE =
		"Acme Software";

	private static final String SECURITY_VALUE =
		"Acme Software Group is an international company " +
		"specialized in software development for the financial community, " +
		"wich also offers specialized IT consultancy";
	
	private static final String NUMBER_OF_USERS = "NUMBER_OF_USERS";
	private static final String NUMBER_OF_ORG_UNITS = "NUMBER_OF_ORG_UNITS";

	/**
	 * @param pm_license the input stream.
	 * @return the loaded certificate.
	 * @exception LicenseException if anything goes wrong.
	 */
	public Certificate load(InputStream pm_license) throws LicenseException {
		try {
			// Load the XML document.
			XmlDocument document = new XmlDocument(pm_license);

			// Build and populate the certificate from the document.
			Certificate certificate = loadCertificate(document);

			// Check the security code.
			String securityCode = document.getTagValue(SECURITY_CODE);
			if(!securityCode.equals(SECURITY_VALUE)) {
				throw new LicenseException(new EventSysm1004());
			}

			return certificate;
		} catch (LicenseException pm_exception) {
			throw pm_exception;
		} catch (Exception pm_exception) {
			throw new LicenseException(new EventSysm1004(), pm_exception);
		}
	}

	/**
	 * Store the certificate.
	 * @param pm_certificate the certificate to be stored.
	 * @param pm_stream the output.
	 * @exception LicenseException if anything goes wrong.
	 */
	public void save(Certificate pm_certificate, OutputStream pm_stream) throws LicenseException {
		String content = createXml(pm_certificate);
		try {
			pm_stream.write(content.getBytes());
			pm_stream.flush();
			pm_stream.close();
		} catch (IOException pm_exception) {
			pm_exception.printStackTrace();
			throw new LicenseException(new EventDbug9998(pm_exception.getMessage()), pm_exception);
		}
	}

	/*
	 * Creates the XML from objects.
	 * @param pm_certificate the source certificate object.
	 * @return the XML format.
	 */
	protected String createXml(Certificate pm_certificate) {
		if(pm_certificate == null) {
			return null;
		}

		StringBuffer temp = new StringBuffer();
		addStartTag(LICENSE_SECTION, temp);
		addNewLine(temp);

		addTagValue(CREATED_BY, CREATED_BY_VALUE, temp);
		addNewLine(temp);
		addTagValue(ORIG_BUILT_BY, pm_certificate.getOrigBuiltBy(), temp);
		addNewLine(temp);
		addTagValue(LAST_BUILT_BY, pm_certificate.getLatestBuiltBy(), temp);
		addNewLine(temp);
		addTagValue(BUILT_FOR, pm_certificate.getBuiltFor(), temp);
		addNewLine(temp);
		addTagValue(NUMBER_OF_USERS, String.valueOf(pm_certificate.getNumberOfUsers()), temp);
		addNewLine(temp);
		addTagValue(NUMBER_OF_ORG_UNITS, String.valueOf(pm_certificate.getLicensedOrgUnitsCount()), temp);
		addNewLine(temp);
		
		Iterator iterator = pm_certificate.getApplications().values().iterator();
		while(iterator.hasNext()) {
			temp.append(createXml((Application) iterator.next()));
		}

		addTagValue(SECURITY_CODE, SECURITY_VALUE, temp);
		addNewLine(temp);
		addEndTag(LICENSE_SECTION, temp);

		return temp.toString();
	}

	/**
	 * Create the XML application section.
	 * @param pm_application the source application object.
	 * @return the XML.
	 */
	protected StringBuffer createXml(Application pm_application) {
		StringBuffer result = new StringBuffer();

		addStartTag(APPLICATION_SECTION, result);
		addNewLine(result);
		addTagValue(NAME, pm_application.getName(), result);
		addNewLine(result);
		addTagValue(ACTIVATION_DATE, Time.formatToSqlDate(pm_application.getActivationDate()), result);
		addNewLine(result);
		addTagValue(EXPIRATION_DATE, Time.formatToSqlDate(pm_application.getExpirationDate()), result);
		addNewLine(result);

		Iterator iterator = pm_application.getModules().iterator();
		while(iterator.hasNext()) {
			Module module = (Module) iterator.next();
			result.append(createXml(module));
		}

		addEndTag(APPLICATION_SECTION, result);
		addNewLine(result);

		return result;
	}

	/**
	 * Create the XML module section.
	 * @param pm_module the source module object.
	 * @return the XML.
	 */
	protected StringBuffer createXml(Module pm_module) {
		StringBuffer result = new StringBuffer();
		addStartTag(MODULE_SECTION, result);
		addNewLine(result);

		addTagValue(NAME, pm_module.getName(), result);
		addNewLine(result);

		Date temp = pm_module.getActivationDate();
		if(temp != null) {
			addTagValue(ACTIVATION_DATE, Time.formatToSqlDate(temp), result);
			addNewLine(result);
		}

		temp = pm_module.getExpirationDate();
		if(temp != null) {
			addTagValue(EXPIRATION_DATE, Time.formatToSqlDate(temp), result);
			addNewLine(result);
		}

		addEndTag(MODULE_SECTION, result);
		addNewLine(result);

		return result;
	}

	/*
	 * Add a line break.
	 * @param pm_target the target.
	 */
	private void addNewLine(StringBuffer pm_target) {
		pm_target.append("\n");
	}

	/*
	 * Write a tag value.
	 * @param pm_tag the name.
	 * @param pm_value the value.
	 * @param pm_target the target.
	 */
	private void addTagValue(String pm_tag, String pm_value, StringBuffer pm_target) {
		addStartTag(pm_tag, pm_target);
		pm_target.append(pm_value);
		addEndTag(pm_tag, pm_target);
	}

	/*
	 * Add a start tag.
	 * @param pm_tag the tag.
	 * @param pm_target the target.
	 */
	private void addStartTag(String pm_tag, StringBuffer pm_target) {
		pm_target.append("<").append(pm_tag).append(">");
	}

	/*
	 * Add an end tag.
	 * @param pm_tag the tag.
	 * @param pm_target the target.
	 */
	private void addEndTag(String pm_tag, StringBuffer pm_target) {
		pm_target.append("</").append(pm_tag).append(">");
	}

	/*
	 * Load the certificate from the document.
	 * @param pm_document the document.
	 * @return the loaded certificate.
	 * @exception LicenseException if anything goes wrong.
	 */
	private Certificate loadCertificate(XmlDocument pm_document) throws LicenseException {
		XmlNode node = pm_document.findNode(LICENSE_SECTION);
		if(node == null) {
			throw new LicenseException(new EventSysm1004());
		}

		// Grab the certificate data.
		Certificate certificate = new Certificate();
		certificate.setOrigBuiltBy(node.getNodeValue(ORIG_BUILT_BY));
		certificate.setLatestBuiltBy(node.getNodeValue(LAST_BUILT_BY));
		certificate.setBuiltFor(node.getNodeValue(BUILT_FOR));
		certificate.setNumberOfUsers(Integer.parseInt(node.getNodeValue(NUMBER_OF_USERS)));
		certificate.setLicensedOrgUnitsCount(Integer.parseInt(node.getNodeValue(NUMBER_OF_ORG_UNITS)));

		// Grab the added applications.
		LinkedHashMap applications = new LinkedHashMap();
		XmlNode[] nodes = node.findNodes(APPLICATION_SECTION);
		for(int index=0;index<nodes.length;index++) {
			String name = nodes[index].getNodeValue(NAME);
			Date activationDate = Time.getDate(nodes[index].getNodeValue(ACTIVATION_DATE));
			Date expirationDate = Time.getDate(nodes[index].getNodeValue(EXPIRATION_DATE));

			List modules = new ArrayList();
			Application application = new Application(name, null, modules);
			application.setActivationDate(activationDate);
			application.setExpirationDate(expirationDate);

			// Grab the attached modules.
			XmlNode[] nodes2 = nodes[index].findNodes(MODULE_SECTION);
			for(int index2=0;index2<nodes2.length;index2++) {
				String name2 = nodes2[index2].getNodeValue(NAME);
				Date activationDate2 = Time.getDate(nodes2[index2].getNodeValue(ACTIVATION_DATE));
				Date expirationDate2 = Time.getDate(nodes2[index2].getNodeValue(EXPIRATION_DATE));

				Module u_module = new Module(name2, null, application);
				u_module.setActivationDate(activationDate2);
				u_module.setExpirationDate(expirationDate2);

				modules.add(u_module);
			}

			applications.put(application.getName(), application);
		}
		certificate.setApplications(applications);

		return certificate;
	}
}
