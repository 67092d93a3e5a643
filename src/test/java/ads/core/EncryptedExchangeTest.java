/*
 * Checks that EncryptionInterceptor, inside an InterceptorChain, encrypts a request body and
 * decrypts the answer. It also checks that KeyExchange and XteaCipher behave as expected on fixed
 * inputs.
 */
package ads.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedExchangeTest {

    @Test
    public void interceptorEncryptsRequestAndDecryptsAnswer() throws Exception {
        byte[] plain = "{\"unit_id\":\"u1\"}".getBytes();
        // A one-element array lets the lambda hand the outgoing request back to the test.
        HttpRequest[] sent = {null};
        // The final handler echoes the encrypted body back. The response can therefore equal plain
        // only if the interceptor decrypts it on the way out.
        InterceptorChain chain = new InterceptorChain(request -> {
            sent[0] = request;
            HttpResponse echo = new HttpResponse();
            echo.setBody(request.getBody());
            return echo;
        });
        chain.addInterceptor(new EncryptionInterceptor());

        HttpResponse response = chain.getChain().handle(new HttpRequest("http://127.0.0.1/ad", "POST", null, plain));
        // The outgoing request must carry an XY-Public-Key header of 64 characters.
        assertEquals(64, sent[0].getHeaders().get("XY-Public-Key").length());
        // The JSON field name must not be readable in the body that was sent.
        assertFalse(new String(sent[0].getBody()).contains("unit_id"));
        assertArrayEquals(plain, response.getBody());
    }

    @Test
    public void keyExchangeAndCipher() {
        // RFC 7748 section 6.1
        KeyExchange x = new KeyExchange();
        KeyExchange.KeyPair a = x.generateKeyPair(HexCodec.fromHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a"));
        KeyExchange.KeyPair b = x.generateKeyPair(HexCodec.fromHex("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb"));
        String shared = "4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742";
        // Each side combines its own private key with the other side's public key, and both orders
        // must give the same shared value.
        assertEquals(shared, HexCodec.toHex(x.computeSharedSecret(a.getPrivateKey(), b.getPublicKey())));
        assertEquals(shared, HexCodec.toHex(x.computeSharedSecret(b.getPrivateKey(), a.getPublicKey())));

        // Xxtea: the round trip is the interceptor's; a wrong key gives a length out of range
        byte[] sealed = XteaCipher.encrypt("hello".getBytes(), "0123456789abcdef".getBytes());
        // Decrypting with a different 16-byte key returns null instead of bytes.
        assertNull(XteaCipher.decrypt(sealed, "fedcba9876543210".getBytes()));
    }
}
