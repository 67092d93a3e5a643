/*
 * Encrypts request bodies and decrypts response bodies with a session key derived from a key
 * exchange against the fixed KEY. It sends this instance's public key in the XY-Public-Key header
 * so the other side can derive the same key.
 */
package ads.core;

import java.io.IOException;
import java.util.HashMap;

public final class EncryptionInterceptor implements Interceptor {
    private final static int[] KEY = HexCodec.fromHex("d4756a6d0833a9e23ff5104234feb164da3915bc891b900a733e265c72878242");

    private String publicKey;
    private byte[] sessionKey;

    public EncryptionInterceptor() {
        sessionKey = new byte[32];

        KeyExchange keyExchange = new KeyExchange();
        KeyExchange.KeyPair keyPair = keyExchange.generateKeyPair(keyExchange.randomSeed(32));
        publicKey = HexCodec.toHex(keyPair.getPublicKey());

        // Each derived value is cut to its low byte to fill the 32-byte session key.
        // XteaCipher.padKey later uses only the first 16 bytes.
        int[] derivedKey = keyExchange.computeSharedSecret(keyPair.getPrivateKey(), KEY);
        for (int i = 0; i < 32; i++)
            sessionKey[i] = (byte) derivedKey[i];
    }

    @Override
    public HttpResponse intercept(HttpRequest request, RequestHandler next) throws IOException {
        if (request.getHeaders() == null) {
            request.setHeaders(new HashMap<String, String>() {{
                put("XY-Public-Key", publicKey);
            }});
        } else {
            request.getHeaders().put("XY-Public-Key", publicKey);
        }

        if (request.getBody() != null)
            request.setBody(XteaCipher.encrypt(request.getBody(), sessionKey));

        HttpResponse response = next.handle(request);
        if (response.getBody() != null)
            response.setBody(XteaCipher.decrypt(response.getBody(), sessionKey));

        return response;
    }
}
