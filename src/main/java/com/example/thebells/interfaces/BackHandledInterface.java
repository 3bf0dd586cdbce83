/*
 * Lets a host be told which BaseFragment is currently selected, through one setter.
 */
package com.example.thebells.interfaces;

import com.example.thebells.base.BaseFragment;

public interface BackHandledInterface {

    /**
     * 设置当前fragment
     *
     * @param selectedFragment
     */
    public void setSelectedFragment(BaseFragment selectedFragment);
}
