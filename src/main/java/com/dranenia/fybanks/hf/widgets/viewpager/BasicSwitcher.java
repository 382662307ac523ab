/*
 * Places the three pages side by side after each offset update, previous one page width left of
 * current and next one page width right.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import com.nineoldandroids.view.ViewHelper;

/**
 * basic routine for switcher.
 */
public class BasicSwitcher extends PageSwitcher {
    
    @Override
    public void update(float dx) {
        super.update(dx);
        ViewHelper.setX(previous, currentOffset - pageWidth);
        ViewHelper.setX(current, currentOffset);
        ViewHelper.setX(next, currentOffset + pageWidth);
    }

}
