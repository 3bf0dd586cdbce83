/*
 * Enumerates the two styles of the nine-grid share panel.
 */
package com.example.thebells.sharedsdkonekeyshare;

/**
 * 九宫格界面的风格
 */
public enum OnekeyShareTheme {
	
	CLASSIC,
	
	SKYBLUE
	
}
