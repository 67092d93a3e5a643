/*
 * Checks CertUtils.wrapPem, which turns base64 into PEM text, and CertUtils.publicKeyPin, which
 * gets a pin from that PEM text. CERT and PIN are shared with ConfigBuilderTest, where certificate
 * payloads turn into tags.
 */
package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CertUtilsTest {
    /** A self-signed EC certificate (DER in base64) and its pin, computed with openssl. */
    static final String CERT = "MIIBbzCCARWgAwIBAgIUTKwJT9YyNuYFKx/2DITAob6pU2AwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTUxODUwNDFaGA8yMTI2MTEyMTE4NTA0MVowDDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABPPDHSosJXmABQ/3JCUXNUWvxrAj1aWrM1OxZ5dhhAcYRF/s0tToW6CnC8Ak4pmRgj751/OYF7gvrXvSEEdk0I+jUzBRMB0GA1UdDgQWBBTAn7DwasHHWGEUDn1cDexX6nnOpTAfBgNVHSMEGDAWgBTAn7DwasHHWGEUDn1cDexX6nnOpTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQD+RzC4bUHXmLPgGeBixOdA4geBQz6KdVzPjGuzQYfqaQIgdY9ehiHOCr/3sT1l5d9CdiEltxdFvCP5VcL92fbM+F4=";
    static final String PIN = "1eca5628071064c8973e02bad89bbe3fac53174a";

    @Test
    public void wrapPemSplitsInto64CharacterLines() {
        // 150 characters break into lines of 64, 64 and 22; the leading space and the trailing
        // newline are trimmed first.
        String a = "a".repeat(64), b = "b".repeat(64), c = "c".repeat(22);
        assertEquals("-----BEGIN CERTIFICATE-----\n" + a + "\n" + b + "\n" + c + "\n-----END CERTIFICATE-----",
                CertUtils.wrapPem(" " + a + b + c + "\n"));
        // An input of exactly 128 characters gives two full lines and no empty line before the
        // footer.
        assertEquals("-----BEGIN CERTIFICATE-----\n" + a + "\n" + b + "\n-----END CERTIFICATE-----",
                CertUtils.wrapPem(a + b));
    }

    @Test
    public void publicKeyPinHashesCertificateAndKey() {
        assertEquals(PIN, CertUtils.publicKeyPin(CertUtils.wrapPem(CERT)));
        // Input that is not a certificate gives null, not an exception.
        assertNull(CertUtils.publicKeyPin(CertUtils.wrapPem("no certificate")));
    }
}
