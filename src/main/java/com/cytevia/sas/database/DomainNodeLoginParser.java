package com.cytevia.sas.database;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.security.CryptographyFactory;
import com.cytevia.sas.util.security.CryptographyMode;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

/**
 * Reads and writes domain node logins kept under a <DATABASE> section. Each <DOMAIN-NODE-LOGIN>
 * holds NAME and DESCRIPTION, plus either a <USER> node or a <FILE> node that points to another
 * configuration file.
 */
public class DomainNodeLoginParser
{
	public static final String SECTION_DATABASE = "DATABASE";
	public static final String SECTION_DOMAIN_NODE_LOGIN = "DOMAIN-NODE-LOGIN";
	public static final String SECTION_USER = "USER";
	public static final String SECTION_FILE = "FILE";
	public static final String VALUE_DOMAIN_NAME = "NAME";
	public static final String VALUE_DOMAIN_DESCRIPTION = "DESCRIPTION";
	public static final String VALUE_USER_NAME = "USER-NAME";
	public static final String VALUE_USER_PASSWORD = "USER-PASSWORD";
	
	public static final String VALUE_FILE_LOCATION = "LOCATION";
	/**
	 * NAME is used by both the domain node and the file node; only the enclosing element tells
	 * them apart.
	 */
	public static final String VALUE_FILE_NAME = "NAME";
	public static final String VALUE_FILE_ENCRYPTED = "ENCRYPTED";
	/**
	 * A LOCATION equal to this marker means the configuration home directory, plus the optional
	 * sub directory.
	 */
	public static final String VALUE_FILE_LOCATION_HOME = "[CONFIGURATION_HOME]";
	
	/**
	 * Method parse
	 * @param pm_domainNodeName
	 * @param pm_optionalSubDirectory
	 * @param pm_configuration
	 * @param pm_configurationDescription
	 * @return 
	 * @throws Exception 
	 */
	public static DomainNodeLogin parse(String pm_domainNodeName,String pm_optionalSubDirectory, XmlDocument pm_configuration,String pm_configurationDescription) throws Exception
	{
		// Following a <FILE> reference is allowed here. The referenced file is parsed with only
		// <USER> accepted, so references go one level deep at most.
		return parse(pm_domainNodeName,pm_optionalSubDirectory,pm_configuration, pm_configurationDescription,false);
	}

	/**
	 * Method parseUserSection
	 * @param pm_configuration
	 * @param pm_configurationDescription
	 * @return 
	 * @throws Exception 
	 */
	public static DomainNodeLogin[] parseUserSection(XmlDocument pm_configuration,
			String pm_configurationDescription) throws Exception
	{
		// lookup the <DATABASE> section
		XmlNode database = pm_configuration.findNode(SECTION_DATABASE);
		if(database == null)
		{
			throw new IllegalArgumentException("Cannot find the <"+SECTION_DATABASE+"> section in "+pm_configurationDescription);
		}
		// lookup the <DOMAIN-NODE-LOGIN> section within the <DATABASE> section
		XmlNode[] domainNodeLoginSections = database.findNodes(SECTION_DOMAIN_NODE_LOGIN,true);
		if((domainNodeLoginSections == null) || (domainNodeLoginSections.length == 0))
		{
			throw new IllegalArgumentException("Cannot find the <"+SECTION_DOMAIN_NODE_LOGIN+"> section in "+pm_configurationDescription);
		}

		// Builds one login per <DOMAIN-NODE-LOGIN>, in document order. <FILE> references are not
		// followed here, so every section needs a <USER> node.
		DomainNodeLogin logins[] = new DomainNodeLogin[domainNodeLoginSections.length];
		for (int ind = 0; ind < domainNodeLoginSections.length; ind++) {
			
			XmlNode currentDomainNode = 	domainNodeLoginSections[ind];
			
			// get the values for the attributes from the domain-node-login section
			String userName = null;
			String userPassword = null;
			// for each <DOMAIN-NODE-LOGIN> node, get the domain node name
			String domainNodeName  = currentDomainNode.getNodeValue(VALUE_DOMAIN_NAME);
			String domainNodeDescription = currentDomainNode.getNodeValue(VALUE_DOMAIN_DESCRIPTION);
			
			// get the login details for the current domain node
			XmlNode user = currentDomainNode.findNode(SECTION_USER);
			if(user != null)
			{
				userName = user.getNodeValue(VALUE_USER_NAME);
				userPassword = user.getNodeValue(VALUE_USER_PASSWORD);
			}
			else{
				// One section without <USER> fails the whole call, and no partial array is
				// returned.
				throw new IllegalArgumentException("Node <"+SECTION_USER+"> not found");
			}
			DomainNodeLogin newDomainNodeLogin = 
					DomainNodeLogin.create(domainNodeName,domainNodeDescription,userName,userPassword);
	
			logins[ind] = newDomainNodeLogin;
		
		}
		
		return logins;
	}

	/**
	 * @param pm_domainNodeName
	 * @param pm_optionalSubDirectory
	 * @param pm_configuration
	 * @param pm_configurationDescription
	 * @param pm_userNodeOnly
	 * @return
	 * @throws Exception 
	 */
	private static DomainNodeLogin parse(	String pm_domainNodeName,
											String pm_optionalSubDirectory, 
											XmlDocument pm_configuration,
											String pm_configurationDescription, boolean pm_userNodeOnly)
		throws Exception
	{
		// Returns the login of the first section whose NAME equals pm_domainNodeName. With
		// pm_userNodeOnly set, a matching section without <USER> is skipped, so a referenced file
		// cannot point to a further file.
		Console.log("Parsing the "+pm_configurationDescription+" file",DomainNodeLoginParser.class);
		
		// lookup the <DATABASE> section
		XmlNode database = pm_configuration.findNode(SECTION_DATABASE);
		if(database == null)
		{
			throw new IllegalArgumentException("Cannot find the <"+SECTION_DATABASE+"> section in "+pm_configurationDescription);
		}
		// lookup the <DOMAIN-NODE-LOGIN> section within the <DATABASE> section
		XmlNode[] domainNodeLoginSections = database.findNodes(
				SECTION_DOMAIN_NODE_LOGIN,true);
		
		if((domainNodeLoginSections == null) || (domainNodeLoginSections.length == 0))
		{
			throw new IllegalArgumentException("Cannot find the <"+
					SECTION_DOMAIN_NODE_LOGIN+"> section in "+
					pm_configurationDescription);
		}
		// for each <DOMAIN-NODE-LOGIN> node, get the domain node name
		for (int ind = 0; ind < domainNodeLoginSections.length; ind++) {
			XmlNode currentDomainNode = 	domainNodeLoginSections[ind];
			// The name match is exact and case-sensitive. A matching section that yields no login
			// falls through to the later sections and, at the end, to the exception.
			String domainNodeName  = currentDomainNode.getNodeValue(VALUE_DOMAIN_NAME);
			String domainNodeDescription = currentDomainNode.getNodeValue(VALUE_DOMAIN_DESCRIPTION);
			// If the current domain is the one we are looking for..
			if(domainNodeName.equals(pm_domainNodeName)){

				// get the login details for the current domain node
				XmlNode user = currentDomainNode.findNode(SECTION_USER);
			
				// a DB user may be specified directly in the configuration,
				// otherwise it is read from an external file
				if(user != null)
				{
					String userName = user.getNodeValue(VALUE_USER_NAME);
					String userPassword = user.getNodeValue(VALUE_USER_PASSWORD);
					Console.log("DB user attributes found in the "+pm_configurationDescription+" file",DomainNodeLoginParser.class);
					return DomainNodeLogin.create(pm_domainNodeName,domainNodeDescription,userName,userPassword);
				}
				else if(pm_userNodeOnly == false)
				{
					// get the details of the <FILE> node and parse the file
					XmlNode file = currentDomainNode.findNode(SECTION_FILE);
					if(file != null)
					{
						String fileLocation = file.getNodeValue(VALUE_FILE_LOCATION);
						String fileName = file.getNodeValue(VALUE_FILE_NAME);
						String fileEncrypted = file.getNodeValue(VALUE_FILE_ENCRYPTED);
						// The section's own NAME is passed on, so the referenced file must list a
						// section with the same NAME.
						return loadFile(domainNodeName,fileLocation,pm_optionalSubDirectory,fileName,fileEncrypted);
					}
				}
			}
		}

		// If the current domain not found, raise exception 
		throw new IllegalArgumentException(
				"Cannot find DB user attributes for domain node ["+
						pm_domainNodeName+"] in "+pm_configurationDescription);
	}
	
	/**
	 * Method loadFile
	 * @param pm_domainName
	 * @param pm_location
	 * @param pm_optionalSubDirectory
	 * @param pm_name
	 * @param pm_encrypted
	 * @return
	 * @throws Exception 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	private static DomainNodeLogin loadFile(
			String pm_domainName,
			String pm_location, 
			String pm_optionalSubDirectory,
			String pm_name, 
			String pm_encrypted)
		throws IOException, SAXException, Exception
	{
		// Resolves the directory, reads the file as plain or decrypted XML, and parses it with
		// only <USER> accepted. The full path becomes the description, so error messages name the
		// file.
		XmlDocument document = null;
		// is the file located in the configuration home directory
		if(pm_location.equals(VALUE_FILE_LOCATION_HOME))
		{
			// replace the special [CONFIGURATION_HOME] location with the
			// configuration home directory, plus the optional sub directory
			StringBuffer location = new StringBuffer();
			// Example: home /etc/sas with sub directory node1 gives /etc/sas/node1/ on Unix. The
			// result always ends with a separator, so the file name is appended directly.
			location.append(Configuration.getConfigurationHome());
			location.append(System.getProperty("file.separator"));
			if(pm_optionalSubDirectory != null)
			{
				location.append(pm_optionalSubDirectory);
				location.append(System.getProperty("file.separator"));
			}
			pm_location = location.toString();
		}
		else
		{
			// Any other LOCATION goes through Util.getDirectory, and the file name is appended to
			// its result with no separator added here.
			pm_location = com.cytevia.sas.util.Util.getDirectory(pm_location);
		}
		// Only "yes", in any letter case, selects decryption. Any other value reads the file as
		// plain XML.
		if(pm_encrypted.equalsIgnoreCase("yes"))
		{
			byte file[] = loadEncryptedFile(pm_location,pm_name);
			ByteArrayInputStream bais = new ByteArrayInputStream(file);
			document = new XmlDocument(bais);
		}
		else
		{
			FileInputStream stream = new FileInputStream(new File(pm_location+pm_name));
			document = new XmlDocument(stream);
		}
		return DomainNodeLoginParser.parse(
				pm_domainName,
				pm_optionalSubDirectory,
				document,
				pm_location+pm_name,
				true);
	}

	/**
	 * Method findExternalDomainNodeFile
	 * @param pm_domainNodeName
	 * @param pm_baseDirectory
	 * @param pm_configuration
	 * @param pm_configurationDescription
	 * @return
	 */
	public static File findExternalDomainNodeFile(
			String pm_domainNodeName, 
			String pm_baseDirectory, 
			XmlDocument pm_configuration,
			String pm_configurationDescription)
	{
		// lookup the <DATABASE> section
		XmlNode database = pm_configuration.findNode(SECTION_DATABASE);
		// Returns the file named by the <FILE> node of the first matching section, placed in
		// pm_baseDirectory; LOCATION and ENCRYPTED are ignored here. Returns null when no matching
		// section has a <FILE> node.
		if(database == null)
		{
			throw new IllegalArgumentException("Cannot find the <"+SECTION_DATABASE+"> section in "+pm_configurationDescription);
		}
		// lookup the <DOMAIN-NODE-LOGIN> section within the <DATABASE> section
		XmlNode[] domainNodeLoginSections = database.findNodes(
				SECTION_DOMAIN_NODE_LOGIN,true);
		
		if((domainNodeLoginSections == null) || (domainNodeLoginSections.length == 0))
		{
			throw new IllegalArgumentException("Cannot find the <"+
					SECTION_DOMAIN_NODE_LOGIN+"> section in "+
					pm_configurationDescription);
		}
		// for each <DOMAIN-NODE-LOGIN> node, get the domain node name
		for (int ind = 0; ind < domainNodeLoginSections.length; ind++) {
			XmlNode currentDomainNode = 	domainNodeLoginSections[ind];
			String domainNodeName  = currentDomainNode.getNodeValue(VALUE_DOMAIN_NAME);
			// If the current domain is the one we are looking for..
			if(domainNodeName.equals(pm_domainNodeName)){

				// get the details of the <FILE> node
				XmlNode file = currentDomainNode.findNode(SECTION_FILE);
				if(file != null)
				{
					String fileName = file.getNodeValue(VALUE_FILE_NAME);
					StringBuffer fileLocation = new StringBuffer();
					fileLocation.append(pm_baseDirectory);
					fileLocation.append(System.getProperty("file.separator"));
					// Example: base /data and NAME login.xml give /data/login.xml with the
					// platform separator.
					fileLocation.append(fileName);
					
					return new File(fileLocation.toString());
				}
			}
		}
		
		return null;
	}

	/**
	 * Method loadEncryptedFile
	 * @param pm_location
	 * @param pm_name
	 * @return
	 * @throws IOException 
	 */
	private static byte[] loadEncryptedFile(String pm_location, String pm_name)
		throws IOException
	{
		// The whole file is read and decrypted in one piece. loadFile then parses the resulting
		// bytes as XML.
		FileInputStream is = new FileInputStream(new File(pm_location+pm_name));
		byte[] encryptedAttributes = com.cytevia.sas.util.Util.read(is);
		return CryptographyFactory.create(CryptographyMode.DESede).decrypt(encryptedAttributes);
	}
	
	/**
	 * Writes every login as a <USER> section, never as a <FILE> section, so the output has the
	 * layout parseUserSection reads. Values are escaped for XML, so they read back as written.
	 */
	public static void save(	DomainNodeLogin[] pm_attributes, 
		OutputStream pm_stream, boolean pm_crypted) throws Exception
	{	
		StringBuffer bufferString = new StringBuffer();
		bufferString.append(buildStartTag(SECTION_DATABASE)).append("\n");
		for(int index = 0;index < pm_attributes.length;index++){
			bufferString.append(buildStartTag(SECTION_DOMAIN_NODE_LOGIN)).append("\n");

			bufferString.append(buildStartTag(VALUE_DOMAIN_NAME));
			bufferString.append(Util.escapeXml(pm_attributes[index].getName()));
			bufferString.append(buildEndTag(VALUE_DOMAIN_NAME)).append("\n");

			bufferString.append(buildStartTag(VALUE_DOMAIN_DESCRIPTION));
			bufferString.append(Util.escapeXml(pm_attributes[index].getDescription()));
			bufferString.append(buildEndTag(VALUE_DOMAIN_DESCRIPTION)).append("\n");

			bufferString.append(buildStartTag(SECTION_USER)).append("\n");
			
			bufferString.append(buildStartTag(VALUE_USER_NAME));
			bufferString.append(Util.escapeXml(pm_attributes[index].getUser()));
			bufferString.append(buildEndTag(VALUE_USER_NAME)).append("\n");
	
			bufferString.append(buildStartTag(VALUE_USER_PASSWORD));
			bufferString.append(Util.escapeXml(pm_attributes[index].getPassword()));
			bufferString.append(buildEndTag(VALUE_USER_PASSWORD)).append("\n");

			bufferString.append(buildEndTag(SECTION_USER)).append("\n");
			bufferString.append(buildEndTag(SECTION_DOMAIN_NODE_LOGIN)).append("\n");	
		}
		
		bufferString.append(buildEndTag(SECTION_DATABASE));
		// The text is turned into bytes with the platform default charset.
		byte file[] = bufferString.toString().getBytes();

		// Encryption covers the whole document, matching loadEncryptedFile, which decrypts the
		// whole file before parsing.
		if(pm_crypted){
			file = CryptographyFactory.create(CryptographyMode.DESede).encrypt(file);
		}
		
		pm_stream.write(file);
		pm_stream.flush();
		// The stream is closed here, so the caller cannot write to it after save returns.
		pm_stream.close();
	}
	

	
 	/**
 	 * Example: "USER" gives "<USER>"; buildEndTag gives "</USER>".
 	 */
 	private static String buildStartTag(String pm_tag)
 	{
 		StringBuffer buffer = new StringBuffer();
 		buffer.append('<').append(pm_tag).append('>');
 		return buffer.toString();
 	}
 	
 	private static String buildEndTag(String pm_tag)
 	{
 		StringBuffer buffer = new StringBuffer();
 		buffer.append("</").append(pm_tag).append('>');
 		return buffer.toString();
 	}
}
