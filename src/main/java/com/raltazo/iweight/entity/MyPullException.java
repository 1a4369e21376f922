/*
 * Checked exception type that carries an optional detail message.
 */
package com.raltazo.iweight.entity;

//自定义异常类
public class MyPullException extends Exception {

    public MyPullException() {
        super();
    }

    public MyPullException(String detailMessage) {
        super(detailMessage);
    }

}
