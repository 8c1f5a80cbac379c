package com.nr.pay.bean;

/**
 * A result of the payment steps: its code, its message and, for a product query, the products.
 */
public class ResultInfo<T> {
    public int code;
    public String msg;
    public T data;

    public ResultInfo<T> error(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public ResultInfo<T> error(int code, String msg, T data) {
        this.data = data;
        return error(code, msg);
    }
}
