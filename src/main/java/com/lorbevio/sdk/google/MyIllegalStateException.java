package com.lorbevio.sdk.google;

import com.lorbevio.sdk.util.StringUtil;

/**
 * Indicates when an object is not in a valid state to perform an operation.
 */
public class MyIllegalStateException extends Exception {	
	private static final long serialVersionUID = 1L;
	/**
	 * Checked, so every billing call must catch it. Only the message constructor logs.
	 */
	public MyIllegalStateException() {}
    public MyIllegalStateException(String message) {
		super(message);
		StringUtil.showLog("MyIllegalStateException-message:"+message);
	}	
}
