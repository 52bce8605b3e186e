/*
 * Encrypts and decrypts short strings with AES in CBC mode, and hashes salted passwords with
 * SHA-256. Both cipher methods turn the caller's key string into a 32-byte AES key through keyOf,
 * so a key string of any length gives a valid key. encrypt puts the 16-byte IV that the cipher
 * generated in front of the cipher text before Base64 encoding. decrypt splits the decoded bytes
 * at offset 16 in the same order, so the two layouts must stay in step.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC under a key derived from a string by SHA-256. The text form is Base64 of the random IV
 * followed by the cipher text, so encrypting the same text twice gives different strings.
 */
public final class PasswordHasher {

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        // No IV is passed to init, so the provider picks a random one. It must be read back here,
        // or the result could never be decrypted.
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf pads with zeros to the full length, and arraycopy then fills the tail with the
        // cipher text. For example, a 5-byte text pads to one 16-byte block, so 16 IV bytes plus
        // 16 body bytes give 32 bytes.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Malformed input (bad Base64, too short, wrong key) also ends in GeneralSecurityException. */
    public static String decrypt(String key, String text) throws GeneralSecurityException {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A decoded input shorter than 16 bytes makes IvParameterSpec throw
            // IllegalArgumentException, and bad Base64 fails the same way in decode. The catch
            // below turns both into the checked exception.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
            // The cipher text is read in place from offset 16 to the end, so no second array is
            // copied out.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Lower-case hex of SHA-256 over the salt followed by the password. */
    public static String hash(String password, String salt) throws GeneralSecurityException {
        // String concatenation turns a null salt or password into the text null instead of
        // throwing.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros, so every byte gives exactly two characters and the result
            // is always 64 characters long.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A missing key (no ANDROID_ID) fails like any other key error. */
    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        if (key == null) throw new InvalidKeyException("no key");
        // The same key string always yields the same key bytes, which is what lets decrypt reverse
        // encrypt across separate calls.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
