/*
 * Declares a public class with no fields or methods.
 */
package com.renvevel.aiproforcloud.manager;

public class EnumValue {

}
