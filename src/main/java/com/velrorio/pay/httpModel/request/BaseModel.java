/*
 * Holds one request of type T and its response of type K for a single call.
 */
package com.velrorio.pay.httpModel.request;

public class BaseModel<T, K> {
    public T request;
    public K response;
}
