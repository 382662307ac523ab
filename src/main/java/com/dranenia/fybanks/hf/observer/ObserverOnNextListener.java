/*
 * Receives one answer of a request together with the type of the operation that produced it.
 */
package com.dranenia.fybanks.hf.observer;

public interface ObserverOnNextListener<T> {
    void onNext(T t, String operationType);
}
