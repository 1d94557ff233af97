// Stand-in for the yuntongxun IM SDK's ECMessage: an IM message. No IM server can be reached, so
// none is ever sent or received, and the app reads nothing from one.
package com.yuntongxun.ecsdk;

public class ECMessage {
}
