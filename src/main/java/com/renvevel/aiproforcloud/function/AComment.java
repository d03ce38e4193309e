/*
 * Abstract base with a single jump action that subclasses supply.
 */
package com.renvevel.aiproforcloud.function;

public abstract class AComment {

	public abstract void jump();
}
