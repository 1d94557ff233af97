// Stand-in for the Baidu map SDK's Overlay: something BaiduMap keeps and its MapView draws.
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;
	final int zIndex;

	Overlay(BaiduMap map, int zIndex) {
		this.map = map;
		this.zIndex = zIndex;
	}
}
