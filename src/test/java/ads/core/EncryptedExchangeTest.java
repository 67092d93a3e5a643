package ads.core;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedExchangeTest {

    @Test
    public void interceptorEncryptsRequestAndDecryptsAnswer() throws Exception {
        byte[] plain = "{\"unit_id\":\"u1\",\"width\":320}".getBytes(StandardCharsets.UTF_8);
        HttpRequest[] sent = new HttpRequest[1];
        InterceptorChain chain = new InterceptorChain(request -> {
            sent[0] = request;
            HttpResponse echo = new HttpResponse();
            echo.setBody(request.getBody());
            return echo;
        });
        chain.addInterceptor(new EncryptionInterceptor());

        HttpResponse response = chain.getChain().handle(new HttpRequest("http://127.0.0.1/ad", "POST", null, plain.clone()));

        assertEquals(64, sent[0].getHeaders().get("XY-Public-Key").length());
        assertFalse(new String(sent[0].getBody(), StandardCharsets.ISO_8859_1).contains("unit_id"));
        assertArrayEquals(plain, response.getBody());
    }

    @Test
    public void keyExchangeAndCipher() {
        // RFC 7748 section 6.1
        KeyExchange x = new KeyExchange();
        KeyExchange.KeyPair a = x.generateKeyPair(HexCodec.fromHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a"));
        KeyExchange.KeyPair b = x.generateKeyPair(HexCodec.fromHex("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb"));
        assertEquals("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a", HexCodec.toHex(a.getPublicKey()));
        String shared = "4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742";
        assertEquals(shared, HexCodec.toHex(x.computeSharedSecret(a.getPrivateKey(), b.getPublicKey())));
        assertEquals(shared, HexCodec.toHex(x.computeSharedSecret(b.getPrivateKey(), a.getPublicKey())));

        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] msg = "hello, xxtea".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = XteaCipher.encrypt(msg.clone(), key);
        assertEquals(msg.length + 4, sealed.length);
        assertArrayEquals(msg, XteaCipher.decrypt(sealed.clone(), key));
        // a wrong key decrypts to a length out of range
        assertNull(XteaCipher.decrypt(sealed, "fedcba9876543210".getBytes(StandardCharsets.UTF_8)));
    }
}
