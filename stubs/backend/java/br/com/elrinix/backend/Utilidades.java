// Stand-in for the app's platform backend, used by the tests and the start command.
// Helpers: decrypting the payment body, the PIX copy-and-paste code with its image, CPF check
// digits, money and date formats.
package br.com.elrinix.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Utilidades {

    /** Same value as the app's string resource payment_crypto_key. */
    public static final String CHAVE_PAGAMENTO = "elrinix-pagamento-chave-local";

    private static final ZoneId FUSO = ZoneId.of("America/Porto_Velho");
    private static final Locale BR = new Locale("pt", "BR");

    private Utilidades() { }

    /** AES/CBC/PKCS5Padding, key = SHA-256 of the key text, input = Base64(IV[16] + ciphertext). */
    public static String decifrar(String base64, String chave) throws Exception {
        byte[] tudo = Base64.getMimeDecoder().decode(base64.trim());
        byte[] k = MessageDigest.getInstance("SHA-256").digest(chave.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOfRange(tudo, 0, 16)));
        return new String(c.doFinal(tudo, 16, tudo.length - 16), StandardCharsets.UTF_8);
    }

    /** The reverse of decifrar, as the app's util/Cryptography does it (for drivers and tests). */
    public static String cifrar(String texto, String chave) throws Exception {
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        byte[] k = MessageDigest.getInstance("SHA-256").digest(chave.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        byte[] ct = c.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + ct.length).put(iv).put(ct).array());
    }

    /** PIX "copia e cola" text (EMV fields, CRC16-CCITT at the end). */
    public static String codigoPix(String chave, String recebedor, String cidade, int reais, String txid) {
        String conta = campo("00", "BR.GOV.BCB.PIX") + campo("01", chave);
        String s = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", String.format(Locale.ROOT, "%d.00", reais)) + campo("58", "BR")
                + campo("59", corte(recebedor, 25)) + campo("60", corte(cidade, 15))
                + campo("62", campo("05", corte(txid, 25))) + "6304";
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return s + String.format("%04X", crc);
    }

    private static String campo(String id, String valor) { return id + String.format("%02d", valor.length()) + valor; }

    private static String corte(String s, int max) { return s.length() > max ? s.substring(0, max) : s; }

    /**
     * A PNG (Base64) drawn from the code: three finder squares and cells taken from the code's
     * SHA-256. It stands for the QR picture in the app's dialogs; it is not a scannable QR code.
     */
    public static String imagemCodigo(String codigo) throws Exception {
        int n = 29, escala = 6, borda = 4, lado = (n + 2 * borda) * escala;
        boolean[][] m = new boolean[n][n];
        byte[] bits = MessageDigest.getInstance("SHA-256").digest(codigo.getBytes(StandardCharsets.UTF_8));
        for (int y = 0, k = 0; y < n; y++)
            for (int x = 0; x < n; x++, k++) {
                if (k % 256 == 0 && k > 0) bits = MessageDigest.getInstance("SHA-256").digest(bits);
                m[y][x] = ((bits[(k % 256) / 8] >> (k % 8)) & 1) == 1;
            }
        for (int[] o : new int[][]{{0, 0}, {0, n - 7}, {n - 7, 0}})
            for (int y = -1; y < 8; y++)
                for (int x = -1; x < 8; x++) {
                    int yy = o[0] + y, xx = o[1] + x;
                    if (yy < 0 || xx < 0 || yy >= n || xx >= n) continue;
                    boolean anel = y == 0 || y == 6 || x == 0 || x == 6, centro = y >= 2 && y <= 4 && x >= 2 && x <= 4;
                    m[yy][xx] = y >= 0 && y <= 6 && x >= 0 && x <= 6 && (anel || centro);
                }
        ByteArrayOutputStream cru = new ByteArrayOutputStream();
        for (int py = 0; py < lado; py++) {
            cru.write(0);
            for (int px = 0; px < lado; px++) {
                int y = py / escala - borda, x = px / escala - borda;
                cru.write(y >= 0 && x >= 0 && y < n && x < n && m[y][x] ? 0 : 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(cru.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pedaco(png, "IHDR", ByteBuffer.allocate(13).putInt(lado).putInt(lado).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        pedaco(png, "IDAT", z.toByteArray());
        pedaco(png, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void pedaco(ByteArrayOutputStream png, String tipo, byte[] dados) {
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(dados);
        png.writeBytes(ByteBuffer.allocate(4).putInt(dados.length).array());
        png.writeBytes(t);
        png.writeBytes(dados);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** CPF check digits (11 digits, not all equal). */
    public static boolean cpfValido(String cpf) {
        String d = Estado.digitos(cpf);
        if (d.length() != 11 || d.chars().distinct().count() == 1) return false;
        for (int j = 9; j <= 10; j++) {
            int soma = 0;
            for (int i = 0; i < j; i++) soma += (d.charAt(i) - '0') * (j + 1 - i);
            if ((soma * 10) % 11 % 10 != d.charAt(j) - '0') return false;
        }
        return true;
    }

    /** "R$ 1.234,50" */
    public static String reais(long centavos) { return String.format(BR, "R$ %,.2f", centavos / 100.0); }

    /** "1234.50", the balance text the app splits at the dot. */
    public static String decimal(long centavos) { return String.format(Locale.ROOT, "%d.%02d", centavos / 100, Math.abs(centavos % 100)); }

    public static String data(long ms, String padrao) {
        return DateTimeFormatter.ofPattern(padrao).withZone(FUSO).format(Instant.ofEpochMilli(ms));
    }

    /** Masks all but the middle digits of a CPF: 529.982.247-25 -> ***.982.247-** */
    public static String mascararCpf(String cpf) {
        String d = Estado.digitos(cpf);
        return d.length() != 11 ? "***" : "***." + d.substring(3, 6) + "." + d.substring(6, 9) + "-**";
    }

    /** Keeps the area code and the last four digits: (69) *****-5678 */
    public static String mascararTelefone(String tel) {
        String d = Estado.digitos(tel);
        if (d.length() < 6) return "****";
        return "(" + d.substring(0, 2) + ") " + "*".repeat(d.length() - 6) + "-" + d.substring(d.length() - 4);
    }
}
