package br.com.elrinix.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the payment body before PlataformaAPI.EfetuarPagamentoCompra sends it. The backend
 * decrypts it with the same key text, so the scheme is fixed:
 * AES/CBC/PKCS5Padding, AES key = SHA-256 of the key text's UTF-8 bytes (32 bytes, AES-256), a new
 * random 16-byte IV per call, output = Base64 (NO_WRAP) of IV followed by the ciphertext.
 */
public class Cryptography {

    private static final String TRANSFORMACAO = "AES/CBC/PKCS5Padding";
    private static final int TAMANHO_IV = 16;

    private final SecureRandom secureRandom = new SecureRandom();

    public Cryptography() {
    }

    public String encrypt(String json, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte[] chave = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));

        byte[] iv = new byte[TAMANHO_IV];
        secureRandom.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chave, "AES"), new IvParameterSpec(iv));
        byte[] cifrado = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));

        byte[] saida = new byte[iv.length + cifrado.length];
        System.arraycopy(iv, 0, saida, 0, iv.length);
        System.arraycopy(cifrado, 0, saida, iv.length, cifrado.length);

        return Base64.encodeToString(saida, Base64.NO_WRAP);
    }
}
