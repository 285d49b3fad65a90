/*
 * Single no-argument callback interface that carries no data to its implementer.
 */
package com.velnezo.redhat.interfaces;

/**
 * 返回页面的回调函数
 */
public interface OnResumeLinstener {
	
	
	public void onResume();

}
