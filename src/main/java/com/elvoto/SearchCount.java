package com.elvoto;

/**
 * One row of SearchCountingActivity: a translation, how often the searched word is found in it,
 * and the table to search.
 */
public class SearchCount {
	private String details;
	private String foundcount;
	private String numberCounting;
	private String tableName;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getFoundcount() {
		return foundcount;
	}

	public void setFoundcount(String foundcount) {
		this.foundcount = foundcount;
	}

	public String getNumberCounting() {
		return numberCounting;
	}

	public void setNumberCounting(String numberCounting) {
		this.numberCounting = numberCounting;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
