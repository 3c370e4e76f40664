/*
 * Unchecked exception for push-manager failures, built from either a message or a wrapped cause.
 */
package com.tordetec.mobileums.integrate.push;

 public class PushManagerException extends RuntimeException{

	private static final long serialVersionUID = 9222656774300104617L;

	public PushManagerException(String message){
		super(message);
		
	}
	
	public PushManagerException(Throwable cause) {
		super(cause);
	}
	
	
	
	
}
