/*
 * Serializable holder for a module id and four string slots, each starting as "" and read or
 * written through its own getter and setter.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 模块实体
 */
public class ModuleEntity implements Serializable{
	private static final long serialVersionUID = 2225128529513279424L;
	/**
	 * The fields have capitalised names, so the setters assign them without "this" because the
	 * parameter names differ in case.
	 */
	private String ModuleID="";
	private String Com1="";
	private String Com2="";
	private String Com3="";
	private String Com4="";
	public String getModuleID() {
		return ModuleID;
	}
	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
	}
	public String getCom1() {
		return Com1;
	}
	public void setCom1(String com1) {
		Com1 = com1;
	}
	public String getCom2() {
		return Com2;
	}
	public void setCom2(String com2) {
		Com2 = com2;
	}
	public String getCom3() {
		return Com3;
	}
	public void setCom3(String com3) {
		Com3 = com3;
	}
	public String getCom4() {
		return Com4;
	}
	public void setCom4(String com4) {
		Com4 = com4;
	}
	
}
