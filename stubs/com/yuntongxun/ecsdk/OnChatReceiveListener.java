// Stand-in for the yuntongxun IM SDK's incoming-message listener type, given to
// ECInitParams.setOnChatReceiveListener. No IM server can be reached, so nothing ever arrives and
// the stand-in declares no callbacks.
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {
}
