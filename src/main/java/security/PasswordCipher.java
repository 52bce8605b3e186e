/*
 * Wraps PasswordHasher's cipher with a key held in a static field. init sets that field lazily on
 * the first encrypt or decrypt, and every call after that reuses it.
 */
package security;

import java.security.GeneralSecurityException;

import crypto.PasswordHasher;

/**
 * Reversible encryption of the parent password kept in ParentPrefs. The key comes from the fixed
 * string below, so a password saved in one process decrypts in any later one.
 */
public final class PasswordCipher {
    private static final String SECRET = "com.torvavel.childphonecontrol.ParentPassword";
    private static String key;

    /** Selects the key. encrypt and decrypt do this themselves when it has not run. */
    public static void init() {
        // Only init assigns key, and always to the same constant. After the field is reset to
        // null, the next call restores the same value, so earlier cipher texts still decrypt.
        key = SECRET;
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        if (key == null) init();
        return PasswordHasher.encrypt(key, text);
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        if (key == null) init();
        return PasswordHasher.decrypt(key, text);
    }
}
