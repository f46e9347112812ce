/*
 * Map tile data; getSize buckets size as under 9 s, 9 to 14 m, 15 to 19 l, else xl.
 */
package com.zendavik.twoplayerfloodfree;

public class ListItem {

	public int score, status = 0;
	private int size = 0;

	public ListItem(int score, int status, int size) {
		super();
		this.score = score;
		this.status = status;
		this.size = size;
	}

	public String getSize() {
		if (size < 9)
			return "s";
		else if (size < 15)
			return "m";
		else if (size < 20)
			return "l";
		else
			return "xl";
	}

}
