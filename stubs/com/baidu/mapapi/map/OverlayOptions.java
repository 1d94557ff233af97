// Stand-in for the Baidu map SDK's OverlayOptions: describes an overlay before BaiduMap.addOverlay
// makes it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
