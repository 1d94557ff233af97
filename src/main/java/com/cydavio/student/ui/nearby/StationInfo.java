package com.cydavio.student.ui.nearby;

/**
 * 附近的一个公交站：uid、站名、经过的线路（以 ";" 分隔，来自站点的地址）和距离（如 "87.3米"）。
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
