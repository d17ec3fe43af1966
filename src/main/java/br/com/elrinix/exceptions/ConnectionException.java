/*
 * Checked exception whose only state is the message handed to Exception.
 */
package br.com.elrinix.exceptions;

public class ConnectionException extends Exception
{
	public ConnectionException(String message)
	{
		super(message);
	}
}
