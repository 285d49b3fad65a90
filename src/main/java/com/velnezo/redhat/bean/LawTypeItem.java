package com.velnezo.redhat.bean;

/**
 * A field of law in the register/"good at" grid, with its checked state.
 */
public class LawTypeItem {
	private String typeName;
	private boolean selected;
	/**
	 * The grid position, set by RegisterLaeTypeAdapter.
	 */
	private String id;

	public LawTypeItem(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "LawTypeItem [typeName=" + typeName + ", selected=" + selected + ", id=" + id + "]";
	}

}
