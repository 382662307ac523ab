/*
 * Photo selector fragment that supplies the app picture directory as its file location and the app
 * package name as its provider string to the base class through overrides.
 */
package com.fendazo.moments.view;

import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.util.FileUtils;
import com.image.selector.view.CustomPhotoSelectFragment;

import java.io.File;

public class MomentsCustomPhotoSelectFragment extends CustomPhotoSelectFragment {

    @Override
    protected File getPathDir() {
        return FileUtils.getPictureDir();
    }

    @Override
    protected String getProvideString() {
        return ApplicationContext.getContext().getPackageName();
    }
}
