/*
 * Keeps string pairs in a SharedPreferences file behind the Map interface, encrypting every value,
 * and every key when asked, with one AES key made once in the constructor. Writes go through
 * encrypt and reads through decrypt, while toStoredKey turns a plain key into the name it is
 * stored under. Each change is committed at once, and entrySet builds a fresh decrypted snapshot
 * on each call.
 */
package com.tordetec.libumsc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Map of strings kept in the SharedPreferences file "name". Values (and keys, when
 * encryptKeys is true) are stored AES-encrypted (AES/ECB/PKCS5Padding, key = MD5 of the salt)
 * as Base64 text. Changes are written at once.
 */
public class SecurePreferences extends AbstractMap<String, String> {

    private final SharedPreferences mPrefs;
    private final SecretKeySpec mKey;
    private final boolean mEncryptKeys;

    public SecurePreferences(Context context, String name, int mode, String salt, boolean encryptKeys) {
        mPrefs = context.getSharedPreferences(name, mode);
        mEncryptKeys = encryptKeys;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8));
            // MD5 gives 16 bytes, so the key is AES-128.
            mKey = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        Map<String, String> map = new HashMap<String, String>();
        // Entries that are not strings are skipped, and entries whose key or value fails to
        // decrypt are dropped, so the snapshot can hold fewer entries than the file.
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                String key = mEncryptKeys ? decrypt(entry.getKey()) : entry.getKey();
                String value = decrypt((String) entry.getValue());
                if (key != null && value != null) {
                    map.put(key, value);
                }
            }
        }
        // The set is a copy, so removing through it or its iterator leaves the file unchanged.
        return map.entrySet();
    }

    @Override
    public String get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // Null here means either that the key is absent or that its stored text did not decrypt.
        String stored = mPrefs.getString(toStoredKey((String) key), null);
        return stored == null ? null : decrypt(stored);
    }

    @Override
    public boolean containsKey(Object key) {
        return (key instanceof String) && mPrefs.contains(toStoredKey((String) key));
    }

    @Override
    public String put(String key, String value) {
        // The old value is read first so that put can return it; a null value removes the entry
        // instead of storing one.
        String old = get(key);
        if (value == null) {
            mPrefs.edit().remove(toStoredKey(key)).commit();
        } else {
            mPrefs.edit().putString(toStoredKey(key), encrypt(value)).commit();
        }
        return old;
    }

    @Override
    public String remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String old = get(key);
        mPrefs.edit().remove(toStoredKey((String) key)).commit();
        return old;
    }

    @Override
    public void clear() {
        mPrefs.edit().clear().commit();
    }

    private String toStoredKey(String key) {
        // ECB uses no IV, so the same key encrypts to the same stored name each time, which lets
        // get, containsKey and remove find what put wrote.
        return mEncryptKeys ? encrypt(key) : key;
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the stored text is not ours or does not decrypt. */
    private String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKey);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
