/*
 * Plain holder of one menu entry's caption, image resource and id; CustomMenu draws the caption
 * and image and passes the whole item back to its listener.
 */
package com.velriZa.SahihMuslim;

/**
 * One entry of the CustomMenu: the caption and image it shows and the id its listener reads.
 */
public class CustomMenuItem {
	private String caption;
	private int imageResourceId;
	private int id;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
