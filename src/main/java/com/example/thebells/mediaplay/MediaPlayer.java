/*
 * An empty Serializable type with no fields or methods.
 */
package com.example.thebells.mediaplay;

import java.io.Serializable;

public class MediaPlayer implements Serializable {
}
