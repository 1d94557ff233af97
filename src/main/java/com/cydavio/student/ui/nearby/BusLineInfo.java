package com.cydavio.student.ui.nearby;

/**
 * 经过某站的一条公交线路：线路名、当前站、下一站（不经过当前站时为“单边线路”）、终点站、标题和
 * 线路 uid（地图上查线路用）。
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
