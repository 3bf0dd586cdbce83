/*
 * Returns fixed opaque ARGB colours built with Color.argb; each getter also stores its result in
 * the public color field, so that field holds whichever colour was requested last.
 */
package com.example.thebells.util;

import android.graphics.Color;

public class ColorPublic {
	public int color;
	
	public int RedColor()
	{
		color=Color.argb(255, 255, 0, 0);
		return color;
	}
	public int BlackColor()
	{
		color=Color.argb(255, 90, 90, 90);
		return color;
	}
	public int Red_Music()
	{
		color=Color.argb(255, 236, 65, 77);
		return color;
	}
	public int White_Music()
	{
		color=Color.argb(255, 254, 239, 240);
		return color;
	}
	public int Red_tabText()
	{
		color=Color.argb(255, 222, 66, 75);
		return color;
	}
	public int Black_tabText()
	{
		color=Color.argb(255, 69, 68, 69);
		return color;
	}
}
