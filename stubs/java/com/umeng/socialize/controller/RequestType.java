/** Stand-in for the Umeng share SDK's request type (not served by any registry). */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
