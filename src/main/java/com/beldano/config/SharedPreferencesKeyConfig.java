/*
 * Defines the shared-preference key names for type size and subscription.
 */
package com.beldano.config;

public class SharedPreferencesKeyConfig {

	public static final String TYPESIZEKEY = "type_size";
	
	public static final String SUBSCRIPTIONKEY = "subscription";
}
