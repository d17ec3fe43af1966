/*
 * Checked exception whose only state is the message handed to Exception.
 */
package br.com.elrinix.exceptions;

public class CustomException extends Exception
{
	public CustomException(String message)
	{
		super(message);
	}
}
