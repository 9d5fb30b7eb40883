/*
 * Holds the keys that one mediation network needs, tagged by network name. Every field starts as
 * an empty string, so the getters return non-null values until a setter stores null.
 */
package com.igaworks.displayad.model;

public class MediationKeyModel {
	
	private String networkName = "";
	private String primaryKey = ""; // for IgawSDkMedaition
	private String apiKey = ""; //Nend API
	private String publisherId = ""; //IMobile Publisher ID
	private String mediaID = ""; //IMobile Media ID

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Reads and writes the apiKey field.
	 */
	public String getNendApiKey() {
		return apiKey;
	}

	public void setNendApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getIMobilePublisherID() {
		return publisherId;
	}

	public void setIMobilePublisherID(String publisherId) {
		this.publisherId = publisherId;
	}
	
	public String getIMobileMediaID() {
		return mediaID;
	}

	public void setIMobileMediaID(String mediaID) {
		this.mediaID = mediaID;
	}

}
