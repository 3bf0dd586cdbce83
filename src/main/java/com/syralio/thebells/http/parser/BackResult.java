/*
 * An empty class that declares no fields or methods.
 */
package com.syralio.thebells.http.parser;

public class BackResult {

}
