package com.renvevel.aiproforcloud.appinterface;

/**
 * Single method returning an implementation's chosen object, typed only as Object.
 */
public interface OnGetClassObjectInt {
	public Object getClassInstance();
}
