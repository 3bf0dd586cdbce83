package com.syralio.thebells.view.cropView;

/**
 * Kinds of image change the crop view offers besides rotating.
 */
public class CropImageType {

    /**
     * UP_DOWN mirrors the image top to bottom, LEFT_RIGHT mirrors it left to right.
     */
    public enum REVERSE_TYPE {
        UP_DOWN, LEFT_RIGHT
    }
}
