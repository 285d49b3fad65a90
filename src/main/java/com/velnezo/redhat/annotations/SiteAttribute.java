package com.velnezo.redhat.annotations;

import android.net.Uri;
import android.view.View;

import com.velnezo.redhat.basic.BeanViewAdapter;

/**
 * Each constant pairs a setter name with its exact parameter types. Reflection matches primitives
 * strictly, so int.class does not match Integer.
 */
public enum SiteAttribute {
	/** 设置fragment text时 类型为TextView **/
	Text("setText", new Class<?>[] { CharSequence.class }),
	/** 设置fragment image source 时 类型为ImageView **/
	ImageResource("setImageResource", new Class<?>[] { int.class }),
	/** 设置fragment background resource 时 **/
	BackgroundResource("setBackgroundResource", new Class<?>[] { int.class }),
	/** 设置fragment background color 时 **/
	BackgroundColor("setBackgroundColor", new Class<?>[] { int.class }),
	/** 设置fragment 的点击事件 时 **/
	OnClickListener("setOnClickListener",
			new Class<?>[] { View.OnClickListener.class }),
	/** 设置fragment 的rating value 时 类型为 RatingBar **/
	Rating("setRating", new Class<?>[] { float.class }),
	/** 设置fragment 的text color 时 类型为 TextView **/
	TextColor("setTextColor", new Class<?>[] { int.class }),
	/** 设置fragment 的visibility 时 类型为View **/
	Visibility("setVisibility", new Class<?>[] { int.class }),
	/** 设置fragment 的Enabled 时 类型为View **/
	Enabled("setEnabled", new Class<?>[] { boolean.class }),
	/** 设置ImageUrl 时 类型为ImageView **/
	ImageUrl("setImageUrl", new Class<?>[] { String.class }),
	/** 设置ImageUri 时 类型为ImageView **/
	ImageUri("setImageUri", new Class<?>[] { Uri.class }),
	/** 设置Progress 时 **/
	Progress("setProgress", new Class<?>[] { float.class }), 
	/**控件的右边的图标*/
	DrawableRight("setDrawableRight",new Class<?>[] { int.class }),
	/**控件左边的图标*/
	DrawableLeft("setDrawableLeft",new Class<?>[] { int.class }),
	
	/**
	 * Takes an int like DrawableLeft and DrawableRight.
	 */
	DrawableTop("setDrawableTop",new Class<?>[] { int.class }),
	
	/**
	 * Takes an int like DrawableLeft and DrawableRight.
	 */
	DrawableBottom("setDrawableBottom",new Class<?>[] { int.class }),
	
	
	/**
	 * The target setter must declare exactly BeanViewAdapter as its parameter type.
	 */
	Adapter("setAdapter", new Class<?>[]{BeanViewAdapter.class}),
	/**其他属性*/
	Switch("setSwitch",new Class<?>[]{boolean.class});//辅助按钮 
	
	private String methodName;

	private Class<?>[] params;

	private SiteAttribute(String methodName, Class<?>[] params) {
		this.methodName = methodName;
		this.params = params;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Returns the constant's own array, so changing it affects every use of that constant.
	 */
	public Class<?>[] getParams() {
		return params;
	}

}
