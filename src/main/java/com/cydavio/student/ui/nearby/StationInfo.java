package com.cydavio.student.ui.nearby;

/**
 * A bus stop nearby: uid, name, the lines through it (";"-separated, from the stop's address) and
 * the distance (such as "87.3米").
 */
public class StationInfo {

	private final String uid;
	private final String name;
	private final String lines;
	private final String distance;

	public StationInfo(String uid, String name, String lines, String distance) {
		this.uid = uid;
		this.name = name;
		this.lines = lines;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getStationName() {
		return name;
	}

	public String getLines() {
		return lines;
	}

	public String getLineNames() {
		return lines;
	}

	public String getDistance() {
		return distance;
	}
}
