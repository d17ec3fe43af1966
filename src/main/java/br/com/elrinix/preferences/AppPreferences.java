/*
 * Keeps the app's small persistent data in one private SharedPreferences file named PREFS_FILE,
 * through static methods that each reopen that file from the given Context, so the class holds no
 * state of its own and every caller sees the same entries. Plain strings and booleans go under
 * caller-chosen keys, while objects such as the client record and the card are turned into JSON
 * with Gson on write and parsed back on read. Writes that end in commit finish before returning;
 * those that end in apply return at once and write to disk in the background.
 */
package br.com.elrinix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.elrinix.model.Cartao;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.ClienteCanhoto;

import com.google.gson.Gson;

public class AppPreferences {

	/**
	 * File name used by every method; changing it leaves values saved earlier in the old file,
	 * where nothing here reads them.
	 */
	public static final String PREFS_FILE = "PLATAFORMA_PREFERENCES";

	/**
	 * Key holding the JSON of either a Cliente or a ClienteCanhoto; both setters write here, so
	 * whichever was called last wins.
	 */
	public static final String USUARIO = "USUARIO";
	public static final String USUARIO_CARD = "CARTAO";
	public static final String USUARIO_NOME = "USUARIO_NOME";
	public static final String USUARIO_NOME_SOCIAL = "USUARIO_NOME_SOCIAL";
	public static final String USUARIO_CPF = "USUARIO_CPF";
	public static final String USUARIO_TOKEN = "TOKEN";
	public static final String USUARIO_EMAIL = "USUARIO_EMAIL";
	public static final String AMBIENTE = "AMBIENTE_APP";
	public static final String CONFIGURACAO = "CONFIGURACAO_APP";


	/**
	 * Keys for callers of setValue, getValue and getValueBoolean; unlike the constants above they
	 * are not final, so reassigning one moves where later reads and writes look.
	 */
	public static String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";
	public static String KEY_FIREBASE_SAVE_TOKEN = "KEY_FIREBASE_SAVE_TOKEN";
	public static String KEY_USING_ACOMP = "KEY_USING_ACOMP";
	public static String KEY_USING_SCANCARD = "KEY_USING_SCANCARD";
	public static String KEY_USING_ACOMP_DATA_ID = "KEY_USING_ACOMP_DATA_ID";
	public static String KEY_IMG_PREMIO = "KEY_IMG_PREMIO";
	/**
	 * Private keys, reached only through the matching product and contact getters and setters
	 * below.
	 */
	private static String KEY_TIPO_PRODUTO = "KEY_TIPO_PRODUTO";
	private static String KEY_EMAIL_CONTATO = "KEY_EMAIL_CONTATO";
	private static String KEY_ENDERECO_CONTATO = "KEY_ENDERECO_CONTATO";
	private static String KEY_TELEFONE_CONTATO = "KEY_TELEFONE_CONTATO";
	/**
	 * Keys used by the repository classes; they differ from USUARIO_CARD, so cards stored through
	 * them are separate from the card kept by setUserCard.
	 */
	public static final String KEY_USER_CREDITCARD_REPOSITORY = "KeyUserCreditCardRepository";
	public static final String KEY_USER_DEBITCARD_REPOSITORY = "KeyUserDebitCardRepository";
	public static final String KEY_USER_AUXILIO_CARD_REPOSITORY = "KeyUserAuxilioCardRepository";
	public static final String KEY_ACOMPSORTEIO_REPOSITORY = "KeyAcompSorteioRepository";

	/**
	 * Writes the five profile strings in one edit and commits synchronously, so a read right after
	 * sees all of them together; passing null for one removes that key, as putString with null
	 * does.
	 */
	public static void setUserCommonData(Context mContext, String _USUARIO_NOME_SOCIAL, String _USUARIO_NOME, String _USUARIO_CPF,String tokenAcesso,String _USUARIO_EMAIL) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(USUARIO_NOME_SOCIAL, _USUARIO_NOME_SOCIAL);
		editor.putString(USUARIO_NOME, _USUARIO_NOME);
		editor.putString(USUARIO_CPF, _USUARIO_CPF);
		editor.putString(USUARIO_TOKEN, tokenAcesso);
		editor.putString(USUARIO_EMAIL,_USUARIO_EMAIL);
		editor.commit();

	}

	public static void setClienteData(Context mContext, Cliente usuario) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(usuario);
		editor.putString(USUARIO, json);
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored under USUARIO, since Gson parses a null string to null;
	 * JSON saved by setClienteCanhotoData is mapped onto Cliente fields by matching names.
	 */
	public static Cliente getClienteData(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(USUARIO, null);

		return gson.fromJson(json, Cliente.class);
	}

	public static void setClienteCanhotoData(Context mContext, ClienteCanhoto usuario) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(usuario);
		editor.putString(USUARIO, json);
		editor.commit();
	}

	/**
	 * Reads the same USUARIO entry as getClienteData, so it also returns null when empty and maps
	 * whatever client JSON was saved last onto ClienteCanhoto.
	 */
	public static ClienteCanhoto getClienteCanhotoData(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(USUARIO, null);

		return gson.fromJson(json, ClienteCanhoto.class);
	}

	public static void setValue(Context mContext, String key, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Boolean overload; reading a key stored here with getValue makes SharedPreferences throw
	 * ClassCastException, and the same happens the other way round.
	 */
	public static void setValue(Context mContext,String key, boolean value) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Returns null for an absent key, so callers must check before use.
	 */
	public static String getValue(Context mContext,String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	/**
	 * An absent key reads as false, which cannot be told apart from a stored false.
	 */
	public static boolean getValueBoolean(Context mContext,String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean(key,false);
	}


	/**
	 * Empties the whole file, profile, card and repository entries alike; the second clear is
	 * committed, so the file is empty on disk when this returns.
	 */
	public static void clearValues(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear().apply();
		editor.clear().commit();
	}

	/**
	 * These setters use apply, so the disk write is asynchronous, but a get from the same process
	 * right after already sees the new value.
	 */
	public static void setTipoProduto(Context context, String tipoProduto) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_TIPO_PRODUTO, tipoProduto).apply();
	}

	/**
	 * Unlike getValue, these getters return an empty string when the key is absent.
	 */
	public static String getTipoProduto(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_TIPO_PRODUTO, "");
	}

	public static void setEmailContato(Context context, String emailContato) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_EMAIL_CONTATO, emailContato).apply();
	}

	public static String getEmailContato(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_EMAIL_CONTATO, "");
	}

	public static void setEnderecoContato(Context context, String endereco) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_ENDERECO_CONTATO, endereco).apply();
	}

	public static String getEnderecoContato(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_ENDERECO_CONTATO, "");
	}

	public static void setTelefoneContato(Context context, String telefone) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_TELEFONE_CONTATO, telefone).apply();
	}

	public static String getTelefoneContato(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_TELEFONE_CONTATO, "");
	}


	/**
	 * Serialises the whole card and stores it under USUARIO_CARD with apply, replacing any earlier
	 * card.
	 */
	public static void setUserCard(Context context, Cartao cartao) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(cartao);
		editor.putString(USUARIO_CARD, json);
		editor.apply();
	}

	/**
	 * Read-modify-write of the stored card: a card must already be saved, because getUserCard
	 * returns null when none is, and the new validade is kept only once setUserCard writes the
	 * whole object back with its other fields unchanged.
	 */
	public static void updateValidateCard(Context context, String data) {
		 Cartao cartao = getUserCard(context);
		 cartao.setValidade(data);
		 setUserCard(context,cartao);
	}

	/**
	 * Same read-modify-write as updateValidateCard, replacing only the number.
	 */
	public static void updateNumberCard(Context context,long number) {
		Cartao cartao = getUserCard(context);
		cartao.setNumero(number);
		setUserCard(context,cartao);
	}

	/**
	 * Returns null when no card is stored.
	 */
	public static Cartao getUserCard(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(USUARIO_CARD, null);
		return gson.fromJson(json,Cartao.class);
	}

	/**
	 * Removes only the USUARIO_CARD entry, leaving the cards saved by CartaoRepository under their
	 * own keys.
	 */
	public static void clearCard(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(USUARIO_CARD);
		editor.apply();
	}

	/**
	 * Removes any key from the file and commits synchronously; the repositories use it to drop
	 * their stored JSON.
	 */
	public static void removeValue(Context mContext,String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

}
