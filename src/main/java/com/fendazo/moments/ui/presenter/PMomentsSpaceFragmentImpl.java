/*
 * Moments space presenter that adds nothing to the shared list loading and video handling.
 */
package com.fendazo.moments.ui.presenter;

import com.fendazo.moments.ui.fragment.IMomentsFragment;

public class PMomentsSpaceFragmentImpl extends PBaseMomentsFragment {

    public PMomentsSpaceFragmentImpl(IMomentsFragment view) {
        super(view);
    }
}
