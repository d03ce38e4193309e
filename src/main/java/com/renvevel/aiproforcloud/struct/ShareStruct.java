/*
 * Holds a single public flag saying whether sharing is allowed; it defaults to false.
 */
package com.renvevel.aiproforcloud.struct;

public class ShareStruct {
	public boolean isAllowShare;

}
