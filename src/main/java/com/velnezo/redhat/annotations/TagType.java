/*
 * Kinds of tag value, each bound to an int code in declaration order, from 0 for Index through 4
 * for Adapter, kept in the type field.
 */
package com.velnezo.redhat.annotations;

public enum TagType {
	/** 使用BeanViewAdapter时，设置view的tag值为index **/
	Index(0),
	/** 使用BeanViewAdapter时，设置view的tag值为adapter **/
	Context(1),
	/** 使用BeanViewAdapter时，设置view的tag值为view **/
	View(2),
	/** 使用BeanViewAdapter时，设置view的tag值为view.findViewById(viewById) **/
	ViewById(3),
	/** 设置view的tag值为ListAdapter **/
	Adapter(4);
	int type;
	private TagType(int type) {
		this.type = type;
	}



}
