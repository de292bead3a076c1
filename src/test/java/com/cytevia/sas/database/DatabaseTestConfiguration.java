package com.cytevia.sas.database;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the library as a host does, on a copy of config/jdbc-config.xml with pools and
 * domain-node logins of the test added to its database section.
 */
class DatabaseTestConfiguration
{
	static void initialize(File pm_directory, String pm_pools, String pm_logins) throws Exception
	{
		String xml = new String(Files.readAllBytes(new File("config/jdbc-config.xml").toPath()), "UTF-8");
		xml = xml.replaceFirst("(\\s*)<domain-node-login>", pm_pools + "$1<domain-node-login>");
		xml = xml.replace("</database>", pm_logins + "</database>");
		File file = new File(pm_directory, "jdbc-config.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));

		Configuration.initialize(file.getPath());
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();
	}
}
