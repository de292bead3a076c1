/*
 * Writes two login files with DomainNodeLoginParser.save into dnl-test/ beside the library's
 * classes, one encrypted holding two logins and one plain, then starts the library on a
 * configuration naming them by file next to the inline SasDomainNode login. The tests read logins
 * back through Configuration, parse the encrypted file directly after DESede decryption, and check
 * DbType lookups by driver class and by node. start must run first, since every test reads its
 * files and configuration.
 */
package com.cytevia.sas.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.security.CryptographyFactory;
import com.cytevia.sas.util.security.CryptographyMode;
import com.cytevia.sas.util.xml.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Domain-node logins of the configuration, given inline or in a file it names, plain or
 * encrypted (written by DomainNodeLoginParser.save); DbType of a node or a driver.
 */
public class DomainNodeLoginTest
{
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static File s_encrypted;

	@BeforeClass
	public static void start() throws Exception
	{
		// A LOCATION other than [CONFIGURATION_HOME] is a directory beside the library's classes
		File directory = new File(Util.getDirectory("dnl-test/"));
		// mkdirs leaves an existing directory as it is, so a rerun writes over the same files.
		directory.mkdirs();
		s_encrypted = new File(directory, "logins.xml");
		// The array order is the file order: Reports comes back as logins[0] in
		// userSectionsAndExternalFiles.
		DomainNodeLoginParser.save(new DomainNodeLogin[] {
			DomainNodeLogin.create("Reports", "Report database", "reader", "r3ad"),
			DomainNodeLogin.create("FileNode", "Encrypted login", "scott", "tiger") },
			new FileOutputStream(s_encrypted), true);
		// Description and password hold <, > and &, so saving must escape them and reading must
		// restore them.
		DomainNodeLoginParser.save(new DomainNodeLogin[] { DomainNodeLogin.create("PlainNode", "Plain <login> & more", "plain", "te<x>t&") },
			new FileOutputStream(new File(directory, "plain-logins.xml")), false);

		// No pools are added; both file logins go into the database section.
		DatabaseTestConfiguration.initialize(s_folder.getRoot(), "",
			fileLogin("FileNode", "logins.xml", "yes") + fileLogin("PlainNode", "plain-logins.xml", "no"));
	}

	private static String fileLogin(String pm_name, String pm_file, String pm_encrypted)
	{
		// The encrypted flag is yes or no; location and file name are separate elements, the
		// location being the dnl-test/ directory that start fills.
		return "<domain-node-login><name>" + pm_name + "</name><description>in " + pm_file + "</description><file>"
			+ "<location>dnl-test/</location><name>" + pm_file + "</name><encrypted>" + pm_encrypted + "</encrypted>"
			+ "</file></domain-node-login>";
	}

	@Test
	public void loginsComeFromTheConfigurationAndTheFilesItNames() throws Exception
	{
		DomainNodeLogin inline = Configuration.getDomainNodeLogin("SasDomainNode", null);
		assertEquals("The SCDB database of Cayenne", inline.getDescription());
		assertEquals("sa", inline.getUser());
		// The inline login's empty password reads back as an empty string, not null.
		assertEquals("", inline.getPassword());

		DomainNodeLogin encrypted = Configuration.getDomainNodeLogin("FileNode", null);
		assertEquals("FileNode", encrypted.getName());
		assertEquals("Encrypted login", encrypted.getDescription());
		assertEquals("scott", encrypted.getUser());
		assertEquals("tiger", encrypted.getPassword());
		byte[] bytes = Files.readAllBytes(s_encrypted.toPath());
		// ISO-8859-1 maps each byte to one char, so the search covers every byte of the file and
		// the password must not appear in clear.
		assertFalse(new String(bytes, "ISO-8859-1").contains("tiger"));

		DomainNodeLogin plain = Configuration.getDomainNodeLogin("PlainNode", null);
		// markup characters read back as written
		assertEquals("Plain <login> & more", plain.getDescription());
		assertEquals("te<x>t&", plain.getPassword());

		assertNull(Configuration.getDomainNodeLogin("Unknown", null));
	}

	@Test
	public void userSectionsAndExternalFiles() throws Exception
	{
		// Decrypting with the DESede cryptography gives back the XML that save wrote, read here as
		// a document of <USER> sections.
		byte[] decrypted = CryptographyFactory.create(CryptographyMode.DESede).decrypt(Files.readAllBytes(s_encrypted.toPath()));
		DomainNodeLogin[] logins = DomainNodeLoginParser.parseUserSection(new XmlDocument(new ByteArrayInputStream(decrypted)), "logins.xml");
		assertEquals(2, logins.length);
		assertEquals("Reports", logins[0].getName());
		assertEquals("r3ad", logins[0].getPassword());
		assertEquals("tiger", logins[1].getPassword());

		// The configuration has logins given by file: only <USER> sections are read here
		try
		{
			DomainNodeLoginParser.parseUserSection(Configuration.get(), "configuration");
			fail("A login without <USER> was read");
		}
		catch (IllegalArgumentException e)
		{
		}

		// The result joins the given base directory with the file name; the location element of
		// the configuration plays no part.
		assertEquals(new File("base" + File.separator + "logins.xml"),
			DomainNodeLoginParser.findExternalDomainNodeFile("FileNode", "base", Configuration.get(), "configuration"));
		// An inline login has no external file and yields null.
		assertNull(DomainNodeLoginParser.findExternalDomainNodeFile("SasDomainNode", "base", Configuration.get(), "configuration"));
		try
		{
			// A document without a database section is refused outright instead of answered with
			// null.
			DomainNodeLoginParser.findExternalDomainNodeFile("FileNode", "base", new XmlDocument(new ByteArrayInputStream("<config/>".getBytes())), "empty");
			fail("A configuration without <DATABASE> was read");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void dbTypeOfANodeOrADriver()
	{
		assertSame(DbType.ORACLE, DbType.getFromDriverClassName("oracle.jdbc.driver.OracleDriver"));
		assertSame(DbType.MSSQL, DbType.getFromDriverClassName("com.microsoft.sqlserver.jdbc.SQLServerDriver"));
		// MSSQL is found for a sqlserver driver other than the Microsoft one, so the lookup is not
		// bound to one exact class name.
		assertSame(DbType.MSSQL, DbType.getFromDriverClassName("standin.sqlserver.StandInDriver"));
		// A driver of another kind yields null, not a default type.
		assertNull(DbType.getFromDriverClassName("org.hsqldb.jdbc.JDBCDriver"));

		// The Cayenne node reaches the SQL Server stand-in
		assertSame(DbType.MSSQL, DbType.get("SasDomainNode"));
		// The SCDB type of the configuration agrees with the type of its Cayenne node.
		assertSame(DbType.MSSQL, Configuration.getScdbDbType());
		assertNull(DbType.get("NoSuchNode"));
	}
}
