/*
 * Performs X25519 key agreement on keys held as int arrays of byte values 0-255, and converts them
 * to and from the signed bytes that the JCA XDH provider expects. A caller draws a random private
 * key with randomSeed, then derives its public key with generateKeyPair. generateKeyPair runs the
 * same scalar multiplication as computeSharedSecret, but against the base point. Later,
 * computeSharedSecret combines the caller's private key with a peer's public key. No state is kept
 * between calls.
 */
package ads.core;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

/**
 * X25519 key exchange over byte values (0-255, little endian as in RFC 7748)
 */
public final class KeyExchange {

    /**
     * Holds the arrays exactly as passed in, and the getters return those same arrays, so changing
     * a returned array changes the pair.
     */
    public static final class KeyPair {
        private final int[] privateKey;
        private final int[] publicKey;

        public KeyPair(final int[] privateKey, final int[] publicKey) {
            this.privateKey = privateKey;
            this.publicKey = publicKey;
        }

        public int[] getPrivateKey() {
            return privateKey;
        }

        public int[] getPublicKey() {
            return publicKey;
        }
    }

    /**
     * @param length Number of byte values
     * @return Random byte values
     */
    public int[] randomSeed(final int length) {
        // Length is not checked: an X25519 private key needs 32 values, and a length of zero gives
        // an empty array.
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return toValues(bytes);
    }

    /**
     * @param seed Private key (32 byte values)
     * @return The pair of the private key and its public key X25519(private, 9)
     */
    public KeyPair generateKeyPair(final int[] seed) {
        // The X25519 base point is u = 9, which in little-endian form is the value 9 followed by
        // 31 zero values.
        int[] basePoint = new int[32];
        basePoint[0] = 9;
        return new KeyPair(seed, computeSharedSecret(seed, basePoint));
    }

    /**
     * @return X25519(privateKey, publicKey), 32 byte values
     */
    public int[] computeSharedSecret(final int[] privateKey, final int[] publicKey) {
        // XECPublicKeySpec takes u as a BigInteger, so the little-endian values are reversed into
        // big-endian order, with publicKey[0] landing in u[31], the least significant byte. Only
        // the first 32 values are read, and a shorter array throws ArrayIndexOutOfBoundsException.
        byte[] u = new byte[32];
        for (int i = 0; i < 32; i++)
            u[31 - i] = (byte) publicKey[i];
        // u[0] now holds publicKey[31], the top byte. Clearing its high bit drops bit 255 of the
        // u-coordinate as RFC 7748 requires, so 0xff becomes 0x7f.
        u[0] &= 0x7f;

        try {
            KeyFactory factory = KeyFactory.getInstance("XDH");
            KeyAgreement agreement = KeyAgreement.getInstance("X25519");
            // Unlike the public key, the private key is passed in its little-endian order without
            // reversal.
            agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, toBytes(privateKey))));
            // Signum 1 reads u as an unsigned magnitude, so the value is never negative.
            agreement.doPhase(factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, u))), true);
            return toValues(agreement.generateSecret());
        } catch (GeneralSecurityException e) {
            // A missing XDH or X25519 provider, or a rejected key, surfaces as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Masking turns each signed byte into 0-255, so (byte) -1 becomes 255.
     */
    private static int[] toValues(final byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            values[i] = bytes[i] & 0xff;
        return values;
    }

    /**
     * The cast keeps only the low 8 bits, so 255 becomes -1 and 256 becomes 0. Values outside
     * 0-255 are not rejected.
     */
    private static byte[] toBytes(final int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            bytes[i] = (byte) values[i];
        return bytes;
    }
}
