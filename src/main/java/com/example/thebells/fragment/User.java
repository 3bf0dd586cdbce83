/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.example.thebells.fragment;

public class User {
}
