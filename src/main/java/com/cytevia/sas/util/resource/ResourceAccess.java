/*
 * Contract for opening a named file as an input or output stream.
 */
package com.cytevia.sas.util.resource;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resource access interface
 */
public interface ResourceAccess
{
	public InputStream toInputStream(String pm_fileName);
	
	public OutputStream toOutputStream(String pm_fileName);
}
