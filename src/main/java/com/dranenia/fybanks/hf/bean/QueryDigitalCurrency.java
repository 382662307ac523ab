/*
 * A digital-currency query's token record (Items): its contract address, name and symbol.
 */
package com.dranenia.fybanks.hf.bean;

public class QueryDigitalCurrency {

    public static class Items {
        private String contractAddress;
        private String name;
        private String symbol;

        public String getContractAddress() {
            return contractAddress;
        }

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
