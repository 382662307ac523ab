/*
 * Checks how Style.parse turns a fastjson object into layout fields under Robolectric at the xhdpi
 * density. The first test expects dp sizes to double into pixels and string values to be read. The
 * second expects a rejected margin to end parsing and a weight list of the wrong length to be
 * dropped.
 */
package com.fendazo.app.layout.puzzle.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.fendazo.app.layout.util.ViewMetric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StyleTest {

    @Before
    public void setUp() {
        // The dp-to-px results below depend on ViewMetric holding the xhdpi (2x) density, so it is
        // set up before each parse.
        ViewMetric.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dpValuesBecomePxAndWeightsNeedOnePerSpan() {
        Style style = new Style();
        style.parse(JSON.parseObject("{width:100,spanCount:3,weights:[1,2,1],hGap:5,margin:[1,2,3,4],"
                + "bgColor:'#112233',aspectRatio:'[16,9]',interval:4000}"));
        // 100 dp at 2x gives 200 px, as hGap 5 gives 10 and margin 1..4 gives 2..8; height was not
        // given and keeps -2.
        assertEquals(200, style.width);
        assertEquals(-2, style.height);
        assertEquals(10, style.hGap);
        assertArrayEquals(new float[]{1, 2, 1}, style.weights, 0f);
        assertArrayEquals(new int[]{2, 4, 6, 8}, style.margin);
        assertEquals(0xFF112233, style.bgColor);
        assertArrayEquals(new float[]{16, 9}, style.aspectRatio, 0f);
        assertEquals(4000, style.interval);
        assertTrue(style.autoScroll);
    }

    @Test
    public void badMarginEndsParsingAndOddWeightsAreDropped() {
        Style style = new Style();
        // The margin '[10, 0,10,0]' is expected to be rejected and stop parsing, so bgColor and
        // autoScroll keep their defaults 0 and true even though both were given; three weights for
        // two spans leave weights null.
        style.parse(JSON.parseObject("{spanCount:2,weights:'[1,2,1]',margin:'[10, 0,10,0]',bgColor:'#FF0000',autoScroll:false}"));
        assertNull(style.weights);
        assertArrayEquals(new int[]{0, 0, 0, 0}, style.margin);
        assertEquals(0, style.bgColor);
        assertTrue(style.autoScroll);
    }
}
