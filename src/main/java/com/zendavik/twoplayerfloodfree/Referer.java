/*
 * Plain holder of int counters, settings and one flag, with no methods.
 */
package com.zendavik.twoplayerfloodfree;

class Referer {
	public int AnzahlBloeckeX;
	int AnzahlBloeckeY, AnzahlFarben, BlockAbstand, winsPlayer1 = 0, winsPlayer2 = 0, mapsize = 0, credits = 0;
	boolean oneplayer2finished = false;
}
