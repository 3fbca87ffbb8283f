/*
 * Serializable type that declares nothing beyond its serialization version id.
 */
package com.beldano.entity;

import java.io.Serializable;

public class BindReturnEntity implements Serializable {

	/**
	 * 绑定后台程序的数据返回实体
	 */
	private static final long serialVersionUID = -2003940242158167994L;
	

}
