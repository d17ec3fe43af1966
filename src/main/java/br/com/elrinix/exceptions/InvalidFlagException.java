/*
 * Checked exception whose only state is the message handed to Exception.
 */
package br.com.elrinix.exceptions;

public class InvalidFlagException extends Exception
{
	public InvalidFlagException(String message)
	{
		super(message);
	}
}
