/*
 * Checked exception that carries a ServerExceptions category and an optional message. When no
 * message was given, getMessage falls back to the superclass message.
 */
package com.weldavik.exceptions;

public class ExceptionAtServer extends Exception{

	private static final long serialVersionUID = 1L;
	private String message = null; 
	private ServerExceptions exceptionType = null;
	
	public ExceptionAtServer(ServerExceptions exceptionType,String msg)
	{
		this.exceptionType = exceptionType;
		this.message = msg;
	}
	 
	@Override
	public String getMessage()
	{
		return message ==null ? super.getMessage() : message;
	}
	
	public ServerExceptions getExceptionType()
	{
		return exceptionType;
	}

}
