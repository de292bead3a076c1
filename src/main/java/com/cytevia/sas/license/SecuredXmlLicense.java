/*
 * Wraps the XML license format in DESede encryption: save renders the certificate with the
 * inherited createXml, encrypts the bytes and writes them, while load reads every byte, decrypts
 * them and passes a byte stream to the inherited XML parsing and security-code check. Both
 * directions must use the same mode for a saved license to load back.
 */
package com.cytevia.sas.license;

import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.system.EventSysm1004;
import com.cytevia.sas.license.entity.Certificate;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.security.CryptographyFactory;
import com.cytevia.sas.util.security.CryptographyMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Title: SecuredXmlLicense.java</p>
 * <p>Description: Extends the {@link XmlLicense}.
 *                 Encrypt the xml license before storing, and decrypt
 *                 the license while loading from.</p>
 */
public class SecuredXmlLicense extends XmlLicense {
	/**
	 * Override because decrypt the license.
	 */
	public Certificate load(InputStream pm_license) throws LicenseException {
		try {
			// The whole stream is read into memory because decryption works on a complete byte
			// array.
			byte[] bytes = Util.read(pm_license);
			CryptographyMode mode = CryptographyMode.DESede;
			byte[] decrypted = CryptographyFactory.create(mode).decrypt(bytes);

			return super.load(new ByteArrayInputStream(decrypted));
		} catch (IOException pm_exception) {
			throw new LicenseException(new EventSysm1004(), pm_exception);
		} catch (LicenseException pm_exception) {
			// Rethrown unchanged so a LicenseException from the parent is not wrapped again by the
			// catch below.
			throw pm_exception;
		} catch (Exception pm_exception) {
			throw new LicenseException(new EventSysm1004(), pm_exception);
		}
	}

	/**
	 * Override because encrypt the license.
	 */
	public void save(Certificate pm_certificate, OutputStream pm_stream) throws LicenseException {
		String content = createXml(pm_certificate);
		byte[] bytes = content.getBytes();
		CryptographyMode mode = CryptographyMode.DESede;
		byte[] encrypted = CryptographyFactory.create(mode).encrypt(bytes);

		try {
			pm_stream.write(encrypted);
			pm_stream.flush();
			// The caller's stream is closed here, so it cannot be reused after save returns.
			pm_stream.close();
		} catch (IOException pm_exception) {
			pm_exception.printStackTrace();
			throw new LicenseException(new EventDbug9998(pm_exception.getMessage()), pm_exception);
		}
	}
}
