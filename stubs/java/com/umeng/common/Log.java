/** Stand-in for the Umeng SDK's log switch (not served by any registry): a flag only. */
package com.umeng.common;

public class Log {

	/** Whether the Umeng services log; nothing here reads it. */
	public static boolean LOG = false;

	private Log() {
	}
}
