package br.com.elrinix.model;

// Firebase
public class FireBaseToken 
{
	/**
	 * No constructor sets this; it stays null until assigned.
	 */
	public String Token;  // TokenId único que identifica o dispositivo
}
