/*
 * Records the working directory, its parent and the JVM class file version when constructed.
 * getPath recomputes the parent of the stored absolute path on each call and keeps it in path;
 * localip and serverip are set only through their setters.
 */
package com.obvelix.seller.utils;

import java.io.File;

public class SystemConfiguration {

	private String absolutepath;
	public String path;
	private String parentpath;
	private String localip;
	public String serverip;
	public String classversion;

	// constructor
	public SystemConfiguration() {
		setAbsolutepath(System.getProperties().getProperty("user.dir"));
		setParentpath(getAbsolutepath());
		setClassversion(System.getProperties().getProperty("java.class.version"));
	}

	public String getAbsolutepath() {
		return absolutepath;
	}

	public void setAbsolutepath(String absolutepath) {
		this.absolutepath = absolutepath;		
	}

	public String getClassversion() {
		return classversion;
	}

	public void setClassversion(String classversion) {
		this.classversion = classversion;
	}

	public String getLocalip() {
		return localip;
	}

	public void setLocalip(String localip) {
		this.localip = localip;
	}
	
	public String getParentpath() {
		return parentpath;
	}

	public void setParentpath(String directory) {
		File parent = new File(directory);
		// getParent gives "/opt" for "/opt/app", and null for a root directory.
		this.parentpath = parent.getParent();
	}

	public String getPath() {
		// A value given to setAbsolutepath is reflected in parentpath and path only from the next
		// getPath call.
		setParentpath(getAbsolutepath());
		setPath(getParentpath());
		return path;
	}

	public void setPath(String path) {
		this.path = path;		
	}

	/**
	 * @param serverip the serverip to set
	 */
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	/**
	 * @return the serverip
	 */
	public String getServerip() {
		return serverip;
	}

}
