// Stand-in for JPush's TagAliasCallback: the answer to JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means the alias was set. */
	void gotResult(int code, String alias, Set<String> tags);
}
