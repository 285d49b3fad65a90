package com.velnezo.redhat.bean;

/**
 * Newest app version as isVersionUpdate reports it (filled by GsonBeanUtil.jsonVesionInfo).
 */
public class AppVesionInfo {
	private int appType;
	/**
	 * 1 means the update is forced: the dialog offers no way to skip it.
	 */
	private int isForcedUpdate;
	private String versionNo;
	/**
	 * Where the new package can be downloaded.
	 */
	private String url;
	private String appName;
	private int id;
	private String uploaded;
	private String type;

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getIsForcedUpdate() {
		return isForcedUpdate;
	}

	public void setIsForcedUpdate(int isForcedUpdate) {
		this.isForcedUpdate = isForcedUpdate;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	public void setType(String type) {
		this.type = type;
	}

}
