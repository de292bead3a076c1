package com.cytevia.sas.license;

import com.cytevia.sas.license.entity.Certificate;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Title: License.java</p>
 * <p>Description: Define the common strategies for dealing with licensing.</p>
 */
public interface License {
	/**
	 * Load from an XML input stream.
	 * @param pm_license the input stream.
	 * @return the loaded certificate.
	 * @exception LicenseException if anything goes wrong.
	 */
	public Certificate load(InputStream pm_license) throws LicenseException;

	/**
	 * Store the certificate.
	 * @param pm_certificate the certificate to be stored.
	 * @param pm_stream the output.
	 * @exception LicenseException if anything goes wrong.
	 */
	public void save(Certificate pm_certificate, OutputStream pm_stream) throws LicenseException;
}
