/*
 * A banner of the banner list: its image URL and product name.
 */
package com.dranenia.fybanks.hf.bean;

public class GetBannerList {

    public static class Banner {
        public String imgURL;
        public String productName;
    }
}
