/*
 * Declares an empty class with no fields or methods.
 */
package com.example.thebells.bean;

public class TheBellMuseItem {
}
