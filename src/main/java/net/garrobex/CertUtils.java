/*
 * Turns certificate text into PEM form and computes a hex SHA-1 pin from a parsed X.509
 * certificate.
 */
package net.garrobex;

import com.webank.mbank.okio.ByteString;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 转换HTTP连接的证书的内容
 */
public class CertUtils {

	/**
	 * Trims the input, then writes full 64-character lines and one last line for the remainder.
	 * For 130 characters that gives lines of 64, 64 and 2. An exact multiple of 64 adds no short
	 * line, and empty input yields only the two markers.
	 */
	public static String wrapPem(String cert) {
		cert = cert.trim();
		StringBuilder builder = new StringBuilder();
		builder.append("-----BEGIN CERTIFICATE-----\n");
		int n = cert.length();
		int i = 0;
		while ((i+64) <= n) {
			builder.append(cert.substring(i, i+64) + "\n");
			i += 64;
		}
		int remain = n % 64;
		if (remain > 0) {
			builder.append(cert.substring(n-remain) + "\n");
		}
		builder.append("-----END CERTIFICATE-----");
		return builder.toString();
	}

	/**
	 * Parses cert, read with the platform default charset, as X.509. It feeds the encoded
	 * certificate and then the encoded public key into one SHA-1 digest and returns it as hex. Any
	 * failure prints the stack trace and returns null.
	 */
	public static String publicKeyPin(String cert) {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			InputStream inputStream = new ByteArrayInputStream(cert.getBytes());
			X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);

			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(certificate.getEncoded());
			return ByteString.of(digest.digest(
					certificate.getPublicKey().getEncoded())).hex();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
