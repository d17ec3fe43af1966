/*
 * Abstract one-method callback that receives a single result of type T.
 */
package br.com.elrinix.api;

public abstract class Callback<T> {
    public abstract void call(T result);
}
