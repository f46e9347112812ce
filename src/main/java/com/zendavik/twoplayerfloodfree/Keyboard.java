/*
 * Plain holder for input padding, the entered text and a capital flag.
 */
package com.zendavik.twoplayerfloodfree;

class Keyboard {
	float inputPadding;
	String inputText = "";
	boolean capital = false;
}
