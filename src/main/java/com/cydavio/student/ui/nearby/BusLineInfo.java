package com.cydavio.student.ui.nearby;

/**
 * A bus line through a stop: line name, this stop, next stop ("单边线路" when it does not pass this
 * stop), terminus, title and the line's uid (to look the line up on the map).
 */
public class BusLineInfo {

	String lineName;
	String startStation;
	String next;
	String terminalStation;
	private String title;
	private String uid;

	public BusLineInfo(String lineName, String startStation, String next, String terminalStation, String title,
			String uid) {
		this.lineName = lineName;
		this.startStation = startStation;
		this.next = next;
		this.terminalStation = terminalStation;
		this.title = title;
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setCurrentStation(String currentStation) {
		this.startStation = currentStation;
	}

	public void setNextStation(String nextStation) {
		this.next = nextStation;
	}

	public void setEndStation(String endStation) {
		this.terminalStation = endStation;
	}
}
