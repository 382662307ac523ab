package com.dranenia.fybanks.hf.widgets.recyclerview;

import static com.dranenia.fybanks.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CRecyclerViewTest {

    @Test
    public void rowsOrderHeadersContentFootersAndLoadMoreUntilNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CRecyclerView list = new CRecyclerView(activity);
        CRecyclerViewAdapter<Object> adapter = new CRecyclerViewAdapter<>(activity, R.layout.rv_item_footer);
        list.setMoreAble(true);
        list.setAdapter(adapter);
        list.addHeaderView(new TextView(activity));
        list.addFooterView(new TextView(activity));
        adapter.setData(Arrays.asList("a", "b"));
        assertEquals(5, adapter.getItemCount());   // header, 2 rows, footer, load-more
        assertTrue(adapter.getItemViewType(0) < 0);
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals(2, adapter.getItemViewType(4));

        AtomicInteger more = new AtomicInteger();
        list.setOnMoreListener(more::incrementAndGet);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.onScrolled(0, 0);
        waitFor(() -> more.get() == 1);
        list.onScrolled(0, 0);   // still loading
        list.onMoreComplete(true);
        assertEquals(4, adapter.getItemCount());
        list.onScrolled(0, 0);
        assertEquals(1, more.get());
    }
}
