/*
 * Declares an empty public class Test with no fields or methods.
 */
package com.dranenia.fybanks.hf.widgets;

public class Test {}
