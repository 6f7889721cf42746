/*
 * Stand-in for the app's backend (test server, not the real product): the protocol's RSA half
 * and hashes. The client encrypts with the public key of its asset public.key
 * (RSA/ECB/PKCS1Padding, Base64); this side decrypts with data/private.key. Both files hold two
 * serialized BigIntegers: the modulus, then the exponent.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class Crypto {
    private final PrivateKey key;

    public Crypto(File privateKeyFile) throws Exception {
        BigInteger[] k = read(privateKeyFile);
        key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(k[0], k[1]));
    }

    /** Base64 of an RSA/PKCS#1 v1.5 block → its UTF-8 text. */
    public String decrypt(String b64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    /**
     * Decrypts a value the client wrapped as token[0:10] + secret + token[10:] with its 17-char
     * client token. Returns {secret, clientToken}; an empty plaintext gives {"", ""}.
     */
    public String[] unwrap(String b64) throws Exception {
        String d = decrypt(b64);
        if (d.isEmpty()) {
            return new String[] {"", ""};
        }
        if (d.length() < 17) {
            throw new IllegalArgumentException("wrapped value too short");
        }
        return new String[] {d.substring(10, d.length() - 7), d.substring(0, 10) + d.substring(d.length() - 7)};
    }

    public static String sha256(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigInteger[] read(File f) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
        try {
            return new BigInteger[] {(BigInteger) in.readObject(), (BigInteger) in.readObject()};
        } finally {
            in.close();
        }
    }

    private static void write(File f, BigInteger a, BigInteger b) throws Exception {
        f.getAbsoluteFile().getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
        try {
            out.writeObject(a);
            out.writeObject(b);
        } finally {
            out.close();
        }
    }

    /** Makes the 2048-bit pair once: refuses to overwrite either file. */
    public static void generate(File privateKeyFile, File publicAsset) throws Exception {
        if (privateKeyFile.exists() || publicAsset.exists()) {
            throw new IllegalStateException("key files exist already; the pair is made only once");
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair p = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) p.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) p.getPrivate();
        write(publicAsset, pub.getModulus(), pub.getPublicExponent());
        write(privateKeyFile, priv.getModulus(), priv.getPrivateExponent());
    }
}
