package com.example.thebells.template.view.progress;

/**
 * Callback for the progress bar
 */
public interface OnProgressBarListener {

    /**
     * Called when progress number changes
     * 
     * @param progress
     * @param max
     */
    void onProgressChange(int progress, int max);

}
