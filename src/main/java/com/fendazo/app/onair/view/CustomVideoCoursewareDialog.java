/*
 * Shows courseware files in a grid inside a dialog and opens the tapped one in an external viewer.
 * The constructor splits a pipe-separated string into entries, and initView binds them through
 * GridViewBaseAdaptor with this class as the bind listener. onBindView labels each cell and picks
 * an icon from the file suffix via CoursewareFileModule. It also sets a click handler that builds
 * the file's URL.
 */
package com.fendazo.app.onair.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.app.onair.R;
import com.fendazo.base.adapter.GridViewBaseAdaptor;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.DensityUtils;
import com.fendazo.base.widget.CustomBaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomVideoCoursewareDialog extends CustomBaseDialog implements GridViewBaseAdaptor.BindViewDataListener<String> {

    private GridView gv_courseware;
    private List<String> mData;
    private GridViewBaseAdaptor<String> mAdaptor;

    private CustomVideoCoursewareDialog(Context context) {
        super(context);

        // The height passed to setLayoutArgs is the window height less the status bar and a fixed
        // 230dp, e.g. 1920 - 60 - 690 = 1170 px at 3x density.
        int statusH = AppUtils.getStatusBarHeight(context);
        Point size = AppUtils.getWindowSize(context);
        int reduceH = DensityUtils.dip2px(context, 230);
        setLayoutArgs(0, size.y - statusH - reduceH, 0);
    }

    public CustomVideoCoursewareDialog(Context context, String coursewareStr) {
        this(context);
        // The entry list is built once here, and coursewareStr must be non-null.
        mData = dealStrDate(coursewareStr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_courseware;
    }

    @Override
    protected int getAnimationStyleId() {
        return 0;
    }

    @Override
    protected void initView() {

        gv_courseware = (GridView) findViewById(R.id.gv_courseware);
        mAdaptor = new GridViewBaseAdaptor<String>(mData, R.layout.item_live_courseware, this);
        gv_courseware.setAdapter(mAdaptor);

    }

    /**
     * Splits on a literal '|', escaped because split takes a regex. Trailing empty pieces are
     * dropped, so 'a|b|' yields two entries. The result is copied into an ArrayList, so the list
     * can grow or shrink.
     */
    private List<String> dealStrDate(String coursewareStr) {
        String[] strings = coursewareStr.split("\\|");
        return new ArrayList<String>(Arrays.asList(strings));
    }

    private void openCourseware(String url){
        // Lets the system choose an app for the URL through ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(uri);
        getContext().startActivity(it);
    }

    @Override
    public void onBindView(GridViewBaseAdaptor.GridViewHolder holder, final String showItem, int position) {
        // Entries are split at the first '_', and everything after it becomes the title, e.g.
        // 'abc_Lesson1.pdf' shows Lesson1.pdf. With no '_', the title is left unset.
        String[] split = showItem.split("_", 2);
        if(split.length >= 2){
            ((TextView) holder.getSubViewById(R.id.tv_courseware)).setText(split[1]);
        }

        int coursewareImgId =  CoursewareFileModule.getCoursewareImgId(showItem);
        ((ImageView) holder.getSubViewById(R.id.iv_courseware)).setImageResource(coursewareImgId);//根据文件类型设置图标

        holder.getItemView().setOnClickListener(new View.OnClickListener() {//打开文件
            @Override
            public void onClick(View v) {
                // The full entry, prefix included, is appended unchanged to the server base URL,
                // so it acts as a path under that base.
                openCourseware(Constants.API_SERVER_URL + showItem);
            }
        });

    }

    /**
     * Maps a file suffix to an icon resource; each constant holds only its drawable id.
     */
    enum CoursewareFileModule {

        WORD(R.mipmap.icon_word),
        EXCEL(R.mipmap.icon_excel),
        PPT(R.mipmap.icon_ppt),
        PDF(R.mipmap.icon_pdf),
        OTHER(R.mipmap.icon_other_document);

        private int drawable;
        private static String[] wordPostfix = {".doc", ".docx"};
        private static String[] excelPostfix = {".xls", ".xlsx"};
        private static String[] pptPostfix = {".ppt", ".pptx"};
        private static String[] pdfPostfix = {".pdf"};

        CoursewareFileModule(int drawable) {
            this.drawable = drawable;
        }

        /**
         * Trims, then checks suffixes in the order pdf, word, excel, ppt and returns the first
         * hit. Matching is case-sensitive, so 'x.PDF' falls through to OTHER.
         */
        public static int getCoursewareImgId(String showItem){
            String str = showItem.trim();
            for (String s : pdfPostfix) {
                if(str.endsWith(s)){
                    return PDF.drawable;
                }
            }

            for (String s : wordPostfix) {
                if(str.endsWith(s)){
                    return WORD.drawable;
                }
            }

            for (String s : excelPostfix) {
                if(str.endsWith(s)){
                    return EXCEL.drawable;
                }
            }

            for (String s : pptPostfix) {
                if(str.endsWith(s)){
                    return PPT.drawable;
                }
            }
            return OTHER.drawable;
        }
    }
}
