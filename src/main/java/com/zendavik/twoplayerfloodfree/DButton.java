/*
 * Rectangular hit area with an optional title. The constructors store the corners and cache the
 * width. checktouch tests a point strictly inside the rectangle, so points on an edge count as
 * outside, and records the answer in isPressed.
 */
package com.zendavik.twoplayerfloodfree;

class DButton {

	float x1, y1, x2, y2, active = 0, bwidth = 0;

	boolean isPressed = false;
	String title = "";

	public DButton(float _x1, float _y1, float _x2, float _y2) {
		x1 = _x1;
		x2 = _x2;
		y1 = _y1;
		y2 = _y2;
		bwidth = x2-x1;


	}

	public DButton(String title, float _x1, float _y1, float _x2, float _y2) {
		x1 = _x1;
		x2 = _x2;
		y1 = _y1;
		y2 = _y2;
		bwidth = x2-x1;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean checktouch(float x, float y) {
		if (x < x2 && x > x1 && y > y1 && y < y2) {
			isPressed = true;
			return true;
		} else {
			isPressed = false;
			return false;
		}
	}

}
